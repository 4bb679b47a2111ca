/*
 * Base class for custom variables whose values come from cluster-level resources rather than a
 * single instance, as isInstanceExpression returns false. Subclasses get two helpers that walk
 * from a service, role or role instance up the ownership chain. One reaches the cluster's
 * ControllerPropertyReader and the other the cluster definition's HDAzConfig list. They differ on
 * bad input: the reader lookup throws, while the HDAzConfig lookup logs and returns an empty list.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfig;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ResourceVariable implements ICustomVariable {

  private static final Logger LOG = LoggerFactory.getLogger(ResourceVariable.class);

  public ResourceVariable() {
  }

  public boolean isInstanceExpression() {
    return false;
  }

  /**
   * Walks role instance to role to service to cluster (fewer steps for roles and services) and
   * returns that cluster's property reader. Any other entity type, or a service with no cluster,
   * raises IllegalArgumentException.
   */
  public ControllerPropertyReader getControllerPropertyReader(ManagedEntity<?, ?, ?> managedEntity) {
    ManagedCluster managedCluster = null;
    if (managedEntity instanceof ManagedService) {
      ManagedService managedService = (ManagedService) managedEntity;
      managedCluster = managedService.getAssociatedCluster();
    } else if (managedEntity instanceof ManagedRole) {
      ManagedRole managedRole = (ManagedRole) managedEntity;
      managedCluster = managedRole.getAssociatedService().getAssociatedCluster();
    } else if (managedEntity instanceof ManagedRoleInstance) {
      ManagedRoleInstance managedRoleInstance = (ManagedRoleInstance) managedEntity;
      managedCluster = managedRoleInstance.getAssociatedRole().getAssociatedService().getAssociatedCluster();
    } else {
      throw new IllegalArgumentException("Illegal managedEntity.");
    }

    if (managedCluster == null) {
      throw new IllegalArgumentException("Illegal managedEntity.");
    }
    return managedCluster.getControllerPropertyReader();
  }

  public List<HDAzConfig> getAzConfigInfo(ManagedEntity<?, ?, ?> managedEntity) {
    // A fresh empty list is returned on every failure path, so callers never receive null.
    List<HDAzConfig> azConfigs = new ArrayList<>();
    ManagedService managedService = null;
    // Role instances go straight to their service, unlike getControllerPropertyReader, which steps
    // through the role.
    if (managedEntity instanceof ManagedRoleInstance) {
      ManagedRoleInstance roleInstance = (ManagedRoleInstance) managedEntity;
      managedService = roleInstance.getAssociatedService();
    } else if (managedEntity instanceof ManagedRole) {
      ManagedRole managedRole = (ManagedRole) managedEntity;
      managedService = managedRole.getAssociatedService();
    } else if (managedEntity instanceof ManagedService) {
      managedService = (ManagedService) managedEntity;
    } else {
      LOG.error("Illegal managedEntity: {}.", managedEntity.getName());
      return azConfigs;
    }
    // Both the cluster and its definition must be present; otherwise the error is logged and the
    // empty list returned.
    if (null != managedService.getAssociatedCluster() && null != managedService.getAssociatedCluster().getClusterDef()) {
      List<HDAzConfig> clusterAzConfigs = managedService.getAssociatedCluster().getClusterDef().getAzConfigs();
      if (null == clusterAzConfigs) {
        return azConfigs;
      }
      return clusterAzConfigs;
    }
    LOG.error("no cluster Def for managedEntity: {}.", managedEntity.getName());
    return azConfigs;
  }
}
