/*
 * Lists nine command kinds for install, uninstall and update work, plus MODIFY_COMPONENT_DB_PWD
 * and UNKNOWN.
 */
package com.huawei.bigdata.om.controller.command;

public enum CommandType {
  SERVIE_INSTALL,
  SERVICE_UNINSTALL,
  CLUSTER_INSTALL,
  CLUSTER_UNINSTALL,
  CLUSTER_UPDATE,
  ROLEINSTANCE_INSTALL,
  ROLEINSTANCE_UNINSTALL,
  MODIFY_COMPONENT_DB_PWD,
  UNKNOWN
}
