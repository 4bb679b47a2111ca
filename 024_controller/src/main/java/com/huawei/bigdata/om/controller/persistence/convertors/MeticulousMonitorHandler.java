/*
 * Writes meticulous monitor entities through MeticulousMonitorDao whenever the persistence context
 * hands one over. The bean exists only under the persistence-enabled profile and registers for
 * MeticulousMonitorEntity once its fields are injected. Whether to create or update depends solely
 * on whether retrieve returns a stored match, and deletion targets that retrieved match.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.MeticulousMonitorDao;
import com.huawei.bigdata.om.controller.persistence.entities.MeticulousMonitorEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("meticulousMonitorHandler")
@Profile("persistence-enabled")
public class MeticulousMonitorHandler implements PersistenceUnitHandler<MeticulousMonitorEntity> {

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private MeticulousMonitorDao meticulousMonitorDao;

    @PostConstruct
    public void init() {
        // Must run after injection; called from a constructor, it would find persistenceContext
        // still null.
        persistenceContext.addPersistenceUnitHandler(this, MeticulousMonitorEntity.class);
    }

    @Override
    public void handleAddOrUpdate(MeticulousMonitorEntity persistentEntity) {
        // The retrieved copy only picks the branch; the argument is what create or update
        // receives.
        MeticulousMonitorEntity bslEntity = meticulousMonitorDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            meticulousMonitorDao.create(persistentEntity);
        } else {
            meticulousMonitorDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(MeticulousMonitorEntity persistentEntity) {
        meticulousMonitorDao.delete(meticulousMonitorDao.retrieve(persistentEntity));
    }
}
