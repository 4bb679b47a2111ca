/*
 * Resolves realhostname to the host name of a role instance's node exactly as the node returns it,
 * keeping its case, whereas the hostname variable lower-cases it. Other entities yield an empty
 * string.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

public class HostnameRealVariable extends InstanceVariable
{
    public final static String EXPRESSION_FOR_REALHOSTNAME = "realhostname";

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        if (entity instanceof ManagedRoleInstance)
        {
            ManagedRoleInstance roleInstance = (ManagedRoleInstance)entity;
            return roleInstance.getAssociatedNode().getHostName();
        }

        return "";
    }

    @Override
    public String define()
    {
        return EXPRESSION_FOR_REALHOSTNAME;
    }

}
