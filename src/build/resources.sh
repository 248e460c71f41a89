#!/usr/bin/env bash
# Run by Maven at generate-sources, from the project's root. Maven puts no AAR on a class path, so
# this unpacks the classes of the AARs that target/aars/main and target/aars/test hold into
# target/classes and target/test-classes; then one aapt call makes R (for the app and each AAR
# package) and the resources apk with the same ids, and test_config.properties tells Robolectric
# where they are.
set -euo pipefail
framework=$1
res=()
packages=()
for kind in main test; do
    [ $kind = main ] && classes=target/classes || classes=target/test-classes
    mkdir -p $classes
    for aar in target/aars/$kind/*.aar; do
        dir=target/aar/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d $classes; fi
        done
        if [ $kind = main ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    done
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ralsazo.hdvideoplayer\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" \
    > target/test-classes/com/android/tools/test_config.properties
