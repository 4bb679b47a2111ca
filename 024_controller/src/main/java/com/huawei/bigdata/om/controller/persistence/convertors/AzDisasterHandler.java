/*
 * Persists AZ disaster recovery directory records when the persistence context reports a change,
 * and only under the "persistence-enabled" profile. The handler registers for
 * AzDisasterRecoveryDirectory after injection. Add-or-update copies the cluster id, name service
 * name, HDFS directory and AzDisasterRecoveryPloy value into a new or loaded row, then calls
 * create or update. Delete goes through the DAO's retrieve, and getNeedRemovedAz lists a cluster's
 * stored rows.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.persistence.dao.AzDisasterDao;
import com.huawei.bigdata.om.controller.persistence.entities.AzDisasterRecoveryDirectory;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class AzDisasterHandler implements PersistenceUnitHandler<AzDisasterRecoveryDirectory> {

    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    ConversionUtil convertUtil;

    @Autowired
    AzDisasterDao azDisasterDao;


    @PostConstruct
    public void init() {
        persistenceContext.addPersistenceUnitHandler(this, AzDisasterRecoveryDirectory.class);
    }

    @Override
    public void handleAddOrUpdate(AzDisasterRecoveryDirectory persistentEntity) {
        AzDisasterRecoveryDirectory azDisaster;
        // The lookup by primary key decides between insert and update. The same four setters run
        // in both branches, so the stored row ends up matching the incoming entity on those
        // fields.
        azDisaster = azDisasterDao.retrieveByPrimaryKey(persistentEntity.getPrimaryKey());
        if (null == azDisaster){
            azDisaster = new AzDisasterRecoveryDirectory();
            azDisaster.setClusterId(persistentEntity.getClusterId());
            azDisaster.setNameServiceName(persistentEntity.getNameServiceName());
            azDisaster.setHdfsDirectory(persistentEntity.getHdfsDirectory());
            azDisaster.setAzDisasterRecoveryPloy(persistentEntity.getAzDisasterRecoveryPloy());
            azDisasterDao.create(azDisaster);
        }else{
            azDisaster.setClusterId(persistentEntity.getClusterId());
            azDisaster.setNameServiceName(persistentEntity.getNameServiceName());
            azDisaster.setHdfsDirectory(persistentEntity.getHdfsDirectory());
            azDisaster.setAzDisasterRecoveryPloy(persistentEntity.getAzDisasterRecoveryPloy());
            azDisasterDao.update(azDisaster);
        }
    }

    @Override
    public void handleDelete(AzDisasterRecoveryDirectory persistentEntity) {
        // The retrieved stored row, not the argument, is what gets deleted.
        azDisasterDao.delete(azDisasterDao.retrieve(persistentEntity));
    }

    /**
     * Returns the DAO result for the cluster id as it is, with no conversion.
     */
    public List<AzDisasterRecoveryDirectory> getNeedRemovedAz(final String clusterId) {
        return azDisasterDao.retrieveByClusterId(clusterId);
    }
}
