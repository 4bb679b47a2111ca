package com.huawei.bigdata.om.controller.ces.exception;

/**
 * A failed call to the cloud eye service (CES): the HTTP status or -1, an error code and the
 * message that tells what failed.
 */
public class CESRestException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int statusCode;

    private final String errorCode;

    private final String errorMessage;

    public CESRestException(int statusCode, String errorCode, String errorMessage) {
        super(errorMessage);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
