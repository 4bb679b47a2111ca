/*
 * Persists monitor customization entities for the persistence context through MonitorCustomizeDao.
 * After injection under the persistence-enabled profile it registers for MonitorCustomizeEntity.
 * Each add-or-update becomes a create or an update according to whether retrieve finds the entity,
 * and each delete becomes a delete of the retrieved row.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.MonitorCustomizeDao;
import com.huawei.bigdata.om.controller.persistence.entities.MonitorCustomizeEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class MonitorCustomizeHandler implements PersistenceUnitHandler<MonitorCustomizeEntity> {

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    MonitorCustomizeDao monCustomizeDao;

    @PostConstruct
    public void init() {
        this.persistenceContext.addPersistenceUnitHandler(this, MonitorCustomizeEntity.class);
    }

    @Override
    public void handleAddOrUpdate(MonitorCustomizeEntity persistentEntity) {
        // monEntity only decides the branch; the incoming entity is what is written in both cases.
        MonitorCustomizeEntity monEntity = monCustomizeDao.retrieve(persistentEntity);
        if (null == monEntity) {
            monCustomizeDao.create(persistentEntity);
        } else {
            monCustomizeDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(MonitorCustomizeEntity persistentEntity) {
        // retrieve runs first so that delete gets the stored instance matching the argument.
        monCustomizeDao.delete(monCustomizeDao.retrieve(persistentEntity));
    }

}
