package com.huawei.hadoop.om.rest.exception;

/**
 * A step of the CAS login to the manager failed (GetCasLoginPage).
 */
public class GetCasLoginPageException extends Exception {
    private static final long serialVersionUID = 1L;

    public GetCasLoginPageException(String reason) {
        super(reason);
    }
}
