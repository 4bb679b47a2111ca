/*
 * Health states a host can have in API responses.
 */
package com.huawei.bigdata.om.web.api.model.host;

/**
 * 主机状态
 *
 */
public enum APIHostStatus {
    GOOD, BAD, UNKNOWN, ISOLATED, SUSPENDED
}
