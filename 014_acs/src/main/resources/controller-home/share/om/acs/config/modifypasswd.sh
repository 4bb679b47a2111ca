#!/bin/bash
# Stand-in for the script that changes a user's password with the old one (kinit with the old
# password, then kpasswd): answers a locked principal, an unknown one, a wrong old password and a
# password the history holds with the Kerberos tools' messages, and prints 0 once the keys of the
# new password are stored (with the expiry of the principal's policy). The old and the new password
# come in the environment (oldPasswd, newPasswd).
. "$(dirname "$0")/acs-ldap.sh"
while [ $# -gt 0 ]; do
    case "$1" in
        --userName) user=$2 ;;
        --oldPasswd) oldPasswd=$2 ;;
        --newPasswd) newPasswd=$2 ;;
    esac
    shift 2
done
if [ -z "$(principal_keys "$user")" ]; then
    echo "kinit: Principal information error while getting initial ticket"
elif principal_locked "$user"; then
    echo "kinit: Client's credentials have been revoked while getting initial credentials"
elif ! keys_match "$user" "$(krb_keys keys "${user}@${REALM}" "$oldPasswd")"; then
    echo "kinit: Preauthentication failed getting initial ticket"
elif set_keys "$user" "$(krb_keys keys "${user}@${REALM}" "$newPasswd")" check; then
    echo 0
fi
