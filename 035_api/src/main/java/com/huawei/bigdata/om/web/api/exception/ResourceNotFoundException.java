/*
 * Exception for a lookup that finds nothing, such as an unknown ID. @ResponseStatus maps it to
 * HTTP 404. Both constructors hand code, message and arguments to BaseException.
 */
package com.huawei.bigdata.om.web.api.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 资源不存在异常(如查询ID不存在).
 *
 */
@ResponseStatus(value = HttpStatus.NOT_FOUND, reason = "Resource not found.")
public class ResourceNotFoundException extends BaseException
{

    private static final long serialVersionUID = 1L;

    public ResourceNotFoundException(String errorCode, String errorMessage)
    {
        super(errorCode, errorMessage);
    }

    public ResourceNotFoundException(String errorCode, String errorMessage, Object... errorMessageArgs)
    {
        super(errorCode, errorMessage,errorMessageArgs);
    }
}
