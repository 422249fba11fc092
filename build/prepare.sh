#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar: its classes into target/classes (the androidx.test
# ones that Robolectric brings into target/test-classes), its res for aapt; puts the region data of the
# npm package china-area-data into the app's assets; then aapt makes R for the app and for each library,
# and the resource apk that Robolectric loads.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-unpacked"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  out="$T/classes"
  case "$name" in androidx.test*) out="$T/test-classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  case "$name" in androidx.test*) continue ;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
mkdir -p "$T/assets"
if [ ! -s "$T/assets/china_area_data.json" ]; then
  tmp=$(mktemp -d)
  (cd "$tmp" && npm pack --silent china-area-data@5.0.1 >/dev/null && tar xzf china-area-data-5.0.1.tgz package/data.json)
  cp "$tmp/package/data.json" "$T/assets/china_area_data.json"
  rm -rf "$tmp"
fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk -F "$T/letbuy.apk"
