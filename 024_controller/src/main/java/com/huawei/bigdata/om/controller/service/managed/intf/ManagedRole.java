package com.huawei.bigdata.om.controller.service.managed.intf;

import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.Pair;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEvent;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.persistence.entities.Role;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceDataProvider;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * A role within a ManagedService that owns its ManagedRoleInstance and ManagedRoleInstanceGroup
 * objects. It is persisted as the Role entity.
 */
public interface ManagedRole extends ManagedEntity<RoleState, RoleEvent, RoleEventType>,
        PersistenceDataProvider<Role>
{
    List<ManagedRoleInstance> getRoleInstances();

    List<ManagedRoleInstance> getDetachedRoleInstances();

    void addRoleInstance(ManagedRoleInstance roleInstance);

    void removeRoleInstance(ManagedRoleInstance roleInstance);

    ManagedService getAssociatedService();

    void setAssociatedService(ManagedService associatedService);

    void addHostingNode(ManagedNode node, ManagedRoleInstance roleInstance);

    void removeHostingNode(ManagedNode node, ManagedRoleInstance roleInstance);

    /**
     * Same node-to-instances bookkeeping as the cluster and service levels. The keys are ordered,
     * so ManagedNode needs an ordering.
     */
    SortedMap<ManagedNode, Collection<ManagedRoleInstance>> getHostedInstancesData();

    void detach(ManagedRoleInstance roleInstance);

    void destroy(ManagedRoleInstance roleInstance);

    void destroySelf();

    void detachSelf();

    void performAction(Action action, Map<String, Map<String, String>> params);

    int getMaxRoleInstanceId();

    /**
     * whether all instances has same health state
     */
    boolean allInstanceInSameHealthState(ProcessHealthState healthState);

    /**
     * whether any role instance in rolling type
     */
    boolean anyInstanceInRollingType();

    /**
     * whether all instances are not in 'good' health state; any other state considered as "not-good" health state
     *
     * @return true if all instances are not in 'good' health state, or false if any instance is in 'good' health state
     */
    boolean allInstanceNotInGoodHealthState();

    boolean atLeastOneInstanceInStartState(RoleInstanceState startState);

    /**
     * whether all instances has same ha state
     */
    boolean allInstanceInSameHaState(ProcessHAState haState);

    /**
     * get instances which HA state equals given HA state
     */
    List<ManagedRoleInstance> getInstanceByHaState(ProcessHAState haState);

    /**
     * get instances which start status is not 'active' or 'stopped'
     */
    List<ManagedRoleInstance> getInstanceNotInActiveState();

    /**
     * get instances which start status equals 'active'
     */
    List<ManagedRoleInstance> getActiveInstance();

    /**
     * get instances which start status equals given
     */
    List<ManagedRoleInstance> getInstanceByStartStatus(RoleInstanceState startStatus);

    /**
     * @param taskOfServiceList : the service config task list of which we need to know who should be stopped
     */
    boolean isNeedStop(List<String> taskOfServiceList, boolean isPrimaryCluster);

    /**
     * The StringBuilder lets a reason be appended alongside the boolean result.
     */
    boolean canBeStarted(StringBuilder errorMsg);

    /**
     * Rollback role instance or the complete role.
     *
     * @param toDeleteRoleInstance role instance to be rollbacked
     */
    void detachRollback(ManagedRoleInstance toDeleteRoleInstance);

    /**
     * Held as a long, paired with the setter below.
     */
    long getCheckServiceStartTime();

    void setCheckServiceStartTime(long checkServiceStartTime);

    /**
     * The state overload returns a list because several instances can share a state. The overload
     * below takes a node name and returns a single instance.
     */
    List<ManagedRoleInstance> getRoleInstances(RoleInstanceState roleInstanceState);

    ManagedRoleInstance getRoleInstance(String nodeName);

    /**
     * get pairs.
     *
     * @return relation of role name and pair name
     */
    Pair[] getPairs();

    /**
     * get pair name of name
     */
    Pair getPair(String name);

    /**
     * add relation of role name and pair name
     */
    void addRelationPair(String name, int id);

    /**
     * add relation of role name and pair name
     */
    void addPair(String name, int id);

    void clearPair();

    boolean isConfigFaultTolerantSuccess();

    void addRoleInstanceGroup(ManagedRoleInstanceGroup roleInstanceGroup);

    List<ManagedRoleInstanceGroup> getRoleInstanceGroups();

    /**
     * Replaces the whole group list, whereas addRoleInstanceGroup adds one group.
     */
    void setRoleInstanceGroups(List<ManagedRoleInstanceGroup> roleInstanceGroups);

    /**
     * Groups can be looked up by id or by name.
     */
    ManagedRoleInstanceGroup getRoleInstanceGroup(int id);

    ManagedRoleInstanceGroup getRoleInstanceGroup(String name);

    ManagedRoleInstanceGroup getDefaultRoleInstanceGroup();

    /**
     * Lookup by id, separate from getRoleInstance(String), which takes a node name.
     */
    ManagedRoleInstance getRoleInstanceByID(int id);

    /**
     * Availability-check suppression is kept as a flag plus an end time stored as a long.
     */
    boolean isSuppressServiceAvailabilityCheck();

    void setIsSuppressServiceAvailabilityCheck(boolean isSuppressServiceAvailabilityCheck);

    long getSuppressEndTime();

    void setSuppressEndTime(long suppressEndTime);

    void managerNameServices(String serviceId, String instanceName);

    /**
     * A second configuration map kept beside getResolvedConfigurations inherited from
     * ManagedEntity.
     */
    Map<String, Map<String, ConfigItem>> getBackupResolvedConfigurations();

    void setBackupResolvedConfigurations(Map<String, Map<String, ConfigItem>> backupResolvedConfigurations);
}
