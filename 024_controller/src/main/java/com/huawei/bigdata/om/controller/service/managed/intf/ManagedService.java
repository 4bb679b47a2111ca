package com.huawei.bigdata.om.controller.service.managed.intf;

import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.RangerAuthStatus;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.persistence.entities.Service;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceDataProvider;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.Collection;
import java.util.List;
import java.util.SortedMap;

/**
 * A service within a ManagedCluster that holds ManagedRole objects. It is persisted as the Service
 * entity.
 */
public interface ManagedService extends ManagedEntity<ServiceState, ServiceEvent, ServiceEventType>,
        PersistenceDataProvider<Service>
{
    List<ManagedRole> getRoles();

    List<ManagedRole> getDetachedRoles();

    /**
     * Returns a boolean, while removeRole returns nothing.
     */
    boolean addRole(ManagedRole role);

    void removeRole(ManagedRole role);

    ManagedCluster getAssociatedCluster();

    void setAssociatedCluster(ManagedCluster associatedCluster);

    void addHostingNode(ManagedNode node, ManagedRoleInstance roleInstance);

    void removeHostingNode(ManagedNode node, ManagedRoleInstance roleInstance);

    /**
     * Keys are ordered ManagedNode values, the same as at the cluster and role levels.
     */
    SortedMap<ManagedNode, Collection<ManagedRoleInstance>> getHostedInstancesData();

    void detach(ManagedRole role);

    void destroy(ManagedRole role);

    void destroySelf();

    void detachSelf();

    int getMaxRoleId();

    int getMaxRoleInstanceId();

    void setHealthState(EntityHealthState healthState);

    EntityHealthState getHealthState();

    boolean isNeedStop(List<String> taskOfServiceList, boolean isPrimaryCluster);

    void setServiceMaintenanceMode(String maintenanceMode);

    String getServiceMaintenanceMode();

    boolean canBeStarted(StringBuilder errorMsg);

    /**
     * Rollback a role or the complete service.
     *
     * @param toDeleteRole role to be rollbacked
     */
    void detachRollback(ManagedRole toDeleteRole);

    List<ManagedRoleInstance> getRoleInstances(RoleInstanceState roleInstanceState);

    List<ManagedRoleInstance> getRoleInstances();

    /**
     * Roles can be looked up by component name or by id. Detached roles have their own lookup.
     */
    ManagedRole getRole(String componentName);

    ManagedRole getDetachedRole(String componentName);

    ManagedRole getRole(int id);

    ManagedRoleInstance getRoleInstance(int id);

    String getComponentName();

    /**
     * The setter is spelled setComonentName, while the getter is getComponentName.
     */
    void setComonentName(String componentName);

    String getDisplayName();

    void setDisplayName(String displayName);

    /**
     * Dependencies are held here as name strings. getAllDependOnServices and the related methods
     * return ManagedService objects.
     */
    List<String> getDependOnServices();

    void setDependOnServices(List<String> dependOnServices);

    List<String> getRelateToServices();

    /**
     * The setter is setRelateToService (singular), while the getter is getRelateToServices.
     */
    void setRelateToService(List<String> relateToService);

    String getComponentPackName();

    void setComponentPackName(String packName);

    String getToComponentPackName();

    void setToComponentPackName(String toPackName);

    /**
     * The service depends on. Should exist in the cluster.
     *
     * @return services which are the ones current services depends on.
     */
    List<ManagedService> getAllDependOnServices();

    /**
     * The service depends on, including the indirect ones (depends on's depend on,
     * recursively). Should exist in the cluster.
     *
     * @return services which are the ones current services depends on.
     */
    List<ManagedService> getAllDependOnWithIndirectServices();

    ManagedService getSpecificDependOnService(String componentName);

    /**
     * The service closely associates with.
     *
     * @return services which the one current services closely associates with.
     */
    List<ManagedService> getAllRelateToServices();

    ManagedService getSpecificRelateToService(String componentName);

    /**
     * Existing services that depend on this service.
     *
     * @return services which depend on the current service.
     */
    List<ManagedService> getDependOnUpperServices();

    /**
     * Existing services that depend on this service, including the indirect ones (depends on's depend on,
     * recursively).
     *
     * @return services which depend on the current service.
     */
    List<ManagedService> getDependOnUpperWithIndirectServices();

    /**
     * Existing services that closely associates with.
     *
     * @return services which are the ones current services associate with.
     */
    List<ManagedService> getRelateToUpperServices();

    RangerAuthStatus getRangerAuthStatus();

    void setRangerAuthStatus(RangerAuthStatus rangerAuthStatus);

    /**
     * Overload of ManagedEntity.isApplicableFor that also takes a component name.
     */
    boolean isApplicableFor(EventType.OperationCategory operationCategory, String componentName);
}
