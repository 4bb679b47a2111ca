package com.huawei.bigdata.common.exception;

/**
 * The task processor already runs a task that conflicts with the one submitted.
 */
public class ProcessorBusyException extends BaseException {
    private static final long serialVersionUID = 1L;

    public ProcessorBusyException(String message) {
        super(message);
    }
}
