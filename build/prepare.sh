#!/usr/bin/env bash
# Android steps that Maven has no plugin for, run at generate-sources (see pom.xml):
#  1. copies src/main/java to target/main-src, less the files that stay out of the build (build/excluded.txt);
#  2. unpacks each AAR that maven-dependency-plugin copied: classes into target/classes (test-only AARs into
#     target/test-classes), resources kept for aapt;
#  3. runs Debian's aapt on the app's and the libraries' resources: target/resources.ap_ and the R classes,
#     compiled into target/classes;
#  4. writes the config through which Robolectric finds the manifest, assets and resources.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

# 1. sources
rm -rf "$t/main-src" && mkdir -p "$t/main-src"
(cd "$base/src/main/java" && find . -type f | sed 's|^\./||' | grep -vxF -f "$base/build/excluded.txt" \
  | while IFS= read -r f; do mkdir -p "$t/main-src/$(dirname "$f")"; cp "$f" "$t/main-src/$f"; done)

# 2. AARs
rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/classes" "$t/test-classes"
res_dirs=()
packages=()
for aar in "$t"/aar-files/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$t/aar-files/main/$name.aar" ]; then out=$t/classes; else out=$t/test-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # META-INF too: Kotlin finds the libraries' top-level functions (viewModels, asLiveData...) through
    # its *.kotlin_module files
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  # resources: AndroidX and the others; the old support library's stay away from aapt (their attrs clash)
  case "$name" in com.android.support.*|android.arch.*) ;; *)
    if [ -d "$dir/res" ]; then
      # aapt v1 does not read some aapt2-era forms: mend the unpacked copies
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' \
        -e 's|<attr name="(android:[^"]*)" format="[^"]*"|<attr name="\1"|g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -E 's|"@id/|"@+id/|g' {} +
      res_dirs+=(-S "$dir/res")
    fi ;;
  esac
  # R classes only for the packages whose R the library classes read
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
  # (read in the AAR's own classes: they need not live under the package's folder, e.g. lifecycle-runtime)
  if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] \
    && [ "$(unzip -p "$dir/classes.jar" '*.class' 2>/dev/null | grep -caF "${pkg//.//}/R\$" || true)" != 0 ]; then
    packages+=("$pkg")
  fi
done

# 3. aapt: the app's resources first (the first -S wins a clash)
gen=$t/r-gen
rm -rf "$gen" && mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_dirs[@]}" -A "$base/src/main/assets" -I "$framework" \
  -J "$gen" -F "$t/resources.ap_" ${extra:+--extra-packages "$extra"}
# compile R only when it changed (it is large and rarely changes)
sum=$(find "$gen" -name R.java -print0 | sort -z | xargs -0 cat | md5sum | cut -d' ' -f1)
if [ "$(cat "$t/r-classes.md5" 2>/dev/null)" != "$sum" ]; then
  rm -rf "$t/r-classes" && mkdir -p "$t/r-classes"
  find "$gen" -name R.java > "$t/r-sources.txt"
  javac -nowarn -proc:none -encoding UTF-8 -d "$t/r-classes" @"$t/r-sources.txt"
  echo "$sum" > "$t/r-classes.md5"
fi
cp -r "$t/r-classes/." "$t/classes/"

# 4. Robolectric's view of the app
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.gallevia.smsbackup
EOF
