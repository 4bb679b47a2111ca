/*
 * Checked exception with an optional message; there is no constructor that accepts a cause or a
 * timeout value.
 */
package com.huawei.bigdata.executor.service.step.exception;

/**
 * 补丁依赖解析超时异常
 *
 */
public class BootstrapTimeoutException extends Exception {
    private static final long serialVersionUID = -1;

    public BootstrapTimeoutException() {
    }

    public BootstrapTimeoutException(String mess) {
        super(mess);
    }
}
