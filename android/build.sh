#!/usr/bin/env bash
# Unpacks the served AARs that copy-dependencies put in target/aars (Maven puts no AAR on a class
# path), merges their classes into target/classes, and runs Debian's aapt over the app's
# resources and theirs: target/resources.ap_ and the R classes, which this module compiles.
# Robolectric reads the resources through com/android/tools/test_config.properties.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
root="$(dirname "$here")"
target="$here/target"
# App packages whose R class the first commit lacks: aapt writes one for each, with the same ids.
app_packages="com.star.selravex.sdk:com.elvator.seaartsdk:com.star.sdk.net:com.star.sdk.network:com.star.sdk.picselection:com.adyen.threeds2"
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=(-S "$root/src/main/res")
packages="$app_packages"
for aar in "$target"/aars/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$target/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 knows ids only in the <item type="id"> form.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's|<id name=|<item type="id" name=|' {} +
    res_args+=(-S "$dir/res")
    pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    packages="$packages:$pkg"
  fi
done
# core 1.7+ declares android:lStar (API 31), which the API-29 framework-res lacks: a tiny package
# that declares just that attribute at its framework id, passed as a second -I.
lstar="$target/lstar"
mkdir -p "$lstar/res/values"
echo '<manifest package="android"/>' > "$lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$lstar/res/values/attrs.xml"
aapt package -f -x -M "$lstar/AndroidManifest.xml" -S "$lstar/res" -F "$lstar/lstar.apk"
asset_args=()
[ -d "$root/src/main/assets" ] && asset_args=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  "${asset_args[@]}" -I "$framework" -I "$lstar/lstar.apk" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  2> >(grep -v 'For resource 0x01010647, entry index' >&2)
# The first commit's own R classes stay as they are: drop the generated copies.
(cd "$target/generated-sources/r" && find . -name R.java | while read -r r; do
  if [ -f "$root/src/main/java/$r" ]; then rm "$r"; fi
done)
mkdir -p "$target/classes/com/android/tools"
{
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
  [ -d "$root/src/main/assets" ] && echo "android_merged_assets=$root/src/main/assets"
  echo "android_custom_package=ai.selravex"
} > "$target/classes/com/android/tools/test_config.properties"
