/*
 * Checked exception whose code and description are always copied from an OMErrorCode constant,
 * with or without an underlying cause.
 */
package com.huawei.bigdata.om.controller.exception;

/**
 * Description: 包加载异常
 */
public class StackLoadException extends OMBaseException {
    public StackLoadException(OMErrorCode exceptionCode) {
        super(exceptionCode.getErrorCode(), exceptionCode.getDesc());
    }

    public StackLoadException(OMErrorCode exceptionCode, Throwable cause) {
        super(exceptionCode.getErrorCode(), exceptionCode.getDesc(), cause);
    }
}
