/*
 * Replication states a single protection-group service can report; the details models each hold
 * one.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

/**
 * 容灾服务执行状态
 */
public enum APIDisasterProtectGroupServiceState {
    RUNNING,
    SUCCESS,
    FAILED,
    SYNCHRONIZING,
    EXCEPTION,
    ABORTED,
    ABORT_FAIL,
    NA,
    UNKNOWN
}
