/*
 * Reinstalls selected role instances of one service and reports each phase as a Step on the
 * command profile. execute verifies the request, then runs the shared working list
 * instancesWait4Reinstall through stop, uninstall, download, install, configure, initialize,
 * optional patch and start phases. After each phase the failed instances are dropped from that
 * list and from toStartRoleInstances, and the command fails as soon as the working list becomes
 * empty. While the command runs, the cluster cleanup flag is overridden with the request's value
 * and the reinstall flag is set, and both are restored in a finally block. requestInstances keeps
 * the verified set so the final status can name the instances that dropped out, and only instances
 * that were running or in a failed lifecycle state beforehand are restarted.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.NodesReinstallCommandContext;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.agent.DownloadState;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.patch.DistrExtractServicePatchTask;
import com.huawei.bigdata.om.controller.patch.InstallServicePatchTask;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.CpuType;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.managed.model.OsInfo;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.ReinstallVerifyTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.StatusTracker;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DownloadFilesTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * Reinstall command for role instances of a service: stops, uninstalls, downloads, installs, configures,
 * initializes, patches and restarts the requested instances whose roles support reinstall.
 */
@Named("roleInstancesReinstallCommand")
@Scope("prototype")
public class RoleInstancesReinstallCommand extends AbstractInstallCommand {
    private static final Logger LOG = LoggerFactory.getLogger(RoleInstanceDeleteCommand.class);

    @Inject
    private Clusters clsHandles;

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private ConversionUtil converterUtil;

    @Inject
    private DownloadFilesTask downloadFilesTask;

    @Inject
    private DryRunConfigurations4Patch dryRunConfigurations4Patch;

    @Inject
    private InstallServicePatchTask installServicePatchTask;

    @Inject
    private DistrExtractServicePatchTask distrExtractServicePatchTask;

    @Inject
    private StackDefinitions stackDefinitions;

    @Inject
    private ManagedEntityParallelUtil managedEntityParallelUtil;

    @Inject
    private ControllerPropertyReader controllerPropertyReader;

    /**
     * Verification task whose Step is added first; its cluster id is set in the constructor so the
     * checks run against the requested cluster.
     */
    private ReinstallVerifyTask verification = new ReinstallVerifyTask("RESID_OM_STEPCOMMON_0001");

    /**
     * Step for the stop phase; a stop failure only turns this step into WARNING and never removes
     * instances from the working list.
     */
    private SimpleTask stopTask = new SimpleTask("RESID_OM_SERVICE_0003");

    /**
     * Step for the uninstall phase; like the stop step, it ends as WARNING on failure while
     * execution continues.
     */
    private SimpleTask uninstallTask = new SimpleTask("RESID_OM_SERVICE_0004");

    /**
     * Instances found during verification. The list stays untouched until the end, so the
     * partial-success branch can subtract the survivors and report what was lost.
     */
    private List<ManagedRoleInstance> requestInstances = new ArrayList<>();

    /**
     * Working set, filled from requestInstances during verification and shrunk by
     * removeFaultInstances after each phase; when it becomes empty, the command ends as failed.
     */
    private List<ManagedRoleInstance> instancesWait4Reinstall = new ArrayList<>();

    /**
     * Subset of the working set to start after patching; it is chosen before the stop phase so the
     * startup state from before the reinstall decides membership.
     */
    private List<ManagedRoleInstance> toStartRoleInstances = new ArrayList<>();

    /**
     * Built in initInstances and reused by startInstances for the pre-start entry points, so the
     * initialize phase has to run before the start phase.
     */
    private NodesReinstallCommandContext commandContext = null;

    private String serviceName;

    private String stackName;

    private int clusterId;

    private List<String> instanceIds;

    /**
     * Requested value for the cluster cleanup flag; it is applied only while execute runs and is
     * then replaced by the value saved at entry.
     */
    private boolean cleanupComponentData;

    /**
     * Stores the request parameters and passes the cluster id to the verification task and to the
     * command profile, so that every step and status update belongs to that cluster.
     */
    @Autowired
    public RoleInstancesReinstallCommand(String serviceName, String stackName, int clusterId, List<String> instanceIds, boolean cleanupComponentData) {
        this.serviceName = serviceName;
        this.clusterId = clusterId;
        this.stackName = stackName;
        this.instanceIds = instanceIds;
        this.cleanupComponentData = cleanupComponentData;
        verification.setClusterId(clusterId);
        getProfile().setClusterId(clusterId);
    }

    /**
     * Executes the reinstall role instances command.
     */
    @Override
    public void execute() {
        LOG.info(String.format(Locale.ENGLISH, "Enter RoleInstancesReinstallCommand. The request instance list is : %s. cleanupComponentData: %s, clusterId = %s",
                instanceIds.toString(), cleanupComponentData, clusterId));
        // Saves the current cleanup flag before updateCleanupFlag overwrites it, so the finally
        // block can put it back on every exit path.
        boolean currentCleanupFlag = ClusterUtil.getClusterCleanupFlag(clusterId);
        try {
            // Set cleanup flag and reinstall flag.
            updateCleanupFlag();

            // The managed cluster found by id is used for verification, normal configuration and
            // patch configuration.
            ClusterHandle clsHandle = clsHandles.getClusterHandleById(clusterId);
            ManagedCluster managedCluster = clsHandle.getManagedCluster();

            // On success, verification fills requestInstances and instancesWait4Reinstall; on
            // failure, no step after verification has been added and the command ends at once.
            if (!verifyRequest(managedCluster)) {
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0048", "Verify failed.");
                LOG.error("Failed to verfiy RoleInstancesReinstallCommand for instances: {}.", instanceIds);
                return;
            }
            // Must run after verification, because the patch decision inside addSteps scans the
            // filled working list.
            addSteps();
            // If instance state is START_FAILED, STOP_FAILED, PRESTART_FAILED or ACTIVE, need to start after reinstall.
            toStartRoleInstances = getToStartRoleinstance(instancesWait4Reinstall);

            // Stop instances wait for install
            stopInstances();

            // UnInstall instances, if uninstall executed failed,still to continue
            unInstallInstances();

            // Download the files
            List<ManagedRoleInstance> downloadFaultInstances = downloadfiles(instancesWait4Reinstall, serviceName);
            // Drops instances whose files failed to reach their node, from both the working list
            // and the start list.
            removeFaultInstances(downloadFaultInstances);
            // Clears the download environment whether or not some downloads failed.
            downloadFilesTask.clearDownloadEnv();

            // An empty list here means every instance failed to download; an init failure or an
            // exception returns the whole input as faulty, so it also lands here.
            if (CollectionUtils.isEmpty(instancesWait4Reinstall)) {
                downloadFilesTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0060", requestInstances.toString());
                LOG.error("Failed to download file for instance(s).");
                return;
            }

            // Puts every remaining instance into UNAVAILABLE installation state with a reset patch
            // version before install begins.
            initInstancesState(instancesWait4Reinstall);

            // Install, configure and initialize follow the same pattern: run on the working list,
            // drop the faults, and fail with that phase's task if nothing is left.
            List<ManagedRoleInstance> installFaultInstances = installInstances(instancesWait4Reinstall);
            removeFaultInstances(installFaultInstances);

            if (CollectionUtils.isEmpty(instancesWait4Reinstall)) {
                updateCommandEndInfo(installTask, requestInstances.toString());
                LOG.error("Failed to install instance(s): {}.", installFaultInstances.toString());
                return;
            }

            List<ManagedRoleInstance> configFaultInstances = configureInstances(instancesWait4Reinstall, managedCluster);
            removeFaultInstances(configFaultInstances);

            if (CollectionUtils.isEmpty(instancesWait4Reinstall)) {
                updateCommandEndInfo(configureCluster, requestInstances.toString());
                LOG.error("Failed to config instance(s): {}.", configFaultInstances.toString());
                return;
            }

            List<ManagedRoleInstance> initFaultInstances = initInstances(instancesWait4Reinstall);
            removeFaultInstances(initFaultInstances);

            if (CollectionUtils.isEmpty(instancesWait4Reinstall)) {
                updateCommandEndInfo(initializeTask, requestInstances.toString());
                LOG.error("Failed to initialize instance(s): {}.", initFaultInstances.toString());
                return;
            }

            // When patches apply, distribute, install and patch configure run here; on false, the
            // failing task has already set the command to FAILURE.
            if (!installComponentPatches(managedCluster)) {
                LOG.error("Failed to install instance(s) patch.");
                return;
            }

            // Only instances chosen before the stop phase are started; those removed in earlier
            // phases were also taken out of this list.
            List<ManagedRoleInstance> startFaultInstances = startInstances(toStartRoleInstances);
            removeFaultInstances(startFaultInstances);

            if (CollectionUtils.isEmpty(instancesWait4Reinstall)) {
                updateCommandEndInfo(startTask, requestInstances.toString());
                LOG.error("Failed to initialize instance(s): {}.", startFaultInstances.toString());
                return;
            }

            // Equal sizes mean no instance was dropped. Example: 3 requested and 1 failed install
            // leaves 2, so the else branch reports the 1 lost instance while the command status is
            // still SUCCESS.
            if (instancesWait4Reinstall.size() == requestInstances.size()) {
                updateStatus(CommandProfile.CommandStatus.SUCCESS);
                LOG.info("Reinstall instance(s) success.");
            } else {
                // After removeAll, requestInstances holds only the instances that dropped out,
                // which become the detail text.
                requestInstances.removeAll(instancesWait4Reinstall);
                updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0074", requestInstances.toString());
                LOG.info("Reinstall instance(s) partially success. Some instances fail to be reinstalled. Details: {}.", requestInstances.toString());
            }
        } catch (Exception e) {
            // Any exception not handled inside a phase ends the whole command as failed.
            updateStatus(CommandProfile.CommandStatus.FAILURE);
            LOG.info("Failed to reinstall nodes.", e);
        } finally {
            // Runs on success, early return and exception alike, restoring the saved cleanup flag
            // and clearing the reinstall flag set at entry.
            ClusterUtil.setClusterCleanupFlag(clusterId, currentCleanupFlag);
            ClusterUtil.setClusterReinstallFlag(clusterId, false);
            LOG.info("Reset cleanupComponentData to it's default value {}.", ClusterUtil.getClusterCleanupFlag(clusterId));
            LOG.info("Command Executon completed with Status {}", getCommandStatus());
        }
    }

    /**
     * Stops the working set in parallel, then reads each instance's lifecycle state; STOP_FAILED
     * instances make the step WARNING, but execute ignores the result and always continues with
     * uninstall.
     */
    private boolean stopInstances() {
        LOG.info("Begin to execute stop instances.");
        stopTask.setStartProgressInfo();
        managedEntityParallelUtil.stopInstances(instancesWait4Reinstall, stopTask.getStep(), stackName, true);
        // Only the lifecycle category is checked, since stop affects that state machine and not
        // the install one.
        List<ManagedRoleInstance> stopFaultList = getFaultInstancList(instancesWait4Reinstall, EnumSet.of(RoleInstanceState.STOP_FAILED),
                EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
        if (CollectionUtils.isEmpty(stopFaultList)) {
            stopTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
            LOG.info("Success to execute stop instances.");
            return true;
        }

        updateStepEndInfo(stopFaultList, stopTask, Step.StepStatus.WARNING, "Failed to complete the instances stop operation. ");
        LOG.warn("Failed to stop instances: {}.", stopFaultList.toString());
        return false;
    }

    /**
     * Adds the reinstall steps and decides whether component patches need to be installed.
     */
    private void addSteps() {
        // The stop, uninstall and download steps are registered in the order the phases run.
        addStep(stopTask.getStep());
        addStep(uninstallTask.getStep());
        addStep(downloadFilesTask.getStep());
        // Patch phases are needed as soon as any instance's service has a patch to install on this
        // cluster; the loop stops at the first match.
        isNeedInstallComponentPatches = false;
        for (ManagedRoleInstance instance : instancesWait4Reinstall) {
            if (patchManager.hasPatch2Install(clusterId, instance.getAssociatedService().getName())) {
                isNeedInstallComponentPatches = true;
                break;
            }
        }
        // Called after the patch flag is decided; the distribute, install and patch configure
        // tasks are passed along with it.
        updateInstallEntitySteps(distrExtractServicePatchTask, installServicePatchTask, patcahConfigureCluster);
        // The command becomes IN_PROGRESS only after verification passed and the steps are in
        // place.
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
    }

    /**
     * Sets the reinstall flag and overrides the cleanup flag with the request value; the log lines
     * show the cleanup value before and after the change, and execute undoes both in finally.
     */
    private void updateCleanupFlag() {
        ClusterUtil.setClusterReinstallFlag(clusterId, true);
        LOG.info("CleanupComponentData value is {}.", ClusterUtil.getClusterCleanupFlag(clusterId));

        ClusterUtil.setClusterCleanupFlag(clusterId, cleanupComponentData);
        LOG.info("Change cleanupComponentData to {}.", ClusterUtil.getClusterCleanupFlag(clusterId));
    }

    /**
     * Verifies the reinstall request: the service and instances exist, no associated node is isolated
     * and the roles support reinstall.
     *
     * @return boolean true or false
     */
    private boolean verifyRequest(ManagedCluster managedCluster) {
        LOG.debug("Begin to verify request.");

        // The command stays PENDING during verification; addSteps moves it to IN_PROGRESS.
        updateStatus(CommandProfile.CommandStatus.PENDING);
        addStep(verification.getStep());
        verification.getStep().setBeginTime(System.currentTimeMillis());
        verification.getStep().updateStepProgressInfo("Verification starts.");
        verification.updateStep(Step.StepStatus.IN_PROGRESS, 0F);

        try {
            LOG.info("Request instances: {}.", instanceIds.toString());
            // An exception from this cluster-state check is caught below and turns into a failed
            // verification step.
            ControllerUtil.verifyClusterUpdating(managedCluster);

            // verify service exist in cluster
            ManagedService managedService = null;
            // A null result means the service is not in the cluster; in that case no instance
            // lookup is attempted.
            managedService = verification.verifyServiceExist(serviceName, managedCluster);

            if (managedService == null) {
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, String
                        .format(Locale.ENGLISH, "Service %s doesn't exist in cluster, no instance will be reinstalled.", serviceName));
                return false;
            }
            verification.updateStepProgressInfo("Successfully verified 'service exist'.");
            // The step's progress goes 0, 30, 60 and 80 percent through the checks, then ends as
            // SUCCESS.
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 30F);

            // verify instanceIds exist in cluster.
            if (org.springframework.util.CollectionUtils.isEmpty(instanceIds)) {
                LOG.error("No instanceIds to be reinstalled, due to instanceIds is {}.", instanceIds);
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Verify failed, due to instanceIds is empty.");
                return false;
            }
            // requestInstances is replaced by the instances actually found among the service's
            // roles, and the working list starts as a copy of them.
            requestInstances = verification.verifyRoleInstanceExist(clsHandles, converterUtil, managedService.getRoles(), instanceIds);
            instancesWait4Reinstall.addAll(requestInstances);

            if (CollectionUtils.isEmpty(instancesWait4Reinstall)) {
                LOG.error("No instances to be reinstalled, due to instance(s) is empty.");
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0048",
                        "Instances to be reinstalled is empty."));
                return false;
            }

            // verify state of node, instance.
            List<ManagedNode> waitForDownloadNodes = getAssociatedNodes(instancesWait4Reinstall);
            // getAssociatedNodes skips instances without a node, so an empty result means none of
            // the instances has a node.
            if (waitForDownloadNodes.isEmpty()) {
                LOG.error("Instances associate nodes is empty.");
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0048"));
                return false;
            }
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 60F);

            // One isolated node fails the whole request, not just the instances on that node.
            for (ManagedNode managedNode : waitForDownloadNodes) {
                if (managedNode.getNodeOperationState() == NodeOperationState.ISOLATED) {
                    verification.setEndProgressInfo(Step.StepStatus.FAILURE,
                            String.format(Locale.ENGLISH, "Node: %s is isolated. Instances associate it cann't be reinstalled.", managedNode.getName()));
                    return false;
                }
            }

            verification.updateStep(Step.StepStatus.IN_PROGRESS, 80F);
            // roleimpl doesn't suport reinstall, return false.
            for (ManagedRoleInstance instance : instancesWait4Reinstall) {
                // The cast to RoleImpl reaches the meta role; one role without reinstall support
                // rejects the whole request.
                if (((RoleImpl) instance.getAssociatedRole()).getMetaRole().isSupportReinstall()) {
                    continue;
                }
                verification.setEndProgressInfo(Step.StepStatus.FAILURE,
                        String.format(Locale.ENGLISH, "Role: %s doesn't support reinstall.", instance.getAssociatedRole().getName()));
                LOG.error("Role: {} doesn't support reinstall.", instance.getAssociatedRole().getName());
                return false;
            }

            // verify the services support reinstalling these instances.
            verifyReinstallSupport(instancesWait4Reinstall);

            // Reaching this line means the service-level support check threw nothing; any
            // exception from it goes to the catch and fails the step.
            verification.getStep().updateStepProgressInfo(
                    String.format(Locale.ENGLISH, "Instances: %s will be reinstalled.", instancesWait4Reinstall.toString()));
            verification.updateStepStatus(Step.StepStatus.SUCCESS);

            return true;
        } catch (Exception e) {
            // Exceptions from any check end up here, and the message becomes the step's failure
            // text.
            LOG.error(e.getMessage(), e);
            updateStepEndInfo(verification.getStep(), Step.StepStatus.FAILURE, e.getMessage());
            return false;
        } finally {
            // End time and completion text are written for every outcome, including the early
            // returns above.
            verification.getStep().setEndTime(System.currentTimeMillis());
            verification.updateStepProgressInfo("Verification has been completed.");
        }
    }

    /**
     * Groups the instances by service and role, then lets the verification task judge each
     * service; a rejection comes back as an exception, not as a return value.
     */
    private void verifyReinstallSupport(List<ManagedRoleInstance> instances) throws IllegalArgumentException {
        Map<String, Map<String, List<ManagedRoleInstance>>> topoMap = convertInstances2TopoMap(instances);
        verification.verifyServiesReinstallSupport(topoMap);
    }

    /**
     * Builds a map from service name to role name to instances, keeping input order within a role.
     * Example: instances i1 and i2 of role A and i3 of role B in service S give {S={A=[i1,i2],
     * B=[i3]}}.
     */
    private Map<String, Map<String, List<ManagedRoleInstance>>> convertInstances2TopoMap(List<ManagedRoleInstance> managedRoleInstances) {
        LOG.info("Convert instances to topo map enter. Instance list:{}", managedRoleInstances.toString());
        Map<String, Map<String, List<ManagedRoleInstance>>> topoMap = new HashMap<>();
        for (ManagedRoleInstance instance : managedRoleInstances) {
            String instanceServiceName = instance.getAssociatedService().getName();
            String roleName = instance.getAssociatedRole().getName();
            if (null == topoMap.get(instanceServiceName)) {
                List<ManagedRoleInstance> instances = new ArrayList<>();
                instances.add(instance);
                Map<String, List<ManagedRoleInstance>> roleMap = new HashMap<>();
                roleMap.put(roleName, instances);
                topoMap.put(instanceServiceName, roleMap);
            } else if (null == topoMap.get(instanceServiceName).get(roleName)) {
                List<ManagedRoleInstance> instances = new ArrayList<>();
                instances.add(instance);
                topoMap.get(instanceServiceName).put(roleName, instances);
            } else {
                topoMap.get(instanceServiceName).get(roleName).add(instance);
            }
        }
        LOG.info("Get instances topo map:{}", topoMap);
        return topoMap;
    }

    /**
     * Uninstall instances. Should guarantee all instances inactive.
     */
    private void unInstallInstances() {
        LOG.info("Begin to execute uninstall instances.");
        uninstallTask.setStartProgressInfo();
        // A shared tracker on every instance reports state changes to the uninstall step's
        // progress.
        setCallBack(uninstallTask.getStep(), instancesWait4Reinstall);
        // Fires UNINSTALL on the install state machine with UNAVAILABLE and UNINSTALL_FAILED as
        // the two state sets; a false result only makes the step WARNING, and no instance is
        // removed.
        if (!RoleImpl.executeEvents(instancesWait4Reinstall, EventType.OperationCategory.OP_CATEGORY_INSTALL, RoleInstanceEventType.UNINSTALL,
                EnumSet.of(RoleInstanceState.UNAVAILABLE), EnumSet.of(RoleInstanceState.UNINSTALL_FAILED))) {
            List<ManagedRoleInstance> faultUninstallInstances = getFaultInstancList(instancesWait4Reinstall, EnumSet.of(RoleInstanceState.UNINSTALL_FAILED),
                    EventType.OperationCategory.OP_CATEGORY_INSTALL);
            uninstallTask.setEndProgressInfo(Step.StepStatus.WARNING);
            LOG.warn("Failed to uninstall instances: {}.", faultUninstallInstances.toString());
        } else {
            uninstallTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
            LOG.info("Success to execute stop instances.");
        }
    }

    /**
     * Installs in parallel, then counts INSTALL_FAILED, INSTALLING and UNAVAILABLE as faults, so
     * only instances that moved past those install states survive the phase.
     */
    private List<ManagedRoleInstance> installInstances(List<ManagedRoleInstance> waitForInstallInstances) {
        LOG.info("Install instance(s).");
        installTask.setStartProgressInfo();
        setCallBack(installTask.getStep(), waitForInstallInstances);
        List<ManagedEntity<?, ?, ?>> tmplist = convert2ManagedEntity(waitForInstallInstances);
        installInstancesParallely(tmplist);
        List<ManagedRoleInstance> faultInstances = getFaultInstancList(waitForInstallInstances,
                EnumSet.of(RoleInstanceState.INSTALL_FAILED, RoleInstanceState.INSTALLING, RoleInstanceState.UNAVAILABLE),
                EventType.OperationCategory.OP_CATEGORY_INSTALL);

        if (CollectionUtils.isEmpty(faultInstances)) {
            installTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
        } else {
            updateStepEndInfo(faultInstances, installTask, Step.StepStatus.WARNING, "Failed to complete the instances installation operation: ");
            LOG.warn("Failed to install instances: {}.", faultInstances.toString());
        }
        return faultInstances;
    }

    /**
     * Removes each fault from both the start list and the working list; List.remove matches by
     * equals, and entries missing from a list are ignored.
     */
    private void removeFaultInstances(List<ManagedRoleInstance> faultInstances) {
        for (ManagedRoleInstance instance : faultInstances) {
            LOG.info("Remove fault instance {} from instances request for reinstall.", instance.getName());
            toStartRoleInstances.remove(instance);
            instancesWait4Reinstall.remove(instance);
        }
    }

    /**
     * Copies the instances into a list typed as ManagedEntity for the parallel helpers; the
     * elements are the same objects.
     */
    private List<ManagedEntity<?, ?, ?>> convert2ManagedEntity(List<ManagedRoleInstance> entityList) {
        List<ManagedEntity<?, ?, ?>> tempList = new ArrayList<>();
        for (ManagedRoleInstance instance : entityList) {
            tempList.add(instance);
        }
        return tempList;
    }

    /**
     * Returns the instances whose state in the given state-machine category is in stateSet; a null
     * or empty input gives an empty list.
     */
    private List<ManagedRoleInstance> getFaultInstancList(List<ManagedRoleInstance> entityList, EnumSet<RoleInstanceState> stateSet,
            EventType.OperationCategory operationCategory) {
        List<ManagedRoleInstance> faultInstances = new ArrayList<>();
        if (CollectionUtils.isEmpty(entityList)) {
            return faultInstances;
        }
        for (ManagedRoleInstance roleInstance : entityList) {
            if (stateSet.contains(roleInstance.getState(operationCategory))) {
                faultInstances.add(roleInstance);
            }
        }
        return faultInstances;
    }

    /**
     * Marks each instance's configuration as out of sync so the run configures it. When patches
     * are pending, the dry-run patch configuration is used instead of the normal cluster
     * configure. Only the chosen path's faults are returned, but the WARNING check scans every
     * instance in the cluster for CONFIGURE_FAILED.
     */
    private List<ManagedRoleInstance> configureInstances(List<ManagedRoleInstance> instanceList, ManagedCluster managedCluster) {

        LOG.info("Config instance(s).");
        for (ManagedRoleInstance instance : instanceList) {
            instance.setConfigreFSMStateForOutofsync();
            LOG.info("Set instance {} config state out of sync.", instance.getName());
        }

        // The double cast through List<?> changes only the generic type the dry-run call expects;
        // the list still holds role instances.
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tmpInstanceList =
                (List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>) (List<?>) convert2ManagedEntity(instanceList);

        List<ManagedRoleInstance> faultConfigInstances;
        if (isNeedInstallComponentPatches) {
            faultConfigInstances = dryRunConfigurations4Patch.execute(clusterId, configureCluster, new ConfigurationsSummary(), tmpInstanceList, false);
        } else {
            faultConfigInstances = configCluster(configureCluster, managedCluster, instanceList);
        }

        List<ManagedRoleInstance> allFaultConfigInstances = getFaultInstancList(clusterUtil.getAllRoleInstancesInCluster(managedCluster),
                EnumSet.of(RoleInstanceState.CONFIGURE_FAILED), EventType.OperationCategory.OP_CATEGORY_CONFIGURE);
        if (CollectionUtils.isNotEmpty(allFaultConfigInstances)) {
            updateStepEndInfo(allFaultConfigInstances, configureCluster, Step.StepStatus.WARNING, "Failed to complete the instances configuratione operation: ");
        }
        return faultConfigInstances;
    }

    /**
     * Runs a cluster configure task with a progress tracker on the given instances, and returns
     * those left in CONFIGURE_FAILED; the step is set to SUCCESS only when that list is empty.
     */
    private List<ManagedRoleInstance> configCluster(ClusterTask configureTask, ManagedCluster managedCluster, List<ManagedRoleInstance> instanceList) {
        configureTask.setStartProgressInfo();
        setCallBack(configureTask.getStep(), instanceList);
        configureTask.execute(managedCluster, clusterUtil);
        List<ManagedRoleInstance> faultList = getFaultInstancList(instanceList, EnumSet.of(RoleInstanceState.CONFIGURE_FAILED),
                EventType.OperationCategory.OP_CATEGORY_CONFIGURE);
        if (CollectionUtils.isEmpty(faultList)) {
            configureTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
        }
        return faultList;
    }

    /**
     * Sends the service package to the distinct nodes of the given instances, with a generated OM
     * node as the source at index 0. A failed init or an exception returns a copy of the whole
     * input as faulty; otherwise the download task's fault instances are returned.
     */
    private List<ManagedRoleInstance> downloadfiles(List<ManagedRoleInstance> roleInstanceList, String serviceName) {

        LOG.warn("Begin to download files for instances wait for reinstall.");

        downloadFilesTask.setStartProgressInfo("Begin to download files.");
        // Step1: Init file downloads
        downloadFilesTask.initCurrentStackName(clusterId);

        List<ManagedRoleInstance> downloadFaultInstances = new ArrayList<>();
        List<ManagedNode> waitForDownloadNodes = getAssociatedNodes(roleInstanceList);

        // Step2: Config file downloads and execute download tasks
        try {
            if (!initDownloadFlies(waitForDownloadNodes, serviceName)) {
                LOG.error("Init node download file failed at roleInstance creating.");
                return new ArrayList<>(roleInstanceList);
            }

            // Extra tolerant for create new roleInstance
            downloadFilesTask.setTolerantPolicy(DownloadFilesTask.TolerantFaultType.EXPAND_TOLERANT);
            // Runs the download with the setup properties over the target nodes, with the OM
            // source node at the head of the list.
            downloadFilesTask.execute(waitForDownloadNodes, getSetupProperties());
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            downloadFilesTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
            downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded failed.");
            return new ArrayList<>(roleInstanceList);
        } finally {
            // record the instances whose files failed to download
            downloadFaultInstances = downloadFilesTask.getFaultInstances();
            // After the end time is set, index 0 of the node list is removed, which drops the OM
            // node added by initOMSNodeFileInfo.
            downloadFilesTask.getStep().setEndTime(System.currentTimeMillis());
            // remove Fake OM Node
            waitForDownloadNodes.remove(0);
        }

        // Step3: give a hint if any exception happened during current roleInstace creating
        if (CollectionUtils.isEmpty(downloadFaultInstances)) {
            downloadFilesTask.getStep().setStepStatus(Step.StepStatus.SUCCESS);
            downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded successfully.");
        } else {
            downloadFilesTask.getStep().setStepStatus(Step.StepStatus.WARNING);
            LOG.warn("Failed to download file for roleinstance(s): {}.", downloadFaultInstances.toString());
        }
        // Only the instances the download task marked as faulty are returned, so the caller drops
        // just those.
        return downloadFaultInstances;
    }

    /**
     * Returns the distinct nodes in first-seen order, skipping null nodes and matching duplicates
     * by equals. Example: three instances on two hosts give two nodes.
     */
    private List<ManagedNode> getAssociatedNodes(List<ManagedRoleInstance> roleInstanceList) {
        List<ManagedNode> waitForDownloadNodes = new ArrayList<>();
        for (ManagedRoleInstance instance : roleInstanceList) {
            ManagedNode managedNode = instance.getAssociatedNode();
            if (managedNode == null) {
                continue;
            }
            if (!waitForDownloadNodes.contains(managedNode)) {
                waitForDownloadNodes.add(managedNode);
            }
        }
        return waitForDownloadNodes;
    }

    /**
     * config FileInfo for specified components NodeList
     *
     * @param managedNodes
     */
    private boolean initDownloadFlies(List<ManagedNode> managedNodes, String serviceName) {
        // Per-node setup runs first and its failures are only logged; the return value comes only
        // from setting up the OM source node.
        initNodeDownloadFileInfo(managedNodes, serviceName);

        return initOMSNodeFileInfo(managedNodes, serviceName);
    }

    /**
     * Configures the service download file info of each cluster node.
     *
     * @param managedNodes
     * @param serviceName
     */
    private void initNodeDownloadFileInfo(List<ManagedNode> managedNodes, String serviceName) {
        for (ManagedNode node : managedNodes) {
            // Clears the node's file map for its own CPU type and OS before configuring it, so
            // entries from an earlier run do not remain.
            node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo()).clear();

            // Configures the service's download files for this node under the current stack; a
            // false result only logs a warning and leaves the node in the list.
            if (!downloadFilesTask.configNodeServiceDownloadFileInfo(node, downloadFilesTask.getCurStackName(),
                    clsHandles.getManagedClusterById(clusterId).getService(serviceName))) {
                LOG.warn("Config node = {} download at roleInstance creating failed.", node.getHostIP());
            }
        }
    }

    /**
     * Creates the OM node as download source and adds it as the first node.
     *
     * @param managedNodes
     * @param serviceName
     */
    private boolean initOMSNodeFileInfo(List<ManagedNode> managedNodes, String serviceName) {
        // Builds the source node from the OM agent controller IP and the target nodes; it is added
        // to the list only if everything below succeeds.
        ManagedNode omsNode = ManagedNode.createInstanceForOMS(downloadFilesTask.omNodeAgentControllerIP, managedNodes);

        String fileName;
        String packName;

        // A service lookup or package-name lookup that throws makes the whole setup return false,
        // without adding the OM node.
        try {
            ManagedService currentManagedService = clsHandles.getClusterHandleById(clusterId).getManagedCluster().getService(serviceName);
            fileName = stackDefinitions.getComponentPackageName(currentManagedService.getComponentPackName(), currentManagedService.getComponentName());
            packName = currentManagedService.getComponentPackName();
            packName = patchManager.getBasePackName(packName);

        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return false;
        }
        // An empty package file name means there is nothing to serve, so the setup fails.
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("RoleInstance create failed for fileName is empty.");
            return false;
        }

        // OM Node download file must be sub-directory of ${PACKAGE_DISTRIBUTE}
        for (CpuType cpuType : CpuType.values()) {
            for (OsInfo osInfo : OsInfo.values()) {
                String packageDistributeHome = EnvUtil.getBigdataPackDistributePath()
                        + ManagedNode.getPackageDistributeSubDir(omsNode, cpuType, osInfo) + File.separator + packName + File.separator;
                ManagedNode.configNodeDownloadFileInfo(omsNode, fileName, packageDistributeHome, DownloadState.DOWNLOADED, cpuType, osInfo);
            }
        }

        // Add current OM Node, Node[0]
        managedNodes.add(0, omsNode);
        return true;
    }

    /**
     * Resets the installation state to UNAVAILABLE and the patch version on every instance in the
     * working list before install.
     */
    private void initInstancesState(List<ManagedRoleInstance> instancesList) {
        LOG.info("Enter init instances state.");
        for (ManagedRoleInstance instance : instancesWait4Reinstall) {
            instance.setInstallationStatus(RoleInstanceState.UNAVAILABLE);
            instance.initPatchVersion();
            LOG.info("Set instance {} install status UNAVAILABLE and init patch version.", instance.getName());
        }
        LOG.info("End init instances state.");
    }

    /**
     * Creates the context that startInstances reuses and runs the pre-initialize entry points,
     * logging their failures only. It then initializes the groups in the reverse of the order
     * given by managedEntityParallelUtil.sort, with each group in parallel. Instances still in
     * INSTALL_FAILED, INSTALLED, PRE_INITILIZE_CLEANUP or INITIALIZING afterwards are faults.
     */
    private List<ManagedRoleInstance> initInstances(List<ManagedRoleInstance> wait4InitInstances) {
        LOG.info("Init instance(s).");
        initializeTask.setStartProgressInfo();
        setCallBack(initializeTask.getStep(), wait4InitInstances);

        commandContext = new NodesReinstallCommandContext(clusterUtil.getClusterById(clusterId));
        commandContext.setStackName(stackName);
        // The context receives the working list, which equals wait4InitInstances because execute
        // passes the same list.
        commandContext.setInstalledEntities((List) convert2ManagedEntity(instancesWait4Reinstall));
        commandContext.setStep(initializeTask.getStep());
        try {
            CommandEntryPointFactory.invokePreInitializeEntryPoints(commandContext, initializeTask.getStep());
        } catch (Exception e) {
            LOG.warn("invoke PreInitializeEntryPoints failed");
        }

        List<Map.Entry<String, List<ManagedRoleInstance>>> sortedInstances = managedEntityParallelUtil.sort(clusterId, wait4InitInstances);
        // Reversed in place, so the group that sort puts first is initialized last.
        Collections.reverse(sortedInstances);

        for (Map.Entry<String, List<ManagedRoleInstance>> entry : sortedInstances) {
            List<ManagedEntity<?, ?, ?>> tempListForInit = convert2ManagedEntity(entry.getValue());
            initializeInstancesParallely(tempListForInit);
        }
        List<ManagedRoleInstance> initFaultInstances = getFaultInstancList(wait4InitInstances,
                EnumSet.of(RoleInstanceState.INSTALL_FAILED, RoleInstanceState.INSTALLED, RoleInstanceState.PRE_INITILIZE_CLEANUP,
                        RoleInstanceState.INITIALIZING), EventType.OperationCategory.OP_CATEGORY_INSTALL);
        if (CollectionUtils.isNotEmpty(initFaultInstances)) {
            updateStepEndInfo(initFaultInstances, initializeTask, Step.StepStatus.WARNING, "Failed to complete the instances initializatione operation: ");
            return initFaultInstances;
        }

        initializeTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
        return initFaultInstances;
    }

    private boolean installComponentPatches(ManagedCluster managedCluster) {

        // When no patch is needed, the method returns true at once. Otherwise it runs distribute,
        // install and patch configure in that order, dropping faults after each; false means the
        // working list became empty and the command has already been set to FAILURE.
        if (isNeedInstallComponentPatches) {
            LOG.info("Install instance(s) patch.");
            List<ManagedRoleInstance> distributeFaultInstances = distributeInstancePatch(instancesWait4Reinstall);
            removeFaultInstances(distributeFaultInstances);
            if (CollectionUtils.isEmpty(instancesWait4Reinstall)) {
                updateCommandEndInfo(distrExtractServicePatchTask, requestInstances.toString());
                LOG.error("Failed to distribute and extract service patch for instance(s): {}.", distributeFaultInstances.toString());
                return false;
            }

            List<ManagedRoleInstance> patchFaultInstances = installInstancePatch(instancesWait4Reinstall);
            removeFaultInstances(patchFaultInstances);
            if (CollectionUtils.isEmpty(instancesWait4Reinstall)) {
                updateCommandEndInfo(installServicePatchTask, requestInstances.toString());
                LOG.error("Failed to install service patch for instance(s): {}.", patchFaultInstances.toString());
                return false;
            }

            List<ManagedRoleInstance> patcahConfigFaultInstances = configCluster(patcahConfigureCluster, managedCluster, instancesWait4Reinstall);
            removeFaultInstances(patcahConfigFaultInstances);
            if (CollectionUtils.isEmpty(instancesWait4Reinstall)) {
                updateCommandEndInfo(patcahConfigureCluster, requestInstances.toString());
                LOG.error("Failed to config patch for instance(s): {}.", patcahConfigFaultInstances.toString());
                return false;
            }
        }
        return true;
    }

    private List<ManagedRoleInstance> distributeInstancePatch(List<ManagedRoleInstance> wait4DisbutePatchInstances) {
        LOG.info("Start to excute distrExtractServicePatchTask.");
        distrExtractServicePatchTask.setStartProgressInfo();
        // Returns the set of nodes where distributing or extracting the patch failed.
        Set<ManagedNode> failedNodeSet = distrExtractServicePatchTask.distrExtractPatch4NewInstance(wait4DisbutePatchInstances, 100, getSetupProperties());
        List<String> faultNodes = new LinkedList<>();
        for (ManagedNode node : failedNodeSet) {
            faultNodes.add(node.getHostIP());
        }
        List<ManagedRoleInstance> faultInstances = new ArrayList<>();
        // Every instance hosted on a failed node is a fault, whichever role it belongs to.
        for (ManagedRoleInstance instance : wait4DisbutePatchInstances) {
            if (failedNodeSet.contains(instance.getAssociatedNode())) {
                faultInstances.add(instance);
            }
        }
        // The step message lists the host IPs of the failed nodes.
        if (CollectionUtils.isNotEmpty(failedNodeSet)) {
            String resultInfo = "Failed to distribute the patch." + faultNodes.toString();
            LOG.warn(resultInfo);
            updateStepEndInfo(distrExtractServicePatchTask.getStep(), Step.StepStatus.WARNING, resultInfo);
        } else {
            LOG.info("Success to distribute instance patch.");
            distrExtractServicePatchTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
        }
        return faultInstances;
    }

    /**
     * Returns the instances the patch task reports as failed; a non-empty list makes the step
     * WARNING and the caller drops those instances.
     */
    private List<ManagedRoleInstance> installInstancePatch(List<ManagedRoleInstance> wait4installPatchInstances) {
        installServicePatchTask.setStartProgressInfo();
        List<ManagedRoleInstance> failedLst = installServicePatchTask.installPatch4NewInstances(clusterId, wait4installPatchInstances, 100);
        if (CollectionUtils.isNotEmpty(failedLst)) {
            String resultInfo = "Failed to install the roleInstance patch: " + failedLst.toString();
            LOG.warn(resultInfo);
            updateStepEndInfo(installServicePatchTask.getStep(), Step.StepStatus.WARNING, resultInfo);
        } else {
            LOG.info("Success to install instance patch.");
            installServicePatchTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
        }
        return failedLst;
    }

    /**
     * Pre-start entry points run even when nothing needs starting, and their failures, like those
     * of the parallel start, are only logged. Faults are then read from the whole working list in
     * START_FAILED or PRESTART_FAILED, not only from the started instances.
     */
    private List<ManagedRoleInstance> startInstances(List<ManagedRoleInstance> toStartRoleInstances) {

        LOG.info("Start instance(s): {}.", toStartRoleInstances.toString());
        startTask.setStartProgressInfo();
        List<ManagedRoleInstance> startFaultList = new ArrayList<>();
        try {
            // Reuses the context created in initInstances and points it at the start step.
            commandContext.setStep(startTask.getStep());
            CommandEntryPointFactory.invokePreStartEntryPoints(commandContext, startTask.getStep());
        } catch (Exception e) {
            LOG.warn("invoke PreStartEntryPoints failed");
        }

        if (CollectionUtils.isEmpty(toStartRoleInstances)) {
            startTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "No roleinstance need to start.");
            return startFaultList;
        }
        // Set the start state to inactive before starting the instances.
        for (ManagedRoleInstance instance : toStartRoleInstances) {
            // Sets each start state to INACTIVE so the parallel start treats the instances as
            // stopped.
            instance.setStartStatus(RoleInstanceState.INACTIVE);
        }
        try {
            managedEntityParallelUtil.startInstances(toStartRoleInstances, startTask.getStep(), stackName, false);
        } catch (Exception e) {
            LOG.error("Failed to start instances.", e);
        }

        // Add fault instances to startFaultList.
        startFaultList = getFaultInstancList(instancesWait4Reinstall, EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED),
                EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);

        if (CollectionUtils.isEmpty(startFaultList)) {
            startTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
            LOG.info("Success to start instances: {}.", toStartRoleInstances.toString());
        } else {
            // Failed to start instance(s), do not set instance none available.
            updateStepEndInfo(startFaultList, startTask, Step.StepStatus.WARNING, "Failed to complete the instances start operation. ");
            LOG.warn("Failed to start instances: {}.", startFaultList.toString());
        }
        return startFaultList;
    }

    /**
     * Chooses by the startup status read before the stop phase: START_FAILED, STOP_FAILED,
     * PRESTART_FAILED or ACTIVE. Example: an ACTIVE instance is restarted after reinstall, while
     * an INACTIVE one stays stopped.
     */
    private List<ManagedRoleInstance> getToStartRoleinstance(List<ManagedRoleInstance> instances) {
        List<ManagedRoleInstance> managedRoleInstances = new ArrayList<>();
        ArrayList<RoleInstanceState> needStartStates = new ArrayList<>(
                Arrays.asList(RoleInstanceState.START_FAILED, RoleInstanceState.STOP_FAILED, RoleInstanceState.PRESTART_FAILED, RoleInstanceState.ACTIVE));
        for (ManagedRoleInstance instance : instances) {
            if (needStartStates.contains(instance.getStartupStatus())) {
                managedRoleInstances.add(instance);
            } else {
                LOG.info("the instance does not need to start");
            }
        }
        return managedRoleInstances;
    }

    /**
     * Closes a Step directly, setting 100 percent completion, end time, status and message.
     */
    private void updateStepEndInfo(Step step, Step.StepStatus state, String stepInfo) {
        step.getStepProgress().setPercentageOfCompletion(100F);
        step.setEndTime(System.currentTimeMillis());
        step.setStepStatus(state);
        step.updateStepProgressInfo(stepInfo);
    }

    /**
     * Appends the fault list to the message, logs it, and closes the task's step with the given
     * status.
     */
    private void updateStepEndInfo(List<ManagedRoleInstance> faultInstances, SimpleTask task, Step.StepStatus state, String faultInfo) {
        String resultInfo = faultInfo + faultInstances.toString();
        LOG.error(resultInfo);
        task.updateStepProgressInfo(resultInfo);
        task.setEndProgressInfo(state);
    }

    /**
     * Fails both the task's step and the whole command, with the fault description as detail.
     */
    private void updateCommandEndInfo(SimpleTask task, String faultInfo) {
        LOG.error(faultInfo);
        task.setEndProgressInfo(Step.StepStatus.FAILURE);
        updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0060", faultInfo);
    }

    /**
     * All instances share one StatusTracker sized at 8 units per instance. Example: 3 instances
     * give a total of 24.
     */
    private void setCallBack(Step step, List<ManagedRoleInstance> instanceList) {
        StatusTracker tracker = new StatusTracker(step, instanceList.size() * 8);
        for (ManagedRoleInstance instance : instanceList) {
            instance.setStateChangeCallback(tracker);
        }
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0058";
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        // The command is classed as a REPAIR operation.
        return CommandOptionType.REPAIR;
    }
}
