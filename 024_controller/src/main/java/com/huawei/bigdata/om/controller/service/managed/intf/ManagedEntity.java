/*
 * Common contract for the managed levels, from cluster down to role instance, combining an
 * event-driven state machine with lifecycle, configuration, patch and dry-run operations. The type
 * parameters bind each entity to its own state and event classes. Status getters therefore return
 * that state type, while events reach the entity through EventHandler and getStateMachineInvoker.
 * Configuration is held as maps keyed first by section name and then by key, in separate resolved
 * and raw copies. Patching runs as preInstallPatch, installPatch and postInstallPatch, or the
 * uninstall equivalents, and the pre step reports success as a boolean.
 */
package com.huawei.bigdata.om.controller.service.managed.intf;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.statemachine.EventHandler;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineInvoker;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * EVENT must be an Event of EVENTTYPET, so an entity cannot be declared to handle events typed for
 * another level.
 */
public interface ManagedEntity<STATET extends State, EVENT extends Event<EVENTTYPET>,
        EVENTTYPET extends EventType> extends EventHandler<EVENT, EVENTTYPET>
{
    int getId();

    String getName();

    void setName(String name);

    void install();

    void uninstall();

    void initialize();

    void configure();

    void start();

    void stop();

    boolean isInitialized();

    boolean isActive();

    /**
     * Installation, configuration and startup each have their own STATET value, so an entity can
     * be installed without being configured or started.
     */
    STATET getInstallationStatus();

    STATET getConfigurationStatus();

    STATET getStartupStatus();

    /**
     * do something before installing patch.
     *
     * @param patchVersion installed version before patches
     * @return true if success to install false if not success
     */
    boolean preInstallPatch(String patchVersion);

    /**
     * do something before uninstalling patch.
     *
     * @param patchVersion installed version before patches
     * @return true if success, false if not success
     */
    boolean preUninstallPatch(String patchVersion);

    /**
     * installing patch.
     */
    void installPatch();

    /**
     * uninstalling patch.
     */
    void uninstallPatch();

    /**
     * do something after installing patch.
     */
    void postInstallPatch();

    /**
     * do something after uninstalling patch.
     */
    void postUninstallPatch();

    void setInstallationStatus(State installationStatus);

    void setStartStatus(State startStatus);

    void initPatchVersion();

    String getCurrentPatchVersion();

    String getNextOprPatchVersion();

    STATET getCurrentPatchState();

    /**
     * resetVersion lets the caller choose whether replacing the resolved map also resets the
     * version tied to it.
     */
    void setResolvedConfigurations(Map<String, Map<String, ConfigItem>> resolvedConfigurations, boolean resetVersion);

    Map<String, Map<String, ConfigItem>> getResolvedConfigurations();

    /**
     * Raw configurations are kept apart from the resolved set. Both use the section-then-key map
     * shape that getConfiguration(sectionName, key) reads, while getSingleConfiguration looks up
     * by key alone.
     */
    void setConfigurations(Map<String, Map<String, ConfigItem>> configurations);

    Map<String, Map<String, ConfigItem>> getConfigurations();

    List<ConfigItem> getConfigItems();

    ConfigItem getConfiguration(String sectionName, String key);

    ConfigItem getSingleConfiguration(String key);

    void addResolutionResponsibility(List<HandleForSpecialConfig> configToResolve);

    Iterator<ManagedNode> getHostingNodesIterator();

    List<HandleForSpecialConfig> getConfigsToResolve();

    void setStateChangeCallback(StateChangeCallback callback);

    State getState(EventType.OperationCategory operationCategory);

    StateMachineInvoker<EVENT, EVENTTYPET> getStateMachineInvoker();

    void setDetached(boolean isDetached);

    boolean isDetached();

    boolean isApplicableFor(EventType.OperationCategory operationCategory);

    ConfigurationStatus getConfigurationsExpiredState();

    void clear();

    /**
     * The dry-run flag and the dry-run state are both kept per operation category, and
     * setDryRunState stores a STATET for that category.
     */
    void setDryRunModel(EventType.OperationCategory operationCategory, boolean isDryRun);

    void setDryRunState(EventType.OperationCategory operationCategory, STATET stateTmp);

    /**
     * This function Set the pack name.
     */
    void setPackName(String name);

    String getPackName();

    String getPatchSrcWorkspace();

    String getPatchDstWorkspace();

    void setPatchSrcWorkspace(String workSpace);

    void setPatchDstWorkspace(String workSpace);

    /**
     * Takes a patch version string in the same form as the one given to preInstallPatch and
     * preUninstallPatch.
     */
    boolean hasPatchInstallFailed(String patchVersion);
}
