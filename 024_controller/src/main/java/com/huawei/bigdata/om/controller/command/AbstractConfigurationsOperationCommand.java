/*
 * Runs a configuration-change request against one cluster as two steps. Verification checks that
 * the cluster handle exists and is not detached, and that update mode is enabled unless the
 * cluster is in dry-run for configuration. It also checks that every service, role, instance group
 * and instance named in the request exists, and that the values pass cluster config validation.
 * The configure step stores the requested values, resolves configuration across the cluster and
 * runs the configure task; config failures on explicitly named instances fail the command, while
 * other failures only downgrade it to a warning. When the request asks for it, impacted processes
 * are expanded to role instances and restarted through a RoleInstanceOperationCommand that shares
 * this command's profile.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.configupdate.validate.ValidateSceneEnum;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.RoleInstanceImpl;
import com.huawei.bigdata.om.controller.service.managed.ServiceImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each request a fresh instance, which is needed because the object holds
 * per-request state such as updating, curExecuteTask and its two step tasks.
 */
@Component
@Scope("prototype")
public abstract class AbstractConfigurationsOperationCommand extends AbstractCommand {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractConfigurationsOperationCommand.class);
    /**
     * The request's cluster: its id selects the handle and fills the profile, its name appears in
     * logs and errors, and its stack drives configuration resolution.
     */
    protected Cluster requestedCluster;
    @Autowired
    Clusters clusters;

    @Inject
    protected Clusters clsHandles;

    @Inject
    protected ConfigDefinitionRepository configDefinitionRepository;

    @Inject
    protected ConfigRuntimeRepository configRuntimeRepository;

    @Inject
    protected ConfigResolverUtil configurationResolver;

    // Perform Basic Validation to determine validity of the request
    protected VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");
    /**
     * Set in execute by looking up the requested cluster id. validateCluster rejects a null
     * result, and every later validation and update method reads cluster state through this
     * handle, so they must only run after execute has set it.
     */
    protected ClusterHandle updating = null;
    @Autowired
    private MethodLevelInstanceFactory factory;

    @Autowired
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    @Inject
    private ClusterUtil clusterUtil;

    /**
     * Second step: runs the configure transitions over the cluster after updateConfiguration has
     * stored and resolved the new values.
     */
    private ClusterTask configureEntities = ClusterTask.produceConfigureTask("RESID_OM_STEPCOMMON_0002");

    /**
     * Starts on verification and is switched to configureEntities once verification passes, so the
     * catch in execute marks whichever step was running as failed.
     */
    private SimpleTask curExecuteTask = verification;

    /**
     * Copied from the request summary in the constructor (false when the summary is null); decides
     * whether execute ends by restarting impacted processes.
     */
    protected boolean restartAffectedComponents = false;

    /**
     * When true, the verification step is not registered on the profile, although execute still
     * runs all the verification checks.
     */
    private boolean asInternalCommand = false;

    private boolean asHelperCommand = false;

    /*
     * Base for the Configuration Saving Command flow.
     * Before saving the configuration the following is validated:
     * 1. Cluster update mode is enabled (unless running in dry-run model)
     * 2. Service,Role,Instance Group,Instance which are part of Configurations Summary exist in the cluster
     * 3. The requested configurations are valid
     * If a Validation Fails -> Command is marked as FAILED
     *
     * Once the Validation is successful, the configurations are resolved in Cluster scope
     * and the out of sync instances are configured.
     * If the Request has restartAffectedComponents = true,
     * the Processes Impacted due to the configuration save are restarted.
     * */

    @Inject
    public AbstractConfigurationsOperationCommand(Cluster cluster) {
        this.requestedCluster = cluster;
        // The summary may be null; restartAffectedComponents then stays false, but the validation
        // and mention checks in execute still receive this field as is.
        this.requestConfigurationsSummary = cluster.getConfigurations();
        getProfile().setClusterId(cluster.getId());
        this.restartAffectedComponents =
                (requestConfigurationsSummary != null) ? requestConfigurationsSummary.isRestartAffectedComponents() : false;
    }

    public AbstractConfigurationsOperationCommand(Cluster cluster, boolean asInternalCommand) {
        this(cluster);
        this.asInternalCommand = asInternalCommand;
    }

    /**
     * Assigned in the main constructor from cluster.getConfigurations(); holds the requested
     * component, role, group and instance configurations.
     */
    protected ConfigurationsSummary requestConfigurationsSummary;


    /**
     * 由@PostConstruct子类继承，用来在设置完所有参数后生成Task
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        // Steps are registered in the same order execute runs them: verification first (unless
        // internal), then configure.
        if (!asInternalCommand) {
            addStep(verification.getStep());
        }
        addStep(configureEntities.getStep());
    }


    @Override
    public void execute() {
        try {
            LOG.info("{} execution started for {} ,clusterId = {}", this, requestedCluster.getName(), getProfile().getClusterId());
            // Abort is checked at each step boundary: after marking IN_PROGRESS, after
            // verification, after the configuration update and after configuring; an early return
            // skips every remaining step.
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
            if (updateStatusIfAborting()) {
                return;
            }
            updating = clsHandles.getClusterHandleById(requestedCluster.getId());
            verification.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
            verification.updateStepProgressInfo("Verification starts.");
            verification.validateCluster();
            // Progress on the verification step rises 5 and 30 inside validateCluster, then 35, 50
            // (only when not in dry-run), 70, and 100 on success.
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 35);
            try {
				/*
				 * If the current command is not executed in DryRunmodel we need to check if CLUSTER_UPDATE_MODE is ENABLED
				 * */
                if (!(updating.getManagedCluster().isDryRunModel(EventType.OperationCategory.OP_CATEGORY_CONFIGURE))) {
                    // Only this check is skipped in dry-run; topology and configuration validation
                    // always run.
                    ControllerUtil.verifyClusterUpdateModeEnabled(updating.getManagedCluster());
                    verification.updateStep(Step.StepStatus.IN_PROGRESS, 50);
                }
                validateClusterTopo();
                verification.updateStep(Step.StepStatus.IN_PROGRESS, 70);
                validateConfigurations();
            } catch (Exception e) {
                // Records the failure text on the step before rethrowing, so the outer catch can
                // mark the command FAILURE and the still-current verification task as failed.
                verification.updateStepProgressInfo(e.getMessage());
                verification.updateStepProgressInfo("Verification has been completed.");
                throw e;
            }
            verification.updateStep(Step.StepStatus.SUCCESS, 100.0f);
            verification.getStep().setEndTime(ControllerUtil.getCurUTCTime());
            verification.updateStepProgressInfo("Verification has been completed.");
            if (updateStatusIfAborting()) {
                return;
            }
            // From here on, any exception marks configureEntities rather than verification as the
            // failed step.
            setCurExecuteTask(configureEntities);
            configureEntities.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
            configureEntities.updateStepProgressInfo("Updating configuration...");

            //Update configuration as per the call
            List<ManagedRoleInstance> outofSyncRoleInstances = updateConfiguration();
            if (updateStatusIfAborting()) {
                return;
            }
            boolean isFaultTolerantSuccess = false;
            // A false result from the configure task fails the whole command, naming those
            // out-of-sync instances that report a config failure.
            if (!configureEntities.execute(updating.getManagedCluster(), clusterUtil)) {
                throw new IllegalStateException("Failure instances:" + getConfigFailedInstances(outofSyncRoleInstances));
            }
			/*
			 * If a instance is mentioned explicitly in the requested Configuration and configuration failed we will fail the api
			 * */
            List<ManagedRoleInstance> allMentionedRoleInstances = getAllMentionedInstances(requestConfigurationsSummary);
            List<ManagedRoleInstance> mentionedFailedInstances = getConfigFailedInstances(allMentionedRoleInstances);
            if (!mentionedFailedInstances.isEmpty()) {
                throw new IllegalStateException("Failure instances:" + mentionedFailedInstances);
            }
            // Failures among other out-of-sync instances are tolerated: the step becomes WARNING,
            // and when no restart follows, the command ends SUCCESS with a message listing them.
            if (!checkConfigSucceed(outofSyncRoleInstances)) {
                isFaultTolerantSuccess = true;
                configureEntities.getStep().setStepStatus(Step.StepStatus.WARNING);
            }
            configureEntities.getStep().setEndTime(ControllerUtil.getCurUTCTime());
            configureEntities.updateStepProgressInfo("Configuration update is complete.");
            if (updateStatusIfAborting()) {
                return;
            }

            // With restart requested, the final status comes from the restart command, so the
            // tolerated-failure message is not reported; afterwards the dispatch thread is given
            // the ALL_HOST_IP node set.
            if (restartAffectedComponents) {
                restartImpactedProcesses(updating, getProfile());
                this.realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
            } else if (isFaultTolerantSuccess) {
                updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_CONFIGAUDIT_00028",
                        "Failure instances:" + getConfigFailedInstances(outofSyncRoleInstances));
            } else {
                updateStatus(CommandProfile.CommandStatus.SUCCESS);
            }
        } catch (Throwable t) {
            LOG.error("Command Executon Fail due to {}", t);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_CONFIGAUDIT_0001", t.getMessage());
            SimpleTask curTask = getCurExecuteTask();
            curTask.updateStep(Step.StepStatus.FAILURE, 100.0f);
            curTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
        } finally {
            LOG.info("Command Executon completed with Status {}", getCommandStatus());
        }
    }

    /**
     * Overridable hook; by default it delegates to VerificationTask, which also fills pack names
     * into the request summary before checking entity existence.
     */
    protected void validateClusterTopo() throws Exception {

        verification.validateClusterTopo(updating, requestConfigurationsSummary);

    }



    protected void validateConfigurations() throws Exception {
        // The root handler is looked up by stack name and cluster id. Only
        // ConfigurationsSaveCommand validates with the SAVE_CONFIGURATIONS scene; every other
        // subclass passes NO_VALIDATE.
        clusterUtil.validateClusterConfig(
                configDefinitionRepository.getRootConfigHandler(updating.getStackName(),updating.getManagedCluster().getId()),
                updating.getManagedCluster().getId(),
                requestConfigurationsSummary, updating.getStackName(), updating.getStackModel(),
                (this instanceof ConfigurationsSaveCommand) ?
                        ValidateSceneEnum.SAVE_CONFIGURATIONS : ValidateSceneEnum.NO_VALIDATE);

    }

    /**
     * An empty impacted list counts as SUCCESS without starting any restart; otherwise the restart
     * command's status becomes this command's status.
     */
    private void restartImpactedProcesses(ClusterHandle updating, CommandProfile profile) throws Exception {
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> impactedProcesses =
                updating.getManagedCluster().getImpactedProcesses();
        CommandProfile.CommandStatus status;
        LOG.debug("Processes impacted due to configure {}", impactedProcesses);
        if (impactedProcesses.isEmpty()) {
            LOG.warn("No processes are impacted due to configuration update");
            status = CommandProfile.CommandStatus.SUCCESS;// No processes restarted include it as success scenario
        } else {
            status = restartImpactedEnties(updating, impactedProcesses, profile);
        }
        updateStatus(status);
    }

    private CommandProfile.CommandStatus restartImpactedEnties(ClusterHandle updating, List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> impactedProcesses, CommandProfile profile) {
        // convert Other Entities to Instance Entity
        List<ManagedRoleInstance> instances = otherEntity2InstanceEntity(impactedProcesses);

        List<Action> actionList = new ArrayList<>();
        int clusterId = updating.getManagedCluster().getId();
        // create a RESTART Action for every instance
        for (ManagedRoleInstance item : instances) {
            String service = item.getAssociatedService().getName();
            String role = item.getAssociatedRole().getName();
            String instance = item.getAssociatedNode().getHostIP();
            Action action = generateAction(clusterId, service, role, instance);
            actionList.add(action);
        }
        LOG.info("Restarting {} instances whose configuration has been affected", instances.size());
        // run a RoleInstanceOperationCommand with the Action list
        RoleInstanceOperationCommand command = factory.produce(RoleInstanceOperationCommand.class, actionList);
        command.setProfile(profile);
        command.setIgnoreVerify(true);
        command.execute();
        return command.getStatus();
    }

    /**
     * Convert the list of ODC Entities(Service, Roles) to RoleInstances
     *
     * @param impactedProcesses
     * @return List of RoleInstances
     */
    private List<ManagedRoleInstance> otherEntity2InstanceEntity(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> impactedProcesses) {
        List<ManagedRoleInstance> instances = new ArrayList<>();
        // Entities that are not a service, role or role instance implementation are ignored.
        for (ManagedEntity entity : impactedProcesses) {
            if (entity instanceof ServiceImpl) {
                instances.addAll(((ServiceImpl) entity).getRoleInstances());
            } else if (entity instanceof RoleImpl) {
                instances.addAll(((RoleImpl) entity).getRoleInstances());
            } else if (entity instanceof RoleInstanceImpl) {
                instances.add(((RoleInstanceImpl) entity));
            }
        }
        return instances;
    }


    /**
     * Only the action name, cluster, service, role and instance carry values; description, script
     * name and args are empty strings.
     */
    private Action generateAction(int clusterId, String service, String role, String instance) {
        Action action = new Action();
        action.setActionName("RESTART");
        action.setDescription("");
        action.setScriptName("");
        action.setArgs("");
        action.setClusterId(clusterId);
        action.setServiceName(service);
        action.setRoleName(role);
        action.setInstances(instance);
        return action;
    }

    protected List<ManagedRoleInstance> updateConfiguration() {
        // Order matters: the requested values are stored first, then the whole cluster is resolved
        // against the request's stack, and only then are OUT_OF_SYNC instances read, so the list
        // reflects post-resolution state.
        configRuntimeRepository.setUpdatedConfigurations(requestConfigurationsSummary, updating);

        configurationResolver
                .resolveConfig(updating.getManagedCluster(), requestedCluster.getStack(), false);

        LOG.debug("resolving configuration first before starting FSM transitions of {}",
                updating.getManagedCluster());

        return updating.getManagedCluster().getRoleInstances(RoleInstanceState.OUT_OF_SYNC);
    }

    /**
     * Returns true for an empty list and stops at the first config-failed instance.
     */
    private boolean checkConfigSucceed(List<ManagedRoleInstance> roleInstanceList) {
        for (ManagedRoleInstance roleInstance : roleInstanceList) {
            if (roleInstance.isConfigFailed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Preserves input order and returns an empty list when nothing failed; it reads only its
     * argument, hence static.
     */
    private static List<ManagedRoleInstance> getConfigFailedInstances(List<ManagedRoleInstance> roleInstanceList) {
        List<ManagedRoleInstance> instances = new ArrayList<>();
        for (ManagedRoleInstance roleInstance : roleInstanceList) {
            if (roleInstance.isConfigFailed()) {
                instances.add(roleInstance);
            }
        }
        return instances;
    }

    private SimpleTask getCurExecuteTask() {
        return curExecuteTask;
    }

    private void setCurExecuteTask(SimpleTask curExecuteTask) {
        this.curExecuteTask = curExecuteTask;
    }


    @Override
    public CommandOptionType getCommandOptionType() {
        // Every subclass reports SAVE_CONFIG unless it overrides this.
        return CommandOptionType.SAVE_CONFIG;
    }

    public void setAsHelperCommand(boolean asHelperCommand) {
        this.asHelperCommand = asHelperCommand;
    }


    /**
     * Walks the request tree top-down, and the highest level with non-empty configurations
     * decides. Service values add every instance of the service and skip its roles; otherwise role
     * values add every role instance; otherwise groups with values add their instances and
     * instance entries with values add the instance found by node IP. Because groups and instances
     * are both scanned, one instance can be added twice.
     */
    public List<ManagedRoleInstance> getAllMentionedInstances(ConfigurationsSummary requestConfigurationsSummary) {
        List<ManagedRoleInstance> instances = new ArrayList<>();
        List<ComponentConfigurations> modifyServicesList = requestConfigurationsSummary.getComponents();
        if (modifyServicesList != null) {
            for (ComponentConfigurations component : modifyServicesList) {
                String componentName = component.getComponentName();
                if ((component.getConfigurations() != null) && !(component.getConfigurations().isEmpty())) {
                    instances.addAll(updating.getManagedCluster().getService(componentName).getRoleInstances());
                } else {
                    List<RoleConfigurations> roles = component.getChildren();
                    if (roles != null) {
                        for (RoleConfigurations role : roles) {
                            String roleName = role.getRoleName();
                            if ((role.getConfigurations() != null) && !(role.getConfigurations().isEmpty())) {
                                instances.addAll(updating.getManagedCluster().getService(componentName).getRole(roleName).getRoleInstances());
                            } else {
                                List<RoleInstanceGroupConfigurations> groups = role.getRoleInstanceGroupConfigurations();
                                if (groups != null) {
                                    for (RoleInstanceGroupConfigurations group : groups) {
                                        String groupName = group.getName();
                                        if ((group.getConfigurations() != null) && !(group.getConfigurations().isEmpty())) {
                                            instances.addAll(updating.getManagedCluster().getService(componentName).
                                                    getRole(roleName).getRoleInstanceGroup(groupName).getRoleInstances());
                                        }
                                    }
                                }
                                List<RoleInstanceConfiguration> roleInstances = role.getChildren();
                                if (roleInstances != null) {
                                    for (RoleInstanceConfiguration roleInstance : roleInstances) {
                                        if ((roleInstance.getConfigurations() != null) && !(roleInstance.getConfigurations().isEmpty())) {
                                            instances.add(updating.getManagedCluster().getService(componentName).
                                                    getRole(roleName).getRoleInstance(roleInstance.getNode().getIpAddress()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return instances;
    }



    /**
     * Reads the outer updating, requestedCluster and clusterUtil fields, so its checks only work
     * once execute has set updating.
     */
    protected class VerificationTask extends SimpleTask {

        public VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * checkArgument throws IllegalArgumentException with the formatted message; the step is
         * set to FAILURE at 30 before the rethrow, and the outer catch later raises it to 100.
         */
        private void validateCluster() throws Exception {
            // Perform Basic Validation to determine validity of the request
            try {
                updateStep(Step.StepStatus.IN_PROGRESS, 5.0f);
                Preconditions.checkArgument(updating != null,
                        "Invalid update request for non-existent cluster with Id %s",
                        requestedCluster.getId());
                Preconditions.checkArgument(!updating.getManagedCluster().isDetached(),
                        "Can't perform requested operation, as '%s' cluster is marked for uninstall",
                        requestedCluster.getName());
            } catch (Exception e) {
                updateStep(Step.StepStatus.FAILURE, 30.0f);
                throw e;
            }

            updateStep(Step.StepStatus.IN_PROGRESS, 30.0f);
        }

        /**
         * Pack names are filled only when the summary and its component list are non-null; a null
         * or empty list passes. The first missing service, role, group or instance stops the scan,
         * and a null cluster or any missing entity produces the same generic exception, with
         * details only in the log.
         */
        public void validateClusterTopo(ClusterHandle clsHandle, ConfigurationsSummary configurationsSummary
                ) throws Exception {
            if (configurationsSummary != null && configurationsSummary.getComponents() != null) {
                clusterUtil.fillPackName4ConfigurationSummary(updating.getManagedCluster(), configurationsSummary);
            }
            boolean isInvalid = false;

            ManagedCluster cluster = clsHandle.getManagedCluster();
            if (cluster != null) {
                List<ComponentConfigurations> modifyServicesList =
                        (configurationsSummary != null && configurationsSummary.getComponents() != null)
                                ? configurationsSummary.getComponents() : new ArrayList<ComponentConfigurations>();
                for (ComponentConfigurations modifyService : modifyServicesList) {
                    ManagedService service = cluster.getService(modifyService.getComponentName());
                    if (service == null) {
                        LOG.error("Can't found service from name: {}.", modifyService.getComponentName());
                        isInvalid = true;
                        break;
                    }

                    if (!validateRoles(service, modifyService)) {
                        isInvalid = true;
                        break;
                    }
                }
            } else {
                isInvalid = true;
            }
            if (isInvalid) {
                String errorDetail = "Some entities in the request do not exist in current cluster.";
                verification.getStep().updateStepProgressInfo(errorDetail);
                throw new Exception(errorDetail);

            }
        }

        /**
         * Each named role must exist in the service before its groups and instances are checked.
         */
        private boolean validateRoles(ManagedService service, ComponentConfigurations modifyService) {
            for (RoleConfigurations modifyRole : modifyService.getChildren()) {
                ManagedRole role = service.getRole(modifyRole.getRoleName());
                if (role == null) {
                    LOG.error("Can't found Role from name: {}.", modifyRole.getRoleName());
                    return false;
                }

                if (!validateInstances(role, modifyRole)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Groups are matched by name and instances by node IP address; the first miss returns
         * false.
         */
        private boolean validateInstances(ManagedRole role, RoleConfigurations modifyRole) {
            for (RoleInstanceGroupConfigurations modifyInstanceGroup : modifyRole.getRoleInstanceGroupConfigurations()) {
                if (role.getRoleInstanceGroup(modifyInstanceGroup.getName()) == null) {
                    LOG.error("Can't found Group from name: {}.", modifyInstanceGroup.getName());
                    return false;
                }
            }

            for (RoleInstanceConfiguration modifyInstance : modifyRole.getChildren()) {
                if (role.getRoleInstance(modifyInstance.getNode().getIpAddress()) == null) {
                    LOG.error("Can't found Instance from RoleName: {}, ip: {}.",
                            role.getName() ,modifyInstance.getNode().getIpAddress() );
                    return false;
                }
            }
            return true;
        }

    }
}
