package com.huawei.bigdata.executor.service.beans;

import lombok.Data;

/**
 * The answer of an asynchronous call of the manager's REST API v2: the id of the command, or an error.
 */
@Data
public class APIAsyncResponse {
    private String commandId;

    private String errorCode;

    private String errorMessage;
}
