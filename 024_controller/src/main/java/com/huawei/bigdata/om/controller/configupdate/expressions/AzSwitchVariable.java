/*
 * Resolves om.az.switch to "true" or "false" from the AZ switch in the cluster definition, reached
 * through a role or a role instance. Both branches walk the same service, cluster and definition
 * chain. An empty string comes back when the entity is of another type or any link in the chain,
 * including the switch itself, is null.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

/**
 * AZ敏感开关
 */
public class AzSwitchVariable extends ResourceVariable {

    public final static String EXPRESSION_FOR_AZ_SWITCH = "om.az.switch";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        if(managedEntity instanceof ManagedRole) {
            ManagedRole role = (ManagedRole)managedEntity;
            // Every link is null-checked in order before it is dereferenced, so a role without a
            // service or cluster definition falls through to the empty string instead of throwing.
            if(role.getAssociatedService() != null &&
                    role.getAssociatedService().getAssociatedCluster() != null &&
                    role.getAssociatedService().getAssociatedCluster().getClusterDef() != null &&
                    role.getAssociatedService().getAssociatedCluster().getClusterDef().getAzSwitch() != null) {
                // Only Constants.AzSwitch.ON maps to "true"; any other non-null value maps to
                // "false".
                if(role.getAssociatedService()
                        .getAssociatedCluster()
                        .getClusterDef()
                        .getAzSwitch()
                        .equals(Constants.AzSwitch.ON)) {
                    return "true";
                } else {
                    return "false";
                }
            }
        } else if (managedEntity instanceof ManagedRoleInstance) {
            ManagedRoleInstance roleInstance = (ManagedRoleInstance)managedEntity;
            if(roleInstance.getAssociatedService() != null &&
                    roleInstance.getAssociatedService().getAssociatedCluster() != null &&
                    roleInstance.getAssociatedService().getAssociatedCluster().getClusterDef() != null &&
                    roleInstance.getAssociatedService().getAssociatedCluster().getClusterDef().getAzSwitch() != null) {
                if(roleInstance.getAssociatedService()
                        .getAssociatedCluster()
                        .getClusterDef()
                        .getAzSwitch()
                        .equals(Constants.AzSwitch.ON)) {
                    return "true";
                } else {
                    return "false";
                }
            }
        }
        // Empty, not "false", marks a switch that could not be resolved.
        return "";
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_AZ_SWITCH;
    }
}
