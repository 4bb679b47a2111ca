/*
 * Saves EventAdditionalInfo entities through the injected eventmAdditionalInfoDao, and exists only
 * under the "persistence-enabled" profile. After injection it registers itself with
 * PersistenceContext for EventAdditionalInfo.class, and the context then passes it add/update and
 * delete requests.
 */
package com.huawei.bigdata.om.controller.persistence.convertors.alarm;

import com.huawei.bigdata.om.controller.persistence.dao.EventAdditionalInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.EventAdditionalInfo;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("eventAdditionHandler")
@Profile("persistence-enabled")
public class EventAdditionHandler implements PersistenceUnitHandler<EventAdditionalInfo> {

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private EventAdditionalInfoDao eventmAdditionalInfoDao;

    @PostConstruct
    public void init() {
        // This runs after both fields are injected, which is why it is in PostConstruct; without
        // it the context never calls this handler.
        persistenceContext.addPersistenceUnitHandler(this, EventAdditionalInfo.class);
    }

    @Override
    public void handleAddOrUpdate(EventAdditionalInfo persistentEntity) {
        // The retrieve result picks the branch: null leads to create, and anything else leads to
        // update, so repeated saves of one entity update it.
        EventAdditionalInfo bslEntity = eventmAdditionalInfoDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            eventmAdditionalInfoDao.create(persistentEntity);
        } else {
            eventmAdditionalInfoDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(EventAdditionalInfo persistEntity) {
        // Deletion works on the instance that retrieve finds, not on persistEntity itself.
        eventmAdditionalInfoDao.delete(eventmAdditionalInfoDao.retrieve(persistEntity));
    }
}
