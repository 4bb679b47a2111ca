package com.huawei.bigdata.om.controller.api.common.exceptions;

/**
 * Thrown when an operation on packages or files on the controller fails.
 */
public class OperationFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public OperationFailedException() {
        super();
    }

    public OperationFailedException(String message) {
        super(message);
    }

    public OperationFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
