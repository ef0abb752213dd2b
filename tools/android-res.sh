#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into the class folders, resources patched for aapt v1) and runs
# Debian's aapt over the app's resources and the libraries': R classes and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
X=$T/aar-x
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"

unpack() { # aar, class folder
  local n d
  n=$(basename "$1" .aar); d=$X/$n
  if [ ! -d "$d" ] || [ "$1" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  return 0
}

res=(); pkgs=()
for a in "$T"/aar/*.aar; do
  [ -f "$a" ] || continue
  unpack "$a" "$T/classes"
  d=$X/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
for a in "$T"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  [ -f "$T/aar/$(basename "$a")" ] && continue
  unpack "$a" "$T/test-classes"
done

extra=$(IFS=:; echo "app.comm${pkgs[*]:+:${pkgs[*]}}")
stamp=$T/aapt.stamp
if [ ! -f "$stamp" ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml pom.xml -newer "$stamp" -print -quit)" ]; then
  rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt"
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/aapt" -F "$T/resources.ap_" --custom-package app.im --extra-packages "$extra"
  # aapt's javadoc makes R huge: drop comments
  find "$T/generated-sources/aapt" -name R.java -exec perl -0pi -e 's!/\*.*?\*/!!gs' {} +
  touch "$stamp"
fi

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=app.im
P

# the app's own protocol (com.asim.protobuf.Akeychat)
P=$T/generated-sources/proto
if [ ! -d "$P" ] || [ -n "$(find src/main/proto -newer "$P" -print -quit)" ]; then
  rm -rf "$P"; mkdir -p "$P"
  protoc --java_out="$P" src/main/proto/*.proto
fi

# empty native libraries for System.loadLibrary("pjsua2") / ("openh264") (stubs/native)
N=$T/native
if [ ! -f "$N/libpjsua2.so" ] || [ stubs/native/empty.c -nt "$N/libpjsua2.so" ]; then
  mkdir -p "$N"
  gcc -shared -fPIC -o "$N/libpjsua2.so" stubs/native/empty.c
  cp "$N/libpjsua2.so" "$N/libopenh264.so"
fi
