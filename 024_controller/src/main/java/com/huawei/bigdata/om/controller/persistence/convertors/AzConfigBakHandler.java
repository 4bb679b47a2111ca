/*
 * Keeps AzConfigBak rows in the database in step with changes reported through the persistence
 * context, and is active only under the "persistence-enabled" profile. After construction it
 * registers itself as the handler for AzConfigBak. Add-or-update looks up the stored row by
 * primary key and either inserts a fresh copy or overwrites the stored row field by field. Delete
 * removes the stored match, and getNeedRemovedAz lists the stored rows of one cluster.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.persistence.dao.AzConfigBakDao;
import com.huawei.bigdata.om.controller.persistence.entities.AzConfigBak;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class AzConfigBakHandler implements PersistenceUnitHandler<AzConfigBak> {

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    ConversionUtil convertUtil;

    @Autowired
    AzConfigBakDao azConfigBakDao;


    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, AzConfigBak.class);
    }

    @Override
    public void handleAddOrUpdate(AzConfigBak persistentEntity) {
        AzConfigBak azConfigBak;
        // The DAO gets a new or a loaded object, never the passed entity itself. Both paths copy
        // the same five fields, including the config group name that AzConfigHandler does not
        // copy.
        azConfigBak = azConfigBakDao.retrieveByPrimaryKey(persistentEntity.getPrimaryKey());
        if (null == azConfigBak){
            azConfigBak = new AzConfigBak();
            azConfigBak.setClusterId(persistentEntity.getClusterId());
            azConfigBak.setServiceName(persistentEntity.getServiceName());
            azConfigBak.setConfigName(persistentEntity.getConfigName());
            azConfigBak.setConfigValue(persistentEntity.getConfigValue());
            azConfigBak.setConfigGroupName(persistentEntity.getConfigGroupName());
            azConfigBakDao.create(azConfigBak);
        }else{
            azConfigBak.setClusterId(persistentEntity.getClusterId());
            azConfigBak.setServiceName(persistentEntity.getServiceName());
            azConfigBak.setConfigName(persistentEntity.getConfigName());
            azConfigBak.setConfigValue(persistentEntity.getConfigValue());
            azConfigBak.setConfigGroupName(persistentEntity.getConfigGroupName());
            azConfigBakDao.update(azConfigBak);
        }
    }

    @Override
    public void handleDelete(AzConfigBak persistentEntity) {
        // The stored counterpart is looked up first, and that result is what the DAO deletes.
        azConfigBakDao.delete(azConfigBakDao.retrieve(persistentEntity));
    }

    public List<AzConfigBak> getNeedRemovedAz(final String clusterId) {
        return azConfigBakDao.retrieveByClusterId(clusterId);
    }
}
