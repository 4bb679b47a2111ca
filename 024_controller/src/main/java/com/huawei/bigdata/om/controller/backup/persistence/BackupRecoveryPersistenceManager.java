/*
 * Converts backup and recovery tasks, their configs and their run records between the model
 * objects and the persistence entities, and hands entity storage to the backup or recovery
 * persistence handler. Loading reads all entities and attaches each config and record to the task
 * with the same name and create time. The record with the latest positive start time becomes the
 * task's current one, and every record is appended to a history list the caller supplies.
 * Persisting and deleting take the entity key from the parent task and store nested values as Gson
 * JSON. A null input or a false handler result raises BackupRecoveryTaskException. Blank or
 * malformed JSON columns read back as empty values.
 */
package com.huawei.bigdata.om.controller.backup.persistence;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupCategory;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPathType;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.ConfigExecuteInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.Record;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecordDetail;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryType;
import com.huawei.bigdata.om.controller.api.common.backup.model.StepStatus;
import com.huawei.bigdata.om.controller.api.common.backup.model.Task;
import com.huawei.bigdata.om.controller.api.common.backup.model.Task.TaskStatus;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;
import com.huawei.bigdata.om.controller.backup.exception.BackupRecoveryTaskException;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.persistence.entities.BackupConfigsEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BackupRecordsEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BackupTaskInfoEntity;
import com.huawei.bigdata.om.controller.persistence.entities.RecoveryConfigsEntity;
import com.huawei.bigdata.om.controller.persistence.entities.RecoveryRecordsEntity;
import com.huawei.bigdata.om.controller.persistence.entities.RecoveryTaskInfoEntity;

import java.lang.reflect.Type;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * 委托持久化及缓存实现类进行持久化及读取非缓存信息
 *
 */
@Service("backupRecoveryPersistenceManager")
public class BackupRecoveryPersistenceManager
{

    private static final Logger LOG =
            LoggerFactory.getLogger(BackupRecoveryPersistenceManager.class);

    /**
     * Written in place of a null or empty instance group; both config readers trim it back to an
     * empty string on load.
     */
    private static final String PLACE_HOLDER = " ";

    private static final String OBS_PREFIX_OLD = "obs:/";

    private static final String OBS_PREFIX_NEW = "obs://";

    /**
     * Supplies the backup task, config and record entities; the public persist and delete methods
     * here check its boolean results and raise BackupRecoveryTaskException on false.
     */
    @Autowired
    BackupPersistenceHandler backupPersistHandler;

    /**
     * Recovery counterpart of the backup handler, checked the same way by the recovery persist and
     * delete methods.
     */
    @Autowired
    RecoveryPersistenceHandler recoveryPersistHandler;

    /**
     * Used only by buildBackupConfig, with the first stack name it reports, to supply a category's
     * class name, data format and data type, which are not read from the config row.
     */
    @Autowired
    StackDefinitions stackDef;

    /**
     * 
     * Retrieve all backup task from tables 
     *
     * @return the backup tasks
     */
    public List<BackupTask> retrieveAllBackupTask(List<BackupRecord> historyRecords)
    {
        // With no task entities the method returns an empty list before loading configs or
        // records, and historyRecords is not touched.
        List<BackupTaskInfoEntity> backupTaskEntites = backupPersistHandler
                .getAllBackupTaskInfoEntities();

        if (CollectionUtils.isEmpty(backupTaskEntites))
        {
            LOG.warn("backupTaskEntites is empty or null");
            return new ArrayList<BackupTask>();
        }
        
        List<BackupConfigsEntity> configsEntityList = backupPersistHandler
                .getAllBackupConfigsEntities();

        // A null config list is replaced so that every task still ends up with an empty config
        // list instead of failing the load.
        if (null == configsEntityList)
        {
            configsEntityList = new ArrayList<BackupConfigsEntity>();
        }
        
        List<BackupRecordsEntity> recordsEntityList = backupPersistHandler
                .getAllBackupRecordsEntity();

        // The record list is passed on as returned; historyRecords must be non-null here, because
        // assembleBackupTask adds to it and reads its size whenever at least one task exists.
        return assembleBackupTask(backupTaskEntites, configsEntityList, recordsEntityList,
                historyRecords);
    }
    
    /**
     * 
     * get current saved backup task info
     *
     * @return task info entity list
     */
    public List<BackupTaskInfoEntity> getBackupInfoEntity()
    {
        return backupPersistHandler.getAllBackupTaskInfoEntities();
    }

    /**
     * Task entities are converted first, then each task scans the full config and record lists for
     * its own entries, so the cost grows with tasks times entities. Every record of every task
     * goes into historyRecords, but only the latest becomes the task's current record. A task with
     * no qualifying record gets a blank BackupRecord rather than null.
     */
    private List<BackupTask> assembleBackupTask(List<BackupTaskInfoEntity> taskEntityList,
            List<BackupConfigsEntity> configsEntityList, List<BackupRecordsEntity> recordsEntityList,
            List<BackupRecord> historyRecords)
    {
        List<BackupTask> backupTaskList = buildBackupTasks(taskEntityList);

        for (BackupTask task : backupTaskList)
        {
            List<BackupConfig> configList = getBackupConfigsByTask(configsEntityList, task);

            List<BackupRecord> records = getRecordsByTask(task, recordsEntityList);

            if (!CollectionUtils.isEmpty(records))
            {
                historyRecords.addAll(records);
            }
            // records is never null here, because getRecordsByTask always returns a list, possibly
            // empty.
            LOG.info("history records size for task {} is {}.", task.getTaskName(), records.size());

            // getLatestRecord returns null for an empty list or when no start time is above zero;
            // otherwise the element came from a list of BackupRecord, so the cast holds.
            BackupRecord currentRecord = (BackupRecord) getLatestRecord(records);

            if (null == currentRecord)
            {
                currentRecord = new BackupRecord();
            }

            task.setCurrentRecord(currentRecord);

            task.setBackupConfigs(configList);
        }
        LOG.info("history records size is {}.", historyRecords.size());
        return backupTaskList;
    }

    /**
     * Collects records built from entities whose task name and create time both equal the task's.
     * A null task or an empty name yields an empty list, and entities that cannot be built are
     * skipped.
     */
    private List<BackupRecord> getRecordsByTask(BackupTask task,
            List<BackupRecordsEntity> recordsEntityList)
    {
        List<BackupRecord> recordsList = new ArrayList<BackupRecord>();

        if (null == task)
        {
            LOG.error("task is null.");
            return recordsList;
        }
        String name = task.getTaskName();

        if (StringUtils.isEmpty(name))
        {
            LOG.error("task name is empty.");
            return recordsList;
        }

        for (BackupRecordsEntity entity : recordsEntityList)
        {
            // A name match alone is not enough: two tasks named t with create times 1 and 2 each
            // receive only the records that carry their own create time.
            if (name.equals(entity.getTaskName()) && entity.getCreateTime() == task.getCreateTime())
            {

                BackupRecord record = buildBackupRecord(entity, task);

                if (null != record)
                {
                    recordsList.add(record);
                }
            }
        }
        return recordsList;
    }

    /**
     * Keeps a running maximum that starts at zero and replaces it only on a strictly greater start
     * time. For start times 100, 300 and 300, the first record with 300 wins. A record with a
     * start time of zero or less is never chosen, and elements that are not Record instances are
     * skipped.
     */
    private Record getLatestRecord(List<?> recordsList)
    {
        if (CollectionUtils.isEmpty(recordsList))
        {
            LOG.warn("list is empty.");
            return null;
        }

        Record latestRecord = null;

        long latestTime = 0;
        
        for (Object record : recordsList)
        {
            if (!(record instanceof Record))
            {
                continue;
            }

            if (((Record) record).getStartTime() > latestTime)
            {
                latestRecord = (Record) record;

                latestTime = latestRecord.getStartTime();
            }
        }
        return latestRecord;
    }

    /**
     * Uses the same name-and-create-time match as the records. A config whose category cannot be
     * resolved from the stack definitions is dropped, so the result can be shorter than the number
     * of matching rows.
     */
    private List<BackupConfig> getBackupConfigsByTask(List<BackupConfigsEntity> configsEntityList,
            BackupTask task)
    {
        List<BackupConfig> backupConfigList = new ArrayList<BackupConfig>();

        if (CollectionUtils.isEmpty(configsEntityList))
        {
            LOG.error("list is empty.");
            return backupConfigList;
        }

        if (null == task)
        {
            LOG.error("task is empty.");
            return backupConfigList;
        }

        if (StringUtils.isEmpty(task.getTaskName()))
        {
            LOG.error("task name is empty.");
            return backupConfigList;
        }

        for (BackupConfigsEntity entity : configsEntityList)
        {
            if (entity.getTaskName().equals(task.getTaskName()) && entity.getCreateTime() == task.getCreateTime())
            {
                BackupConfig config = buildBackupConfig(entity, task);
                if (null != config)
                {
                    backupConfigList.add(config);
                }
            }
        }
        LOG.info("configList size is {} for task {}.", backupConfigList.size(), task.getTaskName());
        return backupConfigList;
    }

    /**
     * Copies the scalar task fields one to one. The backup type goes through Enum.valueOf on the
     * trimmed column, so a null or unknown type throws out of this loop and ends the whole
     * retrieveAllBackupTask call.
     */
    private List<BackupTask> buildBackupTasks(List<BackupTaskInfoEntity> backupTaskEntites)
    {
        List<BackupTask> backupTaskList = new ArrayList<BackupTask>();

        if (CollectionUtils.isEmpty(backupTaskEntites))
        {
            LOG.error("backupTaskEntites is empty or null");
            return new ArrayList<BackupTask>();
        }

        for (BackupTaskInfoEntity taskEntity : backupTaskEntites)
        {
            BackupTask task = new BackupTask();
            task.setClusterId(taskEntity.getClusterId());
            task.setTaskName(StringUtils.trim(taskEntity.getName()));
            task.setCounter(taskEntity.getCounter());
            task.setCreateTime(taskEntity.getCreateTime());
            task.setFirstBackup(taskEntity.getFirstBackup());
            task.setLocked(taskEntity.isLocked());
            task.setStrategy(taskEntity.getStrategy());

            task.setPeriod(taskEntity.getPeriodTime());

            task.setBackupType(BackupTask.BackupType
                    .valueOf(StringUtils.trim(taskEntity.getTaskType())));

            backupTaskList.add(task);
        }
        return backupTaskList;
    }

    /**
     * Writes the task row only; configs and records go through their own persist methods. A null
     * task or a false handler result becomes BackupRecoveryTaskException.
     */
    public void persistBackupTaskInfo(BackupTask task) throws BackupRecoveryTaskException
    {
        if (null == task)
        {
            LOG.error("task is null");
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:task is null.");
        }
        BackupTaskInfoEntity entity = buildBackupTaskInfoEntity(task);
        if (!backupPersistHandler.persistBackupTaskInfoEntity(entity))
        {
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:persist backup task info failed.");
        }
    }

    /**
     * Mirror of buildBackupTasks. The backup type is stored in its toString form, which
     * buildBackupTasks reads back with valueOf, so the task must carry a non-null type.
     */
    private BackupTaskInfoEntity buildBackupTaskInfoEntity(BackupTask task)
    {
        if (null == task)
        {
            LOG.error("task is null");
            return null;
        }
        BackupTaskInfoEntity entity = new BackupTaskInfoEntity();
        entity.setClusterId(task.getClusterId());
        entity.setCounter(task.getCounter());
        entity.setCreateTime(task.getCreateTime());
        entity.setFirstBackup(task.getFirstBackup());
        entity.setLocked(task.isLocked());
        entity.setName(StringUtils.trim(task.getTaskName()));
        entity.setStrategy(task.getStrategy());
        entity.setTaskType(StringUtils.trim(task.getBackupType().toString()));
        entity.setPeriodTime(task.getPeriod());

        return entity;
    }

    /**
     * The parent is set to the already built task object rather than loaded again, so all records
     * of one task share that instance. The status must trim to a TaskStatus constant, and the two
     * JSON columns fall back to an empty map and an empty list.
     */
    private BackupRecord buildBackupRecord(BackupRecordsEntity entity, BackupTask task)
    {
        if (null == entity)
        {
            LOG.error("entity is null.");
            return null;
        }

        if (null == task)
        {
            LOG.error("task is null.");
            return null;
        }
        BackupRecord record = new BackupRecord();

        // The parent link is what buildBackupRecordsEntity later reads the create time from when
        // this record is saved again.
        record.setParent(task);

        record.setEndTime(entity.getEndTime());
        record.setExecuteType(StringUtils.trim(entity.getExecuteType()));
        record.setIncremental(entity.isIncremental());
        record.setQueueTime(entity.getQueueTime());
        record.setStartTime(entity.getStartTime());
        record.setTaskStatus(
                TaskStatus.valueOf(StringUtils.trim(entity.getTaskStatus())));
        record.setTaskName(StringUtils.trim(entity.getTaskName()));
        record.setProgress(entity.getProgress());
        // trimToEmpty turns a null detail column into an empty string, so RecordDetail is never
        // built from null.
        record.setDetail(new RecordDetail(StringUtils.trimToEmpty(entity.getDetail())));
        record.setConfigFinalStatus(parseCatatoryFinalStatus2Map(entity.getCatagoryStatus()));
        record.setConfigExecuteInfos(parseConfigExecuteInfoStr(entity.getConfigExecuteInfo()));

        return record;
    }

    /**
     * Raises BackupRecoveryTaskException when the record is null, when it has no parent task to
     * supply the key, or when the handler reports failure.
     */
    public void persistBackupRecords(BackupRecord record) throws BackupRecoveryTaskException
    {
        if (null == record)
        {
            LOG.error("task record is null");
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:task record is null.");
        }

        BackupRecordsEntity entity = buildBackupRecordsEntity(record);
        if (null == entity)
        {
            LOG.error("cannot build backupRecords entity.");
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:cannot build backupRecords entity.");
        }

        if (!backupPersistHandler.persistBackupRecordsEntity(entity))
        {
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:Failed to persist backup record to DB.");
        }
    }

    /**
     * The create time comes from the parent task, while the task name comes from the record
     * itself; both must equal the task row's values for getRecordsByTask to find this record
     * again. The status is written with toString, so it must be non-null.
     */
    private BackupRecordsEntity buildBackupRecordsEntity(BackupRecord record)
    {
        if (null == record)
        {
            LOG.error("record is null");
            return null;
        }
        Task task = record.getParent();

        if (null == task)
        {
            LOG.error("cannot get record parent, parent is null.");
            return null;
        }
        BackupRecordsEntity entity = new BackupRecordsEntity();
        entity.setCreateTime(task.getCreateTime());

        entity.setEndTime(record.getEndTime());
        entity.setExecuteType(record.getExecuteType());
        entity.setIncremental(record.isIncremental());
        entity.setQueueTime(record.getQueueTime());
        entity.setStartTime(record.getStartTime());
        entity.setTaskName(record.getTaskName());
        entity.setTaskStatus(record.getTaskStatus().toString());
        entity.setProgress(record.getProgress());
        entity.setDetail(record.getDetailInfo());
        entity.setCatagoryStatus(convertRecordMap2Str(record.getConfigFinalStatus()));
        // Execute infos go through convertExecuteInfo2Str, which rewrites single-slash OBS
        // prefixes before serializing.
        entity.setConfigExecuteInfo(convertExecuteInfo2Str(record.getConfigExecuteInfos()));

        return entity;
    }

    /**
     * A null map is stored as an empty string and an empty map as "{}";
     * parseCatatoryFinalStatus2Map reads both back as an empty map.
     */
    private String convertRecordMap2Str(Map<String, TaskStatus> catatoryFinalStatus)
    {
        if (null == catatoryFinalStatus)
        {
            return "";
        }

        String str = (new Gson()).toJson(catatoryFinalStatus);

        return str;
    }

    /**
     * Blank input, or a JsonSyntaxException, returns the empty ConcurrentHashMap created up front.
     * On success the result is the map Gson builds, so the concurrent map type is kept only on
     * those fallback paths.
     */
    private Map<String, TaskStatus> parseCatatoryFinalStatus2Map(String str)
    {
        Map<String, TaskStatus> res = new ConcurrentHashMap<String, TaskStatus>();

        if (StringUtils.isBlank(str))
        {
            return res;
        }
        try
        {
            // NFKC normalization folds compatibility forms, such as full-width letters and digits,
            // into their standard forms before Gson parses the text.
            str = Normalizer.normalize(str, Normalizer.Form.NFKC);

            res = (new Gson()).fromJson(str, new TypeToken<Map<String, TaskStatus>>()
            {
            }.getType());
        }
        catch (JsonSyntaxException e)
        {
            LOG.error("parseCatatoryFinalStatus2Map failed str is {}, error is.", str, e);
        }
        LOG.debug("parseCatatoryFinalStatus2Map is {}.", res);
        return res;
    }

    /**
     * Returns null when the category named in the row, together with its data source and the
     * task's cluster id, is not defined for the first stack name; the caller then leaves the
     * config out. Class name, data format and data type come from that definition, not from the
     * stored row.
     */
    private BackupConfig buildBackupConfig(BackupConfigsEntity entity, BackupTask task)
    {
        if (null == entity)
        {
            LOG.error("entity is null");
            return null;
        }

        if (null == task)
        {
            LOG.error("task is null");
            return null;
        }

        BackupConfig config = new BackupConfig();

        int clusterId = task.getClusterId();

        config.setCategoryName(StringUtils.trim(entity.getCatagoryName()));
        config.setDataSource(StringUtils.trim(entity.getDataSource()));
        // get(0) needs at least one stack name; with an empty list it throws
        // IndexOutOfBoundsException, and the load fails.
        BackupCategory catagory = stackDef.getSpecBackupCatagory(
                stackDef.getAllStackNames().get(0), config.getCategoryName(),
                config.getDataSource(), clusterId);

        if (null == catagory)
        {
            LOG.error("no matched catagory found.");
            return null;
        }

        config.setParent(task);
        config.setCategoryClassName(catagory.getClassName());
        config.setDataFormat(catagory.getDataFormat());
        config.setDataType(catagory.getDataType());
        config.setTanant(entity.getTanant());
        config.setDataList(parse2ListFromString(entity.getDataList()));
        // An instance group stored as the single-space placeholder trims back to an empty string
        // here.
        config.setInstanceGroup(StringUtils.trim(entity.getInstanceGroup()));
        config.setMaxCopies(entity.getMaxCopies());
        config.setMaxCheckPoint(entity.getMaxCheckpoint());
        config.setLastCheckPoint(StringUtils.trim(entity.getLastCheckpoint()));
        config.setLastSuccessCheckPoint(StringUtils.trim(entity.getLastSuccessCheckpoint()));
        // The trimmed status must name a StepStatus constant; otherwise valueOf throws, and the
        // exception travels up through retrieveAllBackupTask.
        config.setCurrentStatus(
                StepStatus.valueOf(StringUtils.trim(entity.getCurrentStatus())));
        config.setRegexpStr(StringUtils.trim(entity.getRegexpStr()));
        config.setServiceTaskId(StringUtils.trim(entity.getServiceTaskId()));
        config.setPathConfig(parse2BackupPath(entity.getBackupPath()));
        config.setServiceName(StringUtils.trim(entity.getServiceName()));
        config.setRoleName(StringUtils.trim(entity.getRoleName()));

        return config;
    }

    /**
     * A blank column, or malformed JSON, yields a fresh default BackupPath, so the config does not
     * receive null in either case.
     */
    private BackupPath parse2BackupPath(String path)
    {
        if (StringUtils.isBlank(path))
        {
            LOG.error("path is empty.");
            return new BackupPath();
        }
        BackupPath backupPath = new BackupPath();

        try
        {
            path = Normalizer.normalize(path, Normalizer.Form.NFKC);

            backupPath = (new Gson()).fromJson(path, BackupPath.class);
        }
        catch (JsonSyntaxException e)
        {
            LOG.error("parse2BackupPath, path is {}, error is {}.", path, e);
        }

        LOG.debug("backupPath is {}.", backupPath);

        return backupPath;
    }

    /**
     * Reads the JSON array written by convertList2String. Blank or malformed input gives an empty
     * list, so an empty list stored as an empty string comes back as an empty list.
     */
    private List<String> parse2ListFromString(String data)
    {
        if (StringUtils.isBlank(data))
        {
            LOG.warn("data is blank.");

            return new ArrayList<String>();
        }
        List<String> dataList = new ArrayList<String>();

        try
        {
            data = Normalizer.normalize(data, Normalizer.Form.NFKC);

            dataList = (new Gson()).fromJson(data, new TypeToken<List<String>>()
            {
            }.getType());
        }
        catch (JsonSyntaxException e)
        {
            LOG.error("parse2ListFromString failed, data is {}, err is {}", data, e);
        }

        LOG.debug("dataList is {}.", dataList);

        return dataList;
    }

    /**
     * A null path is stored as an empty string, which parse2BackupPath turns into a default
     * BackupPath on the next load.
     */
    private String convertBackupPath2Str(BackupPath path)
    {
        if (null == path)
        {
            LOG.error("path is null.");
            return "";
        }
        String pathStr = (new Gson()).toJson(path);

        return pathStr;
    }

    /**
     * Each config is written in its own handler call. If one fails, the exception ends the loop:
     * configs already written stay stored, and later ones are not attempted.
     */
    public void persistBackupConfigs(BackupTask task) throws BackupRecoveryTaskException
    {
        if (null == task)
        {
            LOG.error("input task is null.");
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:input task is null.");
        }
        for (BackupConfig config : task.getBackupConfigs())
        {
            persistBackupConfigs(config);
        }
    }

    /**
     * Config rows are keyed by the parent task's name and create time, so the config needs its
     * parent set, or building the entity fails and an exception is raised.
     */
    public void persistBackupConfigs(BackupConfig config) throws BackupRecoveryTaskException
    {
        if (null == config)
        {
            LOG.error("input config is null.");
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:input config is null.");
        }

        BackupConfigsEntity configEntity = buildBackupConfigEntity(config);

        if (null == configEntity)
        {
            LOG.error("failed to build backupConfigEntity.");
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:failed to build backupConfigEntity.");
        }

        if (!backupPersistHandler.persistBackupConfigsEntity(configEntity))
        {
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:Failed to persist backup configs to DB.");
        }
    }

    /**
     * Reverse of buildBackupConfig, except that class name, data format and data type are not
     * stored, because loading takes them from the stack definitions. Current status is written
     * with toString, so it must be non-null.
     */
    private BackupConfigsEntity buildBackupConfigEntity(BackupConfig config)
    {
        if (null == config)
        {
            LOG.error("input config is null.");
            return null;
        }

        BackupTask task = config.getParent();
        if (null == task)
        {
            LOG.error("task is null.");
            return null;
        }

        BackupConfigsEntity entity = new BackupConfigsEntity();
        entity.setCatagoryName(StringUtils.trim(config.getCategoryName()));
        entity.setTaskName(task.getTaskName());
        entity.setCreateTime(task.getCreateTime());
        entity.setCurrentStatus(config.getCurrentStatus().toString());
        entity.setDataList(convertList2String(config.getDataList()));
        entity.setDataSource(StringUtils.trim(config.getDataSource()));
        // A null or empty instance group is stored as the single-space placeholder;
        // buildBackupConfig trims it back to an empty string.
        if (StringUtils.isEmpty(config.getInstanceGroup()))
        {
            entity.setInstanceGroup(PLACE_HOLDER);
        } else
        {
            entity.setInstanceGroup(config.getInstanceGroup());
        }
        entity.setLastCheckpoint(StringUtils.trim(config.getLastCheckPoint()));
        entity.setLastSuccessCheckpoint(
                StringUtils.trim(config.getLastSuccessCheckPoint()));
        entity.setMaxCheckpoint(config.getMaxCheckPoint());
        entity.setMaxCopies(config.getMaxCopies());
        entity.setBackupPath(convertBackupPath2Str(config.getPathConfig()));
        entity.setServiceTaskId(config.getServiceTaskId());
        entity.setRegexpStr(StringUtils.trim(config.getRegexpStr()));
        entity.setRoleName(StringUtils.trim(config.getRoleName()));
        entity.setServiceName(StringUtils.trim(config.getServiceName()));
        entity.setTanant(StringUtils.trim(config.getTanant()));

        return entity;
    }

    /**
     * Null and empty lists both become an empty string rather than "[]"; parse2ListFromString maps
     * that back to an empty list.
     */
    private String convertList2String(List<String> dataList)
    {
        if (CollectionUtils.isEmpty(dataList))
        {
            LOG.debug("dataList is empty.");
            return "";
        }
        String str = (new Gson()).toJson(dataList);

        return str;
    }

    /**
     * The entity is built exactly as for persisting, so the handler receives the same task name,
     * create time and other columns that were written.
     */
    public void deleteBackupRecordFromDB(BackupRecord record) throws BackupRecoveryTaskException
    {
        if (null == record)
        {
            LOG.error("record is null.");

            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:record is null.");
        }
        BackupRecordsEntity entity = buildBackupRecordsEntity(record);
        if (!backupPersistHandler.deleteBackupRecord(entity))
        {
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:failed to delete backup record.");
        }
    }

    /**
     * Uses the config builder that persisting uses, so the task name, create time, category and
     * data source match the stored row.
     */
    public void deleteBackupConfigFromDB(BackupConfig config) throws BackupRecoveryTaskException
    {
        if (null == config)
        {
            LOG.error("config is null.");
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:config is null.");
        }
        BackupConfigsEntity entity = buildBackupConfigEntity(config);

        if (!backupPersistHandler.deleteBackupConfig(entity))
        {
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:failed to delete recovery config.");
        }
    }

    /**
     * The task entity carries the same trimmed name and create time as when it was persisted.
     */
    public void deleteBackupTaskFromDB(BackupTask task) throws BackupRecoveryTaskException
    {
        if (null == task)
        {
            LOG.error("task is null.");

            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:task is null.");
        }
        BackupTaskInfoEntity entity = buildBackupTaskInfoEntity(task);
        if (!backupPersistHandler.deleteBackupTask(entity))
        {
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:failed to delete backup task.");
        }
    }

    /**
     * The recovery task entity holds only cluster id, create time and trimmed name, which is all
     * the handler gets to identify the row.
     */
    public void deleteRecoveryTaskFromDB(RecoveryTask task) throws BackupRecoveryTaskException
    {
        if (null == task)
        {
            LOG.error("");
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:task is null.");
        }
        RecoveryTaskInfoEntity entity = buildRecoveryTaskInfoEntity(task);
        if (!recoveryPersistHandler.deleteRecoveryTask(entity))
        {
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:failed to delete recovery task.");
        }
    }

    /**
     * Built by the same method that persistRecoveryConfigs uses, so the key columns match what was
     * written.
     */
    public void deleteRecoveryConfigFromDB(RecoveryConfig config)
            throws BackupRecoveryTaskException
    {
        if (null == config)
        {
            LOG.error("config is null.");
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:config is null.");
        }
        RecoveryConfigsEntity entity = buildRecoveryConfigsEntity(config);

        if (!recoveryPersistHandler.deleteRecoveryConfig(entity))
        {
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:failed to delete recovery config.");
        }
    }

    /**
     * Built by the same method that persistRecoveryRecords uses, with the name and create time
     * taken from the parent task.
     */
    public void deleteRecoveryRecordFromDB(RecoveryRecord record)
            throws BackupRecoveryTaskException
    {
        if (null == record)
        {
            LOG.error("record is null.");
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:record is null.");
        }
        RecoveryRecordsEntity entity = buildRecoveryRecordsEntity(record);
        if (!recoveryPersistHandler.deleteRecoveryRecord(entity))
        {
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:failed to delete recovery record.");
        }
    }

    /**
     * Unlike the backup load, a null or empty recovery config list ends the load with an empty
     * task list, so no recovery task is returned without a config row, even when task rows exist.
     */
    public List<RecoveryTask> retrieveAllRecoveryTask(List<RecoveryRecord> historyList)
    {
        List<RecoveryTaskInfoEntity> taskInfoEntities = recoveryPersistHandler
                .getAllRecoveryTaskInfoEntities();

        if (CollectionUtils.isEmpty(taskInfoEntities))
        {
            LOG.warn("recoveryTaskEntites is empty or null");
            return new ArrayList<RecoveryTask>();
        }

        List<RecoveryConfigsEntity> configsEntityList = recoveryPersistHandler
                .getAllRecoveryConfigsEntities();

        if (CollectionUtils.isEmpty(configsEntityList))
        {
            LOG.error("recovery configsEntityList is empty or null");
            return new ArrayList<RecoveryTask>();
        }

        // The record list is passed on as returned; historyList must be non-null, since
        // assembleRecoveryTask reads its size for each built task.
        List<RecoveryRecordsEntity> recordsEntityList = recoveryPersistHandler
                .getAllRecoveryRecordsEntities();

        return assembleRecoveryTask(taskInfoEntities, configsEntityList, recordsEntityList,
                historyList);
    }

    /**
     * Each task is added to the result before its configs and records are attached, and a null
     * from buildRecoveryTask is skipped. Matching, history accumulation and the choice of current
     * record follow the backup assembly. A task with no record above a zero start time gets a
     * blank RecoveryRecord.
     */
    private List<RecoveryTask> assembleRecoveryTask(List<RecoveryTaskInfoEntity> taskEntityList,
            List<RecoveryConfigsEntity> configsEntityList,
            List<RecoveryRecordsEntity> recordsEntityList, List<RecoveryRecord> historyRecords)
    {
        List<RecoveryTask> recoveryTaskList = new ArrayList<RecoveryTask>();
        
        for (RecoveryTaskInfoEntity taskInfoEntity : taskEntityList)
        {
            RecoveryTask task = buildRecoveryTask(taskInfoEntity);
            
            if (null == task)
            {
                continue;
            }
            
            recoveryTaskList.add(task);

            List<RecoveryConfig> configList = getRecoveryConfigsByTask(configsEntityList, task);

            List<RecoveryRecord> records = getRecoveryRecordsByTask(task, recordsEntityList);

            if (!CollectionUtils.isEmpty(records))
            {
                historyRecords.addAll(records);
            }            
            LOG.info("history records size for task {} is {}.", task.getTaskName(), historyRecords.size());           

            RecoveryRecord currentRecord = (RecoveryRecord) getLatestRecord(records);

            if (null == currentRecord)
            {
                currentRecord = new RecoveryRecord();
            }

            task.setCurrentRecord(currentRecord);

            task.setRecoveryConfigs(configList);
        }

        return recoveryTaskList;
    }

    /**
     * Selects record entities whose task name equals the task's trimmed name and whose create time
     * equals the task's; a null task or an empty name returns an empty list.
     */
    private List<RecoveryRecord> getRecoveryRecordsByTask(RecoveryTask task,
            List<RecoveryRecordsEntity> recordsEntityList)
    {
        List<RecoveryRecord> recordsList = new ArrayList<RecoveryRecord>();

        if (null == task)
        {
            LOG.error("task is null.");
            return recordsList;
        }
        String name = task.getTaskName();

        if (StringUtils.isEmpty(name))
        {
            LOG.error("task name is empty.");
            return recordsList;
        }

        for (RecoveryRecordsEntity entity : recordsEntityList)
        {
            if (name.equals(entity.getTaskName()) && entity.getCreateTime() == task.getCreateTime())
            {

                RecoveryRecord record = buildRecoveryRecord(entity, task);

                if (null != record)
                {
                    recordsList.add(record);
                }
            }
        }
        return recordsList;
    }

    /**
     * Same matching as on the backup side, but building a recovery config needs no stack lookup,
     * so every matching row that builds becomes a config.
     */
    private List<RecoveryConfig> getRecoveryConfigsByTask(
            List<RecoveryConfigsEntity> configsEntityList, RecoveryTask task)
    {
        List<RecoveryConfig> configList = new ArrayList<RecoveryConfig>();

        if (CollectionUtils.isEmpty(configsEntityList))
        {
            LOG.error("list is empty.");
            return configList;
        }

        if (null == task)
        {
            LOG.error("task is empty.");
            return configList;
        }

        if (StringUtils.isEmpty(task.getTaskName()))
        {
            LOG.error("task name is empty.");
            return configList;
        }

        for (RecoveryConfigsEntity entity : configsEntityList)
        {
            if (entity.getTaskName().equals(task.getTaskName()) && entity.getCreateTime() == task.getCreateTime())
            {
                RecoveryConfig config = buildRecoveryConfig(entity, task);
                if (null != config)
                {
                    configList.add(config);
                }
            }
        }
        LOG.info("configList size is {} for task {}.", configList.size(), task.getTaskName());
        return configList;
    }

    public void persistRecoveryTaskInfo(RecoveryTask task) throws BackupRecoveryTaskException
    {
        if (null == task)
        {
            LOG.error("task is null");
            throw new BackupRecoveryTaskException("Execute task failed. Cause:task is null.");
        }
        RecoveryTaskInfoEntity entity = buildRecoveryTaskInfoEntity(task);
        if (!recoveryPersistHandler.persistRecoveryTaskInfoEntity(entity))
        {
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:persist recovery task info failed.");
        }
    }

    /**
     * Only cluster id, create time and trimmed name are persisted for a recovery task, and
     * buildRecoveryTask restores exactly these three fields.
     */
    private RecoveryTaskInfoEntity buildRecoveryTaskInfoEntity(RecoveryTask task)
    {
        if (null == task)
        {
            LOG.error("input task is null.");
            return null;
        }

        RecoveryTaskInfoEntity entity = new RecoveryTaskInfoEntity();

        entity.setClusterId(task.getClusterId());
        entity.setCreateTime(task.getCreateTime());
        entity.setTaskName(StringUtils.trim(task.getTaskName()));

        return entity;
    }

    /**
     * Returns null only for a null entity, which assembleRecoveryTask skips.
     */
    private RecoveryTask buildRecoveryTask(RecoveryTaskInfoEntity entity)
    {
        if (null == entity)
        {
            LOG.error("input entity is null.");
            return null;
        }
        RecoveryTask task = new RecoveryTask();

        task.setClusterId(entity.getClusterId());
        task.setCreateTime(entity.getCreateTime());
        task.setTaskName(StringUtils.trim(entity.getTaskName()));

        return task;
    }

    /**
     * Raises BackupRecoveryTaskException for a null record, a record without a parent task, or a
     * handler failure.
     */
    public void persistRecoveryRecords(RecoveryRecord record) throws BackupRecoveryTaskException
    {
        if (null == record)
        {
            LOG.error("task is null");
            throw new BackupRecoveryTaskException("Execute task failed. Cause:task is null.");
        }
        RecoveryRecordsEntity entity = buildRecoveryRecordsEntity(record);

        if (null == entity)
        {
            LOG.error("cannot build RecoveryRecordsEntity entity.");
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:cannot build RecoveryRecordsEntity entity.");
        }
        if (!recoveryPersistHandler.persistRecoveryRecordsEntity(entity))
        {
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:failed to persist recovery record.");
        }
    }

    /**
     * Both key fields, task name and create time, come from the parent task here. Execute info is
     * not stored for recovery records, and buildRecoveryRecord does not restore it.
     */
    private RecoveryRecordsEntity buildRecoveryRecordsEntity(RecoveryRecord record)
    {
        if (null == record)
        {
            LOG.error("input task is null.");
            return null;
        }
        Task task = record.getParent();
        if (null == task)
        {
            LOG.error("record parent task is null.");
            return null;
        }
        RecoveryRecordsEntity entity = new RecoveryRecordsEntity();
        entity.setCreateTime(task.getCreateTime());
        entity.setTaskName(StringUtils.trim(task.getTaskName()));
        entity.setDetail(StringUtils.trim(record.getDetailInfo()));
        entity.setEndTime(record.getEndTime());
        entity.setProgress(record.getProgress());
        entity.setQueueTime(record.getQueueTime());
        entity.setStartTime(record.getStartTime());
        entity.setTaskStatus(StringUtils.trim(record.getTaskStatus().toString()));
        entity.setCatagoryStatus(convertRecordMap2Str(record.getConfigFinalStatus()));

        return entity;
    }

    /**
     * Restores the columns written by buildRecoveryRecordsEntity. The status must trim to a
     * TaskStatus constant, and a null detail becomes an empty string.
     */
    private RecoveryRecord buildRecoveryRecord(RecoveryRecordsEntity entity, RecoveryTask task)
    {
        if (null == entity)
        {
            LOG.error("input entity is null.");
            return null;
        }
        if (null == task)
        {
            LOG.error("task is null.");
            return null;
        }
        RecoveryRecord record = new RecoveryRecord();

        // The shared parent lets a reloaded record be saved again, since
        // buildRecoveryRecordsEntity takes both key fields from it.
        record.setParent(task);
        record.setTaskName(StringUtils.trim(StringUtils.trim(entity.getTaskName())));
        record.setDetail(new RecordDetail(StringUtils.trimToEmpty(entity.getDetail())));
        record.setEndTime(entity.getEndTime());
        record.setProgress(entity.getProgress());
        record.setQueueTime(entity.getQueueTime());
        record.setStartTime(entity.getStartTime());
        record.setTaskStatus(TaskStatus.valueOf(StringUtils.trim(entity.getTaskStatus())));
        record.setConfigFinalStatus(parseCatatoryFinalStatus2Map(entity.getCatagoryStatus()));
        return record;
    }

    /**
     * Configs are written one by one; the first failure stops the loop and leaves the earlier
     * configs stored.
     */
    public void persistRecoveryConfigs(RecoveryTask task) throws BackupRecoveryTaskException
    {
        if (null == task)
        {
            LOG.error("input task is null.");
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:input task is null.");
        }
        for (RecoveryConfig config : task.getRecoveryConfigs())
        {
            persistRecoveryConfigs(config);
        }
    }

    /**
     * The config's parent task supplies the key; a null config, a missing parent or a handler
     * failure raises BackupRecoveryTaskException.
     */
    public void persistRecoveryConfigs(RecoveryConfig config) throws BackupRecoveryTaskException
    {
        if (null == config)
        {
            LOG.error("input config is null.");
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:input task is null.");
        }

        RecoveryConfigsEntity configEntity = buildRecoveryConfigsEntity(config);

        if (null == configEntity)
        {
            LOG.error("failed to build RecoveryConfigsEntity.");
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:failed to build RecoveryConfigsEntity.");
        }

        if (!recoveryPersistHandler.persistRecoveryConfigsEntity(configEntity))
        {
            throw new BackupRecoveryTaskException(
                    "Execute task failed. Cause:failed to persist recovery config.");
        }
    }

    /**
     * Recovery type and current status are stored with toString and read back with valueOf, so
     * both must be non-null. The data pairs are stored as a JSON array, or as an empty string when
     * there are none.
     */
    private RecoveryConfigsEntity buildRecoveryConfigsEntity(RecoveryConfig config)
    {
        if (null == config)
        {
            LOG.error("input task is null.");
            return null;
        }
        Task task = config.getParent();
        if (null == task)
        {
            LOG.error("record parent task is null.");
            return null;
        }
        RecoveryConfigsEntity entity = new RecoveryConfigsEntity();
        entity.setCreateTime(task.getCreateTime());
        entity.setTaskName(StringUtils.trim(task.getTaskName()));
        entity.setTanant(StringUtils.trim(config.getTanant()));
        entity.setServiceTaskId(StringUtils.trim(config.getServiceTaskId()));
        entity.setServiceName(StringUtils.trim(config.getServiceName()));
        entity.setRoleName(StringUtils.trim(config.getRoleName()));
        entity.setRemoteSnapshot(StringUtils.trim(config.getRemoteSnapshot()));
        entity.setLocalSnapshot(StringUtils.trim(config.getLocalSnapshot()));
        // Same placeholder rule as backup configs; buildRecoveryConfig trims the single space back
        // to an empty string.
        if (StringUtils.isEmpty(config.getInstanceGroup()))
        {
            entity.setInstanceGroup(PLACE_HOLDER);
        } else
        {
            entity.setInstanceGroup(config.getInstanceGroup());
        }
        entity.setForceRecovery(config.isForceRecovery());
        entity.setRecoveryType(config.getRecoveryType().toString());
        entity.setDataSource(StringUtils.trim(config.getDataSource()));
        entity.setDataList(convertRecoveryDataPairList2Str(config.getDataList()));
        entity.setCurrentStatus(StringUtils.trim(config.getCurrentStatus().toString()));
        entity.setCatagoryName(StringUtils.trim(config.getCategoryName()));
        entity.setBackupPath(convertBackupPath2Str(config.getPathConfig()));

        return entity;
    }

    /**
     * Most string columns are copied as stored, without trimming. The recovery type is trimmed
     * before valueOf, while the current status goes to valueOf as is and must match a StepStatus
     * constant exactly.
     */
    private RecoveryConfig buildRecoveryConfig(RecoveryConfigsEntity entity, RecoveryTask task)
    {
        if (null == entity)
        {
            LOG.error("input entity is null.");
            return null;
        }
        if (null == task)
        {
            LOG.error("task is null.");
            return null;
        }
        RecoveryConfig config = new RecoveryConfig();

        config.setParent(task);
        config.setCategoryName(entity.getCatagoryName());
        config.setCurrentStatus(StepStatus.valueOf(entity.getCurrentStatus()));
        config.setDataSource(entity.getDataSource());
        config.setForceRecovery(entity.isForceRecovery());
        config.setRecoveryType(RecoveryType.valueOf(StringUtils.trim(entity.getRecoveryType())));
        config.setInstanceGroup(StringUtils.trim(entity.getInstanceGroup()));
        config.setLocalSnapshot(entity.getLocalSnapshot());
        config.setPathConfig(parse2BackupPath(entity.getBackupPath()));
        config.setRemoteSnapshot(entity.getRemoteSnapshot());
        config.setRoleName(entity.getRoleName());
        config.setServiceName(entity.getServiceName());
        config.setServiceTaskId(entity.getServiceTaskId());
        config.setTanant(entity.getTanant());
        config.setDataList(parseStr2RecoveryDataPairList(entity.getDataList()));

        return config;
    }

    /**
     * Reads the array written by convertRecoveryDataPairList2Str after NFKC normalization; blank
     * or malformed input yields an empty list.
     */
    private List<RecoveryDataPair> parseStr2RecoveryDataPairList(String msg)
    {
        if (StringUtils.isBlank(msg))
        {
            LOG.warn("input msg is empty.");
            return new ArrayList<RecoveryDataPair>();
        }
        List<RecoveryDataPair> dataList = new ArrayList<RecoveryDataPair>();

        try
        {
            msg = Normalizer.normalize(msg, Normalizer.Form.NFKC);

            dataList = (new Gson()).fromJson(msg, new TypeToken<List<RecoveryDataPair>>()
            {
            }.getType());
        }
        catch (JsonSyntaxException e)
        {
            LOG.error("parseStr2RecoveryDataPairList, msg is {}, error is {}.", msg, e);
        }

        LOG.debug("parseStr2RecoveryDataPairList result is {}.", dataList);

        return dataList;
    }

    /**
     * Null and empty lists are both stored as an empty string, which reads back as an empty list.
     */
    private String convertRecoveryDataPairList2Str(List<RecoveryDataPair> dataPairList)
    {
        if (CollectionUtils.isEmpty(dataPairList))
        {
            LOG.warn("dataPairList is empty.");
            return "";
        }
        String str = (new Gson()).toJson(dataPairList);

        return str;
    }

    /**
     * A null list is stored as an empty string, while an empty list is stored as "[]"; both read
     * back as an empty list.
     */
    private String convertExecuteInfo2Str(List<ConfigExecuteInfo> executeInfoList)
    {
        if (null == executeInfoList)
        {
            return "";
        }

        // convertOBSPath runs first, so the stored JSON carries the double-slash OBS prefix.
        String str = (new Gson()).toJson(convertOBSPath(executeInfoList));

        LOG.debug("convertExecuteInfo2Str is {}.", str);
        return str;
    }

    /**
     * Convert OBS path from "obs:/" to "obs://".
     */
    private List<ConfigExecuteInfo> convertOBSPath(List<ConfigExecuteInfo> executeInfoList)
    {
        for (ConfigExecuteInfo info : executeInfoList)
        {
            BackupPath backupPath = info.getBackupPath();

            if (null == backupPath || null == backupPath.getPath() || null == backupPath
                    .getPathType())
            {
                continue;
            }
            if (BackupPathType.OBS.getValue().equals(backupPath.getPathType()))
            {
                if (backupPath.getPath().startsWith(OBS_PREFIX_OLD)
                        && !backupPath.getPath().startsWith(OBS_PREFIX_NEW))
                {
                    String path = backupPath.getPath().replace(OBS_PREFIX_OLD, OBS_PREFIX_NEW);
                    backupPath.setPath(path);
                }
            }
        }

        return executeInfoList;
    }

    /**
     * Blank input, or a JsonSyntaxException, returns the empty list created up front; otherwise
     * the list comes from Gson.
     */
    private List<ConfigExecuteInfo> parseConfigExecuteInfoStr(String str)
    {
        List<ConfigExecuteInfo> res = new ArrayList<ConfigExecuteInfo>();

        if (StringUtils.isBlank(str))
        {
            return res;
        }
        try
        {
            str = Normalizer.normalize(str, Normalizer.Form.NFKC);

            res = (new Gson()).fromJson(str, new TypeToken<List<ConfigExecuteInfo>>()
            {
            }.getType());
        }
        catch (JsonSyntaxException e)
        {
            LOG.error("parseConfigExecuteInfoStr failed str is {}, error is.", str, e);
        }
        LOG.debug("parseConfigExecuteInfoStr is {}.", res);
        return res;
    }

    /**
     * Adds the increment to the record, then writes the progress file under the "BACKUP" label;
     * the record row is not written here. Returns false only for a null record, and failures from
     * writeProgressFile propagate.
     */
    public boolean appendTaskProgress(BackupRecord record, float progress) throws Exception
    {
        if (null == record)
        {
            LOG.error("task record is null");
            return false;
        }

        record.appendProgress(progress);

        BackupRecoveryUtils.writeProgressFile(record, "BACKUP");

        return true;
    }

    /**
     * Same as the backup variant, but after the progress file is written the record is also
     * persisted. A missing parent task or a handler failure therefore raises
     * BackupRecoveryTaskException after the file was already updated.
     */
    public boolean appendTaskProgress(RecoveryRecord record, float progress) throws Exception
    {
        if (null == record)
        {
            LOG.error("task record is null");
            return false;
        }

        record.appendProgress(progress);

        BackupRecoveryUtils.writeProgressFile(record, "RECOVERY");

        persistRecoveryRecords(record);

        return true;
    }
}
