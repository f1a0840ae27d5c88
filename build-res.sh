#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied every AAR
# of the test class path to target/aars. Needs: apt-get install aapt android-framework-res unzip; a JDK (javac).
#  1. unpacks each AAR, and its classes.jar (+ libs/*.jar) into target/classes: Maven puts no AAR on a class path
#  2. links app + AAR resources with aapt2 against framework-res (API 29) -> target/app.ap_ + R.java of every package
#  3. compiles the R classes into target/classes and tells Robolectric where manifest and resources are
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/flat" "$T/generated-sources/r" "$T/src"
mkdir -p "$T/aar" "$T/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

for a in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
done

# aapt2 10 (Debian) predates API 31: drop resources qualified -v30+ (they need a newer framework-res) ...
rm -rf "$T"/aar/*/res/*-v3[0-9]*
# ... and inline <macro> resources (material >= 1.7 uses them; aapt2 learnt them in API 31)
for v in "$T"/aar/*/res/values/values.xml; do
  grep -q '<macro ' "$v" || continue
  sed -n 's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s#@macro/\1\\([\"<]\\)#\2\\1#g|p' "$v" > "$T/macros.sed"
  { grep -rl '@macro/' "$(dirname "$(dirname "$v")")" || true; } | xargs -r sed -i -f "$T/macros.sed"
  sed -i '/<macro /d' "$v"
done
# androidx.core declares android:lStar (API 31): give aapt2 a one-attribute 'android' package with its real id
mkdir -p "$T/lstar/res/values"
echo '<manifest package="android"/>' > "$T/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$T/lstar/res/values/attrs.xml"
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -F "$T/lstar.apk"

overlays=() pkgs=()
for r in "$T"/aar/*/res; do
  n=$(basename "$(dirname "$r")")
  aapt2 compile --dir "$r" -o "$T/flat/$n.zip"
  overlays+=(-R "$T/flat/$n.zip")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$(dirname "$r")/AndroidManifest.xml" | head -1)")
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
assets=(); for a in src/main/assets "$T"/aar/*/assets; do [ -d "$a" ] && assets+=(-A "$a"); done
aapt2 link -o "$T/app.ap_" -I "$FW" -I "$T/lstar.apk" --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay "${overlays[@]}" -R "$T/flat/app.zip" "${assets[@]}" \
  --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
find "$T/generated-sources/r" -name R.java | xargs javac -nowarn -encoding UTF-8 -d "$T/classes"

package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$package
EOF
