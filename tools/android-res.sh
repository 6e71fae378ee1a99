#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (their classes.jar onto target/classes, their res/
# beside), then builds R.java and the resource package with Debian's aapt, and tells Robolectric
# where they are (com/android/tools/test_config.properties).
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/aar-classes $T/classes/com/android/tools $T/generated-sources/r
SRES=""
PKGS=""
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/aar-classes
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    SRES="$SRES -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PKGS="$PKGS${PKGS:+:}$pkg"
  fi
done
rm -rf $T/aar-classes/META-INF
cp -r $T/aar-classes/. $T/classes/
aapt package -f -m --auto-add-overlay --extra-packages "$PKGS" \
  -M src/main/AndroidManifest.xml -S src/main/res $SRES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
# aapt writes a Manifest class too; the project's own copy (src/main/java) is the one built.
rm -f $T/generated-sources/r/cn/veltelio/shipping/Manifest.java
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=cn.veltelio.shipping
PROPS
