#!/bin/bash
# Stand-in for the script that tells why a login was refused as expired (kinit with the password
# given): prints 1 when the principal of the user is locked, 2 when it is unknown or the password
# is wrong, 3 when the password is right and expired, 0 when it is right and valid.
. "$(dirname "$0")/acs-ldap.sh"
expiration=$(ldap_attr "$(principal_dn "$1")" krbPasswordExpiration)
if principal_locked "$1"; then
    echo 1
elif ! keys_match "$1" "$(krb_keys keys "$1@${REALM}" "$2")"; then
    echo 2
elif [ -n "$expiration" ] && [ "${expiration%Z}" -lt "$(date -u +%Y%m%d%H%M%S)" ]; then
    echo 3
else
    echo 0
fi
