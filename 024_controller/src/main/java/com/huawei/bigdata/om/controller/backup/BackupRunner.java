/*
 * Runs one backup task. For each configured data category it picks full or incremental mode,
 * prepares a plug-in over RPC, and drives a per-category step state machine that calls the plug-in
 * one step at a time. It then prunes old checkpoints and local copies and records the outcome in
 * the task's current record. execute wraps handle under a lock on the task, turns any throwable
 * into a failed record, and raises or clears a failure alarm using a static per-task count of
 * consecutive failures. stopRunning, called from another thread, marks configs STOPPED; the state
 * machine reads each config's status on every pass and reacts to it. Status and detail changes are
 * persisted as they happen through the persistence manager.
 */
package com.huawei.bigdata.om.controller.backup;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.common.backup.BackupRecoveryClient;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPathType;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.ConfigExecuteInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;
import com.huawei.bigdata.om.controller.api.common.backup.model.Record;
import com.huawei.bigdata.om.controller.api.common.backup.model.StepStatus;
import com.huawei.bigdata.om.controller.api.common.backup.model.Task;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.BackupRecoveryPluginService;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.PluginHandler;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.PluginProperties;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupConverterUtil;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;
import com.huawei.bigdata.om.controller.backup.intf.IExecutable;
import com.huawei.bigdata.om.controller.backup.intf.TaskExecuteResult;
import com.huawei.bigdata.om.controller.backup.persistence.BackupRecoveryPersistenceManager;
import com.huawei.bigdata.om.controller.persistence.entities.BackupTaskInfoEntity;
import com.huawei.bigdata.om.controller.util.AlarmUtils;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes one BackupTask as an IExecutable. Besides the task, it holds the services looked up at
 * construction, a snapshot of earlier records used to find old checkpoints, and the categories
 * that failed in this run. execute passes that list to the task result and to the failure alarm.
 */
public class BackupRunner implements IExecutable {

    private static final Logger LOG = LoggerFactory.getLogger(BackupRunner.class);
    /**
     * Generic message appended to the task detail when handle throws, so the record shows a
     * failure even though the exception text only goes to the log.
     */
    private static final String ERROR_MSG = "Failed to execute task, please view details in logs.";
    /**
     * Consecutive failure counts keyed by task name. The map is static, so a count carries over
     * from one runner instance to the next within the process. It is a concurrent map so that
     * updates from runners on different threads do not corrupt it. A successful run removes the
     * task's entry.
     */
    private static Map<String, Integer> failedBackup = new ConcurrentHashMap<String, Integer>();
    private BackupTask backupTask;
    private BackupRecoveryPersistenceManager persistManager;
    private BackupRecoveryFuncs backupRecoveryFuncs;
    private IAlarmService alarmservice;
    /**
     * Copy of the history list given to the constructor. The list object is new, but the records
     * in it are the caller's objects, so dropping a category from a record's final-status map
     * during pruning changes those shared records as well.
     */
    private List<BackupRecord> backupHistories = new ArrayList<BackupRecord>();
    /**
     * Category names that failed during handle, in the order they failed. Each failing config adds
     * its name once on whichever path it fails, and execute reports the list whatever the final
     * status is.
     */
    private List<String> failedConfigs = new ArrayList<String>();

    /**
     * Takes the task and its earlier records, and looks up the persistence manager, the backup
     * helper functions and the alarm service from the application context by bean name. A bean of
     * another type makes the cast fail here rather than during a run.
     */
    public BackupRunner(BackupTask task, List<BackupRecord> history) {
        this.backupTask = task;
        this.backupHistories.addAll(history);
        this.persistManager =
                (BackupRecoveryPersistenceManager) AppContextUtils.getBean("backupRecoveryPersistenceManager");
        this.backupRecoveryFuncs = (BackupRecoveryFuncs) AppContextUtils.getBean("backupRecoveryFuncs");
        this.alarmservice = (IAlarmService) AppContextUtils.getBean("alarmServiceImpl");
    }

    /**
     * Runs the whole backup and returns SUCCESS or FAILURE. It decides full versus incremental
     * once for the task, then handles each config in order: it skips absent components, honours
     * STOPPED or TERMINATE states already set, opens an RPC client, checks the path and disk
     * space, and initializes the plug-in. It then runs the state machine, prunes old checkpoints,
     * cleans local files and records the category result. A failure in one config marks the task
     * failed, but the loop goes on with the next config. Setting progress, persisting the final
     * record and resetting config states come last.
     */
    private Task.TaskStatus handle() throws Exception {
        OperateResult res = new OperateResult();
        res.setErrorCode(OperateResult.ResultCode.SUCCESS);
        BackupRecord backupRecord = (BackupRecord) this.backupTask.getCurrentRecord();

        // A task still marked RUNNING here is not refused. The record only gets a warning that the
        // task is incomplete, and each config is then taken in whatever step state it currently
        // has.
        if (this.backupTask.queryCurrentStatus() == Task.TaskStatus.RUNNING) {
            LOG.warn("backup task {} not finished, current task status {}.", this.backupTask.getTaskName(),
                    this.backupTask.queryCurrentStatus());
            appendRecordDetail(
                    backupRecord,
                    String.format(
                        Locale.ENGLISH,
                        "[WARN] The backup task %s is incomplete. Continue to execute it.",
                        this.backupTask.getTaskName()));
        }

        Task.TaskStatus finalStatus = Task.TaskStatus.SUCCESS;
        // Marks the task RUNNING and persists the current record before any config runs. A run
        // that dies midway therefore leaves RUNNING behind for the check above on the next run.
        updateTaskStatus(this.backupTask, Task.TaskStatus.RUNNING);
        boolean isIncremental = false;

        // A full backup is taken on the first run, for manual tasks, or every "strategy" runs.
        boolean isFullByType =
                this.backupTask.getCounter() == 0
                        || this.backupTask.getBackupType().equals(BackupTask.BackupType.MANUAL)
                        || this.backupTask.getStrategy() == 1;

        // With strategy N greater than 1, every Nth counter value gives a full backup. Example
        // with strategy 3 on a scheduled task: counter 0 is full by type, 1 and 2 are incremental,
        // and 3 gives 3 % 3 == 0, so it is full again. Strategy 0 or below passes neither strategy
        // test, so after counter 0 a scheduled task stays incremental.
        boolean isFullByStrategy =
                this.backupTask.getStrategy() > 1
                        && this.backupTask.getCounter() % this.backupTask.getStrategy() == 0;

        // This is the task-level choice. A config can still fall back to full below when it has no
        // last successful checkpoint, but it never turns incremental when this value is false.
        isIncremental = (!isFullByType && !isFullByStrategy);
        LOG.info(
            "backupTask.getCounter() = {}, backupTask.getBackupType() = {}, "
                + "backupTask.getStrategy() = {}, isIncremental = {}.", this.backupTask.getCounter(),
            this.backupTask.getBackupType(), this.backupTask.getStrategy(), isIncremental);
        // The counter is raised and persisted after the mode is chosen, so the decision used the
        // old value. The counter advances even if every config fails afterwards.
        increaceBackupTaskCounter(this.backupTask);
        int clusterId = this.backupTask.getClusterId();
        String taskName = this.backupTask.getTaskName();
        String stackName = this.backupRecoveryFuncs.getCurrentStackName();
        List<BackupConfig> backupConfigs = this.backupTask.getBackupConfigs();
        // The formatted record start time names this run's checkpoint and goes into its path, so
        // all configs in one run share the same time stamp. The formatted task create time goes
        // into the path as well.
        String checkPointTimeStr = BackupRecoveryUtils.formatTimeStr(backupRecord.getStartTime());
        String createTimeStr = BackupRecoveryUtils.formatTimeStr(this.backupTask.getCreateTime());

        // Progress is added, not set: 10 at the start, then 5 at three points for each config that
        // gets past the early checks. The end sets progress to 100 outright, so the running total
        // need not reach exactly 100.
        persistManager.appendTaskProgress(backupRecord, 10.0f);

        // When the shared space check fails, stale entries under the local backup root are deleted
        // first. The run continues either way, and each config gets its own space check later.
        if (!this.backupRecoveryFuncs.checkAvilableSpace()) {
            clearInvalidBackupData(backupRecord);
        }

        for (BackupConfig backupConfig : backupConfigs) {
            LOG.info("start execute config:{}.", backupConfig.getCategoryName());

            // Categories whose component is not present in the cluster are skipped with only a log
            // line. They are not counted as failed and not mentioned in the record detail.
            if (!this.backupRecoveryFuncs.isValidBackup(clusterId, backupConfig.getCategoryName())) {
                LOG.info("component is not exits:{},backup useless", backupConfig.getCategoryName());
                continue;
            }

            // Sets the task as the config's parent before the config is persisted or passed on
            // below.
            backupConfig.setParent(this.backupTask);

            this.persistManager.appendTaskProgress(backupRecord, 5.0f);

            String catagoryName = backupConfig.getCategoryName();
            String sourceName = backupConfig.getDataSource();
            String className =
                    this.backupRecoveryFuncs.getPluginClassName(backupConfig.getCategoryClassName(), clusterId,
                        catagoryName, sourceName);
            String serviceName =
                    this.backupRecoveryFuncs.getServiceNameByCategory(backupConfig.getServiceName(), catagoryName, sourceName,
                        clusterId);

            // Per-config copy of the mode, so that forcing a full backup for one config with no
            // prior checkpoint does not change the mode for the configs after it.
            boolean tmpIncremental = isIncremental;

            // A config that is already STOPPED at this point is counted as a failure, and no
            // plug-in work starts for it. stopRunning, for example, sets STOPPED on every
            // unfinished config while earlier configs are still running.
            if (backupConfig.getCurrentStatus().equals(StepStatus.STOPPED)) {
                LOG.error("Backup stopped for " + catagoryName);
                appendRecordDetail(
                        backupRecord,
                        String.format(Locale.ENGLISH, "The backup of configuration %s is terminated.", catagoryName));
                finalStatus = Task.TaskStatus.FAILURE;
                failedConfigs.add(catagoryName);
                continue;
            }

            // TERMINATE at entry is taken as already finished. The config is reported complete and
            // is neither counted as failed nor added to the category results.
            if (backupConfig.getCurrentStatus().equals(StepStatus.TERMINATE)) {
                LOG.info("config finished, config is {}.", catagoryName);
                appendRecordDetail(
                        backupRecord,
                        String.format(Locale.ENGLISH, "The backup of configuration %s has been completed.", catagoryName));
                continue;
            }
            appendRecordDetail(
                    backupRecord,
                    String.format(Locale.ENGLISH, "The backup of configuration %s is started.", catagoryName));

            // Each config gets its own RPC client. Every continue below this point closes it
            // first, and the normal path closes it after checkpoint pruning.
            BackupRecoveryClient pluginClient = this.backupRecoveryFuncs.initializeRpcClient(clusterId);

            if (pluginClient == null) {
                LOG.error("initializeRpcClient failed.");
                appendRecordDetail(
                        backupRecord,
                        String
                                .format(Locale.ENGLISH,
                                        "Backup failed for configuration %s because the plug-in process fails to be initialized.",
                                        catagoryName));
                finalStatus = Task.TaskStatus.FAILURE;
                failedConfigs.add(catagoryName);
                continue;
            }

            // The plug-in properties combine cluster, stack, service and instance group with the
            // config's tenant, remote path, data regex, checkpoint and copy limits, and the task
            // strategy. They reach the plug-in only through initializeBackupPlugin.
            PluginProperties pluginProperties =
                    this.backupRecoveryFuncs.buildPluginProperties(clusterId, stackName, serviceName,
                        backupConfig.getInstanceGroup());

            pluginProperties.setTanant(backupConfig.getTanant());
            pluginProperties.setBackupPath(BackupConverterUtil.toRpcBackupPath(backupConfig.getPathConfig()));
            pluginProperties.setDataRegexp(backupConfig.getRegexpStr());
            pluginProperties.setMaxCheckPoint(backupConfig.getMaxCheckPoint());
            pluginProperties.setMaxCopies(backupConfig.getMaxCopies());
            pluginProperties.setStrategy(this.backupTask.getStrategy());

            PluginHandler handler =
                    this.backupRecoveryFuncs.buildPluginHandler(clusterId, stackName, serviceName, catagoryName,
                        className, taskName);
            Task.TaskStatus stepStatus = Task.TaskStatus.SUCCESS;
            // Checkpoint name built from task, service, category and the run time stamp. The
            // pruning below rebuilds names for old records the same way from their start times, so
            // both places must keep using this helper with the same arguments.
            String checkPoint =
                    BackupRecoveryUtils.getCheckPoint(taskName, serviceName, catagoryName, checkPointTimeStr);

            String localBackupPath = BackupRecoveryUtils.getClusterLocalBackupPath();
            BackupPath backupPath = backupConfig.getPathConfig();

            // A missing path config fails only this config. The RPC client is already open, so it
            // is closed here.
            if (backupPath == null) {
                LOG.error("BackupPath is null.");
                appendRecordDetail(
                        backupRecord,
                        String.format(Locale.ENGLISH,
                                "Backup failed for configuration %s because the backup path is not prepared.", catagoryName));
                finalStatus = Task.TaskStatus.FAILURE;
                failedConfigs.add(catagoryName);
                pluginClient.closeClient();
                continue;
            }

            // prepareForBackupPath is applied to the object returned by newCopy, not to the path
            // object held by the config.
            backupPath = backupPath.newCopy();
            backupPath.prepareForBackupPath(localBackupPath, taskName, catagoryName, checkPointTimeStr, createTimeStr,
                    sourceName, this.backupTask.getClusterId());

            String lastSuccessCheckPoint = backupConfig.getLastSuccessCheckPoint();

            // With no last successful checkpoint there is no base for an incremental, so this
            // config runs full even when the task chose incremental. StringUtils.isEmpty treats
            // null and the empty string alike.
            if (StringUtils.isEmpty(lastSuccessCheckPoint)) {
                tmpIncremental = false;
                LOG.info("First backup for {}, isIncremental = {}.", catagoryName, tmpIncremental);
            }

            appendRecordDetail(backupRecord, "Check the backup available disk space.");
            // Per-category space check. Failing it fails only this config, and the detail names
            // the local backup directory to free.
            if (!this.backupRecoveryFuncs.checkAvailableSpace(clusterId, backupRecord, catagoryName, sourceName)) {
                appendRecordDetail(
                        backupRecord,
                        String
                                .format(Locale.ENGLISH,
                                        "Failed to backup %s due to insufficient disk space, move the data in the %s directory to other directories.",
                                        catagoryName, BackupRecoveryUtils.getClusterLocalBackupPath()));
                finalStatus = Task.TaskStatus.FAILURE;
                failedConfigs.add(catagoryName);
                pluginClient.closeClient();
                continue;
            }

            boolean initResult =
                    initializeBackupPlugin(handler, pluginProperties, pluginClient, backupConfig, backupRecord);

            // Plug-in creation or initialization failed. The config is set to TERMINATE and
            // persisted before the loop moves on.
            if (!initResult) {
                LOG.error("initializeBackupPlugin failed, handler is {}.", handler);
                updateBackupConfigStatus(backupConfig, StepStatus.TERMINATE);
                appendRecordDetail(
                        backupRecord,
                        String
                                .format(Locale.ENGLISH,
                                        "Backup failed for configuration %s because the plug-in is not initialized.",
                                        catagoryName));
                finalStatus = Task.TaskStatus.FAILURE;
                failedConfigs.add(catagoryName);
                pluginClient.closeClient();
                continue;
            }

            persistManager.appendTaskProgress(backupRecord, 5.0f);

            try {

                // Runs the step state machine for this config until it leaves its loop. The result
                // is true only if no pass returned false. Exceptions from the machine, including
                // persistence errors, are caught, so the cleanup and recording below still happen
                // for this config.
                boolean result =
                        new BackupStateMachine(handler, pluginClient, backupConfig, backupRecord, backupPath, checkPoint,
                                tmpIncremental).startRun();

                // Only a fully successful run becomes the last successful checkpoint. The next run
                // uses it as the incremental base and compares it with the last attempted
                // checkpoint.
                if (result) {
                    setLastSuccessCheckPoint(backupConfig, checkPoint);
                } else {
                    stepStatus = Task.TaskStatus.FAILURE;
                }
            } catch (Exception e) {
                LOG.error("Exception : ", e);
                stepStatus = Task.TaskStatus.FAILURE;
            }

            int maxCheckPoint = backupConfig.getMaxCheckPoint();
            LOG.info("Max check point is {}, category is {}.", maxCheckPoint, catagoryName);
            // Earlier records of this task in which this category ended SUCCESS or
            // SUCCESS_WITH_FLAW. This run's result for the category is recorded only further down,
            // so it is not in this list.
            List<BackupRecord> checkpointRecordList = getTaskCheckPointRecords(taskName, catagoryName);
            LOG.info("Check point list size is {}.", checkpointRecordList.size());
            int tmpMaxCheckPoint = maxCheckPoint;
            // A limit of 0 is treated as 1, so pruning still runs and the loop index below stays
            // inside the list.
            if (tmpMaxCheckPoint == 0) {
                tmpMaxCheckPoint = 1;
            }

            // Remove the oldest checkpoints once the configured maximum is reached.
            if (checkpointRecordList.size() > 0 && checkpointRecordList.size() >= tmpMaxCheckPoint
                    && stepStatus == Task.TaskStatus.SUCCESS) {
                // Sorts oldest first by start time, so the first indexes of the loop below are the
                // checkpoints to drop. The comparator only looks at the sign of the difference,
                // and Collections.sort is stable, so equal times keep their list order.
                Collections.sort(checkpointRecordList, new Comparator<BackupRecord>() {
                    @Override
                    public int compare(BackupRecord o1, BackupRecord o2) {
                        if (o1.getStartTime() - o2.getStartTime() > 0) {
                            return 1;
                        } else if (o1.getStartTime() - o2.getStartTime() < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });

                // Removes size minus limit plus one checkpoints. Example: five listed records and
                // a limit of three give i = 0, 1, 2, so the three oldest go and two remain.
                // Together with the checkpoint just written that makes three. The block runs only
                // when this config's step succeeded, so a failed run never prunes.
                for (int i = 0; i <= checkpointRecordList.size() - tmpMaxCheckPoint; i++) {
                    BackupRecord tmpRecord = checkpointRecordList.get(i);
                    String tmpCheckPoint =
                            BackupRecoveryUtils.getCheckPoint(taskName, serviceName, catagoryName,
                                    BackupRecoveryUtils.formatTimeStr(tmpRecord.getStartTime()));
                    LOG.info("Delete check point {}.", tmpCheckPoint);

                    try {
                        OperateResult deleteResult = BackupConverterUtil.toOperateResult(
                                pluginClient.deleteCheckPoint(handler, tmpCheckPoint, backupConfig.getDataList()));
                        // Removing the category from the old record's status map stops that record
                        // from counting as a checkpoint again. If the delete throws or reports a
                        // failure, the entry stays and remains a candidate in later runs.
                        if (deleteResult != null
                                && OperateResult.ResultCode.SUCCESS.equals(deleteResult.getErrorCode())) {
                            removeCatagoryFinalStatus(tmpRecord, catagoryName);
                        } else {
                            appendRecordDetail(backupRecord, "[WARN] Failed to delete redundant checkpoint " + tmpCheckPoint);
                        }
                    } catch (Exception e) {
                        appendRecordDetail(backupRecord, "[WARN] Failed to delete redundant checkpoint " + tmpCheckPoint);
                    }
                }
            }

            // Closed only after pruning, because the delete calls above go through this client.
            pluginClient.closeClient();

            persistManager.appendTaskProgress(backupRecord, 5.0f);

            // Any step failure makes the whole task FAILURE. The run directory is removed; a
            // failed removal is only a warning and does not change the status.
            if (stepStatus == Task.TaskStatus.FAILURE) {
                finalStatus = stepStatus;
                if (!BackupRecoveryUtils.deleteFailedDir(backupConfig, backupPath)) {
                    appendRecordDetail(
                            backupRecord,
                            String
                                    .format(Locale.ENGLISH,
                                            "[WARN] Failed to clear local directory(%s) after backup failure of configuration %s.",
                                            backupPath.getPath(), catagoryName));
                }
                appendRecordDetail(backupRecord,
                        String.format(Locale.ENGLISH, "Failed to backup configuration %s.", catagoryName));
                failedConfigs.add(catagoryName);
            } else {
                appendRecordDetail(backupRecord, backupPath.showInfo());
                appendRecordDetail(backupRecord,
                        String.format(Locale.ENGLISH, "Backup succeeded for configuration %s.", catagoryName));
                // After a success, local copies beyond the config's maximum are removed. A failure
                // here is only a warning.
                if (!BackupRecoveryUtils.deleteFilesByMaxCopies(backupConfig, backupPath)) {
                    appendRecordDetail(
                            backupRecord,
                            String.format(Locale.ENGLISH,
                                    "[WARN] Failed to delete redundant local backup files for configuration %s.",
                                    catagoryName));
                }
            }

            ConfigExecuteInfo info =
                    new ConfigExecuteInfo(backupConfig.getCategoryName(), backupConfig.getInstanceGroup(),
                            backupConfig.getDataSource());
            // Records this config's status in the record's execute-info list. It either adds an
            // entry or updates the one postBackup may already have added for the same config.
            updateConfigExecuteInfo(backupRecord, info, stepStatus);
            // getTaskCheckPointRecords reads this per-category final status in later runs, so a
            // failed category never counts toward the checkpoint limit.
            recordCatagoryFinalStatus(backupRecord, catagoryName, stepStatus);

            // The run's temporary directories are cleaned on both success and failure. A failed
            // cleanup is only noted in the record.
            if (!BackupRecoveryUtils.cleanupTempDirs(backupPath, null)) {
                appendRecordDetail(
                        backupRecord,
                        String.format(Locale.ENGLISH, "[WARN] Failed to delete the local temporary directory: %s",
                                BackupRecoveryUtils.getLocalTempDir(backupPath)));
            }

            // For a local-directory target, the parent of the run path is synced rather than the
            // run path itself.
            if (BackupPathType.LOCAL_DIR.getValue().equals(backupPath.getPathType())) {
                String path = backupPath.getPath();
                File file = new File(path);
                LOG.info("local dir sync path is {}.", file.getParent());
                BackupRecoveryUtils.syncLocalBackupFiles(file.getParent());
            }
        }

        // Task status, 100 percent progress and end time are set, and the progress file is
        // written, before the record is persisted. Both the progress file and the stored record
        // then carry the final state.
        this.backupTask.setTaskStatus(finalStatus);
        this.backupTask.getCurrentRecord().setProgress(100.0f);
        this.backupTask.setEndTime(System.currentTimeMillis());

        BackupRecoveryUtils.writeProgressFile(backupRecord, "BACKUP");
        this.persistManager.persistBackupRecords((BackupRecord) this.backupTask.getCurrentRecord());
        LOG.info("Finish run task {}. ", this.backupTask.getTaskName());
        LOG.info("start reset task config status. ");
        // Every config goes back to NONE, so the next run starts each state machine from the
        // beginning. This line is reached only when handle completes; an exception above leaves
        // configs in their last step.
        resetEachBackupConfig(this.backupTask);
        return finalStatus;
    }

    /**
     * Counts a failure of a scheduled task and raises the BACKUP_FAILUERE alarm once the count
     * reaches the threshold from backupRecoveryFuncs. Manual tasks are neither counted nor
     * alarmed. The alarm text lists the failed categories, which can be empty when handle threw
     * before any config failed.
     */
    private void recordFailedAndRaiseAlarm(BackupTask task, List<String> failedCategories) {
        LOG.info("Enter record failed task, task is {},failedCategories is {},backupFailureThreshold is {} ",
                task.getTaskName(),
                failedCategories,
                this.backupRecoveryFuncs.getBackupFailureThreshold());
        String backTaskName = task.getTaskName();

        if (task.getBackupType().equals(BackupTask.BackupType.MANUAL)) {
            LOG.info("manual task no need to raise alarm.");
            return;
        }

        // The count is read and raised by one, and it is stored only while it is still below the
        // threshold. Example with threshold 3: the stored 0 becomes 1 and is stored, then 2 is
        // stored, and on the third failure the computed 3 raises the alarm while the stored value
        // stays 2.
        Integer failedbackupCount = failedBackup.get(backTaskName);
        if (failedbackupCount == null) {
            failedbackupCount = 0;
            failedBackup.put(backTaskName, failedbackupCount);
        }
        failedbackupCount += 1;
        LOG.info("failedbackupCount is {}", failedbackupCount);
        if (failedbackupCount >= this.backupRecoveryFuncs.getBackupFailureThreshold()) {
            String additionInfo = String.format(Locale.ENGLISH,
                    "Failed to back up %s, the %s task fails for %s consecutive times", failedCategories.toString(),
                    backTaskName, Integer.toString(failedbackupCount));
            boolean isOMS = this.backupRecoveryFuncs.isOMS(this.backupTask);
            // Alarm resource fields; the last one is -1 for OMS tasks and the cluster id
            // otherwise. execute builds the same array to clear the alarm, so the two arrays must
            // stay identical for the clear to name the same resource.
            String[] resources = new String[]{"BackupRecovery", "NA", "NA", backTaskName, String.valueOf(isOMS ? -1 : this.backupTask.getClusterId())};
            Alarm alarm = new Alarm("BACKUP_FAILUERE",
                    AlarmUtils.constructResource(resources),
                    new Date(), additionInfo);
            alarmservice.raiseAlarm(alarm, Integer.MAX_VALUE);
        } else {
            failedBackup.put(backTaskName, failedbackupCount);
        }
    }

    /**
     * Runs handle while holding the task's monitor and converts any Throwable into FAILURE with a
     * persisted final record. It then raises or clears the failure alarm. The result object starts
     * as SUCCESS and is overwritten with the real status and the failed categories at the end.
     */
    @Override
    public TaskExecuteResult execute() {
        LOG.info("enter backupruuner.");
        TaskExecuteResult res = new TaskExecuteResult(this.backupTask.getTaskName(), Task.TaskStatus.SUCCESS);

        Task.TaskStatus status = Task.TaskStatus.FAILURE;
        try {
            // Locking on the task keeps two runs on the same task object from interleaving.
            // stopRunning does not take this lock, so it can still mark configs while handle runs.
            synchronized (this.backupTask) {
                status = handle();
            }
        } catch (Throwable e) {
            // Catches Throwable rather than only Exception, so errors also end as a FAILURE record
            // instead of leaving the task RUNNING.
            LOG.error("backup runner exception e: ", e);
            this.backupTask.appendDetail(ERROR_MSG);
            status = Task.TaskStatus.FAILURE;
            try {
                // Writes progress 100, FAILURE and the end time to the current record. A failure
                // here is only logged, so execute still goes on to return a result.
                setFinalTaskStatus((BackupRecord) this.backupTask.getCurrentRecord(), Task.TaskStatus.FAILURE);
            } catch (Throwable e1) {
                LOG.error("Persistence backup task failed : {}.", e1);
            }
        } finally {
            LOG.info("final status is {}", status);
            // Alarm handling sits in finally, so it follows both normal and exceptional ends.
            // FAILURE counts toward the alarm; SUCCESS clears it and resets the count by removing
            // the task's entry.
            if (status == Task.TaskStatus.FAILURE) {
                LOG.error("final status is Failure.");
                recordFailedAndRaiseAlarm(this.backupTask, failedConfigs);
            }

            if (status == Task.TaskStatus.SUCCESS) {
                boolean isOMS = this.backupRecoveryFuncs.isOMS(this.backupTask);
                String[] resources = new String[]{"BackupRecovery", "NA", "NA", this.backupTask.getTaskName(), String.valueOf(isOMS ? -1 : this.backupTask.getClusterId())};
                alarmservice.clearAlarm("BACKUP_FAILUERE",
                        AlarmUtils.constructResource(resources));
                failedBackup.remove(this.backupTask.getTaskName());
            }
        }

        // failedConfigs is passed as it stands, including categories added before an exception.
        res.recordTaskResult(status, this.failedConfigs);

        return res;
    }

    /**
     * Marks a record finished with the given status; execute uses it on the exceptional path. A
     * null record or status returns false without writing anything.
     */
    private boolean setFinalTaskStatus(BackupRecord record, Task.TaskStatus finalStatus) throws Exception {
        if (record == null || finalStatus == null) {
            LOG.error("task is {}, finalStatus is {}", record, finalStatus);
            return false;
        }

        float progress = 100.0f;
        record.setProgress(progress);
        record.setTaskStatus(finalStatus);
        record.setEndTime(System.currentTimeMillis());

        BackupRecoveryUtils.writeProgressFile(record, "BACKUP");
        this.persistManager.persistBackupRecords(record);
        return true;
    }

    /**
     * Stores a category's final status in the record and persists it. As with any map put, an
     * existing entry for the category is replaced.
     */
    private void recordCatagoryFinalStatus(BackupRecord record, String catagoryName, Task.TaskStatus status)
            throws Exception {
        record.getConfigFinalStatus().put(catagoryName, status);
        this.persistManager.persistBackupRecords(record);
    }

    /**
     * Drops a category's status from an older record once its checkpoint is deleted, so
     * getTaskCheckPointRecords no longer lists that record for the category.
     */
    private void removeCatagoryFinalStatus(BackupRecord record, String catagoryName) throws Exception {
        record.getConfigFinalStatus().remove(catagoryName);
        this.persistManager.persistBackupRecords(record);
    }

    /**
     * Resets every config of the task to NONE, persisting each one. A null task is only logged.
     */
    private void resetEachBackupConfig(BackupTask task) throws Exception {
        if (null == task) {
            LOG.error("task is null.");
            return;
        }
        List<BackupConfig> backupConfigs = task.getBackupConfigs();

        for (BackupConfig backupConfig : backupConfigs) {
            updateBackupConfigStatus(backupConfig, StepStatus.NONE);
        }
    }

    /**
     * Appends a line to the record detail and persists the whole record at once, so each message
     * costs a write. A null message is stored as an empty line, and a null record makes the method
     * return false.
     */
    private boolean appendRecordDetail(BackupRecord record, String msg) throws Exception {
        if (null == record) {
            LOG.error("task is null");
            return false;
        }

        if (null == msg) {
            msg = "";
        }

        record.appendDetail(msg);
        this.persistManager.persistBackupRecords(record);
        return true;
    }

    /**
     * Sets and persists a config's step status; the state machine makes each of its transitions
     * durable through this method. A null config or status returns false with no change.
     */
    private boolean updateBackupConfigStatus(BackupConfig config, StepStatus status) throws Exception {
        if (null == config) {
            LOG.error("task config is null.");
            return false;
        }
        if (null == status) {
            LOG.error("status is empty.");
            return false;
        }
        config.setCurrentStatus(status);
        this.persistManager.persistBackupConfigs(config);
        return true;
    }

    /**
     * Persists the checkpoint that last completed. Null is refused, but the empty string is
     * accepted, which cleanupForLastBackup uses in place of null.
     */
    private boolean setLastSuccessCheckPoint(BackupConfig config, String lastSuccessCheckPoint) throws Exception {
        if (null == config) {
            LOG.error("task config is null");
            return false;
        }
        if (null == lastSuccessCheckPoint) {
            LOG.error("lastSuccessCheckPoint is empty");
            return false;
        }
        config.setLastSuccessCheckPoint(lastSuccessCheckPoint);
        this.persistManager.persistBackupConfigs(config);
        return true;
    }

    /**
     * Asks a running backup to stop by setting each config not yet TERMINATE to STOPPED and the
     * task to STOPPING. It only changes persisted state: the state machine sees STOPPED on its
     * next pass and calls the plug-in's stop, and handle fails any later config that starts out
     * STOPPED. Any exception returns a FAILURE result with a fixed detail key.
     */
    @Override
    public OperateResult stopRunning() {
        OperateResult res = new OperateResult();
        res.setErrorCode(OperateResult.ResultCode.SUCCESS);
        LOG.info("enter stop backup task taskName = {},startTime = {}", this.backupTask.getTaskName(),
                System.currentTimeMillis());
        try {
            for (BackupConfig backupConfig : this.backupTask.getBackupConfigs()) {
                if (backupConfig.getCurrentStatus().equals(StepStatus.TERMINATE)) {
                    LOG.info("config: {} already stopped.", backupConfig.getCategoryName());
                    continue;
                }
                LOG.info("enter stop backup config = {},startTime = {}", backupConfig.getCategoryName(),
                        System.currentTimeMillis());
                updateBackupConfigStatus(backupConfig, StepStatus.STOPPED);
            }
            updateTaskStatus(this.backupTask, Task.TaskStatus.STOPPING);
        } catch (Exception e) {
            res.setErrorCode(OperateResult.ResultCode.FAILURE);
            res.setDetailInfo("RESID_OM_BACKUP_CONTROLLER_0040");
        }
        return res;
    }

    /**
     * Stores where postBackup put the package by appending the package name to the run path. For
     * example, a run path of /backup/run and a package data.tar give /backup/run/data.tar. A null
     * name becomes empty through trimToEmpty. indexOf relies on ConfigExecuteInfo.equals to find
     * an entry for the same config, and the path is set both on the new object and on any entry
     * found.
     */
    private void updateConfigExecuteInfo(BackupRecord record, ConfigExecuteInfo info, String packageName)
            throws Exception {
        if (info == null) {
            LOG.error("info is null ");
            return;
        }

        String path =
                FilenameUtils.concat(info.getBackupPath().getPath(), StringUtils.trimToEmpty(packageName));

        info.getBackupPath().setPath(path);
        int index = record.getConfigExecuteInfos().indexOf(info);

        if (index == -1) {
            LOG.info("info not exists, name: {}, instance : {}. ", info.getConfigName(), info.getInstanceName());
            record.getConfigExecuteInfos().add(info);

        } else {
            ConfigExecuteInfo configInfo = record.getConfigExecuteInfos().get(index);

            configInfo.getBackupPath().setPath(path);
        }

        this.persistManager.persistBackupRecords(record);
    }

    /**
     * Same lookup as the path overload, but it sets the status on the new object and on any entry
     * already present for the config, such as one postBackup added.
     */
    private void updateConfigExecuteInfo(BackupRecord record, ConfigExecuteInfo info, Task.TaskStatus status)
            throws Exception {
        if (info == null) {
            LOG.error("info is null ");
            return;
        }

        info.setStatus(status);
        int index = record.getConfigExecuteInfos().indexOf(info);

        if (index == -1) {
            LOG.info("info not exists, name: {}, instance : {}. ", info.getConfigName(), info.getInstanceName());
            record.getConfigExecuteInfos().add(info);

        } else {
            ConfigExecuteInfo configInfo = record.getConfigExecuteInfos().get(index);

            configInfo.setStatus(status);
        }

        this.persistManager.persistBackupRecords(record);
    }

    /**
     * Drives one config through the plug-in backup steps. The config's persisted StepStatus is the
     * machine's only state: each step calls the plug-in over RPC, appends the outcome to the
     * record and moves the status on, and startRun keeps looping on the status. Failures from
     * prestart onward pass through cleanup, STEP_FAILURE and checkpoint deletion before TERMINATE;
     * earlier failures go to TERMINATE directly.
     */
    private class BackupStateMachine {
        private PluginHandler handler;

        private BackupRecoveryPluginService.Client pluginClient;

        private BackupConfig config;

        private BackupRecord backupRecord;

        private BackupPath runningPath;

        private String checkPoint;

        private boolean isIncremental;

        public BackupStateMachine(PluginHandler handler, BackupRecoveryPluginService.Client pluginClient,
                BackupConfig config, BackupRecord record, BackupPath runningPath, String checkPoint,
                boolean isIncremental) {
            this.handler = handler;
            this.pluginClient = pluginClient;
            this.config = config;
            this.backupRecord = record;
            this.runningPath = runningPath;
            this.checkPoint = checkPoint;
            this.isIncremental = isIncremental;
        }

        /**
         * Loops until the status is TERMINATE or has no case. The happy path runs NONE,
         * INITIALIZE_SUCCESS, CLEANUP_LASTBACKUP_SUCCESS, VERIFY_BACKUP_SUCCESS,
         * CLEANUP_PREBACKUP_SUCCESS, PRESTART_BACKUP_SUCCESS, SNAPSHOT_BACKUP_SUCCESS,
         * START_BACKUP_SUCCESS while polling, BACKUP_SUCCESS, POST_BACKUP_SUCCESS, then TERMINATE.
         * A single false from any pass makes the result false, even when later passes succeed. A
         * step that returns without changing the status runs again on the next pass.
         */
        public boolean startRun() throws Exception {
            boolean finalResult = true;
            boolean exitFSM;

            do {
                StepStatus currentStatus = this.config.getCurrentStatus();

                // While the plug-in job is still running, each poll waits 5 seconds on top of the
                // 100 ms pause below. A job that runs for 60 seconds is therefore checked about 12
                // times.
                if (StepStatus.START_BACKUP_SUCCESS.equals(currentStatus)) {
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (Exception e) {
                        LOG.warn("wait for get progess info interupted.");
                    }
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    LOG.warn("wait for stop interupted.");
                }

                boolean result = true;
                exitFSM = false;

                // The switch and the step it runs happen while holding the config's monitor. A
                // STOPPED status set from outside is acted on at the first pass that reads it.
                synchronized (this.config) {
                    LOG.info("current status for config {} is {}.", this.config.getCategoryName(),
                            this.config.getCurrentStatus());
                    switch (this.config.getCurrentStatus()) {
                        case NONE:
                            // The plug-in was already created and initialized in handle, so NONE
                            // moves straight to INITIALIZE_SUCCESS without any call.
                            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.INITIALIZE_SUCCESS);
                            break;
                        case INITIALIZE_SUCCESS:
                            result = cleanupForLastBackup();
                            if (result) {
                                // Once any leftover from the previous attempt is cleared, the
                                // current checkpoint becomes the last attempted one. If this run
                                // fails, it will differ from the last successful checkpoint and be
                                // cleaned at the start of the next run.
                                setLastCheckPoint(this.config, this.checkPoint);
                            }
                            break;
                        case INITIALIZE_FAILURE:
                            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.TERMINATE);
                            result = false;
                            break;
                        case CLEANUP_LASTBACKUP_SUCCESS:
                            result = verifyBeforeBackup();
                            break;
                        case CLEANUP_LASTBACKUP_FAILURE:
                            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.TERMINATE);
                            result = false;
                            break;
                        case VERIFY_BACKUP_SUCCESS:
                            result = cleanupBeforeBackup();
                            break;
                        case VERIFY_BACKUP_FAILURE:
                            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.TERMINATE);
                            result = false;
                            break;
                        case CLEANUP_PREBACKUP_SUCCESS:
                            result = prestartBeforeBackup();
                            break;
                        case CLEANUP_PREBACKUP_FAILURE:
                            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.TERMINATE);
                            result = false;
                            break;
                        case PRESTART_BACKUP_SUCCESS:
                            result = snapshotBeforeBackup();
                            break;

                        case PRESTART_BACKUP_FAILURE:
                            // Forced to false; cleanupAfterBackupFailure moves the status on to
                            // STEP_FAILURE either way.
                            result = cleanupAfterBackupFailure();
                            result = false;
                            break;
                        case SNAPSHOT_BACKUP_SUCCESS:
                            result = startBackup();
                            break;
                        case SNAPSHOT_BACKUP_FAILURE:
                            result = cleanupAfterBackupFailure();
                            break;
                        case START_BACKUP_SUCCESS:
                            result = getBackupProgressInfo();
                            break;
                        case START_BACKUP_FAILURE:
                            result = cleanupAfterBackupFailure();
                            break;
                        case BACKUP_SUCCESS:
                            result = postBackup();
                            break;
                        case BACKUP_FAILURE:
                            result = cleanupAfterBackupFailure();
                            break;
                        case POST_BACKUP_SUCCESS:
                            result = cleanupAfterBackupSuccess();
                            break;
                        case POST_BACKUP_FAILURE:
                            result = cleanupAfterBackupFailure();
                            break;
                        case STEP_FAILURE:
                            // Deletes this run's checkpoint on the plug-in. That call moves the
                            // status to TERMINATE whether or not the delete worked, and the pass
                            // counts as failed.
                            deleteBackupCheckpointAfterFailure();
                            result = false;
                            break;
                        case CLEANUP_POSTBACKUP_SUCCESS:
                            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.TERMINATE);
                            break;
                        case CLEANUP_POSTBACKUP_FAILURE:
                            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.TERMINATE);
                            result = false;
                            break;

                        case STOPPED:
                            // Stop request: the plug-in is asked to stop the service task.
                            // STOPPED_SUCCESS and STOPPED_FAILED both go through the failure
                            // cleanup, so a stopped backup ends false and its checkpoint is
                            // deleted.
                            LOG.info("trigger stopped task for config {}.", this.config.getCategoryName());
                            result = stopBackupTask();
                            break;
                        case STOPPED_SUCCESS:
                        case STOPPED_FAILED:
                            result = cleanupAfterBackupFailure();
                            break;
                        case TERMINATE:
                            exitFSM = true;
                            break;
                        default:
                            // Any status without a case ends the loop instead of spinning. result
                            // stays true, so such an exit alone does not fail the config.
                            LOG.info("Unexpected current status {}", this.config.getCurrentStatus());
                            exitFSM = true;
                            break;
                    }
                }

                // Failures stick across passes, because finalResult only ever moves from true to
                // false.
                if (!result) {
                    finalResult = false;
                }
            } while (!exitFSM);

            return finalResult;
        }

        /**
         * Stops the running plug-in job identified by the service task id that startBackup or a
         * progress poll stored. As in each RPC step here, a thrown error or a null reply is turned
         * into a FAILURE result.
         */
        private boolean stopBackupTask() throws Exception {
            OperateResult result = null;
            try {
                result =
                        BackupConverterUtil
                                .toOperateResult(this.pluginClient.stopBackup(this.handler, this.config.getServiceTaskId()));

            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = BackupRunner.this.createFailureOperateResult(e.toString());
            }

            if (result == null) {
                result = BackupRunner.this.createFailureOperateResultNullError();
            }
            LOG.info("StopBackupTask Result Code = {}, Description = {}. ", result.getErrorCode(),
                    result.getDetailInfo());

            if (!result.getErrorCode().equals(OperateResult.ResultCode.SUCCESS)) {
                BackupRunner.this.appendRecordDetail(this.backupRecord,
                        String.format(Locale.ENGLISH, "Failed to stop backup for checkpoint %s.", this.checkPoint));
                BackupRunner.this.appendRecordDetail(this.backupRecord, "Detail: " + result.getDetailInfo());
                BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.STOPPED_FAILED);

                return false;
            }
            BackupRunner.this.appendRecordDetail(this.backupRecord,
                    String.format(Locale.ENGLISH, "Backup is stopped successfully for checkpoint %s.", this.checkPoint));
            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.STOPPED_SUCCESS);

            return true;
        }

        /**
         * Records the checkpoint being attempted and persists it; null is refused.
         */
        private boolean setLastCheckPoint(BackupConfig config, String checkPoint) throws Exception {
            if (null == config) {
                LOG.error("task config is null");
                return false;
            }
            if (null == checkPoint) {
                LOG.error("status is empty");
                return false;
            }
            config.setLastCheckPoint(checkPoint);
            BackupRunner.this.persistManager.persistBackupConfigs(config);
            return true;
        }

        /**
         * Compares the last attempted checkpoint with the last successful one. Equal values mean
         * the previous attempt finished, so nothing is cleaned. Different values mean it did not,
         * and the plug-in is asked to clean that checkpoint using this run's path. Nulls are first
         * replaced by empty strings and persisted, so a config that has never run compares equal
         * and skips the cleanup.
         */
        private boolean cleanupForLastBackup() throws Exception {
            String lastCheckPoint = this.config.getLastCheckPoint();
            String lastSuccessCheckPoint = this.config.getLastSuccessCheckPoint();

            if (lastCheckPoint == null) {
                lastCheckPoint = "";
                setLastCheckPoint(this.config, lastCheckPoint);
            }

            if (lastSuccessCheckPoint == null) {
                lastSuccessCheckPoint = "";
                BackupRunner.this.setLastSuccessCheckPoint(this.config, lastSuccessCheckPoint);
            }

            OperateResult result = null;
            if (!lastCheckPoint.equals(lastSuccessCheckPoint)) {
                BackupRunner.this.appendRecordDetail(this.backupRecord,
                        String.format(Locale.ENGLISH,
                                "Clear temporary files at backup checkpoint %s that failed last time.", lastCheckPoint));

                try {
                    result =
                            BackupConverterUtil.toOperateResult(this.pluginClient.backupCleanup(this.handler,
                                    lastCheckPoint, this.config.getDataList(),
                                    BackupConverterUtil.toRpcBackupPath(this.runningPath)));
                } catch (Throwable e) {
                    LOG.error("Exception : ", e);
                    result = BackupRunner.this.createFailureOperateResult(e.toString());
                }

                if (result == null) {
                    result = BackupRunner.this.createFailureOperateResultNullError();
                }
                LOG.info("BackupCleanup Result Code = {}, Description = {}. ", result.getErrorCode(),
                        result.getDetailInfo());

                if (!result.getErrorCode().equals(OperateResult.ResultCode.SUCCESS)) {
                    BackupRunner.this.appendRecordDetail(this.backupRecord,
                            String.format(Locale.ENGLISH,
                                    "Failed to clear temporary files at backup checkpoint %s that failed last time.",
                                    lastCheckPoint));
                    BackupRunner.this.appendRecordDetail(this.backupRecord, "Detail: " + result.getDetailInfo());
                    BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.CLEANUP_LASTBACKUP_FAILURE);

                    return false;
                }
                BackupRunner.this.appendRecordDetail(this.backupRecord,
                        String.format(Locale.ENGLISH,
                                "Temporary files at backup checkpoint %s that failed last time are cleared successfully.",
                                lastCheckPoint));
                BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.CLEANUP_LASTBACKUP_SUCCESS);

                return true;
            }

            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.CLEANUP_LASTBACKUP_SUCCESS);

            return true;
        }

        /**
         * Asks the plug-in to verify the new checkpoint against this run's path. On failure the
         * config goes straight to TERMINATE, skipping the failure cleanup steps.
         */
        private boolean verifyBeforeBackup() throws Exception {
            OperateResult result = null;
            try {
                result =
                        BackupConverterUtil.toOperateResult(this.pluginClient.verifyBackup(this.handler, this.checkPoint,
                                this.config.getDataList(), BackupConverterUtil.toRpcBackupPath(this.runningPath)));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = BackupRunner.this.createFailureOperateResult(e.toString());
            }

            if (result == null) {
                result = BackupRunner.this.createFailureOperateResultNullError();
            }
            LOG.info("VerifyBackup Result Code = {}, Description = {}. ", result.getErrorCode(), result.getDetailInfo());

            if (!result.getErrorCode().equals(OperateResult.ResultCode.SUCCESS)) {
                BackupRunner.this.appendRecordDetail(this.backupRecord,
                        String.format(Locale.ENGLISH, "Failed to verify checkpoint %s before backup.", this.checkPoint));
                BackupRunner.this.appendRecordDetail(this.backupRecord, "Detail: " + result.getDetailInfo());
                BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.TERMINATE);

                return false;
            }
            BackupRunner.this.appendRecordDetail(this.backupRecord,
                    String.format(Locale.ENGLISH, "Checkpoint %s is verified successfully before backup.", this.checkPoint));
            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.VERIFY_BACKUP_SUCCESS);

            return true;
        }

        /**
         * Calls the plug-in cleanup for the new checkpoint before any data is written. A failure
         * goes straight to TERMINATE.
         */
        private boolean cleanupBeforeBackup() throws Exception {
            OperateResult result = backupCleanup();
            LOG.info("BackupCleanup Result Code = {}, Description = {}. ", result.getErrorCode(), result.getDetailInfo());

            if (!result.getErrorCode().equals(OperateResult.ResultCode.SUCCESS)) {
                BackupRunner.this.appendRecordDetail(this.backupRecord,
                        String.format(Locale.ENGLISH, "Failed to clear temporary files before backup checkpoint %s.",
                                this.checkPoint));
                BackupRunner.this.appendRecordDetail(this.backupRecord, "Detail: " + result.getDetailInfo());
                BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.TERMINATE);

                return false;
            }
            BackupRunner.this.appendRecordDetail(this.backupRecord,
                    String.format(Locale.ENGLISH,
                            "Temporary files are cleared successfully before backup checkpoint %s.", this.checkPoint));
            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.CLEANUP_PREBACKUP_SUCCESS);

            return true;
        }

        /**
         * Passes the last successful checkpoint, the new one and the incremental flag to the
         * plug-in's prestart. A failure is stored as BACKUP_FAILURE, which then leads through
         * cleanup and checkpoint deletion.
         */
        private boolean prestartBeforeBackup() throws Exception {
            OperateResult result = null;
            try {
                result =
                        BackupConverterUtil.toOperateResult(this.pluginClient.preStartBackup(this.handler,
                                this.config.getLastSuccessCheckPoint(), this.checkPoint, this.isIncremental,
                                this.config.getDataList(), BackupConverterUtil.toRpcBackupPath(this.runningPath)));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = BackupRunner.this.createFailureOperateResult(e.toString());
            }

            if (result == null) {
                result = BackupRunner.this.createFailureOperateResultNullError();
            }
            LOG.info("PreStartBackup Result Code = {}, Description = {}. ", result.getErrorCode(),
                    result.getDetailInfo());

            if (!result.getErrorCode().equals(OperateResult.ResultCode.SUCCESS)) {
                BackupRunner.this.appendRecordDetail(this.backupRecord,
                        String.format(Locale.ENGLISH, "Prestart backup failed for checkpoint %s.", this.checkPoint));
                BackupRunner.this.appendRecordDetail(this.backupRecord, "Detail: " + result.getDetailInfo());
                BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.BACKUP_FAILURE);

                return false;
            }
            BackupRunner.this.appendRecordDetail(this.backupRecord,
                    String.format(Locale.ENGLISH, "Prestart backup succeeded for checkpoint %s.", this.checkPoint));
            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.PRESTART_BACKUP_SUCCESS);

            return true;
        }

        /**
         * Asks the plug-in to snapshot the data list under the new checkpoint name. Success leads
         * to startBackup on the next pass.
         */
        private boolean snapshotBeforeBackup() throws Exception {
            OperateResult result = null;
            try {
                result =
                        BackupConverterUtil.toOperateResult(this.pluginClient.createSnapshot(this.handler,
                                this.checkPoint, this.config.getDataList()));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = BackupRunner.this.createFailureOperateResult(e.toString());
            }

            if (result == null) {
                result = BackupRunner.this.createFailureOperateResultNullError();
            }
            LOG.info("pluginObject Result Code = {}, Description = {}. ", result.getErrorCode(),
                    result.getDetailInfo());

            if (!result.getErrorCode().equals(OperateResult.ResultCode.SUCCESS)) {
                BackupRunner.this.appendRecordDetail(this.backupRecord,
                        String.format(Locale.ENGLISH, "Failed to create the snapshot for checkpoint %s before backup.",
                                this.checkPoint));
                BackupRunner.this.appendRecordDetail(this.backupRecord, "Detail: " + result.getDetailInfo());
                BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.SNAPSHOT_BACKUP_FAILURE);

                return false;
            }
            BackupRunner.this.appendRecordDetail(this.backupRecord,
                    String.format(Locale.ENGLISH,
                            "The snapshot is created successfully for checkpoint %s before backup.", this.checkPoint));
            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.SNAPSHOT_BACKUP_SUCCESS);

            return true;
        }

        /**
         * Polls the plug-in job by service task id. SUCCESS moves to BACKUP_SUCCESS; RUNNING keeps
         * the status, so the machine polls again; any other code is a failure. A RUNNING reply
         * with a non-empty result replaces the stored task id, so later polls and a stop use the
         * new id.
         */
        private boolean getBackupProgressInfo() throws Exception {
            OperateResult result = null;

            try {
                result =
                        BackupConverterUtil.toOperateResult(this.pluginClient.getBackupProgress(this.handler,
                                this.config.getServiceTaskId()));
            } catch (Throwable e) {
                LOG.error("Exception: ", e);
                result = BackupRunner.this.createFailureOperateResult(e.toString());
            }

            if (result == null) {
                result = BackupRunner.this.createFailureOperateResultNullError();
            }
            LOG.info("pluginObject Result Code = {}, Description = {}.", result.getErrorCode(),
                    result.getDetailInfo());

            if (result.getErrorCode().equals(OperateResult.ResultCode.SUCCESS)) {
                BackupRunner.this.appendRecordDetail(this.backupRecord,
                        "Backup execution succeeded. Task ID: " + this.config.getServiceTaskId());
                BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.BACKUP_SUCCESS);

                return true;
            }

            if (result.getErrorCode().equals(OperateResult.ResultCode.RUNNING)) {
                if (StringUtils.isNotEmpty(result.getResult())) {
                    setBackupServiceTaskId(this.config, result.getResult());
                }

                return true;
            }

            BackupRunner.this.appendRecordDetail(this.backupRecord,
                    "Backup execution failed. Task ID: " + this.config.getServiceTaskId());
            BackupRunner.this.appendRecordDetail(this.backupRecord, "Detail: " + result.getDetailInfo());
            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.BACKUP_FAILURE);

            return false;
        }

        /**
         * The plug-in may finish synchronously, answering SUCCESS and moving straight to
         * BACKUP_SUCCESS. It may instead answer RUNNING with a job id in the result; that id is
         * stored before the status moves to START_BACKUP_SUCCESS, so the polling step has an id to
         * ask about.
         */
        private boolean startBackup() throws Exception {
            OperateResult result = null;
            try {
                result =
                        BackupConverterUtil.toOperateResult(this.pluginClient.startBackup(this.handler,
                                this.config.getLastSuccessCheckPoint(), this.checkPoint, this.isIncremental,
                                this.config.getDataList(), BackupConverterUtil.toRpcBackupPath(this.runningPath)));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = BackupRunner.this.createFailureOperateResult(e.toString());
            }

            if (result == null) {
                result = BackupRunner.this.createFailureOperateResultNullError();
            }
            LOG.info("StartBackup Result Code = {}, Description = {}. ", result.getErrorCode(), result.getDetailInfo());
            String taskId = result.getResult();

            if (result.getErrorCode().equals(OperateResult.ResultCode.SUCCESS)) {
                BackupRunner.this.appendRecordDetail(this.backupRecord,
                        String.format(Locale.ENGLISH, "Backup succeeded for checkpoint %s.", this.checkPoint));
                BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.BACKUP_SUCCESS);
                return true;
            }
            if (result.getErrorCode().equals(OperateResult.ResultCode.RUNNING)) {
                BackupRunner.this.appendRecordDetail(this.backupRecord,
                        String.format(Locale.ENGLISH, "Backup is being performed for checkpoint %s.", this.checkPoint));
                setBackupServiceTaskId(this.config, taskId);
                BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.START_BACKUP_SUCCESS);

                return true;
            }

            BackupRunner.this.appendRecordDetail(this.backupRecord,
                    String.format(Locale.ENGLISH, "Backup failed to be started for checkpoint %s.", this.checkPoint));
            BackupRunner.this.appendRecordDetail(this.backupRecord, "Detail: " + result.getDetailInfo());
            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.START_BACKUP_FAILURE);
            return false;
        }

        /**
         * Stores and persists the plug-in job id on the config. Unlike the other setters, it
         * accepts a null id.
         */
        private boolean setBackupServiceTaskId(BackupConfig config, String taskId) throws Exception {
            if (null == config) {
                LOG.error("task config is null");
                return false;
            }
            config.setServiceTaskId(taskId);
            BackupRunner.this.persistManager.persistBackupConfigs(config);
            return true;
        }

        /**
         * Finishes the backup on the plug-in. The execute info, holding a copy of the run path
         * plus the returned package name, is recorded before the result is checked, so an entry is
         * written even when post-backup fails.
         */
        private boolean postBackup() throws Exception {
            OperateResult result = null;
            try {
                result =
                        BackupConverterUtil.toOperateResult(this.pluginClient.postBackup(this.handler, this.checkPoint,
                                this.isIncremental, this.config.getDataList(),
                                BackupConverterUtil.toRpcBackupPath(this.runningPath)));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = BackupRunner.this.createFailureOperateResult(e.toString());
            }

            if (result == null) {
                result = BackupRunner.this.createFailureOperateResultNullError();
            }
            LOG.info("PostBackup Result Code = {}, Description = {}, packageName = {} ", result.getErrorCode(),
                    result.getDetailInfo(), result.getPackageName());

            ConfigExecuteInfo info =
                    new ConfigExecuteInfo(this.config.getCategoryName(), this.config.getInstanceGroup(),
                            this.config.getDataSource());
            info.setBackupPath(this.runningPath.newCopy());
            BackupRunner.this.updateConfigExecuteInfo(this.backupRecord, info, result.getPackageName());

            if (!result.getErrorCode().equals(OperateResult.ResultCode.SUCCESS)) {
                BackupRunner.this.appendRecordDetail(this.backupRecord,
                        String.format(Locale.ENGLISH, "Post backup failed for checkpoint %s.", this.checkPoint));
                BackupRunner.this.appendRecordDetail(this.backupRecord, "Detail: " + result.getDetailInfo());
                BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.POST_BACKUP_FAILURE);

                return false;
            }
            BackupRunner.this.appendRecordDetail(this.backupRecord,
                    String.format(Locale.ENGLISH, "Post backup succeeded for checkPoint %s.", this.checkPoint));

            if (StringUtils.isNotBlank(result.getDetailInfo())) {
                BackupRunner.this.appendRecordDetail(this.backupRecord, "Detail: " + result.getDetailInfo());
            }

            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.POST_BACKUP_SUCCESS);

            return true;
        }

        /**
         * Cleans up temporary data after a failed or stopped step. Both outcomes move to
         * STEP_FAILURE and return false, so the checkpoint is deleted next and the config counts
         * as failed; the cleanup result only changes the message.
         */
        private boolean cleanupAfterBackupFailure() throws Exception {
            OperateResult result = backupCleanup();
            LOG.info("CleanupAfterBackup Result Code = {}, Description = {}. ", result.getErrorCode(),
                    result.getDetailInfo());

            if (!result.getErrorCode().equals(OperateResult.ResultCode.SUCCESS)) {
                BackupRunner.this.appendRecordDetail(this.backupRecord,
                        String.format(Locale.ENGLISH,
                                "Failed to clear temporary files after backup checkpoint %s .", this.checkPoint));
                BackupRunner.this.appendRecordDetail(this.backupRecord, "Detail: " + result.getDetailInfo());
                BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.STEP_FAILURE);

                return false;
            }
            BackupRunner.this.appendRecordDetail(this.backupRecord,
                    String.format(Locale.ENGLISH,
                            "Temporary files are cleared successfully after backup checkpoint %s.", this.checkPoint));
            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.STEP_FAILURE);

            return false;
        }

        /**
         * Shared plug-in cleanup call for this run's checkpoint and path. It returns no null and
         * lets nothing escape, because any error becomes a FAILURE result.
         */
        private OperateResult backupCleanup() {
            OperateResult result = null;

            try {
                result =
                        BackupConverterUtil.toOperateResult(this.pluginClient.backupCleanup(this.handler, this.checkPoint,
                                this.config.getDataList(), BackupConverterUtil.toRpcBackupPath(this.runningPath)));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = BackupRunner.this.createFailureOperateResult(e.toString());
            }

            if (result == null) {
                result = BackupRunner.this.createFailureOperateResultNullError();
            }

            return result;
        }

        /**
         * Deletes this run's checkpoint on the plug-in after a failure and ends the machine with
         * TERMINATE on both outcomes. startRun ignores the return value and marks the pass failed
         * itself.
         */
        private boolean deleteBackupCheckpointAfterFailure() throws Exception {
            OperateResult result = null;
            try {
                result =
                        BackupConverterUtil.toOperateResult(this.pluginClient.deleteCheckPoint(this.handler,
                                this.checkPoint, this.config.getDataList()));
            } catch (Throwable e) {
                LOG.error("Exception : ", e);
                result = BackupRunner.this.createFailureOperateResult(e.toString());
            }

            if (result == null) {
                result = BackupRunner.this.createFailureOperateResultNullError();
            }

            LOG.info("deleteBackupCheckpoint Result Code = {}, Description = {}. ", result.getErrorCode(),
                    result.getDetailInfo());

            if (!result.getErrorCode().equals(OperateResult.ResultCode.SUCCESS)) {
                BackupRunner.this.appendRecordDetail(this.backupRecord,
                        String.format(Locale.ENGLISH, "Failed to delete checkpoint %s after backup failure.",
                                this.checkPoint));
                BackupRunner.this.appendRecordDetail(this.backupRecord, "Detail: " + result.getDetailInfo());
                BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.TERMINATE);
                return false;
            }
            BackupRunner.this.appendRecordDetail(this.backupRecord,
                    String.format(Locale.ENGLISH, "checkpoint %s is deleted successfully after backup failure.",
                            this.checkPoint));
            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.TERMINATE);

            return true;
        }

        /**
         * A cleanup failure after a good backup is only reported. Both branches end at TERMINATE
         * and return true, so the backup itself still counts as successful.
         */
        private boolean cleanupAfterBackupSuccess() throws Exception {
            OperateResult result = backupCleanup();
            LOG.info("CleanupAfterBackup Result Code = {}, Description = {}. ", result.getErrorCode(),
                    result.getDetailInfo());

            if (!result.getErrorCode().equals(OperateResult.ResultCode.SUCCESS)) {
                BackupRunner.this.appendRecordDetail(this.backupRecord,
                        String
                                .format(Locale.ENGLISH,
                                        "Failed to clear temporary files after backup checkpoint %s.", this.checkPoint));
                BackupRunner.this.appendRecordDetail(this.backupRecord, "Detail: " + result.getDetailInfo());
                BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.TERMINATE);

                return true;
            }
            BackupRunner.this.appendRecordDetail(this.backupRecord,
                    String.format(Locale.ENGLISH, "Temporary files are cleared successfully after backup checkpoint %s .",
                            this.checkPoint));
            BackupRunner.this.updateBackupConfigStatus(this.config, StepStatus.TERMINATE);
            return true;
        }
    }

    /**
     * Creates the plug-in object with the given properties and initializes the backup on it only
     * if creation succeeded; otherwise the creation result is what gets reported. Any throwable or
     * null reply becomes a FAILURE result, and the outcome is written to the record detail.
     */
    private boolean initializeBackupPlugin(PluginHandler handler, PluginProperties pluginProperties,
            BackupRecoveryPluginService.Client pluginClient, BackupConfig config, BackupRecord record)
            throws Exception {
        OperateResult result = null;

        try {
            result =
                    BackupConverterUtil.toOperateResult(pluginClient.createPluginObject(handler, pluginProperties));

            if (result != null && OperateResult.ResultCode.SUCCESS.equals(result.getErrorCode())) {
                result = BackupConverterUtil.toOperateResult(pluginClient.initializeBackup(handler));
            }
        } catch (Throwable e) {
            LOG.info("PluginHandler {}, PluginProperties {}.", handler, pluginProperties);
            LOG.error("Exception : ", e);
            result = createFailureOperateResult(e.toString());
        }

        if (result == null) {
            result = createFailureOperateResultNullError();
        }
        LOG.info("InitializeBackupPlugin Result Code = {}, Description = {}. ", result.getErrorCode(),
                result.getDetailInfo());

        if (!result.getErrorCode().equals(OperateResult.ResultCode.SUCCESS)) {
            appendRecordDetail(record, String.format(Locale.ENGLISH,
                    "Backup initialization failed for configuration %s.", config.getCategoryName()));
            appendRecordDetail(record, "Detail: " + result.getDetailInfo());
            return false;
        }
        appendRecordDetail(record, String.format(Locale.ENGLISH,
                "Backup initialization succeeded for configuration %s.", config.getCategoryName()));
        return true;
    }

    /**
     * Builds a result with the given code and detail text; the helpers below use it for failed or
     * missing RPC replies.
     */
    private OperateResult createOperateResult(OperateResult.ResultCode code, String errMsg) {
        OperateResult result = new OperateResult();
        result.setErrorCode(code);
        result.setDetailInfo(errMsg);
        return result;
    }

    private OperateResult createFailureOperateResult(String errMsg) {
        return createOperateResult(OperateResult.ResultCode.FAILURE, errMsg);
    }

    /**
     * Used when the converted RPC reply is null, so callers can read the error code without a null
     * check.
     */
    private OperateResult createFailureOperateResultNullError() {
        return createFailureOperateResult("Get result failed, result is null.");
    }

    /**
     * Sets the task status and persists the task's current record, not a separate task entry. A
     * null task or status returns false.
     */
    private boolean updateTaskStatus(BackupTask task, Task.TaskStatus status) throws Exception {
        if (null == task) {
            LOG.error("task is null");
            return false;
        }

        if (null == status) {
            LOG.error("status is null");
            return false;
        }

        task.setTaskStatus(status);
        this.persistManager.persistBackupRecords((BackupRecord) task.getCurrentRecord());
        return true;
    }

    /**
     * Adds one to the run counter and persists the task info; the full-or-incremental choice reads
     * this counter on the next run.
     */
    private boolean increaceBackupTaskCounter(BackupTask task) throws Exception {
        if (null == task) {
            LOG.error("task is null");
            return false;
        }

        task.setCounter(task.getCounter() + 1);
        this.persistManager.persistBackupTaskInfo(task);
        return true;
    }

    /**
     * Filters the history snapshot to records of the same task whose final status for the category
     * is SUCCESS or SUCCESS_WITH_FLAW. Records without a status map, or with another status, are
     * left out.
     */
    private List<BackupRecord> getTaskCheckPointRecords(String taskName, String categoryName) {
        List<BackupRecord> checkpointRecords = new ArrayList<BackupRecord>();
        List<BackupRecord> tmpAllRecords = new ArrayList<BackupRecord>();

        tmpAllRecords.addAll(this.backupHistories);

        for (BackupRecord record : tmpAllRecords) {
            if (taskName.equals(record.getTaskName())) {
                Map<String, Task.TaskStatus> statusMap = record.getConfigFinalStatus();

                if (statusMap != null) {
                    Task.TaskStatus status = statusMap.get(categoryName);

                    if (Task.TaskStatus.SUCCESS.equals(status) || Task.TaskStatus.SUCCESS_WITH_FLAW.equals(status)) {
                        checkpointRecords.add(record);
                    }
                }
            }
        }

        return checkpointRecords;
    }

    /**
     * Deletes each entry directly under the local backup root whose name is neither a current task
     * directory nor one of the two reserved names, then syncs the root. An empty root path returns
     * at once. An empty or missing task list returns with an error noted, so nothing is deleted
     * when the set of valid names is unknown.
     */
    private void clearInvalidBackupData(Record record) {
        String localBackupPath = BackupRecoveryUtils.getClusterLocalBackupPath();

        if (StringUtils.isEmpty(localBackupPath)) {
            return;
        }

        List<BackupTaskInfoEntity> backupTaskEntites = this.persistManager.getBackupInfoEntity();

        if (backupTaskEntites == null || backupTaskEntites.isEmpty()) {
            record.appendError("Failed to get backup tasks, skip cleaning invalid backup files.");
            return;
        }

        List<String> currentTaskBackupPath = new ArrayList<String>();

        for (BackupTaskInfoEntity task : backupTaskEntites) {
            // Valid directory names are the task name, an underscore and the formatted create
            // time, one per task known to persistence. A directory whose name matches no current
            // task is removed.
            currentTaskBackupPath.add(task.getName() + "_" + BackupRecoveryUtils.formatTimeStr(task.getCreateTime()));
        }
        currentTaskBackupPath.add("nas");
        currentTaskBackupPath.add("nas-verify");
        File file = new File(localBackupPath);

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();

            if (childFiles != null) {
                for (File childFile : childFiles) {
                    if (!currentTaskBackupPath.contains(childFile.getName())) {
                        LOG.info("Delete invalid backup file {}.", childFile.getName());
                        record.appendInfo("Delete invalid backup file " + FileUtil.getCanonicalPath(childFile));
                        FileUtils.deleteQuietly(childFile);
                    }
                }
                // The sync runs once the child listing succeeded, whether or not anything was
                // deleted.
                BackupRecoveryUtils.syncLocalBackupFiles();
            }
        }
    }

    /**
     * The hash depends only on the task, matching equals; a null task gives 31.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = 31 * result + ((this.backupTask == null) ? 0 : this.backupTask.hashCode());
        return result;
    }

    /**
     * Two runners are equal when both hold equal tasks or both hold null; the history and the
     * failure list are ignored.
     */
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
        BackupRunner other = (BackupRunner) obj;
        if (this.backupTask == null) {
            if (other.backupTask != null) {
                return false;
            }
        } else if (!this.backupTask.equals(other.backupTask)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the empty string rather than null when no task is set.
     */
    @Override
    public String getTaskName() {
        if (this.backupTask == null) {
            return "";
        }
        return this.backupTask.getTaskName();
    }

    /**
     * Returns the runner's own task object, the same one execute locks on.
     */
    public BackupTask getBackupTask() {
        return this.backupTask;
    }
}
