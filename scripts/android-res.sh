#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied
# into target/aar (app) and target/aar-test (tests) onto the class folders, then has aapt make
# R.java for the app and each library, and the resources APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD/target
mkdir -p "$top/classes" "$top/test-classes" "$top/generated-sources/r"
rm -rf "$top/aar-x"
res=(-S src/main/res)
packages=()
for aar in "$top"/aar/*.aar "$top"/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    dir=$top/aar-x/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    out=$top/classes
    case $aar in "$top"/aar-test/*) out=$top/test-classes ;; *)
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)") ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # unzip answers 11 when a jar has no META-INF to leave out
        [ ! -f "$jar" ] || unzip -qo "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
    "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$top/generated-sources/r" -F "$top/resources.ap_"
