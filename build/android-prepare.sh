#!/bin/bash
# Unpacks AARs copied by maven-dependency-plugin: classes.jar (+ libs/*.jar) -> target/aar-classes
# (test-only AARs -> target/aar-test-classes); aapt2 compiles app + AAR res and links them with the
# R pieces' values pinned (--stable-ids); writes R.java for the app, its second R package and every
# AAR package, target/resources.ap_, Robolectric's test_config.properties, and target/src-main
# (src/main/java without the R pieces, which clash with the generated R).
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}" "${FRAMEWORK_RES:?}"; EXTRA_R_PACKAGES=${EXTRA_R_PACKAGES:-}
U="$TARGET/aar-unpacked"; GEN="$TARGET/generated-sources/r"; C="$TARGET/res-compiled"; SRC="$TARGET/src-main"
rm -rf "$U" "$GEN" "$C" "$SRC" "$TARGET/aar-classes" "$TARGET/aar-test-classes"
mkdir -p "$U" "$GEN" "$C" "$TARGET/aar-classes" "$TARGET/aar-test-classes" "$TARGET/test-classes"
# 1. source tree for kotlinc/javac: symlinks to src/main/java minus the R pieces (R.java, R$*.java)
cp -rs "$BASEDIR/src/main/java" "$SRC"
mapfile -t PIECES < <(cd "$BASEDIR/src/main/java" && find . -name 'R.java' -o -name 'R$*.java' | sort)
for p in "${PIECES[@]}"; do rm "$SRC/$p"; done
# 2. pinned ids from the pieces
(cd "$BASEDIR/src/main/java" && perl "$BASEDIR/build/stable-ids.pl" "$APP_PACKAGE" "${PIECES[@]}") > "$TARGET/stable-ids.txt"
# 3. AARs
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
LIBS=(); PKGS=()
for aar in "$TARGET"/aar/all/*.aar; do
  name=$(basename "$aar" .aar); d="$U/$name"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$TARGET/aar/main/$name.aar" ]; then out="$TARGET/aar-classes"; else out="$TARGET/aar-test-classes"; fi
  # keep META-INF: *.kotlin_module files there let Kotlin see top-level/extension functions
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi; done
  [ "$out" = "$TARGET/aar-classes" ] || continue
  if [ -s "$d/R.txt" ]; then PKGS+=("$(pkg_of "$d/AndroidManifest.xml")"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$C/$name.zip"; LIBS+=("$C/$name.zip")
  fi
done
aapt2 compile --dir "$BASEDIR/src/main/res" -o "$C/app.zip"
# first library = base input; the other libraries, then the app, are overlays (later wins)
OVERLAYS=(); for z in "${LIBS[@]:1}" "$C/app.zip"; do OVERLAYS+=(-R "$z"); done
EXTRA=$(IFS=:; echo "${EXTRA_R_PACKAGES:+$EXTRA_R_PACKAGES:}${PKGS[*]}")
# the app's assets (src/main/assets) go into the resource APK, where the app reads them
ASSETS=(); [ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")
set -x
aapt2 link -I "$FRAMEWORK_RES" "${ASSETS[@]}" --manifest "$BASEDIR/src/main/AndroidManifest.xml" --auto-add-overlay \
  --stable-ids "$TARGET/stable-ids.txt" --java "$GEN" --extra-packages "$EXTRA" \
  -o "$TARGET/resources.ap_" "${LIBS[0]}" "${OVERLAYS[@]}"
set +x
# every resource the pieces name must keep its value (fails the build on a moved or shared id)
aapt2 dump resources "$TARGET/resources.ap_" > "$TARGET/resources-dump.txt"
perl "$BASEDIR/build/check-ids.pl" "$TARGET/stable-ids.txt" "$TARGET/resources-dump.txt"
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
P
echo "android-prepare: ${#PIECES[@]} R pieces -> $(wc -l < "$TARGET/stable-ids.txt") stable ids; ${#PKGS[@]} library R packages, ${#LIBS[@]} library res dirs"
