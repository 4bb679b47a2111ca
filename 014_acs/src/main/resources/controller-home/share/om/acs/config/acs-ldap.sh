#!/bin/bash
# Stand-in helper of the account service's Kerberos scripts (the product's kadmin on the LDAP
# back end is not rebuilt): the LDAP server and credentials that the stand-ins write the Kerberos
# principals to, and the realm. ACS_LDAP_URI, ACS_LDAP_BINDDN and ACS_LDAP_BINDPW override them.
# A principal's keys are its krbPrincipalKey values "kvno:etype:hex", the AES-256 keys of its
# earlier passwords its krbPwdHistory values "etype:hex" (the stand-in KDC of the tests reads the
# same entries).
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

ldap_attr() {
    ldap_search -b "$1" -s base "$2" 2>/dev/null | sed -n "s/^$2: //p"
}

# the class path of KrbKeys.java: ACS_STANDIN_CP, else the one the module's build writes
standin_cp() {
    if [ -n "$ACS_STANDIN_CP" ]; then
        echo "$ACS_STANDIN_CP"
    else
        cat "${CONTROLLER_HOME}/../../../../target/standin.classpath"
    fi
}

# runs KrbKeys.java, compiled once into a temp folder; JAVA_OPTS carries -Dcrypt_key_dir
krb_keys() {
    cp=$(standin_cp)
    out=${TMPDIR:-/tmp}/acs-krbkeys-$(id -u)
    src=${CONTROLLER_HOME}/share/om/acs/config/KrbKeys.java
    if [ ! "$out/KrbKeys.class" -nt "$src" ]; then
        tmp=$(mktemp -d "${TMPDIR:-/tmp}/acs-krbkeys.XXXXXX")
        javac -nowarn -d "$tmp" -cp "$cp" "$src" >&2 && mkdir -p "$out" && mv -f "$tmp/KrbKeys.class" "$out/"
        rm -rf "$tmp"
    fi
    java ${JAVA_OPTS:-} -cp "$out:$cp" KrbKeys "$@" 2>/dev/null
}

# the keys of the principal of user $1, "etype:hex" a line
principal_keys() {
    ldap_attr "$(principal_dn "$1")" krbPrincipalKey | cut -d: -f2-
}

# whether $2 (keys a line) holds the AES-256 key of the principal of user $1
keys_match() {
    first=$(echo "$2" | head -1)
    [ -n "$first" ] && principal_keys "$1" | grep -qx "$first"
}

# locked: krbLoginFailedCount reached the maximum failures of the default policy (as checkuser.sh)
principal_locked() {
    [ "$(sh "${CONTROLLER_HOME}/share/om/acs/config/checkuser.sh" "$1")" = "1" ]
}

krb_time() {
    date -u -d "$1" +%Y%m%d%H%M%SZ
}

# stores the keys $2 of the principal of user $1 with the next key version, the AES-256 key it had
# in the history (as long as its policy's history), and the expiry of its policy; with $3 = check,
# a key the history or the principal holds is refused with kadmin's message
set_keys() {
    dn=$(principal_dn "$1")
    policy=$(ldap_attr "$dn" krbPwdPolicyReference)
    [ -n "$policy" ] || policy="cn=default,cn=${REALM},cn=krbcontainer,dc=hadoop,dc=com"
    current=$(ldap_attr "$dn" krbPrincipalKey)
    history=$(ldap_attr "$dn" krbPwdHistory)
    first=$(echo "$2" | head -1)
    if [ "$3" = "check" ] && [ -n "$current" ] && printf '%s\n%s\n' "$(echo "$current" | cut -d: -f2-)" "$history" | grep -qx "$first"; then
        echo "Cannot reuse password"
        return 1
    fi
    kvno=$(( $(echo "$current" | head -1 | cut -d: -f1 | grep . || echo 0) + 1 ))
    length=$(ldap_attr "$policy" krbPwdHistoryLength)
    history=$(printf '%s\n%s\n' "$(echo "$current" | head -1 | cut -d: -f2-)" "$history" | grep . | head -n $(( ${length:-1} > 1 ? ${length:-1} - 1 : 0 )))
    life=$(ldap_attr "$policy" krbMaxPwdLife)
    if [ "${life:-0}" -gt 0 ]; then
        expiration=$(krb_time "@$(( $(date +%s) + life ))")
    else
        expiration=20371231000000Z
    fi
    {
        printf 'dn: %s\nchangetype: modify\nreplace: krbPrincipalKey\n' "$dn"
        echo "$2" | grep . | sed "s/^/krbPrincipalKey: $kvno:/"
        printf '%s\nreplace: krbPwdHistory\n' -
        echo "$history" | grep . | sed 's/^/krbPwdHistory: /'
        printf '%s\nreplace: krbLastPwdChange\nkrbLastPwdChange: %s\n' - "$(krb_time now)"
        printf '%s\nreplace: krbPasswordExpiration\nkrbPasswordExpiration: %s\n' - "$expiration"
    } | ldap_modify >/dev/null
}
