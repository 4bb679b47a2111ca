/*
 * Checked exception, so callers must catch or declare it; carries an optional message and nothing
 * else.
 */
package com.huawei.bigdata.executor.service.step.exception;

/**
 * 补丁依赖解析获取脚本异常
 *
 */
public class BootstrapFetchScriptException extends Exception {
    private static final long serialVersionUID = -1;

    public BootstrapFetchScriptException() {
    }

    public BootstrapFetchScriptException(String mess) {
        super(mess);
    }
}
