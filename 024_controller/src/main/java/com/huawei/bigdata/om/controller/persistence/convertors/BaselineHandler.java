/*
 * Stores baseline metric entities: add-or-update looks up an existing row first and then creates
 * or updates, and delete removes the looked-up row.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.BaselineDAO;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * 基线指标处理Handler
 */
@Component("baselineHandler")
@Profile("persistence-enabled")
public class BaselineHandler implements PersistenceUnitHandler<BaselineEntity> {

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    BaselineDAO baselineDao;

    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, BaselineEntity.class);
    }

    @Override
    public void handleAddOrUpdate(BaselineEntity persistentEntity) {
        // Null means no stored baseline matches this entity, so it is created; any match is
        // overwritten wholesale from persistentEntity.
        BaselineEntity bslEntity = baselineDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            baselineDao.create(persistentEntity);
        } else {
            baselineDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(BaselineEntity persistentEntity) {
        // Deletes the stored copy returned by the lookup, not the passed instance.
        baselineDao.delete(baselineDao.retrieve(persistentEntity));
    }
}
