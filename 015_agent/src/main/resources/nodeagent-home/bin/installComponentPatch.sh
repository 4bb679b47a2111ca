#!/bin/sh
# Installs a component's patch for one role instance (PATCH_INSTALL): installComponentPatch.sh <srcWorkspace>
# <dstWorkspace> <component> <role> <patchDir> <backupDir> <installHome> <patchScript> [<patchScriptArgs>].
# The patch pack's workspace starts as a copy of the instance's current one; the patch's own install
# script then runs in it with its arguments.
src="$1"
dst="$2"
script="$8"
args="$9"
[ -n "$src" ] && [ -n "$dst" ] || exit 2
mkdir -p "$dst" && cp -rp "$src/." "$dst/" || exit 3
[ -n "$script" ] || exit 0
cd "$dst" && sh "$script" $args
