#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources; needs Debian's aapt).
#  1. AARs copied by maven-dependency-plugin to target/aar/{main,test}/*.aar are unzipped next to themselves;
#     their classes.jar (+ libs/*.jar) -> target/classes (main scope) and target/test-classes (test scope),
#     so kotlinc, javac and surefire see them.
#  2. AAR res/ (and a copy of the app's res/) made aapt-v1-readable (sanitize-res.pl); android-ext.apk for
#     the framework resources newer than API 29.
#  3. If the app has a hand-written R.java, a first link lists the resources and r2public.pl pins its ids.
#  4. aapt v1 links manifest + app res + AAR res -> target/aapt/resources.ap_ and R.java for every library
#     package (AARs whose R.txt is not empty + EXTRA_PACKAGES) into target/generated-sources/aapt;
#     the app package's generated R.java is dropped when a hand-written one exists.
#  5. target/test-classes/com/android/tools/test_config.properties tells Robolectric where apk + manifest are.
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${ANDROID_ALL:?}" "${APP_PACKAGE:?}"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_PACKAGES=${EXTRA_PACKAGES:-}
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
RES=${RES:-$BASEDIR/src/main/res}
S=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
A=$TARGET/aapt; GEN=$TARGET/generated-sources/aapt
PKGDIR=${APP_PACKAGE//.//}
GIVEN_R=$BASEDIR/src/main/java/$PKGDIR/R.java
command -v aapt >/dev/null || { echo "android-res.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES not found (apt-get install android-framework-res)" >&2; exit 1; }
[ -f "$MANIFEST" ] || { echo "android-res.sh: $MANIFEST not found" >&2; exit 1; }
mkdir -p "$A" "$TARGET/classes" "$TARGET/test-classes"
aapt_quiet() { grep -vE 'ResourceType W|^warning: Package not found for resource #0101|^$' || true; }

# 1. AARs -> target/aar/<scope>/<name>/ ; classes -> target/classes | target/test-classes
for scope in main test; do
  dest=$TARGET/classes; [ $scope = test ] && dest=$TARGET/test-classes
  for aar in "$TARGET"/aar/$scope/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    [ -f "$d/.unpacked" ] && [ "$d/.unpacked" -nt "$aar" ] && [ -f "$dest/.aar-classes" ] && continue
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$d" 2>/dev/null || [ $? -eq 11 ]
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qqo "$j" -x 'META-INF/MANIFEST.MF' '*module-info.class' -d "$dest" >/dev/null 2>&1 || [ $? -eq 11 ]; fi
    done
    touch "$d/.unpacked"
  done
  touch "$dest/.aar-classes"
done

# 2. AAR res + library packages
LIBRES=(); PKGS=()
for d in "$TARGET"/aar/main/*/; do
  [ -f "${d}AndroidManifest.xml" ] || continue
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then LIBRES+=(-S "${d}res"); fi
  if [ -s "${d}R.txt" ]; then PKGS+=("$(perl -0ne 'print $1 if /<manifest\b[^>]*?\bpackage="([^"]+)"/s' "${d}AndroidManifest.xml")"); fi
done
if [ ! -f "$A/res-sanitized.stamp" ] || [ -n "$(find "$TARGET/aar/main" -newer "$A/res-sanitized.stamp" -name '*.xml' -print -quit)" ]; then
  perl "$S/sanitize-res.pl" "$TARGET"/aar/main/*/res && touch "$A/res-sanitized.stamp"
fi
[ -f "$A/android-ext.apk" ] || bash "$S/gen-android-ext.sh" "$ANDROID_ALL" "$FRAMEWORK_RES" "$A"
INC=(-I "$FRAMEWORK_RES" -I "$A/android-ext.apk")
# app res: a sanitized copy (aapt2-style forward "@id/x" references etc.); aapt errors name target/aapt/app-res/...
APPRES=(); rm -rf "$A/app-res"
if [ -d "$RES" ]; then cp -r "$RES" "$A/app-res"; perl "$S/sanitize-res.pl" "$A/app-res"; APPRES=(-S "$A/app-res"); fi

# 3. pin the ids of a hand-written R.java
PUB=$A/public-res; rm -rf "$PUB"; mkdir -p "$PUB/values"
if [ -f "$GIVEN_R" ]; then
  aapt package -f --auto-add-overlay -M "$MANIFEST" "${APPRES[@]}" "${LIBRES[@]}" "${INC[@]}" -F "$A/pass1.ap_" > "$A/pass1.log" 2>&1 \
    || { aapt_quiet < "$A/pass1.log" >&2; exit 1; }
  aapt dump resources "$A/pass1.ap_" 2>/dev/null | sed -nE 's/^ *spec resource 0x7f[0-9a-f]{6} [^:]+:([a-z]+\/[^:]+):.*/\1/p' > "$A/defined.txt"
  perl "$S/r2public.pl" "$GIVEN_R" "$A/defined.txt" > "$PUB/values/public.xml"
  # aapt v1 needs attr as type 1: link with attr's and type 1's ids exchanged, swap-types.py exchanges them back
  ATTR_T=$(perl -0ne 'print(($1 >> 16) & 0xff) if /class attr\b.*?int\s+\w+\s*=\s*(\d+)/s' "$GIVEN_R")
  if [ -n "$ATTR_T" ] && [ "$ATTR_T" != 1 ]; then
    perl -pi -e "s/0x7f(0[1]|$(printf %02x "$ATTR_T"))/'0x7f'.(\$1 eq '01' ? '$(printf %02x "$ATTR_T")' : '01')/ge" "$PUB/values/public.xml"
  fi
fi

# 4. link
rm -rf "$GEN" "$TARGET/src-main"; mkdir -p "$GEN"
XP=$(printf '%s\n' "${PKGS[@]}" ${EXTRA_PACKAGES//:/ } | grep -vxF "$APP_PACKAGE" | grep . | sort -u | paste -sd: || true)
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -S "$PUB" "${APPRES[@]}" "${LIBRES[@]}" "${INC[@]}" \
    -J "$GEN" ${XP:+--extra-packages "$XP"} --output-text-symbols "$A" -F "$A/resources.ap_" > "$A/link.log" 2>&1 \
  || { aapt_quiet < "$A/link.log" >&2; exit 1; }
aapt_quiet < "$A/link.log"
if [ -f "$GIVEN_R" ]; then rm -f "$GEN/$PKGDIR/R.java"; fi
if [ -n "${ATTR_T:-}" ] && [ "$ATTR_T" != 1 ]; then
  find "$GEN" -name R.java -print0 | xargs -0 python3 "$S/swap-types.py" 1 "$ATTR_T" "$A/resources.ap_"
fi
if [ -f "$BASEDIR/src/main/java/$PKGDIR/Manifest.java" ]; then rm -f "$GEN/$PKGDIR/Manifest.java"; fi
find "$GEN" -name R.java -print0 | xargs -0 -r perl -0pi -e 's{/\*.*?\*/}{}gs; s{\n\s*\n}{\n}g'   # drop javadoc: 5x smaller
echo "android-res.sh: $(find "$GEN" -name R.java | wc -l) R classes ($XP), $(du -k "$A/resources.ap_" | cut -f1) KB resources.ap_"

# 5. Robolectric (binary resources) without Gradle
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
