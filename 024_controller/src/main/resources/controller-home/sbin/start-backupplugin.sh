#!/bin/bash
# Starts the backup plug-in container (BackupRecoveryFuncs.startPluginProcess):
#   start-backupplugin.sh STACK PORT security|nonsecurity PRINCIPAL KEYTAB KRB5_CONF PACK[:PACK...]
# BackupPluginContainer runs in the background with the java, class path and folder of the
# controller that runs this script (the nearest java process above it); a container started
# before is stopped first. Exits 0 once the container answers on PORT, else 1.
port=$2
dir=/tmp/controller/backupplugin
main=com.huawei.bigdata.om.controller.backup.container.BackupPluginContainer
mkdir -p "$dir" || exit 1
old=$(cat "$dir/pid" 2>/dev/null)
if [ -n "$old" ] && tr '\0' ' ' < "/proc/$old/cmdline" 2>/dev/null | grep -q "$main"; then
    kill "$old"
    for i in $(seq 50); do kill -0 "$old" 2>/dev/null || break; sleep 0.2; done
fi
pid=$PPID
while [ "$pid" -gt 1 ] && [ "$(basename "$(readlink "/proc/$pid/exe")")" != java ]; do
    pid=$(awk '/^PPid:/ {print $2}' "/proc/$pid/status")
done
[ "$pid" -gt 1 ] || { echo "no controller process above $$" >&2; exit 1; }
cp=$(tr '\0' '\n' < "/proc/$pid/cmdline" | sed -n '/^\(-cp\|-classpath\|--class-path\|-jar\)$/{n;p;q}')
cd "$(readlink "/proc/$pid/cwd")" || exit 1
nohup "$(readlink "/proc/$pid/exe")" -cp "$cp" "$main" "$@" </dev/null >"$dir/backupplugin.log" 2>&1 &
echo $! > "$dir/pid"
for i in $(seq 125); do
    (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && exit 0
    kill -0 $! 2>/dev/null || break
    sleep 0.2
done
cat "$dir/backupplugin.log" >&2
exit 1
