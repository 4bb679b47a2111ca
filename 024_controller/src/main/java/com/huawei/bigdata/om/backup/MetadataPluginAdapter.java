package com.huawei.bigdata.om.backup;

import com.huawei.bigdata.om.backup.plugin.AbstractBackupRecoveryPlugin;
import com.huawei.bigdata.om.backup.plugin.BackupRecoveryAdapterIntf;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPathType;
import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;

/**
 * The adapter of local (metadata) plug-ins (AbstractLocalBackupRecoveryPlugin): their backup data
 * is written to and read from a local folder, so a local path needs no transfer; other path types
 * are mapped under the local backup folder and have no transfer here.
 */
public class MetadataPluginAdapter implements BackupRecoveryAdapterIntf {

    @Override
    public BackupPath getLocalizedBackupPath(BackupPath originalPath, boolean isRecovery) {
        return BackupRecoveryUtils.getLocalizedPath(originalPath);
    }

    @Override
    public OperateResult downloadBackupDataPackage(BackupPath destInfo, AbstractBackupRecoveryPlugin plugin) {
        return localOnly(destInfo);
    }

    @Override
    public OperateResult uploadBackupDataPackage(BackupPath destInfo, AbstractBackupRecoveryPlugin plugin) {
        return localOnly(destInfo);
    }

    @Override
    public boolean initialize(AbstractBackupRecoveryPlugin plugin) {
        return true;
    }

    private OperateResult localOnly(BackupPath destInfo) {
        OperateResult result = new OperateResult();
        result.setResult("");
        if (destInfo != null && BackupPathType.LOCAL_DIR.getValue().equals(destInfo.getPathType())) {
            result.setErrorCode(OperateResult.ResultCode.SUCCESS);
            result.setDetailInfo("");
        } else {
            result.setErrorCode(OperateResult.ResultCode.FAILURE);
            result.setDetailInfo("No transfer for this path type.");
        }
        return result;
    }
}
