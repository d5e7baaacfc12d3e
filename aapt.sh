#!/bin/bash
# Links res/ of the app and of every unpacked AAR with Debian's aapt: R.java for each package, and the resource APK Robolectric reads.
set -e
cd "$(dirname "$0")"
t=target
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$OLDPWD/$a" classes.jar AndroidManifest.xml res 2>/dev/null || true)
  # aapt (v1) knows <item type="id">, not the <id> tag of newer AARs, nor a format given again to a framework attr
  [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  # nor an @id/ that its layout declares further down (material's layouts): such a reference declares it
  [ -d "$d/res" ] && find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  [ -f "$d/classes.jar" ] && (mkdir -p $t/classes && cd $t/classes && jar xf "$OLDPWD/$d/classes.jar")
done
res=(-S src/main/res)
pkgs=(com.gartabex.android com.cytatix.sdk)
for d in $t/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  ${extra:+--extra-packages $extra}
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=me.gartabex.smsfreetext.phonecalls
P
