/*
 * Storage kinds that a snapshot group's dirType field can name.
 */
package com.huawei.bigdata.om.web.api.model.backup;

public enum APIBackupDirType {
    NBU,
    LocalDisk,
    LocalDir,
    LocalHDFS,
    DistCp,
    NFS,
    CIFS,
    SFTP,
    OBS
}
