/*
 * Stores SNMP info entities as they are, for the "persistence-enabled" profile, after registering
 * itself with the PersistenceContext for SnmpInfoEntity. Add-or-update uses a DAO lookup to choose
 * between create and update, and delete removes the row that lookup finds.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.SnmpInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.SnmpInfoEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("snmpInfoHandler")
@Profile(value = { "persistence-enabled" })
public class SnmpInfoHandler implements PersistenceUnitHandler<SnmpInfoEntity> {

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private SnmpInfoDao snmpInfoDao;

    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, SnmpInfoEntity.class);
    }

    @Override
    public void handleAddOrUpdate(SnmpInfoEntity persistentEntity) {
        // The looked-up row only decides between create and update; the incoming entity itself,
        // not the retrieved one, is what gets written.
        SnmpInfoEntity bslEntity = snmpInfoDao.retrieve(persistentEntity);
        if (null == bslEntity) {
            snmpInfoDao.create(persistentEntity);
        } else {
            snmpInfoDao.update(persistentEntity);
        }
    }

    @Override
    public void handleDelete(SnmpInfoEntity persistentEntity) {
        // Whatever retrieve returns, null included, is handed to delete.
        snmpInfoDao.delete(snmpInfoDao.retrieve(persistentEntity));
    }
}
