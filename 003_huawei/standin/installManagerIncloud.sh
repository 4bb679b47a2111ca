#!/bin/bash
# Stand-in for the manager's om-server/om/inst/cloud/installManagerIncloud.sh (part of the
# manager's installation, which this tree lacks). The manager is already running (the loopback
# manager of the tests); this checks that the install.ini in $1 names both masters and the float
# IP, as the installer needs them.
for key in local_ip1 peer_ip1 ws_float_ip; do
    grep -q "^ *$key=." "$1" || { echo "$key missing in $1" >&2; exit 1; }
done
