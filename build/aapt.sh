#!/bin/bash
# Unpacks the support library AARs into target/classes and links src/main/res with theirs through aapt,
# writing R (both app packages and each AAR's), target/resources.ap_ and Robolectric's test config.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/exploded $T/generated-sources/r $T/test-classes/com/android/tools
RES=(); PKGS=com.example.lazycatbusiness
for aar in $T/aars/*.aar; do
  d=$T/exploded/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  fi
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$PKGS" -F $T/resources.ap_
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.example.lazycatbusiness.activity
P
