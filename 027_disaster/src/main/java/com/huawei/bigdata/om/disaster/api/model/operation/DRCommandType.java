package com.huawei.bigdata.om.disaster.api.model.operation;

/**
 * disaster recovery command type
 */
public enum DRCommandType {
    // manual switchover
    PLANNED_MIGRATION,

    // enter test mode
    ENTER_TEST,

    // exit test mode
    EXIT_TEST,

}
