#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource package with aapt.
# Run by Maven in generate-sources; $1 is the build directory (target).
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"

# Each AAR and its jars are unzipped, without META-INF, into one class folder.
# unzip exits 11 when nothing matched (a jar without META-INF): that is no error.
unpack() {
    local aars="$1" classes="$2" res="$3"
    mkdir -p "$classes" "$res"
    [ -d "$aars" ] || return 0
    for aar in "$aars"/*.aar; do
        [ -e "$aar" ] || continue
        local name dir
        name="$(basename "$aar" .aar)"
        dir="$target/aar-unpacked/$name"
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] || continue
            unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
        done
        [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && echo "$dir/res" >> "$res/list"
    done
    return 0
}

rm -f "$target/aar-res/list" "$target/test-aar-res/list"
unpack "$target/aars" "$target/classes" "$target/aar-res"
unpack "$target/test-aars" "$target/test-classes" "$target/test-aar-res"

res_args=(-S "$base/src/main/res")
if [ -f "$target/aar-res/list" ]; then
    while read -r dir; do res_args+=(-S "$dir"); done < "$target/aar-res/list"
fi

packages="com.galsario.android.mylib:com.galsario.android.weblib"
packages="$packages:android.support.compat:android.support.coordinatorlayout"
packages="$packages:android.support.v7.appcompat:android.support.v7.recyclerview:com.bumptech.glide"

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" \
    -J "$target/generated-sources/r" \
    --extra-packages "$packages" \
    -F "$target/resources.ap_"
