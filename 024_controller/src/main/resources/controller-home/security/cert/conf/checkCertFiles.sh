#!/bin/sh
# Certificate import (CertificateUtils.checkCertFilesMatch): exits 0 when the private key (*.key,
# not encrypted) in the unpacked folder $1 belongs to its certificate (*.crt), 1 otherwise.
crt=$(openssl x509 -noout -pubkey -in "$1"/*.crt 2>/dev/null) || exit 1
key=$(openssl pkey -pubout -passin pass: -in "$1"/*.key 2>/dev/null) || exit 1
[ -n "$crt" ] && [ "$crt" = "$key" ]
