#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin
# has copied the AARs into target/aar (app) and target/test-aar (test only).
#  1. unpacks each AAR;
#  2. extracts the classes.jar of app AARs into target/classes (so javac and
#     Surefire see them) and of test AARs into target/test-classes;
#  3. runs aapt over src/main/res plus every AAR's res/, writing R.java for the app
#     and for each AAR's package into target/generated-sources/r, and the compiled
#     resources (resources.arsc + binary XML + manifest) into target/resources.ap_,
#     which Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-$PWD/target}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] || {
  echo "need aapt and $FRAMEWORK_RES: apt-get install -y aapt android-framework-res" >&2; exit 1; }

extract() { mkdir -p "$2" && (cd "$2" && jar xf "$1"); }   # jar comes with the JDK

for aar in "$T"/aar/*.aar "$T"/test-aar/*.aar; do
  rm -rf "${aar%.aar}"; extract "$aar" "${aar%.aar}"
done
for jar in "$T"/aar/*/classes.jar "$T"/aar/*/libs/*.jar; do
  [ -f "$jar" ] && extract "$jar" "$T/classes"
done
for jar in "$T"/test-aar/*/classes.jar; do
  [ -f "$jar" ] && extract "$jar" "$T/test-classes"
done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"

res=(-S src/main/res)              # the app's own resources win (leftmost -S)
pkgs=()
for aar in "$T"/aar/*.aar; do
  dir="${aar%.aar}"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
