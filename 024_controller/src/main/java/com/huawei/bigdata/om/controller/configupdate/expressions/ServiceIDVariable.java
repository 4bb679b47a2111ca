/*
 * Resolves the service_id expression to the numeric id of the service that owns the given entity,
 * rendered with String.valueOf. Services use their own id and roles their associated service's.
 * Role instances go through their role to its service.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

public class ServiceIDVariable extends ResourceVariable {

  public static final String EXPRESSION_FOR_SERVICE_ID = "service_id";

  @Override
  public String define() {
    return EXPRESSION_FOR_SERVICE_ID;
  }

  @Override
  public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
    if (managedEntity instanceof ManagedService) {
      ManagedService managedService = (ManagedService) managedEntity;
      // For example, a service with id 5 yields "5".
      return String.valueOf(managedService.getId());
    } else if (managedEntity instanceof ManagedRole) {
      ManagedRole managedRole = (ManagedRole) managedEntity;
      ManagedService managedService = managedRole.getAssociatedService();
      // Any missing link in the role or instance chain, or an entity of another type, falls
      // through to the empty string at the end.
      if (managedService != null) {
        return String.valueOf(managedService.getId());
      }
    } else if (managedEntity instanceof ManagedRoleInstance) {
      ManagedRoleInstance managedRoleInstance = (ManagedRoleInstance) managedEntity;
      ManagedRole managedRole = managedRoleInstance.getAssociatedRole();
      if (managedRole != null) {
        ManagedService managedService = managedRole.getAssociatedService();
        if (managedService != null) {
          return String.valueOf(managedService.getId());
        }
      }
    }

    return "";
  }
}
