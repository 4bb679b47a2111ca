/*
 * Resolves the expansionHostname variable to a role instance's host name, but only once that
 * instance's install state is INSTALLED. In any other state, and for any other entity type, it
 * yields an empty string. Unlike HostnameVariable, it returns the name as the node reports it,
 * without lower-casing.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Host name of a role instance that is already installed.
 */
public class ExpansionHostname extends InstanceVariable
{
    private static final Logger LOG = LoggerFactory.getLogger(ExpansionHostname.class);

    public static final String EXPRESSION_FOR_EXTENSIONHOSTNAME = "expansionHostname";

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        if (entity instanceof ManagedRoleInstance)
        {
            ManagedRoleInstance roleInstance = (ManagedRoleInstance)entity;
            LOG.info("enter ExpansionHostname.getValue().");
            // The state is read for the install operation category. Any state other than INSTALLED
            // falls through to the empty string at the end.
            if (entity.getState(EventType.OperationCategory.OP_CATEGORY_INSTALL) == RoleInstanceState.INSTALLED)
            {
                LOG.info("get installed roleinstance {}", roleInstance.getAssociatedNode().getHostName());
                return roleInstance.getAssociatedNode().getHostName();
            }

        }

        return "";
    }

    @Override
    public String define()
    {
        return EXPRESSION_FOR_EXTENSIONHOSTNAME;
    }

}
