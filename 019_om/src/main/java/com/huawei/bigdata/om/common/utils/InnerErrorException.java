package com.huawei.bigdata.om.common.utils;

/**
 * Unchecked exception for an internal failure: a rejected input, a failed check or a failed call
 * to another service.
 */
public class InnerErrorException extends RuntimeException {
    private static final long serialVersionUID = 4431577618379226128L;

    public InnerErrorException(String message) {
        super(message);
    }

    public InnerErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
