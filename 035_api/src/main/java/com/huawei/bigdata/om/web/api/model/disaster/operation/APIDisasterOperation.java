/*
 * Lists disaster operation values: NA, SWITCHING and SWITCH_FAILED.
 */
package com.huawei.bigdata.om.web.api.model.disaster.operation;

public enum APIDisasterOperation {
    NA,
    SWITCHING,
    SWITCH_FAILED
}
