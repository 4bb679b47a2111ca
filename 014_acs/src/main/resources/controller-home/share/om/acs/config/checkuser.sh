#!/bin/bash
# Stand-in for the script that tells whether the Kerberos principal of a user is locked: prints 1
# when its krbLoginFailedCount reached the maximum failures of its policy, else 0.
. "$(dirname "$0")/acs-ldap.sh"
count=$(ldap_search -b "$(principal_dn "$1")" -s base krbLoginFailedCount 2>/dev/null | sed -n 's/^krbLoginFailedCount: //p')
max=$(ldap_search -b "cn=default,cn=${REALM},cn=krbcontainer,dc=hadoop,dc=com" -s base krbPwdMaxFailure 2>/dev/null | sed -n 's/^krbPwdMaxFailure: //p')
if [ -n "$count" ] && [ -n "$max" ] && [ "$max" -gt 0 ] && [ "$count" -ge "$max" ]; then
    echo 1
else
    echo 0
fi
