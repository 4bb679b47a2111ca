#!/bin/sh
# Prints this node's operating system name and version, e.g. "debian 12".
if [ -r /etc/os-release ]; then
    . /etc/os-release
    echo "${ID} ${VERSION_ID}"
else
    uname -sr
fi
