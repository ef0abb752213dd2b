#!/bin/bash
# The backend stand-in's TLS certificate (for 127.0.0.1), made once per build folder:
# target/tls/standin.p12 holds its key (the stand-in serves https:// with it), target/tls/trust.p12 only
# the certificate, which the test JVM is told to trust (javax.net.ssl.trustStore in pom.xml's argLine).
set -e
dir="${1:-target}/tls"
[ -f "$dir/standin.p12" ] && [ -f "$dir/trust.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/standin.p12" "$dir/trust.p12" "$dir/standin.cer"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 \
  -ext san=ip:127.0.0.1,dns:localhost -keystore "$dir/standin.p12" -storetype PKCS12 \
  -storepass standin -keypass standin >/dev/null 2>&1
keytool -exportcert -alias standin -keystore "$dir/standin.p12" -storepass standin -file "$dir/standin.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias standin -file "$dir/standin.cer" -keystore "$dir/trust.p12" \
  -storetype PKCS12 -storepass standin >/dev/null 2>&1
