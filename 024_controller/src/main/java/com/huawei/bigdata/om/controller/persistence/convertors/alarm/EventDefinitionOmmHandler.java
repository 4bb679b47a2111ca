/*
 * Saves EventDefinitionOmm entities through EventDefinitionOmmDao, and Spring creates it only
 * under the "persistence-enabled" profile. After injection it registers itself with
 * PersistenceContext for EventDefinitionOmm.class, and that context then sends it add/update and
 * delete calls.
 */
package com.huawei.bigdata.om.controller.persistence.convertors.alarm;

import com.huawei.bigdata.om.controller.persistence.dao.EventDefinitionOmmDao;
import com.huawei.bigdata.om.controller.persistence.entities.EventDefinitionOmm;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("eventDefinitionOmmHandler")
@Profile("persistence-enabled")
public class EventDefinitionOmmHandler implements PersistenceUnitHandler<EventDefinitionOmm> {

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private EventDefinitionOmmDao eventDefinitionOmmDao;

    @PostConstruct
    public void init() {
        // Registration needs the injected context and so runs in PostConstruct; without it this
        // bean receives no entities.
        persistenceContext.addPersistenceUnitHandler(this, EventDefinitionOmm.class);
    }

    @Override
    public void handleAddOrUpdate(EventDefinitionOmm persistentEntity) {
        // When retrieve returns null the entity is created, and otherwise the stored one is
        // updated, so sending the same entity again does not call create twice.
        EventDefinitionOmm bslEntity = eventDefinitionOmmDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            eventDefinitionOmmDao.create(persistentEntity);
        } else {
            eventDefinitionOmmDao.update(persistentEntity);
        }

    }

    @Override
    public void handleDelete(EventDefinitionOmm persistEntity) {
        // delete receives what retrieve returns for persistEntity, rather than the argument.
        eventDefinitionOmmDao.delete(eventDefinitionOmmDao.retrieve(persistEntity));
    }

}
