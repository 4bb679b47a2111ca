/*
 * Checked exception with an optional message and no fields, so any detail must go into that text.
 */
package com.huawei.bigdata.executor.service.step.exception;

/**
 * 执行ssh任务超时异常
 *
 */
public class SshTaskRunTimeoutException extends Exception {
    private static final long serialVersionUID = -1;

    public SshTaskRunTimeoutException() {
    }

    public SshTaskRunTimeoutException(String mess) {
        super(mess);
    }
}
