/*
 * Mirrors recovery task info entities into storage. The bean registers itself with the persistence
 * context once injection is done. Add-or-update then creates the row when the lookup finds none
 * and otherwise updates it, and delete removes the row that the lookup returns.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.RecoveryTaskInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.RecoveryTaskInfoEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("recoveryTaskInfoHandler")
@Profile("persistence-enabled")
public class RecoveryTaskInfoHandler implements PersistenceUnitHandler<RecoveryTaskInfoEntity> {
    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private RecoveryTaskInfoDao recoveryTaskInfoDao;

    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, RecoveryTaskInfoEntity.class);
    }

    @Override
    public void handleAddOrUpdate(final RecoveryTaskInfoEntity persistentEntity) {
        // Whether the DAO lookup returns null decides between inserting a new row and updating the
        // existing one.
        RecoveryTaskInfoEntity bslEntity = recoveryTaskInfoDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            recoveryTaskInfoDao.create(persistentEntity);
        } else {
            recoveryTaskInfoDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(final RecoveryTaskInfoEntity persistentEntity) {
        // Delete acts on the stored row returned by retrieve rather than on the passed instance.
        recoveryTaskInfoDao.delete(recoveryTaskInfoDao.retrieve(persistentEntity));
    }
}
