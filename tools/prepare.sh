#!/bin/bash
set -e
T=${1:-target}
mkdir -p $T/classes $T/generated-sources/r
S_ARGS=""; PKGS=""
for aar in $T/aar/*.aar; do
  n=$(basename $aar .aar); d=$T/aar/$n; rm -rf $d; mkdir -p $d; (cd $d && unzip -q -o ../$n.aar)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -q -o ../aar/$n/classes.jar -x 'META-INF/*' 2>/dev/null || true)
  [ -d $d/res ] && find $d/res -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  [ -d $d/res ] && find $d/res -name "*.xml" -path "*values*" -exec sed -i -e "/android:lStar/d" -E -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  for j in $d/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && unzip -q -o ../aar/$n/libs/$(basename $j) -x 'META-INF/*'); done
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S_ARGS="$S_ARGS -S $d/res"; fi
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2); PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S_ARGS \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_
# android:lStar (stripped above: the framework res here is older) is still read by androidx.core's colour-state-list
# inflater; its styleable index is made the same as the library's own lStar.
grep -rl 'int ColorStateListItem_lStar = ' $T/generated-sources/r | xargs -r sed -i -E \
  's#(public static final int ColorStateListItem_lStar = ([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar = \2;#'
