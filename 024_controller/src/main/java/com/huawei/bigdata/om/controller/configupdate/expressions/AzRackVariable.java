/*
 * Resolves the az_rack variable to a role instance's rack name. When the cluster's AZ switch is ON
 * and the node has an AZ, the name is prefixed with "/#" and the node's AZ name; non-instance
 * entities resolve to an empty string.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

/*
 *  The %{az_rack} in the xml legacy files is configure for managed instance rack name 
 */
public class AzRackVariable extends InstanceVariable {

    public final static String EXPRESSION_FOR_AZ_RACK = "az_rack";

    public static final String SYMBOL_POUND_SIGN = "#";

    public static final String SYMBOL_FORWARD_SLASH = "/";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        if (managedEntity instanceof ManagedRoleInstance) {
            ManagedRoleInstance roleInstance = (ManagedRoleInstance) managedEntity;
            // AZ敏感未开启或节点无AZ时，配置表达式使用原始的rackName
            Constants.AzSwitch azSwitchFlag = roleInstance.getAssociatedService()
                    .getAssociatedCluster()
                    .getClusterDef()
                    .getAzSwitch();
            // The null check runs before equals(""), so a node without an AZ reaches the plain
            // rack name instead of failing on a null AZ.
            if (azSwitchFlag.equals(Constants.AzSwitch.ON)
                    && (null != roleInstance.getAssociatedNode().getAz()
                    && !roleInstance.getAssociatedNode().getAz().equals(""))) {
                // Nothing separates the AZ from the rack name: AZ az1 and rack name /rack0 give
                // /#az1/rack0.
                return SYMBOL_FORWARD_SLASH + SYMBOL_POUND_SIGN + roleInstance.getAssociatedNode()
                        .getAz() + roleInstance.getAssociatedNode()
                        .getRackName();
            } else {
                return roleInstance.getAssociatedNode().getRackName();
            }
        }
        // Only role instances are resolved; anything else yields an empty string.
        return "";
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_AZ_RACK;
    }
}
