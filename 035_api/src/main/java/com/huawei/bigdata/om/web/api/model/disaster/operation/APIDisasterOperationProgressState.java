/*
 * Lists operation progress states: NA, RUNNING, FAILED and FINISH.
 */
package com.huawei.bigdata.om.web.api.model.disaster.operation;

public enum APIDisasterOperationProgressState {
    NA,
    RUNNING,
    FAILED,
    FINISH
}
