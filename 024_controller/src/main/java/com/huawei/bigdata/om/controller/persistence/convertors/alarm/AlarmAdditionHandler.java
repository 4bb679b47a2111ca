/*
 * Saves AlarmAdditionalInfo entities through AlarmAdditionalInfoDao, and Spring creates it only
 * under the "persistence-enabled" profile. After injection it registers itself with the shared
 * PersistenceContext for that entity class, which then sends it add/update and delete work.
 */
package com.huawei.bigdata.om.controller.persistence.convertors.alarm;

import com.huawei.bigdata.om.controller.persistence.dao.AlarmAdditionalInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmAdditionalInfo;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("alarmAdditionHandler")
@Profile("persistence-enabled")
public class AlarmAdditionHandler implements PersistenceUnitHandler<AlarmAdditionalInfo> {

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private AlarmAdditionalInfoDao alarmAdditionalInfoDao;

    @PostConstruct
    public void init() {
        // This runs in the PostConstruct hook because both injected fields must be set first;
        // without this registration the handler never receives entities.
        persistenceContext.addPersistenceUnitHandler(this, AlarmAdditionalInfo.class);
    }

    @Override
    public void handleAddOrUpdate(AlarmAdditionalInfo persistentEntity) {
        // This is an upsert: a null lookup result leads to create and anything else leads to
        // update, so sending the same entity twice updates it the second time.
        AlarmAdditionalInfo bslEntity = alarmAdditionalInfoDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            alarmAdditionalInfoDao.create(persistentEntity);
        } else {
            alarmAdditionalInfoDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(AlarmAdditionalInfo persistEntity) {
        // The argument is not deleted directly; the instance that retrieve finds is deleted.
        alarmAdditionalInfoDao.delete(alarmAdditionalInfoDao.retrieve(persistEntity));
    }
}
