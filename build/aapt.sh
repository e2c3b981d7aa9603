#!/usr/bin/env bash
# Unpacks the AAR dependencies, compiles the app's and their resources with aapt (R classes and
# the resource apk), puts their classes on the classpath and tells Robolectric where all is.
# Called by the pom in generate-sources with the build directory as its argument.
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/assets"
res_args=(-S src/main/res)
packages=com.galrerel.dayiyoudao
for aar in "$T"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    abs=$(realpath "$aar"); (cd "$dir" && jar xf "$abs")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then abs=$(realpath "$jar"); (cd "$T/classes" && jar xf "$abs"); fi
    done
    touch "$dir"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # androidx.asynclayoutinflater's drawables stand in the sources as R$drawable already.
  if [ -n "$pkg" ] && [ "$pkg" != androidx.asynclayoutinflater ]; then
    packages="$packages:$pkg"
  fi
done
# AARs that only the tests use (Robolectric's androidx.test ones): their classes alone, for the tests.
mkdir -p "$T/test-classes"
for aar in "$T"/aar-test-files/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$T/aar-files/$name.aar" ] && continue
  dir="$T/aar-test/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; abs=$(realpath "$aar"); (cd "$dir" && jar xf "$abs")
    if [ -f "$dir/classes.jar" ]; then abs=$(realpath "$dir/classes.jar"); (cd "$T/test-classes" && jar xf "$abs"); fi
  fi
done
rm -f "$T/classes/R.class" "$T/classes"/*/R.class
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${res_args[@]}" -I "$FRAMEWORK" --extra-packages "$packages" -F "$T/resources.ap_"
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_merged_resources=$(realpath src/main/res)
android_merged_assets=$(realpath "$T/assets")
android_resource_apk=$(realpath "$T/resources.ap_")
android_custom_package=com.galrerel.dayiyoudao.net
PROPS
