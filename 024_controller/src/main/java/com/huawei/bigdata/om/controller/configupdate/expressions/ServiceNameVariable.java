/*
 * Resolves the service_name expression to the name of the service owning the entity. A service
 * gives its own name, a role its associated service's, and a role instance its role's service's.
 * It follows the same walk as ServiceIDVariable but returns the name instead of the id.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

public class ServiceNameVariable extends ResourceVariable {

  public static final String EXPRESSION_FOR_SERVICE_NAME = "service_name";

  public String define() {
    return EXPRESSION_FOR_SERVICE_NAME;
  }

  public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
    if (managedEntity instanceof ManagedService) {
      ManagedService managedService = (ManagedService) managedEntity;
      // Returned as-is, so a service whose getName returns null gives null here rather than an
      // empty string.
      return managedService.getName();
    } else if (managedEntity instanceof ManagedRole) {
      ManagedRole managedRole = (ManagedRole) managedEntity;
      ManagedService managedService = managedRole.getAssociatedService();
      if (managedService != null) {
        return managedService.getName();
      }
    } else if (managedEntity instanceof ManagedRoleInstance) {
      ManagedRoleInstance managedRoleInstance = (ManagedRoleInstance) managedEntity;
      ManagedRole managedRole = managedRoleInstance.getAssociatedRole();
      if (managedRole != null) {
        ManagedService managedService = managedRole.getAssociatedService();
        if (managedService != null) {
          return managedService.getName();
        }
      }
    }

    // Reached for unknown entity types and broken role or service links.
    return "";
  }

}
