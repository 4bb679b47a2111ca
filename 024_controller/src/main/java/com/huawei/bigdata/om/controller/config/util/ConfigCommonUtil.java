/*
 * Maps any level of the managed entity tree up to its owning service or cluster, so config code
 * can take a cluster, service, role or role instance alike. Both static methods test the concrete
 * type with instanceof and follow the associated-service link upward; a role or instance reaches
 * its cluster only through that service. Each case that cannot be resolved logs an error and
 * returns null rather than throwing, so callers must null-check the result.
 */
package com.huawei.bigdata.om.controller.config.util;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tool class, only get some common info for service configMgen process module here .
 */
public class ConfigCommonUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigCommonUtil.class);

    /**
     * get ManagedService according to input ManagedEntity entity
     */
    public static ManagedService getManagedService(ManagedEntity<?, ?, ?> managedEntity) {
        if (managedEntity == null) {
            LOG.error("managedEntity is null.");
            return null;
        }

        // A ManagedCluster is not one of the handled types here, so passing one logs the
        // invalid-entity error and yields null. For a role or instance the associated service is
        // returned as is, and it may itself be null.
        if (managedEntity instanceof ManagedService) {
            return (ManagedService) managedEntity;
        } else if (managedEntity instanceof ManagedRole) {
            return ((ManagedRole) managedEntity).getAssociatedService();
        } else if (managedEntity instanceof ManagedRoleInstance) {
            return ((ManagedRoleInstance) managedEntity).getAssociatedService();
        } else {
            LOG.error("Invalid managedEntity for {}.", managedEntity.getName());
            return null;
        }
    }

    /**
     * get ManagedCluster according to input ManagedEntity entity
     */
    public static ManagedCluster getManagedCluster(ManagedEntity<?, ?, ?> managedEntity) {
        if (managedEntity == null) {
            LOG.error("managedEntity is null.");
            return null;
        }

        if (managedEntity instanceof ManagedCluster) {
            return (ManagedCluster) managedEntity;
        } else if (managedEntity instanceof ManagedService) {
            return ((ManagedService) managedEntity).getAssociatedCluster();
        } else if (managedEntity instanceof ManagedRole) {
            // A role or instance has no direct cluster link, so the cluster is reached through its
            // service; a missing service ends the walk with null instead of a
            // NullPointerException.
            ManagedService managedService = ((ManagedRole) managedEntity).getAssociatedService();
            if (managedService == null) {
                LOG.error("Failed to find associate service for role: {}.", managedEntity.getName());
                return null;
            }
            return managedService.getAssociatedCluster();
        } else if (managedEntity instanceof ManagedRoleInstance) {
            ManagedService managedService = ((ManagedRoleInstance) managedEntity).getAssociatedService();
            if (managedService == null) {
                LOG.error("Failed to find associate service for instance: {}.", managedEntity.getName());
                return null;
            }
            return managedService.getAssociatedCluster();
        } else {
            LOG.error("Invalid managedEntity: {}.", managedEntity.getName());
            return null;
        }
    }
}
