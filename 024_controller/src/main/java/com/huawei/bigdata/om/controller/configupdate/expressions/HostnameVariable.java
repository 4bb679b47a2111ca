/*
 * Maps the hostname variable to a role instance's node host name; every other entity type,
 * including null, resolves to an empty string.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

/**
 * Lower-case host name of the node of a role instance.
 */
public class HostnameVariable extends InstanceVariable
{
    public final static String EXPRESSION_FOR_HOSTNAME = "hostname";

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        if (entity instanceof ManagedRoleInstance)
        {
            ManagedRoleInstance roleInstance = (ManagedRoleInstance)entity;
            // toLowerCase uses the default locale, so NODE-1 becomes node-1. Use realhostname when
            // the original case is needed.
            return roleInstance.getAssociatedNode().getHostName().toLowerCase();
        }

        return "";
    }

    @Override
    public String define()
    {
        return EXPRESSION_FOR_HOSTNAME;
    }

}
