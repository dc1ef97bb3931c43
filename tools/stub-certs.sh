#!/usr/bin/env bash
# Makes the stub servers' self-signed certificate for every host in stubs/hosts (target/stubs/keystore.p12)
# and a trust store holding it (target/stubs/truststore.p12). usage: stub-certs.sh <basedir> <builddir>
set -euo pipefail
BASE=$1; OUT=$2/stubs
[ -f "$OUT/truststore.p12" ] && [ "$OUT/truststore.p12" -nt "$BASE/stubs/hosts" ] && exit 0
rm -rf "$OUT"; mkdir -p "$OUT"
san=$(grep -v '^#' "$BASE/stubs/hosts" | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs -ext "SAN=$san" \
  -keystore "$OUT/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stubs -keystore "$OUT/keystore.p12" -storepass changeit -file "$OUT/stubs.crt"
keytool -importcert -noprompt -alias stubs -file "$OUT/stubs.crt" -keystore "$OUT/truststore.p12" \
  -storetype PKCS12 -storepass changeit
