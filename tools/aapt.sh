#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved, puts their classes on the class path (target/classes)
# and runs Debian's aapt once to make R for the app, every AAR package and com.pelvofen.placetime.
set -e
target="$1"; framework="$2"; base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"; mkdir -p "$aars" "$target/classes" "$target/generated-sources/r"
res=(-S "$base/src/main/res"); assets=(); pkgs="com.pelvofen.placetime"
IFS=: read -r -a files < "$target/aars.txt" || true
for aar in "${files[@]}"; do
  name=$(basename "$aar" .aar); dir="$aars/$name"
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"; done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
rm -rf "$target/classes/META-INF"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" "${assets[@]}" -J "$target/generated-sources/r" --extra-packages "$pkgs" \
  -F "$target/resources.ap_"
