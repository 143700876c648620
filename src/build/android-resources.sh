#!/bin/sh
# Unpacks the Android libraries (aars) that Maven copied, puts their classes on the build's class path,
# and makes R with Debian's aapt from the app's resources and the libraries' ones. Robolectric reads the
# resources through com/android/tools/test_config.properties.
# Usage: android-resources.sh <project dir> <build dir>
set -e
base=$1; build=$2
res="-S $base/src/main/res"; packages=""
for aar in "$build"/aars/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$build/classes"
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res="$res -S $dir/res"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case ":$packages:" in *":$package:"*) ;; *) packages="$packages${packages:+:}$package" ;; esac
done
mkdir -p "$build/generated-sources/r" "$build/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$build/generated-sources/r" \
  --extra-packages "$packages" -F "$build/resources.ap_"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=com.mirotec.android.mybites
PROPERTIES
