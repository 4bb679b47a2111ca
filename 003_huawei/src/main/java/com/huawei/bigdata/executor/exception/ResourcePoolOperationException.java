/*
 * Checked exception for failed resource pool operations, so callers must catch or declare it.
 */
package com.huawei.bigdata.executor.exception;

/**
 *资源池操作异常类
 */
public class ResourcePoolOperationException extends Exception {
    public ResourcePoolOperationException() {
    }

    public ResourcePoolOperationException(String message) {
        super(message);
    }

    public ResourcePoolOperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
