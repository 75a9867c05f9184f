#!/usr/bin/env bash
# Puts the unpacked AARs' classes where javac and the tests find them, makes R with aapt and packs the
# resource apk that Robolectric reads; makes the stub server's certificate.
set -euo pipefail
out=$1 framework=$2 stub_ip=${3:-127.0.0.1}
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$out/aars

for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir" && touch "$dir"
    # aapt reads an id only in its <item type="id"> form
    find "$dir" -path '*/res/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
  fi
done
# (the output folder is on javac's class path; a system-scoped jar would be resolved before it exists)
stamp=$out/classes/.aar-classes
if [ ! -f "$stamp" ] || [ -n "$(find "$aars" -mindepth 1 -maxdepth 1 -type d -newer "$stamp" | head -1)" ]; then
  mkdir -p "$out/classes"
  for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out/classes" && unzip -qo "$jar" -x 'META-INF/*')
  done
  touch "$stamp"
fi

res=() packages=()
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
mkdir -p "$out/generated-sources/r" "$out/test-config/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.tcc.android.torinogranata
PROPS

sed "s/^127\.0\.0\.1/$stub_ip/" "$root/stubs/hosts" > "$out/hosts"
if [ ! -f "$out/stub-truststore.p12" ]; then
  san=$(sed -n 's/^127\.0\.0\.1[[:space:]]\+//p' "$root/stubs/hosts" | tr ' ' '\n' | grep . | sed 's/^/dns:/' | paste -sd,)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "san=$san,ip:127.0.0.1" -storetype PKCS12 -keystore "$out/stub-keystore.p12" \
    -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore "$out/stub-keystore.p12" -storepass changeit -file "$out/stub.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file "$out/stub.crt" -storetype PKCS12 \
    -keystore "$out/stub-truststore.p12" -storepass changeit >/dev/null 2>&1
fi
