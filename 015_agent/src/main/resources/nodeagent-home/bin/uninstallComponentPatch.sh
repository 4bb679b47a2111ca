#!/bin/sh
# Uninstalls a component's patch from one role instance (PATCH_UNINSTALL): uninstallComponentPatch.sh
# <srcWorkspace> <dstWorkspace> <component> <role> <patchDir> <backupDir> <installHome> <patchScript>
# [<patchScriptArgs>]. The patch's own uninstall script runs in the patch pack's workspace, which is
# then removed: the instance goes on from its source workspace.
src="$1"
dst="$2"
script="$8"
args="$9"
[ -n "$src" ] && [ -n "$dst" ] || exit 2
if [ -n "$script" ]; then
    (cd "$dst" 2>/dev/null || cd "$src"; sh "$script" $args) || exit 4
fi
rm -rf "$dst"
