/*
 * Exception for a disallowed operation. If it escapes a Spring handler, @ResponseStatus marks it
 * as HTTP 400 with the fixed reason "Illegal operation". Both constructors forward everything
 * unchanged to BaseException.
 */
package com.huawei.bigdata.om.web.api.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 非法操作异常.
 *
 */
@ResponseStatus(value = HttpStatus.BAD_REQUEST, reason = "Illegal operation")
public class IllegalOperationException extends BaseException
{
    private static final long serialVersionUID = 1L;

    public IllegalOperationException(String errorCode, String errorMessage)
    {
        super(errorCode, errorMessage);
    }

    public IllegalOperationException(String errorCode, String errorMessage, Object... errorMessageArgs)
    {
        super(errorCode, errorMessage, errorMessageArgs);
    }
}
