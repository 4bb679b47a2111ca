package com.huawei.bigdata.om.disaster.api.model.operation;

/**
 * Progress status of disaster recovery operation
 */
public enum DisasterOperationProgressState {

    // init
    NA,

    // running
    RUNNING,

    // fail
    FAILED,

    // finish
    FINISH

}
