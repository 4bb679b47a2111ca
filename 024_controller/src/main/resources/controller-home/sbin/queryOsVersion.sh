#!/bin/sh
# The OS of this (the OMS) node, which a new node must match: ID and VERSION_ID of os-release.
. /etc/os-release
echo "${ID}${VERSION_ID}"
