#!/bin/sh
# The OMS's status as the OMS health check reads it: line 2 the HA mode (one OMS: single), line 5
# the OMS node (node, host, version, start time, HA active, all resources normal, run phase), from
# line 8 its resources (node, resource, status, HA status): the controller's process.
home=$(cd "$(dirname "$0")/.." && pwd)
runtime=$("$home/sbin/checkRuntimeByName.sh" com.huawei.bigdata.om.controller.bootstrap.ControllerService)
if [ "$runtime" = "-1" ]; then status=Abnormal; all=abnormal; start=-
else status=Normal; all=normal; start=$(date -d "-$runtime sec" +%Y-%m-%d_%H:%M:%S); fi
echo "HAMode"
echo "single"
echo "NodeName HostName HAVersion StartTime HAActive HAAllResOK HARunPhase"
echo "------------------------------------------------------------------"
echo "node1 $(hostname) $(head -1 "$home/etc/om/VERSION" | tr -d ' ') $start active $all Actived"
echo "NodeName ResName ResStatus ResHAStatus ResType"
echo "------------------------------------------------------------------"
echo "node1 controller $status Normal Single_active"
