package com.huawei.security.validator.bean;

/**
 * Stand-in for the vendor's input validation library: one validation error, its key (the error
 * code the caller reports) and its text.
 */
public class ErrorMessage
{
    private String errorKey;

    private String errorMessage;

    public String getErrorKey()
    {
        return errorKey;
    }

    public void setErrorKey(String errorKey)
    {
        this.errorKey = errorKey;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }
}
