#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric; arguments go to Maven.
set -e
cd "$(dirname "$0")"
dpkg -s aapt android-framework-res ivy >/dev/null 2>&1 || { apt-get update -q; apt-get install -yq aapt android-framework-res ivy; }
A=target/aar C=target/libs
if [ ! -f target/aars.jar ]; then
  rm -rf $A $C; mkdir -p $A $C
  java -jar /usr/share/java/ivy.jar -ivy ivy.xml -cachepath target/cp.txt
  for f in $(tr : ' ' < target/cp.txt); do
    case $f in
      *.aar) d=$A/$(basename $f .aar); unzip -qo $f -d $d; [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $C;;
      *) unzip -qo $f -d $C;;
    esac
  done
  sed -i -e 's/<id name=/<item type="id" name=/' -e 's/"android:lStar"/"android_lStar" format="float"/' $A/*/res/values/*.xml
fi
S=; P=
for d in $A/*/; do
  [ ! -d $d/res ] || S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
rm -rf target/gen; mkdir target/gen
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $S --extra-packages ${P#:} -J target/gen -F target/app.ap_
rm target/gen/com/zallalin/app/R.java
javac -d $C $(find target/gen -name R.java)
jar cf target/aars.jar -C $C .
mvn -B -ntp test "$@"
