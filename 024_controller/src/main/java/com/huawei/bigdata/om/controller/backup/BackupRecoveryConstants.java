/*
 * Shared constants for OMS backup and recovery: exit code 0 for success, exit code 13 for a clash
 * with another running backup or recovery, a script timeout value, and the failure messages shown
 * for backup and recovery.
 */
package com.huawei.bigdata.om.controller.backup;

public class BackupRecoveryConstants
{
    // OMS backup and recovery prompt info
    public static final int ANOTHER_RUNNING = 13;

    public static final int OK_EXITCODE = 0;

    public static final int SCRIPT_TIMEOUT = 900000;

    public static final String BACKUP_ANOTHER_RUNNING_INFO = "OMS backup failed, another backup or recovery process is running.";

    public static final String RECOVERY_ANOTHER_RUNNING_INFO = "OMS recovery failed, another backup or recovery process is running.";

    public static final String BACKUP_FAILED_INFO = "OMS backup task failed, please view details in logs.";

    public static final String RECOVERY_FAILED_INFO = "OMS recovery task failed, please view details in logs.";
}
