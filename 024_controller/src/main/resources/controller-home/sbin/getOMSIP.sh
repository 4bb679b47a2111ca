#!/bin/sh
# The OMS addresses (getOMSIP.sh active|standby CONTROLLER_HOME): the local controller's address for
# the active OMS, the peer's for the standby, from the controller's settings.
conf="${CONTROLLER_CONF_HOME:-$2/etc}/controller.properties"
case "$1" in
  active) key=controller.conf.LOCAL_CONTROLLER_IP ;;
  standby) key=controller.conf.PEER_CONTROLLER_IP ;;
  *) exit 1 ;;
esac
sed -n "s/^$key=//p" "$conf"
