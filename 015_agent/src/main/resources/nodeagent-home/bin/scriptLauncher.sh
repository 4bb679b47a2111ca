#!/bin/sh
# The agent's script launcher: runs one command line (a single argument) or a command with its
# arguments, then marks the end of its output.
if [ $# -eq 1 ]; then sh -c "$1"; else "$@"; fi
rc=$?
echo --EOF--
echo --EOF-- >&2
exit $rc
