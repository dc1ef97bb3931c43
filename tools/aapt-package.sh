#!/usr/bin/env bash
# Compile app + library resources with Debian's aapt (v1), generate R.java for the app
# package and every library package that has resources, and write Robolectric's
# com/android/tools/test_config.properties (binary-resources mode).
# usage: aapt-package.sh <basedir> <builddir> <framework-res.apk>
# env (from the pom, Gradle's defaultConfig): ANDROID_MIN_SDK ANDROID_TARGET_SDK
#      ANDROID_VERSION_CODE ANDROID_VERSION_NAME  (only used where the manifest lacks them)
set -euo pipefail
BASE=$1; OUT=$2; FW=$3
AAR_DIR=$OUT/aar
SRC_MANIFEST=$BASE/src/main/AndroidManifest.xml
MANIFEST=$OUT/manifest/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
GEN=$OUT/generated-sources/r
AP=$OUT/resources.ap_

# unzip each AAR copied by maven-dependency-plugin:copy into target/aar/<artifactId>/
unpack() { # <dir with *.aar> <dest root>
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    n=$(basename "$f" .aar); d=$2/$n; stamp=$(stat -c %s-%Y "$f")
    if [ "$(cat "$d/.unpacked" 2>/dev/null)" != "$stamp" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      # aapt v1 rejects a format on a re-used framework attr inside declare-styleable
      # (constraintlayout 2.x: <attr format="float" name="android:alpha"/>); aapt2 ignores it.
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
          -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
      fi
      echo "$stamp" > "$d/.unpacked"
    fi
  done
}
unpack "$OUT/aar-files" "$AAR_DIR"
unpack "$OUT/aar-test-files" "$OUT/aar-test"

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

# Library precedence: dependents before their dependencies (first -S wins in aapt v1).
FIRST="material appcompat appcompat-resources constraintlayout"
libs=()
for a in $FIRST; do [ -d "$AAR_DIR/$a" ] && libs+=("$a"); done
for d in $(ls "$AAR_DIR" | sort); do
  case " $FIRST " in *" $d "*) ;; *) libs+=("$d");; esac
done

args=(-S "$RES"); pkgs=(); rtxt=()
for a in "${libs[@]}"; do
  d=$AAR_DIR/$a
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  # an R class is needed for every library whose code uses resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs+=("$p"); rtxt+=("$d/R.txt")
  fi
done
app_pkg=$(grep -o 'package="[^"]*"' "$SRC_MANIFEST" | head -1 | cut -d'"' -f2)

# "Merged" manifest = the app's manifest + what Gradle would inject from build.gradle
# (uses-sdk, versionCode/Name). Robolectric takes targetSdk from this text file (default: minSdk,
# else 23), so it must carry uses-sdk. Library manifests are NOT merged (providers etc.).
mkdir -p "$(dirname "$MANIFEST")"
cp "$SRC_MANIFEST" "$MANIFEST"
MIN=${ANDROID_MIN_SDK:-21}; TGT=${ANDROID_TARGET_SDK:-29}
VC=${ANDROID_VERSION_CODE:-1}; VN=${ANDROID_VERSION_NAME:-1.0}
grep -q '<uses-sdk' "$MANIFEST" || perl -0pi -e \
  "s{(<manifest\\b[^>]*>)}{\$1\n    <uses-sdk android:minSdkVersion=\"$MIN\" android:targetSdkVersion=\"$TGT\"/>}s" "$MANIFEST"
grep -q 'android:versionCode=' "$MANIFEST" || perl -0pi -e \
  "s{<manifest\\b}{<manifest android:versionCode=\"$VC\" android:versionName=\"$VN\"}s" "$MANIFEST"

rm -rf "$GEN"; mkdir -p "$GEN" "$OUT/r-txt"
assets_arg=(); [ -d "$ASSETS" ] && assets_arg=(-A "$ASSETS")
# -0 ttf: keep fonts stored (uncompressed) in the .ap_, as AGP does
aapt package -f -m --auto-add-overlay --no-version-vectors -0 ttf -0 otf \
  -M "$MANIFEST" "${args[@]}" "${assets_arg[@]}" -I "$FW" \
  -J "$GEN" -F "$AP" --output-text-symbols "$OUT/r-txt"

# Library R classes (AGP style): only the symbols each AAR's R.txt declares, final app values.
for i in "${!pkgs[@]}"; do
  p=${pkgs[$i]}; dir=$GEN/${p//.//}; mkdir -p "$dir"
  awk -v pkg="$p" -f "$BASE/tools/lib-r.awk" "$OUT/r-txt/R.txt" "${rtxt[$i]}" > "$dir/R.java"
done

# R classes of libraries that are not in the build but whose R the code reads for the app's own views
for f in "$BASE"/tools/library-r/*.txt; do
  [ -f "$f" ] || continue
  p=$(basename "$f" .txt); dir=$GEN/${p//.//}; mkdir -p "$dir"
  awk -v pkg="$p" -f "$BASE/tools/lib-r.awk" "$OUT/r-txt/R.txt" "$f" > "$dir/R.java"
done

# BuildConfig (AGP generates it); skipped if the sources already have one
BC=$GEN/${app_pkg//.//}/BuildConfig.java
if [ ! -f "$BASE/src/main/java/${app_pkg//.//}/BuildConfig.java" ]; then
  mkdir -p "$(dirname "$BC")"
  cat > "$BC" <<JAVA
package $app_pkg;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$app_pkg";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = $VC;
  public static final String VERSION_NAME = "$VN";
}
JAVA
fi

CFG=$OUT/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$CFG")"
cat > "$CFG" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$AP
android_custom_package=$app_pkg
PROPS
echo "aapt: $AP, R for $app_pkg + ${#pkgs[@]} library packages"
