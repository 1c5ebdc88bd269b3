#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, resources into the link) and makes
# R and the resource package with Debian's aapt, as ../shared/BUILD-NOTES.md describes.
set -euo pipefail
target="$1"
top="$(pwd)"
aars="$target/aars"
x="$target/aar-x"
classes="$target/aar-classes"
gen="$target/generated-sources/r"
mkdir -p "$x" "$classes" "$gen" "$target/classes"

res_args=()
packages="com.hyphenate.easeui:com.alveren.vu"
for aar in "$aars"/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$x/$name"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
        done
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done
rm -rf "$classes/META-INF"
cp -r "$classes"/. "$target/classes"/

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -F "$target/beautycamp.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/beautycamp.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.callelia.beautycamp
PROPS
