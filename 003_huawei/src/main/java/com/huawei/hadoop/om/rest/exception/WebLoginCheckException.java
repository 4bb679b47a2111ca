package com.huawei.hadoop.om.rest.exception;

/**
 * A step of the CAS login to the manager failed (WebLoginCheck).
 */
public class WebLoginCheckException extends Exception {
    private static final long serialVersionUID = 1L;

    public WebLoginCheckException(String reason) {
        super(reason);
    }
}
