#!/bin/sh
# The seconds the oldest process whose command line holds $1 (a main class) has run, -1 when none
# runs (the OMS health check's process runtimes).
t=$(ps -eo etimes=,args= | grep -F -- "$1" | grep -v -e checkRuntimeByName -e grep | sort -n | tail -1 | awk '{print $1}')
echo "${t:--1}"
