/*
 * Plays a service's backup plug-in for BackupPluginTest, where only deleteCheckPoint gives real
 * results: it fails for the check point named "broken" and succeeds for any other. Through the
 * inherited deleteCheckPointList, that test expects a, broken and c to yield FAILURE overall, with
 * only broken listed among the failures. getDataList returns an empty list, and every other
 * override returns null.
 */
package com.huawei.bigdata.om.backup.plugin;

import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecordDetail;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair;

import java.util.ArrayList;
import java.util.List;

/**
 * A service's backup plug-in as the controller loads it: it deletes the check points it is given
 * except "broken", and does nothing else.
 */
public class ExampleBackupPlugin extends AbstractBackupRecoveryPlugin
{
    /**
     * Builds a result carrying only the given code; every other OperateResult field stays as its
     * no-argument constructor leaves it.
     */
    private static OperateResult result(OperateResult.ResultCode code)
    {
        OperateResult result = new OperateResult();
        result.setErrorCode(code);
        return result;
    }

    @Override
    public OperateResult deleteCheckPoint(String backupSnapshot, List<String> oldbackupDataList)
    {
        // Calling equals on the literal means a null snapshot never throws: null is not "broken",
        // so it counts as success.
        return "broken".equals(backupSnapshot) ? result(OperateResult.ResultCode.FAILURE) : result(OperateResult.ResultCode.SUCCESS);
    }

    @Override
    public List<DataDirInfo> getDataList(String parentPath) { return new ArrayList<>(); }

    @Override
    public OperateResult createSnapshot(String checkPoint, List<String> dataList) { return null; }

    @Override
    public OperateResult verifyBackup(String backupSnapshot, List<String> dataList, BackupPath destInfo) { return null; }

    @Override
    public OperateResult startBackup(String lastBackupSnapshot, String currentBackupSnapshot, boolean isIncremental,
        List<String> dataList, BackupPath destInfo, RecordDetail recordDetail, List<String> backupType) { return null; }

    @Override
    public OperateResult getBackupProgress(String checkPoint) { return null; }

    @Override
    public OperateResult postBackup(String checkPoint, boolean isIncremental, List<String> dataList, BackupPath destInfo,
        List<String> backupType) { return null; }

    @Override
    public OperateResult backupCleanup(String backupSnapshot, List<String> dataList, BackupPath destInfo) { return null; }

    @Override
    public OperateResult stopBackup(String checkPoint) { return null; }

    @Override
    public List<String> getRecoveryDataSnapshots(BackupPath recoveryPointPath) { return null; }

    @Override
    public List<String> getRecoveryDataList(BackupPath recoveryPointPath, String snapshotName) { return null; }

    @Override
    public OperateResult verifyRecovery(String backupSnapshot, List<RecoveryDataPair> dataList, BackupPath destInfo,
        String tanant, RecordDetail recordDetail) { return null; }

    @Override
    public OperateResult enterSafeMode() { return null; }

    @Override
    public OperateResult exitSafeMode() { return null; }

    @Override
    public OperateResult createRecoverySnapshot(String backupSnapshot, List<RecoveryDataPair> dataList) { return null; }

    @Override
    public OperateResult recoveryCleanup(String checkPoint, List<RecoveryDataPair> dataList, BackupPath destBackupPath,
        String tanant, RecordDetail recordDetail) { return null; }

    @Override
    public OperateResult startRecovery(String checkPoint, List<RecoveryDataPair> dataList, BackupPath destBackupPath,
        String tanant, RecordDetail recordDetail) { return null; }

    @Override
    public OperateResult getRecoveryProgress(String checkPoint) { return null; }

    @Override
    public OperateResult postRecovery(String checkPoint, List<RecoveryDataPair> dataList, BackupPath destBackupPath,
        String tanant, RecordDetail recordDetail) { return null; }

    @Override
    public OperateResult stopRecovery(String checkPoint) { return null; }

    @Override
    public OperateResult rollbackRecovery(String backupSnapshot, List<RecoveryDataPair> dataList, String tanant,
        RecordDetail recordDetail) { return null; }

    @Override
    public OperateResult getRollbackProgress(String checkPoint) { return null; }

    @Override
    public List<String> getTenantList() { return null; }

    /**
     * The initialize and destroy steps for backup and recovery also return null rather than an
     * OperateResult.
     */
    @Override
    public OperateResult initializeBackup() { return null; }

    @Override
    public OperateResult initializeRecovery() { return null; }

    @Override
    public OperateResult destroyBackup() { return null; }

    @Override
    public OperateResult destroyRecovery() { return null; }
}
