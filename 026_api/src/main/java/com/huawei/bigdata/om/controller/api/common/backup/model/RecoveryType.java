/*
 * The two ways a recovery can restore data: from files or from snapshots.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

public enum RecoveryType {
    FILE_RECOVERY, SNAPSHOT_RECOVERY
}
