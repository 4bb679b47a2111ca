/*
 * Models a named group of instances of one role, holding its id, description, default-group flag
 * and a map of configuration lists, and persists itself through the persistence context.
 * Membership is not stored. It is worked out on request by scanning the role's instances for those
 * whose group has this group's id. The group implements ManagedEntity only in form: its lifecycle
 * and patch operations throw IllegalStateException, its state setters do nothing, and most other
 * getters return null or false. The role must be set with setRole before persistence or the pack
 * name are used; without a role, membership comes back empty.
 */
package com.huawei.bigdata.om.controller.service.managed;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.statemachine.InvalidStateTransitionException;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineInvoker;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.persistence.entities.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceDataProvider;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ManagedRoleInstanceGroup implements PersistenceDataProvider<RoleInstanceGroup>, ManagedEntity {

    private static final Logger LOG = LoggerFactory.getLogger(ManagedRoleInstanceGroup.class);

    /**
     * These are the values for defaultGroup: 0 marks a default group and 1 a non-default one.
     */
    public static final int DEFAULT_GROUP = 0;

    public static final int NOT_DEFAULT_GROUP = 1;

    /**
     * sendPersistenceData and destroy call this field, so it must have been injected into the
     * instance before either runs.
     */
    @Autowired
    private PersistenceContext persistenceContext;

    /**
     * Stays -1 until a constructor, setId or applyPersistentState supplies the stored id.
     * getRoleInstances matches instances against this value.
     */
    private int id = -1;

    private String name = "";

    private String description = "";

    private int defaultGroup = NOT_DEFAULT_GROUP;

    // role instance group configuration list
    private Map<String, List<ConfigItem>> configurations = new HashMap<>();

    private ManagedRole role = null;

    /**
     * pack name
     */
    private String packName;

    public ManagedRoleInstanceGroup(String name) {
        this.name = name;
    }

    public ManagedRoleInstanceGroup(String name, int defaultGroup) {
        this.name = name;
        this.defaultGroup = defaultGroup;
    }

    public ManagedRoleInstanceGroup(int id, String name, int defaultGroup) {
        this.id = id;
        this.name = name;
        this.defaultGroup = defaultGroup;
    }

    /**
     * Flattens every configuration list into one new list on each call. The order across keys
     * follows the HashMap's iteration and is therefore unspecified, and an empty map gives an
     * empty list.
     */
    public List<ConfigItem> getConfigurationList() {
        List<ConfigItem> configurationList = new ArrayList();
        for (List<ConfigItem> configItems: configurations.values()) {
            for (ConfigItem configItem: configItems) {
                configurationList.add(configItem);
            }
        }
        return configurationList;
    }

    public List<ManagedRoleInstance> getRoleInstances() {
        List<ManagedRoleInstance> roleInstanceList = new ArrayList<>();
        // Without a role there is nothing to scan, so the method logs a warning and returns an
        // empty list rather than failing.
        if (role == null) {
            LOG.warn("The ManagedRoleInstanceGroup's role is null.");
            return roleInstanceList;
        }
        for (ManagedRoleInstance roleInstance: role.getRoleInstances()) {
            // Each role instance must have an associated group, because its id is read without a
            // null check. Example: if this group has id 5 and the role holds instances in groups
            // 5, 7 and 5, two instances are returned.
            if (roleInstance.getAssociatedRoleInstanceGroup().getId() == id) {
                roleInstanceList.add(roleInstance);
            }
        }
        return roleInstanceList;
    }

    @Override
    public Map<String, List<ConfigItem>> getConfigurations() {
        return this.configurations;
    }

    @Override
    public void setConfigurations(Map configurations) {

    }

    public ManagedRole getAssociatedRole() {
        return role;
    }

    public void setRole(ManagedRole role) {
        this.role = role;
    }

    @Override
    public void startDataCollection(int persistClusterId, Command cmd) {

    }

    @Override
    public void sendPersistenceData(int persistClusterId) {
        // Walks from role to service to cluster without null checks, so all three must be attached
        // before a persistence pass.
        int clusterId = getAssociatedRole().getAssociatedService().getAssociatedCluster().getId();
        // Any id of 0 or below means all clusters. Example: a pass for cluster 2 on a group whose
        // cluster is 3 is skipped with a debug message.
        if (persistClusterId <= 0 || persistClusterId == clusterId) {
            persistenceContext.persist(this);
        } else {
            LOG.debug("Cluster to be persisted is {}. Current associate cluster is {}. So skip the persistence.", persistClusterId, clusterId);
        }
    }

    @Override
    public Class declareTypeOfData() {
        return ManagedRoleInstanceGroup.class;
    }

    @Override
    public void applyPersistentState(RoleInstanceGroup roleInstanceGroup) {
        // Copies only the id, name, description and default flag from the stored row. The
        // configurations, the role and the pack name are left as they are.
        this.id = roleInstanceGroup.getId();
        this.name = roleInstanceGroup.getGroupName();
        this.description = roleInstanceGroup.getDescription();
        this.defaultGroup = roleInstanceGroup.getDefaultGroup();
    }

    @Override
    public String toString() {
        // Falls back to UNKNOWN_ROLE so that printing a group without a role does not fail, giving
        // for example "g1 of UNKNOWN_ROLE".
        String roleName = getAssociatedRole() == null ? "UNKNOWN_ROLE" : getAssociatedRole().toString();
        return this.name + " of " + roleName;
    }

    public void destroy() {
        // Unregistering comes before deleting, so the group is no longer offered to later
        // persistence passes once its row is removed.
        persistenceContext.unregisterDataProvider(this);
        persistenceContext.delete(this);
    }

    // unsupported operation for role instance group

    @Override
    public void handle(Event event) throws InvalidStateTransitionException {
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * This method and the other lifecycle and patch operations down to postUninstallPatch throw
     * IllegalStateException. Callers must not drive a group through install, configure, start,
     * stop or patch steps.
     */
    @Override
    public void install() {
        throw new IllegalStateException("Not support this operation!");
    }

    @Override
    public void uninstall() {
        throw new IllegalStateException("Not support this operation!");
    }

    @Override
    public void initialize() {
        throw new IllegalStateException("Not support this operation!");
    }

    @Override
    public void configure() {
        throw new IllegalStateException("Not support this operation!");
    }

    @Override
    public void start() {
        throw new IllegalStateException("Not support this operation!");
    }

    @Override
    public void stop() {
        throw new IllegalStateException("Not support this operation!");
    }

    /**
     * A group never reports itself as initialized or active.
     */
    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public State getInstallationStatus() {
        throw new IllegalStateException("Not support this operation!");
    }

    /**
     * This setter and the other state setters, such as setStartStatus, discard their argument, so
     * no state is ever recorded for a group.
     */
    @Override
    public void setInstallationStatus(State installationStatus) {
    }

    @Override
    public State getConfigurationStatus() {
        throw new IllegalStateException("Not support this operation!");
    }

    @Override
    public State getStartupStatus() {
        throw new IllegalStateException("Not support this operation!");
    }

    @Override
    public boolean preInstallPatch(String filePath) {
        throw new IllegalStateException("Not support this operation!");
    }

    @Override
    public boolean preUninstallPatch(String filePath) {
        throw new IllegalStateException("Not support this operation!");
    }

    @Override
    public void installPatch() {
        throw new IllegalStateException("Not support this operation!");
    }

    @Override
    public void uninstallPatch() {
        throw new IllegalStateException("Not support this operation!");
    }

    @Override
    public void postInstallPatch() {
        throw new IllegalStateException("Not support this operation!");
    }

    @Override
    public void postUninstallPatch() {
        throw new IllegalStateException("Not support this operation!");
    }

    @Override
    public void setStartStatus(State startStatus) {
    }

    @Override
    public void initPatchVersion() {

    }

    @Override
    public String getCurrentPatchVersion() {
        return null;
    }

    @Override
    public String getNextOprPatchVersion() {
        return null;
    }

    @Override
    public State getCurrentPatchState() {
        return null;
    }

    /**
     * This method and the configuration lookups below return null rather than an empty collection,
     * so callers must check for null.
     */
    @Override
    public List getConfigItems() {
        return null;
    }

    @Override
    public ConfigItem getConfiguration(String configGroupName, String configurationName) {
        return null;
    }

    @Override
    public ConfigItem getSingleConfiguration(String name) {
        return null;
    }

    @Override
    public void addResolutionResponsibility(List configsToResolve) {

    }

    @Override
    public Iterator getHostingNodesIterator() {
        return null;
    }

    @Override
    public List getConfigsToResolve() {
        return null;
    }

    @Override
    public void setStateChangeCallback(StateChangeCallback callback) {

    }

    @Override
    public State getState(EventType.OperationCategory category) {
        return null;
    }

    @Override
    public StateMachineInvoker getStateMachineInvoker() {
        return null;
    }

    @Override
    public boolean isDetached() {
        return false;
    }

    @Override
    public void setDetached(boolean doDetach) {

    }

    @Override
    public boolean isApplicableFor(EventType.OperationCategory category) {
        return false;
    }

    @Override
    public ConfigurationStatus getConfigurationsExpiredState() {
        return null;
    }

    @Override
    public void clear() {

    }

    @Override
    public void setDryRunModel(EventType.OperationCategory appliedTo, boolean isDryRunModel) {

    }

    @Override
    public void setDryRunState(EventType.OperationCategory appliedTo, State dryRunState) {

    }

    @Override
    public String getPackName() {

        // The pack name is taken lazily from the role on the first call and then cached, and an
        // empty result from the role is fetched again on the next call. A role is needed whenever
        // nothing is cached. setPackName ignores its argument, so the role is the only source of
        // the value.
        if (StringUtils.isEmpty(this.packName)) {
            this.packName = this.getAssociatedRole().getPackName();
        }

        return this.packName;
    }

    @Override
    public void setPackName(String packName) {

    }

    @Override
    public String getPatchSrcWorkspace() {
        return null;
    }

    @Override
    public void setPatchSrcWorkspace(String srcWorkspace) {

    }

    @Override
    public String getPatchDstWorkspace() {
        return null;
    }

    @Override
    public void setPatchDstWorkspace(String dstWorkspace) {

    }

    @Override
    public boolean hasPatchInstallFailed(String patchVersion) {
        return false;
    }

    @Override
    public void setResolvedConfigurations(Map resolvedConfigurations, boolean applyResolvedConfigurationsImmediately) {

    }

    @Override
    public Map getResolvedConfigurations() {
        return null;
    }

    /**
     * Assigning a new id after construction changes which role instances getRoleInstances counts
     * as members.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Holds 0 (DEFAULT_GROUP) or 1 (NOT_DEFAULT_GROUP), but any int passed to the setter or read
     * from storage is kept without a check.
     */
    public int getDefaultGroup() {
        return defaultGroup;
    }

    public void setDefaultGroup(int defaultGroup) {
        this.defaultGroup = defaultGroup;
    }

    /**
     * Returns the same field as getAssociatedRole.
     */
    public ManagedRole getRole() {
        return role;
    }
}
