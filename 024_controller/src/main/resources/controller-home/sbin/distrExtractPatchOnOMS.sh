#!/bin/sh
# Puts a registered patch package's new patches on the OMS (PatchImpl, on registering):
#   distrExtractPatchOnOMS.sh ACTIVE_OMS_IP single|double [STANDBY_OMS_IP] PATCH_PACKAGE_DIR PATCH...
# Each patch folder (extracted beside its archive) is copied to $BIGDATA_HOME/patch, where the
# controller reads the patches' patch.xml and the nodes run their scripts from.
shift
[ "$1" = double ] && shift
shift
dir=$1
shift
mkdir -p "$BIGDATA_HOME/patch" || exit 1
for patch in "$@"; do
    rm -rf "$BIGDATA_HOME/patch/$patch" && cp -r "$dir/$patch" "$BIGDATA_HOME/patch/" || exit 1
done
