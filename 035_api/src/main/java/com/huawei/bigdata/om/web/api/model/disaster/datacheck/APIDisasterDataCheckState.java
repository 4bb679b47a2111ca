/*
 * Lists the states a data check can report, NA through SUCCESS.
 */
package com.huawei.bigdata.om.web.api.model.disaster.datacheck;

public enum  APIDisasterDataCheckState {
    NA,
    RUNNING,
    FAILED,
    EXCEPTION,
    SUCCESS
}
