/*
 * Finds stored role instance groups by primary key.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class RoleInstanceGroupDAO extends BaseDAO<RoleInstanceGroup> {

    /**
     * Passes the managed id straight to find as the primary key. It returns null when no row
     * matches, and find rejects a null id with IllegalArgumentException.
     */
    public RoleInstanceGroup retrieve(ManagedRoleInstanceGroup managedRoleInstanceGroup) {
        return entityManager.find(RoleInstanceGroup.class, managedRoleInstanceGroup.getId());
    }
}
