/*
 * Unchecked exception that carries an error code, a message and optional message arguments; the
 * constructors set them and the getters read them back. RuntimeException's own message stays null
 * because neither constructor passes anything to super.
 */
package com.huawei.bigdata.om.web.api.exception;

/**
 * <p>
 * 基础异常类，包含错误码、错误描述以及错误描述的参数.
 * </p>
 */
public class BaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    protected String errorCode;

    protected String errorMessage;

    /**
     * Preset to an empty array so getErrorMessageArgs never yields null when no arguments are
     * given.
     */
    protected Object[] stringErrorArgs = new Object[0];



    /**
     * 业务层异常
     *
     * @param errorCode 错误
     * @param errorMessage 错误描述
     */
    public BaseException(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public BaseException(String errorCode, String errorMessage, Object... errorMessageArgs) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        // An empty varargs call keeps the default array; an explicitly passed null array would
        // throw NullPointerException on this length check.
        if (errorMessageArgs.length > 0) {
            this.stringErrorArgs = errorMessageArgs;
        }
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public Object[] getErrorMessageArgs() {
        return this.stringErrorArgs;
    }
}
