/*
 * Records upgrade marks under the "persistence-enabled" profile, registering itself with the
 * PersistenceContext for UpgradeMarkEntity. Marks are insert-only: add creates the entity when no
 * match exists, and delete removes the row found by the DAO lookup.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.UpgradeMarkDao;
import com.huawei.bigdata.om.controller.persistence.entities.UpgradeMarkEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile(value = { "persistence-enabled" })
public class UpgradeMarkHandler implements PersistenceUnitHandler<UpgradeMarkEntity> {
    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    UpgradeMarkDao upgradeMarkDao;

    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, UpgradeMarkEntity.class);
    }

    @Override
    public void handleAddOrUpdate(UpgradeMarkEntity persistentEntity) {
        // When a matching mark already exists nothing happens, so an existing mark's fields are
        // never updated through this handler.
        UpgradeMarkEntity bslEntity = upgradeMarkDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            upgradeMarkDao.create(persistentEntity);
        }
    }

    @Override
    public void handleDelete(UpgradeMarkEntity persistentEntity) {
        // Deletes what retrieve finds, passing null along if nothing matches.
        upgradeMarkDao.delete(upgradeMarkDao.retrieve(persistentEntity));
    }
}
