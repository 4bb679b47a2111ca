#!/bin/sh
# Certificate import (CertFileDistribution): the OM server certificate for the OM address $1
# (server.crt, server.key) in ../subcert/certFile, signed by the imported root CA pair
# (../root/ca.crt and ca.key, the key not encrypted, as checkCertFiles.sh reads it).
[ -n "$1" ] || exit 1
cert=$(cd "$(dirname "$0")/.." && pwd) || exit 1
out=$cert/subcert/certFile
tmp=$(mktemp -d) || exit 1
trap 'rm -rf "$tmp"' EXIT
case $1 in *[!0-9a-fA-F.:]*) san=DNS:$1 ;; *) san=IP:$1 ;; esac
echo "subjectAltName=$san" > "$tmp/ext"
mkdir -p "$out" &&
openssl req -new -newkey rsa:2048 -nodes -subj "/CN=$1" -keyout "$tmp/server.key" -out "$tmp/server.csr" &&
openssl x509 -req -in "$tmp/server.csr" -CA "$cert/root/ca.crt" -CAkey "$cert/root/ca.key" -passin pass: \
    -CAcreateserial -CAserial "$tmp/ca.srl" -days 3650 -sha256 -extfile "$tmp/ext" -out "$tmp/server.crt" &&
chmod 600 "$tmp/server.key" && mv "$tmp/server.key" "$tmp/server.crt" "$out/"
