#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class paths and
# makes R and target/app.ap_ with Debian's aapt (Maven has no Android build of its own).
set -euo pipefail
cd "$(dirname "$0")/.."
a=target/aars
x=$a/unpacked
rm -rf "$x" "$a/test-classes"
mkdir -p "$x" "$a/test-classes" target/classes target/generated-sources/r
res=(-S src/main/res)
assets=(-A src/main/assets)
pkgs=()
for f in "$a"/test/*.aar; do
  n=$(basename "$f" .aar)
  d=$x/$n
  unzip -qo "$f" -d "$d"
  # Main AARs feed the app's classes; AARs only the tests use go to their own folder.
  if [ -f "$a/main/$n.aar" ]; then dest=target/classes; else dest=$a/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # androidx.cardview keeps the R.java that src/main/java holds.
    if [ "$p" != androidx.cardview ]; then pkgs+=("$p"); fi
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 29 \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" "${assets[@]}" -J target/generated-sources/r --extra-packages "$extra" -F target/app.ap_
