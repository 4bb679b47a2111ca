/*
 * Persists backup task info entities through the DAO: registered with the persistence context
 * after injection, it creates the entity when the DAO finds no stored copy, updates it otherwise,
 * and deletes whatever stored copy the DAO retrieves.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.BackupTaskInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.BackupTaskInfoEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * Only instantiated, and so only registered, when the persistence-enabled Spring profile is
 * active.
 */
@Component("backupTaskInfoHandler")
@Profile("persistence-enabled")
public class BackupTaskInfoHandler implements PersistenceUnitHandler<BackupTaskInfoEntity> {
    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private BackupTaskInfoDao backupTaskInfoDao;

    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, BackupTaskInfoEntity.class);
    }

    @Override
    public void handleAddOrUpdate(BackupTaskInfoEntity persistentEntity) {
        // Existence check: the passed entity itself is written in either branch; the retrieved
        // copy only decides create versus update.
        BackupTaskInfoEntity bslEntity = backupTaskInfoDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            backupTaskInfoDao.create(persistentEntity);
        } else {
            backupTaskInfoDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(BackupTaskInfoEntity persistentEntity) {
        backupTaskInfoDao.delete(backupTaskInfoDao.retrieve(persistentEntity));
    }
}
