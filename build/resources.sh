#!/usr/bin/env bash
# Android resources without the Android Gradle plugin: each unpacked AAR's classes go onto the
# class path (target/classes), the app's res/ and each AAR's res/ go through Debian's aapt, which
# writes R for the app and for every library package, plus the resource package Robolectric reads.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=(-S "$root/src/main/res")
packages=()
if [ -d "$root/stubs/res" ]; then  # the stand-in wearable UI library's attributes
  res_args+=(-S "$root/stubs/res"); packages+=(android.support.wearable)
fi
tr ':' '\n' < "$target/aars.txt" | while read -r file; do
  dir="$target/aars/$(basename "$(dirname "$(dirname "$(dirname "$file")")")")-$(basename "$file" .aar)"
  [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
done
for aar in "$target"/aars/*/; do
  if [ -f "$aar/classes.jar" ]; then unzip -qqo "$aar/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
  if [ -d "$aar/res" ] && [ -s "$aar/R.txt" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=bribevan.android.weardialer.app
PROPS
# The local stand-ins for the servers the code names (stubs/host/host/Servers.java): a JVM hosts
# file that points their host names at this machine, and a certificate for the HTTPS one that the
# test JVM trusts. Each checkout gets its own loopback address, so runs in two checkouts at once
# do not share (or fight over) ports 443 and 80.
sum=$(printf %s "$root" | cksum | cut -d' ' -f1)
printf '127.0.0.1 localhost\n127.0.%d.%d drive.google.com logs-01.loggly.com\n' $((sum % 250 + 1)) $((sum / 250 % 250 + 1)) > "$target/hosts"
if [ ! -f "$target/stubs.jks" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=drive.google.com \
    -ext SAN=dns:drive.google.com,dns:logs-01.loggly.com -keystore "$target/stubs.jks" \
    -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
fi
