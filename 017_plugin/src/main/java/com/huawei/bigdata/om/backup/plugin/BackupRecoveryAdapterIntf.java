package com.huawei.bigdata.om.backup.plugin;

import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;

/**
 * backup recovery adapter interface, for backup data package download or upload
 * 
 */
public interface BackupRecoveryAdapterIntf {

    /**
     * Get local path information
     *
     * @param originalPath path info
     * @param isRecovery isRecovery
     * @return BackupPath
     */
    BackupPath getLocalizedBackupPath(BackupPath originalPath, boolean isRecovery);

    /**
     * Download backup data package for recovery function
     * 
     * @param destInfo to download package info
     * @param plugin the plugin
     * @return result
     */
    OperateResult downloadBackupDataPackage(BackupPath destInfo, AbstractBackupRecoveryPlugin plugin);

    /**
     * Upload backup data package for backup function
     * 
     * @param destInfo to upload package info
     * @param plugin the plugin
     * @return result
     */
    OperateResult uploadBackupDataPackage(BackupPath destInfo, AbstractBackupRecoveryPlugin plugin);

    /**
     * initialize plugin
     *
     * @param plugin the plugin
     * @return result
     */
    boolean initialize(AbstractBackupRecoveryPlugin plugin);
}
