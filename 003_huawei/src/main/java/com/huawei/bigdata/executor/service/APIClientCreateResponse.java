package com.huawei.bigdata.executor.service;

import lombok.Data;

/**
 * The manager's answer to a client creation: where the client is, or an error.
 */
@Data
public class APIClientCreateResponse {
    private String clientName;

    private String clientPath;

    private String errorCode;

    private String errorMessage;
}
