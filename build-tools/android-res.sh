#!/usr/bin/env bash
# Resource step, run by Maven in generate-sources: AAR classes into target/, R.java and the resource
# apk from Debian's aapt, and Robolectric's test_config.properties.
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

AARS=$OUT/aars; TAARS=$OUT/test-aars; GEN=$OUT/generated-sources/r; AND=$OUT/android
rm -rf "$GEN" "$AND" "$AARS" "$TAARS"; mkdir -p "$OUT/classes" "$OUT/test-classes/com/android/tools" "$GEN" "$AND"

unz() {
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
for f in "$OUT"/aar-files/main/*.aar; do unz "$f" "$AARS/$(basename "$f" .aar)"; done
for f in "$OUT"/aar-files/test/*.aar; do
  [ -f "$f" ] && [ ! -f "$OUT/aar-files/main/$(basename "$f")" ] && unz "$f" "$TAARS/$(basename "$f" .aar)"
done

unjar() {
  [ -f "$1/classes.jar" ] && unz "$1/classes.jar" "$2"
  for j in "$1"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$2"; done
  return 0
}

RES_ARGS=(); PKGS=()
for d in "$AARS"/*/; do
  d=${d%/}
  unjar "$d" "$OUT/classes"
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
done
if [ -d "$TAARS" ]; then for d in "$TAARS"/*/; do unjar "${d%/}" "$OUT/test-classes"; done; fi

# framework-res lacks android:lStar and aapt v1 lacks <id name="x"/>: rewrite the AARs' res.
grep -rl 'android:lStar' "$AARS"/*/res 2>/dev/null | xargs -r sed -i '/android:lStar/d'
grep -rlE '<id[[:space:]]+name=' "$AARS"/*/res 2>/dev/null | xargs -r sed -i -E 's#<id[[:space:]]+name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'

sed -e "s/\${packageName}/$PKG/g" -e "s/\${applicationId}/$PKG/g" "$BASE/src/main/AndroidManifest.xml" > "$AND/AndroidManifest.xml"

ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors --no-crunch \
  -M "$AND/AndroidManifest.xml" -I "$FW" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" --extra-packages "$EXTRA" --output-text-symbols "$AND" \
  -F "$AND/resources.ap_"

find "$GEN" -name R.java -print0 | xargs -0 sed -i -E \
  's/^([[:space:]]*public static (final )?int ColorStateListItem)_lStar[[:space:]]*=[[:space:]]*([0-9]+);/&\n\1_android_lStar=\3;/'

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$AND/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$AND/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res: $(echo "${RES_ARGS[@]}" | grep -o -- '-S' | wc -l) AAR res dirs, R for $PKG + $(echo "$EXTRA" | tr ':' '\n' | wc -l) packages"
