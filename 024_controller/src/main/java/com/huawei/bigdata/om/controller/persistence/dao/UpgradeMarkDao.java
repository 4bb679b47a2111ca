/*
 * Exposes the inherited retrieve for upgrade mark rows; the override only delegates to
 * BaseDAO.retrieve and adds no behaviour of its own.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.UpgradeMarkEntity;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class UpgradeMarkDao extends BaseDAO<UpgradeMarkEntity> {
    @Override
    public UpgradeMarkEntity retrieve(UpgradeMarkEntity upgradeMarkEntity) {
        return super.retrieve(upgradeMarkEntity);
    }
}
