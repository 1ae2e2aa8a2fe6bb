#!/usr/bin/env bash
# Android resources without the Android Gradle plugin, run by Maven at generate-sources:
# unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into target/classes,
# assets merged, res handed to Debian's aapt 1), makes R.java for the app and the libraries, compiles
# it into target/classes, and writes the test_config.properties that hands Robolectric the manifest
# and the resource apk.
set -euo pipefail
base=$(pwd)
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-res" "$t/assets" "$t/r-gen" "$t/r-classes"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar-res" "$t/assets" "$t/r-gen" "$t/r-classes"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-res/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"; done
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$t/assets/"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 rejects three things in these libraries' res: rewrite the unpacked copies.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" \(name="android:[^"]*"\)#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ "$pkg" != "androidx.cardview" ] && packages+=("$pkg")
  fi
done
rm -rf "$t/classes/META-INF"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$t/assets/"

for aar in "$t"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  dir="$t/aar-res/test-$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d "$t/test-classes"
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$t/assets" -I "$framework" -J "$t/r-gen" -F "$t/resources.ap_" --extra-packages "$extra"
javac --release 8 -nowarn -encoding UTF-8 -d "$t/classes" $(find "$t/r-gen" -name R.java)

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
EOF

# The certificate of the backend stand-in (stubs/): self-signed for every host in stubs/hosts; surefire's argLine
# trusts this file, and the stand-in serves https with it.
if [ "$base/stubs/hosts" -nt "$t/backend.p12" ]; then
  rm -f "$t/backend.p12"
  keytool -genkeypair -storetype PKCS12 -keystore "$t/backend.p12" -storepass backend -alias backend -keyalg RSA \
    -validity 3650 -dname CN=backend -ext "SAN=$(awk '/^[^#]/ {print "dns:" $2}' "$base/stubs/hosts" | paste -sd, -)"
fi
