#!/bin/sh
# Collects the stacks of one role instance:
# process_stack_collect.sh <service> <instance> <savePath> <types> <useLive> <fileCount> <sizeLimit> <confDir>
# <types> is a comma list of JSTACK, JMAP_HISTO, JMAP_DUMP. The instance's pid file is named by
# pidFileLocation in <confDir>/pidFileLocation.properties. Exit codes: 10 no such process,
# 11 collection failed, 13 the save folder cannot be made.
service="$1"; instance="$2"; save_path="$3"; types="$4"; use_live="$5"; conf_dir="$8"
bin=""
[ -n "$JAVA_HOME" ] && bin="$JAVA_HOME/bin/"
pid_file=$(sed -n 's/^pidFileLocation=//p' "$conf_dir/pidFileLocation.properties" 2>/dev/null)
pid=$(cat "$pid_file" 2>/dev/null)
[ -n "$pid" ] && kill -0 "$pid" 2>/dev/null || exit 10
dir="$save_path/$service/$instance"
mkdir -p "$dir" || exit 13
stamp=$(date +%Y%m%d%H%M%S)
live=""
[ "$use_live" = "true" ] && live=":live"
for type in $(echo "$types" | tr ',' ' '); do
    case "$type" in
        JSTACK) "${bin}jstack" "$pid" > "$dir/jstack_${pid}_$stamp.txt" || exit 11 ;;
        JMAP_HISTO) "${bin}jmap" -histo$live "$pid" > "$dir/jmap_histo_${pid}_$stamp.txt" || exit 11 ;;
        JMAP_DUMP)
            opt="format=b,file=$dir/jmap_dump_${pid}_$stamp.hprof"
            [ -n "$live" ] && opt="live,$opt"
            "${bin}jmap" -dump:$opt "$pid" > /dev/null || exit 11 ;;
    esac
done
exit 0
