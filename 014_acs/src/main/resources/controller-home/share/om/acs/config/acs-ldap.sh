#!/bin/bash
# Stand-in helper of the account service's Kerberos scripts (the product's kadmin on the LDAP
# back end is not rebuilt): the LDAP server and credentials that the stand-ins write the Kerberos
# principals to, and the realm. ACS_LDAP_URI, ACS_LDAP_BINDDN and ACS_LDAP_BINDPW override them.
ACS_LDAP_URI=${ACS_LDAP_URI:-ldaps://127.0.0.1:21750}
ACS_LDAP_BINDDN=${ACS_LDAP_BINDDN:-cn=root,dc=hadoop,dc=com}
ACS_LDAP_BINDPW=${ACS_LDAP_BINDPW:-}
# the loopback stand-in server has a self-signed certificate
export LDAPTLS_REQCERT=${LDAPTLS_REQCERT:-never}
KRB5_FILE=${CONTROLLER_HOME}/etc/krb5.conf
REALM=$(sed -n 's/^[[:space:]]*default_realm[[:space:]]*=[[:space:]]*\([^[:space:]]*\).*/\1/p' "$KRB5_FILE" 2>/dev/null | head -1)
REALM=${REALM:-HADOOP.COM}

principal_dn() {
    echo "krbPrincipalName=$1@${REALM},cn=${REALM},cn=krbcontainer,dc=hadoop,dc=com"
}

ldap_modify() {
    ldapmodify -x -H "$ACS_LDAP_URI" -D "$ACS_LDAP_BINDDN" -w "$ACS_LDAP_BINDPW" "$@"
}

ldap_search() {
    ldapsearch -x -LLL -o ldif-wrap=no -H "$ACS_LDAP_URI" -D "$ACS_LDAP_BINDDN" -w "$ACS_LDAP_BINDPW" "$@"
}
