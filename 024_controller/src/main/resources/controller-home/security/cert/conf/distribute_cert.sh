#!/bin/sh
# Certificate import (CertFileDistribution): what the nodes get (DISTRIBUTE_CERT_FILE of nodesetup.xml
# copies ../subcert/distribute into the agent's security/cert/subcert/certFile): the root CA
# certificate, the OM server certificate and key of generate_cert.sh, and the agents' password file
# (password.file, which SSLPasswordUtils reads on a node) holding the controller's password.property
# value as it is, encrypted by the crypter.
cert=$(cd "$(dirname "$0")/.." && pwd) || exit 1
from=$cert/subcert/certFile
to=$cert/subcert/distribute
grep -q '^password=..*' "$from/password.property" || exit 1
rm -rf "$to" && mkdir -p "$to" && chmod 700 "$to" &&
cp "$cert/root/ca.crt" "$from/server.crt" "$from/server.key" "$to/" &&
grep '^password=' "$from/password.property" > "$to/password.file" && chmod 600 "$to/password.file" "$to/server.key"
