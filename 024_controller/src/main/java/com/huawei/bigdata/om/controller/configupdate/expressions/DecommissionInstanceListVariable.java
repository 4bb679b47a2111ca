/*
 * Builds the om.decommission.role.list value: a comma-separated list of the business IPs of a
 * role's decommissioned instances. When given a role instance it works on that instance's role, so
 * every instance of the same role resolves to the same list.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DecommissionInstanceListVariable extends ResourceVariable
{
    public static final String EXPRESSION_FOR_DECOMMISSION_INSTANCE_LIST = "om.decommission.role.list";

    /**
     * {@inheritDoc}
     */
    @Override
    public String define()
    {
        return EXPRESSION_FOR_DECOMMISSION_INSTANCE_LIST;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        // Any entity that is neither a role instance nor a role, including null (instanceof is
        // false for it), yields an empty string.
        ManagedRole managedRole = null;
        if (entity instanceof ManagedRoleInstance)
        {
            managedRole = ((ManagedRoleInstance)entity).getAssociatedRole();
        }
        else if (entity instanceof ManagedRole)
        {
            managedRole = (ManagedRole)entity;
        }
        else
        {
            return "";
        }

        List<String> decommissionIps = new ArrayList<String>();
        for (ManagedRoleInstance eachRoleInstance : managedRole.getRoleInstances())
        {
            // Only instances whose startup status is exactly DECOMMISSIONED are collected, in the
            // order getRoleInstances returns them.
            if (eachRoleInstance.getStartupStatus() == RoleInstanceState.DECOMMISSIONED)
            {
                // What is collected is the node's business IP, whatever the local variable is
                // called.
                String hostname = eachRoleInstance.getAssociatedNode().getHostBusinessIP();
                decommissionIps.add(hostname);
            }
        }

        return StringUtils.join(decommissionIps, ",");
    }

}
