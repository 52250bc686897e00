#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources), run from the project root:
# unpacks the AARs Maven copied to target/aars (classes into target/classes; test-only ones into target/test-classes),
# runs Debian's aapt on src/main/res plus every library's res, writes the app's R, one R per library package
# (values taken from the app's R.txt), the resources apk and the test config that Robolectric reads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() { # aar, directory for its classes
  local u=$T/aar/$(basename "$1" .aar)
  if [ ! -d "$u" ]; then
    mkdir -p "$u" && unzip -qo "$1" -d "$u"
    for j in "$u"/classes.jar "$u"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' module-info.class -d "$2"; done
  fi
  echo "$u"
}

res=(-S src/main/res)
libs=()
for a in $(find $T/aars -name '*.aar' | sort); do
  u=$(unpack "$a" $T/classes)
  [ -d "$u/res" ] && res+=(-S "$u/res")
  libs+=("$u")
done
[ -d $T/test-aars ] && for a in $(find $T/test-aars -name '*.aar'); do unpack "$a" $T/test-classes >/dev/null; done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
     -I $FRAMEWORK -J $T/generated-sources/r --output-text-symbols $T -F $T/resources.ap_ > $T/aapt.log 2>&1; then
  cat $T/aapt.log; exit 1
fi
# the project keeps its own copy of the generated Manifest class
rm -f $T/generated-sources/r/com/dorlatra/stocktracker/Manifest.java

# R of each library package, with the app's values (androidx.viewpager keeps the project's own R.java)
for u in "${libs[@]}"; do
  [ -f "$u/R.txt" ] && [ -s "$u/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$u/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case "$pkg" in ""|com.dorlatra.stocktracker|androidx.viewpager) continue;; esac
  out=$T/generated-sources/r/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    NR == FNR { key = $2 " " $3; app[key] = $0; next }
    { key = $2 " " $3; if (!(key in app) || (key in seen)) next; seen[key] = 1
      if (!($2 in types)) { types[$2] = 1; order[++n] = $2 }
      body[$2] = body[$2] line(app[key]) }
    function line(l,   f, v) {
      split(l, f, " "); v = l; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
      if (f[1] == "int[]") return "    public static final int[] " f[3] " = " v ";\n"
      return "    public static final int " f[3] " = " v ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}" }' $T/R.txt "$u/R.txt" > "$out"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dorlatra.stocktracker
PROPS
