/*
 * Exception for a server-side failure. @ResponseStatus maps it to HTTP 500 when it leaves a Spring
 * handler. Both constructors only forward code, message and arguments to BaseException.
 */
package com.huawei.bigdata.om.web.api.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR, reason = "INTERNAL_SERVER_EXCEPTION")
public class InternalServerException extends BaseException
{
    private static final long serialVersionUID = 1L;

    public InternalServerException(String errorCode, String errorMessage)
    {
        super(errorCode, errorMessage);
    }

    public InternalServerException(String errorCode, String errorMessage, Object... errorMessageArgs)
    {
        super(errorCode, errorMessage, errorMessageArgs);
    }
}
