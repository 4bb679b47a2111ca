/*
 * Saves EventDefinition entities through EventDefinitionDao, and is active only when the
 * "persistence-enabled" profile is on. After injection it registers with PersistenceContext for
 * EventDefinition.class, which then hands it every add/update and delete for event definitions.
 */
package com.huawei.bigdata.om.controller.persistence.convertors.alarm;

import com.huawei.bigdata.om.controller.persistence.dao.EventDefinitionDao;
import com.huawei.bigdata.om.controller.persistence.entities.EventDefinition;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("eventDefinitionHandler")
@Profile("persistence-enabled")
public class EventDefinitionHandler implements PersistenceUnitHandler<EventDefinition> {

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private EventDefinitionDao eventDefinitionDao;

    @PostConstruct
    public void init() {
        // This uses the injected context, so it waits for PostConstruct; skipping the call leaves
        // the handler unreachable.
        persistenceContext.addPersistenceUnitHandler(this, EventDefinition.class);
    }

    @Override
    public void handleAddOrUpdate(EventDefinition persistentEntity) {

        // This is an upsert: a null result means the definition is created, and a stored match
        // means it is updated from persistentEntity.
        EventDefinition bslEntity = eventDefinitionDao.retrieve(persistentEntity);

        if (null == bslEntity) {
            eventDefinitionDao.create(persistentEntity);
        } else {
            eventDefinitionDao.update(persistentEntity);
        }

    }

    @Override
    public void handleDelete(EventDefinition persistEntity) {
        // The stored definition is retrieved first, and delete is given that retrieved object.
        eventDefinitionDao.delete(eventDefinitionDao.retrieve(persistEntity));
    }

}
