/*
 * Keeps health-check profile rows in step with entities passed in by the persistence context. The
 * bean exists only under the persistence-enabled profile and registers itself for
 * HealthCheckProfileEntity after injection. An add-or-update call becomes a create or an update,
 * chosen by whether the DAO already finds the entity. A delete call becomes a retrieve followed by
 * a delete.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.HealthCheckProfileDAO;
import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckProfileEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("healthCheckProfileHandler")
@Profile("persistence-enabled")
public class HealthCheckProfileHandler implements PersistenceUnitHandler<HealthCheckProfileEntity>
{
    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private HealthCheckProfileDAO healthCheckProfileDao;

    @PostConstruct
    public void init()
    {
        // Runs after field injection, so persistenceContext is already set, and the handler is
        // registered under the entity class it serves.
        persistenceContext.addPersistenceUnitHandler(this, HealthCheckProfileEntity.class);
    }

    @Override
    public void handleAddOrUpdate(HealthCheckProfileEntity persistentEntity)
    {
        HealthCheckProfileEntity healthCheckEntity = healthCheckProfileDao.retrieve(persistentEntity);
        if(null == healthCheckEntity)
        {
            healthCheckProfileDao.create(persistentEntity);
        }
        else
        {
            healthCheckProfileDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(HealthCheckProfileEntity persistentEntity)
    {
        healthCheckProfileDao.delete(healthCheckProfileDao.retrieve(persistentEntity));
    }
}
