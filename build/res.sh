#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path (target/classes), links the app's and the libraries'
# resources with Debian's aapt into R.java and target/resources.ap_, and writes the
# test_config.properties through which Robolectric loads them.
set -euo pipefail
T=target
U=$T/aar
R=$T/generated-sources/r
rm -rf "$U" "$R"
mkdir -p "$U" "$R" $T/classes $T/test-classes/com/android/tools
res=()
pkgs=com.velmetor.fastcharger:app.config:app.lib.billing:app.buildinfo
for aar in $T/aars/*.aar; do
    d=$U/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
        # aapt v1 takes an id only as <item type="id">
        find "$d/res" -path '*values*' -name '*.xml' \
            -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$d/res")
        pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$R" -F $T/resources.ap_ \
    --extra-packages "$pkgs"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.velmetor.fastcharger.pro
PROPS
