/*
 * Lists the named scenes a configuration validation run can be tied to.
 */
package com.huawei.bigdata.om.controller.configupdate.validate;

public enum ValidateSceneEnum {

    NO_VALIDATE,
    SAVE_CONFIGURATIONS,
    CLUSTER_CREATE,
    SERVICE_CREATE,
    NODES_ADD,
    INSTANCE_ADD,
    IMPORT_RUNTIME_CONFIG,
    IMPORT_CLUSTER_CONFIG;

}
