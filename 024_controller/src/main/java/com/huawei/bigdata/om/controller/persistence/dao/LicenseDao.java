/*
 * Provides data access for license entities. Its retrieve override only delegates to the inherited
 * retrieve, so lookups behave exactly as in BaseDAO.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.LicenseEntity;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * LicenseDao
 *
 */
@Component
@Profile("persistence-enabled")
public class LicenseDao extends BaseDAO<LicenseEntity> {
    @Override
    public LicenseEntity retrieve(LicenseEntity licenseEntity) {
        return super.retrieve(licenseEntity);
    }
}
