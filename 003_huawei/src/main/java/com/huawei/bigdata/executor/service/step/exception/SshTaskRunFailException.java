/*
 * Checked exception carrying only an optional message; no host list or exit code is held.
 */
package com.huawei.bigdata.executor.service.step.exception;

/**
 * 执行ssh任务失败异常
 *
 */
public class SshTaskRunFailException extends Exception {
    private static final long serialVersionUID = -1;

    public SshTaskRunFailException() {
    }

    public SshTaskRunFailException(String mess) {
        super(mess);
    }
}
