#!/bin/sh
# Stand-in for the node agent's $NODE_AGENT_HOME/bin/log_collect.sh (part of the node agent's
# installation, which this tree lacks). Packs the log files named in $1 (comma-separated; NA for
# none) that changed in the $3 minutes up to $2 (epoch milliseconds) into
# $4/<host name>_<$2>.tar.gz; the folder $4 stands in for the OBS path of the collected logs.
files=$(echo "$1" | tr ',' ' ')
[ "$1" = NA ] && files=
end=$(($2 / 1000))
start=$((end - $3 * 60))
mkdir -p "$4" || exit 1
picked=$(for f in $files; do find "$f" -maxdepth 0 -newermt "@$start" ! -newermt "@$end" 2>/dev/null; done)
tar -czf "$4/$(hostname)_$2.tar.gz" -T /dev/null $picked
