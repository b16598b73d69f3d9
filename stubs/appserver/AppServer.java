/*
 * Stand-in for the app's server, which can't be had: the form-POST API behind the app's
 * https://api.*.example/xxx/index.php/<Module>/<Controller>/<action> URLs, plus the driver's side of
 * an order (accept, arrive, start, finish, cancel), which publishes the order events to the
 * passenger's MQTT topic through a real broker. A small working replacement on loopback
 * (com.sun.net.httpserver, state in memory); the actions themselves are in Actions.
 *
 *   java -cp <test class path> appserver.AppServer [port]      (default port 8089)
 * Settings: happiness.mqtt = broker URI (default tcp://127.0.0.1:1883).
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public final class AppServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static HttpServer server;
    private static Actions actions;
    private static MqttClient mqtt;
    private static final java.util.regex.Pattern PART_NAME = java.util.regex.Pattern.compile("name=\"([^\"]*)\"");
    private static final Map<String, Map<String, String>> lastForms = new java.util.concurrent.ConcurrentHashMap<>();

    private AppServer() {
    }

    /** Starts the server on loopback (port 0: any free port) and returns the bound port; a second call returns the running one. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        actions = new Actions();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", AppServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "appserver");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        log("listening on http://127.0.0.1:" + s.getAddress().getPort());
        return s.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        try {
            if (mqtt != null) {
                if (mqtt.isConnected()) {
                    mqtt.disconnect();
                }
                mqtt.close();
            }
        } catch (MqttException e) {
            log("mqtt close: " + e);
        }
        mqtt = null;
    }

    /** The help calls (SOS posts and voice uploads) received so far. */
    public static List<Map<String, Object>> helpCalls() {
        return actions == null ? List.of() : actions.helpCalls();
    }

    /** The auto-share settings the user last saved. */
    public static List<Map<String, Object>> autoShare(String uid) {
        return actions == null ? List.of() : actions.autoShare(uid);
    }

    /** The SMS code last issued to the phone (also written to stdout), or null. */
    public static String smsCode(String phone) {
        return actions == null ? null : actions.smsCode(phone);
    }

    /** Offers a new app version (its name and install code) to the version checks. */
    public static void publishVersion(String name, int installCode) {
        Actions.LATEST_VERSION = name;
        Actions.LATEST_INSTALL_CODE = installCode;
    }

    /** The form of the last request whose path ends with pathEnd (any case), or null: what the app last asked. */
    public static Map<String, String> lastRequest(String pathEnd) {
        for (Map.Entry<String, Map<String, String>> e : lastForms.entrySet()) {
            if (e.getKey().endsWith(pathEnd.toLowerCase(Locale.US))) return e.getValue();
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        new CountDownLatch(1).await();
    }

    static void log(String s) {
        System.out.println("[appserver] " + s);
    }

    /** One request: path, the form (query, url-encoded body or multipart fields) and the uploaded files. */
    static final class Req {
        final String method;
        final String path;
        final String base;
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(String method, String path, String base) {
            this.method = method;
            this.path = path;
            this.base = base;
        }

        /** The trimmed value, "" when absent. */
        String p(String key) {
            String v = form.get(key);
            return v == null ? "" : v.trim();
        }

        /** The first non-empty value of the keys. */
        String any(String... keys) {
            for (String k : keys) {
                if (!p(k).isEmpty()) {
                    return p(k);
                }
            }
            return "";
        }
    }

    /** A reply that is not JSON (page, image, file). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Object reply;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()));
            parseForm(ex.getRequestURI().getRawQuery(), r);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
                parseMultipart(body, type, r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r);
            }
            log(r.method + " " + r.path + " " + r.form.keySet());
            lastForms.put(r.path.toLowerCase(Locale.US), r.form);
            reply = route(r);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Actions.ret(500, "服务器错误: " + e, null);
        }
        Raw raw = reply instanceof Raw ? (Raw) reply
                : new Raw(200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    /** /driver/<what>, /notice, /version?name=&code=, /xxx/index.php/<Module>/<Controller>/<action>[/key/value...], or a file under /xxx/. */
    private static Object route(Req r) {
        String path = r.path.toLowerCase(Locale.US);
        if (path.startsWith("/driver/")) {
            return actions.driver(path.substring("/driver/".length()), r);
        }
        if (path.equals("/notice")) {
            return actions.notice(r);
        }
        if (path.equals("/version")) {
            publishVersion(r.p("name"), Integer.parseInt(r.p("code")));
            return Actions.m("ok", true, "name", Actions.LATEST_VERSION, "code", Actions.LATEST_INSTALL_CODE);
        }
        int i = path.indexOf("/index.php/");
        if (i >= 0) {
            String[] parts = path.substring(i + "/index.php/".length()).split("/");
            if (parts.length >= 3) {
                return actions.call(parts[0] + "/" + parts[1] + "/" + parts[2], r);
            }
        }
        return actions.file(path.replaceFirst("^/xxxs?/", ""), r);
    }

    private static void parseForm(String s, Req r) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Req r) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so part offsets map back to the bytes
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = PART_NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            String key = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                r.files.put(key, bytes);
            } else {
                r.form.put(key, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Publishes the JSON payload to the topic through the broker (happiness.mqtt); false when the broker can't be reached. */
    static synchronized boolean publish(String topic, Object payload) {
        String uri = System.getProperty("happiness.mqtt", "tcp://127.0.0.1:1883");
        String json = GSON.toJson(payload);
        try {
            if (mqtt == null || !mqtt.isConnected() || !mqtt.getServerURI().equals(uri)) { // the setting may name another broker now
                if (mqtt != null) {
                    if (mqtt.isConnected()) mqtt.disconnect();
                    mqtt.close();
                }
                mqtt = new MqttClient(uri, "appserver" + (System.nanoTime() % 100000000L), new MemoryPersistence());
                MqttConnectOptions opts = new MqttConnectOptions();
                opts.setCleanSession(true);
                opts.setConnectionTimeout(5);
                mqtt.connect(opts);
            }
            MqttMessage m = new MqttMessage(json.getBytes(StandardCharsets.UTF_8));
            m.setQos(1);
            mqtt.publish(topic, m);
            log("published to " + topic + ": " + json);
            return true;
        } catch (MqttException | RuntimeException e) {
            log("can't publish to " + topic + " via " + uri + ": " + e);
            mqtt = null;
            return false;
        }
    }
}
