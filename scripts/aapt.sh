#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar-files (classes.jar and libs/*.jar onto target/classes;
# androidx.test:monitor's onto target/test-classes), then links src/main/res with every unpacked AAR's res/ (app first, libraries as overlays) against Debian's
# framework-res.apk (API 29), writes R.java for the app and for each library package, packs the resources for
# Robolectric and writes the test_config.properties that points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
out=target
unpack() { # $1: folder of .aar files, $2: where their classes go
  for file in "$1"/*.aar; do
    [ -e "$file" ] || continue
    dir="$out/aars/$(basename "$file" .aar)"
    if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$file" -d "$dir"
    fi
    mkdir -p "$2"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$out/aar-files" "$out/classes"
unpack "$out/test-aar-files" "$out/test-classes"
res=(-S src/main/res)
packages=()
for file in "$out"/aar-files/*.aar; do
  aar="$out/aars/$(basename "$file" .aar)"
  if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
  package=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)
  packages+=("$package")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.right2vote.app
PROPS
