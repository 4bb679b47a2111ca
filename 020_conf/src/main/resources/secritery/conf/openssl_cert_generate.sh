#!/bin/bash
# Writes a self-signed X.509 certificate (PEM) for a private key, for the agent's certificate
# configurers (OpensslCertFileConfigurer), installed as
# $NODE_AGENT_HOME/secritery/conf/openssl_cert_generate.sh.
# Usage: openssl_cert_generate.sh <key file> <key pass phrase> <cert file> <subject> <days>
set -e
key="$1"
export KEY_PASS="$2"
out="$3"
subj="$4"
days="$5"
if [ -z "$key" ] || [ -z "$out" ] || [ -z "$subj" ] || [ -z "$days" ]; then
    echo "usage: $0 <key file> <pass phrase> <cert file> <subject> <days>" >&2
    exit 1
fi
mkdir -p "$(dirname "$out")"
openssl req -new -x509 -sha256 -key "$key" -passin env:KEY_PASS -subj "$subj" -days "$days" -out "$out"
