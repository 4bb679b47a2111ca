package com.huawei.bigdata.om.controller.backup.exception;

/**
 * common exception for backup recovery task.
 */
public class BackupRecoveryTaskException extends RuntimeException {
    private static final long serialVersionUID = -2043887881234932781L;
    
    /**
     * Message prefix ending in "Cause:", so text appended after it reads as the cause.
     */
    public static final String EXECUTE_TASK_ERROR_MSG = "Execute task failed. Cause:";

    /**
     * @param msg
     * msg for BackupRecoveryTaskException
     */
    public BackupRecoveryTaskException(String msg) {
        super(msg);
    }
}
