/*
 * Keeps in-memory lists of backup and recovery tasks, loaded from BackupRecoveryPersistenceManager
 * at startup. Request methods look up, create, start, stop, modify and delete tasks in these lists
 * and persist each change. Two daemon threads start in init: one recomputes the third-party
 * metadata backup alarm every hour. The other, every 30 seconds, waits out cluster updates, adds
 * missing default tasks, drops tasks of removed clusters and submits expired periodic tasks to
 * TaskEngine. Data-list, snapshot and verification queries build a plugin RPC client through
 * BackupRecoveryFuncs and close it in a finally block; run histories are read from TaskEngine.
 */
package com.huawei.bigdata.om.controller.service;

import com.huawei.bigdata.om.common.conf.Configurer;
import com.huawei.bigdata.om.common.conf.ConfigurerFactory;
import com.huawei.bigdata.om.common.conf.GenericXMLConfigurer;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.common.backup.BackupRecoveryClient;
import com.huawei.bigdata.om.controller.api.common.backup.BackupTaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.RecoveryTaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.SnapShotsRsp;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupCategory;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupNameService;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPathType;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.ConfigExecuteInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryType;
import com.huawei.bigdata.om.controller.api.common.backup.model.Task;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.PluginHandler;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.PluginProperties;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupConverterUtil;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.license.Response;
import com.huawei.bigdata.om.controller.api.common.utils.ConfigSummaryUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.IPModel;
import com.huawei.bigdata.om.controller.backup.BackupRecoveryFuncs;
import com.huawei.bigdata.om.controller.backup.DefaultTaskManager;
import com.huawei.bigdata.om.controller.backup.TaskEngine;
import com.huawei.bigdata.om.controller.backup.persistence.BackupRecoveryPersistenceManager;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.data.config.check.SignEnum;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.AlarmUtils;
import com.huawei.bigdata.om.controller.util.AppContextUtils;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

/**
 * DependsOn makes Spring create the controllerInitialize bean before this one, so the
 * PostConstruct init below runs only after that bean exists.
 */
@Service
@DependsOn(value = "controllerInitialize")
public class BackupRecoveryService {
    private static final Logger LOG = LoggerFactory.getLogger(BackupRecoveryService.class);

    /**
     * Return codes of addAndPersistBackupTask and addAndPersistRecoveryTask. createBackupTask and
     * createRecoveryTask map each code to its own resource ID, and any other value, such as
     * ADD_TASK_FAILED, goes to the final else branch.
     */
    private static final int ADD_TASK_OK = 0;

    private static final int ADD_TASK_OVERSIZE = 1;

    private static final int ADD_TASK_DB_FAILED = 2;

    private static final int ADD_TASK_FAILED = -1;

    /**
     * Data source value that marks a category or config as metadata. Only metadata categories and
     * configs are counted by the third-party backup alarm.
     */
    private static final String METADATA = "Metadata";

    /**
     * Path types counted as third-party storage. The list is intersected with a category's storage
     * list when finding categories that support such backup, and matched against a config's path
     * type when finding categories already covered.
     */
    private static final List<String> THIRD_PARTY_BACKUP =
        Arrays.asList(BackupPathType.CIFS.getValue(), BackupPathType.NFS.getValue(), BackupPathType.DISTCP.getValue(),
            BackupPathType.SFTP.getValue(), BackupPathType.OBS.getValue());

    /**
     * Sleep intervals of the background loops: one hour between alarm checks, 30 seconds between
     * task-maintenance cycles, and 5 minutes between checks while a cluster is updating.
     */
    private static final int MILLISECOND_ONE_HOUR = 60 * 60 * 1000;

    private static final int MILLISECOND_THIRTY_SECOND = 30 * 1000;

    private static final int MILLISECOND_FIVE_MINUTE = 5 * 60 * 1000;

    /**
     * Injected from the property. verifyDefaultValue replaces any value outside 1..100 with 100
     * before the first task is added.
     */
    @Value("${controller.conf.backup.task.max}")
    private int maxBackupTaskSize;

    /**
     * Recovery counterpart of maxBackupTaskSize, clamped the same way by verifyDefaultValue.
     */
    @Value("${controller.conf.recovery.task.max}")
    private int maxRecoveryTaskSize;

    @Autowired
    private StackDefinitions stackDef;

    @Autowired
    private TaskEngine taskEngine;

    @Autowired
    private BackupRecoveryFuncs backupRecoveryFuncs;

    @Autowired
    private BackupRecoveryPersistenceManager persistManager;

    /**
     * Cached copy of every persisted backup task. It is filled by readTaskRecordFromDB, rebuilt by
     * refreshTaskRecordFromDB, and changed structurally inside methods or blocks synchronized on
     * this service.
     */
    private List<BackupTask> backupTaskList = new ArrayList<>();

    /**
     * Cached copy of every persisted recovery task, loaded and rebuilt together with
     * backupTaskList.
     */
    private List<RecoveryTask> recoveryTaskList = new ArrayList<>();

    @Autowired
    private ClusterUtil clusterUtil;

    /**
     * clsHandles and clusters are both injected Clusters beans. isUpdating and getCategories read
     * clsHandles, and getOMSBackupCategory reads clusters.
     */
    @Autowired
    private Clusters clsHandles;

    @Autowired
    private DefaultTaskManager defaultTaskManager;

    @Autowired
    private ClusterResource clusterResource;

    @Autowired
    private Clusters clusters;

    @PostConstruct
    public void init() {
        // The call order matters: limits are clamped first, then tasks and history are loaded and
        // handed to TaskEngine, and only after that are the loops started, so their first pass
        // already sees the persisted tasks.
        LOG.info("start initilizing backup recovery service.");

        verifyDefaultValue();
        readTaskRecordFromDB();

        // Alarm loop: recomputes the alarm right away and then once an hour. An interrupt is only
        // logged and the loop goes on, and the daemon flag lets the JVM exit without stopping it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    LOG.info("Start to send metadata on thirty-party alarm.");
                    sendAlarm();

                    try {
                        Thread.sleep(MILLISECOND_ONE_HOUR);
                    } catch (InterruptedException e) {
                        LOG.error("InterruptedException: ", e);
                    }
                }
            }
        });

        thread.setName("Thirty-party backup alarm");
        thread.setDaemon(true);
        thread.start();

        // Task-maintenance loop, repeated every 30 seconds for the life of the process.
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // While any cluster is in update mode the loop blocks in waitRefreshDB. When
                    // that returns, the lists have been reloaded from the database before this
                    // cycle touches them.
                    if (isUpdating()) {
                        waitRefreshDB();
                    }

                    // Each cluster gets a default task named "default-" plus its id, for example
                    // "default-3" for cluster 3. createDefaultBackupTask adds one only when no
                    // task of that name exists, so repeated cycles never create a second copy.
                    List<Cluster> clusterInfos = clusterResource.getClusterInfos();
                    if (CollectionUtils.isNotEmpty(clusterInfos)) {
                        for (Cluster cluster : clusterInfos) {
                            createDefaultBackupTask(StringUtils.join(Arrays.asList("default",
                                String.valueOf(cluster.getId())), SignEnum.HYPHEN.getValue()), cluster.getId());
                        }
                    }

                    // The OMS default task uses the fixed name "default-oms" and cluster id -1.
                    createDefaultBackupTask("default-oms", -1);
                    // Removes tasks bound to clusters that are no longer managed, before the
                    // periodic scan below reads the list.
                    filterInValidTask();

                    // Holds the service monitor for the whole scan, so synchronized adds and
                    // deletes cannot change backupTaskList while it is being iterated.
                    synchronized (BackupRecoveryService.this) {
                        for (BackupTask backupTask : backupTaskList) {
                            try {
                                // Throwable is caught per task, so a failure in one default task
                                // neither skips the remaining tasks nor ends the thread.
                                defaultTaskManager.updateDefaultTaskConfig(backupTask);
                            } catch (Throwable t) {
                                LOG.error("Failed to update defalt task, error is {}.", t);
                            }

                            // Only periodic tasks whose taskExpire reports true are submitted. The
                            // progress file is initialised before the task is queued, and the
                            // engine's resource ID is turned into English text and appended to the
                            // task detail.
                            if (BackupTask.BackupType.PERIOD.equals(backupTask.getBackupType())) {
                                if (backupTask.taskExpire()) {
                                    BackupRecoveryUtils.initProgressFile(backupTask.getTaskName(), "BACKUP");
                                    Response response = taskEngine.addBackupTask(backupTask);

                                    String errorDesEn =
                                        LanguageRepository.getLanResById("en-us", response.getErrorMsg());
                                    backupTask.appendDetail(errorDesEn);
                                }
                            }
                        }
                    }

                    // Pause between maintenance cycles. An interrupt is logged and the next cycle
                    // starts anyway.
                    try {
                        // wait 0.5 min to query db change
                        Thread.sleep(MILLISECOND_THIRTY_SECOND);
                    } catch (InterruptedException e) {
                        LOG.error("InterruptedException: ", e);
                    }
                }
            }
        });

        newThread.setName("Backup db operation");
        newThread.setDaemon(true);
        newThread.start();
    }

    /**
     * Raises or clears the alarm for each cluster, then once more with id 0, which
     * getAllPeriodBackupConfigs treats as the OMS scope through the "default-oms" task. Any
     * exception is logged as a warning so the hourly thread keeps running.
     */
    private void sendAlarm() {
        try {
            List<Cluster> clusterInfos = clusterResource.getClusterInfos();
            if (CollectionUtils.isNotEmpty(clusterInfos)) {
                for (Cluster cluster : clusterInfos) {
                    sendMetadataOnThirdPartyAlarm(cluster.getId());
                }
            }

            sendMetadataOnThirdPartyAlarm(0);
        } catch (Exception e) {
            LOG.warn("Params is not init. Exception: ", e);
        }
    }

    /**
     * Only tasks with a positive cluster id are checked, so OMS tasks with id -1 or 0 are always
     * kept. A task whose managed cluster is gone has its records, configs and row deleted, then is
     * removed through the iterator to avoid ConcurrentModificationException.
     */
    private synchronized void filterInValidTask() {
        Iterator<BackupTask> tempBackupTasks = backupTaskList.iterator();
        while (tempBackupTasks.hasNext()) {
            BackupTask task = tempBackupTasks.next();
            if (task.getClusterId() > 0) {
                if (clusterUtil.getManagedClusterById(task.getClusterId()) == null) {
                    deleteBackupTask(task, taskEngine.getBackupHistories());
                    tempBackupTasks.remove();
                }
            }
        }

        Iterator<RecoveryTask> tempRecoveryTask = recoveryTaskList.iterator();
        while (tempRecoveryTask.hasNext()) {
            RecoveryTask task = tempRecoveryTask.next();
            if (task.getClusterId() > 0) {
                if (clusterUtil.getManagedClusterById(task.getClusterId()) == null) {
                    deleteRecoveryTask(task, taskEngine.getRecoveryHistories());
                    tempRecoveryTask.remove();
                }
            }
        }
    }

    /**
     * create default task
     *
     * @param defaultName name of default
     * @param clusterId clusterId if singal cluster, -1 if oms
     */
    private synchronized void createDefaultBackupTask(String defaultName, int clusterId) {
        // The lookup runs under the lock this synchronized method already holds, so no other
        // synchronized path can add the same default name between the check and the add.
        if (!containsDefaultTask(defaultName)) {
            LOG.info("default task list is not in the list, create it.clusterId:{} ", clusterId);
            // DefaultTaskManager may return null, and in that case nothing is added and the next
            // cycle tries again. The inner synchronized block re-enters the monitor already held
            // by this method.
            BackupTask task = defaultTaskManager.createDefaultBackupTask(defaultName, clusterId);
            if (null != task) {
                synchronized (this) {
                    backupTaskList.add(task);
                }
            }
        }
    }

    private boolean isUpdating() {
        // Returns true as soon as any managed cluster fails verifyClusterUpdateModeEnabled with
        // IllegalArgumentException. It returns false when no cluster handle exists, and handles
        // without a managed cluster are skipped.
        List<ClusterHandle> clusterHandles = clsHandles.getClusters();
        if (CollectionUtils.isEmpty(clusterHandles)) {
            LOG.warn("Clusters is not install.");
            return false;
        }

        for (ClusterHandle clusterHandle : clusterHandles) {
            if (clusterHandle.getManagedCluster() == null) {
                LOG.warn("Cluster is not install.");
                continue;
            }

            try {
                ControllerUtil.verifyClusterUpdateModeEnabled(clusterHandle.getManagedCluster());
            } catch (IllegalArgumentException e) {
                LOG.warn("Cluster is in updating, wait to refresh db.");
                return true;
            }
        }

        return false;
    }

    /**
     * if cluster is updating, mustn't alter db
     */
    private void waitRefreshDB() {
        // Polls every five minutes until no cluster is updating. An interrupt only logs and the
        // poll repeats, so this returns only when isUpdating reports false.
        while (isUpdating()) {
            // wait 5 min to refresh db
            try {
                Thread.sleep(MILLISECOND_FIVE_MINUTE);
            } catch (InterruptedException e) {
                LOG.error("InterruptedException: ", e);
            }
        }

        // reload tasks and records from db
        refreshTaskRecordFromDB();
    }

    /**
     * alarm needed when third-party backup periodical task not config
     */
    public void sendMetadataOnThirdPartyAlarm(int clusterId) {
        // The alarm set is the metadata categories that support a third-party storage, minus those
        // already covered by a periodic third-party config. For example, supported {A, B} and
        // covered {B} give an alarm listing A. An empty difference clears the alarm for the same
        // resource.
        Set<String> metadataNames = getMetadataNamesSupportThirdPartyBackup(clusterId);
        Set<String> metadataHaveThirdPartyTask = getCategoryNamesOfMetadataThirdPartyBackup(clusterId);
        Set<String> metadataNeedToSendAlarm =
            new HashSet<>(CollectionUtils.removeAll(metadataNames, metadataHaveThirdPartyTask));

        int alarmCause = 308;
        IAlarmService alarmService = (IAlarmService)AppContextUtils.getBean("alarmServiceImpl");
        // The resource's third field is the cluster id when the cluster exists and -1 otherwise.
        // Raising and clearing therefore build the same resource string for the same id, so a
        // later clear matches the raised alarm.
        boolean isCluster = clusterResource.checkClusterExist(clusterId);
        String resources = AlarmUtils.constructResource(new String[] {"BackupRecovery", "NA",
            String.valueOf(isCluster ? clusterId : -1)});
        if (metadataNeedToSendAlarm.size() != 0) {
            // Category names are joined with ", " into the additional info, for example "[A, B]".
            String metadataContains = StringUtils.join(metadataNeedToSendAlarm, ", ");
            String additionInfo = String.format(Locale.ENGLISH,
                    "No periodic backup task is configured for [%s] on the third-party server. ",
                    metadataContains);
            Alarm alarm = new Alarm("METADATA_NO_CONFIG_THIRD_PARTY_BACKUP",
                resources, new Date(), additionInfo);
            alarmService.raiseAlarm(alarm, alarmCause);
        } else {
            alarmService.clearAlarm("METADATA_NO_CONFIG_THIRD_PARTY_BACKUP", resources);
        }
    }

    /**
     * get metadata category names which support third-party backup
     *
     * @param clusterId cluster id
     * @return cltegories
     */
    private Set<String> getMetadataNamesSupportThirdPartyBackup(int clusterId) {
        // Returns an empty set when clusterUtil is missing or getClusterById finds no cluster for
        // the id, so no alarm is raised for that id.
        Set<String> categoryNames = new HashSet<>();
        if (clusterUtil == null || clusterUtil.getClusterById(clusterId) == null) {
            LOG.warn("Cluster is not install.");
            return categoryNames;
        }

        List<BackupCategory> categories;
        // Ids 0 and below use the OMS category list, and positive ids use the cluster's
        // installed-service categories.
        if (clusterId <= 0) {
            categories = getOMSCategories();
        } else {
            categories = getCategories(clusterId);
        }

        if (ValidateUtil.isNull(new Object[] {categories}) || categories.size() == 0) {
            LOG.warn("The backup categories is empty.");
            return categoryNames;
        }

        for (BackupCategory category : categories) {
            // Null entries and the LdapServer category are skipped before any other field is read.
            // The null check comes first, so a null category never reaches getCategoryName.
            if (ValidateUtil.isNull(new Object[] {category}) || category.getCategoryName().equals("LdapServer")) {
                LOG.warn("The backup category is null or  category is ldap.");
                continue;
            }

            if (StringUtils.equals(METADATA, category.getDataSource())) {
                // CollectionUtils.retainAll returns a new collection and leaves THIRD_PARTY_BACKUP
                // unchanged. A non-empty result means the category lists at least one third-party
                // storage type.
                if (CollectionUtils.retainAll(THIRD_PARTY_BACKUP, category.getStorageList()).size() != 0) {
                    categoryNames.add(category.getCategoryName());
                }
            }
        }

        return categoryNames;
    }

    private Set<String> getCategoryNamesOfMetadataThirdPartyBackup(int clusterId) {
        // Collects the category names of metadata configs in this scope's periodic tasks whose
        // path type is third-party. Configs with a null path are skipped with a warning.
        Set<String> categoryNames = new HashSet<>();
        for (BackupConfig backupConfig : getAllPeriodBackupConfigs(clusterId)) {
            if (ValidateUtil.isNull(new Object[] {backupConfig})) {
                LOG.warn("The backup config is null.");
                continue;
            }

            if (StringUtils.equals(METADATA, backupConfig.getDataSource())) {
                BackupPath backupPath = backupConfig.getPathConfig();
                if (ValidateUtil.isNull(new Object[] {backupPath})) {
                    LOG.warn("The backup path is null.");
                    continue;
                }

                if (THIRD_PARTY_BACKUP.contains(backupPath.getPathType())) {
                    categoryNames.add(backupConfig.getCategoryName());
                }
            }
        }

        return categoryNames;
    }

    /**
     * get all backup configs by cluster id and backup period
     *
     * @param clusterId cluster id. oms is sprcial
     * @return backup config list result
     */
    private synchronized List<BackupConfig> getAllPeriodBackupConfigs(int clusterId) {
        // Walks only periodic tasks. For id 0 it returns as soon as it reaches the task named
        // "default-oms", with that task's configs added to anything gathered before it. Any other
        // id collects the configs of every periodic task whose cluster id equals it.
        List<BackupConfig> backupConfigs = new ArrayList<>();
        for (BackupTask backupTask : backupTaskList) {
            if (ValidateUtil.isNull(new Object[] {backupTask})) {
                LOG.warn("The backup task is null.");
                continue;
            }

            if (!BackupTask.BackupType.PERIOD.equals(backupTask.getBackupType())) {
                LOG.warn("No period task. backup type: {}.", backupTask.getBackupType());
                continue;
            }

            if (clusterId == 0 && backupTask.getTaskName().equals("default-oms")) {
                backupConfigs.addAll(backupTask.getBackupConfigs());
                return backupConfigs;
            }

            if (backupTask.getClusterId() == clusterId) {
                backupConfigs.addAll(backupTask.getBackupConfigs());
            }
        }

        return backupConfigs;
    }

    private void verifyDefaultValue() {
        // Clamps the limits: for example 0 or 150 become 100, while 50 is kept.
        if (maxBackupTaskSize <= 0 || maxBackupTaskSize > 100) {
            LOG.error("invalid maxBackupTaskSize {}.", maxBackupTaskSize);
            maxBackupTaskSize = 100;
        }

        if (maxRecoveryTaskSize <= 0 || maxRecoveryTaskSize > 100) {
            LOG.error("invalid maxRecoveryTaskSize {}.", maxRecoveryTaskSize);
            maxRecoveryTaskSize = 100;
        }
    }

    private void readTaskRecordFromDB() {
        // The retrieve calls fill the passed history lists as output parameters and return the
        // tasks. PENDING and RUNNING tasks of both kinds are gathered and handed to initEngine
        // together with both histories.
        List<BackupRecord> historyBackupRecord = new ArrayList<>();
        List<BackupTask> backupTasks = persistManager.retrieveAllBackupTask(historyBackupRecord);
        LOG.info("read from DB, backupTasks size is {}.", backupTasks.size());
        backupTaskList.addAll(backupTasks);

        List<RecoveryRecord> historyRecoveryRecord = new ArrayList<>();
        List<RecoveryTask> recoveryTasks = persistManager.retrieveAllRecoveryTask(historyRecoveryRecord);
        LOG.info("read from DB, recoveryTasks size is {}.", recoveryTasks.size());
        recoveryTaskList.addAll(recoveryTasks);

        List<Task> unfinishedTask = new ArrayList<Task>();
        // getTaskByStatus groups results by status order: backup tasks come PENDING first then
        // RUNNING, and recovery tasks RUNNING first then PENDING.
        unfinishedTask.addAll(getTaskByStatus(backupTaskList, Task.TaskStatus.PENDING, Task.TaskStatus.RUNNING));
        unfinishedTask.addAll(getTaskByStatus(recoveryTaskList, Task.TaskStatus.RUNNING, Task.TaskStatus.PENDING));

        taskEngine.initEngine(historyBackupRecord, historyRecoveryRecord, unfinishedTask);
    }

    private synchronized void refreshTaskRecordFromDB() {
        // Both lists are cleared before reloading, and the method is synchronized, so callers
        // never see a half-refilled list.
        backupTaskList.clear();
        recoveryTaskList.clear();

        List<BackupRecord> historyBackupRecord = new ArrayList<>();
        List<BackupTask> backupTasks = persistManager.retrieveAllBackupTask(historyBackupRecord);
        LOG.info("read from DB, backupTasks size is {}.", backupTasks.size());
        backupTaskList.addAll(backupTasks);

        List<RecoveryRecord> historyRecoveryRecord = new ArrayList<>();
        List<RecoveryTask> recoveryTasks = persistManager.retrieveAllRecoveryTask(historyRecoveryRecord);
        LOG.info("read from DB, recoveryTasks size is {}.", recoveryTasks.size());
        recoveryTaskList.addAll(recoveryTasks);

        // Only the histories are replaced in TaskEngine. Unlike readTaskRecordFromDB, unfinished
        // tasks are not passed to the engine again.
        taskEngine.setBackupHistories(historyBackupRecord);
        taskEngine.setRecoveryHistories(historyRecoveryRecord);
    }

    private boolean containsDefaultTask(String defaultName) {
        // Exact, case-sensitive match on the task name. Callers hold the service lock, so the
        // answer stays valid until they add the task.
        for (BackupTask task : backupTaskList) {
            if (task.getTaskName().equals(defaultName)) {
                return true;
            }
        }
        LOG.info("default backup task not exist in list");
        return false;
    }

    private List<Task> getTaskByStatus(List<?> taskList, Task.TaskStatus... status) {
        List<Task> tasks = new ArrayList<>();
        // A null or empty status list gives an empty result.
        if (null == status || 0 == status.length) {
            LOG.warn("input status is empty");
            return tasks;
        }

        // The outer loop runs over statuses, so results are grouped in the order the statuses were
        // passed. Elements that are not Task are skipped, and each task must have a current
        // record.
        for (Task.TaskStatus s : status) {
            for (Object task : taskList) {
                if (task instanceof Task) {
                    if (s.equals(((Task)task).getCurrentRecord().getTaskStatus())) {
                        tasks.add((Task)task);
                    }
                }
            }
        }

        return tasks;
    }

    /**
     * get the profiles of all the backup tasks
     */
    public List<BackupTaskProfile> getBackupTaskProfiles() {
        // Each task's cluster name is overwritten before its profile is built: "OMS" when any
        // config has category OMS, otherwise the name clusterUtil finds for the task's cluster id.
        List<BackupTaskProfile> profileList = new ArrayList<>();
        for (BackupTask backupTask : backupTaskList) {
            int clusterId = backupTask.getClusterId();
            backupTask.setClusterName(
                isContainBackOMS(backupTask.getBackupConfigs()) ? "OMS"
                    : clusterUtil.getClusterNameById(clusterId));
            profileList.add(backupTask.toTaskProfile());
        }

        return profileList;
    }

    private boolean isContainBackOMS(List<BackupConfig> backupConfigs) {
        // True when any config has the category name "OMS". An empty list gives false.
        for (BackupConfig backupConfig : backupConfigs) {
            if (backupConfig.getCategoryName().equals("OMS")) {
                return true;
            }
        }
        return false;
    }

    private boolean isContainRecoverOMS(List<RecoveryConfig> recoveryConfigs) {
        for (RecoveryConfig recoveryConfig : recoveryConfigs) {
            if (recoveryConfig.getCategoryName().equals("OMS")) {
                return true;
            }
        }

        return false;
    }

    /**
     * get all the installed components in oms cluster
     */
    public List<BackupCategory> getOMSCategories() {
        // Uses the active OMS node's cluster id, or -1 when there is no active node. Ids 0 and
        // below read the DEFAULT_STACK definition, and only the OMS category is returned, through
        // getOMSBackupCategory.
        ManagedNode activeNode = ManagedNode.getActiveOMSNode();
        int clusterId = activeNode != null ? activeNode.getClusterId() : -1;
        List<BackupCategory> categories = new ArrayList<>();
        String stackName = clusterId <= 0 ? "DEFAULT_STACK" : clusterUtil.getStackNameByClusterId(clusterId);
        List<BackupCategory> allCategories = stackDef.getAllBackupCategory(stackName, clusterId);
        if (allCategories == null) {
            LOG.warn("Can not find current categories.");
            return categories;
        }

        return getOMSBackupCategory(allCategories);
    }

    /**
     * get all the installed components
     */
    public List<BackupCategory> getCategories(int clusterId) {
        // Builds the categories of installed services in one cluster, decorated with storage
        // types, local HDFS name services, IP mode and component names. Categories with no
        // matching component are left out.
        List<BackupCategory> categories = new ArrayList<>();
        String stackName = clusterId <= 0 ? "DEFAULT_STACK" : clusterUtil.getStackNameByClusterId(clusterId);
        List<BackupCategory> allCategories = stackDef.getAllBackupCategory(stackName, clusterId);
        if (allCategories == null) {
            LOG.warn("Can not find current categories.");
            return categories;
        }

        // Expects a cluster handle with a managed cluster for clusterId. Both are dereferenced
        // without a null check.
        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        List<ManagedService> services = cls.getManagedCluster().getServices();
        List<String> hdfsInstance = BackupRecoveryFuncs.getLocalHDFSInstance(services);
        // One BackupNameService listing the cluster's local HDFS instances is shared by every
        // category in this call.
        BackupNameService backupNameService = new BackupNameService();
        backupNameService.setNameServices(hdfsInstance);
        // Maps component name to services, used later to add one extra category per additional
        // instance of the same component.
        Map<String, List<ManagedService>> componentServicesMap = getComponentServiceMap(services);
        for (BackupCategory category : allCategories) {
            // Each category's storage types are narrowed to those allowed by the installed
            // services, before component matching.
            List<String> filteredPathType =
                BackupRecoveryFuncs.getStorageListByInstalledService(category.getStorageList(), services);
            LOG.info("{} filteredPathType is {}.", category.getCategoryName(), filteredPathType);
            category.setStorageList(filteredPathType);
            category.setLocalHdfsInstance(Collections.singletonList(backupNameService));
            category.setIpMode(IPModel.standardizeIpModel(OMSUtil.getIpModel()));
            // The stack component is found by category name and data source. If none is found the
            // category is skipped, and an error is logged for every category except OMS.
            Component component = stackDef
                .getComponentByCategorySource(stackName, category.getCategoryName(), category.getDataSource(),
                    clusterId);
            if (component == null) {
                if (!category.getCategoryName().equals("OMS")) {
                    LOG.error("can not find matched components by categoryName {}, and DataSource {}. ",
                        category.getCategoryName(), category.getDataSource());
                }

                continue;
            }

            // Every service whose name equals the component name adds the category. The NameNode
            // category keeps "NameNode" as both component and display name, and all others take
            // them from the service.
            for (ManagedService service : services) {
                if (service.getName().equals(component.getName())) {
                    category.setComponentName(category.getCategoryName().equals("NameNode") ? "NameNode"
                        : service.getComponentName());
                    category.setDisplayName(category.getCategoryName().equals("NameNode") ? "NameNode"
                        : service.getDisplayName());
                    category.setInstanceGroupList(BackupRecoveryFuncs.getServicePairNameList(service));
                    categories.add(category);
                }
            }
            // After the base category, each further instance of the same component is added as a
            // copied category.
            handleSameComponentInstances(categories, category, componentServicesMap, component);
        }

        return categories;
    }

    /**
     * group services by component name
     */
    public Map<String, List<ManagedService>> getComponentServiceMap(List<ManagedService> services) {
        // Groups services by component name. For example, services X and X-1 with component name X
        // give {X: [X, X-1]}; list order follows the input.
        Map<String, List<ManagedService>> componentServicesMap = new HashMap<>();
        for (ManagedService managedService : services) {
            if (componentServicesMap.containsKey(managedService.getComponentName())) {
                componentServicesMap.get(managedService.getComponentName()).add(managedService);
                continue;
            }

            componentServicesMap.put(managedService.getComponentName(), new ArrayList<>(
                Arrays.asList(managedService)));
        }

        return componentServicesMap;
    }

    private List<BackupCategory> getOMSBackupCategory(List<BackupCategory> allCategories) {
        // Gathers the services of every cluster handle and, for each cluster with local HDFS
        // instances, a BackupNameService carrying that cluster's id and name. Each handle's
        // managed cluster is read directly.
        List<ManagedService> services = new ArrayList<>();
        List<BackupCategory> categories = new ArrayList<>();
        List<BackupNameService> backupNameServices = new ArrayList<>();
        List<ClusterHandle> clusterHandles = clusters.getClusters();
        if (CollectionUtils.isNotEmpty(clusterHandles)) {
            for (ClusterHandle clusterHandle : clusterHandles) {
                List<ManagedService> currentClusterServices = clusterHandle.getManagedCluster().getServices();
                services.addAll(currentClusterServices);
                List<String> hdfsInstance = BackupRecoveryFuncs.getLocalHDFSInstance(currentClusterServices);
                if (CollectionUtils.isNotEmpty(hdfsInstance)) {
                    BackupNameService backupNameService = new BackupNameService();
                    backupNameService.setClusterId(clusterHandle.getManagedCluster().getId());
                    backupNameService.setClusterName(clusterHandle.getName());
                    backupNameService.setNameServices(hdfsInstance);
                    backupNameServices.add(backupNameService);
                }
            }
        }

        // Only the first category named OMS is taken. Its storage types are filtered against the
        // union of all clusters' services, and it receives every cluster's name services.
        for (BackupCategory category : allCategories) {
            if ("OMS".equals(category.getCategoryName())) {
                List<String> filteredPathType =
                    BackupRecoveryFuncs.getStorageListByInstalledService(category.getStorageList(), services);
                LOG.info("{} filteredPathType is {}.", category.getCategoryName(), filteredPathType);
                category.setStorageList(filteredPathType);
                category.setLocalHdfsInstance(backupNameServices);
                category.setDisplayName("OMS");
                category.setComponentName("OMS");
                category.setIpMode(IPModel.standardizeIpModel(OMSUtil.getIpModel()));
                categories.add(category);
                break;
            }
        }

        return categories;
    }

    /**
     * handle the installed components, one component might have many component instances
     */
    public void handleSameComponentInstances(List<BackupCategory> backupCategories, BackupCategory backupCategory,
        Map<String, List<ManagedService>> componentServicesMap, Component component) {
        // Nothing is added when the map is empty or has no entry for the component.
        if (MapUtils.isEmpty(componentServicesMap)) {
            LOG.debug("sameComponentInstances is null, componentName:{}", component.getName());
            return;
        }

        if (!componentServicesMap.containsKey(component.getName())) {
            LOG.debug("sameComponentInstances no contains componentName:{}", component.getName());
            return;
        }

        List<ManagedService> services = componentServicesMap.get(component.getName());
        // A service whose name equals its component name is the base instance and is skipped. For
        // component X with services X and X-1, only X-1 produces a copy, named X-1 and carrying
        // X-1's component and display names.
        for (ManagedService managedService : services) {
            if (managedService.getComponentName().equals(managedService.getName())) {
                continue;
            }

            BackupCategory newBackupCategory = new BackupCategory(backupCategory);
            newBackupCategory.setCategoryName(managedService.getName());
            newBackupCategory.setComponentName(managedService.getComponentName());
            newBackupCategory.setDisplayName(managedService.getDisplayName());
            backupCategories.add(newBackupCategory);
        }
    }

    /**
     * get all recovery task profiles
     */
    public List<RecoveryTaskProfile> getRecoveryTaskProfiles() {
        // Same naming rule as getBackupTaskProfiles: "OMS" when any recovery config has category
        // OMS, otherwise the cluster's name.
        List<RecoveryTaskProfile> profileList = new ArrayList<>();
        for (RecoveryTask recoveryTask : recoveryTaskList) {
            recoveryTask.setClusterName(
                isContainRecoverOMS(recoveryTask.getRecoveryConfigs()) ? "OMS"
                    : clusterUtil.getClusterNameById(recoveryTask.getClusterId()));
            profileList.add(recoveryTask.toTaskProfile());
        }

        return profileList;
    }

    /**
     * get the name of current cluster
     */
    private String getCurrentClusterName() {
        // Returns "" when there is no current cluster.
        Cluster cluster = clusterUtil.getCurrentCluster();
        if (null == cluster) {
            LOG.info("cluster is null.");
            return "";
        }

        return cluster.getName();
    }

    /**
     * get the backup task object by task name
     */
    public BackupTask getBackupTask(String taskName) {
        LOG.info("Enter get Backup task taskName is {}", taskName);
        // Returns the first task with a non-empty name equal to taskName, or null if none matches.
        for (BackupTask backupTask : backupTaskList) {
            if (StringUtils.isNotEmpty(backupTask.getTaskName())) {
                if (backupTask.getTaskName().equals(taskName)) {
                    // Default tasks are refreshed from DefaultTaskManager before being returned:
                    // "default", or "default-" followed by digits or "oms". For example
                    // "default-12" matches and "default-x" does not. A refresh failure is logged
                    // and the task is still returned.
                    if (taskName.matches("^default-(([0-9]+)|(oms))$")
                        || "default".equals(taskName)) {
                        try {
                            defaultTaskManager.updateDefaultTaskConfig(backupTask);
                        } catch (Throwable e) {
                            LOG.error("failed to update default task.", e);
                        }
                    }

                    return backupTask;
                }
            }
        }

        return null;
    }

    /**
     * get backup records by task name
     */
    public List<BackupRecord> getBackupTaskRecords(String taskName) {
        // Backup history is held by TaskEngine, so the lookup is delegated to it.
        return taskEngine.getBackupRecordsByTaskName(taskName);
    }

    /**
     * get recovery records by task name
     */
    public List<RecoveryRecord> getRecoveryRecords(String taskName) {
        List<RecoveryRecord> recordList = new ArrayList<>();
        // Filters the engine's recovery history by task name, skipping null records. taskName must
        // be non-null because equals is called on it.
        for (RecoveryRecord record : taskEngine.getRecoveryHistories()) {
            if (record == null) {
                continue;
            }

            if (taskName.equals(record.getTaskName())) {
                recordList.add(record);
            }
        }

        return recordList;
    }

    /**
     * get backup task detail info of a certain backup start time
     */
    public String getBackupTaskDetail(String taskName, long startTime) {
        // Returns the detail of the first record whose name and exact start time both match, or ""
        // when none does.
        for (BackupRecord backupRecord : taskEngine.getBackupHistories()) {
            if (backupRecord == null) {
                continue;
            }

            if (taskName.equals(backupRecord.getTaskName()) && backupRecord.getStartTime() == startTime) {
                return backupRecord.getDetailInfo();
            }
        }

        LOG.info("can't find task detail with taskname {} starttime {}.", taskName, startTime);
        return "";
    }

    public List<ConfigExecuteInfo> getBackupConfigExecuteInfo(String taskName, long startTime) {
        // Same match as getBackupTaskDetail, returning that record's per-config execution info, or
        // a new empty list when nothing matches.
        for (BackupRecord backupRecord : taskEngine.getBackupHistories()) {
            if (backupRecord == null) {
                continue;
            }

            if (taskName.equals(backupRecord.getTaskName()) && backupRecord.getStartTime() == startTime) {
                return backupRecord.getConfigExecuteInfos();
            }
        }

        LOG.info("can't find task detail with taskname {} starttime {}.", taskName, startTime);
        return new ArrayList<ConfigExecuteInfo>();
    }

    /**
     * start backup task
     */
    public Response startBackupTask(String taskName) {
        BackupTask backupTask = null;
        // The loop does not stop at a match, so the last task with that name wins.
        // createBackupTask rejects duplicate names, so at most one is expected.
        for (BackupTask task : backupTaskList) {
            if (task == null) {
                continue;
            }

            if (taskName.equals(task.getTaskName())) {
                backupTask = task;
            }
        }

        Response response = new Response();
        if (backupTask == null) {
            LOG.error("Cannot find backup task : {}.", taskName);
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0029");
        } else {
            // A manual start clears the lock flag in memory before queueing. The engine's resource
            // ID is then turned into English text and appended to the task detail.
            backupTask.setLocked(false);
            response = taskEngine.addBackupTask(backupTask);
            String errorDesEn = LanguageRepository.getLanResById("en-us", response.getErrorMsg());
            backupTask.appendDetail(errorDesEn);
        }

        return response;
    }

    /**
     * start recovery task
     */
    public Response startRecoveryTask(String taskName) {
        RecoveryTask recoveryTask = null;
        // Finds the recovery task by name; as in startBackupTask, the last match wins.
        for (RecoveryTask task : recoveryTaskList) {
            if (taskName.equals(task.getTaskName())) {
                recoveryTask = task;
            }
        }

        Response response = new Response();
        if (recoveryTask == null) {
            LOG.error("Cannot find recovery task : {}.", taskName);
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0029");
        } else {
            // A task whose current status is SUCCESS is refused with 0110. Any other status is
            // queued again.
            if (recoveryTask.queryCurrentStatus() == Task.TaskStatus.SUCCESS) {
                LOG.error("current status is final status, not allowed execute again, current status: {}.",
                        recoveryTask.queryCurrentStatus());
                response.setStatus(false);
                response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0110");
            } else {
                response = taskEngine.addRecoveryTask(recoveryTask);

                String errorDesEn = LanguageRepository.getLanResById("en-us", response.getErrorMsg());
                recoveryTask.appendDetail(errorDesEn);
                // On success the response message may be replaced by a restart-related resource
                // ID, chosen from the task's categories.
                appendRestartInfo(recoveryTask, response);
            }
        }

        return response;
    }

    private void appendRestartInfo(RecoveryTask task, Response res) {
        // Only successful responses are changed. Tasks with no configs are left as they are.
        if (!res.isStatus()) {
            return;
        }

        boolean hasOMS = false;
        boolean hasLdap = false;
        List<RecoveryConfig> configs = task.getRecoveryConfigs();
        if (CollectionUtils.isEmpty(configs)) {
            LOG.error("configs is empty.");
            return;
        }

        for (RecoveryConfig config : configs) {
            if ("OMS".equals(config.getCategoryName())) {
                hasOMS = true;
            }

            if ("LdapServer".equals(config.getCategoryName())) {
                hasLdap = true;
            }
        }

        // LdapServer together with OMS gives 0100, LdapServer alone 0101, and OMS alone 0102. Any
        // other mix keeps the engine's message.
        if (hasLdap && hasOMS) {
            res.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0100");
        } else if (hasLdap) {
            res.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0101");
        } else if (hasOMS) {
            res.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0102");
        }
    }

    /**
     * create a backup task
     */
    public Response createBackupTask(BackupTask backupTask) {
        // Checks run in order: null task gives 0022, empty name 0008, and an existing name 0023. A
        // null name would throw at equals, so callers must supply one.
        Response response = new Response();
        if (backupTask == null) {
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0022");
            return response;
        }

        String taskName = backupTask.getTaskName();
        if (taskName.equals("")) {
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0008");
            return response;
        }

        for (BackupTask task : backupTaskList) {
            if (task == null) {
                continue;
            }

            if (taskName.equals(task.getTaskName())) {
                LOG.error("the task is already exist.");
                response.setStatus(false);
                response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0023");
                return response;
            }
        }

        // A new task starts with counter 0, status READY and the current time as creation time,
        // all set before anything is persisted.
        backupTask.setCounter(0);
        backupTask.setTaskStatus(Task.TaskStatus.READY);
        backupTask.setCreateTime(System.currentTimeMillis());

        // Each config is given the class name of the stack category matching its name and data
        // source, or "" when the stack has no such category.
        for (BackupConfig config : backupTask.getBackupConfigs()) {
            config.setCategoryClassName(getCatagoryClassName(backupTask.getClusterId(), config.getCategoryName(),
                config.getDataSource()));
        }
        // task object associate config object
        if (!setAssociateBackupParent(backupTask)) {
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0026");
            return response;
        }

        // OK maps to success with 0027. A database failure maps to 0028 and the size limit to
        // 0103, and any other code, such as a null task, falls to 0105.
        int retCode = addAndPersistBackupTask(backupTask);
        LOG.info("addAndPersistBackupTask return {}.", retCode);
        if (ADD_TASK_OK == retCode) {
            response.setStatus(true);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0027");

        } else if (ADD_TASK_DB_FAILED == retCode) {
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0028");
        } else if (ADD_TASK_OVERSIZE == retCode) {
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0103");
        } else {
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0105");
        }

        return response;
    }

    private boolean isValidCategoryName(int cId, String name) {
        // An empty name is invalid. When the name is a service in the cluster, that service's
        // component name must be a stack category. Otherwise the name itself must be one, so
        // instance X-1 of component X is valid when X is a category.
        if (StringUtils.isEmpty(name)) {
            LOG.error("name or source is empty.");
            return false;
        }

        Set<String> nameSet = getAllCategoryName(cId);
        LOG.info("nameSet is {}.", nameSet);
        ManagedService managedService = clusterUtil.getServiceByName(cId, name);
        if (managedService == null) {
            LOG.info("getServiceByName param:{}", name);
            return nameSet.contains(name);
        } else {
            return nameSet.contains(managedService.getComponentName());
        }
    }

    private boolean isValidCategorySource(int cId, String source) {
        // The source is checked on its own, not paired with the category name, so any data source
        // known to the stack passes.
        if (StringUtils.isEmpty(source)) {
            LOG.error("name or source is empty.");
            return false;
        }

        Set<String> sourceSet = getAllCategorySource(cId);
        LOG.info("sourceSet is {}.", sourceSet);
        return sourceSet.contains(source);
    }

    private Set<String> getAllCategoryName(int cId) {
        // Ids 0 and below use DEFAULT_STACK. A stack with no category list gives an empty set,
        // which makes every name invalid.
        Set<String> nameSet = new HashSet<>();
        String stackName = cId <= 0 ? "DEFAULT_STACK" : clusterUtil.getStackNameByClusterId(cId);
        List<BackupCategory> allCategory = stackDef.getAllBackupCategory(stackName, cId);
        if (null == allCategory) {
            LOG.error("cannot find categories.");
            return nameSet;
        }

        for (BackupCategory c : allCategory) {
            nameSet.add(c.getCategoryName());
        }

        return nameSet;
    }

    private Set<String> getAllCategorySource(int cId) {
        // Collects every data source of the stack's categories. A missing category list gives an
        // empty set.
        Set<String> sourceSet = new HashSet<>();
        String stackName = cId <= 0 ? "DEFAULT_STACK" : clusterUtil.getStackNameByClusterId(cId);
        List<BackupCategory> allCategory = stackDef.getAllBackupCategory(stackName, cId);
        if (null == allCategory) {
            LOG.error("cannot find categories.");
            return sourceSet;
        }

        for (BackupCategory c : allCategory) {
            sourceSet.add(c.getDataSource());
        }

        return sourceSet;
    }

    private String getCatagoryClassName(int id, String catagoryName, String source) {
        // Returns "" when no stack category matches both name and source.
        String stackName = id <= 0 ? "DEFAULT_STACK" : clusterUtil.getStackNameByClusterId(id);
        BackupCategory catagory = stackDef.getSpecBackupCatagory(stackName, catagoryName, source, id);
        if (null == catagory) {
            return "";
        }

        return catagory.getClassName();
    }

    /**
     * Links every config back to its task through setParent. A null task or null config list
     * returns false, which the create methods report as 0026 for backup and 0060 for recovery.
     */
    private boolean setAssociateBackupParent(BackupTask task) {
        if (null == task) {
            LOG.error("task is null.");
            return false;
        }

        List<BackupConfig> configList = task.getBackupConfigs();
        if (null == configList) {
            LOG.error("configList is null.");
            return false;
        }

        for (BackupConfig config : configList) {
            config.setParent(task);
        }

        return true;
    }

    /**
     * Recovery counterpart of setAssociateBackupParent.
     */
    private boolean setAssociateRecoveryParent(RecoveryTask task) {
        if (null == task) {
            LOG.error("task is null.");
            return false;
        }

        List<RecoveryConfig> configList = task.getRecoveryConfigs();
        if (null == configList) {
            LOG.error("configList is null.");
            return false;
        }

        for (RecoveryConfig config : configList) {
            config.setParent(task);
        }

        return true;
    }

    private synchronized int addAndPersistBackupTask(BackupTask task) {
        if (null == task) {
            LOG.error("task is null");
            return ADD_TASK_FAILED;
        }

        // The capacity check comes before any database write. With the limit at 100 and 100 tasks
        // cached, the next task is refused with ADD_TASK_OVERSIZE.
        int size = backupTaskList.size();
        if (size >= maxBackupTaskSize) {
            LOG.error("too many backupTasks, size: {}, maxBackupTaskSize: {}.", size, maxBackupTaskSize);
            return ADD_TASK_OVERSIZE;
        }

        // Configs are persisted before the task row. Any exception gives ADD_TASK_DB_FAILED, and
        // the task is not added to the list.
        try {
            persistManager.persistBackupConfigs(task);
            persistManager.persistBackupTaskInfo(task);
        } catch (Exception e) {
            LOG.error("failed to add backup task error is {}.", e.getMessage());
            return ADD_TASK_DB_FAILED;
        }

        // The task joins the list only after both writes succeed. The alarm is then recomputed for
        // the task's cluster, because a new periodic third-party metadata config can clear it.
        backupTaskList.add(task);
        sendMetadataOnThirdPartyAlarm(task.getClusterId());
        LOG.info("Succeed to persist taskinfo and configs to DB.");

        return ADD_TASK_OK;
    }

    private synchronized int addAndPersistRecoveryTask(RecoveryTask task) {
        if (null == task) {
            LOG.error("task is null");
            return ADD_TASK_FAILED;
        }

        // Same limit rule as backup tasks, using maxRecoveryTaskSize.
        int size = recoveryTaskList.size();
        if (size >= maxRecoveryTaskSize) {
            LOG.error("too many recoveryTasks, size: {}, maxRecoveryTaskSize: {}.", size, maxRecoveryTaskSize);
            return ADD_TASK_OVERSIZE;
        }

        try {
            persistManager.persistRecoveryConfigs(task);
            persistManager.persistRecoveryTaskInfo(task);
        } catch (Exception e) {
            LOG.error("Failed to persist task to DB, error ms is {}.", e.getMessage());
            return ADD_TASK_DB_FAILED;
        }

        // The task is added to the list only after persistence succeeds. Unlike backup, no alarm
        // is recomputed.
        recoveryTaskList.add(task);
        LOG.info("Succeed to persist taskinfo and configs to DB.");
        return ADD_TASK_OK;
    }

    public Response createRecoveryTask(RecoveryTask recoveryTask) {
        // Null task gives 0059, empty name 0008, duplicate name 0023, and a failed config link
        // 0060. Return codes map to 0061, 0062, 0104 and 0106.
        Response response = new Response();
        if (recoveryTask == null) {
            LOG.error("Recovery task is null.");
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0059");
            return response;
        }

        String taskName = recoveryTask.getTaskName();
        if (taskName.equals("")) {
            LOG.error("TaskName is empty.");
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0008");
            return response;
        }

        for (RecoveryTask task : recoveryTaskList) {
            if (taskName.equals(task.getTaskName())) {
                LOG.error("Task is already exist.");
                response.setStatus(false);
                response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0023");
                return response;
            }
        }

        // Only the creation time and READY status are set; unlike createBackupTask, the counter is
        // not reset.
        recoveryTask.setCreateTime(System.currentTimeMillis());
        recoveryTask.setTaskStatus(Task.TaskStatus.READY);
        // task object associate config object
        if (!setAssociateRecoveryParent(recoveryTask)) {
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0060");
            return response;
        }

        int retCode = addAndPersistRecoveryTask(recoveryTask);
        LOG.info("addAndPersistRecoveryTask return {}.", retCode);
        if (ADD_TASK_OK == retCode) {
            response.setStatus(true);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0061");

        } else if (ADD_TASK_DB_FAILED == retCode) {
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0062");
        } else if (ADD_TASK_OVERSIZE == retCode) {
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0104");
        } else {
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0106");
        }
        return response;
    }

    /**
     * get all the backup files list in specific path by category
     */
    public List<String> getRecoveryDataList(int clusterId, String categoryName, String sourceName, String instanceName,
        String snapshot, BackupPath path) {
        // Returns null when the RPC client cannot be created or the plugin call fails or returns
        // null, and a fresh copy of the plugin's list otherwise. The stack name comes from
        // TaskEngine's current stack.
        String serviceName = backupRecoveryFuncs.getServiceNameByCategory(null, categoryName, sourceName, clusterId);
        String stackName = taskEngine.getCurrentStackName();
        List<String> dataList = new ArrayList<String>();

        BackupRecoveryClient pluginClient = backupRecoveryFuncs.initializeRpcClient(clusterId);
        if (pluginClient == null) {
            LOG.error("Initialize rpc client failed.");
            return null;
        }

        // The plugin class and handler are built with an empty task name, because this query
        // browses a path given by the caller rather than a task's stored config.
        String pluginClassName = backupRecoveryFuncs.getPluginClassName("", clusterId, categoryName, sourceName);
        PluginProperties pluginProperties =
            backupRecoveryFuncs.buildPluginProperties(clusterId, stackName, serviceName, instanceName);
        PluginHandler handler =
            backupRecoveryFuncs.buildPluginHandler(clusterId, stackName, serviceName, categoryName, pluginClassName,
                "");

        List<String> tmpList = null;
        try {
            tmpList = pluginClient.getRecoveryDataList(handler, pluginProperties,
                BackupConverterUtil.toRpcBackupPath(path), snapshot);
        } catch (Throwable e) {
            LOG.error("Get data list from {} failed, snapshot is : {}, path is : {}, exception : ", serviceName,
                snapshot, path, e);
        } finally {
            // The client is closed in finally, whether the call succeeded or threw.
            pluginClient.closeClient();
        }

        if (tmpList == null) {
            return null;
        }

        dataList.addAll(tmpList);

        return dataList;
    }

    /**
     * get all the backup files list in specific path which save in task check point
     */
    public List<String> getRecoveryLocalDataList(int clusterId, String taskName, String categoryName,
        String sourceName, String snapshot) {
        String serviceName = backupRecoveryFuncs.getServiceNameByCategory(null, categoryName, sourceName, clusterId);
        String stackName = taskEngine.getCurrentStackName();
        List<String> dataList = new ArrayList<String>();

        // Uses the task's stored backup config, with its path, data list and instance group,
        // instead of a caller-given path. It returns null when no config matches the task,
        // category and source.
        BackupConfig backupConfig = getBackupConfig(taskName, categoryName, sourceName);
        if (backupConfig == null) {
            LOG.error("Can't find backup config with taskname {}, categoryName {}, sourceName {}.", taskName,
                categoryName, sourceName);
            return null;
        }

        BackupRecoveryClient pluginClient = backupRecoveryFuncs.initializeRpcClient(clusterId);
        if (pluginClient == null) {
            LOG.error("Initialize rpc client failed.");
            // Returns an empty list, not null, when the client cannot be created, unlike the other
            // plugin queries in this class.
            return dataList;
        }

        String className = backupRecoveryFuncs.getPluginClassName("", clusterId, categoryName, sourceName);
        PluginProperties pluginProperties =
            backupRecoveryFuncs.buildPluginProperties(clusterId, stackName, serviceName,
                backupConfig.getInstanceGroup());
        // The plugin gets the stored data list, the snapshot recovery type, and a handler built
        // with the real task name.
        pluginProperties.setBackupDataList(backupConfig.getDataList());
        pluginProperties
            .setRecoveryType(BackupConverterUtil.toRpcRecoveryType(RecoveryType.SNAPSHOT_RECOVERY));
        PluginHandler handler =
            backupRecoveryFuncs.buildPluginHandler(clusterId, stackName, serviceName, categoryName,
                className, taskName);

        LOG.debug("backup config path is {}.", backupConfig.getPathConfig());
        List<String> tmpList = null;
        try {
            tmpList = pluginClient.getRecoveryDataList(handler, pluginProperties,
                BackupConverterUtil.toRpcBackupPath(backupConfig.getPathConfig()), snapshot);
        } catch (Throwable e) {
            LOG.error("Get data list from {} failed, snapshot is : {}, path is : {}, exception : ", serviceName,
                snapshot, backupConfig.getPathConfig(), e);
        } finally {
            pluginClient.closeClient();
        }

        if (tmpList != null) {
            dataList.addAll(tmpList);
        } else {
            dataList = null;
        }

        return dataList;
    }

    /**
     * get the top recovery backup files list.
     */
    public List<String> getRecoveryDataSnapshots(int clusterId, String categoryName, String sourceName,
        String instanceName, BackupPath path) {
        LOG.info(
            "Enter GetRecoveryDataSnapshots clusterId = {}, categoryName = {}, sourceName = {}, instanceName = {}, path = {}.",
            clusterId, categoryName, sourceName, instanceName, path);

        String serviceName = backupRecoveryFuncs.getServiceNameByCategory(null, categoryName, sourceName, clusterId);
        // The stack name here is derived from the cluster id rather than taken from TaskEngine:
        // DEFAULT_STACK for ids 0 and below.
        String stackName = clusterId <= 0 ? "DEFAULT_STACK" : clusterUtil.getStackNameByClusterId(clusterId);
        List<String> snapshotList = new ArrayList<String>();

        BackupRecoveryClient pluginClient = backupRecoveryFuncs.initializeRpcClient(clusterId);
        if (pluginClient == null) {
            LOG.error("Initialize rpc client failed.");
            return null;
        }

        String className = backupRecoveryFuncs.getPluginClassName("", clusterId, categoryName, sourceName);
        PluginProperties pluginProperties =
            backupRecoveryFuncs.buildPluginProperties(clusterId, stackName, serviceName, instanceName);

        PluginHandler pluginHandler =
            backupRecoveryFuncs.buildPluginHandler(clusterId, stackName, serviceName, categoryName, className, "");

        List<String> tmpList = null;
        try {
            tmpList = pluginClient.getRecoveryDataSnapshots(pluginHandler, pluginProperties,
                BackupConverterUtil.toRpcBackupPath(path));
        } catch (Throwable e) {
            LOG.error("Get snapshot list from {} failed, path is : {}, exception : ", serviceName, path, e);
        } finally {
            pluginClient.closeClient();
        }

        // On success, NAS paths keep only the names accepted by isValidNasSnapshotName, and other
        // paths keep the full list. A failed call returns null. path must be non-null, since its
        // type is read after the call.
        if (tmpList != null) {
            if (BackupRecoveryUtils.isNasBackup(path.getPathType())) {
                // keep only valid NAS snapshot names
                snapshotList.addAll(filterNasSnapshots(tmpList, serviceName, categoryName));
            } else {
                snapshotList.addAll(tmpList);
            }

            LOG.info("Exit GetRecoveryDataSnapshots, snapshotList size: {}.", CollectionUtils.size(snapshotList));
        } else {
            snapshotList = null;
            LOG.info("Exit GetRecoveryDataSnapshots, snapshotList is null.");
        }

        return snapshotList;
    }

    /**
     * 过滤无效的NAS备份快照
     */
    private List<String> filterNasSnapshots(List<String> tmpList, String serviceName, String categoryName) {
        // Keeps the input order and drops every name rejected for this service and category.
        List<String> validSnapshots = new ArrayList<String>();
        for (String snapshot : tmpList) {
            if (BackupRecoveryUtils.isValidNasSnapshotName(snapshot, serviceName, categoryName)) {
                validSnapshots.add(snapshot);
            }
        }

        return validSnapshots;
    }

    /**
     * get all the service data list in specific path
     */
    public List<DataDirInfo> getServiceDataList(int clusterId, String categoryName, String sourceName,
        String parentName, String instanceName) {
        // Asks the plugin for the children of parentName and converts them to DataDirInfo. It
        // returns null on client or call failure, and a new list otherwise.
        List<DataDirInfo> dataList = new ArrayList<>();
        String serviceName = backupRecoveryFuncs.getServiceNameByCategory(null, categoryName, sourceName, clusterId);
        String stackName = taskEngine.getCurrentStackName();
        BackupRecoveryClient pluginClient = backupRecoveryFuncs.initializeRpcClient(clusterId);
        if (pluginClient == null) {
            LOG.error("Initialize rpc client failed.");
            return null;
        }

        String className = backupRecoveryFuncs.getPluginClassName("", clusterId, categoryName, sourceName);
        PluginProperties pluginProperties =
            backupRecoveryFuncs.buildPluginProperties(clusterId, stackName, serviceName, instanceName);
        PluginHandler handler =
            backupRecoveryFuncs.buildPluginHandler(clusterId, stackName, serviceName, categoryName, className, "");

        List<DataDirInfo> tmpList = null;
        try {
            tmpList = BackupConverterUtil.toDataDirInfoList(pluginClient.getDataList(handler, pluginProperties,
                parentName));
        } catch (Throwable e) {
            LOG.error("Get child data list from {} failed, path is : {}, exception : ", serviceName, parentName, e);
        } finally {
            pluginClient.closeClient();
        }

        if (tmpList != null) {
            dataList.addAll(tmpList);
            LOG.info("Get child data list size: {}, parentName: {}.", CollectionUtils.size(dataList), parentName);
        } else {
            dataList = null;
            LOG.info("Get child data list is null, parentName: {}.", parentName);
        }

        return dataList;
    }

    /**
     * get filtered data to be backed list
     */
    public List<DataDirInfo> getDataListByRegexp(int clusterId, String categoryName, String sourceName,
        String parentName, String instanceName, String regexp) {
        // Like getServiceDataList, but the plugin filters the children of parentName with the
        // given regular expression.
        List<DataDirInfo> dataList = new ArrayList<DataDirInfo>();
        String serviceName = backupRecoveryFuncs.getServiceNameByCategory(null, categoryName, sourceName, clusterId);
        String stackName = taskEngine.getCurrentStackName();
        BackupRecoveryClient pluginClient = backupRecoveryFuncs.initializeRpcClient(clusterId);
        if (pluginClient == null) {
            LOG.error("Initialize rpc client failed.");
            return null;
        }

        LOG.info("Finish initializeRpcClient.");

        String className = backupRecoveryFuncs.getPluginClassName("", clusterId, categoryName, sourceName);
        PluginProperties pluginProperties =
            backupRecoveryFuncs.buildPluginProperties(clusterId, stackName, serviceName, instanceName);
        PluginHandler handler =
            backupRecoveryFuncs.buildPluginHandler(clusterId, stackName, serviceName, categoryName, className, "");

        List<DataDirInfo> tmpList = null;
        try {
            tmpList = BackupConverterUtil.toDataDirInfoList(pluginClient.getDataListByRegexp(handler, pluginProperties,
                parentName, regexp));
        } catch (Throwable e) {
            LOG.error("Get child data list from {} failed, path is : {}, exception : ", serviceName, parentName, e);
        } finally {
            pluginClient.closeClient();
        }

        if (tmpList != null) {
            dataList.addAll(tmpList);
            LOG.info("getDataListByRegexp size: {}, parenteName: {}, regexp: {}.", CollectionUtils.size(dataList),
                parentName, regexp);
        } else {
            dataList = null;
            LOG.info("getDataListByRegexp is null, parenteName: {}, regexp: {}.", parentName, regexp);
        }

        return dataList;
    }

    /**
     * get recovery task detail info of a certain recovery start time
     */
    public String getRecoveryTaskDetail(String taskName, long startTime) {
        // Returns the detail of the first recovery record matching both name and exact start time,
        // or "" when none does.
        for (RecoveryRecord recoveryRecord : taskEngine.getRecoveryHistories()) {
            if (recoveryRecord == null) {
                continue;
            }

            if (taskName.equals(recoveryRecord.getTaskName()) && recoveryRecord.getStartTime() == startTime) {
                return recoveryRecord.getDetailInfo();
            }
        }

        LOG.info("can't find task detail with taskname {} starttime {}.", taskName, startTime);
        return "";
    }

    /**
     * get recovery task by task name
     */
    public RecoveryTask getRecoveryTask(String taskName) {
        // Tasks with empty names are skipped, and null is returned when no name matches.
        for (RecoveryTask recoveryTask : recoveryTaskList) {
            if (StringUtils.isNotEmpty(recoveryTask.getTaskName())) {
                if (recoveryTask.getTaskName().equals(taskName)) {
                    return recoveryTask;
                }
            }
        }

        return null;
    }

    /**
     * stop the recovery task in progress
     */
    public Response stopRecoveryTask(String taskName) {
        Response response = null;
        // When no task has that name, null is passed to TaskEngine and the engine's response is
        // returned unchanged.
        response = taskEngine.stopRecoveryTask(getRecoveryTask(taskName));
        return response;
    }

    /**
     * delete recovery task from list
     */
    public synchronized Response deleteRecoveryTask(String taskName) {
        Response response = new Response();
        // Iterates from the end so that remove(i) by index stays correct. The whole method runs
        // under the service lock.
        for (int i = recoveryTaskList.size() - 1; i >= 0; i--) {
            RecoveryTask task = recoveryTaskList.get(i);
            if (StringUtils.isNotEmpty(taskName) && taskName.equals(task.getTaskName())) {
                // Deletion is refused with 0066 while the status weight is below STOPPED's, unless
                // the status is READY. READY tasks and tasks at or past STOPPED can be deleted.
                if (task.queryCurrentStatus().getWeight() < Task.TaskStatus.STOPPED.getWeight()
                    && task.queryCurrentStatus() != Task.TaskStatus.READY) {
                    // not stopped,can't delete
                    LOG.error("Recovery task is running, please stop it first. taskName is {}", taskName);
                    response.setStatus(false);
                    response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0066");
                    return response;
                }

                // Records, configs and the task row are deleted from the database first. The list
                // entry is removed only when that succeeds, and a failure returns 0068.
                if (deleteRecoveryTask(task, taskEngine.getRecoveryHistories())) {
                    recoveryTaskList.remove(i);
                    response.setStatus(true);
                    response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0067");
                    return response;
                } else {
                    response.setStatus(false);
                    response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0068");
                    return response;
                }
            }
        }

        // can't find task
        response.setStatus(false);
        // A name that matches nothing returns a plain-text message rather than a resource ID.
        response.setErrorMsg("Delete task " + taskName + " failed.");
        return response;
    }

    public Response quickRecoveryTask(String taskName) {
        return null;
    }

    /**
     * stop backup task in progress
     */
    public Response stopBackupTask(String taskName) {
        // getBackupTask also refreshes a default task's config before it is handed to the engine.
        return taskEngine.stopBackupTask(getBackupTask(taskName));
    }

    /**
     * delete backup task from list
     */
    public Response deleteBackupTask(String taskName) {
        // The steps run in order: look up the task (0043 if missing), remove it from the engine,
        // delete its checkpoint (0047 if that throws), and finally remove it from the database and
        // list. A step whose response reports failure is returned at once.
        Response deleteRsp = new Response();
        deleteRsp.setStatus(false);
        LOG.info("Enter delete Backup task taskName is {}", taskName);
        BackupTask backupTask = getBackupTask(taskName);
        if (backupTask == null) {
            deleteRsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0043");
            return deleteRsp;
        }

        Response rsp = taskEngine.deletebackupTaskFromList(backupTask);
        if (!rsp.isStatus()) {
            return rsp;
        }

        try {
            rsp = taskEngine.deleteCheckPoint(backupTask);
        } catch (Throwable e) {
            LOG.error("delete check point failed. e is ", e);
            deleteRsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0047");
            return deleteRsp;
        }

        if (!rsp.isStatus()) {
            return rsp;
        }

        // Runs under the service lock. On database success the list entry is removed and the alarm
        // for that cluster is recomputed. On failure the entry stays and 0048 is set on the
        // checkpoint response that is returned.
        synchronized (this) {
            Iterator<BackupTask> iterator = backupTaskList.iterator();
            while (iterator.hasNext()) {
                Task task = iterator.next();
                if (task.getTaskName().equals(taskName)) {
                    if (deleteBackupTask((BackupTask) task, taskEngine.getBackupHistories())) {
                        iterator.remove();
                        sendMetadataOnThirdPartyAlarm(task.getClusterId());
                    } else {
                        rsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0048");
                        rsp.setStatus(false);
                    }
                }
            }
        }
        return rsp;
    }

    private boolean deleteBackupTask(BackupTask task, List<BackupRecord> recordList) {
        LOG.info("Enter deleteBackupTask handling DB.");
        // Deletes from the database every record in the given list that carries the task's name,
        // removing each from the list too. Then each config is deleted and removed from the task,
        // and finally the task row. Any exception makes it return false.
        Iterator<BackupRecord> recordIter = recordList.iterator();
        try {
            while (recordIter.hasNext()) {
                BackupRecord record = recordIter.next();
                if (task.getTaskName().equals(record.getTaskName())) {
                    persistManager.deleteBackupRecordFromDB(record);
                    recordIter.remove();
                }
            }

            Iterator<BackupConfig> configIter = task.getBackupConfigs().iterator();
            while (configIter.hasNext()) {
                BackupConfig config = configIter.next();
                persistManager.deleteBackupConfigFromDB(config);
                configIter.remove();
            }

            persistManager.deleteBackupTaskFromDB(task);
        } catch (Exception e) {
            LOG.error("failed to delete task from db, error is {}.", e.getMessage());
            return false;
        }

        return true;
    }

    private boolean deleteRecoveryTask(RecoveryTask task, List<RecoveryRecord> recordList) {
        // Same sequence as the backup version, for recovery records, configs and the task row.
        Iterator<RecoveryRecord> recordIter = recordList.iterator();
        try {
            while (recordIter.hasNext()) {
                RecoveryRecord record = recordIter.next();
                if (task.getTaskName().equals(record.getTaskName())) {
                    persistManager.deleteRecoveryRecordFromDB(record);
                    recordIter.remove();
                }
            }

            Iterator<RecoveryConfig> configIter = task.getRecoveryConfigs().iterator();
            while (configIter.hasNext()) {
                RecoveryConfig config = configIter.next();
                persistManager.deleteRecoveryConfigFromDB(config);
                configIter.remove();
            }

            persistManager.deleteRecoveryTaskFromDB(task);
        } catch (Exception e) {
            LOG.error("failed to delete task from db, error is {}.", e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * set backup task automode to hand
     */
    public Response lockBackupTask(String taskName) {
        LOG.info("Enter lock backup task ,taskName is {}", taskName);
        // The task is stopped first, and the lock is set and persisted only if stopping succeeds:
        // 0049 on success and 0050 if persisting fails. A failed stop or a missing task overwrites
        // the stop response with 0107.
        Response stopRes = stopBackupTask(taskName);
        if (stopRes.isStatus()) {
            BackupTask backupTask = getTaskByName(taskName);
            if (backupTask != null) {
                LOG.info("enter set lock .");
                if (switchTaskLock(backupTask, true)) {
                    stopRes.setStatus(true);
                    stopRes.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0049");
                    return stopRes;
                }

                stopRes.setStatus(false);
                stopRes.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0050");
                return stopRes;
            }
        }

        stopRes.setStatus(false);
        stopRes.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0107");
        return stopRes;
    }

    /**
     * set the lock state of backup task and persist it, restoring the old state on failure
     */
    private synchronized boolean switchTaskLock(BackupTask backupTask, boolean isLocked) {
        if (null == backupTask) {
            LOG.error("task is null");
            return false;
        }

        // The previous flag is restored when persisting fails, so memory and database keep the
        // same lock state.
        boolean oldvalue = backupTask.isLocked();
        backupTask.setLocked(isLocked);
        try {
            persistManager.persistBackupTaskInfo(backupTask);
        } catch (Exception e) {
            LOG.error("Failed to persist task info to DB.");
            backupTask.setLocked(oldvalue);
            return false;
        }

        LOG.info("Succeed to persist taskinfo locked to DB.");
        return true;
    }

    /**
     * set backup task automode to auto
     */
    public Response unlockBackupTask(String taskName) {
        // Only clears and persists the lock flag; the task is neither started nor stopped. The
        // responses are 0052 on success, 0050 on persist failure and 0051 when the task is not
        // found.
        Response unlockRsp = new Response();
        unlockRsp.setStatus(false);
        BackupTask backupTask = getTaskByName(taskName);
        if (backupTask != null) {
            LOG.info("Enter set unlock ");
            if (switchTaskLock(backupTask, false)) {
                unlockRsp.setStatus(true);
                unlockRsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0052");
                return unlockRsp;
            }

            unlockRsp.setStatus(false);
            unlockRsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0050");
            return unlockRsp;
        }

        unlockRsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0051");
        return unlockRsp;
    }

    private BackupTask getTaskByName(String taskName) {
        // Plain name lookup. Unlike getBackupTask, it does not refresh default task configs.
        Iterator<BackupTask> iterator = backupTaskList.iterator();
        while (iterator.hasNext()) {
            Task task = iterator.next();
            if (task.getTaskName().equals(taskName)) {
                if (task instanceof BackupTask) {
                    return (BackupTask) task;
                }
            }
        }

        LOG.warn("cannot find task by name:{}.", taskName);
        return null;
    }

    /**
     * modify backup task info and its configs
     */
    public synchronized Response modifyBackupTask(String taskName, BackupTask newTask) {
        Response configBackupRsp = new Response();
        configBackupRsp.setStatus(true);

        BackupTask task = getTaskByName(taskName);
        if (null == task) {
            configBackupRsp.setStatus(false);
            configBackupRsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0051");
            return configBackupRsp;
        }

        // A task whose current record is RUNNING cannot be modified and gets 0087.
        if (task.getCurrentRecord().getTaskStatus().equals(Task.TaskStatus.RUNNING)) {
            configBackupRsp.setStatus(false);
            configBackupRsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0087");
            return configBackupRsp;
        }

        // Also locks the task object, in addition to the service lock held by this synchronized
        // method.
        synchronized (task) {
            LOG.info("get task lock, start to modify task.");
            List<BackupConfig> newConfigs = newTask.getBackupConfigs();
            // The old counter is carried over and reset to 0 as soon as any config's path differs.
            // pathModified is task-wide, so one changed path clears the checkpoints of every
            // config updated below.
            newTask.setCounter(task.getCounter());
            boolean pathModified = false;
            LOG.info("start check backupConfig when modifying.");
            for (BackupConfig config : newConfigs) {
                // Every new config is verified through the plugin before anything changes. The
                // first failure returns that config's message and leaves the task untouched.
                Response verifyRsp = verifyBackupConfig(newTask.getClusterId(), config);
                if (!verifyRsp.isStatus()) {
                    LOG.error("verifyBackupConfig {} failed, response is {}.", config.getCategoryName(),
                        verifyRsp.getErrorMsg());
                    configBackupRsp.setStatus(false);
                    configBackupRsp.setErrorMsg(verifyRsp.getErrorMsg());

                    return configBackupRsp;
                }

                if (isBackupPathModified(config, task.getBackupConfigs())) {
                    LOG.info("reset counter = 0, path changed.");
                    newTask.setCounter(0);
                    pathModified = true;
                }
            }

            // Snapshot of the editable task fields, used to roll back if persisting a config fails
            // below.
            BackupTask copyTask = task.copyEditableTaskInfo();
            if (!modifyBackupTaskInfo(task, newTask)) {
                configBackupRsp.setStatus(false);
                configBackupRsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0050");
                return configBackupRsp;
            }

            // Pairs each stored config with a new one having the same category name and data
            // source. For NameNode the instance group must match too, because the && binds tighter
            // than the ||.
            for (BackupConfig config : task.getBackupConfigs()) {
                for (BackupConfig newConfig : newConfigs) {
                    if (newConfig.getCategoryName().equals("NameNode") && !StringUtils.equals(newConfig.getInstanceGroup(),
                        config.getInstanceGroup()) || !newConfig.getCategoryName()
                        .equals(config.getCategoryName()) || !newConfig.getDataSource().equals(config.getDataSource())) {
                        continue;
                    }

                    BackupConfig oldConfig = config.copyEditableProperties();
                    config.updateBackupConfig(newConfig);
                    String oldCheckPoint = config.getLastCheckPoint();
                    String oldSuccessCheckPoint = config.getLastSuccessCheckPoint();

                    // When any path changed, the last and last successful checkpoints of the
                    // updated config are set to "" before it is persisted.
                    if (pathModified) {
                        config.setLastCheckPoint("");
                        config.setLastSuccessCheckPoint("");
                    }

                    // On a persist failure this config's fields and checkpoints and the task's
                    // editable info are restored, and 0050 is returned.
                    try {
                        persistManager.persistBackupConfigs(config);
                    } catch (Exception e) {
                        LOG.error("Failed to persist config info to DB. config is {}.", newConfig.getCategoryName());
                        config.updateBackupConfig(oldConfig);

                        config.setLastCheckPoint(oldCheckPoint);
                        config.setLastSuccessCheckPoint(oldSuccessCheckPoint);
                        task.updateEditableTaskInfo(copyTask);

                        configBackupRsp.setStatus(false);
                        configBackupRsp.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0050");
                        return configBackupRsp;
                    }
                }
            }

            return configBackupRsp;
        }
    }

    private boolean isBackupPathModified(BackupConfig newConfig, List<BackupConfig> oldConfigs) {
        // A null config or null path counts as unmodified. Otherwise it is true when the stored
        // config with the same category and source has a different path string. A config with no
        // stored counterpart gives false.
        if (null == newConfig || null == newConfig.getPathConfig()) {
            LOG.error("newConfig or newConfig.getPathConfig() is null {}.");
            return false;
        }

        for (BackupConfig config : oldConfigs) {
            if (newConfig.getCategoryName().equals(config.getCategoryName())
                && newConfig.getDataSource().equals(config.getDataSource())) {
                if (!StringUtils
                    .equals(newConfig.getPathConfig().getPath(), config.getPathConfig().getPath())) {
                    LOG.info("path is modified, old path is {}, new path is {}.", config.getPathConfig().getPath(),
                        newConfig.getPathConfig().getPath());
                    return true;
                }
            }
        }

        return false;
    }

    private boolean modifyBackupTaskInfo(BackupTask oldTask, BackupTask newTask) {
        if (null == oldTask) {
            LOG.error("task is null");
            return false;
        }

        // Copies the new editable fields into the stored task, and restores them from the snapshot
        // when persisting the task row fails.
        BackupTask copyTask = oldTask.copyEditableTaskInfo();
        oldTask.updateEditableTaskInfo(newTask);
        try {
            persistManager.persistBackupTaskInfo(oldTask);
        } catch (Exception e) {
            LOG.error("Failed to persist task info to DB.");
            oldTask.updateEditableTaskInfo(copyTask);
            return false;
        }

        LOG.info("Succeed to persist taskinfo period to DB.");

        return true;
    }


    private BackupPath getCachePathConfig(String taskName, String categoryName) {
        // Returns the path of the first config with that category in the named task, or null for a
        // blank name or no match.
        if (StringUtils.isBlank(taskName)) {
            LOG.info("taskName is null");
            return null;
        }

        BackupTask backupTask = getTaskByName(taskName);
        if (backupTask != null) {
            for (BackupConfig backupConfig : backupTask.getBackupConfigs()) {
                if (categoryName.equals(backupConfig.getCategoryName())) {
                    return backupConfig.getPathConfig();
                }
            }
        }

        return null;
    }

    /**
     * verify category name, data source and backup config by the plugin
     */
    public Response verifyBackupConfig(int clusterId, BackupConfig backupConfig) {
        // Checks run in order: null config 0085, unknown category 0024, unknown source 0025, no
        // RPC client 0073, and plugin exception 0095 with the category and exception message. A
        // null result gives 0086, a non-SUCCESS result 0095 with the plugin's detail, and success
        // 0088.
        Response verifyConfigResponse = new Response();
        if (backupConfig == null) {
            verifyConfigResponse.setStatus(false);
            verifyConfigResponse.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0085");
            return verifyConfigResponse;
        }

        LOG.info("start controller verifyBackupConfig, name is {}.", backupConfig.getCategoryName());
        String categoryName = backupConfig.getCategoryName();
        String sourceName = backupConfig.getDataSource();
        if (!isValidCategoryName(clusterId, categoryName)) {
            verifyConfigResponse.setStatus(false);
            verifyConfigResponse.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0024");
            return verifyConfigResponse;
        }

        if (!isValidCategorySource(clusterId, sourceName)) {
            verifyConfigResponse.setStatus(false);
            verifyConfigResponse.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0025");
            return verifyConfigResponse;
        }

        String serviceName = backupRecoveryFuncs.getServiceNameByCategory(backupConfig.getServiceName(),
            categoryName, sourceName, clusterId);
        String stackName = taskEngine.getCurrentStackName();
        BackupRecoveryClient pluginClient = backupRecoveryFuncs.initializeRpcClient(clusterId);
        if (pluginClient == null) {
            LOG.error("Initialize rpc client failed.");
            verifyConfigResponse.setStatus(false);
            verifyConfigResponse.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0073");
            return verifyConfigResponse;
        }

        LOG.info("finish initializeRpcClient.");
        String className = backupRecoveryFuncs.getPluginClassName("", clusterId, categoryName, sourceName);
        LOG.info("serviceName:{},instance group:{}", serviceName, backupConfig.getInstanceGroup());
        PluginProperties pluginProperties = backupRecoveryFuncs.buildPluginProperties(clusterId, stackName,
            serviceName, backupConfig.getInstanceGroup());
        pluginProperties.setTanant(backupConfig.getTanant());

        PluginHandler handler =
            backupRecoveryFuncs.buildPluginHandler(clusterId, stackName, serviceName, categoryName, className, "");

        OperateResult result = null;
        // The config's path must be non-null here. For CIFS, the user password is taken from the
        // stored config of the same task and category before verifying.
        if (BackupPathType.CIFS.getValue().equals(backupConfig.getPathConfig().getPathType())) {
            // reuse the password cached in the existing task config
            BackupPath backupPath = getCachePathConfig(backupConfig.getTaskName(), backupConfig.getCategoryName());
            if (backupPath != null) {
                backupConfig.getPathConfig().setUserPassword(backupPath.getUserPassword());
            }
        }

        try {
            result = BackupConverterUtil.toOperateResult(pluginClient.verifyBackupConfig(handler, pluginProperties,
                backupConfig.getDataList(), BackupConverterUtil.toRpcBackupPath(backupConfig.getPathConfig())));
            LOG.info("verifyBackupConfig: {}, result is {}. ", backupConfig.getCategoryName(), result);
        } catch (Throwable e) {
            LOG.error("verify Backup Config failed, exception : ", e);

            verifyConfigResponse.setStatus(false);
            String errorMsg = LanguageRepository.packMessage("RESID_OM_BACKUP_CONTROLLER_0095",
                new Object[] {backupConfig.getCategoryName(), e.getLocalizedMessage()});
            verifyConfigResponse.setErrorMsg(errorMsg);
            return verifyConfigResponse;
        } finally {
            pluginClient.closeClient();
        }

        if (result == null) {
            LOG.error("result is null.");
            verifyConfigResponse.setStatus(false);
            verifyConfigResponse.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0086");
            return verifyConfigResponse;
        }

        if (result.getErrorCode() != OperateResult.ResultCode.SUCCESS) {
            LOG.error("verifyBackupConfig failed error details is {}", result.getDetailInfo());
            verifyConfigResponse.setStatus(false);
            String errorMsg = LanguageRepository.packMessage("RESID_OM_BACKUP_CONTROLLER_0095",
                new Object[] {backupConfig.getCategoryName(), result.getDetailInfo()});
            verifyConfigResponse.setErrorMsg(errorMsg);
            return verifyConfigResponse;
        }

        verifyConfigResponse.setStatus(true);
        verifyConfigResponse.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0088");

        return verifyConfigResponse;
    }

    /**
     * verify recovery config
     */
    public Response verifyRecoveryConfig(int clusterId, RecoveryConfig recoveryConfig) {
        // Null config gives 0072, then name 0024 and source 0025. The path is resolved to absolute
        // form, and null gives 0016. A LOCAL_DIR path must exist locally, or 0109 is returned,
        // before any RPC is made.
        Response response = new Response();
        if (recoveryConfig == null) {
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0072");
            return response;
        }

        String categoryName = recoveryConfig.getCategoryName();
        String sourceName = recoveryConfig.getDataSource();
        if (!isValidCategoryName(clusterId, categoryName)) {
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0024");
            return response;
        }

        if (!isValidCategorySource(clusterId, sourceName)) {
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0025");
            return response;
        }

        BackupPath path = BackupRecoveryUtils.getAbsoluteRecoveryPath(recoveryConfig.getPathConfig());
        if (path == null) {
            LOG.error("path is null.");
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0016");
            return response;
        }

        if (StringUtils.equals(path.getPathType(), BackupPathType.LOCAL_DIR.getValue())) {
            if (!BackupRecoveryUtils.isExistLocalFile(path)) {
                LOG.error("Local file: {} is not exist.", path.getPath());
                response.setStatus(false);
                response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0109");
                return response;
            }
        }

        String serviceName = backupRecoveryFuncs.getServiceNameByCategory(recoveryConfig.getServiceName(),
            categoryName, sourceName, clusterId);
        String stackName = taskEngine.getCurrentStackName();
        BackupRecoveryClient pluginClient = backupRecoveryFuncs.initializeRpcClient(clusterId);
        if (pluginClient == null) {
            LOG.error("Initialize rpc client failed.");
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0073");
            return response;
        }

        String className = backupRecoveryFuncs.getPluginClassName("", clusterId, categoryName, sourceName);
        PluginProperties pluginProperties = backupRecoveryFuncs.buildPluginProperties(clusterId, stackName,
            serviceName, recoveryConfig.getInstanceGroup());
        // Unlike backup verification, the plugin also gets the recovery type, the force flag, the
        // instance name and the tenant.
        pluginProperties.setRecoveryType(BackupConverterUtil.toRpcRecoveryType(recoveryConfig.getRecoveryType()));
        pluginProperties.setForceRecovery(recoveryConfig.isForceRecovery());
        pluginProperties.setInstanceName(recoveryConfig.getInstanceGroup());
        pluginProperties.setTanant(recoveryConfig.getTanant());
        PluginHandler handler =
            backupRecoveryFuncs.buildPluginHandler(clusterId, stackName, serviceName, categoryName, className, "");

        OperateResult result = null;
        try {
            // Plugin exceptions and non-SUCCESS results are packed into 0092 with the category
            // name. A null result gives 0074, and success gives 0075.
            result = BackupConverterUtil.toOperateResult(pluginClient.verifyRecovery_OutFSM(handler, pluginProperties,
                recoveryConfig.getRemoteSnapshot(),
                BackupConverterUtil.toRpcRecoveryDataPairList(recoveryConfig.getDataList()),
                BackupConverterUtil.toRpcBackupPath(path), recoveryConfig.getTanant()));
        } catch (Throwable e) {
            LOG.error("verifyRecoveryConfig failed, exception : ", e);
            response.setStatus(false);
            String errorMsg = LanguageRepository.packMessage("RESID_OM_BACKUP_CONTROLLER_0092",
                new Object[] {recoveryConfig.getCategoryName(), e.getLocalizedMessage()});
            response.setErrorMsg(errorMsg);
            return response;
        } finally {
            pluginClient.closeClient();
        }

        if (result == null) {
            LOG.error("verifyRecoveryConfig result is null.");
            response.setStatus(false);
            response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0074");
            return response;
        }

        if (result.getErrorCode() != OperateResult.ResultCode.SUCCESS) {
            LOG.error("verifyRecoveryConfig failed error details is {}.", result.getDetailInfo());

            response.setStatus(false);
            String errorMsg = LanguageRepository.packMessage("RESID_OM_BACKUP_CONTROLLER_0092",
                new Object[] {recoveryConfig.getCategoryName(), result.getDetailInfo()});
            response.setErrorMsg(errorMsg);
            return response;
        }

        response.setStatus(true);
        response.setErrorMsg("RESID_OM_BACKUP_CONTROLLER_0075");
        return response;
    }

    /**
     * get the snapshots based on task name
     */
    public List<SnapShotsRsp> getSnapShotsByTaskName(int clusterId, String taskName) {
        // Returns one SnapShotsRsp per config of the task, or an empty list when the task is
        // missing. getBackupTask refreshes default task configs first.
        LOG.info("Enter get snap shots by task name ,taskName is {}", taskName);
        List<SnapShotsRsp> snapShotRsps = new ArrayList<>();

        BackupTask task = getBackupTask(taskName);
        if (task == null) {
            LOG.error("Cannot find backup task : {}.", taskName);
            return snapShotRsps;
        }

        List<BackupConfig> backupConfigs = task.getBackupConfigs();
        List<BackupRecord> backupRecords = getBackupTaskRecords(taskName);
        for (BackupConfig config : backupConfigs) {
            String categoryName = config.getCategoryName();
            String dataSource = config.getDataSource();

            String serviceName =
                backupRecoveryFuncs.getServiceNameByCategory(config.getServiceName(), categoryName, dataSource,
                    clusterId);

            List<String> snapShots = new ArrayList<>();

            snapShots.addAll(getValidSnapShots(taskName, serviceName, config, backupRecords));

            SnapShotsRsp snapshotRsp = new SnapShotsRsp(config, snapShots);
            snapShotRsps.add(snapshotRsp);
        }

        LOG.info("Leave get snap shots by task name ,snapShotsRsps size is {}", CollectionUtils.size(snapShotRsps));
        return snapShotRsps;
    }

    private List<String> getValidSnapShots(String taskName, String serviceName, BackupConfig config,
        List<BackupRecord> records) {
        // For each record, in the order given, a snapshot is added when the record's final status
        // for this category is SUCCESS. Its checkpoint name is built from the task name, service,
        // category and formatted start time.
        List<String> snapShots = new ArrayList<String>();
        String catagoryName = config.getCategoryName();
        for (BackupRecord record : records) {
            Map<String, Task.TaskStatus> configMap = record.getConfigFinalStatus();
            Iterator<Map.Entry<String, Task.TaskStatus>> iter = configMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Task.TaskStatus> entry = iter.next();
                String name = entry.getKey();
                Task.TaskStatus status = entry.getValue();

                if (catagoryName.equals(name)) {
                    if (Task.TaskStatus.SUCCESS.equals(status)) {
                        String startTime = BackupRecoveryUtils.formatTimeStr(record.getStartTime());
                        snapShots.add(BackupRecoveryUtils.getCheckPoint(taskName, serviceName, catagoryName, startTime));
                    }
                }
            }
        }

        return snapShots;
    }

    private BackupConfig getBackupConfig(String taskName, String catagoryName, String sourceName) {
        // Returns the first config of the named task whose category name and data source both
        // equal the inputs. Empty inputs or no match give null.
        for (BackupTask backupTask : backupTaskList) {
            if (StringUtils.isNotEmpty(taskName) && taskName.equals(backupTask.getTaskName())) {
                for (BackupConfig backupConfig : backupTask.getBackupConfigs()) {
                    if (StringUtils.isNotEmpty(catagoryName) && StringUtils.isNotEmpty(sourceName)
                        && catagoryName.equals(backupConfig.getCategoryName()) && sourceName.equals(backupConfig
                        .getDataSource())) {
                        return backupConfig;
                    }
                }
            }
        }

        return null;
    }

    /**
     * change the cluster id of all backup and recovery tasks.
     *
     * @param newId new cluster id.
     */
    public synchronized boolean updateTaskClusterId(int newId) {
        // Negative ids are rejected. Each task gets the new id and is persisted one at a time; if
        // persisting fails, that task's old id is restored and false is returned at once.
        if (newId < 0) {
            LOG.error("invalid cluster id. id is {}.", newId);
            return false;
        }

        for (BackupTask task : backupTaskList) {
            int oldId = task.getClusterId();
            task.setClusterId(newId);
            try {
                persistManager.persistBackupTaskInfo(task);
            } catch (Exception e) {
                task.setClusterId(oldId);
                LOG.error("failed to persist task info, task {}.", task.getTaskName());
                return false;
            }
        }

        LOG.info("success refresh backup task.");

        for (RecoveryTask task : recoveryTaskList) {
            int oldId = task.getClusterId();
            task.setClusterId(newId);
            try {
                persistManager.persistRecoveryTaskInfo(task);
            } catch (Exception e) {
                task.setClusterId(oldId);
                LOG.error("failed to persist task info, task {}.", task.getTaskName());
                return false;
            }
        }

        LOG.info("success refresh backup and recovery task.");

        return true;
    }

    /**
     * get the local backup files list, newest first
     */
    public List<String> queryBackupList(int clusterId, String catagory, String instanceName, BackupPath path) {
        LOG.info("clusterId:{},catagory is {}, instanceName is {}, path is {}.", clusterId, catagory, instanceName, path);
        List<String> chekpointList = new ArrayList<>();
        // Only LOCAL_DIR paths are listed, and an empty list is returned when the data home is
        // unset.
        if (!StringUtils.equals(path.getPathType(), BackupPathType.LOCAL_DIR.getValue())) {
            LOG.error("only support local dir.");
            return chekpointList;
        }

        if (StringUtils.isEmpty(EnvUtil.getBigdataDataHome())) {
            LOG.error("the bigdata data home is empty.");
            return chekpointList;
        }

        List<File> taskDirs = BackupRecoveryUtils.listLocalBackupFiles(clusterId, catagory, instanceName);
        // Sorted newest first by last-modified time: directories modified at 200 and 100 come out
        // as 200, then 100. Only the file names are returned.
        Collections.sort(taskDirs, new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                return Long.compare(right.lastModified(), left.lastModified());
            }
        });

        for (File f : taskDirs) {
            chekpointList.add(f.getName());
        }

        LOG.info("chekpointList size is {}.", chekpointList.size());
        return chekpointList;
    }

    /**
     * export the config files of a service to the given path
     */
    public void exportConfigs(int clusterId, String path, String serviceName) {
        // Creates the target directory if needed, and returns quietly when the service has no
        // config groups.
        String stackName = taskEngine.getCurrentStackName();
        Map<String, List<ConfigGroup>> clusterConfigGroups = backupRecoveryFuncs.getServiceConfigurations(
            clusterId, stackName);

        File compConfDirFile = new File(path);
        if (!compConfDirFile.exists()) {
            if (compConfDirFile.mkdirs() == false) {
                LOG.error("Failed to create component dir {}.", compConfDirFile.getName());
                return;
            }
        }

        if (clusterConfigGroups == null || clusterConfigGroups.get(serviceName) == null) {
            return;
        }

        List<ConfigGroup> serviceConfigs = clusterConfigGroups.get(serviceName);
        for (ConfigGroup configGroup : serviceConfigs) {
            // Each group is written by the configurer for its format, and groups with no
            // configurer are skipped. Environment items are removed from groups handled by the XML
            // configurer.
            Configurer configurer = ConfigurerFactory.getConfigurer(configGroup.getFormat());
            if (null == configurer) {
                LOG.error("Configurer is null for config group : {}.", configGroup.toString());
                continue;
            }

            if (configurer instanceof GenericXMLConfigurer) {
                ConfigSummaryUtil.removeEnvConfigItem(configGroup);
            }

            try {
                configurer.create(configGroup, compConfDirFile);
            } catch (IOException e) {
                LOG.error("Failed to create config file of {}.", compConfDirFile.getName());
                // An IOException is rethrown as UncheckedIOException, which stops the export of
                // the remaining groups.
                throw new UncheckedIOException("Failed to create config file of " + compConfDirFile.getName(), e);
            }
        }
    }
}
