/*
 * Mirrors AzConfig changes from the persistence context into the database under the
 * "persistence-enabled" profile. It registers itself for AzConfig once its fields are injected.
 * Add-or-update loads the row by primary key, then inserts a new copy or updates the loaded row
 * with cluster id, service name, config name and value. Delete removes the stored match, and
 * getNeedRemovedAz returns the stored rows of a cluster.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.persistence.dao.AzConfigDao;
import com.huawei.bigdata.om.controller.persistence.entities.AzConfig;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class AzConfigHandler implements PersistenceUnitHandler<AzConfig> {

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    ConversionUtil convertUtil;

    @Autowired
    AzConfigDao azConfigDao;


    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, AzConfig.class);
    }

    @Override
    public void handleAddOrUpdate(AzConfig persistentEntity) {
        AzConfig azConfig;
        // A null lookup means no row with this key exists. The create path then builds a separate
        // object from the four fields rather than storing the caller's instance.
        azConfig = azConfigDao.retrieveByPrimaryKey(persistentEntity.getPrimaryKey());
        if (null == azConfig){
            azConfig = new AzConfig();
            azConfig.setClusterId(persistentEntity.getClusterId());
            azConfig.setServiceName(persistentEntity.getServiceName());
            azConfig.setConfigName(persistentEntity.getConfigName());
            azConfig.setConfigValue(persistentEntity.getConfigValue());
            azConfigDao.create(azConfig);
        }else{
            azConfig.setClusterId(persistentEntity.getClusterId());
            azConfig.setServiceName(persistentEntity.getServiceName());
            azConfig.setConfigName(persistentEntity.getConfigName());
            azConfig.setConfigValue(persistentEntity.getConfigValue());
            azConfigDao.update(azConfig);
        }
    }

    @Override
    public void handleDelete(AzConfig persistentEntity) {
        // Delete acts on the row the DAO retrieves for this entity, not on the object passed in.
        azConfigDao.delete(azConfigDao.retrieve(persistentEntity));
    }

    /**
     * Returns every stored row with the given cluster id, with no filtering. The caller decides
     * which rows to remove.
     */
    public List<AzConfig> getNeedRemovedAz(final String clusterId) {
        return azConfigDao.retrieveByClusterId(clusterId);
    }
}
