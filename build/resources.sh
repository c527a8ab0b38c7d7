#!/usr/bin/env bash
# Called by pom.xml before compiling. Unpacks the AARs that Maven copied to target/aar and
# target/aar-test, makes R.java and the resource apk with Debian's aapt, and writes the
# test_config.properties through which Robolectric finds the manifest and that apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
res=() packages=()
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  dir=${aar%.aar}
  classes=$T/classes
  [[ $aar == */aar-test/* ]] && classes=$T/test-classes
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
  done
  [[ $aar == */aar-test/* || ! -d $dir/res ]] && continue
  # Debian's framework-res is Android 10: it has no android:lStar, and its aapt reads no <id>.
  find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i \
    -e '/<attr name="android:lStar"/d' -e 's/<id name=/<item type="id" name=/g' {} +
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.ap_"
core=$T/generated-sources/r/androidx/core/R.java
[[ -f $core ]] && sed -i \
  's/\( *\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' "$core"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.obrovan.mirrorlab
PROPS
