/*
 * Mirrors recovery record entities into storage. After registering with the persistence context at
 * startup, add-or-update creates the row when the lookup finds none and otherwise updates it from
 * the given entity. Delete removes the row found by the same lookup.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.RecoveryRecordsDao;
import com.huawei.bigdata.om.controller.persistence.entities.RecoveryRecordsEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("recoveryRecordsHandler")
@Profile("persistence-enabled")
public class RecoveryRecordsHandler implements PersistenceUnitHandler<RecoveryRecordsEntity> {
    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private RecoveryRecordsDao recoveryRecordsDao;

    @PostConstruct
    public void init() {
        // @PostConstruct runs after the fields are injected, so the context is available here to
        // route RecoveryRecordsEntity changes to this handler.
        persistenceContext.addPersistenceUnitHandler(this, RecoveryRecordsEntity.class);
    }

    @Override
    public void handleAddOrUpdate(final RecoveryRecordsEntity persistentEntity) {
        RecoveryRecordsEntity bslEntity = recoveryRecordsDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            recoveryRecordsDao.create(persistentEntity);
        } else {
            recoveryRecordsDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(final RecoveryRecordsEntity persistentEntity) {
        // Delete hands the DAO the stored row that retrieve finds, not the passed instance.
        recoveryRecordsDao.delete(recoveryRecordsDao.retrieve(persistentEntity));
    }
}
