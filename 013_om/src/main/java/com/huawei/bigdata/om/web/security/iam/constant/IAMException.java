/*
 * A Spring Security AuthenticationException, and therefore unchecked, that also carries an
 * optional string error code. Three of its four constructors set that code, and setErrorCode can
 * set it later.
 */
package com.huawei.bigdata.om.web.security.iam.constant;

import org.springframework.security.core.AuthenticationException;

public class IAMException extends AuthenticationException {
    private static final long serialVersionUID = 2836415430461850705L;

    /**
     * Stays null when the message-only constructor is used and setErrorCode is never called.
     */
    String errorCode;

    public IAMException(String msg) {
        super(msg);
    }

    public IAMException(String msg, String errorCode, Throwable cause) {
        super(msg, cause);
        this.errorCode = errorCode;
    }

    public IAMException(String msg, String errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }

    public IAMException(Throwable cause, String errorCode) {
        super("", cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
