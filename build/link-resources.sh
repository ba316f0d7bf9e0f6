#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied
# (classes onto target/classes) and links the app's and every AAR's resources with Debian's aapt
# into R classes and a resources apk, then writes Robolectric's test_config.properties.
# Usage: link-resources.sh [output folder, default target]
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd); t=$(realpath -m "${1:-target}"); u=$t/aar
rm -rf "$u" "$t/generated-sources/r"; mkdir -p "$u" "$t/classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res); assets=(); pkgs=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for aar in "$top"/target/aars/*.aar; do
  d=$u/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$t/classes" -x 'META-INF/*' 'module-info.class' 2>/dev/null || true
  done
  if [ -d "$d/res" ]; then
    # aapt v1 can't read some newer syntax: rewrite the AAR's copy (never the app's own resources)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" (name="android:[A-Za-z]+")/<attr \1/g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} -J "$t/generated-sources/r" -F "$t/resources.apk"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.zalnenix.us.activealert
PROPS
