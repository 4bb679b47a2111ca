/*
 * Queues backup and recovery tasks per cluster key and keeps the in-memory backup and recovery
 * histories. Adding a task builds a runner and rejects it if an equal runner is already pending or
 * running for that key. Otherwise it creates a 0% record, puts the runner on the pending queue and
 * persists the record. The first task for a key creates that key's pending and running queues and
 * starts one thread running a TaskExecuteAction given both queues. Stop, delete-check and
 * checkpoint-deletion calls read the same queues and histories, and initEngine should run before
 * tasks are added so runners get the loaded history list.
 */
package com.huawei.bigdata.om.controller.backup;

import com.huawei.bigdata.om.controller.api.common.backup.BackupRecoveryClient;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.StepStatus;
import com.huawei.bigdata.om.controller.api.common.backup.model.Task;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.PluginHandler;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.PluginProperties;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupConverterUtil;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;
import com.huawei.bigdata.om.controller.api.common.license.Response;
import com.huawei.bigdata.om.controller.backup.intf.IExecutable;
import com.huawei.bigdata.om.controller.backup.persistence.BackupRecoveryPersistenceManager;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

@Component
@DependsOn("appContextUtils")
public class TaskEngine {
    private static final Logger LOG = LoggerFactory.getLogger(TaskEngine.class);

    @Autowired
    Clusters clusters;

    @Autowired
    BackupRecoveryFuncs backupRecoveryFuncs;

    /**
     * Writes backup configs and backup and recovery records to the database, and deletes backup
     * records trimmed from the history.
     */
    @Autowired
    private BackupRecoveryPersistenceManager persistManager;

    /**
     * Per-task cap on stored backup records: once a task has at least this many,
     * addAndPersistBackupRecord trims it so that, after the new record is added, it has exactly
     * this many.
     */
    @Value("${controller.backup.conf.task.history.max}")
    private int historyRecordMaxCount;

    /**
     * Both maps are keyed by the value from getTaskClusterId (-1 for any task with an OMS config),
     * and getTasks creates a key's entries together and hands the pair to that key's thread.
     */
    private Map<Integer, LinkedBlockingQueue<IExecutable>> tasksMapRunning = new ConcurrentHashMap<Integer, LinkedBlockingQueue<IExecutable>>();
    /**
     * A key is added here only in getTasks and never removed in this class, so its presence means
     * that key's thread has already been started.
     */
    private Map<Integer, LinkedBlockingQueue<IExecutable>> tasksMapPending = new ConcurrentHashMap<Integer, LinkedBlockingQueue<IExecutable>>();
    /**
     * Plain ArrayLists replaced wholesale by initEngine and handed to BackupRunner instances;
     * additions and trims here happen in synchronized methods, and the lookups in this class
     * iterate copies.
     */
    private List<BackupRecord> backupHistories = new ArrayList<BackupRecord>();
    private List<RecoveryRecord> recoveryHistories = new ArrayList<RecoveryRecord>();

    /**
     * Returns the pending queue for the task's key, creating it on first use along with the
     * running queue (if absent) and starting a thread for TaskExecuteAction over that pair.
     * Synchronization keeps two concurrent first calls for one key from starting two threads.
     * Callers must call this before reading tasksMapRunning for a key, because this is what
     * creates the running queue.
     */
    private synchronized LinkedBlockingQueue<IExecutable> getTasks(Task task) {
        int clusterId = getTaskClusterId(task);
        if (!tasksMapPending.containsKey(clusterId)) {
            tasksMapPending.put(clusterId, new LinkedBlockingQueue<IExecutable>());
            if (!tasksMapRunning.containsKey(clusterId)) {
                tasksMapRunning.put(clusterId, new LinkedBlockingQueue<IExecutable>());
            }
            TaskExecuteAction taskExecuteAction = new TaskExecuteAction(tasksMapPending.get(clusterId), tasksMapRunning.get(clusterId));
            Thread thread = new Thread(taskExecuteAction);
            thread.start();
        }
        return  tasksMapPending.get(clusterId);
    }

    /**
     * Every outcome returns a resource key as the message; status false means a duplicate, an
     * interrupt while queuing, or a record that could not be persisted, and in the last case the
     * runner is already queued.
     */
    public synchronized Response addRecoveryTask(RecoveryTask task) {
        Response response = new Response();
        RecoveryRunner runner = new RecoveryRunner(task);
        int clusterId = getTaskClusterId(task);
        // getTasks runs before the running-queue lookup because it creates that queue for a new
        // key; contains() compares with the runner's equals, which is how a duplicate is detected.
        LinkedBlockingQueue<IExecutable> tasksPending = getTasks(task);
        LinkedBlockingQueue<IExecutable> tasksRunning = tasksMapRunning.get(clusterId);
        if (tasksPending.contains(runner) || tasksRunning.contains(runner)) {
            LOG.warn("Recovery task {} already exist in running queue.", task.getTaskName());
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0063");
            return response;
        }
        // The record is attached to the task before queuing, and addAndPersistRecoveryRecord later
        // reads it back through task.getCurrentRecord().
        RecoveryRecord record = new RecoveryRecord();
        record.setTaskName(task.getTaskName());
        record.setProgress(0F);
        task.setCurrentRecord(record);
        record.setParent(task);

        try {
            // put on a LinkedBlockingQueue built without a capacity does not wait for space, so it
            // only throws when the thread is interrupted; at that point no record has been
            // written.
            tasksPending.put(runner);
        } catch (InterruptedException e) {
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0033");
            return response;
        }
        // Queue and start time are both set to the enqueue moment and the end time is reset to 0.
        task.setQueueTime(System.currentTimeMillis());
        task.setStartTime(System.currentTimeMillis());
        task.setEndTime(0L);
        task.setTaskStatus(Task.TaskStatus.PENDING);

        //When recovery task start, write 0% progress to progress_status file
        BackupRecoveryUtils.writeProgressFile(record, "RECOVERY");
        if (addAndPersistRecoveryRecord((RecoveryRecord) task.getCurrentRecord())) {
            LOG.info("Recovery task {} is waiting for running.", task.getTaskName());
            response.setStatus(true);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0065");
        } else {
            LOG.error("Recovery task {} failed to persist record.", task.getTaskName());
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0035");
        }
        return response;
    }

    /**
     * Loads the histories and re-queues unfinished tasks, in that order, so BackupRunner instances
     * created in initTaskList get the loaded list rather than the initial empty one.
     */
    public void initEngine(List<BackupRecord> backupRecords, List<RecoveryRecord> recoveryRecords, List<Task> unfinished) {
        setBackupHistories(backupRecords);
        setRecoveryHistories(recoveryRecords);
        initTaskList(unfinished);
    }

    /**
     * Sorts unfinished tasks by their current record's queue time, ascending, so they enter their
     * queues in submission order. For example, queue times 300, 100, 200 are queued as 100, 200,
     * 300. Each task must have a non-null current record. Unlike the add methods, there is no
     * duplicate check and no record is written, and an interrupt only skips that one task.
     */
    private void initTaskList(List<Task> tasklist) {
        LOG.info("unfinished task list size is {}.", tasklist.size());
        Comparator<Task> comp = new Comparator<Task>() {
            @Override
            public int compare(Task left, Task right) {
                return Long.valueOf(left.getCurrentRecord().getQueueTime()).compareTo(right.getCurrentRecord().getQueueTime());
            }
        };
        Collections.sort(tasklist, comp);
        for (Task task : tasklist) {
            LinkedBlockingQueue<IExecutable> tasksPending = getTasks(task);
            try {
                if (task instanceof BackupTask) {
                    tasksPending.put(new BackupRunner((BackupTask) task, this.backupHistories));
                } else {
                    tasksPending.put(new RecoveryRunner((RecoveryTask) task));
                }
            } catch (InterruptedException e) {
                LOG.error("put task: {} into taskList failed while initializing", task.getTaskName());
            }
        }
        LOG.info("start task engine successfully.");
    }

    /**
     * Returns the task's own cluster id, or -1 when any backup or recovery config has category
     * name OMS, so all OMS work shares one queue pair and thread. Example: a backup task for
     * cluster 3 with HDFS and OMS configs gets -1, and with only HDFS it gets 3. Config lists and
     * category names must be non-null.
     */
    private int getTaskClusterId(Task task) {
        int clusterId = task.getClusterId();
        if (task instanceof BackupTask) {
            BackupTask backupTask = (BackupTask) task;
            for(BackupConfig backupConfig : backupTask.getBackupConfigs()){
                if(backupConfig.getCategoryName().equals("OMS")){
                    clusterId = -1;
                    break;
                }
            }
        }
        if (task instanceof RecoveryTask) {
            RecoveryTask recoveryTask = (RecoveryTask) task;
            for(RecoveryConfig recoveryConfig : recoveryTask.getRecoveryConfigs()){
                if(recoveryConfig.getCategoryName().equals("OMS")){
                    clusterId = -1;
                    break;
                }
            }
        }
        return clusterId;
    }

    /**
     * Follows the addRecoveryTask flow, but first resets each backup config to StepStatus.NONE and
     * persists it. A failed reset or an interrupt also marks the task as a final failure, and the
     * runner is given the current backupHistories list.
     */
    public synchronized Response addBackupTask(BackupTask task) {
        Response response = new Response();
        BackupRunner runner = new BackupRunner(task, this.backupHistories);
        LinkedBlockingQueue<IExecutable> tasksPending = getTasks(task);
        // The key is computed after getTasks here, which has already created the running queue for
        // it.
        int clusterId = getTaskClusterId(task);
        LinkedBlockingQueue<IExecutable> tasksRunning = tasksMapRunning.get(clusterId);
        if (tasksPending.contains(runner) || tasksRunning.contains(runner)) {
            LOG.warn("Backup task {} already exist in running queue.", task.getTaskName());
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0030");
            return response;
        }

        // The record starts PENDING at 0%, with the task's backup type as its execute type.
        BackupRecord record = new BackupRecord();
        record.setTaskName(task.getTaskName());
        record.setExecuteType(task.getBackupType().toString());
        record.setProgress(0F);
        record.setTaskStatus(Task.TaskStatus.PENDING);
        record.setParent(task);
        task.setCurrentRecord(record);

        LOG.info("reset task config status before added to queue. ");
        try {
            // Runs before the put, so a failure here leaves nothing queued; configs reset before
            // the failing one keep their NONE status.
            resetEachBackupConfig(task);
        } catch (Exception e1) {
            LOG.error("Failed to resetEachBackupConfig.");
            response.setStatus(false);
            task.setFinalFailure();
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0032");
            return response;
        }

        try {
            tasksPending.put(runner);
        } catch (InterruptedException e) {
            response.setStatus(false);
            task.setFinalFailure();
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0033");
            return response;
        }
        task.setQueueTime(System.currentTimeMillis());
        task.setStartTime(System.currentTimeMillis());
        task.setEndTime(0L);
        task.setTaskStatus(Task.TaskStatus.PENDING);

        //When backup task start, write 0% progress to progress_status file
        BackupRecoveryUtils.writeProgressFile(record, "BACKUP");
        if (addAndPersistBackupRecord((BackupRecord)task.getCurrentRecord())) {
            LOG.info("Backup task {} is waiting for running.", task.getTaskName());
            response.setStatus(true);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0034");
        } else {
            LOG.error("Backup task {} failed to persist record.", task.getTaskName());
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0035");
        }
        return response;
    }

    /**
     * Sets each config to StepStatus.NONE and persists it in list order, and the first persistence
     * exception stops the loop and propagates. A null task is logged and ignored, and a null
     * config returns false from updateBackupConfigStatus, which is not checked here.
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
     * Persists a backup record and adds it to the history, first dropping the
     * oldest records of the same task that exceed the history limit.
     */
    private synchronized boolean addAndPersistBackupRecord(BackupRecord record) {
        if (null == record) {
            LOG.error("record is null");
            return false;
        }
        List<BackupRecord> taskRecordList = getBackupRecordsByTaskName(record.getTaskName());
        // Worked trim: with a cap of 5 and 7 stored records, the loop removes indices 0 to 2 (7 -
        // 5 + 1 = 3), leaving 4, so the new record makes 5. taskRecordList is a separate list, so
        // removing from backupHistories does not shift its indices, and a failed database delete
        // still drops the record from memory.
        if (taskRecordList.size() >= historyRecordMaxCount) {
            for (int i = 0; i < taskRecordList.size() - historyRecordMaxCount + 1; i++) {
                BackupRecord deleteRecord = taskRecordList.get(i);
                try {
                    this.persistManager.deleteBackupRecordFromDB(deleteRecord);
                } catch (Exception e) {
                    LOG.error("delete task record failed, task name is {}, start time is {}, error is {}.", deleteRecord.getTaskName(), deleteRecord.getQueueTime(), e.getMessage());
                }
                this.backupHistories.remove(deleteRecord);
            }
        }
        try {
            this.persistManager.persistBackupRecords(record);
        } catch (Exception e) {
            LOG.error("peirsist task record failed, error is {}.", e.getMessage());
        }
        LOG.info("peirsist task:{} succeed.", record.getTaskName());
        return this.backupHistories.add(record);
    }

    /**
     * Unlike the backup variant, this does no history trimming, and a persistence exception
     * returns false without adding the record to recoveryHistories.
     */
    private synchronized boolean addAndPersistRecoveryRecord(RecoveryRecord record) {
        if (null == record) {
            LOG.error("record is null");
            return false;
        }
        try {
            this.persistManager.persistRecoveryRecords(record);
        } catch (Exception e) {
            LOG.error("Failed to persist recovery records to DB.");
            return false;
        }
        LOG.info("peirsist task:{} succeed.", record.getTaskName());
        return this.recoveryHistories.add(record);
    }

    /**
     * A null config or status returns false without persisting; otherwise the status is set and
     * any persistence exception propagates to the caller.
     */
    private boolean updateBackupConfigStatus(BackupConfig config, StepStatus status) throws Exception {
        if (null == config) {
            LOG.error("task config is null");
            return false;
        }
        if (null == status) {
            LOG.error("status is empty");
            return false;
        }
        config.setCurrentStatus(status);
        persistManager.persistBackupConfigs(config);
        return true;
    }

    /**
     * Builds the OperateResult that deleteCheckPoint uses for failures: a result code plus a
     * free-text detail.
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

    private OperateResult createFailureOperateResultNullError() {
        return createFailureOperateResult("Get result failed, result is null.");
    }

    /**
     * The loop body returns on its first pass, so this gives the first cluster's stack name, or an
     * empty string when Clusters reports none.
     */
    public String getCurrentStackName() {
        for (ClusterHandle ch : clusters.getClusters()) {
            return ch.getStackName();
        }
        return "";
    }

    /**
     * Filters a copy of backupHistories by exact task name, keeping history order and skipping
     * null entries; a null or empty name gives an empty list. The result is a new list, so callers
     * can remove from backupHistories while walking it.
     */
    public List<BackupRecord> getBackupRecordsByTaskName(String taskName) {
        List<BackupRecord> recordList = new ArrayList<BackupRecord>();
        if (StringUtils.isEmpty(taskName)) {
            return recordList;
        }
        List<BackupRecord> tmpAllRecordList = new ArrayList<BackupRecord>();
        tmpAllRecordList.addAll(this.backupHistories);

        for (BackupRecord record : tmpAllRecordList) {
            if (null == record) {
                continue;
            }
            if (taskName.equals(record.getTaskName())) {
                recordList.add(record);
            }
        }
        return recordList;
    }

    /**
     * Returns the live list rather than a copy; deleteCheckPoint iterates a copy of it instead.
     */
    public List<BackupRecord> getBackupHistories() {
        return backupHistories;
    }

    public List<RecoveryRecord> getRecoveryHistories() {
        return recoveryHistories;
    }

    /**
     * Replaces only the reference, so runners already created keep the list they were given.
     */
    public void setBackupHistories(List<BackupRecord> backupHistories) {
        this.backupHistories = backupHistories;
    }

    public void setRecoveryHistories(List<RecoveryRecord> recoveryHistories) {
        this.recoveryHistories = recoveryHistories;
    }

    /**
     * Asks the plugin over RPC to delete every stored checkpoint of this task, one call per
     * config. For each config valid on the task's cluster, it resolves the service name and builds
     * one checkpoint id per history record of the task from the record's start time. It then sends
     * that list with the config's data list. Status stays false unless every call succeeds, and
     * the first failure closes the client and returns without handling later configs.
     */
    public Response deleteCheckPoint(BackupTask task) {
        Response rsp = new Response();
        rsp.setStatus(false);
        LOG.info("enter delete check point.");
        List<BackupRecord> recordList = new ArrayList<BackupRecord>();
        for(BackupRecord record : new ArrayList<BackupRecord>(getBackupHistories())){
            if (null == record) {
                continue;
            }
            if (task.getTaskName().equals(record.getTaskName())) {
                recordList.add(record);
            }
        }

        LOG.info("get all records by taskName. size = {}",recordList.size());

        List<BackupConfig> configs = task.getBackupConfigs();
        if (configs == null) {
            LOG.error("config is null .");
            rsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0045");
            return rsp;
        }
        // This uses the task's own cluster id, not the -1 queue key that OMS configs get in
        // getTaskClusterId.
        int clusterId = task.getClusterId();
        BackupRecoveryClient pluginClient = backupRecoveryFuncs.initializeRpcClient(clusterId);
        if (pluginClient == null) {
            LOG.error("Initialize rpc client failed.");
            rsp.setStatus(false);
            rsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0046");
            return rsp;
        }

        String stackName = getCurrentStackName();
        String taskName = task.getTaskName();
        for (BackupConfig config : configs) {
            if (null != config && backupRecoveryFuncs.isValidBackup(clusterId, config.getCategoryName())) {
                String serviceName = backupRecoveryFuncs.getServiceNameByCategory(config.getServiceName(),
                        config.getCategoryName(), config.getDataSource(), task.getClusterId());

                List<String> checkpointList = new ArrayList<String>();
                // Each record of the task adds one checkpoint for this config; two records, for
                // example, give two ids that share task, service and category and differ only in
                // the formatted start time.
                for(BackupRecord record : recordList) {
                    String checkPointTimeStr = BackupRecoveryUtils.formatTimeStr(record.getStartTime());
                    String checkPoint =  BackupRecoveryUtils.getCheckPoint(taskName, serviceName,
                            config.getCategoryName(),checkPointTimeStr);
                    checkpointList.add(checkPoint);
                }

                LOG.info("checkpointList is {}.",checkpointList);
                String className = backupRecoveryFuncs.getPluginClassName(config.getCategoryClassName(), clusterId,
                        config.getCategoryName(), config.getDataSource());
                PluginProperties pluginProperties = backupRecoveryFuncs.buildPluginProperties(clusterId,
                        stackName, serviceName, config.getInstanceGroup());
                PluginHandler handler = backupRecoveryFuncs.buildPluginHandler(clusterId, stackName, serviceName,
                        config.getCategoryName(), className, taskName);

                OperateResult deleteResult = null;
                LOG.info("start DeleteCheckPointOutFSM.");
                // Throwable is caught so any RPC or conversion error, Errors included, becomes a
                // FAILURE result, and the client is closed on the failure path below.
                try {
                    deleteResult = BackupConverterUtil.toOperateResult(pluginClient.deleteCheckPoint_OutFSM(handler, pluginProperties, checkpointList, config.getDataList()));
                    LOG.info("finish DeleteCheckPointOutFSM.");
                } catch (Throwable e) {
                    LOG.error("Exception : ", e);
                    deleteResult = createFailureOperateResult(e.toString());
                }
                // A null conversion result also counts as failure, so the SUCCESS check below
                // never sees null.
                if (deleteResult == null) {
                    deleteResult = createFailureOperateResultNullError();
                }

                if (!deleteResult.getErrorCode().equals(OperateResult.ResultCode.SUCCESS)) {
                    LOG.error("DeleteCheckPointOutFSM result {}.", deleteResult);
                    pluginClient.closeClient();
                    rsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0047");
                    return rsp;
                }
            } else {
                // Null configs and categories that are not valid on this cluster are logged and
                // skipped; they do not fail the call.
                LOG.info("component is not exits:{},backup useless", config == null ? "config is null" :config.getCategoryName());
            }
        }

        pluginClient.closeClient();
        rsp.setStatus(true);
        return rsp;
    }

    /**
     * Removes nothing; it only reports whether the task is queued. Status is false with error 0044
     * if a BackupRunner of the same name is pending or heads the running queue. Otherwise it is
     * true, including when the key has no queues or both are empty.
     */
    public Response deletebackupTaskFromList(BackupTask backupTask) {
        LOG.info("Enter delete backup task from list taskName is {}",backupTask.getTaskName());
        Response rsp = new Response();
        rsp.setStatus(true);

        // getTaskClusterId makes OMS tasks look under key -1, and these plain lookups never create
        // queues.
        LinkedBlockingQueue<IExecutable> tasksPending = tasksMapPending.get(getTaskClusterId(backupTask));
        LinkedBlockingQueue<IExecutable> tasksRunning = tasksMapRunning.get(getTaskClusterId(backupTask));
        if (CollectionUtils.isEmpty(tasksPending) && CollectionUtils.isEmpty(tasksRunning)) {
            return rsp;
        }
        for(IExecutable task: tasksPending) {
            if (task.getTaskName().equals(backupTask.getTaskName()) && task instanceof BackupRunner) {
                LOG.error("Leave delete backup task from list taskName is {}",backupTask.getTaskName());
                rsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0044");
                rsp.setStatus(false);
                return rsp;
            }
        }
        // Only the head of the running queue is compared; rsp.isStatus() is always true here
        // because a pending match has already returned.
        IExecutable taskRunning = tasksRunning.peek();
        if (taskRunning != null && rsp.isStatus() && taskRunning.getTaskName().equals(backupTask.getTaskName())
                && taskRunning instanceof BackupRunner) {
            LOG.error("Leave delete backup task from list taskName is {}",backupTask.getTaskName());
            rsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0044");
            rsp.setStatus(false);
        }
        return rsp;
    }

    /**
     * Stops the first pending BackupRunner with the task's name, then the head of the running
     * queue if it is a BackupRunner of that name. A FAILURE result sets status false with the
     * runner's detail as the message. With no queues for the key, or no match, it returns success
     * without stopping anything.
     */
    public Response stopBackupTask(BackupTask backupTask) {
        LOG.info("enter stop backup task taskName = {},startTime = {}",backupTask.getTaskName(),System.currentTimeMillis());
        Response rsp = new Response();
        rsp.setStatus(true);

        LinkedBlockingQueue<IExecutable> tasksPending = tasksMapPending.get(getTaskClusterId(backupTask));
        LinkedBlockingQueue<IExecutable> tasksRunning = tasksMapRunning.get(getTaskClusterId(backupTask));
        if (tasksPending != null) {
            for (IExecutable task : tasksPending) {
                if (task instanceof BackupRunner && task.getTaskName().equals(backupTask.getTaskName())) {
                    OperateResult res = task.stopRunning();
                    if (res.getErrorCode() == OperateResult.ResultCode.FAILURE) {
                        rsp.setStatus(false);
                        rsp.setErrorMsg(res.getDetailInfo());
                    }
                    break;
                }
            }
        }
        // The running check is skipped after a pending-stop failure, so the caller gets that first
        // error.
        if (tasksRunning != null && rsp.isStatus()) {
            IExecutable taskRunning = tasksRunning.peek();
            if (taskRunning != null && taskRunning instanceof BackupRunner && taskRunning.getTaskName().equals(backupTask.getTaskName())) {
                OperateResult res = taskRunning.stopRunning();
                if (res.getErrorCode() == OperateResult.ResultCode.FAILURE) {
                    rsp.setStatus(false);
                    rsp.setErrorMsg(res.getDetailInfo());
                }
            }
        }
        LOG.info("leave stop backup task taskName = {},endTime = {}",backupTask.getTaskName(),System.currentTimeMillis());
        return rsp;
    }

    /**
     * Does the same as stopBackupTask for RecoveryRunner instances, but with fixed resource keys:
     * 0093 is preset for success and replaced by 0094 on any stop failure.
     */
    public Response stopRecoveryTask(RecoveryTask recoveryTask) {
        LOG.info("enter stop recovery task taskName = {},startTime = {}", recoveryTask.getTaskName(), System.currentTimeMillis());
        Response rsp = new Response();
        rsp.setStatus(true);
        rsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0093");

        LinkedBlockingQueue<IExecutable> tasksPending = tasksMapPending.get(getTaskClusterId(recoveryTask));
        LinkedBlockingQueue<IExecutable> tasksRunning = tasksMapRunning.get(getTaskClusterId(recoveryTask));
        if (tasksPending != null) {
            for (IExecutable task : tasksPending) {
                if (task instanceof RecoveryRunner && task.getTaskName().equals(recoveryTask.getTaskName())) {
                    OperateResult res = task.stopRunning();
                    if (res.getErrorCode() == OperateResult.ResultCode.FAILURE) {
                        rsp.setStatus(false);
                        rsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0094");
                    }
                    break;
                }
            }
        }
        if (tasksRunning != null && rsp.isStatus()) {
            IExecutable taskRunning = tasksRunning.peek();
            if (taskRunning != null && taskRunning instanceof RecoveryRunner && taskRunning.getTaskName().equals(recoveryTask.getTaskName())) {
                OperateResult res = taskRunning.stopRunning();
                if (res.getErrorCode() == OperateResult.ResultCode.FAILURE) {
                    rsp.setStatus(false);
                    rsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0094");
                }
            }
        }
        LOG.info("leave stop backup task taskName = {},endTime = {}", recoveryTask.getTaskName(), System.currentTimeMillis());
        return rsp;
    }
}
