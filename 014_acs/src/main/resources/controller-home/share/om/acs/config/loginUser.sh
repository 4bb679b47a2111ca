#!/bin/bash
# Stand-in for the script that logs a user in with kinit (the account service runs it for users
# of AD): $1 the user, $2 the encrypted password or, when $3 is true, a keytab. Prints OK, or the
# refusal in the form of the KDC's error.
. "$(dirname "$0")/acs-ldap.sh"
if [ "$3" = "true" ]; then
    keys=$(krb_keys keytabkeys "$2" "$1@${REALM}")
else
    keys=$(krb_keys keys "$1@${REALM}" "$2")
fi
expiration=$(ldap_attr "$(principal_dn "$1")" krbPasswordExpiration)
if [ -z "$(principal_keys "$1")" ]; then
    echo "Client not found in Kerberos database (6) - CLIENT_NOT_FOUND"
elif principal_locked "$1"; then
    echo "Client's credentials have been revoked (18) - LOCKED_OUT"
elif [ -n "$expiration" ] && [ "${expiration%Z}" -lt "$(date -u +%Y%m%d%H%M%S)" ]; then
    echo "Password has expired - change password to reset (23) - CLIENT KEY EXPIRED"
elif ! keys_match "$1" "$keys"; then
    echo "Integrity check on decrypted field failed (31) - PREAUTH_FAILED"
else
    echo OK
fi
