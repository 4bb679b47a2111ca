/*
 * Lists the states a stack collection task can report; the progress response starts at INPROGRESS.
 */
package com.huawei.bigdata.om.web.api.model.log;

public enum APILogStackTaskState {
    INPROGRESS,
    COMPLETE,
    FAILED
}
