#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied into
# target/aars/{main,test}, compiles the resources with Debian's aapt into target/app.ap_, writes the
# libraries' R classes and the app's BuildConfig (this is the debug build) and tells Robolectric
# where the manifest and resources are.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for list in main test; do
  classes=$target/classes
  [ "$list" = test ] && classes=$target/test-classes
  for aar in "$target/aars/$list"/*.aar; do
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
    if [ "$list" = main ] && [ -d "$dir/res" ]; then
      # aapt 1 reads neither <id name=".."/> nor the API 31 attribute android:lStar.
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i \
        -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
        -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' {} +
      res_args+=(-S "$dir/res")
    fi
    if [ "$list" = main ] && [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.ap_" \
  -J "$target/generated-sources/r" --custom-package "${packages[0]}" --extra-packages "$extra"

mkdir -p "$target/generated-sources/r/com/galronia/gcommander"
cat > "$target/generated-sources/r/com/galronia/gcommander/BuildConfig.java" <<EOF
package com.galronia.gcommander;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
EOF

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
EOF
