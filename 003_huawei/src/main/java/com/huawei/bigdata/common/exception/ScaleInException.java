package com.huawei.bigdata.common.exception;

/**
 * Scale-in was refused; the error code is the five-digit code as a string.
 */
public class ScaleInException extends BaseException {
    private static final long serialVersionUID = 1L;

    private final String errorCode;

    public ScaleInException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
