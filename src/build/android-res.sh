#!/bin/bash
# Android glue for the Maven build; exec-maven-plugin runs it in generate-sources.
#  1. unzips each AAR that maven-dependency-plugin copied to target/aar, and its classes.jar into target/classes
#  2. runs Debian's aapt once: R.java for the manifest package, the app's other two packages and every AAR package
#     with resources (all with the same ids), and the binary resource apk target/resources.ap_
#  3. writes target/test-classes/com/android/tools/test_config.properties, which Robolectric reads
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
libres=()
pkgs="com.dralelia.android:com.calsaren.dralelia"
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="${aar%.aar}"
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  [ -d "$d/res" ] && libres+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] && pkgs="$pkgs:$p"
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${libres[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
