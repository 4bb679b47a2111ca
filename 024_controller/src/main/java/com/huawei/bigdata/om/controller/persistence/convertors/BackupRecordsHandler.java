/*
 * Persists backup record entities through their DAO once registered with the persistence context
 * at startup; an add-or-update becomes a create or an update depending on whether a stored copy is
 * found, and a delete removes the stored copy.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.BackupRecordsDao;
import com.huawei.bigdata.om.controller.persistence.entities.BackupRecordsEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("backupRecordsHandler")
@Profile("persistence-enabled")
public class BackupRecordsHandler implements PersistenceUnitHandler<BackupRecordsEntity> {

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private BackupRecordsDao backupRecordsDao;

    /**
     * Runs after both fields are injected, so the context is set when this handler registers
     * itself for BackupRecordsEntity.
     */
    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, BackupRecordsEntity.class);
    }

    @Override
    public void handleAddOrUpdate(BackupRecordsEntity persistentEntity) {
        // A null lookup result means nothing is stored yet, so the entity is created; otherwise
        // the stored row is updated from the passed entity.
        BackupRecordsEntity bslEntity = backupRecordsDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            backupRecordsDao.create(persistentEntity);
        } else {
            backupRecordsDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(BackupRecordsEntity persistentEntity) {
        backupRecordsDao.delete(backupRecordsDao.retrieve(persistentEntity));
    }
}
