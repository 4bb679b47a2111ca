/*
 * Checked exception with no cause chaining; the only thing a thrower can attach is a message.
 */
package com.huawei.bigdata.executor.service.step.exception;

/**
 * 补丁依赖解析运行脚本异常
 *
 */
public class BootstrapExecuteScriptException extends Exception {
    private static final long serialVersionUID = -1;

    public BootstrapExecuteScriptException() {
    }

    public BootstrapExecuteScriptException(String mess) {
        super(mess);
    }
}
