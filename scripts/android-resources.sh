#!/usr/bin/env bash
# Run by Maven (generate-sources): android-resources.sh <basedir> <target dir> <app package>
# Unpacks the AARs that maven-dependency-plugin copied (target/aar-files, target/aar-test-files),
# puts their classes on the class paths, and runs Debian's aapt once: R.java for the app and for
# every library package (same ids), the resources apk, and the test_config.properties that
# Robolectric reads.
set -euo pipefail
shopt -s nullglob
BASE=$(cd "$1" && pwd); T=$(mkdir -p "$2" && cd "$2" && pwd); APP_PKG=$3
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] || { echo "needs: apt-get install aapt android-framework-res unzip" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"

unpack() { # <aar> <unpack dir> <classes dir>
  mkdir -p "$2"; unzip -qo "$1" -d "$2"
  for j in "$2/classes.jar" "$2"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$3"; done
  return 0
}

res=(); pkgs=()
for f in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  unpack "$f" "$d" "$T/classes"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for f in "$T"/aar-test-files/*.aar; do unpack "$f" "$T/aar/test/$(basename "$f" .aar)" "$T/test-classes"; done
# Typekit declares attr "font" as a string, support-compat as a reference: let Typekit reuse it.
sed -i 's|<attr format="string" name="font"/>|<attr name="font"/>|' "$T"/aar/com.tsengvn.typekit-*/res/values/values.xml

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${res[@]}" -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK_RES" -J "$T/generated-sources/aapt" \
  --custom-package "$APP_PKG" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
