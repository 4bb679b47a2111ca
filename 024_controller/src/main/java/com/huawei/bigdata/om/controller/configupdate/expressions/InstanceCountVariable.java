/*
 * Resolves the instanceCount expression to a role's number of instances, as a decimal string. A
 * role counts its own instance collection. A role instance counts the collection of its associated
 * role, so every instance of a role gets the same number.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

/**
 * 实例数量表达式：InstanceCount
 */
public class InstanceCountVariable extends ResourceVariable {
    /**
     * 实例数表达式
     */
    public static final String EXPRESSION_FOR_INSTANCECOUNT = "instanceCount";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> fsm) {
        if (fsm instanceof ManagedRole) {
            ManagedRole managedRole = (ManagedRole) fsm;
            return String.valueOf(managedRole.getRoleInstances().size());
        } else if (fsm instanceof ManagedRoleInstance) {
            ManagedRoleInstance managedRoleInstance = (ManagedRoleInstance) fsm;
            // An instance reports its role's total, not 1: a role with three instances gives "3"
            // for each of them.
            return String.valueOf(managedRoleInstance.getAssociatedRole().getRoleInstances().size());
        }
        // Entities that are neither a role nor a role instance resolve to an empty string.
        return "";
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_INSTANCECOUNT;
    }
}
