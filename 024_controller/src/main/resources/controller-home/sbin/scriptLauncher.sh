#!/bin/sh
# The controller's script launcher ($CONTROLLER_HOME/sbin): runs one command line (a single
# argument) or a command with its arguments, then marks the end of its output for the reader.
if [ $# -eq 1 ]; then sh -c "$1"; else "$@"; fi
rc=$?
echo --EOF--
echo --EOF-- >&2
exit $rc
