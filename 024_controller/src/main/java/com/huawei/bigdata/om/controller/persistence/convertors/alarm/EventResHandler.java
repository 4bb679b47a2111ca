/*
 * Keeps EventRes rows in step with the entities the persistence context hands over. Once built,
 * the bean registers itself as the EventRes handler. Each add-or-update or delete is then turned
 * into a lookup by key, followed by a create, update or remove through EventResDao.
 */
package com.huawei.bigdata.om.controller.persistence.convertors.alarm;

import com.huawei.bigdata.om.controller.persistence.dao.EventResDao;
import com.huawei.bigdata.om.controller.persistence.entities.EventRes;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("eventResHandler")
@Profile("persistence-enabled")
public class EventResHandler implements PersistenceUnitHandler<EventRes>
{
    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private EventResDao eventResDao;

    @PostConstruct
    public void init()
    {
        // This runs after injection so persistenceContext is set; until it runs, no EventRes
        // change is routed here.
        persistenceContext.addPersistenceUnitHandler(this, EventRes.class);
    }

    @Override
    public void handleAddOrUpdate(EventRes persistentEntity)
    {
        EventRes bslEntity = eventResDao.retrieve(persistentEntity);
        // A missing row means a new entity is persisted; an existing row gets the incoming state
        // merged onto it.
        if(null == bslEntity)
        {
            eventResDao.create(persistentEntity);
        }
        else
        {
            eventResDao.update(persistentEntity);
        }

    }

    @Override
    public void handleDelete(EventRes persistentEntity)
    {
        // Removes the instance found by key rather than the argument; when nothing is found,
        // delete receives null and returns quietly.
        eventResDao.delete(eventResDao.retrieve(persistentEntity));
    }
}
