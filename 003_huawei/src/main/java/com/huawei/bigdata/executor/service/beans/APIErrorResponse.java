package com.huawei.bigdata.executor.service.beans;

import lombok.Data;

/**
 * The error code and message of an answer of the manager's REST API v2.
 */
@Data
public class APIErrorResponse {
    private String errorCode;

    private String errorMessage;
}
