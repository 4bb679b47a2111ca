/*
 * Saves AlarmLocationinfo entities through AlarmLocationinfoDao, and is active only under the
 * "persistence-enabled" profile. After its fields are injected it registers with
 * PersistenceContext for AlarmLocationinfo.class, so the context can pass it add/update and delete
 * requests.
 */
package com.huawei.bigdata.om.controller.persistence.convertors.alarm;

import com.huawei.bigdata.om.controller.persistence.dao.AlarmLocationinfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmLocationinfo;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("alarmLocationHandler")
@Profile("persistence-enabled")
public class AlarmLocationHandler implements PersistenceUnitHandler<AlarmLocationinfo> {

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private AlarmLocationinfoDao alarmLocationinfoDao;

    @PostConstruct
    public void init() {
        // This must run after injection, so it is in PostConstruct; removing it leaves the handler
        // unused.
        persistenceContext.addPersistenceUnitHandler(this, AlarmLocationinfo.class);
    }

    @Override
    public void handleAddOrUpdate(AlarmLocationinfo persistentEntity) {

        // A null result selects create and a non-null result selects update, so repeated calls
        // with the same entity turn into updates.
        AlarmLocationinfo bslEntity = alarmLocationinfoDao.retrieve(persistentEntity);

        if (null == bslEntity) {
            alarmLocationinfoDao.create(persistentEntity);
        } else {
            alarmLocationinfoDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(AlarmLocationinfo persistEntity) {
        // Deletion goes through a fresh retrieve, and the returned instance is what gets deleted.
        alarmLocationinfoDao.delete(alarmLocationinfoDao.retrieve(persistEntity));
    }

}
