#!/bin/bash
# Starts the services the app talks to, in the background, on loopback:
#   - the MQTT broker: Debian's mosquitto on 127.0.0.1:1883 (left alone if something already listens there)
#   - the stand-in app server (stubs/appserver) on 127.0.0.1:${APPSERVER_PORT:-8089}, with the Maven test class path
# Logs and pid files go to target/services/.  `src/build/start-services.sh stop` ends what it started.
set -euo pipefail
cd "$(dirname "$0")/../.."
D=target/services
PORT=${APPSERVER_PORT:-8089}
mkdir -p "$D"

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

stop_one() {
  local f="$D/$1.pid"
  if [ -f "$f" ]; then
    local pid
    pid=$(cat "$f")
    if kill -0 "$pid" 2>/dev/null; then
      kill "$pid" && echo "stopped $1 ($pid)"
      for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    fi
    rm -f "$f"
  fi
}

if [ "${1:-start}" = stop ]; then
  stop_one appserver
  stop_one mosquitto
  exit 0
fi

if listening 1883; then
  echo "mqtt: something already listens on 127.0.0.1:1883"
else
  command -v mosquitto > /dev/null || { echo "mqtt: mosquitto is not installed (apt-get install -y mosquitto)"; exit 1; }
  printf 'listener 1883 127.0.0.1\nallow_anonymous true\npersistence false\n' > "$D/mosquitto.conf"
  mosquitto -c "$D/mosquitto.conf" > "$D/mosquitto.log" 2>&1 &
  echo $! > "$D/mosquitto.pid"
  for _ in $(seq 50); do listening 1883 && break; sleep 0.1; done
  listening 1883 && echo "mqtt: mosquitto on tcp://127.0.0.1:1883 (pid $(cat "$D/mosquitto.pid"))" \
    || { echo "mqtt: mosquitto did not start, see $D/mosquitto.log"; exit 1; }
fi

if listening "$PORT"; then
  echo "appserver: something already listens on 127.0.0.1:$PORT"
  exit 0
fi
if [ ! -s "$D/test.cp" ] || [ pom.xml -nt "$D/test.cp" ]; then
  mvn -q -o -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$D/test.cp" > "$D/build.log" 2>&1 \
    || { echo "class path failed, see $D/build.log"; exit 1; }
fi
# the server alone is compiled, so it starts whatever state the rest of the build is in
if [ ! -f "$D/classes/appserver/AppServer.class" ] || [ -n "$(find stubs/appserver -newer "$D/classes/appserver/AppServer.class")" ]; then
  javac -nowarn -encoding UTF-8 -d "$D/classes" -cp "$(cat "$D/test.cp")" stubs/appserver/*.java > "$D/build.log" 2>&1 \
    || { echo "appserver build failed, see $D/build.log"; exit 1; }
fi
java -Dhappiness.mqtt="${HAPPINESS_MQTT:-tcp://127.0.0.1:1883}" -cp "$D/classes:$(cat "$D/test.cp")" \
  appserver.AppServer "$PORT" > "$D/appserver.log" 2>&1 &
echo $! > "$D/appserver.pid"
for _ in $(seq 100); do listening "$PORT" && break; sleep 0.1; done
listening "$PORT" && echo "appserver: http://127.0.0.1:$PORT (pid $(cat "$D/appserver.pid"), log $D/appserver.log)" \
  || { echo "appserver did not start, see $D/appserver.log"; exit 1; }
