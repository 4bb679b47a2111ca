#!/bin/sh
# Stand-in for the product's dump script that FMS runs ($OMS_RUN_PATH/workspace/bin/createDepositeFile.sh):
#   createDepositeFile.sh <category> <count> <file>
# Moves the <count> oldest records out of the database into <file> (CSV with a header line):
# category 1 the records of cleared alarms from tbl_fm_alarm_log, category 2 events from
# tbl_fm_event_log. The database is reached with psql; PGHOST, PGPORT, PGUSER, PGPASSWORD and
# PGDATABASE default to this machine's manager database.
set -e
[ $# -eq 3 ] || { echo "usage: $0 <category 1|2> <count> <file>" >&2; exit 2; }
case "$2" in ''|*[!0-9]*) echo "count must be a number" >&2; exit 2;; esac
export PGHOST="${PGHOST:-127.0.0.1}" PGPORT="${PGPORT:-5432}" PGUSER="${PGUSER:-manager}"
export PGPASSWORD="${PGPASSWORD:-manager}" PGDATABASE="${PGDATABASE:-manager}"
case "$1" in
  1) query="DELETE FROM tbl_fm_alarm_log WHERE ctid IN (SELECT ctid FROM tbl_fm_alarm_log WHERE icleartype <> -1 ORDER BY isyncno LIMIT $2) RETURNING *";;
  2) query="DELETE FROM tbl_fm_event_log WHERE ctid IN (SELECT ctid FROM tbl_fm_event_log ORDER BY iserialno LIMIT $2) RETURNING *";;
  *) echo "category must be 1 or 2" >&2; exit 2;;
esac
mkdir -p "$(dirname "$3")"
psql -v ON_ERROR_STOP=1 -q -c "\\copy ($query) TO '$3' WITH CSV HEADER"
