#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes into target/classes, which is on the
# compile and test class path) and makes R with Debian's aapt for the app, its libraries and each AAR with res.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/aar" "$out/aar-classes" "$out/classes" "$out/generated-sources/r"
res_args=()
packages="com.brinetor.app:cn.caltelio.sdk.wallet"
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/aar-classes" -x 'META-INF/*'
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
cp -r "$out/aar-classes/." "$out/classes/"
tmp=$(mktemp -d "$out/aapt.XXXXXX")
trap 'rm -rf "$tmp"' EXIT
mkdir -p "$tmp/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$tmp/r" -F "$tmp/resources.ap_" \
  --extra-packages "$packages"
# moved into place file by file, so that a compile running beside this one never reads half a file
(cd "$tmp/r" && find . -name '*.java') | while read -r f; do
  mkdir -p "$out/generated-sources/r/$(dirname "$f")"
  cp "$tmp/r/$f" "$out/generated-sources/r/$f.tmp" && mv "$out/generated-sources/r/$f.tmp" "$out/generated-sources/r/$f"
done
mv "$tmp/resources.ap_" "$out/resources.ap_"
