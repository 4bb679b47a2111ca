/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.huawei.bigdata.om.agent.disk.isolation.exception;

public class DiskIsolationException extends RuntimeException {
    public DiskIsolationException(String message) {
        super(message);
    }
}
