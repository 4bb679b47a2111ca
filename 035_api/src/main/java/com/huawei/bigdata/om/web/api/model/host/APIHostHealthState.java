/*
 * Health states a host can have: GOOD, BAD, UNKNOWN or ISOLATED.
 */
package com.huawei.bigdata.om.web.api.model.host;

public enum APIHostHealthState {
    GOOD,
    BAD,
    UNKNOWN,
    ISOLATED
}
