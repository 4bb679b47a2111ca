package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

/*
 *  The %{AZ} in the xml legacy files is configure for the AZ name of the instance node
 */
public class AzVariable extends InstanceVariable {

    public final static String EXPRESSION_FOR_AZ = "AZ";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        if (managedEntity instanceof ManagedRoleInstance) {
            ManagedRoleInstance roleInstance = (ManagedRoleInstance) managedEntity;
            // The node's AZ is returned as stored, with no default substituted. A node without an
            // AZ may therefore yield null or an empty string.
            return roleInstance.getAssociatedNode().getAz();
        }
        // Non-instance entities resolve to "".
        return "";
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_AZ;
    }
}
