#!/usr/bin/env bash
# Remakes the server stand-in's key (server.p12) and the trust store that holds its self-signed certificate
# (truststore.p12), for every host name in the hosts file beside this script. Password: changeit.
set -euo pipefail
cd "$(dirname "$0")"
san=$(grep -v '^#' hosts | awk '{print "dns:" $2}' | paste -sd, -)
rm -f server.p12 truststore.p12 server.crt
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=backend.example" \
  -ext "SAN=$san,ip:127.0.0.1" -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore server.p12 -storepass changeit -file server.crt -rfc
keytool -importcert -noprompt -alias server -file server.crt -keystore truststore.p12 -storetype PKCS12 \
  -storepass changeit
