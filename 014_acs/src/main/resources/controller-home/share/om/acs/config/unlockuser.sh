#!/bin/bash
# Stand-in for the script that unlocks the Kerberos principal of a user: clears its failure count.
. "$(dirname "$0")/acs-ldap.sh"
[ "$1" = "--userName" ] && user=$2
ldap_modify <<LDIF
dn: $(principal_dn "$user")
changetype: modify
replace: krbLoginFailedCount
krbLoginFailedCount: 0
LDIF
