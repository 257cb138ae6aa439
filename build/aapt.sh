#!/usr/bin/env bash
# Run by pom.xml before compiling. Maven puts no AAR on a class path: this unpacks the AARs that it
# copied to target/aar (classes into target/classes or target/test-classes), then runs aapt over the
# app's and the AARs' resources, giving R classes for each package and target/resources.ap_, the
# resource APK (with the assets) that Robolectric reads.
set -euo pipefail
res=(-S src/main/res)
packages=()
for scope in main test; do
  out=target/classes
  [ "$scope" = test ] && out=target/test-classes
  mkdir -p "$out"
  for aar in target/aar/"$scope"/*.aar; do
    [ -f "$aar" ] || continue
    # The test scope's list holds the main AARs too: those are on the test class path already.
    [ "$scope" = test ] && [ -f target/aar/main/"${aar##*/}" ] && continue
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$scope" = main ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
