#!/bin/bash
# Stand-in for the script that adds the Kerberos principal of a new user (kadmin addprinc on the
# LDAP back end): writes the principal entry (the policy of its user type, the keys of its
# password, the expiry that makes the first login of a human user change the password) and the
# user's data into the description of the user's People entry, in the "[name:"value"]" form the
# account service reads.
. "$(dirname "$0")/acs-ldap.sh"
while [ $# -gt 0 ]; do
    case "$1" in
        --userName) userName=$2 ;;
        --userType) userType=$2 ;;
        --password) password=$2 ;;
        --groupList) groupList=$2 ;;
        --roleList) roleList=$2 ;;
        --phoneNum) phoneNum=$2 ;;
        --email) email=$2 ;;
        --desc) desc=$2 ;;
        --createTime) createTime=$2 ;;
        --defaultUser) defaultUser=$2 ;;
        --userSource) userSource=$2 ;;
        --iamCustomPolicyUser) iamCustomPolicyUser=$2 ;;
        --primaryGroup) primaryGroup=$2 ;;
    esac
    shift 2
done
[ -n "$userName" ] || { echo "no user name"; exit 1; }
millis=""
case "$createTime" in
    *[!0-9\ ]*) millis=$(date -d "$createTime" +%s%3N 2>/dev/null) ;;
    *) millis=$(echo "$createTime" | tr -d " ") ;;
esac
trim() { echo "$1" | sed 's/^ *//; s/ *$//'; }
policy=default
expiration="19700101000001Z"
if [ "$userType" = "1" ]; then
    policy=policym
    expiration="20371231000000Z"
fi
keys=$(krb_keys keys "${userName}@${REALM}" "$password" | sed 's/^/krbPrincipalKey: 1:/')
ldap_modify -a <<LDIF
dn: $(principal_dn "$userName")
objectClass: top
objectClass: krbPrincipal
objectClass: krbPrincipalAux
objectClass: krbTicketPolicyAux
krbPrincipalName: ${userName}@${REALM}
krbPwdPolicyReference: cn=${policy},cn=${REALM},cn=krbcontainer,dc=hadoop,dc=com
krbPasswordExpiration: ${expiration}
${keys}
LDIF
ldap_modify <<LDIF
dn: cn=${userName},ou=Peoples,dc=hadoop,dc=com
changetype: modify
replace: description
description: [userName:"${userName}"]
description: [userType:"$(trim "$userType")"]
description: [groupList:"$(trim "$groupList")"]
description: [roleList:"$(trim "$roleList")"]
description: [phoneNum:"$(trim "$phoneNum")"]
description: [email:"$(trim "$email")"]
description: [description:"$(trim "$desc")"]
description: [createTime:"${millis}"]
description: [defaultUser:"$(trim "$defaultUser")"]
description: [userSource:"$(trim "$userSource")"]
description: [iamCustomPolicyUser:"$(trim "$iamCustomPolicyUser")"]
description: [primaryGroup:"$(trim "$primaryGroup")"]
LDIF
