/*
 * Contract for the top-level managed entity, which owns a list of ManagedService objects and,
 * through ManagedEntity, has its own cluster state machine and lifecycle. A service enters with
 * addService and leaves by detach, which keeps it reachable through getDetachedServices, or by
 * destroy. detachRollback is the counterpart of detach. Hosting data maps each ManagedNode to the
 * role instances it runs, and addHostingNode and removeHostingNode keep that map current. Id
 * lookups and the max-id getters reach down to services, roles and role instances below the
 * cluster.
 */
package com.huawei.bigdata.om.controller.service.managed.intf;

import com.huawei.bigdata.om.controller.api.model.EntityOperationType;
import com.huawei.bigdata.om.controller.data.update.ClusterObservationPeriod;
import com.huawei.bigdata.om.controller.data.update.ClusterUpdateMode;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterEvent;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterEventType;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterState;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.persistence.entities.Cluster;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceDataProvider;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.Collection;
import java.util.List;
import java.util.SortedMap;

/**
 * The cluster is also a PersistenceDataProvider of the Cluster entity, so the same object supplies
 * what is stored for it.
 */
public interface ManagedCluster extends ManagedEntity<ClusterState, ClusterEvent, ClusterEventType>,
        PersistenceDataProvider<Cluster>
{
    List<ManagedService> getServices();

    List<ManagedService> getDetachedServices();

    List<ManagedService> getSortedServicesDependence();

    /**
     * The boolean result reports whether the service was accepted, so callers should check it
     * rather than assume the list grew.
     */
    boolean addService(ManagedService service);

    void removeService(ManagedService service);

    void addHostingNode(ManagedNode node, ManagedRoleInstance roleInstance);

    void removeHostingNode(ManagedNode node, ManagedRoleInstance roleInstance);

    /**
     * Keys follow the SortedMap ordering of ManagedNode, so iteration visits nodes in a stable
     * order; each value holds the role instances hosted on that node.
     */
    SortedMap<ManagedNode, Collection<ManagedRoleInstance>> getHostedInstancesData();

    void detach(ManagedService service);

    void destroy(ManagedService service);

    ClusterHandle getClusterDef();

    void setClusterDef(ClusterHandle clusterDef);

    /**
     * Cluster-wide dry-run switch, unlike ManagedEntity.setDryRunModel, which takes an operation
     * category.
     */
    void setDryRun(boolean isDryRun);

    ControllerPropertyReader getControllerPropertyReader();

    void detachSelf();

    void destroySelf();

    /**
     * The wildcard element type lets one list mix services, roles and role instances, because each
     * is a ManagedEntity with its own state and event types.
     */
    List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> getImpactedProcesses();

    /**
     * Highest service id known to the cluster; the next two methods give the same figure for roles
     * and role instances.
     */
    int getMaxServiceId();

    int getMaxRoleId();

    int getMaxRoleInstanceId();

    /**
     * @param taskOfServiceList : the service config task list of which we need to know who should be stopped
     */
    List<ManagedService> getNeedStopServiceList(List<String> taskOfServiceList, boolean isPrimaryCluster);

    /**
     * errorMsg is an out-parameter, so a false result can come back with a reason appended to the
     * caller's StringBuilder.
     */
    boolean canBeStarted(StringBuilder errorMsg);

    /**
     * Rollback service.
     *
     * @param toDeleteService service to delete
     */
    void detachRollback(ManagedService toDeleteService);

    void setCurrentOperationType(EntityOperationType currentOperationType);

    EntityOperationType getCurrentOperationType();

    List<ManagedRoleInstance> getRoleInstances(RoleInstanceState roleInstanceState);

    /**
     * Services can be found by numeric id or by component name, while the role and role-instance
     * lookups below go by id only.
     */
    ManagedService getService(int id);

    ManagedService getService(String componentName);

    ManagedRole getRole(int id);

    ManagedRoleInstance getRoleInstance(int id);

    /**
     * Dry-run mode is asked per operation category, so one category can run dry while another does
     * not.
     */
    boolean isDryRunModel(EventType.OperationCategory operationCategory);

    ClusterUpdateMode getClusterUpdateMode();

    void setClusterUpdateMode(ClusterUpdateMode clusterUpdateMode);

    ClusterObservationPeriod getClusterObservationPeriod();

    void setClusterObservationPeriod(ClusterObservationPeriod clusterObservationPeriod);

    boolean isFaultTolerant();

    void setFaultTolerant(boolean isFaultTolerant);

    void setClusterMaintenanceMode(String clusterMaintenanceMode);

    String getClusterMaintenanceMode();
}
