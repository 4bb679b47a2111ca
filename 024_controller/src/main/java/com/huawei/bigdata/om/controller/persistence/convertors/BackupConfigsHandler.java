/*
 * Writes backup configuration entities to the database as the persistence context reports them,
 * under the "persistence-enabled" profile and the bean name "backupConfigsHandler". It registers
 * for BackupConfigsEntity after injection. Unlike the AZ handlers, it checks for an existing row
 * by calling retrieve on the entity itself, and it passes the caller's entity straight to create
 * or update.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.BackupConfigsDao;
import com.huawei.bigdata.om.controller.persistence.entities.BackupConfigsEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("backupConfigsHandler")
@Profile("persistence-enabled")
public class BackupConfigsHandler implements PersistenceUnitHandler<BackupConfigsEntity>
{
    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private BackupConfigsDao backupConfigsDao;

    @PostConstruct
    public void init()
    {
        persistenceContext.addPersistenceUnitHandler(this, BackupConfigsEntity.class);
    }

    @Override
    public void handleAddOrUpdate(BackupConfigsEntity persistentEntity)
    {
        BackupConfigsEntity bslEntity =
                backupConfigsDao.retrieve(persistentEntity);
        // No stored match means an insert; otherwise update writes the incoming entity's values
        // over the stored ones.
        if (null == bslEntity)
        {
            backupConfigsDao.create(persistentEntity);
        }
        else
        {
            backupConfigsDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(BackupConfigsEntity persistentEntity)
    {
        // Delete acts on whatever retrieve returns for the entity.
        backupConfigsDao.delete(backupConfigsDao.retrieve(persistentEntity));
    }
}
