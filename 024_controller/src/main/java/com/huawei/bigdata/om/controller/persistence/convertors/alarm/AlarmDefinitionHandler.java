/*
 * Saves AlarmDefinition entities through AlarmDefinitionDao, and exists only when the
 * "persistence-enabled" profile is active. Once injected, it registers with PersistenceContext
 * under AlarmDefinition.class, and that context then routes add, update and delete calls to it.
 */
package com.huawei.bigdata.om.controller.persistence.convertors.alarm;

import com.huawei.bigdata.om.controller.persistence.dao.AlarmDefinitionDao;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinition;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("alarmDefinitionHandler")
@Profile("persistence-enabled")
public class AlarmDefinitionHandler implements PersistenceUnitHandler<AlarmDefinition> {

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private AlarmDefinitionDao alarmDefinitionDao;

    @PostConstruct
    public void init() {
        // This runs after injection so that persistenceContext is already set; a handler that
        // skips this step is never called.
        persistenceContext.addPersistenceUnitHandler(this, AlarmDefinition.class);
    }

    @Override
    public void handleAddOrUpdate(AlarmDefinition persistentEntity) {
        // The lookup decides the branch: null means create, and any stored match means update with
        // the incoming entity's values.
        AlarmDefinition bslEntity = alarmDefinitionDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            alarmDefinitionDao.create(persistentEntity);
        } else {
            alarmDefinitionDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(AlarmDefinition persistEntity) {
        // The entity passed to delete is the stored copy that retrieve returns, not the caller's
        // instance.
        alarmDefinitionDao.delete(alarmDefinitionDao.retrieve(persistEntity));
    }

}
