package com.huawei.bigdata.executor.fibean;

import lombok.Data;

/**
 * The error code and message of a manager answer.
 */
@Data
public class CommonErrCodeMsg {
    private String errorCode;

    private String errorMessage;
}
