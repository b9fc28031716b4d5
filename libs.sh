#!/bin/bash
# Build helper, run by Maven before it compiles. Maven can't resolve the AndroidX POMs transitively,
# so the libraries listed after `exit` (scope, type, group, version, artifacts) are fetched flat through
# a throwaway POM. Their classes are unpacked into target/classes (tests' into target/test-classes),
# each AAR gets its R class from its R.txt, and aapt packages the manifest for Robolectric.
set -e
cd "$(dirname "$0")"
rm -rf target && mkdir -p target/aar
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>libs</artifactId><version>1</version><dependencies>'
  sed '1,/^exit$/d' "$0" | while read -r s t g v a; do for a in $a; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><scope>$s</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done; done
  echo '</dependencies></project>'
} > target/libs.xml
mvn -q -B -f target/libs.xml dependency:copy-dependencies -Dmdep.useSubDirectoryPerScope=true -DoutputDirectory=dependency
for f in target/dependency/*/*; do
  o=target/classes; [[ $f == */test/* ]] && o=target/test-classes
  if [[ $f == *.aar ]]; then d=target/aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"; f=$d/classes.jar; fi
  unzip -qo "$f" -d $o
done
rm -f target/classes/module-info.class
awk '
function end() { if (out) { print (type ? "}\n}" : "}") > out; close(out) } }
FNR == 1 {
  end()
  d = FILENAME; sub(/R.txt$/, "AndroidManifest.xml", d)
  while ((getline l < d) > 0) if (match(l, /package="[^"]+"/)) p = substr(l, RSTART + 9, RLENGTH - 10)
  close(d); f = p; gsub(/\./, "/", f); type = ""; out = ""
  if ((getline l < ("src/main/java/" f "/R.java")) > 0) nextfile
  system("mkdir -p target/r/" f); out = "target/r/" f "/R.java"
  print "package " p ";\npublic final class R {" > out
}
$2 != type { if (type) print "}" > out; type = $2; print "public static final class " type " {" > out }
$1 == "int[]" { $1 = $2 = ""; sub(/^ +/, ""); sub(/ /, " = "); print "public static int[] " $0 ";" > out; next }
$2 == "styleable" { print "public static int " $3 " = " $4 ";" > out; next }
{ k = $2 "/" $3; if (!(k in id)) id[k] = 2130706432 + ++n; print "public static int " $3 " = " id[k] ";" > out }
END { end() }
' target/aar/*/R.txt
javac -nowarn -d target/classes $(find target/r -name R.java)
aapt package -f -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk
exit
compile jar org.jetbrains.kotlin 2.1.20 kotlin-stdlib
compile jar org.jetbrains.kotlinx 1.8.1 kotlinx-coroutines-core-jvm kotlinx-coroutines-android kotlinx-serialization-core-jvm kotlinx-serialization-json-jvm
compile jar com.squareup.retrofit2 3.0.0 retrofit converter-kotlinx-serialization
compile jar com.squareup.okhttp3 4.12.0 okhttp
compile jar com.squareup.okio 3.9.0 okio-jvm
compile aar androidx.compose.ui 1.7.6 ui-android ui-geometry-android ui-graphics-android ui-text-android ui-unit-android ui-util-android
compile aar androidx.compose.runtime 1.7.6 runtime-android runtime-saveable-android
compile aar androidx.compose.foundation 1.7.6 foundation-android foundation-layout-android
compile aar androidx.compose.animation 1.7.6 animation-android animation-core-android
compile aar androidx.compose.material 1.7.6 material-ripple-android
compile aar androidx.compose.material3 1.3.1 material3-android
compile aar androidx.activity 1.9.3 activity activity-compose
compile aar androidx.core 1.13.1 core core-ktx
compile aar androidx.savedstate 1.2.1 savedstate
compile jar androidx.lifecycle 2.8.3 lifecycle-common-jvm
compile aar androidx.lifecycle 2.8.3 lifecycle-runtime-android lifecycle-runtime-compose-android lifecycle-viewmodel-android lifecycle-viewmodel-savedstate
compile aar androidx.lifecycle 2.6.2 lifecycle-viewmodel-compose
compile aar androidx.navigation 2.7.7 navigation-common navigation-runtime navigation-compose
compile aar androidx.hilt 1.2.0 hilt-navigation hilt-navigation-compose
compile aar com.google.dagger 2.56.2 hilt-android
compile jar com.google.dagger 2.56.2 hilt-core dagger
compile jar javax.inject 1 javax.inject
compile jar jakarta.inject 2.0.1 jakarta.inject-api
compile aar androidx.fragment 1.5.1 fragment
compile aar io.coil-kt 2.7.0 coil coil-base coil-compose coil-compose-base
compile aar com.google.accompanist 0.32.0 accompanist-drawablepainter
compile jar androidx.collection 1.4.4 collection-jvm
compile jar androidx.annotation 1.8.1 annotation-jvm
compile jar androidx.arch.core 2.2.0 core-common
compile aar androidx.arch.core 2.2.0 core-runtime
compile aar androidx.customview 1.0.0 customview-poolingcontainer
compile aar androidx.emoji2 1.3.0 emoji2
compile aar androidx.tracing 1.2.0 tracing
test aar androidx.compose.ui 1.7.6 ui-test-android ui-test-junit4-android
test aar androidx.test 1.6.1 core
test aar androidx.test 1.7.1 monitor
test aar androidx.test.ext 1.2.1 junit
test aar androidx.test.espresso 3.5.1 espresso-core espresso-idling-resource
test jar org.hamcrest 1.3 hamcrest-library
test jar org.jetbrains.kotlinx 1.8.1 kotlinx-coroutines-test-jvm
