package com.huawei.bigdata.om.controller.api.model;

/**
 * The operation a cluster is going through.
 */
public enum EntityOperationType {
    NO_OPERATION, INSTALL_CLUSTER, UNINSTALL_CLUSTER, REPAIR_CLUSTER
}
