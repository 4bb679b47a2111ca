/*
 * Upserts and deletes health check configuration entities through their DAO after registering with
 * the persistence context at startup; an add-or-update becomes a create when the DAO finds no
 * stored copy and an update otherwise.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.HealthCheckConfDao;
import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckConfEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * Exists only under the persistence-enabled Spring profile, so without it no handler is registered
 * for HealthCheckConfEntity.
 */
@Component("healthCheckConfHandler")
@Profile("persistence-enabled")
public class HealthCheckConfHandler implements PersistenceUnitHandler<HealthCheckConfEntity> {

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private HealthCheckConfDao healthCheckConfDao;

    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, HealthCheckConfEntity.class);
    }

    @Override
    public void handleAddOrUpdate(HealthCheckConfEntity persistentEntity) {
        // Only the presence of a stored copy matters; the incoming entity is what gets written
        // either way.
        HealthCheckConfEntity bslEntity = healthCheckConfDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            healthCheckConfDao.create(persistentEntity);
        } else {
            healthCheckConfDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(HealthCheckConfEntity persistentEntity) {
        healthCheckConfDao.delete(healthCheckConfDao.retrieve(persistentEntity));
    }
}
