/*
 * Carries an operation's result as a task ID or as an error code and message, all strings. With
 * Jackson's NON_NULL inclusion, fields left null are dropped from the JSON. A reply holding only a
 * task ID therefore serializes as that one field.
 */
package com.huawei.bigdata.executor.service.beans;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OperationResponse {
    private String taskId;
    private String errorCode;
    private String errorMsg;

    public String getTaskId() {
        return taskId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
