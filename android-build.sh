#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library's AARs (Maven puts none on a class
# path) into target/classes (test AARs: target/test-classes) and makes R and the resource package
# with aapt, the app's own res first.
set -euo pipefail
cd "$(dirname "$0")"
out=target
res=(-S src/main/res)
packages=()
for scope in main test; do
    classes=$out/classes
    [ $scope = test ] && classes=$out/test-classes
    mkdir -p "$classes"
    for aar in "$out"/aar/$scope/*.aar; do
        dir=$out/aar/$scope/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        [ $scope = main ] || continue
        [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
mkdir -p $out/generated-sources/aapt $out/android
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/aapt \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -F $out/android/resources.ap_
