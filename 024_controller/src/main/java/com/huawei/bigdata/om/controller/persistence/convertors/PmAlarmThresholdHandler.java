/*
 * Keeps stored alarm threshold rows in step with in-memory changes. At startup the bean registers
 * itself with the persistence context for PmAlarmThresholdEntity. After that, add-or-update looks
 * up the stored row for the given entity and either creates it or updates it, and delete removes
 * the stored row found by the same lookup.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.PmAlarmThresholdDao;
import com.huawei.bigdata.om.controller.persistence.entities.PmAlarmThresholdEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class PmAlarmThresholdHandler implements PersistenceUnitHandler<PmAlarmThresholdEntity> {

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private PmAlarmThresholdDao pmAlarmThresholdDao;

    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, PmAlarmThresholdEntity.class);
    }

    @Override
    public void handleAddOrUpdate(final PmAlarmThresholdEntity persistentEntity) {
        PmAlarmThresholdEntity monEntity = pmAlarmThresholdDao.retrieve(persistentEntity);
        // 告警状态为-1不影响其他告警状态
        if (null == monEntity) {
            pmAlarmThresholdDao.create(persistentEntity);
        } else {
            // A warning threshold of "-1" does not overwrite a stored real value. With stored "80"
            // and incoming "-1", the saved value is "80"; with stored "-1" and incoming "-1", the
            // saved value is "-1".
            if ("-1".equals(persistentEntity.getAlarmthrWarning())
                    && !"-1".equals(monEntity.getAlarmthrWarning())) {
                persistentEntity.setAlarmthrWarning(monEntity.getAlarmthrWarning());
            }
            pmAlarmThresholdDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(final PmAlarmThresholdEntity persistentEntity) {
        pmAlarmThresholdDao.delete(pmAlarmThresholdDao.retrieve(persistentEntity));
    }
}
