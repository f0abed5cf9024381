#!/usr/bin/env bash
# Unpacks the support library AARs copied to target/aars: their classes.jar into
# target/classes (androidx.test ones, which only the tests use, into target/test-classes),
# then links the app's res/ with theirs through Debian's aapt. That makes R for
# cn.xfli_seller.wm and for each library's package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/aar $t/generated-sources/r
res=(); pkgs=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "../../../$aar")
    out=$t/classes; case $name in androidx.test*) out=$t/test-classes;; esac
    [ -f "$dir/classes.jar" ] && (cd $out && jar xf "../aar/$name/classes.jar")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
ap=$t/resources.ap_
if [ -f $ap ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer $ap | head -1)" ]; then
  exit 0
fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$extra" -F $ap
