/*
 * Resolves the ip variable to the business IP of the node that hosts a role instance. Any other
 * entity, including null, gives an empty string because instanceof is false for it.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

public class HostBusinessIP extends InstanceVariable
{
    public final static String EXPRESSION_FOR_IP = "ip";

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        if (entity instanceof ManagedRoleInstance)
        {
            ManagedRoleInstance roleInstance = (ManagedRoleInstance)entity;
            return roleInstance.getAssociatedNode().getHostBusinessIP();
        }

        return "";
    }

    @Override
    public String define()
    {
        return EXPRESSION_FOR_IP;
    }

}
