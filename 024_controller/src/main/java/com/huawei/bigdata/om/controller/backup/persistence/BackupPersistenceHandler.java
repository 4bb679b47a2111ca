/*
 * Spring service that reads and writes backup task info, backup records and backup configs through
 * three injected persistence contexts and a shared query handler. Every public method is
 * synchronized on the instance, so calls through this bean run one at a time. Each write or delete
 * wraps the single entity in a one-element list and passes it to the matching context's
 * addOrUpdate or delete. A null input, or any Throwable from the context, is logged and turned
 * into a false return, so callers get a boolean instead of an exception. Reads pass straight
 * through to the query handler.
 */
package com.huawei.bigdata.om.controller.backup.persistence;

import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.entities.BackupConfigsEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BackupRecordsEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BackupTaskInfoEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

/**
 * DependsOn makes Spring create the three named handler beans before this one.
 */
@Service
@DependsOn({ "backupConfigsHandler", "backupRecordsHandler", "backupTaskInfoHandler" })
public class BackupPersistenceHandler {
    private static final Logger LOG = LoggerFactory.getLogger(BackupPersistenceHandler.class);
    // Context for task info writes and deletes; it is set only when Spring injects it, so the
    // field is null on an instance built with new.
    @Autowired
    DataPersistTransactionContext<BackupTaskInfoEntity> backupTaskInfoPersist;
    // Context for backup record writes and deletes.
    @Autowired
    DataPersistTransactionContext<BackupRecordsEntity> backupRecordsPersist;
    // Context for backup config writes and deletes.
    @Autowired
    DataPersistTransactionContext<BackupConfigsEntity> backupConfigsPersist;
    // Single read path for all three entity kinds.
    @Autowired
    PersistenceQueryHandler persistenceQueryHandler;

    /**
     * get all backup task info
     * 
     * @return all task info
     */
    public synchronized List<BackupTaskInfoEntity> getAllBackupTaskInfoEntities() {
        // Returns the query handler's list as is; the lock only orders this call against other
        // calls on this bean.
        return persistenceQueryHandler.getAllBackupTaskInfoEntity();
    }

    /**
     * persistence backup task info
     * 
     * @param taskInfoEntity
     *            backup task info
     * @return result of persistence
     */
    public synchronized boolean persistBackupTaskInfoEntity(BackupTaskInfoEntity taskInfoEntity) {
        // A null entity returns false before any database access.
        if (null == taskInfoEntity) {
            LOG.error("taskInfoEntity is null");
            return false;
        }
        // The context API takes lists, so a one-element list writes just this entity.
        List<BaseEntity<BackupTaskInfoEntity>> entities = new ArrayList<>();
        entities.add(taskInfoEntity);
        // The initial true is always replaced, either by addOrUpdate's result or by false in the
        // catch.
        boolean ret = true;
        try {
            ret = backupTaskInfoPersist.addOrUpdate(entities);
        } catch (Throwable t) {
            // Catching Throwable covers Errors as well, so they also end as a false return.
            ret = false;
            LOG.error("failed to wirte taskinfo to DB.", t);
        }
        return ret;
    }

    /**
     * get all task records
     * 
     * @return all task records
     */
    public synchronized List<BackupRecordsEntity> getAllBackupRecordsEntity() {
        // Passes straight through to the query handler.
        return persistenceQueryHandler.getAllBackupRecordsEntity();
    }

    /**
     * persistence backup task record
     * 
     * @param recordEntity
     *            backup task record
     * @return result of persistence
     */
    public synchronized boolean persistBackupRecordsEntity(BackupRecordsEntity recordEntity) {
        // Same null guard as for task info: false, with nothing written.
        if (null == recordEntity) {
            LOG.error("task recordEntity is null");
            return false;
        }
        List<BaseEntity<BackupRecordsEntity>> entities = new ArrayList<>();
        entities.add(recordEntity);
        boolean ret = true;
        try {
            // The result is whatever the records context reports for the one-element list.
            ret = backupRecordsPersist.addOrUpdate(entities);
        } catch (Throwable t) {
            ret = false;
            LOG.error("failed to wirte task record to DB.", t);
        }
        return ret;
    }

    /**
     * get all configs info for backup task
     * 
     * @return all configs info
     */
    public synchronized List<BackupConfigsEntity> getAllBackupConfigsEntities() {
        // Passes straight through to the query handler.
        return persistenceQueryHandler.getAllBackupConfigsEntity();
    }

    /**
     * persistence configs info
     * 
     * @param configEntity
     *            backup configs info
     * @return result of persistence
     */
    public synchronized boolean persistBackupConfigsEntity(BackupConfigsEntity configEntity) {
        // A null config returns false before the context is touched.
        if (null == configEntity) {
            LOG.error("input configEntity is null.");
            return false;
        }
        List<BaseEntity<BackupConfigsEntity>> entityList = new ArrayList<>();
        entityList.add(configEntity);
        boolean ret = true;
        try {
            // addOrUpdate inserts or updates the config row through the configs context.
            ret = backupConfigsPersist.addOrUpdate(entityList);
        } catch (Throwable t) {
            ret = false;
            LOG.error("failed to wirte config to DB.", t);
        }
        return ret;
    }

    /**
     * delete backup record entity
     * 
     * @param entity
     *            backup record entity
     * @return result of deletion
     */
    public synchronized boolean deleteBackupRecord(BackupRecordsEntity entity) {
        // A null record is rejected with false and no delete is attempted.
        if (null == entity) {
            LOG.error("backup record entity is null.");
            return false;
        }
        List<BaseEntity<BackupRecordsEntity>> entityList = new ArrayList<>();
        entityList.add(entity);
        boolean ret = true;
        try {
            // Deletes through the same records context used by persistBackupRecordsEntity.
            ret = backupRecordsPersist.delete(entityList);
        } catch (Throwable t) {
            ret = false;
            LOG.error("failed to delete record from DB.", t);
        }
        return ret;
    }

    /**
     * delete backup config entity
     * 
     * @param entity
     *            backup config entity
     * @return result of deletion
     */
    public synchronized boolean deleteBackupConfig(BackupConfigsEntity entity) {
        // A null config returns false without a delete.
        if (null == entity) {
            LOG.error("backup config entity is null.");
            return false;
        }
        List<BaseEntity<BackupConfigsEntity>> entityList = new ArrayList<>();
        entityList.add(entity);
        boolean ret = true;
        try {
            // Deletes through the configs context; a thrown failure is reported as false below.
            ret = backupConfigsPersist.delete(entityList);
        } catch (Throwable t) {
            ret = false;
            LOG.error("failed to delete config from DB.", t);
        }
        return ret;
    }

    /**
     * delete backup task info entity
     * 
     * @param entity
     *            backup task info entity
     * @return result of deletion
     */
    public synchronized boolean deleteBackupTask(BackupTaskInfoEntity entity) {
        // A null task entity returns false.
        if (null == entity) {
            LOG.error("backup taskinfo entity is null.");
            return false;
        }
        List<BaseEntity<BackupTaskInfoEntity>> entityList = new ArrayList<>();
        entityList.add(entity);
        boolean ret = true;
        try {
            // Deletes through the task info context used by persistBackupTaskInfoEntity; records
            // and configs are not touched here.
            ret = backupTaskInfoPersist.delete(entityList);
        } catch (Throwable t) {
            ret = false;
            LOG.error("failed to delete task from DB.", t);
        }
        return ret;
    }
}
