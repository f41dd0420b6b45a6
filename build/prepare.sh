#!/usr/bin/env bash
# Run by Maven at generate-sources (see pom.xml): makes the parts of the build that Maven can't.
#  1. target/main-src and target/stubs-src: src/main/java and stubs/ without the files that
#     build/excluded.txt lists.
#  2. the classes of each AAR that Maven resolved (target/aar/{compile,test}, written by
#     maven-dependency-plugin) put into target/classes, or target/test-classes for test-only ones.
#  3. R.java and the resource apk, by Debian's aapt, from src/main/res and the AARs' res.
#  4. com/android/tools/test_config.properties, which tells Robolectric where the manifest and
#     the resources are.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
package=com.samsung.android.aware.service

rm -rf "$t/main-src" "$t/stubs-src"
mkdir -p "$t/main-src" "$t/stubs-src" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
cp -as "$top/src/main/java/." "$t/main-src/"
[ -d "$top/stubs" ] && cp -as "$top/stubs/." "$t/stubs-src/"
while read -r path _; do
  case "$path" in
    src/main/java/*) rm -rf "$t/main-src/${path#src/main/java/}" ;;
    stubs/*) rm -rf "$t/stubs-src/${path#stubs/}" ;;
  esac
done < "$top/build/excluded.txt"

res_dirs=()
packages=()
unpack() { # aar, classes folder
  local aar=$1 out=$2 name tmp
  name=$(basename "$aar" .aar)
  tmp=$t/aar/unpacked/$name
  rm -rf "$tmp"
  mkdir -p "$tmp"
  unzip -q -o "$aar" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out"
  done
  if [ "$out" = "$t/classes" ] && [ -s "$tmp/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -n 1)")
    if [ -d "$tmp/res" ]; then
      # aapt 1 with the API 29 framework: ids declared as <id name=".."/> and core's android:lStar.
      find "$tmp/res" -name '*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item name="\1" type="id"/>|g' \
        -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|g' {} +
      res_dirs+=(-S "$tmp/res")
    fi
  fi
}
for aar in "$t"/aar/compile/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aar/test/*.aar; do
  [ -e "$t/aar/compile/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_dirs[@]}" -A "$top/src/main/assets" \
  -I "$framework" --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.apk"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=$package
PROPS
