/*
 * Mirrors recovery configuration entities into storage. Once registered with the persistence
 * context at startup, add-or-update looks up the stored row for the given entity and creates it
 * when absent or otherwise updates it. Delete removes whatever row that same lookup returns.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.RecoveryConfigsDao;
import com.huawei.bigdata.om.controller.persistence.entities.RecoveryConfigsEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("recoveryConfigsHandler")
@Profile("persistence-enabled")
public class RecoveryConfigsHandler implements PersistenceUnitHandler<RecoveryConfigsEntity> {
    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private RecoveryConfigsDao recoveryConfigsDao;

    @PostConstruct
    public void init() {
        // @PostConstruct runs after the fields are injected, so the context is available here to
        // route RecoveryConfigsEntity changes to this handler.
        persistenceContext.addPersistenceUnitHandler(this, RecoveryConfigsEntity.class);
    }

    @Override
    public void handleAddOrUpdate(final RecoveryConfigsEntity persistentEntity) {
        RecoveryConfigsEntity bslEntity = recoveryConfigsDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            recoveryConfigsDao.create(persistentEntity);
        } else {
            recoveryConfigsDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(final RecoveryConfigsEntity persistentEntity) {
        // Delete acts on the stored row returned by retrieve, not on the passed instance.
        recoveryConfigsDao.delete(recoveryConfigsDao.retrieve(persistentEntity));
    }
}
