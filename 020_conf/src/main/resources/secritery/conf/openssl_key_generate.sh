#!/bin/bash
# Writes an RSA private key (PEM) for the agent's certificate configurers
# (OpensslKeyFileConfigurer), installed as $NODE_AGENT_HOME/secritery/conf/openssl_key_generate.sh.
# Usage: openssl_key_generate.sh <key file> <pass phrase> <aes256: true|false>
set -e
out="$1"
export KEY_PASS="$2"
aes256="$3"
if [ -z "$out" ] || [ -z "$KEY_PASS" ]; then
    echo "usage: $0 <key file> <pass phrase> <aes256>" >&2
    exit 1
fi
mkdir -p "$(dirname "$out")"
if [ "$aes256" = "true" ]; then
    openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:2048 -aes256 -pass env:KEY_PASS -out "$out"
else
    openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:2048 -out "$out"
fi
chmod 600 "$out"
