/*
 * Resolves the omip variable to the address that getHostIP returns for a role instance's node.
 * This is a different getter from the business IP behind the ip variable. Other entities give an
 * empty string.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

public class HostOMIP extends InstanceVariable
{
    public final static String EXPRESSION_FOR_OMIP = "omip";

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        if (entity instanceof ManagedRoleInstance)
        {
            ManagedRoleInstance roleInstance = (ManagedRoleInstance)entity;
            return roleInstance.getAssociatedNode().getHostIP();
        }

        return "";
    }

    @Override
    public String define()
    {
        return EXPRESSION_FOR_OMIP;
    }

}
