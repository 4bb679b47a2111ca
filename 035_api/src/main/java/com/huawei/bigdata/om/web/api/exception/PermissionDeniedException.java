/*
 * Exception for a refused action. @ResponseStatus maps it to HTTP 403 with reason "FORBIDDEN" when
 * it leaves a Spring handler. Both constructors simply delegate to BaseException.
 */
package com.huawei.bigdata.om.web.api.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 未授权的异常.
 *
 */
@ResponseStatus(value = HttpStatus.FORBIDDEN, reason = "FORBIDDEN")
public class PermissionDeniedException extends BaseException {
    private static final long serialVersionUID = 1L;

    public PermissionDeniedException(String errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public PermissionDeniedException(String errorCode, String errorMessage, Object... errorMessageArgs) {
        super(errorCode, errorMessage, errorMessageArgs);
    }
}
