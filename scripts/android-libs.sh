#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the Android libraries (AARs) that Maven copied,
# puts their classes on the class path, links the app's and the libraries' resources with Debian's
# aapt (R classes and the resource package that Robolectric loads) and builds the native library.
# Usage: android-libs.sh <build dir> <java home>
set -euo pipefail
target=$1
javahome=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-unpacked
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/native" "$target/test-classes/com/android/tools"

if [ ! -f "$work/.done" ] || [ "$base/pom.xml" -nt "$work/.done" ]; then
  rm -rf "$work"
  mkdir -p "$work"
  for aar in "$target"/aars/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    # uCrop is written on the old support library: rewritten to AndroidX first.
    case $(basename "$aar") in
      ucrop-*) "$javahome/bin/java" -cp "$target/jetifier/*" "$base/scripts/Jetify.java" "$aar" "$work/jetified.aar"
        aar=$work/jetified.aar ;;
    esac
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$target/classes"; fi
    for jar in "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
    done
    # Debian's aapt knows the platform of API 29: folders for newer platforms go, and <id/> tags
    # become <item type="id"/>.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -maxdepth 1 -type d -regex '.*-v3[0-9]' -exec rm -rf {} +
      { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g'
    fi
  done
  touch "$work/.done"
fi

res=(-S "$base/src/main/res")
packages=()
for dir in "$work"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dorvotor.lyricalvideo
PROPS

gcc -shared -fPIC -O2 -I"$javahome/include" -I"$javahome/include/linux" \
  "$base/src/main/cpp/native-lib.c" -o "$target/native/libnative-lib.so"
