#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes into target/classes or target/test-classes)
# and has Debian's aapt make R for the app and each AAR, and the resource APK that Robolectric reads.
set -e
cd target
res="-S ../src/main/res" packages=""
for aar in aars/*.aar test-aars/*.aar; do
    [ -f "$aar" ] || continue
    dir=aar/$(basename "$aar" .aar) out=classes
    case $aar in test-aars/*) out=test-classes;; esac
    mkdir -p "$dir" "$out"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ $out = classes ] && [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk $res \
    --extra-packages "${packages#:}" -J generated-sources/r -F resources.ap_
