#!/bin/sh
# The host's free memory (MB), its disks' free and total space (GB) and how many disks it has, as
# NodeMetricsService reads them: name:value pairs joined by commas. The disks are the /dev devices
# mounted here, each counted once.
mem=$(awk '/^MemAvailable:/ {print int($2 / 1024)}' /proc/meminfo)
df -P -k | awk -v mem="$mem" '$1 ~ /^\/dev\// && !seen[$1]++ {total += $2; free += $4; disks++}
    END {printf "hostMemFree:%d,hostDiskFree:%d,hostDiskTotal:%d,diskCount:%d", mem, free / 1048576, total / 1048576, disks}'
