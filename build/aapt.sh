#!/usr/bin/env bash
# Compiles src/main/res with the resources of the AARs: R classes and a resource APK for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
mkdir -p $t/generated-sources/r
res=(-S src/main/res); pkgs=(io.rong.imkit io.rong.callkit)
for a in $t/aar/*.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
for d in $t/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
# the AARs' classes go where the app's own classes go, as they would into an APK
mkdir -p $t/classes && for j in $t/aar/*/classes.jar $t/aar/*/libs/*.jar; do [ -f "$j" ] || continue; unzip -qo "$j" -d $t/classes; done
mkdir -p $t/test-classes && for a in $t/aar-test/*.aar; do unzip -qo -d $t/aar-test/x "$a" classes.jar && unzip -qo $t/aar-test/x/classes.jar -d $t/test-classes; done
