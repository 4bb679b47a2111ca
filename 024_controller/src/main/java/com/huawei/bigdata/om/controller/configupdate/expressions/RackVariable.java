/*
 * Resolves the rack expression to the rack name of the node hosting a role instance.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

public class RackVariable extends InstanceVariable {
  public static final String EXPRESSION_FOR_RACK = "rack";

  public RackVariable() {
  }

  public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
    // Services, roles and other entities have no single node, so they resolve to an empty string.
    if (managedEntity instanceof ManagedRoleInstance) {
      ManagedRoleInstance roleInstance = (ManagedRoleInstance)managedEntity;
      return roleInstance.getAssociatedNode().getRackName();
    } else {
      return "";
    }
  }

  public String define() {
    return "rack";
  }
}
