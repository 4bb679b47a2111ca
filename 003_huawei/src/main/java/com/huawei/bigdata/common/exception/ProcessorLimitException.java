package com.huawei.bigdata.common.exception;

/**
 * The task processor holds as many tasks as it may.
 */
public class ProcessorLimitException extends BaseException {
    private static final long serialVersionUID = 1L;

    public ProcessorLimitException(String message) {
        super(message);
    }
}
