/*
 * Activates a requested set of packs for one cluster as a two-step command: a verification step
 * checks the target pack names, then an activation step runs. Activation first asks the pack
 * manager to record the change. It then rewrites the cluster's in-memory and stored pack list,
 * reloads monitoring definitions, refreshes each service's component pack name, updates patch
 * statuses and finally calls the config runtime repository. Each stage starts only after the
 * previous one finished without an exception. Any failure marks the current step and the whole
 * command FAILURE.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.ActivatePackActionType;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.ActivatePacksRequest;
import com.huawei.bigdata.om.controller.api.common.patch.PackageResponse;
import com.huawei.bigdata.om.controller.api.common.patch.PackageStatus;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.patch.PatchImpl;
import com.huawei.bigdata.om.controller.persistence.dao.ClusterDAO;
import com.huawei.bigdata.om.controller.persistence.dao.ServiceDAO;
import com.huawei.bigdata.om.controller.persistence.entities.Cluster;
import com.huawei.bigdata.om.controller.persistence.entities.Service;
import com.huawei.bigdata.om.controller.pm.PmUpdateConfig;
import com.huawei.bigdata.om.controller.pm.manager.MonitorConfigManager;
import com.huawei.bigdata.om.controller.pm.manager.MonitorInformationsManager;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.StackConstants;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * used to active packs
 */
@Component
@Scope("prototype")
@Named("activePacksCommand")
public class ActivePacksCommand extends AbstractCommand {
    private final static Logger LOG = LoggerFactory.getLogger(ActivePacksCommand.class);

    @Autowired
    ConfigDefinitionRepository configDefRepo;

    @Autowired
    ConfigRuntimeRepository configRuntimeRep;

    @Autowired
    ClusterDAO clusterDao;

    @Autowired
    ServiceDAO serviceDao;

    @Autowired
    PmUpdateConfig pmUpdateConfig;

    @Autowired
    PatchImpl patchImpl;

    private ActivatePacksRequest activePacksRequest;

    private SimpleTask verification = new SimpleTask("RESID_OM_STEPCOMMON_0001");

    private ActivePacksTask activePacks;

    private int clusterId;

    @Autowired
    private StackDefinitions stackDef;

    @Inject
    private PackManager packMgr;


    /**
     * Package-private; the request is stored as given and is checked only when execute runs
     * verification.
     */
    ActivePacksCommand(int clusterId, ActivatePacksRequest activePacksRequest) {
        this.clusterId = clusterId;
        getProfile().setClusterId(clusterId);
        this.activePacksRequest = activePacksRequest;
    }

    /**
     * The activation task is created here, after injection, so its step is added after
     * verification's step.
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        addStep(verification.getStep());
        activePacks = new ActivePacksTask("RESID_OM_COMMAND_DESCRIPTION_0048");
        addStep(activePacks.getStep());
    }

    /**
     * check is activedpack is valide
     *
     * @return activedpack is valide return true
     */
    private boolean validatePackNames() {
        // A missing request or target list fails verification. An empty target list passes,
        // because the loop has nothing to reject.
        if (activePacksRequest == null || activePacksRequest.getTargetPackNames() == null) {
            return false;
        }
        for (String packName : activePacksRequest.getTargetPackNames()) {
            // find accepts a name when any part of it matches the pattern, not only when the whole
            // name does.
            Matcher packNameMatcher = StackConstants.PACK_DISPLAY_NAME_PATTERN.matcher(packName);
            if (!packNameMatcher.find()) {
                return false;
            }
        }
        return true;
    }

    /**
     * verify
     */
    private void verify() {
        verification.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
        verification.updateStepProgressInfo("Verification starts.");
        verification.updateStep(Step.StepStatus.IN_PROGRESS, 30L);
        try {
            // On failure the step is marked FAILURE and the exception goes back to execute. The
            // finally block records the end time and completion message on both paths.
            Preconditions.checkArgument(validatePackNames(), "The parameter '%s' is invalid.");
        } catch (Exception e) {
            verification.updateStep(Step.StepStatus.FAILURE, 100L);
            verification.updateStepProgressInfo(e.getMessage());
            throw e;
        } finally {
            verification.getStep().setEndTime(ControllerUtil.getCurUTCTime());
            verification.updateStepProgressInfo("Verification has been completed.");
        }
    }


    @Override
    public void execute() {
        LOG.info("Begin to execute the activation of the packs command.");
        // Set before verification, so a verification failure also ends in FAILURE.
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        try {
            verify();

            activePacks.execute(clusterId, activePacksRequest);
        } catch (Exception e) {
            LOG.error("Failed to activate packs. ", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE);
            return;
        }
        LOG.info("Finish to execute the activation of the packs command.");
        updateStatus(CommandProfile.CommandStatus.SUCCESS);
    }

    /**
     * used to active packs
     *
     */
    class ActivePacksTask extends SimpleTask {

        public ActivePacksTask(String stepDescription) {
            super(stepDescription);
        }

        public int getNoOfTransition() {
            return 10;
        }

        public void execute(int clusterId, ActivatePacksRequest activePacksRequest) throws Exception {
            updateStep(Step.StepStatus.IN_PROGRESS, 0L);
            getStep().setBeginTime(ControllerUtil.getCurUTCTime());

            updateStep(Step.StepStatus.IN_PROGRESS, 10L);

            try {
                // checkState throws IllegalStateException when activatedPacks returns false.
                // Because this runs first, none of the cluster updates below run unless the pack
                // manager accepted the change.
                Preconditions.checkState(packMgr.activatedPacks(activePacksRequest.getSourcePackNames(), activePacksRequest.getTargetPackNames(), activePacksRequest.getActionType()),
                        String.format(Locale.ENGLISH, "Failed to update the Database with %s", activePacksRequest.toString()));

                updateStepProgressInfo("Update database successfully.", 30L);
            } catch (Exception e) {
                LOG.error("Failed to update the Database with {}", activePacksRequest.getTargetPackNames());
                // Each failure branch closes the step with FAILURE and a message before
                // rethrowing, so the step status matches what execute reports.
                setEndProgressInfo(Step.StepStatus.FAILURE, e.getMessage());
                throw e;
            }

            LOG.info("Activate packs {} succssfully, start to reload stack infos.", activePacksRequest.getTargetPackNames());

            try {
                updateStepProgressInfo("Reload stack definition successfully.", 60L);
            } catch (Exception e) {
                LOG.error("Failed to load stack definition. exception {}", e.getMessage());
                setEndProgressInfo(Step.StepStatus.FAILURE, "Failed to load stack definition.");
                throw e;
            }

            try {
                updateCurClusterInfo(clusterId);
                updateStepProgressInfo("Update the current cluster information successfully.", 60L);
            } catch (Exception e) {
                String errorInfo = "Failed to update current cluster infomations.";
                LOG.error(errorInfo, e);
                setEndProgressInfo(Step.StepStatus.FAILURE, errorInfo);
                throw e;
            }
            // Reached only after cluster info, monitoring, component pack names, patch statuses
            // and config data were all updated without an exception.
            setEndProgressInfo(Step.StepStatus.SUCCESS, "Activate packs successfully.");
            LOG.info("Finished to reload pack defination.");
        }

        /**
         * used to update cluster information
         *
         * @param clusterId
         */
        private void updateCurClusterInfo(int clusterId) {
            // A cluster id with no handle leaves everything unchanged, and the step still reports
            // success.
            ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
            if (clusterHandle != null) {
                if (clusterHandle.getManagedCluster() != null) {
                    // Emptying PackName field for Service, Role
                    for (ManagedService managedService : clusterHandle.getManagedCluster().getServices()) {
                        for (ManagedRole managedRole : managedService.getRoles()) {
                            managedRole.setPackName("");
                        }

                        managedService.setPackName("");
                    }
                }

                // The new list is computed from the requested target packs and the packs the
                // cluster currently holds, then replaces the handle's list.
                List<String> targetClusterPackSet = clusterUtil.calculateTargetClusterPackSet(
                        ActivePacksCommand.this.activePacksRequest.getTargetPackNames(), clusterHandle.getClusterPacks());
                LOG.info("Refresh cluster Packs to {}, clusterId is {}.", targetClusterPackSet,
                        clusterHandle.getManagedCluster().getId());
                clusterHandle.setClusterPacks(targetClusterPackSet);
                Cluster clusterEntity = clusterDao.retrieve(clusterHandle.getManagedCluster());
                // Stored as one comma-separated string; for example, packs A and B become "A,B".
                clusterEntity.setClusterPacks(StringUtils.join(clusterHandle.getClusterPacks(), ","));
                clusterDao.update(clusterEntity);

                // monitor reload
                pmUpdateConfig.reLoadXmlPropertiesConfigBySource(clusterId);
                // This cluster's monitor maps are cleared before initMonitorDefinition rebuilds
                // them, so nothing from the previous pack set is kept.
                MonitorConfigManager.clearAllMapByCluster(clusterId);
                MonitorInformationsManager instance = MonitorInformationsManager.getInstance();
                MonitorInformationsManager.clearAllMapByCluster(clusterId);
                instance.initMonitorDefinition(clusterId);

                List<com.huawei.bigdata.om.controller.model.stack.component.Component> components =
                        stackDef.getAllRawComponentsFromPackSet(new HashSet<String>(targetClusterPackSet));
                // Each service must find a component with the same name in the target pack set,
                // and a match sets and stores its component pack name. The first service without a
                // match throws IllegalArgumentException. By then the cluster pack list and earlier
                // services have already been passed to their DAO updates.
                for (ManagedService service : clusterHandle.getManagedCluster().getServices()) {
                    String componentName = service.getComponentName();
                    boolean found = false;
                    for (com.huawei.bigdata.om.controller.model.stack.component.Component component : components) {
                        if (StringUtils.equals(componentName, component.getName())) {
                            {
                                found = true;
                                service.setComponentPackName(component.getPackName());
                                LOG.info("Refresh component_pack_name, Service is {}, component_pack_name is {}",
                                        service.getName(), component.getPackName());
                                Service serviceEntity = serviceDao.retrieve(service);
                                serviceEntity.setComponentPackName(service.getComponentPackName());
                                serviceDao.update(serviceEntity);
                            }
                            // Stops at the first matching component, so a later component with the
                            // same name is ignored.
                            break;
                        }
                    }
                    if (!found) {
                        throw new IllegalArgumentException(
                                String.format(Locale.ENGLISH,
                                        "Can't find toComponentPackName for Service %s, and targetPackSet is %s",
                                        service.getName(), targetClusterPackSet)
                        );

                    }
                }

                //active packcore
                activePatchInfo(clusterUtil.getClusterHandleById(clusterId), activePacksRequest);

                // Called last, after packs, monitoring data, component pack names and patch
                // statuses are updated, with the handle's stack name and the injected definition
                // repository.
                configRuntimeRep.forceRollbackPersistData(clusterHandle.getStackName(), clusterHandle, configDefRepo);

            }
        }
    }

    /**
     * Marks every pack the cluster now holds as ACTIVED, and for a ROLLBACK request also marks the
     * request's source packs INSTALLED. Both updates use the command's clusterId field. A non-zero
     * response status from either throws IllegalStateException, which fails the activation step.
     */
    private void activePatchInfo(ClusterHandle clusterHandle, ActivatePacksRequest activePacksRequest) {
        PackageResponse response = patchImpl.updateClusterPatchInfo(clusterId, clusterHandle.getClusterPacks(), PackageStatus.ACTIVED);
        if (0 != response.getStatus()) {
            throw new IllegalStateException("Failed to activate cluster patch status.");
        }
        if (ActivatePackActionType.ROLLBACK == activePacksRequest.getActionType()) {
            List<String> packs = activePacksRequest.getSourcePackNames();
            response = patchImpl.updateClusterPatchInfo(clusterId, packs, PackageStatus.INSTALLED);
            if (0 != response.getStatus()) {
                throw new IllegalStateException("Failed to activate cluster patch status.");
            }
        }
    }

    @Override
    public String toString() {
        return "Active Packs Command";
    }

    @Override
    public String getCommandDescriptionLocale() {
        // Same resource key as the activation step's description.
        return "RESID_OM_COMMAND_DESCRIPTION_0048";
    }


}
