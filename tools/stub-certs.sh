#!/usr/bin/env bash
# Makes the stub servers' self-signed certificate for every host in stubs/hosts (target/stubs/keystore.p12),
# a trust store holding it (target/stubs/truststore.p12), and one hosts file per test fork N mapping the
# host names to 127.0.<net>.N, where that fork's stub servers listen.
# usage: stub-certs.sh <basedir> <builddir> <net>
set -euo pipefail
BASE=$1; OUT=$2/stubs; NET=$3
if [ ! -f "$OUT/truststore.p12" ] || [ "$BASE/stubs/hosts" -nt "$OUT/truststore.p12" ]; then
  rm -rf "$OUT"; mkdir -p "$OUT"
  san=$(grep -v '^#' "$BASE/stubs/hosts" | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
  keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs -ext "SAN=$san" \
    -keystore "$OUT/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stubs -keystore "$OUT/keystore.p12" -storepass changeit -file "$OUT/stubs.crt"
  keytool -importcert -noprompt -alias stubs -file "$OUT/stubs.crt" -keystore "$OUT/truststore.p12" \
    -storetype PKCS12 -storepass changeit
fi
for n in 1 2 3 4; do
  sed "s/^127\.0\.0\.1 /127.0.$NET.$n /" "$BASE/stubs/hosts" > "$OUT/hosts-$n"
done
