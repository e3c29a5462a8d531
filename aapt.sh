#!/usr/bin/env bash
# Run by the pom (generate-sources): unpacks every AAR that Maven copied to target/aar, puts its
# classes into target/classes (first on the javac, kotlinc and surefire class paths) and makes R
# and target/resources.ap_ from src/main/res and the AARs' res with Debian's aapt.
# Arguments: <basedir> <target dir> <framework-res.apk>
set -e
base=$1 target=$2 framework=$3
cd "$target/aar"
res="" pkgs=""
for d in */; do
  d=${d%/}
  (cd "$d" && unzip -qo ./*.aar 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml 2>/dev/null || [ $? -eq 11 ])
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$target/classes"; fi
  done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs="$pkgs:$p"; fi
  # The old support library (material-dialogs needs its classes) repeats androidx's resources
  # under the same names: its R takes them from androidx's.
  if [ -d "$d/res" ] && [[ $p != android.support.* ]]; then
    # aapt v1 refuses a format on a redeclared android: attribute (constraintlayout 2.x)
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -E -i \
      -e 's/(<attr [^>]*name="android:[^"]*"[^>]*) format="[^"]*"/\1/g' \
      -e 's/(<attr [^>]*)format="[^"]*" ([^>]*name="android:)/\1\2/g' {} +
    res="$res -S $d/res"
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" -A "$base/src/main/assets" \
  --extra-packages "com.dorletro.shaurmovsky:butterknife:ru.dorletro.timepicker$pkgs" \
  -S "$base/src/main/res" $res
