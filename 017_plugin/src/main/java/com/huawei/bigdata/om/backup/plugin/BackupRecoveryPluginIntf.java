package com.huawei.bigdata.om.backup.plugin;

import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecordDetail;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair;

import java.util.List;

/**
 * backup recovery plugin interface, implements all functions that plugins need to implements
 * 
 */
public interface BackupRecoveryPluginIntf
{
    /**
     * get data list for tables or directory by parent path
     * 
     * @return  data list
     */
    List<DataDirInfo> getDataList(String parentPath); 

    /**
     * create snapshot
     * 
     * @param checkPoint    the check point of backup or recovery
     * @param dataList      the data list of backup or recovery
     */
    OperateResult createSnapshot(String checkPoint, List<String> dataList);

    /**
     * before backup
     * 
     * @return operate result
     */
    OperateResult verifyBackup(String backupSnapshot, List<String> dataList, BackupPath destInfo);

    /**
     * backup, default implementation
     *
     * @param lastBackupSnapshot      the last backup snapshot
     * @param currentBackupSnapshot   the current backup snapshot
     * @param isIncremental           is incremental backup
     * @param dataList                the data list of backup
     * @param destInfo                the backup destination info
     * @return operate result
     */
    default OperateResult preStartBackup(String lastBackupSnapshot, String currentBackupSnapshot, boolean isIncremental, List<String> dataList, BackupPath destInfo, List<String> backupType)
    {
        // Default does nothing and returns null rather than an OperateResult. Implementations that
        // need a step before startBackup override it, and callers have to accept a null result
        // from plugins that do not.
        return null;
    }

    /**
     * backup
     *
     * @param lastBackupSnapshot      the last backup snapshot
     * @param currentBackupSnapshot   the current backup snapshot
     * @param isIncremental           is incremental backup
     * @param dataList                the data list of backup
     * @param destInfo                the backup destination info
     * @param recordDetail            the record details
     * @return operate result
     */
    OperateResult startBackup(String lastBackupSnapshot, String currentBackupSnapshot, boolean isIncremental, List<String> dataList, BackupPath destInfo, RecordDetail recordDetail, List<String> backupType);

    /**
     * get backup progress percentage
     *
     * @return operate result
     */
    OperateResult getBackupProgress(String checkPoint);

    /**
     * post backup
     *
     * @param checkPoint              the check point
     * @param isIncremental           is incremental backup
     * @param dataList                the data list of backup
     * @param destInfo                the backup destination info
     * @return operate result
     */
    OperateResult postBackup(String checkPoint, boolean isIncremental, List<String> dataList, BackupPath destInfo, List<String> backupType);

    /**
     * delete check point
     *
     * @param backupSnapshot          the backup snapshot
     * @param oldbackupDataList       the data list of delete check point
     * @return operate result
     */
    OperateResult deleteCheckPoint(String backupSnapshot, List<String> oldbackupDataList);

    /**
     * clean snapshot
     *
     * @param backupSnapshot          the backup snapshot
     * @param dataList                the data list of backup
     * @param destInfo                the backup destination info
     * @return operate result
     */
    OperateResult backupCleanup(String backupSnapshot, List<String> dataList, BackupPath destInfo);

    /**
     * stop backup
     *
     * @return operate result
     */
    OperateResult stopBackup(String checkPoint);

    /**
     * get data snapshots in recovery file
     *
     * @param recoveryPointPath the recovery point path
     * @return data snapshot information list
     */
    List<String> getRecoveryDataSnapshots(BackupPath recoveryPointPath);

    /**
     * get data list in recovery file
     *
     * @param recoveryPointPath the recovery point path
     * @param snapshotName      the snapshot to get data list
     * @return data information list
     */
    List<String> getRecoveryDataList(BackupPath recoveryPointPath, String snapshotName);

    /**
     * before restore
     * 
     * @param backupSnapshot  the backup snapshot
     * @param dataList        the data list of recovery
     * @param destInfo        the recovery destination info
     * @param tanant          the tenant
     * @param recordDetail    the record details
     * @return operate result
     */
    OperateResult verifyRecovery(String backupSnapshot, List<RecoveryDataPair> dataList, BackupPath destInfo, String tanant, RecordDetail recordDetail);

    /**
     * enter safe mode
     * 
     * @return operate result
     */
    OperateResult enterSafeMode();

    /**
     * exit safe mode
     * 
     * @return operate result
     */
    OperateResult exitSafeMode();

    /**
     * backup before restore
     *
     * @param backupSnapshot   the backup snapshot
     * @param dataList         the data list of backup
     * @return operate result
     */
    OperateResult createRecoverySnapshot(String backupSnapshot, List<RecoveryDataPair> dataList);

    /**
     * clean snapshot
     *
     * @param checkPoint      the check point
     * @param dataList        the data list of recovery
     * @param destBackupPath  the backup destination path
     * @param tanant          the tenant
     * @param recordDetail    the record details
     * @return operate result
     */
    OperateResult recoveryCleanup(String checkPoint, List<RecoveryDataPair> dataList, BackupPath destBackupPath, String tanant, RecordDetail recordDetail);

    /**
     * pre restore
     *
     * @param checkPoint         the check point
     * @param dataList           the data list of recovery
     * @param destBackupPath     the backup destination path
     * @param tanant             the tenant
     * @param recordDetail       the record details
     * @return operate result
     */
    default OperateResult preStartRecovery(String checkPoint, List<RecoveryDataPair> dataList, BackupPath destBackupPath, String tanant, RecordDetail recordDetail)
    {
        // Default does nothing and returns null rather than an OperateResult. Implementations that
        // need work before startRecovery override it, and callers have to handle a null result
        // from plugins that keep this default.
        return null;
    }

    /**
     * restore
     *
     * @param checkPoint           the check point
     * @param dataList             the data list of backup
     * @param destBackupPath       the backup destination path
     * @param tanant               the tenant
     * @param recordDetail         the record details
     * @return operate result
     */
    OperateResult startRecovery(String checkPoint, List<RecoveryDataPair> dataList, BackupPath destBackupPath, String tanant, RecordDetail recordDetail);

    /**
     * get recovery progress percentage
     *
     * @param checkPoint           the check point
     * @return operate result
     */
    OperateResult getRecoveryProgress(String checkPoint);

    /**
     * post restore
     *
     * @param checkPoint         the check point
     * @param dataList           the data list of recovery
     * @param destBackupPath     the backup destination path
     * @param tanant             the tenant
     * @param recordDetail       the record details
     * @return operate result
     */
    OperateResult postRecovery(String checkPoint, List<RecoveryDataPair> dataList, BackupPath destBackupPath, String tanant, RecordDetail recordDetail);

    /**
     * stop recovery
     *
     * @param checkPoint           the check point
     * @return operate result
     */
    OperateResult stopRecovery(String checkPoint);

    /**
     * delete recovery snapshot
     *
     * @param checkPoint          the recovery snapshot
     * @param oldbackupDataList   the data list of delete check point
     * @return operate result
     */
    OperateResult deleteRecoverySnapshot(String checkPoint, List<RecoveryDataPair> oldbackupDataList);

    /**
     * rollback recovery before
     *
     * @param backupSnapshot          the backup snapshot
     * @param dataList                the data list of backup
     * @param tanant                  the tenant
     * @param recordDetail            the record details
     * @return operate result
     */
    OperateResult rollbackRecovery(String backupSnapshot, List<RecoveryDataPair> dataList, String tanant, RecordDetail recordDetail);

    /**
     * get recory rollback progress percentage
     *
     * @return operate result
     */
    OperateResult getRollbackProgress(String checkPoint);

    /**
     * get tenant list
     *
     * @return data information list
     */
    List<String> getTenantList();

    /**
     * Initialize backup function
     * 
     * @return result
     */
    OperateResult initializeBackup();

    /**
     * Initialize recovery function
     * 
     * @return result
     */
    OperateResult initializeRecovery();

    /**
     * Destroy backup function
     * 
     * @return result
     */
    OperateResult destroyBackup();

    /**
     * Destroy recovery function
     * 
     * @return result
     */
    OperateResult destroyRecovery();
}
