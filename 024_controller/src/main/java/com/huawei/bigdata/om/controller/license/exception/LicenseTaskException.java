/*
 * An unchecked exception that carries only a message; EXECUTE_TASK_ERROR_MSG is a shared prefix
 * callers can put before a cause.
 */
package com.huawei.bigdata.om.controller.license.exception;

public class LicenseTaskException extends RuntimeException {
    private static final long serialVersionUID = 2928202327458419631L;

    public static final String EXECUTE_TASK_ERROR_MSG = "Execute task failed. Cause:";

    public LicenseTaskException(String msg) {
        super(msg);
    }
}
