/*
 * Maps the in-memory ManagedAz model to HostAz database rows and back, and is active under the
 * "persistence-enabled" profile. After injection it registers as the handler for ManagedAz.
 * Add-or-update loads the HostAz by the model's primary key, then creates or updates it with name,
 * priority, cluster id, YARN and HDFS health rates and practice status. getNeedRemovedAz reads a
 * cluster's HostAz rows and turns each one into a ManagedAz through ConversionUtil.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.persistence.dao.AzDao;
import com.huawei.bigdata.om.controller.persistence.entities.HostAz;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class AzPersistenceHandler implements PersistenceUnitHandler<ManagedAz> {

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    ConversionUtil convertUtil;

    @Autowired
    AzDao azDao;


    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, ManagedAz.class);
    }

    @Override
    public void handleAddOrUpdate(ManagedAz persistentEntity) {
        HostAz hostAz;
        hostAz = azDao.retrieveByPrimaryKey(persistentEntity.getPrimaryKey());
        // The model's name and priority go into the row's azName and azPriority fields. The other
        // four fields copy across under matching names.
        if (null == hostAz){
            hostAz = new HostAz();
            hostAz.setAzName(persistentEntity.getName());
            hostAz.setAzPriority(persistentEntity.getPriority());
            hostAz.setClusterId(persistentEntity.getClusterId());
            hostAz.setAzYarnHealthRate(persistentEntity.getAzYarnHealthRate());
            hostAz.setAzHdfsHealthRate(persistentEntity.getAzHdfsHealthRate());
            hostAz.setAzPracticeStatus(persistentEntity.getAzPracticeStatus());
            azDao.create(hostAz);
        }else{
            hostAz.setAzName(persistentEntity.getName());
            hostAz.setAzPriority(persistentEntity.getPriority());
            hostAz.setClusterId(persistentEntity.getClusterId());
            hostAz.setAzYarnHealthRate(persistentEntity.getAzYarnHealthRate());
            hostAz.setAzHdfsHealthRate(persistentEntity.getAzHdfsHealthRate());
            hostAz.setAzPracticeStatus(persistentEntity.getAzPracticeStatus());
            azDao.update(hostAz);
        }
    }

    @Override
    public void handleDelete(ManagedAz persistentEntity) {
        // Delete takes the ManagedAz, has the DAO retrieve the matching stored row, and deletes
        // that row.
        azDao.delete(azDao.retrieve(persistentEntity));
    }

    /**
     * The output keeps the DAO's order, with one ManagedAz per HostAz. An empty DAO result gives
     * an empty list.
     */
    public List<ManagedAz> getNeedRemovedAz(final String clusterId) {
        List<HostAz> hostAzs = azDao.retrieveByClusterId(clusterId);
        List<ManagedAz> managedAzs = new ArrayList<ManagedAz>();
        for (HostAz hostAz : hostAzs){
            ManagedAz managedAz = convertUtil.convertHostAzToManagedAz(hostAz);
            managedAzs.add(managedAz);
        }
        return managedAzs;
    }
}
