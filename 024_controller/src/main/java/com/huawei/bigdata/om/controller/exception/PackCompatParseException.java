/*
 * Checked exception whose code and text are given directly or taken from an OMErrorCode constant,
 * in which case a cause is kept as well.
 */
package com.huawei.bigdata.om.controller.exception;

public class PackCompatParseException extends OMBaseException {
    public PackCompatParseException(int errorCode, String description) {
        super(errorCode, description);
    }

    public PackCompatParseException(OMErrorCode exceptionCode, Throwable cause) {
        super(exceptionCode.getErrorCode(), exceptionCode.getDesc(), cause);
    }
}
