#!/bin/bash
# Run before Maven: unpacks deps.lock's libraries into target/classes, makes R with aapt.
set -e; shopt -s nullglob
T=target
mkdir -p $T/classes $T/gen
if [ ! -d $T/aar ]; then
  for x in $(<deps.lock); do mvn -q dependency:copy -Dartifact=$x -DoutputDirectory=$T/lib; done
  mkdir $T/aar; for f in $T/lib/*.aar; do unzip -qo $f -d $T/aar/$(basename $f .aar); done
  for f in $T/lib/*.jar $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do unzip -qo $f -d $T/classes; done
  sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' $T/aar/*/res/values*/*.xml
fi
for n in $T/aar/*; do
  [ ! -d $n/res ] || { S+=" -S $n/res"; P+=:$(grep -oP 'package="\K[^"]+' $n/AndroidManifest.xml); }
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $S -J $T/gen -F $T/res.apk --extra-packages ${P#:}
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
