#!/bin/sh
# Part of the Maven build (generate-sources): unzips the served aars' classes for javac and
# Robolectric, then has Debian's aapt build R and the resource package from the app's manifest,
# res and assets, with each aar's res beside them.
set -e
base=$1; target=$2; framework=$3
cd "$target"
rm -rf aars/unpacked && mkdir -p aars/unpacked
res="-S $base/src/main/res"
for scope in main test; do
  out=classes; [ $scope = test ] && out=test-classes
  for aar in aars/$scope/*.aar; do
    [ $scope = test ] && [ -e aars/main/$(basename "$aar") ] && continue
    dir=aars/unpacked/$scope-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $out
    done
    if [ $scope = main ] && [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
  done
done
aapt package -f --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" $res -A "$base/src/main/assets" \
  -I "$framework" --extra-packages androidx.core:androidx.viewpager:androidx.customview:com.db.williamchart \
  -m -J generated-sources/r -F resources.ap_
