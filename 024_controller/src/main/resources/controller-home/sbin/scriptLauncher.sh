#!/bin/sh
# The controller's script launcher ($CONTROLLER_HOME/sbin): runs one command line (a single
# argument) or a command with its arguments (its first word unquoted: callers pass "sh " before a
# script), then marks the end of its output for the reader.
if [ $# -eq 1 ]; then sh -c "$1"; else cmd=$1; shift; $cmd "$@"; fi
rc=$?
echo --EOF--
echo --EOF-- >&2
exit $rc
