/*
 * Status values for an OMS database password operation: complete, in progress, unknown, failed or
 * waiting for a restart.
 */
package com.huawei.bigdata.om.web.api.model.oms;

public enum APIOMSDbPasswordStatus {
    COMPLETE,
    OPERATING,
    UNKNOW,
    FAILED,
    WAIT_FOR_RESTART
}
