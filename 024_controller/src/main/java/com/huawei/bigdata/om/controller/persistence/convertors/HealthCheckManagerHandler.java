/*
 * Persists health check entities: after injection it registers itself with the persistence context
 * for HealthCheckEntity, then creates or updates an entity depending on whether the DAO already
 * has a copy, and deletes the copy the DAO returns.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.HealthCheckDAO;
import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("healthCheckManagerHandler")
@Profile("persistence-enabled")
public class HealthCheckManagerHandler implements PersistenceUnitHandler<HealthCheckEntity> {
    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private HealthCheckDAO healthCheckDao;

    @PostConstruct
    public void init() {
        this.persistenceContext.addPersistenceUnitHandler(this, HealthCheckEntity.class);
    }

    @Override
    public void handleAddOrUpdate(HealthCheckEntity persistentEntity) {
        // Null from retrieve selects create; any existing record is overwritten from
        // persistentEntity.
        HealthCheckEntity healthCheckEntity = this.healthCheckDao.retrieve(persistentEntity);
        if (null == healthCheckEntity) {
            this.healthCheckDao.create(persistentEntity);
        } else {
            this.healthCheckDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(HealthCheckEntity persistentEntity) {
        // The delete targets the retrieved stored record, not the passed instance.
        this.healthCheckDao.delete(healthCheckDao.retrieve(persistentEntity));
    }
}
