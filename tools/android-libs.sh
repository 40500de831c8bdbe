#!/bin/bash
# Build step (called by the pom): unpacks the aar and apklib libraries that Maven copied into
# target/android-libs, puts their classes beside the app's (androidx.test's beside the tests'),
# and runs Debian's aapt over the app's and the libraries' resources: it writes R for the app and
# each library, and the resource package that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
LIBS=$T/android-libs
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $LIBS/unpacked $LIBS/apklib-src

res_args=()
packages=()
for lib in $LIBS/*.aar $LIBS/*.apklib; do
  [ -f "$lib" ] || continue
  name=$(basename "$lib"); name=${name%.*}
  dir=$LIBS/unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$lib" -d "$dir"
    out=$T/classes
    case $name in androidx.test.*) out=$T/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out"
    done
    [ -d "$dir/src" ] && cp -r "$dir/src/." $LIBS/apklib-src/
  fi
  case $name in androidx.test.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I $FRAMEWORK --extra-packages "${extra:+$extra:}norrira.com.cn.deling" \
  -J $T/generated-sources/r -F $T/resources.ap_
