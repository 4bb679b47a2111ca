/*
 * Records license entities through LicenseDao for the persistence context, registering for
 * LicenseEntity after injection under the persistence-enabled profile. Add-or-update only inserts:
 * when the DAO already finds a matching license, the call leaves the stored row unchanged. Delete
 * removes the license the DAO retrieves for the argument.
 */
package com.huawei.bigdata.om.controller.persistence.convertors;

import com.huawei.bigdata.om.controller.persistence.dao.LicenseDao;
import com.huawei.bigdata.om.controller.persistence.entities.LicenseEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class LicenseHandler implements PersistenceUnitHandler<LicenseEntity> {
    @Autowired
    PersistenceContext persistenceContext;

    @Autowired
    LicenseDao licenseDao;

    @PostConstruct
    public void init(){
        this.persistenceContext.addPersistenceUnitHandler(this, LicenseEntity.class);
    }

    @Override
    public void handleAddOrUpdate(LicenseEntity persistentEntity) {

        LicenseEntity bslEntity = licenseDao.retrieve(persistentEntity);
        // There is no else branch, so adding the same license again does nothing rather than
        // overwriting it.
        if(null == bslEntity){
            licenseDao.create(persistentEntity);
        }
    }

    @Override
    public void handleDelete(LicenseEntity persistentEntity) {
        licenseDao.delete(licenseDao.retrieve(persistentEntity));
    }
}
