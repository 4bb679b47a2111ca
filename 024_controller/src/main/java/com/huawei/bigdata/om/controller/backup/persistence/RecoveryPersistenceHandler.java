/*
 * Spring service for recovery data that mirrors the backup handler: three persistence contexts
 * cover recovery task info, records and configs, and a shared query handler serves all reads.
 * Every public method is synchronized on the instance, so reads, writes and deletes through this
 * bean never overlap. Each write or delete checks for null, wraps the entity in a one-element
 * list, and calls addOrUpdate or delete on the matching context. A null input or a thrown
 * Throwable becomes false after logging; otherwise the context's own boolean is returned.
 */
package com.huawei.bigdata.om.controller.backup.persistence;

import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.RecoveryConfigsEntity;
import com.huawei.bigdata.om.controller.persistence.entities.RecoveryRecordsEntity;
import com.huawei.bigdata.om.controller.persistence.entities.RecoveryTaskInfoEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

/**
 * DependsOn makes Spring create the three named recovery handler beans before this service.
 */
@Service
@DependsOn({ "recoveryConfigsHandler", "recoveryRecordsHandler", "recoveryTaskInfoHandler" })
public class RecoveryPersistenceHandler {
    private static final Logger LOG = LoggerFactory.getLogger(RecoveryPersistenceHandler.class);
    // Context for recovery task info writes and deletes; it is injected by Spring, so the field is
    // null on an instance built with new.
    @Autowired
    DataPersistTransactionContext<RecoveryTaskInfoEntity> recoveryTaskInfoPersist;
    // Context for recovery record writes and deletes.
    @Autowired
    DataPersistTransactionContext<RecoveryRecordsEntity> recoveryRecordsPersist;
    // Context for recovery config writes and deletes.
    @Autowired
    DataPersistTransactionContext<RecoveryConfigsEntity> recoveryConfigsPersist;
    // Source of all three getAll reads below.
    @Autowired
    PersistenceQueryHandler persistenceQueryHandler;

    /**
     * get all recovery task info
     * 
     * @return all task info
     */
    public synchronized List<RecoveryTaskInfoEntity> getAllRecoveryTaskInfoEntities() {
        // Returns the query handler's list unchanged; synchronization only orders this call
        // against other calls on this bean.
        return persistenceQueryHandler.getAllRecoveryTaskInfoEntity();
    }

    /**
     * get all recovery records
     * 
     * @return all recovery records
     */
    public synchronized List<RecoveryRecordsEntity> getAllRecoveryRecordsEntities() {
        // Passes straight through to the query handler.
        return persistenceQueryHandler.getAllRecoveryRecordsEntity();
    }

    /**
     * get all recovery configs
     * 
     * @return all recovery configs
     */
    public synchronized List<RecoveryConfigsEntity> getAllRecoveryConfigsEntities() {
        // Passes straight through to the query handler.
        return persistenceQueryHandler.getAllRecoveryConfigsEntity();
    }

    /**
     * persistence recovery task info
     * 
     * @param taskInfoEntity
     *            recovery task info
     * @return result of persistence
     */
    public synchronized boolean persistRecoveryTaskInfoEntity(RecoveryTaskInfoEntity taskInfoEntity) {
        // A null entity returns false before any database access.
        if (null == taskInfoEntity) {
            LOG.error("taskInfoEntity is null");
            return false;
        }
        // The context works on lists, so the single entity is wrapped in a one-element list.
        List<BaseEntity<RecoveryTaskInfoEntity>> entities = new ArrayList<>();
        entities.add(taskInfoEntity);
        // Starting value is always overwritten, either by addOrUpdate's result or by false in the
        // catch.
        boolean ret = true;
        try {
            ret = recoveryTaskInfoPersist.addOrUpdate(entities);
        } catch (Throwable t) {
            ret = false;
            LOG.error("failed to wirte taskinfo to DB.", t);
        }
        return ret;
    }

    /**
     * delete recovery task entity
     * 
     * @param entity
     *            recovery task info entity
     * @return result of deletion
     */
    public synchronized boolean deleteRecoveryTask(RecoveryTaskInfoEntity entity) {
        // A null task entity returns false with no delete.
        if (null == entity) {
            LOG.error("taskinfo entity is null.");
            return false;
        }
        List<BaseEntity<RecoveryTaskInfoEntity>> entityList = new ArrayList<>();
        entityList.add(entity);
        boolean ret = true;
        try {
            // Removes only the task info row; records and configs are handled by their own delete
            // methods.
            ret = recoveryTaskInfoPersist.delete(entityList);
        } catch (Throwable t) {
            ret = false;
            LOG.error("failed to delete task from DB.", t);
        }
        return ret;
    }

    /**
     * persistence recovery task record
     * 
     * @param recordEntity
     *            recovery task records info
     * @return result of persistence
     */
    public synchronized boolean persistRecoveryRecordsEntity(RecoveryRecordsEntity recordEntity) {
        // A null record returns false without a write.
        if (null == recordEntity) {
            LOG.error("task recordEntity is null");
            return false;
        }
        List<BaseEntity<RecoveryRecordsEntity>> entities = new ArrayList<>();
        entities.add(recordEntity);
        boolean ret = true;
        try {
            // The result is whatever the records context reports for the one-element list.
            ret = recoveryRecordsPersist.addOrUpdate(entities);
        } catch (Throwable t) {
            ret = false;
            LOG.error("failed to wirte task record to DB.", t);
        }
        return ret;
    }

    /**
     * delete recovery record entity
     * 
     * @param entity
     *            recovery record entity
     * @return result of deletion
     */
    public synchronized boolean deleteRecoveryRecord(RecoveryRecordsEntity entity) {
        // A null record entity is rejected with false.
        if (null == entity) {
            LOG.error("record entity is null.");
            return false;
        }
        List<BaseEntity<RecoveryRecordsEntity>> entityList = new ArrayList<>();
        entityList.add(entity);
        boolean ret = true;
        try {
            // Deletes through the same records context used by persistRecoveryRecordsEntity.
            ret = recoveryRecordsPersist.delete(entityList);
        } catch (Throwable t) {
            ret = false;
            LOG.error("failed to delete record from DB.", t);
        }
        return ret;
    }

    /**
     * persistence configs info
     * 
     * @param configEntity
     *            recovery configs info
     * @return result of persistence
     */
    public synchronized boolean persistRecoveryConfigsEntity(RecoveryConfigsEntity configEntity) {
        // A null config returns false before the context is touched.
        if (null == configEntity) {
            LOG.error("input configEntity is null.");
            return false;
        }
        List<BaseEntity<RecoveryConfigsEntity>> entityList = new ArrayList<>();
        entityList.add(configEntity);
        boolean ret = true;
        try {
            // addOrUpdate inserts or updates the config row through the configs context.
            ret = recoveryConfigsPersist.addOrUpdate(entityList);
        } catch (Throwable t) {
            ret = false;
            LOG.error("failed to wirte config to DB.", t);
        }
        return ret;
    }

    /**
     * delete recovery config entity
     * 
     * @param entity
     *            recovery config info entity
     * @return result of deletion
     */
    public synchronized boolean deleteRecoveryConfig(RecoveryConfigsEntity entity) {
        // A null config entity returns false without a delete.
        if (null == entity) {
            LOG.error("config entity is null.");
            return false;
        }
        List<BaseEntity<RecoveryConfigsEntity>> entityList = new ArrayList<>();
        entityList.add(entity);
        boolean ret = true;
        try {
            // Deletes through the configs context; a thrown failure becomes false in the catch.
            ret = recoveryConfigsPersist.delete(entityList);
        } catch (Throwable t) {
            ret = false;
            LOG.error("failed to delete config from DB.", t);
        }
        return ret;
    }
}
