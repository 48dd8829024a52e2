#!/bin/bash
# generate-sources step, run by exec-maven-plugin. Unpacks the AARs that maven-dependency-plugin copied to
# target/aar/<scope>/, puts their classes on the class path (target/classes; test scope: target/test-classes),
# compiles app + AAR resources/assets with aapt into target/resources.ap_ and R.java (final ids) for the
# app package, every AAR package and two more app packages, and points Robolectric at the result.
set -eu
cd "$(dirname "$0")"
T=$PWD/target S=() A=() P=io.bluewhale:com.galvofen.updatehelper
[ -d src/main/assets ] && A+=(-A src/main/assets)
for f in "$T"/aar/*/*.aar; do
  d=${f%.aar} out=$T/classes
  [[ $f == "$T"/aar/test/* ]] && out=$T/test-classes
  rm -rf "$d"; mkdir -p "$out"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  [[ $out == */test-classes ]] && continue
  [ -s "$d/R.txt" -o -d "$d/res" ] && P+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  [ -d "$d/assets" ] && A+=(-A "$d/assets")
  [ -d "$d/res" ] && [[ $d != */support-compat-* ]] || continue
  find "$d/res" -path '*/values*.xml' -exec sed -i 's#<id name=#<item type="id" name=#' {} +  # aapt2-only tag
  S+=(-S "$d/res")
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-crunch --extra-packages "$P" -M src/main/AndroidManifest.xml \
  -S src/main/res "${S[@]}" "${A[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" "android_resource_apk=$T/resources.ap_" \
  > "$T/test-classes/com/android/tools/test_config.properties"
