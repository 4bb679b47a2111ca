/*
 * Saves EventLocationInfo entities through EventLocationInfoDao, and exists only under the
 * "persistence-enabled" profile. Once injected, it registers with PersistenceContext for
 * EventLocationInfo.class, and the context then routes location-info add/update and delete work to
 * it.
 */
package com.huawei.bigdata.om.controller.persistence.convertors.alarm;

import com.huawei.bigdata.om.controller.persistence.dao.EventLocationInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.EventLocationInfo;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("eventLocationHandler")
@Profile("persistence-enabled")
public class EventLocationHandler implements PersistenceUnitHandler<EventLocationInfo> {

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private EventLocationInfoDao eventLocationInfoDao;

    @PostConstruct
    public void init() {
        // This runs after injection in PostConstruct because it needs persistenceContext; dropping
        // it means the context never calls this handler.
        persistenceContext.addPersistenceUnitHandler(this, EventLocationInfo.class);
    }

    @Override
    public void handleAddOrUpdate(EventLocationInfo persistentEntity) {

        // The lookup decides between create (null result) and update (stored match), so a repeated
        // save becomes an update.
        EventLocationInfo bslEntity = eventLocationInfoDao.retrieve(persistentEntity);

        if (null == bslEntity) {
            eventLocationInfoDao.create(persistentEntity);
        } else {
            eventLocationInfoDao.update(persistentEntity);
        }

    }

    @Override
    public void handleDelete(EventLocationInfo persistEntity) {
        // The entity is retrieved again, and that stored instance is the one passed to delete.
        eventLocationInfoDao.delete(eventLocationInfoDao.retrieve(persistEntity));
    }

}
