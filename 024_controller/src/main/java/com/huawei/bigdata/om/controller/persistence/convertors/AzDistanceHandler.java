/*
 * Stores AZ topology distance entries (start AZ, end AZ, distance and cluster id) in the database
 * as the persistence context reports them, under the "persistence-enabled" profile. It registers
 * for AzDistance after injection. Add-or-update loads by primary key and either creates a new row
 * or updates the loaded one with the incoming values. Delete removes the stored match, and
 * getNeedRemovedAz lists a cluster's stored entries.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.persistence.dao.AzDistanceDao;
import com.huawei.bigdata.om.controller.persistence.entities.AzDistance;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class AzDistanceHandler implements PersistenceUnitHandler<AzDistance> {

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    ConversionUtil convertUtil;

    @Autowired
    AzDistanceDao azDistanceDao;


    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, AzDistance.class);
    }

    @Override
    public void handleAddOrUpdate(AzDistance persistentEntity) {
        AzDistance azDistance;
        // A null result means this key is not stored yet. A fresh object is then filled and
        // created, rather than persisting the caller's instance.
        azDistance = azDistanceDao.retrieveByPrimaryKey(persistentEntity.getPrimaryKey());
        if (null == azDistance){
            azDistance = new AzDistance();
            azDistance.setClusterId(persistentEntity.getClusterId());
            azDistance.setAzTopoStart(persistentEntity.getAzTopoStart());
            azDistance.setAzTopoEnd(persistentEntity.getAzTopoEnd());
            azDistance.setAzTopoDistance(persistentEntity.getAzTopoDistance());
            azDistanceDao.create(azDistance);
        }else{
            // The update path overwrites the loaded row's fields with the incoming values before
            // writing the row back.
            azDistance.setClusterId(persistentEntity.getClusterId());
            azDistance.setClusterId(persistentEntity.getClusterId());
            azDistance.setAzTopoStart(persistentEntity.getAzTopoStart());
            azDistance.setAzTopoEnd(persistentEntity.getAzTopoEnd());
            azDistance.setAzTopoDistance(persistentEntity.getAzTopoDistance());
            azDistanceDao.update(azDistance);
        }
    }

    @Override
    public void handleDelete(AzDistance persistentEntity) {
        // retrieve finds the stored counterpart of the argument, and that object is what gets
        // deleted.
        azDistanceDao.delete(azDistanceDao.retrieve(persistentEntity));
    }

    public List<AzDistance> getNeedRemovedAz(final String clusterId) {
        return azDistanceDao.retrieveByClusterId(clusterId);
    }
}
