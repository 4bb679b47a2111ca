package com.huawei.hadoop.om.rest.exception;

/**
 * A step of the CAS login to the manager failed (LoginCasServer).
 */
public class LoginCasServerException extends Exception {
    private static final long serialVersionUID = 1L;

    public LoginCasServerException(String reason) {
        super(reason);
    }
}
