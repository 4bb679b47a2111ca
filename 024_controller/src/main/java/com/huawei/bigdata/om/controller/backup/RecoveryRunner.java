/*
 * Runs one recovery task through a backup and recovery plugin reached over RPC, persisting each
 * status change as it goes. execute locks the task and calls handle, which walks the task's
 * recovery configurations in order. For each configuration it opens a plugin client, builds plugin
 * properties and a handler, initializes the plugin, then runs the inner RecoveryStateMachine until
 * that configuration reaches an end state. The state machine reads the configuration's StepStatus,
 * makes the one plugin call that status calls for, and that call writes the next StepStatus.
 * stopRunning shares the per-configuration lock and only marks configurations STOPPED; the state
 * machine acts on that mark on its next turn. Results merge by TaskStatus weight, and execute
 * raises or clears a fatal-error alarm from the final status.
 */
package com.huawei.bigdata.om.controller.backup;

import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.common.backup.BackupRecoveryClient;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;
import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult.ResultCode;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.StepStatus;
import com.huawei.bigdata.om.controller.api.common.backup.model.Task.TaskStatus;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.BackupRecoveryPluginService;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.PluginHandler;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.PluginProperties;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupConverterUtil;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;
import com.huawei.bigdata.om.controller.backup.data.RecoveryExecuteData;
import com.huawei.bigdata.om.controller.backup.intf.IExecutable;
import com.huawei.bigdata.om.controller.backup.intf.TaskExecuteResult;
import com.huawei.bigdata.om.controller.backup.persistence.BackupRecoveryPersistenceManager;
import com.huawei.bigdata.om.controller.util.AlarmUtils;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes a single RecoveryTask. Equality and hash code depend only on that task, so two runners
 * built for equal tasks compare equal.
 */
public class RecoveryRunner implements IExecutable {
    /**
     * ログ出力用変数
     */
    private static final Logger LOG = LoggerFactory.getLogger(RecoveryRunner.class);
    
    /**
     * Generic text appended to the task detail when handle throws; the exception itself goes only
     * to the log.
     */
    private static final String ERROR_MSG = "Failed to execute task, please view details in logs.";

    /**
     * 実行すべきタスク情報
     */
    private RecoveryTask recoveryTask;

    /**
     * BackupRecoveryPersistenceManager クラスのインスタンス.
     */
    private BackupRecoveryPersistenceManager persistManager;

    /**
     * BackupRecoveryFuncs クラスのインスタンスは、バックアップ/リカバリモジュールの関数を管理します.
     */
    private BackupRecoveryFuncs backupRecoveryFuncs;

    /**
     * アラーム サービスのインスタンス.
     */
    private IAlarmService alarmservice;
    
    /**
     * コンストラクタ.
     * @param task 実行すべきタスク
     */
    public RecoveryRunner(RecoveryTask task) {
        // The persistence manager, helper functions and alarm service are fetched by bean name
        // from the application context when the runner is constructed. A bean of a different type
        // fails the cast here, before any recovery work starts.
        recoveryTask = task;
        persistManager = (BackupRecoveryPersistenceManager) AppContextUtils
                .getBean("backupRecoveryPersistenceManager");
        backupRecoveryFuncs = (BackupRecoveryFuncs) AppContextUtils.getBean("backupRecoveryFuncs");
        alarmservice = (IAlarmService) AppContextUtils.getBean("alarmServiceImpl");
    }
    
    /**
     * 実行すべきタスク名を取得します。
     * @return タスク名
     */
    @Override
    public String getTaskName() {
        // Delegates to the task, so the name is whatever the task holds at call time.
        return recoveryTask.getTaskName();
    }

    /**
     * リカバリタスク実行
     * @return TaskExecuteResult TaskExecuteResult.
     */
    @Override
    public TaskExecuteResult execute() {
        LOG.info("enter backupruuner.");
        // The returned result is built once with the task name and SUCCESS and is not changed
        // afterwards. The real outcome of the run is carried by status, the persisted record and
        // the alarm handling in the finally block.
        TaskExecuteResult res = new TaskExecuteResult(recoveryTask.getTaskName(), TaskStatus.SUCCESS);

        // 注:  デフォルトでは FATAL_ERROR に設定されています. 操作が成功した場合、その状態に戻ります.
        TaskStatus status = TaskStatus.FATAL_ERROR;
        // If handle throws, status is never reassigned and keeps its FATAL_ERROR default. The
        // finally block therefore raises the fatal alarm, even though the record itself is written
        // as FAILURE by the catch block.
        try {
            // Locking the task object serializes this run with any other code that locks the same
            // task. stopRunning locks each configuration rather than the task, so it is not
            // blocked by this lock.
            synchronized (recoveryTask) {
                status = handle();
            }
        } catch (Throwable e) {
            // Catching Throwable also covers Errors thrown by plugin or persistence code, so the
            // record update and the alarm logic below still get their chance to run.
            LOG.error("recovery runner exception e : ", e);
            recoveryTask.appendDetail(ERROR_MSG);
            try {
                // Marks the current record FAILURE with progress 100 and an end time. A failure
                // while persisting is only logged, so control still reaches the finally block.
                setFinalTaskStatus((RecoveryRecord) recoveryTask.getCurrentRecord(), TaskStatus.FAILURE);
            } catch (Exception e1) {
                LOG.error("Persistence backup task failed : {}.", e1);
            }
        } finally {
            LOG.info("final status is {}", status);
            // Only FATAL_ERROR raises the alarm. Other non-success results such as FAILURE leave
            // any existing alarm as it is.
            if (status == TaskStatus.FATAL_ERROR) {
                LOG.info("final status is fatal error.");
                boolean isOMS = backupRecoveryFuncs.isOMS(recoveryTask);
                // The fifth resource field is the task's cluster id, or -1 when the task is an OMS
                // task. For example, cluster 3 gives "3", while an OMS task always gives "-1"
                // whatever its cluster id is.
                String[] resources = { "BackupRecovery", "NA", "NA", recoveryTask.getTaskName(),
                        String.valueOf(!isOMS ? recoveryTask.getClusterId() : -1) };
                Alarm alarm = new Alarm("RECOVERY_FATAL_ERROR", AlarmUtils.constructResource(resources),
                        new Date());
                alarmservice.raiseAlarm(alarm, Integer.MAX_VALUE);
            }
            // Clearing uses a resource array built exactly like the one used for raising. This
            // way, a later successful run of the same task on the same cluster clears an alarm
            // left by an earlier fatal run.
            if (status == TaskStatus.SUCCESS) {
                boolean isOMS = backupRecoveryFuncs.isOMS(recoveryTask);
                String[] resources = { "BackupRecovery", "NA", "NA", recoveryTask.getTaskName(),
                        String.valueOf(!isOMS ? recoveryTask.getClusterId() : -1) };
                alarmservice.clearAlarm("RECOVERY_FATAL_ERROR", AlarmUtils.constructResource(resources));
            }
        }

        return res;
    }

    /**
     * 最終タスクステータスを設定します。
     * @param record タスクの現在の実行記録
     * @param finalStatus 最終的なタスクステータス
     * @throws Exception 処理に失敗した場合
     * @return set final task status return true.
     */
    private boolean setFinalTaskStatus(RecoveryRecord record, TaskStatus finalStatus) throws Exception {
        // A null record or a null status returns false without writing anything.
        if (record == null || finalStatus == null) {
            LOG.error("task is {}, finalStatus is {}", record, finalStatus);
            return false;
        }
        // A final status always reports full progress, whatever progress was reached before the
        // failure.
        final float progress = 100f;
        record.setProgress(progress);
        record.setTaskStatus(finalStatus);
        record.setEndTime(System.currentTimeMillis());

        // The progress file is written before the record is persisted. If the file write throws,
        // the record is not persisted either.
        BackupRecoveryUtils.writeProgressFile(record, "RECOVERY");
        persistManager.persistRecoveryRecords(record);

        return true;
    }

    /**
     * 実行中のタスクを停止します.
     * @return OperateResult OperateResultを取得
     */
    @Override
    public OperateResult stopRunning() {
        LOG.info("enter stop running,startTime = {}", System.currentTimeMillis());
        // The result starts as FAILURE and turns SUCCESS only when at least one configuration is
        // moved to STOPPED. If every configuration had already finished, the call reports FAILURE,
        // although the task status is still set to STOPPING.
        OperateResult res = new OperateResult();
        res.setErrorCode(ResultCode.FAILURE);
        try {
            // タスクの下のすべての設定の状態を変更します
            List<RecoveryConfig> recoveryConfigs = recoveryTask.getRecoveryConfigs();
            // Each configuration is locked with the same monitor the state machine holds while it
            // handles a status. A stop request therefore never lands in the middle of a step.
            for (RecoveryConfig recoveryConfig : recoveryConfigs) {
                synchronized (recoveryConfig) {
                    // Configurations that have finished, succeeded, failed, or are running or have
                    // ended a rollback are left alone. Overwriting those statuses with STOPPED
                    // would cut across work the state machine must complete.
                    if (EnumSet.of(StepStatus.TERMINATE, StepStatus.STEP_FAILURE, StepStatus.STEP_FATAL_ERROR,
                            StepStatus.STEP_SUCCESS, StepStatus.START_ROLLBACK_SUCCESS, StepStatus.START_ROLLBACK_FAILURE,
                            StepStatus.CLEANUP_POSTRECOVERY_SUCCESS, StepStatus.CLEANUP_POSTRECOVERY_FAILURE,
                            StepStatus.ROLLBACK_SUCCESS, StepStatus.ROLLBACK_FAILURE).contains(recoveryConfig.getCurrentStatus())) {
                        // すべて成功または失敗の可能性があります
                        LOG.info("config: {} continue, status is {}.", recoveryConfig.getCategoryName(),
                                recoveryConfig.getCurrentStatus());
                        continue;
                    }

                    if (StepStatus.ROLLBACK_SUCCESS.equals(recoveryConfig.getCurrentStatus())
                        || StepStatus.ROLLBACK_FAILURE.equals(recoveryConfig.getCurrentStatus())) {
                        // ロールバックが既に完了しています
                        LOG.info("config: {} continue, stopSuccess = true; status is {}.", recoveryConfig.getCategoryName(),
                                recoveryConfig.getCurrentStatus());
                        res.setErrorCode(ResultCode.SUCCESS);
                        continue;
                    }

                    // Any other status, including NONE for configurations the loop in handle has
                    // not reached yet, becomes STOPPED. handle skips a STOPPED configuration, and
                    // the state machine turns STOPPED into a stop request to the plugin.
                    this.updateRecoveryConfigStatus(recoveryConfig, StepStatus.STOPPED);
                    res.setErrorCode(ResultCode.SUCCESS);
                }
            }
            // The task is set to STOPPING after the loop, even when no configuration changed. The
            // status is persisted through the task's current record.
            this.updateTaskStatus(recoveryTask, TaskStatus.STOPPING);
        } catch (Exception e) {
            // An exception part way through leaves the configurations already switched in STOPPED.
            // The result returns FAILURE with a fixed detail key.
            LOG.error("Exception when updateRecoveryConfigStatus : ", e);
            res.setErrorCode(ResultCode.FAILURE);
            res.setDetailInfo("RESID_OM_BACKUP_CONTROLLER_0040");
            return res;
        }
        return res;
    }
    
    /**
     * メイン処理を行います。
     * @return TaskStatus TaskStatusを取得
     * @throws Exception 処理に失敗した場合
     */
    private TaskStatus handle() throws Exception {
        // The current record collects the detail text, the progress and the per-category final
        // status for this whole run.
        RecoveryRecord recoveryRecord = (RecoveryRecord) recoveryTask.getCurrentRecord();
        // A task found already RUNNING on entry is not rejected. A warning is appended to the
        // record and execution continues, relying on the per-configuration statuses below to skip
        // work that already ended.
        if (recoveryTask.queryCurrentStatus() == TaskStatus.RUNNING) {
            LOG.warn("recovery task {} not finished, current task status {}.", recoveryTask.getTaskName(),
                    recoveryTask.queryCurrentStatus());
            appendRecordDetail(recoveryRecord, String.format(Locale.ENGLISH,
                    "[WARN] The recovery task %s is incomplete. Continue to execute it.", recoveryTask.getTaskName()));
        }
        // タスクの最終ステータス
        TaskStatus finalStatus = TaskStatus.SUCCESS;

        // タスクステータスを実行中に変更する
        updateTaskStatus(recoveryTask, TaskStatus.RUNNING);

        // These values are read once and shared by every configuration in the loop.
        int clusterId = recoveryTask.getClusterId();
        String taskName = recoveryTask.getTaskName();
        String stackName = backupRecoveryFuncs.getCurrentStackName();

        List<RecoveryConfig> recoveryConfigs = recoveryTask.getRecoveryConfigs();
        // The checkpoint time comes from the record's start time, so all configurations in one run
        // share it and their checkpoints differ only by category name.
        String checkPointTimeStr = BackupRecoveryUtils.formatTimeStr(recoveryRecord.getStartTime());
        // Progress increments are 10 once, then 5 at the start of each configuration, 5 before
        // plugin initialization and 5 after the state machine. With two configurations that
        // complete, that gives 10 + 15 + 15 = 40 before the final write sets 100.
        persistManager.appendTaskProgress(recoveryRecord, 10.0F);

        for (RecoveryConfig recoveryConfig : recoveryConfigs) {
            persistManager.appendTaskProgress(recoveryRecord, 5.0F);
            // The configuration is linked back to this task before any step uses it.
            recoveryConfig.setParent(recoveryTask);
            // パラメータを構築する
            String catagoryName = recoveryConfig.getCategoryName();
            String sourceName = recoveryConfig.getDataSource();
            // The plugin class name and the service name are both resolved from the cluster id,
            // the category name and the data source of this configuration.
            String className = backupRecoveryFuncs.getPluginClassName("", clusterId, catagoryName, sourceName);
            String serviceName = backupRecoveryFuncs.getServiceNameByCategory(recoveryConfig.getServiceName(), catagoryName,
                    sourceName, clusterId);

            // 停止済み、または終了/失敗ステータスの設定はスキップします
            if (recoveryConfig.getCurrentStatus().equals(StepStatus.STOPPED)) {
                // A config stopped before its turn makes the task FAILURE without any plugin call.
                // The status is merged by weight, like the other config results.
                LOG.error("Recovery stopped for {}", catagoryName);
                // The record receives a "terminated" line for this configuration.
                appendRecordDetail(recoveryRecord, String.format(Locale.ENGLISH,
                        "The recovery of configuration %s is terminated.", catagoryName));
                if (TaskStatus.FAILURE.getWeight() > finalStatus.getWeight()) {
                    finalStatus = TaskStatus.FAILURE;
                }
                continue;
            }
            // A configuration already in TERMINATE, STEP_FAILURE or STEP_FATAL_ERROR is skipped
            // without changing finalStatus. Because handle resets every non-TERMINATE
            // configuration to NONE at its end, a configuration that succeeded in an earlier run
            // stays TERMINATE and is skipped here.
            if (EnumSet.of(StepStatus.TERMINATE, StepStatus.STEP_FAILURE, StepStatus.STEP_FATAL_ERROR)
                    .contains(recoveryConfig.getCurrentStatus())) {
                LOG.info("config finished, config is {}, status is {}.", catagoryName,
                        recoveryConfig.getCurrentStatus());
                appendRecordDetail(recoveryRecord, String.format(Locale.ENGLISH,
                        "The recovery of configuration %s has been completed.", catagoryName));
                continue;
            }

            // A new RPC client is created for each configuration. A null client fails only this
            // configuration and the loop moves on to the next one.
            BackupRecoveryClient pluginClient = backupRecoveryFuncs.initializeRpcClient(clusterId);
            if (pluginClient == null) {
                LOG.error("initializeRpcClient failed.");
                appendRecordDetail(recoveryRecord, String.format(Locale.ENGLISH, "Recovery failed for configuration %s " 
                        + "because the plug-in process fails to be initialized..", catagoryName));
                if (TaskStatus.FAILURE.getWeight() > finalStatus.getWeight()) {
                    finalStatus = TaskStatus.FAILURE;
                }
                continue;
            }

            // A path that cannot be resolved fails the configuration. The client opened above is
            // closed before the loop continues.
            BackupPath recoveryPath = BackupRecoveryUtils.getAbsoluteRecoveryPath(recoveryConfig.getPathConfig());
            if (recoveryPath == null) {
                LOG.error("failed to get recovery path.");
                appendRecordDetail(recoveryRecord, String.format(Locale.ENGLISH, "Recovery failed for configuration %s " 
                        + "because the recovery path fails to be parsed.", catagoryName));
                if (TaskStatus.FAILURE.getWeight() > finalStatus.getWeight()) {
                    finalStatus = TaskStatus.FAILURE;
                }
                pluginClient.closeClient();
                continue;
            }

            // The properties carry the tenant, the force flag, the resolved path, the remote
            // snapshot and the recovery type. Every plugin call for this configuration passes
            // these properties through the plugin object created during initialization.
            PluginProperties pluginProperties = backupRecoveryFuncs.buildPluginProperties(clusterId, stackName, serviceName,
                    recoveryConfig.getInstanceGroup());
            pluginProperties.setTanant(recoveryConfig.getTanant());
            pluginProperties.setForceRecovery(recoveryConfig.isForceRecovery());
            pluginProperties.setBackupPath(BackupConverterUtil.toRpcBackupPath(recoveryPath));
            pluginProperties.setBackupSnapshot(recoveryConfig.getRemoteSnapshot());
            pluginProperties.setRecoveryType(BackupConverterUtil.toRpcRecoveryType(recoveryConfig.getRecoveryType()));
            // The handler identifies the plugin object on the plugin side. Every later RPC for
            // this configuration passes this handler.
            PluginHandler handler = backupRecoveryFuncs.buildPluginHandler(clusterId, stackName, serviceName, catagoryName,
                    className, taskName);

            TaskStatus stepStatus = TaskStatus.SUCCESS;
            // The checkpoint names the snapshot taken before recovery, and the same name is later
            // used for rollback and deletion. For example, task "t1" with category "c1" gives
            // "t1_c1_" followed by the formatted start time.
            String checkPoint = taskName + "_" + recoveryConfig.getCategoryName()
                    + "_" + checkPointTimeStr;
            persistManager.appendTaskProgress(recoveryRecord, 5.0F);
            // プラグインの作成、初期化を初期化段階として行います.
            boolean initResult = initializeRecoveryPlugin(handler, pluginProperties, pluginClient, recoveryConfig, recoveryRecord);
            if (!initResult) {
                updateRecoveryConfigStatus(recoveryConfig, StepStatus.STEP_FAILURE);
                appendRecordDetail(recoveryRecord, String.format(Locale.ENGLISH, "Recovery failed for configuration %s " 
                        + "because the plug-in is not initialized.", catagoryName));
                if (TaskStatus.FAILURE.getWeight() > finalStatus.getWeight()) {
                    finalStatus = TaskStatus.FAILURE;
                }
                pluginClient.closeClient();
                continue;
            }

            // All inputs the state machine needs are bundled into one object so that its
            // constructor can copy them into its own fields.
            RecoveryExecuteData runningData = new RecoveryExecuteData(handler, pluginProperties, pluginClient);
            runningData.setConfig(recoveryConfig);
            runningData.setRecord(recoveryRecord);
            runningData.setCheckPoint(checkPoint);
            runningData.setRunningPath(recoveryPath);

            try {
                // If the state machine throws, the configuration counts as FAILURE. Its persisted
                // StepStatus stays wherever the last successful update left it.
                stepStatus = new RecoveryStateMachine(runningData).startRun();
            } catch (Exception e) {
                LOG.error("Exception : ", e);
                stepStatus = TaskStatus.FAILURE;
            }
            // 各構成の実行ステータスをジョブ ステータスにマージするには、重みを使用します.
            pluginClient.closeClient();
            // The client is closed and progress is advanced whether the state machine succeeded or
            // not.
            persistManager.appendTaskProgress(recoveryRecord, 5.0F);

            // The record gets one summary line per configuration, based on whether its merged step
            // status reports success.
            if (!stepStatus.isSuccess()) {
                appendRecordDetail(recoveryRecord, String.format(Locale.ENGLISH, "Recovery failed for configuration %s.",
                        catagoryName));
            } else {
                appendRecordDetail(recoveryRecord, String.format(Locale.ENGLISH, "Recovery succeeded for configuration %s.",
                        catagoryName));
            }
            // finalStatus is replaced only when the step's weight is strictly higher. With equal
            // weights, the status seen first is kept.
            if (stepStatus.getWeight() > finalStatus.getWeight()) {
                finalStatus = stepStatus;
            }
            // A failure to delete local temporary directories only adds a warning. It does not
            // change stepStatus or finalStatus.
            if (!BackupRecoveryUtils.cleanupTempDirs(recoveryConfig.getPathConfig(), recoveryConfig.getRecoveryType())) {
                appendRecordDetail(
                        recoveryRecord,
                        String.format(Locale.ENGLISH, "[WARN] Failed to delete the local temporary directory: %s",
                                BackupRecoveryUtils.getLocalTempDir(recoveryConfig.getPathConfig())));
            }
            // The category's result is stored in the record's map under its category name. A
            // repeated category name overwrites the earlier entry.
            recordCatagoryFinalStatus(recoveryRecord, catagoryName, stepStatus);
        }
        // The task status, full progress and end time are set, the progress file is written, and
        // then the record is persisted, in the same order as setFinalTaskStatus.
        recoveryTask.setTaskStatus(finalStatus);
        recoveryTask.getCurrentRecord().setProgress(100.0F);
        recoveryTask.setEndTime(System.currentTimeMillis());
        BackupRecoveryUtils.writeProgressFile(recoveryRecord, "RECOVERY");
        persistManager.persistRecoveryRecords((RecoveryRecord) recoveryTask.getCurrentRecord());

        LOG.info("Finish run task {}. ", recoveryTask.getTaskName());
        LOG.info("start reset task config status. ");
        // The reset runs only after the final state has been persisted, and only when nothing
        // above threw. It prepares the configurations for the next run.
        resetEachRecoveryConfig(recoveryTask);
        return finalStatus;
    }

    /**
     * タスク内の部分的なリカバリ構成ステータスをリセットします。
     * @param task タスク
     * @throws Exception 処理に失敗した場合
    */
    private void resetEachRecoveryConfig(RecoveryTask task) throws Exception {
        // A null task is logged and ignored.
        if (null == task) {
            LOG.error("task is null.");
            return;
        }
        List<RecoveryConfig> recoveryConfigs = task.getRecoveryConfigs();
        for (RecoveryConfig recoveryConfig : recoveryConfigs) {
            // Every configuration except TERMINATE goes back to NONE, which also clears its
            // service task id. Failed, fatal and stopped configurations therefore start from the
            // beginning next time, while configurations that succeeded stay TERMINATE and are
            // skipped.
            if (recoveryConfig.getCurrentStatus() != StepStatus.TERMINATE) {
                updateRecoveryConfigStatus(recoveryConfig, StepStatus.NONE);
            }
        }
    }

    /**
     * サービスのタスクIDを設定します。
     * @param config リカバリ情報を追跡する
     * @param taskId サービスのタスクID
     * @throws Exception 処理に失敗した場合
     * @return set ecovery service task id
    */
    private boolean setRecoveryServiceTaskId(RecoveryConfig config, String taskId) throws Exception {
        // A null configuration returns false. Otherwise the id is stored on the configuration and
        // persisted at once.
        if (null == config) {
            LOG.error("task config is null");
            return false;
        }
        config.setServiceTaskId(taskId);
        persistManager.persistRecoveryConfigs(config);
        return true;
    }

    /**
     * タスク ステータスを更新します。
     * @param task 現在実行中のリカバリ タスク
     * @param status パラメータで指定するタスク ステータス
     * @throws Exception 処理に失敗した場合
     * @return true boolean
    */
    private boolean updateTaskStatus(RecoveryTask task, TaskStatus status) throws Exception {
        // Both arguments are checked before anything is written. A null task or a null status
        // returns false.
        if (null == task) {
            LOG.error("task is null");
            return false;
        }
        if (null == status) {
            LOG.error("status is null");
            return false;
        }

        // The status is set on the task, and then the task's current record is what gets
        // persisted.
        task.setTaskStatus(status);
        persistManager.persistRecoveryRecords((RecoveryRecord) task.getCurrentRecord());

        return true;
    }

    /**
     * 現在のタスクの実行記録に情報を追加します。
     * @param record タスクの実行記録
     * @param msg 追加する情報
     * @return true boolean
     * @throws Exception 処理に失敗した場合
    */
    private boolean appendRecordDetail(RecoveryRecord record,  String msg) throws Exception {
        // A null record returns false without persisting. A null message is appended as an empty
        // string instead.
        if (null == record) {
            LOG.error("task is null");
            return false;
        }
        
        if (null == msg) {
            msg = "";
        }
        // Each appended line is persisted immediately, so the detail grows step by step as the run
        // proceeds, at the cost of one persistence call per message.
        record.appendDetail(msg);
        persistManager.persistRecoveryRecords(record);

        return true;
    }

    /**
     * OperateResultのインスタンスを作成します.
     * @param code 結果コード
     * @param errMsg 失敗の詳細
     * @return 結果を操作する
     */
    private OperateResult createOperateResult(ResultCode code, String errMsg) {
        // Builds a result with the given code and detail text. The two helpers below build on it
        // for failure results.
        OperateResult result = new OperateResult();
        result.setErrorCode(code);
        result.setDetailInfo(errMsg);
        return result;
    }

    /**
     * 失敗に基づいて OperateResultのインスタンスを作成します.
     * @param errMsg 失敗の詳細
     * @return 結果を操作する
     */
    private OperateResult createFailureOperateResult(String errMsg) {
        return createOperateResult(ResultCode.FAILURE, errMsg);
    }

    /**
     * Null に基づいて OperateResultのインスタンスを作成します.
     * @return 結果を操作する
     */
    private OperateResult createFailureOperateResultNullError() {
        // Used wherever a converted plugin response comes back null, so that the code after it can
        // read the error code without a null check.
        return createFailureOperateResult("Get result failed, result is null.");
    }

    /**
     * リカバリ構成ステータスを設定します。
     * @param config 現在のリカバリタスクの回復情報
     * @param status リカバリステータス
     * @throws Exception 処理に失敗した場合
     * @return true
    */
    private boolean updateRecoveryConfigStatus(RecoveryConfig config, StepStatus status) throws Exception {
        // A null configuration or a null status returns false and changes nothing.
        if (null == config) {
            LOG.error("task config is null");
            return false;
        }
        if (null == status) {
            LOG.error("status is empty");
            return false;
        }
        // On NONE and on the end statuses the plugin-side task id is cleared. stopRecoveryTask
        // treats an empty id as "no job started", so a stale id from a finished job is never
        // stopped or polled.
        if (EnumSet.of(StepStatus.TERMINATE, StepStatus.NONE, StepStatus.STEP_FAILURE, StepStatus.STEP_FATAL_ERROR,
                StepStatus.STEP_SUCCESS)
                .contains(status)) {
            // The cleared id is persisted before the new status is set and persisted on the next
            // lines.
            setRecoveryServiceTaskId(config, StringUtils.EMPTY);
        }

        config.setCurrentStatus(status);
        persistManager.persistRecoveryConfigs(config);
        return true;
    }

    /**
     * 構成アイテムの最終回復ステータスを設定します。
     * @param record 現在のリカバリタスクの実行記録
     * @param catagoryName 構成項目名
     * @param status 回復ステータス
     * @throws Exception 処理に失敗した場合
     */
    private void recordCatagoryFinalStatus(RecoveryRecord record, String catagoryName, TaskStatus status) throws Exception {
        // Records this category's merged step result in the record's map and persists the record.
        record.getConfigFinalStatus().put(catagoryName, status);
        persistManager.persistRecoveryRecords(record);
    }

    /**
     * 回復プラグインを初期化します.
     * @param handler ハンドルを取得
     * @param pluginProperties プラグインプロパティ
     * @param pluginClient プラグイン クライアント
     * @param config リカバリ構成情報
     * @param record 現在のリカバリタスクの回復情報
     * @return 初期化が成功した場合は True、それ以外の場合は False
     * @throws Exception 処理に失敗した場合
    */
    private boolean initializeRecoveryPlugin(PluginHandler handler, PluginProperties pluginProperties, 
            BackupRecoveryPluginService.Client pluginClient, RecoveryConfig config, RecoveryRecord record) throws Exception {
        // Creates the plugin object first and calls initializeRecovery only when creation returns
        // SUCCESS. A failed creation result, a thrown Throwable or a null response each ends as a
        // failure result.
        OperateResult result = null;
        try {
            result = BackupConverterUtil.toOperateResult(pluginClient.createPluginObject(handler, pluginProperties));
            if (result != null && ResultCode.SUCCESS.equals(result.getErrorCode())) {
                result = BackupConverterUtil.toOperateResult(pluginClient.initializeRecovery(handler));
            }
        } catch (Throwable e) {
            LOG.error("Exception : ", e);
            result = createFailureOperateResult(e.toString());
        }
        if (result == null) {
            result = createFailureOperateResultNullError();
        }
        LOG.info("initializeRecoveryPlugin Result Code = {}, Description = {}. ", result.getErrorCode(),
                result.getDetailInfo());
        // A failure writes a summary line and the plugin's detail text to the record and returns
        // false. handle then marks the configuration STEP_FAILURE.
        if (!result.getErrorCode().equals(ResultCode.SUCCESS)) {
            appendRecordDetail(record, String.format(Locale.ENGLISH,
                    "Recovery initialization failed for configuration %s.", config.getCategoryName()));
            appendRecordDetail(record, "Detail: " + result.getDetailInfo());
            return false;
        }
        appendRecordDetail(record, String.format(Locale.ENGLISH,
                "Recovery initialization succeeded for configuration %s. ", config.getCategoryName()));
        return true;
    }

    /**
     * Exposes the task this runner was built for.
     */
    public RecoveryTask getRecoveryTask() {
        return recoveryTask;
    }

    @Override
    public int hashCode() {
        // With a null task the hash code is 31 * 1 + 0 = 31. Otherwise it is 31 plus the task's
        // hash code.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((recoveryTask == null) ? 0 : recoveryTask.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RecoveryRunner other = (RecoveryRunner) obj;
        // The comparison is null-safe: two runners with null tasks are equal, and a null task
        // never equals a non-null one.
        if (recoveryTask == null) {
            if (other.recoveryTask != null) {
                return false;
            }
        } else if (!recoveryTask.equals(other.recoveryTask)) {
            return false;
        }
        return true;
    }

    /**
     * リカバリプロセス状態マシン
     */
    private class RecoveryStateMachine {

        /**
         * ハンドルを取得
         */
        private PluginHandler handler;

        /**
         * プラグイン クライアント
         */
        private BackupRecoveryPluginService.Client pluginClient;

        /**
         * リカバリ情報
         */
        private RecoveryConfig config;

        /**
         * 実行情報
         */
        private RecoveryRecord record;

        /**
         * チェックポイント付きスナップショットの復元
         */
        private String checkPoint;
        
        /**
         * Recovery path
         */
        private BackupPath runningPath;

        /**
         * コンストラクタ
         * @param data 状態マシンを開始するために必要なすべてのリカバリデータ
         */
        public RecoveryStateMachine(RecoveryExecuteData data) {
            // Copies the per-configuration inputs out of the execute data. The handler, client,
            // configuration and record stay shared with the enclosing handle loop.
            this.handler = data.getHandler();
            this.pluginClient = data.getPluginClient();
            this.config = data.getConfig();
            this.record = data.getRecord();
            this.checkPoint = data.getCheckPoint();
            this.runningPath = data.getRunningPath();
        }
        
        /**
         * リカバリ状態マシンを実行する
         * @return TaskStatus ステップステータスの結果
         * @throws Exception 処理に失敗した場合
         */
        public TaskStatus startRun() throws Exception {
            // finalResult accumulates the heaviest TaskStatus seen across all iterations and is
            // returned when the loop exits.
            TaskStatus finalResult = TaskStatus.SUCCESS;
            // Each pass reads the persisted StepStatus, runs one action for it, merges that pass's
            // result, and stops only on STEP_FATAL_ERROR, STEP_FAILURE, STEP_SUCCESS, TERMINATE or
            // an unhandled status.
            while (true) {
                TaskStatus result = TaskStatus.SUCCESS;
                StepStatus currentStatus = config.getCurrentStatus();
                // While an asynchronous recovery or rollback is running on the plugin side, each
                // pass waits an extra 5 seconds. Together with the 100 ms below, the plugin is
                // polled about every 5.1 seconds.
                if (EnumSet.of(StepStatus.START_RECOVERY_SUCCESS, StepStatus.START_ROLLBACK_SUCCESS)
                        .contains(currentStatus)) {
                    // 進捗状況をポーリングするまで 5 秒間スリープします
                    try {
                        // Thread.sleep clears the thread's interrupt flag when it throws
                        // InterruptedException. Here the interruption is only logged and the loop
                        // carries on.
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        LOG.error("runRecoveryStateMachine get progress interrupted.");
                    }
                }

                // The short sleep runs on every pass, including passes that only move between
                // local statuses without any RPC.
                try {
                    // CPUリソースを多く占有しないようにするために100msスリープします
                    Thread.sleep(100);
                } catch (Exception e) {
                    LOG.error("runRecoveryStateMachine interrupted.");
                }

                LOG.info("config.getCurrentStatus() = {}.", config.getCurrentStatus());
                boolean exitFSM = false;
                // Holding the configuration lock for the whole action keeps stopRunning from
                // writing STOPPED while a step is reading or updating the status.
                synchronized (config) {
                    switch (config.getCurrentStatus()) {
                        case NONE: {
                            // NONE moves straight to INITIALIZE_SUCCESS with no plugin call,
                            // because handle has already created and initialized the plugin. On
                            // success the chain continues through verify, pre-cleanup, prestart,
                            // snapshot, start, post-recovery and post-cleanup.
                            updateRecoveryConfigStatus(config, StepStatus.INITIALIZE_SUCCESS);
                            break;
                        }
                        case INITIALIZE_SUCCESS: {
                            verifyBeforeRecovery();
                            break;
                        }
                        // A failure before the snapshot exists needs no rollback, so the
                        // configuration goes directly to STEP_FAILURE and this pass counts as
                        // FAILURE.
                        case INITIALIZE_FAILURE: {
                            updateRecoveryConfigStatus(config, StepStatus.STEP_FAILURE);
                            result = TaskStatus.FAILURE;
                            break;
                        }
                        case VERIFY_RECOVERY_SUCCESS: {
                            cleanupBeforeRecovery();
                            break;
                        }
                        case VERIFY_RECOVERY_FAILURE: {
                            updateRecoveryConfigStatus(config, StepStatus.STEP_FAILURE);
                            result = TaskStatus.FAILURE;
                            break;
                        }
                        case CLEANUP_PRERECOVERY_SUCCESS: {
                            prestartBeforeRecovery();
                            break;
                        }
                        case CLEANUP_PRERECOVERY_FAILURE: {
                            updateRecoveryConfigStatus(config, StepStatus.STEP_FAILURE);
                            result = TaskStatus.FAILURE;
                            break;
                        }
                        case PRESTART_RECOVERY_SUCCESS: {
                            snapshotBeforeRecovery();
                            break;
                        }
                        case PRESTART_RECOVERY_FAILURE: {
                            updateRecoveryConfigStatus(config, StepStatus.STEP_FAILURE);
                            result = TaskStatus.FAILURE;
                            break;
                        }
                        case SNAPSHOT_RECOVERY_SUCCESS: {
                            startRecovery();
                            break;
                        }
                        // When the snapshot could not be made, temporary files are still cleaned.
                        // The status that the cleanup writes is overwritten at once by
                        // STEP_FAILURE.
                        case SNAPSHOT_RECOVERY_FAILURE: {
                            cleanupAfterRecovery();
                            updateRecoveryConfigStatus(config, StepStatus.STEP_FAILURE);
                            result = TaskStatus.FAILURE;
                            break;
                        }
                        // The plugin accepted the recovery as an asynchronous job. Polling repeats
                        // here until the progress call moves the status on.
                        case START_RECOVERY_SUCCESS: {
                            getRecoveryProgressInfo();
                            break;
                        }
                        // This pass records FAILURE. The status becomes RECOVERY_FAILURE, so the
                        // next pass starts a rollback to the checkpoint snapshot.
                        case START_RECOVERY_FAILURE: {
                            updateRecoveryConfigStatus(config, StepStatus.RECOVERY_FAILURE);
                            result = TaskStatus.FAILURE;
                            break;
                        }
                        // Recovery finished, so the post-recovery step runs next and then cleanup.
                        case RECOVERY_SUCCESS: {
                            postRecovery();
                            break;
                        }
                        case RECOVERY_FAILURE: {
                            // 次のステップのロールバック
                            rollbackRecovery();
                            break;
                        }
                        case POST_RECOVERY_SUCCESS: {
                            cleanupAfterRecovery();
                            break;
                        }
                        case POST_RECOVERY_FAILURE: {
                            // 次のステップのロールバック
                            rollbackRecovery();
                            break;
                        }
                        // The rollback runs as an asynchronous plugin job, and its progress is
                        // polled on each pass until it succeeds or fails.
                        case START_ROLLBACK_SUCCESS: {
                            getRollbackProgressInfo();
                            break;
                        }
                        case START_ROLLBACK_FAILURE: {
                            // ロールバックの開始に失敗した場合は、一時ファイルをクリアして致命的エラーとします
                            cleanupAfterRecovery();
                            // finalResult now carries this FATAL_ERROR unless a heavier result was
                            // already merged. The cleanup above sets a CLEANUP_POSTRECOVERY
                            // status, whose branch then sees a non-success finalResult and ends in
                            // STEP_FAILURE.
                            result = TaskStatus.FATAL_ERROR;
                            break;
                        }
                        case ROLLBACK_SUCCESS: {
                            cleanupAfterRecovery();
                            // A rollback that succeeds still means the recovery did not happen, so
                            // this pass counts as FAILURE. After cleanup, the configuration ends
                            // in STEP_FAILURE.
                            result = TaskStatus.FAILURE;
                            break;
                        }
                        case ROLLBACK_FAILURE: {
                            // ロールバックに失敗した場合は、致命的エラーとします
                            updateRecoveryConfigStatus(config, StepStatus.STEP_FATAL_ERROR);
                            result = TaskStatus.FATAL_ERROR;
                            break;
                        }
                        case CLEANUP_POSTRECOVERY_SUCCESS: {
                            // finalResult reflects only earlier passes, because this pass's result
                            // is merged after the switch. Any FAILURE recorded earlier, for
                            // example by a rollback, therefore turns a successful cleanup into
                            // STEP_FAILURE.
                            if (finalResult.isSuccess()) {
                                updateRecoveryConfigStatus(config, StepStatus.STEP_SUCCESS);
                            } else {
                                updateRecoveryConfigStatus(config, StepStatus.STEP_FAILURE);
                            }
                            break;
                        }
                        case CLEANUP_POSTRECOVERY_FAILURE: {
                            // 回復プロセスがエラーなく終了したが、クリア プロセスが失敗した場合、クリア エラーを無視することを優先します
                            // しかし、最後に警告が必要で、クエリステータスはまだ成功しています
                            if (finalResult.isSuccess()) {
                                // SUCCESS_WITH_FLAW is merged for this pass, so a clean recovery
                                // whose cleanup failed returns that status if its weight is above
                                // SUCCESS. The configuration still goes to STEP_SUCCESS.
                                result = TaskStatus.SUCCESS_WITH_FLAW;
                                updateRecoveryConfigStatus(config, StepStatus.STEP_SUCCESS);
                            } else {
                                updateRecoveryConfigStatus(config, StepStatus.STEP_FAILURE);
                            }
                            break;
                        }
                        case STOPPED:
                            // stopRecoveryTask leads either to STOPPED_SUCCESS, when no plugin job
                            // exists yet, or to RECOVERY_FAILURE, which triggers a rollback on the
                            // next pass.
                            LOG.info("trigger stop recovery config, config is {}.", config.getCategoryName());
                            stopRecoveryTask();
                            break;
                        case STOPPED_FAILED:
                        case STOPPED_SUCCESS: {
                            // 一時ファイルをクリアして失敗ステータスに設定を更新します
                            cleanupAfterRecovery();
                            updateRecoveryConfigStatus(config, StepStatus.STEP_FAILURE);
                            break;
                        }
                        case STEP_FATAL_ERROR: {
                            // The loop exits with FATAL_ERROR merged in. The local snapshot is
                            // kept on this path.
                            result = TaskStatus.FATAL_ERROR;
                            exitFSM = true;
                            break;
                        }
                        case STEP_FAILURE: {
                            // A failed deletion of the local snapshot is only written to the
                            // record. The configuration still ends as FAILURE.
                            deleteLocalSnapshot();
                            result = TaskStatus.FAILURE;
                            exitFSM = true;
                            break;
                        }
                        case STEP_SUCCESS: {
                            // The snapshot is deleted, and the configuration is then set to
                            // TERMINATE, which clears its service task id and keeps it from being
                            // reset or rerun later.
                            deleteLocalSnapshot();
                            result = TaskStatus.SUCCESS;
                            updateRecoveryConfigStatus(config, StepStatus.TERMINATE);
                            exitFSM = true;
                            break;
                        }
                        case TERMINATE: {
                            // The loop exits without merging anything new.
                            exitFSM = true;
                            break;
                        }
                        default: {
                            // Any status without a case, such as STOP or progress values not
                            // listed above, is logged and marked TERMINATE. This pass's result
                            // stays SUCCESS, so the configuration returns whatever finalResult
                            // already holds.
                            LOG.error("Error : invalid state in recovery {}.", config.getCurrentStatus());
                            updateRecoveryConfigStatus(config, StepStatus.TERMINATE);
                            exitFSM = true;
                            break;
                        }
                    }
                }
                
                // 重みの大きい結果を最終結果とします
                if (result.getWeight() > finalResult.getWeight()) {
                    finalResult = result;
                }
                if (exitFSM) {
                    break;
                }
            }
            return finalResult;
        }
        
        /**
         * リカバリタスクを停止します。
         * @return true boolean
         * @throws Exception 処理に失敗した場合
         */
        private boolean stopRecoveryTask() throws Exception {
            OperateResult result = null;
            // An empty service task id means no asynchronous plugin job was recorded. The stop
            // succeeds locally with no RPC, and cleanup follows.
            if (StringUtils.isEmpty(config.getServiceTaskId())) {
                appendRecordDetail(record, "The task is not started, and the recovery task is stopped successfully.");
                updateRecoveryConfigStatus(config, StepStatus.STOPPED_SUCCESS);
                return true;
            }
            try {
                // The stop request names the plugin-side job by the stored service task id.
                result = BackupConverterUtil.toOperateResult(pluginClient.stopRecovery(handler, config.getServiceTaskId()));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = createFailureOperateResult(e.toString());
            }
            if (result == null) {
                result = createFailureOperateResultNullError();
            }
            LOG.info("StopRecoveryTask Result Code = {}, Description = {}. ", result.getErrorCode(), result.getDetailInfo());
            if (!result.getErrorCode().equals(ResultCode.SUCCESS)) {
                appendRecordDetail(record, String.format(Locale.ENGLISH,
                        "Failed to stop the recovery task for checkpoint %s.", checkPoint));
                appendRecordDetail(record, "Detail: " + result.getDetailInfo());
                // Whether or not the plugin confirms the stop, the status becomes
                // RECOVERY_FAILURE. The state machine then rolls back to the checkpoint snapshot
                // on its next pass.
                updateRecoveryConfigStatus(config, StepStatus.RECOVERY_FAILURE);
                return false;
            }
            appendRecordDetail(record, String.format(Locale.ENGLISH,
                    "The recovery task is stopped successfully for checkpoint %s.", checkPoint));
            updateRecoveryConfigStatus(config, StepStatus.RECOVERY_FAILURE);
            return true;
        }

        /**
         * ローカル スナップショットを削除します。
         * @return true boolean
         * @throws Exception 処理に失敗した場合
        */
        private boolean deleteLocalSnapshot() throws Exception {
            // Deletes the snapshot named by the checkpoint for this configuration's data list. Its
            // boolean result is not used by the state machine.
            OperateResult result = null;
            try {
                result = BackupConverterUtil.toOperateResult(pluginClient.deleteRecoverySnapshot(handler, checkPoint,
                        BackupConverterUtil.toRpcRecoveryDataPairList(config.getDataList())));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = createFailureOperateResult(e.toString());
            }
            if (result == null) {
                result = createFailureOperateResultNullError();
            }
            LOG.info("DeleteLocalSnapshot Result Code = {}, Description = {}. ", result.getErrorCode(),
                    result.getDetailInfo());
            if (!result.getErrorCode().equals(ResultCode.SUCCESS)) {
                appendRecordDetail(record, String.format(Locale.ENGLISH, 
                        "Failed to delete the local snapshot %s.", checkPoint));
                appendRecordDetail(record, "Detail: " + result.getDetailInfo());
                return false;
            }
            appendRecordDetail(record, String.format(Locale.ENGLISH,
                    "The local snapshot %s is deleted successfully.", checkPoint));
            return true;
        }

        /**
         * 回復する前にスナップショットを作成します。
         * @return true boolean
         * @throws Exception 処理に失敗した場合
         */
        private boolean snapshotBeforeRecovery() throws Exception {
            // Creates the checkpoint snapshot of the data list just before recovery starts.
            // rollbackRecovery and deleteLocalSnapshot later refer to the same checkpoint name.
            OperateResult result = null;
            try {
                result = BackupConverterUtil.toOperateResult(pluginClient.createRecoverySnapshot(handler, checkPoint,
                        BackupConverterUtil.toRpcRecoveryDataPairList(config.getDataList())));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = createFailureOperateResult(e.toString());
            }
            if (result == null) {
                result = createFailureOperateResultNullError();
            }
            LOG.info("SnapshotBeforeRecovery Result Code = {}, Description = {}. ", result.getErrorCode(),
                    result.getDetailInfo());
            if (!result.getErrorCode().equals(ResultCode.SUCCESS)) {
                appendRecordDetail(record, String.format(Locale.ENGLISH, 
                        "Failed to create snapshot %s before recovery.", checkPoint));
                appendRecordDetail(record, "Detail: " + result.getDetailInfo());
                // On failure the status moves to SNAPSHOT_RECOVERY_FAILURE, which cleans up and
                // fails the configuration without a rollback.
                updateRecoveryConfigStatus(config, StepStatus.SNAPSHOT_RECOVERY_FAILURE);
                return false;
            }
            appendRecordDetail(record, String.format(Locale.ENGLISH, 
                    "Snapshot %s is created successfully before recovery.", checkPoint));
            updateRecoveryConfigStatus(config, StepStatus.SNAPSHOT_RECOVERY_SUCCESS);
            return true;
        }

        /**
         * 回復する前に一時ファイルをクリアします。
         * @return true boolean
         * @throws Exception 処理に失敗した場合
         */
        private boolean cleanupBeforeRecovery() throws Exception {
            // Sends the same recoveryCleanup RPC as cleanupAfterRecovery. Only the statuses
            // written afterwards differ, so the two steps lead to different places in the state
            // machine.
            OperateResult clanupResult = null;
            try {
                clanupResult = BackupConverterUtil.toOperateResult(pluginClient.recoveryCleanup(handler,
                        config.getRemoteSnapshot(), BackupConverterUtil.toRpcRecoveryDataPairList(config.getDataList()),
                        BackupConverterUtil.toRpcBackupPath(runningPath), config.getTanant()));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                clanupResult = createFailureOperateResult(e.toString());
            }
            if (clanupResult == null) {
                clanupResult = createFailureOperateResultNullError();
            }
            LOG.info("CleanupBeforeRecovery Result Code = {}, Description = {}. ", clanupResult.getErrorCode(),
                    clanupResult.getDetailInfo());
            if (!clanupResult.getErrorCode().equals(ResultCode.SUCCESS)) {
                appendRecordDetail(record, String.format(Locale.ENGLISH,
                        "Failed to clear temporary files before recovery of configuration %s.", config.getCategoryName()));
                appendRecordDetail(record, "Details: " + clanupResult.getDetailInfo());
                updateRecoveryConfigStatus(config, StepStatus.CLEANUP_PRERECOVERY_FAILURE);
                return false;
            }
            appendRecordDetail(record, String.format(Locale.ENGLISH,
                    "Temporary files are cleared successfully before recovery of configuration %s.",
                    config.getCategoryName()));
            updateRecoveryConfigStatus(config, StepStatus.CLEANUP_PRERECOVERY_SUCCESS);
            return true;
        }
        
        /**
         * 回復する前に回復対象を検証します。
         * @return true boolean
         * @throws Exception 処理に失敗した場合
         */
        private boolean verifyBeforeRecovery() throws Exception {
            // Asks the plugin to verify the remote snapshot, data list, path and tenant before
            // anything is changed.
            OperateResult result = null;
            try {
                result = BackupConverterUtil.toOperateResult(
                        pluginClient.verifyRecovery(handler, config.getRemoteSnapshot(),
                        BackupConverterUtil.toRpcRecoveryDataPairList(config.getDataList()),
                        BackupConverterUtil.toRpcBackupPath(runningPath), config.getTanant()));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = createFailureOperateResult(e.toString());
            }
            if (result == null) {
                result = createFailureOperateResultNullError();
            }
            LOG.info("VerifyBeforeRecovery Result Code = {}, Description = {}. ", result.getErrorCode(),
                    result.getDetailInfo());
            if (!result.getErrorCode().equals(ResultCode.SUCCESS)) {
                appendRecordDetail(record, String.format(Locale.ENGLISH,
                        "Failed to verify configuration %s before recovery.", config.getCategoryName()));
                appendRecordDetail(record, "Detail: " + result.getDetailInfo());
                updateRecoveryConfigStatus(config, StepStatus.VERIFY_RECOVERY_FAILURE);
                return false;
            }
            appendRecordDetail(record, String.format(Locale.ENGLISH,
                    "Configuration %s is verified successfully before recovery.", config.getCategoryName()));
            updateRecoveryConfigStatus(config, StepStatus.VERIFY_RECOVERY_SUCCESS);
            return true;
        }

        /**
         * 回復する前の事前処理を行います.
         * @return true boolean
         * @throws Exception 処理に失敗した場合
         */
        private boolean prestartBeforeRecovery() throws Exception {
            // Runs the plugin's pre-start step with the same arguments as verification, after
            // pre-recovery cleanup and before the snapshot is taken.
            OperateResult result = null;
            try {
                result = BackupConverterUtil.toOperateResult(pluginClient.preStartRecovery(handler,
                        config.getRemoteSnapshot(), BackupConverterUtil.toRpcRecoveryDataPairList(config.getDataList()),
                        BackupConverterUtil.toRpcBackupPath(runningPath), config.getTanant()));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = createFailureOperateResult(e.toString());
            }
            if (result == null) {
                result = createFailureOperateResultNullError();
            }
            LOG.info("PrestartBeforeRecovery Result Code = {}, Description = {}. ", result.getErrorCode(),
                    result.getDetailInfo());
            if (!result.getErrorCode().equals(ResultCode.SUCCESS)) {
                appendRecordDetail(record, String.format(Locale.ENGLISH,
                        "Prestart recovery failed for configuration %s.", config.getCategoryName()));
                appendRecordDetail(record, "Detail: " + result.getDetailInfo());
                updateRecoveryConfigStatus(config, StepStatus.PRESTART_RECOVERY_FAILURE);
                return false;
            }
            appendRecordDetail(record, String.format(Locale.ENGLISH,
                    "Prestart recovery succeeded for configuration %s.", config.getCategoryName()));
            updateRecoveryConfigStatus(config, StepStatus.PRESTART_RECOVERY_SUCCESS);
            return true;
        }

        /**
         * リカバリを開始します.
         * @return true boolean
         * @throws Exception 処理に失敗した場合
         */
        private boolean startRecovery() throws Exception {
            // The start call has three outcomes. SUCCESS means the recovery finished synchronously
            // and polling is skipped. RUNNING means a job started that is polled through
            // START_RECOVERY_SUCCESS. Any other code leads to START_RECOVERY_FAILURE.
            OperateResult result = null;
            try {
                result = BackupConverterUtil.toOperateResult(pluginClient.startRecovery(handler,
                        config.getRemoteSnapshot(), BackupConverterUtil.toRpcRecoveryDataPairList(config.getDataList()),
                        BackupConverterUtil.toRpcBackupPath(runningPath), config.getTanant()));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = createFailureOperateResult(e.toString());
            }
            if (result == null) {
                result = createFailureOperateResultNullError();
            }
            LOG.info("StartRecovery Result Code = {}, Description = {}. ", result.getErrorCode(), result.getDetailInfo());
            // On RUNNING, the result field holds the plugin's job id. It is stored only when
            // non-empty, and polling and stopping use it later.
            String taskId = result.getResult();
            if (result.getErrorCode().equals(ResultCode.SUCCESS)) {
                appendRecordDetail(record, "Recovery succeeded.");
                updateRecoveryConfigStatus(config, StepStatus.RECOVERY_SUCCESS);
            } else if (result.getErrorCode().equals(ResultCode.RUNNING)) {
                appendRecordDetail(record, "Recovery started successfully and is being performed.");
                updateRecoveryConfigStatus(config, StepStatus.START_RECOVERY_SUCCESS);
                if (StringUtils.isNotEmpty(taskId)) {
                    setRecoveryServiceTaskId(config, taskId);
                }
            } else {
                appendRecordDetail(record, "Failed to start the recovery.");
                appendRecordDetail(record, "Detail: " + result.getDetailInfo());
                updateRecoveryConfigStatus(config, StepStatus.START_RECOVERY_FAILURE);
                return false;
            }
            return true;
        }

        /**
         * リカバリ プロセスの進捗情報を取得するために使用されます。
         * @return true boolean
         * @throws Exception 処理に失敗した場合
         */
        private boolean getRecoveryProgressInfo() throws Exception {
            // Polls the plugin job by its stored id. SUCCESS moves on to post-recovery, and any
            // code other than SUCCESS or RUNNING moves to RECOVERY_FAILURE and so to rollback.
            OperateResult result = null;
            try {
                result = BackupConverterUtil.toOperateResult(pluginClient.getRecoveryProgress(handler,
                        config.getServiceTaskId()));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = createFailureOperateResult(e.toString());
            }
            if (result == null) {
                result = createFailureOperateResultNullError();
            }
            LOG.info("getRecoveryProgressInfo Result Code = {}, Description = {}. ", result.getErrorCode(),
                    result.getDetailInfo());
            if (result.getErrorCode().equals(ResultCode.SUCCESS)) {
                appendRecordDetail(record,
                        "Recovery execution succeeded. Task ID: " + config.getServiceTaskId());
                updateRecoveryConfigStatus(config, StepStatus.RECOVERY_SUCCESS);
            } else if (result.getErrorCode().equals(ResultCode.RUNNING)) {
                // While the job is still RUNNING the status is left unchanged, so the next pass
                // sleeps and polls again. A non-empty id in the response replaces the stored one.
                if (StringUtils.isNotEmpty(result.getResult())) {
                    setRecoveryServiceTaskId(config, result.getResult());
                }
            } else {
                appendRecordDetail(record,
                        "Recovery execution failed. Task ID: " + config.getServiceTaskId());
                appendRecordDetail(record, "Detail: " + result.getDetailInfo());
                updateRecoveryConfigStatus(config, StepStatus.RECOVERY_FAILURE);
                return false;
            }
            return true;
        }

        /**
         * リカバリのロールバック プロセスの進捗情報を取得するために使用します。
         * @return true boolean
         * @throws Exception 処理に失敗した場合
         */
        private boolean getRollbackProgressInfo() throws Exception {
            // Mirrors the recovery poll for the rollback job. SUCCESS leads to cleanup with a
            // FAILURE result, while any failure code leads to ROLLBACK_FAILURE and a fatal error.
            OperateResult result = null;
            try {
                result = BackupConverterUtil.toOperateResult(pluginClient.getRollbackProgress(handler,
                        config.getServiceTaskId()));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = createFailureOperateResult(e.toString());
            }
            if (result == null) {
                result = createFailureOperateResultNullError();
            }
            LOG.info("pluginObject Result Code = {}, Description = {}. ", result.getErrorCode(), result.getDetailInfo());
            if (result.getErrorCode().equals(ResultCode.SUCCESS)) {
                appendRecordDetail(record, "Recovery rollback execution succeeded. Task ID: "
                        + config.getServiceTaskId());
                updateRecoveryConfigStatus(config, StepStatus.ROLLBACK_SUCCESS);
            } else if (result.getErrorCode().equals(ResultCode.RUNNING)) {
                if (StringUtils.isNotEmpty(result.getResult())) {
                    setRecoveryServiceTaskId(config, result.getResult());
                }
            } else {
                appendRecordDetail(record, "Recovery rollback execution failed. Task ID: "
                        + config.getServiceTaskId());
                appendRecordDetail(record, "Detail: " + result.getDetailInfo());
                updateRecoveryConfigStatus(config, StepStatus.ROLLBACK_FAILURE);
                return false;
            }
            return true;
        }

        /**
         * リカバリに失敗した場合は、ロールバック.
         * @return true Boolean
         * @throws Exception 処理に失敗した場合
         */
        private boolean rollbackRecovery() throws Exception {
            // Asks the plugin to roll the data list back to the checkpoint snapshot taken before
            // recovery, for this tenant.
            OperateResult result = null;
            try {
                result = BackupConverterUtil.toOperateResult(pluginClient.rollbackRecovery(handler, checkPoint,
                        BackupConverterUtil.toRpcRecoveryDataPairList(config.getDataList()), config.getTanant()));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = createFailureOperateResult(e.toString());
            }
            if (result == null) {
                result = createFailureOperateResultNullError();
            }
            LOG.info("RollbackRecovery Result Code = {}, Description = {}. ", result.getErrorCode(), result.getDetailInfo());
            // As with startRecovery, SUCCESS means the rollback is already done, RUNNING stores
            // the job id for polling, and any other code means the rollback could not start.
            String taskId = result.getResult();
            if (result.getErrorCode().equals(ResultCode.SUCCESS)) {
                appendRecordDetail(record, "Recovery rollback succeeded.");
                appendRecordDetail(record, "Detail: " + result.getDetailInfo());
                updateRecoveryConfigStatus(config, StepStatus.ROLLBACK_SUCCESS);
            } else if (result.getErrorCode().equals(ResultCode.RUNNING)) {
                appendRecordDetail(record, "Recovery rollback started successfully.");
                if (StringUtils.isNotBlank(result.getDetailInfo())) {
                    appendRecordDetail(record, "Detail: " + result.getDetailInfo());
                }
                updateRecoveryConfigStatus(config, StepStatus.START_ROLLBACK_SUCCESS);
                if (StringUtils.isNotEmpty(taskId)) {
                    setRecoveryServiceTaskId(config, taskId);
                }
            } else {
                appendRecordDetail(record, String.format(Locale.ENGLISH, 
                        "Recovery rollback failed to be started for remote snapshot %s.",
                        config.getRemoteSnapshot()));
                appendRecordDetail(record, "Detail: " + result.getDetailInfo());
                updateRecoveryConfigStatus(config, StepStatus.START_ROLLBACK_FAILURE);
                return false;
            }
            return true;
        }

        /**
         * リカバリ後の処理を実行します。
         * @return true Boolean
         * @throws Exception 処理に失敗した場合
         */
        private boolean postRecovery() throws Exception {
            // Runs the plugin's post-recovery step. A failure here leads to POST_RECOVERY_FAILURE,
            // which triggers a rollback even though the recovery itself completed.
            OperateResult result = null;
            try {
                result = BackupConverterUtil.toOperateResult(pluginClient.postRecovery(handler,
                        config.getRemoteSnapshot(), BackupConverterUtil.toRpcRecoveryDataPairList(config.getDataList()),
                        BackupConverterUtil.toRpcBackupPath(runningPath), config.getTanant()));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = createFailureOperateResult(e.toString());
            }
            if (result == null) {
                result = createFailureOperateResultNullError();
            }
            LOG.info("PostRecovery Result Code = {}, Description = {}. ", result.getErrorCode(), result.getDetailInfo());
            if (!result.getErrorCode().equals(ResultCode.SUCCESS)) {
                appendRecordDetail(record, "Post recovery failed for remote snapshot "
                        + config.getRemoteSnapshot());
                appendRecordDetail(record, "Detail: " + result.getDetailInfo());
                updateRecoveryConfigStatus(config, StepStatus.POST_RECOVERY_FAILURE);
                return false;
            }
            // The success line names the remote snapshot when one is set and non-blank, and the
            // category name otherwise.
            if (StringUtils.isNotBlank(config.getRemoteSnapshot())) {
                appendRecordDetail(record, String.format(Locale.ENGLISH,
                        "Post recovery succeeded for remote snapshot %s.", config.getRemoteSnapshot()));
            } else {
                appendRecordDetail(record,
                        String.format(Locale.ENGLISH, "Post recovery succeeded for %s.", config.getCategoryName()));
            }
            updateRecoveryConfigStatus(config, StepStatus.POST_RECOVERY_SUCCESS);
            return true;
        }

        /**
         * リカバリ後に一時ファイルをクリア.
         * @return true Boolean
         * @throws Exception 処理に失敗した場合
         */
        private boolean cleanupAfterRecovery() throws Exception {
            // Used after a recovery finishes and on the snapshot-failure, rollback and stop paths.
            // On the snapshot and stop paths, the CLEANUP_POSTRECOVERY status written here is
            // replaced immediately by STEP_FAILURE.
            OperateResult result = null;
            try {
                result = BackupConverterUtil.toOperateResult(pluginClient.recoveryCleanup(handler,
                        config.getRemoteSnapshot(), BackupConverterUtil.toRpcRecoveryDataPairList(config.getDataList()),
                        BackupConverterUtil.toRpcBackupPath(runningPath), config.getTanant()));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = createFailureOperateResult(e.toString());
            }
            if (result == null) {
                result = createFailureOperateResultNullError();
            }
            LOG.info("CleanupAfterRecovery Result Code = {}, Description = {}. ", result.getErrorCode(),
                    result.getDetailInfo());
            if (!result.getErrorCode().equals(ResultCode.SUCCESS)) {
                appendRecordDetail(record, String.format(Locale.ENGLISH,
                        "Failed to clear temporary files after recovery of configuration %s.",
                        config.getCategoryName()));
                appendRecordDetail(record, "Detail: " + result.getDetailInfo());
                updateRecoveryConfigStatus(config, StepStatus.CLEANUP_POSTRECOVERY_FAILURE);
                return false;
            }

            appendRecordDetail(record, String.format(Locale.ENGLISH,
                    "Temporary files are cleared successfully after recovery of configuration %s.",
                    config.getCategoryName()));
            updateRecoveryConfigStatus(config, StepStatus.CLEANUP_POSTRECOVERY_SUCCESS);
            return true;
        }
    }
}
