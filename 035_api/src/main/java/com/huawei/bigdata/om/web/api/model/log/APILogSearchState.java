/*
 * Overall search task state: running, finished, or failed.
 */
package com.huawei.bigdata.om.web.api.model.log;

public enum APILogSearchState {

    INPROGRESS,

    COMPLETE,

    FAILED
}
