#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (javac can't read an .aar):
# their classes go to target/classes, their res/ goes to aapt, which writes R for the app, for
# com.dalvizo.mywidgetlib and for each AAR's package, and the resource .ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar-x
res=() pkgs=com.dalvizo.mywidgetlib
for aar in $t/aars/*.aar $t/aars/test/*.aar; do
  n=$(basename "$aar" .aar); d=$t/aar-x/$n
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  case "$aar" in */test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  case "$aar" in */test/*) ;; *) pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)" ;; esac
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ --extra-packages "$pkgs"
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.valderel.asthmanageraz
P
