/*
 * Saves AlarmRes entities through AlarmResDao, and exists only under the "persistence-enabled"
 * profile. Once injected, it registers with PersistenceContext for AlarmRes.class, and the context
 * then delegates add/update and delete for that type to it.
 */
package com.huawei.bigdata.om.controller.persistence.convertors.alarm;

import com.huawei.bigdata.om.controller.persistence.dao.AlarmResDao;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmRes;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("alarmResHandler")
@Profile("persistence-enabled")
public class AlarmResHandler implements PersistenceUnitHandler<AlarmRes> {

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private AlarmResDao alarmResDao;

    @PostConstruct
    public void init() {
        // This needs the injected persistenceContext, so it runs in PostConstruct; without it
        // nothing reaches this handler.
        persistenceContext.addPersistenceUnitHandler(this, AlarmRes.class);
    }

    @Override
    public void handleAddOrUpdate(AlarmRes persistentEntity) {
        // A null lookup leads to create, and an existing record leads to update from
        // persistentEntity.
        AlarmRes bslEntity = alarmResDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            alarmResDao.create(persistentEntity);
        } else {
            alarmResDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(AlarmRes persistEntity) {
        // The instance returned by retrieve is what delete receives, not the argument.
        alarmResDao.delete(alarmResDao.retrieve(persistEntity));
    }

}
