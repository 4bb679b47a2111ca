/*
 * Resolves whether applications in an unhealthy resource zone are killed, using the cluster's
 * managed AZ list. getValue(ManagedEntity) reaches that list from a role or role instance and
 * hands it to the private getValue(List). That method reads the migrate-task value of the first AZ
 * whose practice status is "true"; every other path gives "false".
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 将yarn队列中任务迁移开关
 */
public class AzYarnMigrateAzTaskVariable extends ResourceVariable {

    public final static String EXPRESSION_FOR_UNHEALTHY_RESOURCEZONE_KILL
            = "om.az.unhealthy-resourcezone.kill-applications.enabled";

    private static final String UNHEALTHY_RESOURCEZONE_KILL_DEFAULT = "false";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        if (managedEntity instanceof ManagedRole) {
            ManagedRole role = (ManagedRole) managedEntity;
            // Each link down to the managed AZ list is null-checked and the list must be
            // non-empty; otherwise the method drops to the "false" default below without scanning.
            if (role.getAssociatedService() != null &&
                    role.getAssociatedService().getAssociatedCluster() != null &&
                    role.getAssociatedService().getAssociatedCluster().getClusterDef() != null &&
                    role.getAssociatedService().getAssociatedCluster().getClusterDef().getManagedAzs() != null &&
                    !role.getAssociatedService().getAssociatedCluster().getClusterDef().getManagedAzs().isEmpty()) {
                List<ManagedAz> azs = role.getAssociatedService()
                        .getAssociatedCluster()
                        .getClusterDef()
                        .getManagedAzs();
                return getValue(azs);
            }
        } else if (managedEntity instanceof ManagedRoleInstance) {
            ManagedRoleInstance roleInstance = (ManagedRoleInstance) managedEntity;
            // Role instances go through the same checks and read the same AZ list of their cluster
            // definition.
            if (roleInstance.getAssociatedService() != null &&
                    roleInstance.getAssociatedService().getAssociatedCluster() != null &&
                    roleInstance.getAssociatedService().getAssociatedCluster().getClusterDef() != null &&
                    roleInstance.getAssociatedService()
                            .getAssociatedCluster()
                            .getClusterDef()
                            .getManagedAzs() != null &&
                    !roleInstance.getAssociatedService()
                            .getAssociatedCluster()
                            .getClusterDef()
                            .getManagedAzs()
                            .isEmpty()) {
                List<ManagedAz> azs = roleInstance.getAssociatedService()
                        .getAssociatedCluster()
                        .getClusterDef()
                        .getManagedAzs();
                return getValue(azs);
            }
        }

        return UNHEALTHY_RESOURCEZONE_KILL_DEFAULT;
    }

    private String getValue(List<ManagedAz> azs) {
        for (ManagedAz managedAz : azs) {
            // StringUtils.equals is case-sensitive and false for a null status, so only an exact
            // "true" counts. With az1 status "false" and az2 status "true", az2's migrate-task
            // value is returned and later AZs are never read.
            if (StringUtils.equals(managedAz.getAzPracticeStatus(), "true")) {
                // Returned as stored, so a null or empty migrate-task value is passed on rather
                // than replaced by the default.
                return managedAz.getMigrateAzTask();
            }
        }

        return UNHEALTHY_RESOURCEZONE_KILL_DEFAULT;
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_UNHEALTHY_RESOURCEZONE_KILL;
    }

}
