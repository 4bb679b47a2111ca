/*
 * Exception for a bad request parameter, mapped by @ResponseStatus to HTTP 400. It shares that
 * status with IllegalOperationException, so only the reason text tells them apart; constructors
 * just delegate to BaseException.
 */
package com.huawei.bigdata.om.web.api.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 无效的参数异常.
 *
 */
@ResponseStatus(value = HttpStatus.BAD_REQUEST, reason = "Invalid parameter")
public class InvalidParameterException extends BaseException
{
    private static final long serialVersionUID = 1L;

    public InvalidParameterException(String errorCode, String errorMessage)
    {
        super(errorCode, errorMessage);
    }

    public InvalidParameterException(String errorCode, String errorMessage, Object... errorMessageArgs)
    {
        super(errorCode, errorMessage, errorMessageArgs);
    }
}
