#!/bin/sh
# Copies a file or folder from the OMS node to this node: synchronizePath.sh <omsIp> <srcPath> <dstPath>.
# A local OMS (this host) is copied directly; another is copied over scp.
oms_ip="$1"
src="$2"
dst="$3"
[ -n "$oms_ip" ] && [ -n "$src" ] && [ -n "$dst" ] || exit 2
mkdir -p "$(dirname "$dst")" || exit 3
if [ "$oms_ip" = "127.0.0.1" ] || hostname -I 2>/dev/null | tr ' ' '\n' | grep -qx "$oms_ip"; then
    cp -rp "$src" "$dst"
else
    scp -rpq "$oms_ip:$src" "$dst"
fi
