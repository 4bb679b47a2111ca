/*
 * Saves AlarmDefinitionOmm entities through AlarmDefinitionOmmDao, and is created only under the
 * "persistence-enabled" profile. After injection it hooks itself into PersistenceContext for
 * AlarmDefinitionOmm.class, which then sends it every add/update and delete for that type.
 */
package com.huawei.bigdata.om.controller.persistence.convertors.alarm;

import com.huawei.bigdata.om.controller.persistence.dao.AlarmDefinitionOmmDao;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinitionOmm;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("alarmDefinitionOmmHandler")
@Profile("persistence-enabled")
public class AlarmDefinitionOmmHandler implements PersistenceUnitHandler<AlarmDefinitionOmm> {

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private AlarmDefinitionOmmDao alarmDefinitionOmmDao;

    @PostConstruct
    public void init() {
        // This is the only link between the context and this bean, and it needs the injected
        // context, which is why it sits in PostConstruct.
        persistenceContext.addPersistenceUnitHandler(this, AlarmDefinitionOmm.class);
    }

    @Override
    public void handleAddOrUpdate(AlarmDefinitionOmm persistentEntity) {
        // This acts as an upsert. When retrieve gives null, the entity is created; otherwise the
        // existing record is updated from persistentEntity.
        AlarmDefinitionOmm bslEntity = alarmDefinitionOmmDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            alarmDefinitionOmmDao.create(persistentEntity);
        } else {
            alarmDefinitionOmmDao.update(persistentEntity);
        }

    }

    @Override
    public void handleDelete(AlarmDefinitionOmm persistEntity) {
        // The stored instance is looked up first, and that result is what delete receives.
        alarmDefinitionOmmDao.delete(alarmDefinitionOmmDao.retrieve(persistEntity));
    }


}
