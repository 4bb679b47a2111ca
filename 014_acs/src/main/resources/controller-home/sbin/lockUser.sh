#!/bin/bash
# Stand-in for the script that locks the Kerberos principal of a user: sets its failure count to
# the maximum failures of the default policy (at least the count given), so checkuser.sh sees it
# locked.
. "$(dirname "$0")/../share/om/acs/config/acs-ldap.sh"
max=$(ldap_search -b "cn=default,cn=${REALM},cn=krbcontainer,dc=hadoop,dc=com" -s base krbPwdMaxFailure 2>/dev/null | sed -n 's/^krbPwdMaxFailure: //p')
count=${2:-1}
[ -n "$max" ] && [ "$max" -gt "$count" ] && count=$max
ldap_modify >/dev/null <<LDIF && echo "Principal \"$1@${REALM}\" has been successfully locked."
dn: $(principal_dn "$1")
changetype: modify
replace: krbLoginFailedCount
krbLoginFailedCount: $count
LDIF
