#!/usr/bin/env bash
# Unpacks the aars that maven-dependency-plugin copied into target/aar and target/test-aar, and
# makes R and target/resources.ap_ with Debian's aapt from the app's resources, the stand-ins'
# (stubs/res, with an R for each stand-in package that reads them) and every aar's.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
cd "$1"
for a in aar/*.aar test-aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
done
res=(-S "$root/stubs/res"); pkgs=(com.zhy.view.flowlayout com.appyvet.rangebar)
for d in aar/*/; do
  if [ -d "${d}res" ]; then
    res+=(-S "${d}res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
  fi
done
rm -rf generated-sources/r; mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$root/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J generated-sources/r -F resources.ap_
