/*
 * Contract for the lowest managed level: one role placed on one node, tied to its ManagedRole,
 * ManagedService, ManagedNode and ManagedRoleInstanceGroup. Beyond the ManagedEntity state machine
 * it carries health, HA and service-health values, actions and scripts, and configuration-sync
 * status. It also covers decommissioning, rolling and online update settings, and pairing with
 * other instances. Being Comparable, instances can be ordered when sorted. Two default methods
 * give AZ heartbeat storage that does nothing unless an implementation overrides it.
 */
package com.huawei.bigdata.om.controller.service.managed.intf;

import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.data.online.OnlineType;
import com.huawei.bigdata.om.controller.api.common.data.rolling.RollingType;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateDirection;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.EntityHealthStatus;
import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.az.AZHeartBeatHealthy;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.persistence.entities.RoleInstance;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceDataProvider;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.managed.model.OutOfSyncConfiguration;
import com.huawei.bigdata.om.controller.util.ExpiryTimeMap;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Comparable lets implementations define how instances order against each other, and
 * PersistenceDataProvider ties the instance to the stored RoleInstance entity.
 */
public interface ManagedRoleInstance extends
        ManagedEntity<RoleInstanceState, RoleInstanceEvent, RoleInstanceEventType>,
        Comparable<ManagedRoleInstance>, PersistenceDataProvider<RoleInstance>
{
    ManagedNode getAssociatedNode();

    void setAssociatedNode(ManagedNode associatedNode);

    /**
     * Both role and service can be read, but only the role has a setter on this interface.
     */
    ManagedRole getAssociatedRole();

    ManagedService getAssociatedService();

    void setAssociatedRole(ManagedRole associatedRole);

    void setHealthState(ProcessHealthState healthState);

    ProcessHealthState getHealthState();

    ProcessHAState getHaState();

    void setHaState(ProcessHAState processHAState);

    void setServiceState(EntityHealthStatus serviceState);

    EntityHealthStatus getServiceState();

    String getWebUIAddress();

    void setWebUIAddress(String WebUIAddress);

    void destroy();

    @Override
    Map<String, Map<String, ConfigItem>> getResolvedConfigurations();

    /**
     * List form of the resolved configurations, next to the map form declared above.
     */
    List<ConfigItem> getResolvedConfigItems();

    @Override
    void setResolvedConfigurations(Map<String, Map<String, ConfigItem>> resolvedConfigurations,
            boolean resetVersion);

    /**
     * Together with the next two setters, this moves the configuration state machine to
     * configured, out-of-sync or wait-for-load. None of them takes an event, so the caller picks
     * the target state directly.
     */
    void setConfigreFSMStateForConfigured();

    void setConfigreFSMStateForOutofsync();

    void setConfigreFSMStateForWaitforload();

    void setAlreadyConfigured(boolean alreadyConfigured);

    /**
     * Returns only a boolean, whereas performAction below gives back a String map.
     */
    boolean executeScript(Action action);

    /** @return key command return */
    Map<String, String> performAction(Action action);

    void setCheckServiceStartTime(long checkServiceStartTime);

    long getCheckServiceStartTime();

    long getCheckServiceTimeout();

    void setCheckServiceTimeout(long checkServiceTimeout);

    StackDefinitions getComponentDef();

    void detach();

    /**
     * Rollback role instance which was detached.
     */
    void detachRollback();

    boolean isMarkedForForcedRemoval();

    void setMarkedForForcedRemoval(boolean isMarkedForForcedRemoval);

    /**
     * Decommissioning is driven through four calls: decommission, recommission,
     * decommissionRestoration and decommissioned.
     */
    void decommission();

    void recommission();

    void decommissionRestoration();

    void decommissioned();

    boolean isCurConfigLive();

    /**
     * Same check as the isNeedStop of ManagedRole and ManagedService, taking the service config
     * task list and whether this is the primary cluster.
     */
    boolean isNeedStop(List<String> taskOfServiceList, boolean isPrimaryCluster);

    /**
     * errorMsg lets a false result come back with a reason appended to the caller's StringBuilder.
     */
    boolean canBeStarted(StringBuilder errorMsg);

    boolean isConfigFailed();

    void beginUninstall();

    void beginStop();

    /**
     * Pair name, addition and relation pair hold this instance's links to other instances.
     * Relation pairs arrive as a Set of names, so each name appears at most once.
     */
    void setPairName(String pairName);

    String getPairName();

    void setAddition(String addition);

    String getAddition();

    void setRelationPair(Set<String> relationPair);

    Set<String> getRelationPair();

    void appendPersistConfiguration(ConfigItem configItem);

    void setCurConfigLive(boolean curConfigLive);

    void setRoleInstanceConfigLive(boolean isConfigLive);

    EntityOperationState getOperationStatus();

    void setOperationStatus(EntityOperationState operationStatus);

    /**
     * could role instance ignore this event.
     *
     * @return true if can ignore
     */
    boolean canBeIgnored(RoleInstanceEvent event);

    /**
     * This function Set the dry run pack.
     */
    void setDryRunPack(String dryRunPack);

    /**
     * This function gets the current pack.
     */
    String getCurrentPack(EventType.OperationCategory operationCategory);

    /**
     * Takes the same operation category as getCurrentPack, so both pack choice and dry-run mode
     * are decided per category.
     */
    boolean isDryRunModel(EventType.OperationCategory operationCategory);

    void setRollingType(RollingType rollingType);

    RollingType getRollingType();

    void setOnlineType(OnlineType onlineType);

    OnlineType getOnlineType();

    /**
     * get package name by pack name
     */
    String getPackageNameByPack(String packName);

    /**
     * Plain int timeout whose unit this interface does not fix.
     */
    void setRollingDecommissionTimeout(int rollingDecommissionTimeout);

    int getRollingDecommissionTimeout();

    void setDryRunDirection(UpdateDirection dryRunDirection);

    UpdateDirection getDryRunDirection();

    void setAssociatedRoleInstanceGroup(ManagedRoleInstanceGroup associatedRoleInstanceGroup);

    ManagedRoleInstanceGroup getAssociatedRoleInstanceGroup();

    void setBaseLineConfig(boolean isBaseLineConfig);

    boolean isBaseLineConfig();

    /**
     * setToBeOutSyn, clearOutOfSyncConfigurations and getOutOfSyncConfigurations work on the
     * out-of-sync state and its list of OutOfSyncConfiguration entries.
     */
    void setToBeOutSyn(boolean state);

    void clearOutOfSyncConfigurations();

    List<OutOfSyncConfiguration> getOutOfSyncConfigurations();

    Constants.TargetStatus getTargetStatus();

    void setTargetStatus(Constants.TargetStatus targetStatus);

    /**
     * The default does nothing, so an implementation that does not override it drops the name,
     * health value and expiry time it is given.
     */
    default public void addAZHealthInfo(String azName, AZHeartBeatHealthy azHeartBeatHealthy, long expireTime)
    {}

    /**
     * The default returns null rather than an empty map, so callers must null-check before
     * reading.
     */
    default ExpiryTimeMap<String, AZHeartBeatHealthy> getAZHealthInfo()
    {
        return null;
    }

}
