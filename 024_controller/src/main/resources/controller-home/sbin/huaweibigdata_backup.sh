#!/bin/sh
# The OMS backup (OmsBackupPlugin): huaweibigdata_backup.sh -b -d DIR writes
# DIR/<VERSION>_OMS_<yyyyMMddHHmmss>.tar.gz (the name the plug-in's recovery accepts) holding
# manager.sql, a pg_dump of the manager database (database.url, database.username and
# database.password of $CONTROLLER_CONF_HOME/controller-private.properties unless PGUSER/PGPASSWORD
# are set), and etc, the controller's $CONTROLLER_HOME/etc. Exits 13 while another backup runs.
# Snapshot (-s), recovery (-r FILE) and rollback (-o) are not here: they exit 1.
[ "$1" = -b ] && [ "$2" = -d ] && [ -n "$3" ] || { echo "usage: $0 -b -d DIR" >&2; exit 1; }
dir=$3
mkdir -p /tmp/controller || exit 1
exec 9>/tmp/controller/oms-backup.lock
flock -n 9 || exit 13
conf=${CONTROLLER_CONF_HOME%/}/controller-private.properties
prop() { sed -n "s/^$1=//p" "$conf" | head -n 1; }
url=$(prop database.url)
hostport=${url#jdbc:postgresql://}
hostport=${hostport%%/*}
db=${url#jdbc:postgresql://*/}
db=${db%%\?*}
work=$(mktemp -d) || exit 1
trap 'rm -rf "$work"' EXIT
PGUSER=${PGUSER:-$(prop database.username)} PGPASSWORD=${PGPASSWORD:-$(prop database.password)} \
    pg_dump -h "${hostport%:*}" -p "${hostport##*:}" -f "$work/manager.sql" "$db" || exit 1
cp -r "$CONTROLLER_HOME/etc" "$work/etc" || exit 1
name=$(cat "$CONTROLLER_HOME/etc/om/VERSION")_OMS_$(date +%Y%m%d%H%M%S).tar.gz
mkdir -p "$dir" && tar czf "$dir/$name" -C "$work" manager.sql etc
