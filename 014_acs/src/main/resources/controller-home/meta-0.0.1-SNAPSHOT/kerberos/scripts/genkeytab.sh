#!/bin/bash
# Stand-in for the script that makes the keytabs of users (kadmin ktadd on the LDAP back end): gives
# each principal of $1 ("user1, user2", in quotes or not) new random keys, stored as by a password
# change, and writes them in the MIT keytab format. $3 = keytab: one USER.keytab a user in the
# folder $2; $3 = tar: the tar $2 holding user.keytab (all the principals) and the krb5.conf of the
# cluster ($4 = NEWAPI: the one made for the cluster, else the manager's).
. "$(dirname "$0")/../../../share/om/acs/config/acs-ldap.sh"
users=$(echo "$1" | tr -d '"' | tr ',' ' ')
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
for user in $users; do
    [ -n "$(ldap_attr "$(principal_dn "$user")" krbPrincipalName)" ] || { echo "Principal $user does not exist."; exit 1; }
    keys=$(krb_keys randkeys)
    set_keys "$user" "$keys" || exit 1
    kvno=$(ldap_attr "$(principal_dn "$user")" krbPrincipalKey | head -1 | cut -d: -f1)
    if [ "$3" = "tar" ]; then
        file="$work/user.keytab"
    else
        mkdir -p "$2"
        file="$2/$(echo "$user" | tr / _).keytab"
        rm -f "$file"
    fi
    krb_keys keytab "$file" "${user}@${REALM}" "$kvno" $keys || { echo "Failed to write the keytab of $user."; exit 1; }
done
if [ "$3" = "tar" ]; then
    conf="${CONTROLLER_HOME}/packaged-distributables/home/keytabs/krbconfig/krb5.conf"
    [ "$4" = "NEWAPI" ] && [ -f "$conf" ] || conf=$KRB5_FILE
    cp "$conf" "$work/krb5.conf"
    mkdir -p "$(dirname "$2")"
    tar -cf "$2" -C "$work" user.keytab krb5.conf || exit 1
fi
echo "Keytab files generated."
