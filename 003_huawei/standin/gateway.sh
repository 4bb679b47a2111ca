#!/bin/sh
# Stand-in for the Knox gateway's bin/gateway.sh (Knox is not installed here): "start" and "stop"
# set the gateway's state in the file gateway.state beside bin/.
state="$(dirname "$0")/../gateway.state"
case "$1" in
    start|stop) echo "$1" > "$state" ;;
    *) echo "usage: gateway.sh start|stop" >&2; exit 1 ;;
esac
