/*
 * Lists the destination kinds, each paired with the exact string that BackupPath compares its
 * pathType against.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

public enum BackupPathType {
    LOCAL_DIR("LocalDir"), LOCAL_HDFS("LocalHDFS"), DISTCP("DistCp"), NFS("NFS"), CIFS("CIFS"), SFTP("SFTP"), OBS(
        "OBS");
    private String pathType;

    BackupPathType(String pathType) {
        this.pathType = pathType;
    }

    public String getValue() {
        return pathType;
    }
}
