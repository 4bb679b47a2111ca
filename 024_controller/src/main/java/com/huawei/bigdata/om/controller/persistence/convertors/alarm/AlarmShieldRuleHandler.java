/*
 * Saves AlarmShieldRuleEntity records through AlarmShieldRuleDao, and is created only with the
 * "persistence-enabled" profile. After injection it registers with PersistenceContext for
 * AlarmShieldRuleEntity.class, and that context then routes shield-rule adds, updates and deletes
 * here.
 */
package com.huawei.bigdata.om.controller.persistence.convertors.alarm;

import com.huawei.bigdata.om.controller.persistence.dao.AlarmShieldRuleDao;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmShieldRuleEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("alarmShieldRuleHandler")
@Profile("persistence-enabled")
public class AlarmShieldRuleHandler implements PersistenceUnitHandler<AlarmShieldRuleEntity> {
    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private AlarmShieldRuleDao alarmShieldRuleDao;

    @PostConstruct
    public void init() {
        // This sits in PostConstruct because it uses the injected context; if the registration is
        // dropped, shield-rule changes never reach this class.
        persistenceContext.addPersistenceUnitHandler(this, AlarmShieldRuleEntity.class);
    }

    @Override
    public void handleAddOrUpdate(AlarmShieldRuleEntity persistentEntity) {
        // This is an upsert: with no stored rule (null) the entity is created, and otherwise the
        // stored rule is updated with the incoming values.
        AlarmShieldRuleEntity ruleEntity = alarmShieldRuleDao.retrieve(persistentEntity);
        if (ruleEntity == null) {
            alarmShieldRuleDao.create(persistentEntity);
        } else {
            alarmShieldRuleDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(AlarmShieldRuleEntity persistEntity) {
        // The stored rule is looked up first, and that lookup result is what gets deleted.
        alarmShieldRuleDao.delete(alarmShieldRuleDao.retrieve(persistEntity));
    }
}
