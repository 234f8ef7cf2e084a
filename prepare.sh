#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, res for aapt),
# links the app's resources with Debian's aapt and writes Robolectric's test_config.properties.
set -e
T=target; rm -rf $T/aar; mkdir -p $T/aar $T/classes $T/generated-sources/r
S=""; P=""
for f in $T/aars/*.aar; do
  n=$(basename $f .aar); d=$T/aar/$n; mkdir -p $d; (cd $d && unzip -q -o ../../../$f)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -q -o ../aar/$n/classes.jar)
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    sed -i 's/<id name=/<item type="id" name=/' $d/res/values/values.xml 2>/dev/null || true
    sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/' $d/res/values/values.xml 2>/dev/null || true
    find $d/res -path '*layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages ${P#:} -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.pellania.blurimage
P
