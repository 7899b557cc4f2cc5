#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied to <target>/aars and generates R with Debian's aapt.
#  - each AAR's classes.jar and libs/*.jar go into <target>/classes (test AARs: <target>/test-classes);
#  - each AAR's res/ goes to aapt, which writes R for the app and for every library package
#    (and the stand-in packages whose R the code reads) and the resource apk Robolectric loads.
set -euo pipefail
target=$1
framework=$2
base=$(pwd)
work=$target/aar
rm -rf "$work"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar, classes dir
  local aar=$1 out=$2 name
  name=$(basename "$aar" .aar)
  mkdir -p "$work/$name"
  (cd "$work/$name" && unzip -q -o "$aar")
  for jar in "$work/$name"/classes.jar "$work/$name"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out" && unzip -q -o "$jar" -x 'META-INF/*')
  done
  return 0
}

res_args=()
packages=(android.support.compat ru.evtatia.sdk.auth)
for aar in "$target"/aars/main/*.aar; do
  unpack "$(realpath "$aar")" "$target/classes"
  name=$(basename "$aar" .aar)
  # support-compat 26 is there for its classes only: its resources clash with androidx core.
  case $name in support-compat-*) continue ;; esac
  if [ -d "$work/$name/res" ]; then res_args+=(-S "$work/$name/res"); fi
  if [ -s "$work/$name/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/$name/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/aars/test/*.aar; do
  [ -f "$aar" ] && unpack "$(realpath "$aar")" "$target/test-classes"
done

mkdir -p "$target/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$target/assets/"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res -S stubs/android/res "${res_args[@]}" \
  -A "$target/assets" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" \
  --custom-package ru.teldania --extra-packages "$extra"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$(realpath "$target")/resources.ap_
android_merged_assets=$(realpath "$target")/assets
android_custom_package=ru.teldania
PROPS
