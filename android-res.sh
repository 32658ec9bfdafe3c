#!/usr/bin/env bash
# Run by Maven (generate-sources), after maven-dependency-plugin copied the AARs to target/aars.
# 1. every AAR's classes.jar (and libs/*.jar) is unzipped into target/classes, so compile and surefire see it;
# 2. aapt2 links the AARs' res/ and src/main/res into target/resources.ap_, giving the ids in public.xml;
# 3. R classes for the library packages are generated and compiled into target/classes;
# 4. Robolectric is pointed at manifest + resource apk by com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk   # API 29, from Debian's android-framework-res
command -v aapt2 >/dev/null && [ -f $FW ] || { echo "run install-deps.sh first (aapt2, framework-res.apk)" >&2; exit 1; }
if [ ! -f $B/aar/.done ] || [ -n "$(find $B/aars -newer $B/aar/.done)" ]; then   # unzip only when the AARs changed
  rm -rf $B/aar && mkdir -p $B/aar $B/classes
  for f in $B/aars/*.aar; do
    d=$B/aar/$(basename $f .aar)
    unzip -qo $f -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $B/classes; done
  done
  touch $B/aar/.done
fi
rm -rf $B/flat $B/r-gen && mkdir -p $B/flat $B/r-gen $B/test-classes/com/android/tools
pkgs=
for d in $B/aar/*/; do
  if [ -d $d/res ] && [ -n "$(find $d/res -type f)" ]; then aapt2 compile --dir $d/res -o $B/flat/lib-$(basename $d).zip; fi
  if [ -s $d/R.txt ]; then pkgs=$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2); fi
done
# framework-res.apk is API 29; androidx.core declares android:attr/lStar (API 31): a second -I apk supplies it with its real id.
mkdir -p $B/fw/res/values
echo '<manifest package="android"/>' > $B/fw/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x0101055c"/></resources>' > $B/fw/res/values/a.xml
aapt2 compile --dir $B/fw/res -o $B/fw/fw.zip && aapt2 link -x -o $B/fw/fw.apk --manifest $B/fw/AndroidManifest.xml $B/fw/fw.zip
aapt2 compile --dir src/main/res -o $B/flat/app.zip
overlays=(); for z in $B/flat/lib-*.zip; do overlays+=(-R $z); done
aapt2 link -o $B/resources.ap_ -I $FW -I $B/fw/fw.apk --manifest src/main/AndroidManifest.xml \
  --java $B/r-gen --extra-packages ${pkgs#:} --auto-add-overlay "${overlays[@]}" -R $B/flat/app.zip
# R classes are checked in (the app's, coil3.core's, two empty ones), each in its package's folder:
# every id that aapt2 gave for a name in a checked-in R must be the checked-in id; the generated
# copy of each checked-in R class is dropped.
app=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
ids() { awk '/static final class/{c=$5} /static (final )?int [A-Za-z0-9_]+ *= *0x/{sub(/.*static (final )?int /,""); gsub(/[ ;]/,""); print c"."$0}' "$1" | LC_ALL=C sort -t= -k1,1; }
for r in $(find src/main/java stubs/java -name R.java 2>/dev/null); do
  pkg=$(sed -n 's/^package \([A-Za-z0-9_.]*\);.*/\1/p' $r | head -1)
  gen=$B/r-gen/${pkg//.//}/R.java
  [ -f $gen ] || continue
  bad=$(LC_ALL=C join -t= <(ids $r) <(ids $gen) | awk -F= '$2 != $3')
  [ -z "$bad" ] || { echo "aapt2 gave other ids than the checked-in $r:" $bad >&2; exit 1; }
  rm $gen
done
javac -nowarn -d $B/classes $(find $B/r-gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  $PWD/src/main/AndroidManifest.xml $B/resources.ap_ $app > $B/test-classes/com/android/tools/test_config.properties
