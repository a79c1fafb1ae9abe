#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class path, res/ to aapt) and makes R and the
# resource package (resources.ap_, read by Robolectric) with Debian's aapt. Called by pom.xml with the build folder.
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")" && pwd)
res=()
pkgs=()
for kind in main test; do
  dest=$out/classes
  [ "$kind" = test ] && dest=$out/test-aar-classes
  mkdir -p "$dest"
  for aar in $(ls "$out/aar/$kind"/*.aar 2>/dev/null | sort); do
    dir=$out/aar/$kind-x/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    fi
    if [ "$kind" = main ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A "$root/src/main/assets" -S "$root/src/main/res" "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
