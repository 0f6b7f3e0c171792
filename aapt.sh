#!/usr/bin/env bash
# Unpacks the AARs that Maven lists (target/aars-*.txt), puts their classes on the class path
# (main ones into target/classes, test-only ones into target/test-aar-classes) and runs aapt,
# which makes R for the app, its library package and each AAR, and the resource apk with the
# assets that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=$1 FW=$2
rm -rf "$T/aar" "$T/test-aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r"
main=$(tr ':' '\n' < "$T/aars-main.txt")
res=() pkgs=com.talmelin.htd.htdv3f
for aar in $(tr ':' '\n' < "$T/aars-test.txt"); do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  if grep -qxF "$aar" <<< "$main"; then
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  else
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/test-aar-classes"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.apk" \
  --extra-packages "$pkgs"
