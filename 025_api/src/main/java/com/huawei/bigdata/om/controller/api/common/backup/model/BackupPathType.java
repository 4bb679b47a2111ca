package com.huawei.bigdata.om.controller.api.common.backup.model;

/**
 * Backup storage path type, which used to define the storage path of backup data.
 */
public enum BackupPathType {

    /**
     * These strings are held in BackupPath.pathType and matched exactly. Renaming one stops
     * existing values matching.
     */
    LOCAL_DIR("LocalDir"), LOCAL_HDFS("LocalHDFS"), DISTCP("DistCp"), NFS("NFS"), CIFS("CIFS");

    private String pathType;

    private BackupPathType(final String pathType) {
        this.pathType = pathType;
    }

    public String getValue() {
        return this.pathType;
    }
}
