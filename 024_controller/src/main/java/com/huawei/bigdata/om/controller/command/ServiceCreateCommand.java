/*
 * Runs a command that adds services to an existing managed cluster, together with any new hosts
 * those services need. execute() first resolves the cluster handle and stores SSH parameters for
 * the node-setup tasks. processVerification then checks the request, creates managed nodes and
 * services, and gathers the entities to install into installedEntities. If verification passes,
 * addInstallSteps registers the steps, processSetupedNodes prepares new hosts and downloads files,
 * and processToBeSetupedEntites installs, configures, initializes, patches and starts the
 * entities. Where fault forecasting allows, failed nodes and instances move into fault lists and
 * error maps, and the run ends as SUCCESS, SUCCESS with a partial-failure message, or FAILURE.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.reader.NodeSetupConfigurationReader;
import com.huawei.bigdata.om.controller.alarm.threshold.ThresholdAlarmConfigManager;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.patch.PackageStatus;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ServiceCreateCommandContext;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.configupdate.validate.ValidateSceneEnum;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.license.LicAlarmManager;
import com.huawei.bigdata.om.controller.license.LicContentManager;
import com.huawei.bigdata.om.controller.license.LicenseUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.pkg.distribution.PackageDistributor;
import com.huawei.bigdata.om.controller.pm.BaselineManager;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.AddNodesVerifyTask;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.DownloadManager;
import com.huawei.bigdata.om.controller.tasks.WizardVerifyTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConnectNodeToGetInfoTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DownloadFilesTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InitNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InstallNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UpdateHostsTask;
import com.huawei.bigdata.om.controller.util.AuthorizationJarPathUtil;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.MonitorUtils;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import com.huawei.bigdata.om.controller.util.RSAAuthorizedManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives every request its own instance. The command keeps per-run state in fields
 * such as cluster, clsHandle, installedEntities and the fault lists, so two runs sharing one
 * instance would overwrite each other's progress and failures.
 */
@Component
@Scope(value = "prototype")
public class ServiceCreateCommand extends AbstractInstallWithAgentPatchCommand {

    private static final Logger LOG = LoggerFactory.getLogger(ServiceCreateCommand.class);

    /**
     * Minimum number of instances that must succeed, passed to the fault-tolerant service patch
     * distribution and install calls in processToBeSetupedEntites.
     */
    private static final int INSTANCE_MIN_SUCCESS_NUMBER = 1;

    @Autowired
    ThresholdAlarmConfigManager thresholdAlarmConfigManager;

    @Autowired
    MonitorUtils monitorUtils;

    /**
     * Registry of cluster handles: looks up the handle for the request's cluster id, and creates
     * managed services, instance groups, default pair names and per-service authorization settings
     * during verification.
     */
    @Inject
    private Clusters clsHandles;

    @Inject
    private ClusterUtil clusterUtil;

    /**
     * Same type as conversionUtil below; this reference builds role-to-node maps and the
     * necessary-entity lookups in the inner verification task.
     */
    @Inject
    private ConversionUtil converterUtil;

    /**
     * Builds the AddNodesVerifyTask from a resource id and the cluster handle, passed as
     * constructor arguments in createTasksAndAddSteps.
     */
    @Inject
    private MethodLevelInstanceFactory factory;

    @Inject
    private PackageDistributor distributor;

    @Inject
    private StackDefinitions stackDefinitions;

    @Inject
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;

    @Inject
    private ConfigRuntimeRepository configRuntimeRepository;

    /**
     * Refreshes the authorized file after the init-node task succeeds or has its faults tolerated.
     */
    @Autowired
    private RSAAuthorizedManager rsaAuthorizedManager;

    @Autowired
    private NodeSetupConfigurationReader conf;

    @Autowired
    private LicAlarmManager licAlarmManager;

    @Autowired
    private BaselineManager baselineManger;

    @Autowired
    private LicContentManager licContentManager;

    @Autowired
    private LicenseUtil licenseUtil;

    /**
     * Requested cluster
     */
    private Cluster cluster;

    /**
     * Retry flag
     */
    private boolean isNeedRetry = false;

    /**
     * Need process new install node
     */
    private  boolean isNeedExpandNodes = false;

    /**
     * Need process new install service
     */
    private  boolean isNeedExpandServices = false;

    @Inject
    private InitNodeTask initNodeTask;

    @Inject
    private InstallNodeTask nodeInstall;

    @Inject
    private ConversionUtil conversionUtil;

    /**
     * All failed nodes in whole adding process.
     */
    private List<ManagedNode> faultSetupedNodes = new ArrayList<ManagedNode>();

    /**
     * Key: error description. Value: failed nodes.
     */
    private Map<String, String> faultSetupedNodesErrorMsg = new HashMap<String, String>();

    /**
     * Name of the service handled last in the verification loop; getDependedServices looks up
     * dependencies for this one name only.
     */
    private String serviceName = "";

    /**
     * Set in createTasksAndAddSteps and read by every later phase, so that method must run first;
     * when no handle is found the command stops before any phase reads this field.
     */
    private ClusterHandle clsHandle;

    @Inject
    private ConfigNodeTask configNodeTask;

    @Inject
    private DownloadFilesTask downloadFilesTask;

    @Inject
    private DownloadManager downloadManager;

    @Inject
    private ConnectNodeToGetInfoTask connectNodeToGetInfoTask;

    @Inject
    private DryRunConfigurations4Patch dryRunConfigurations4Patch;

    /**
     * Controller home directory, passed to AuthorizationJarPathUtil when informAuthorization
     * writes its mapping file.
     */
    @Value("${controller.conf.nodesetup.param.CONTROLLER_HOME}")
    private String controllerHome;

    /**
     * Entities gathered during verification (necessary entities for the target nodes plus each new
     * or reused service), later installed, configured, initialized and started in list order.
     * Fault handling removes failed instances from it, and depended services are appended just
     * before start.
     */
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities =
            new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();

    /**
     * The cluster and retry flag are supplied when the prototype bean is created. The superclass
     * receives id, stack and configurations, and the entry-point context is built over the same
     * cluster object so entry points see the request's values.
     */
    @Autowired
    public ServiceCreateCommand(Cluster cluster, boolean isRetry) {
        super(cluster.getId(), cluster.getStack(), cluster.getConfigurations());
        this.cluster = cluster;
        isNeedRetry = isRetry;
        this.serviceCommandContext = new ServiceCreateCommandContext(this.cluster);
        this.getProfile().setClusterId(cluster.getId());
    }

    /**
     * create installing steps
     *
     * @return false if the cluster handle is not found
     */
    private boolean createTasksAndAddSteps() {
        // Logs the whole request, then looks up the handle; only this and the verify step creation
        // happen here, while node and service steps are added later by addInstallSteps.
        LOG.info("Request structure defination : {}", cluster);

        // A missing handle marks the command FAILURE with the cluster id as the message argument
        // and returns false, and execute then stops without running any step.
        clsHandle = clsHandles.getClusterHandleById(clusterId);
        if(null == clsHandle) {
            LOG.error(String.format(Locale.ENGLISH, LanguageRepository.getLanResById("en-us", "RESID_OM_SETUPAUDIT_0014"), clusterId));
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0014", clusterId);
            return false;
        }

        // expand node steps
        expandNodeVerifyTask =
                factory.produce(AddNodesVerifyTask.class, new Object[]{"RESID_OM_STEPCOMMON_0001", clsHandle});
        // The verification step is always the first step of the profile, added before any node or
        // service step.
        addStep(expandNodeVerifyTask.getStep());

        List<Node> nodeInfos = cluster.getNodeInfos();

        // SSH parameters are stored only when the request lists nodes; with a null or empty list
        // nothing is registered here.
        if (null != nodeInfos && !nodeInfos.isEmpty()) {
            String password = cluster.getPasswords();
            String userName = cluster.getUserName();

            // The same user name and password go under every SSH-based task id, because each task
            // reads its parameters by its own id; a task id left out would run without credentials
            // from this request.
            NodeSetupProperties setupProperties = getSetupProperties();
            setupProperties.addTaskParam(Task.Id.INIT_NODE, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.INIT_NODE, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.CONFIG_NODE, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.CONFIG_NODE, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.IS_NODE_UNCONFIGED, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.IS_NODE_UNCONFIGED, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.VERIFY_NEW_NODE, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.VERIFY_NEW_NODE, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.IS_NODE_INSTALLED, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.IS_NODE_INSTALLED, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.IS_NOT_ANOTHER_CLUSTER_CONTROLLER, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.IS_NOT_ANOTHER_CLUSTER_CONTROLLER, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.GET_NODE_INFO, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.GET_NODE_INFO, Constant.SSH_PASSWORD, password);

        }

        return true;
    }

    @Override
    public String toString() {
        return "Create Service Command";
    }

    @Override
    public void execute() {
        LOG.info("Begin to execute ServiceCreateCommand.clusterID = {}", this.cluster.getId());

        // createTasksAndAddSteps has already recorded the failure status, so returning is all that
        // is left.
        if (!createTasksAndAddSteps()) {
            return;
        }

        // Without a managed cluster no node or service can be attached, so the command fails
        // before verification.
        ManagedCluster managedCluster = clsHandle.getManagedCluster();
        if (null == managedCluster) {
            LOG.error(LanguageRepository.getLanResById("en-us", "RESID_OM_SETUPAUDIT_0016"));
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0016");
            return;
        }

        LOG.info("Create service step: verification.");

        try {

            // These three calls change the request object itself (multi-service properties, pack
            // names in the configuration summary, a float IP); verification and the later config
            // steps read the changed values, so they must run first.
            clusterUtil.setMutilServiceProperties(cluster );
            clusterUtil.fillPackName4ConfigurationSummary(cluster.getConfigurations());
            clusterUtil.fillMRFloatIp(cluster);
            processVerification(managedCluster);

        } catch (final Exception ex) {
            LOG.error("Command Executon Fail in verify phase. ", ex);

            // clear the node & instance info stored in Agent.
            expandNodeVerifyTask.clearSetupedNodesInfo(toBeSetupedManagedNodes);

            // Resets every entity collected before the failure, so services and instances created
            // during verification are not left half-registered.
            clearNonInstalledEntities();
            // processVerification rethrows every failure as IllegalArgumentException, so its
            // message becomes the status text; other exceptions from the three preparation calls
            // above get the generic resource message.
            if (ex instanceof IllegalArgumentException) {
                updateStatus(CommandProfile.CommandStatus.FAILURE, ex.getMessage());
            } else {
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0061");
            }

            return;
        } finally {
            // Runs on both the failure and the success path, after the entity list is final for
            // this phase.
            clusterUtil.clearIsolatedEntites(installedEntities);
        }

        LOG.info("{} nodes need to install: {}", toBeSetupedManagedNodes.size(), toBeSetupedManagedNodes);
        LOG.info("Need to install entities: {}", installedEntities);

        // Begin process steps.
        updateStatus(CommandProfile.CommandStatus.PENDING);
        // Status moves to PENDING, the install steps are added, then status becomes IN_PROGRESS,
        // so the profile shows every step before any of them starts.
        addInstallSteps();
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        // Puts the entities in the order ClusterUtil decides for this cluster handle; install,
        // config, init and start then walk the list in that order.
        clusterUtil.sort(installedEntities, clsHandle);

        LOG.info("Injected the static configuration definitions to {}", managedCluster);

        // Step expand Nodes
        boolean result = processSetupedNodes(managedCluster, isNeedExpandNodes);
        // A false result means a node phase failed beyond what fault tolerance accepts; that phase
        // already set the status, so only the collected entities are reset here.
        if (!result) {
            LOG.error("Failed to setup nodes, node list: ", toBeSetupedManagedNodes);
            clearNonInstalledEntities();
            return;
        }

        // The context gets the list after node fault handling, which may already have removed
        // instances that sat on failed nodes.
        serviceCommandContext.setInstalledEntities(installedEntities);
        // Above step will remove failed nodes, and remove failed instances.
        if (isNeedExpandServices) {
            // Step expand services
            result = processToBeSetupedEntites(managedCluster);

            // Relationships, optional depend-on links, alarm data and threshold configuration are
            // updated whether or not the entity phase succeeded; the result is checked only
            // afterwards.
            buildRelationships(installedEntities, managedCluster);

            clusterUtil.buildOptionalDependOn(managedCluster);

            clusterUtil.updateAlarmData(cluster.getTopology().getComponents(), clsHandle, String.valueOf(cluster.getId()));
            thresholdAlarmConfigManager.update(String.valueOf(cluster.getId()));
            if (!result) {
                LOG.error("Failed to setup roles or instances, entity list: ", installedEntities);
                return;
            }
        }

        // Reached only when node setup succeeded and the service phase succeeded or was not
        // needed.
        clusterUtil.updateManagedNodeInstallState(toBeSetupedManagedNodes, false);
        
        // The success messages are used only when the recorded state is SUCCESS; any other state
        // is reported as FAILURE together with the collected node and instance errors.
        if (CommandProfile.CommandStatus.SUCCESS == currentCommandState){
            // Instances whose dependencies had a failed config update count as faulty for the
            // final message, which turns a clean run into a partial success.
            if(!failConfigUpdateDependencyInstanceList.isEmpty() ){
                faultInstanceList.addAll(failConfigUpdateDependencyInstanceList);
            }

            // With no failed nodes or instances, a non-empty impacted-entities text switches to
            // the message asking for a restart of expired entities; failures otherwise produce a
            // partial-success message that lists them.
            if (faultSetupedNodes.isEmpty() && faultInstanceList.isEmpty()) {
                String strPromptInfo = getImpactedEntitiesInfo(managedCluster);
                if ( StringUtils.isNotEmpty( strPromptInfo )){
                        updateStatus( CommandProfile.CommandStatus.SUCCESS, "RESID_OM_SETUPAUDIT_0030" );
                        LOG.info( String.format( Locale.ENGLISH, "Add service success. Please restart the services or " +
                                "roleInstances whose configuration status is expired." ));
                } else {
                    updateStatus(CommandProfile.CommandStatus.SUCCESS);
                }
                
            } else {
                String failNodesAndInstancesString = getFaultNodesAndIntancesString();
                updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0036", failNodesAndInstancesString);
                LOG.info(String.format(Locale.ENGLISH, "Add service is partially successful. Some nodes or instances " +
                        "fail to be expanded. Details: %s", failNodesAndInstancesString));
            }
        }
        else {
            String extendFailInfo = displayFaultCommandResultInfo();
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0051", extendFailInfo);
            LOG.info(String.format(Locale.ENGLISH, "Add service failed. Error details: %s", extendFailInfo));
        }

        // Sets the dispatch thread's node IP set to the ALL_HOST_IP literal once the final status
        // is known.
        realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        LOG.info("Finish to execute ServiceCreateCommand with status {}.", this.getCommandStatus());

        // Sets the hardware-info mark for this cluster to true at the end of a run that got past
        // the node phase.
        licContentManager.updateHardInfoMark(clusterId, true);
    }

    /**
     * Process the verification steps.
     *
     * @param managedCluster
     */
    private void processVerification(ManagedCluster managedCluster) {

        // Every check below throws on failure; the catch at the end turns any of them into a
        // failed verify step and an IllegalArgumentException for execute.
        try {
            // Start verification.
            expandNodeVerifyTask.setStartProgressInfo();
            // Progress rises through 25, 35, 45, 50, 55, 63 and 70 percent; only runs with new
            // nodes pass 35 before the final success.
            expandNodeVerifyTask.updateStepProgressInfo("Verification starts.");

            // Request-level checks against the stack definitions (component definitions, mutually
            // exclusive resources) run before any cluster state is read.
            ConfigCheckUtil.checkComponentsDefine( cluster, stackDefinitions );
            ConfigCheckUtil.isMutexResource( cluster, clusterUtil, stackDefinitions );

            ControllerUtil.verifyClusterUpdating(managedCluster);
            expandNodeVerifyTask.updateStepProgressInfo("Successfully verified 'cluster current state'.", 25F);

            //verify if the role instance is empty.
            expandNodeVerifyTask.verifyRoleInstanceEmpty(cluster);

            //verify if added many same InstanceId in request
            expandNodeVerifyTask.verifyRoleInstanceDuplicate(cluster);

            // verify if there are two or more packages of the same unique type and there are two or more patched versions
            // 校验是否两个或者两个以上同一唯一类型的包,校验是否两个或者两个以上补丁版本,校验主备包是否存在
            clusterUtil.verifyUniquePackType(cluster, new HashSet<String>(clsHandle.getClusterPacks()));

            //校验部署的组件是否是已废弃的组件
            clusterUtil.verifyDeprecated(cluster);

            // The nodes this request adds to the cluster; an empty result skips every host check,
            // SSH probe, info collection and node package check in the block below.
            List<NodeIdentity> newlyNodes = expandNodeVerifyTask.calculateNewlyNodes(cluster);
            expandNodeVerifyTask.updateStep(Step.StepStatus.IN_PROGRESS, 35F);

            if (CollectionUtils.isNotEmpty(newlyNodes)) {
                expandNodeVerifyTask.verifyManagmentClusterNodes(newlyNodes, clsHandle);

                expandNodeVerifyTask.verifyNodesAzName(newlyNodes, clsHandle);

                expandNodeVerifyTask.varifyDuplicatesNodes(newlyNodes);

                String nodesString = expandNodeVerifyTask.dispalyNodes(newlyNodes);

                expandNodeVerifyTask.updateStepProgressInfo(String.format(Locale.ENGLISH,
                        "Found new nodes: %s.", nodesString), 45F);

                // Check omsNode status
                if (!OMSUtil.checkOMSNodesStatus(newlyNodes)) {
                    throw new IllegalArgumentException(
                            String.format(Locale.ENGLISH, "Failed to verify nodes. because the oms node is null or is not avaliable."));
                }

                // check the node status
                // expand node Steps
                expandNodeVerifyTask.verifyFreshSetupNodes(newlyNodes, getSetupProperties());

                expandNodeVerifyTask.updateStepProgressInfo("Successfully verified 'agent exist'.", 50F);

                // check environment for new nodes, check network connecting
                CommandUtils.setInstallSudoPath(cluster.getUserName(), getSetupProperties(), Task.Id.VERIFY_NEW_NODE);
                expandNodeVerifyTask.verifyNodeEnvironment(newlyNodes, getSetupProperties());

                expandNodeVerifyTask.updateStepProgressInfo("Successfully verified node environment.", 55F);

                CommandUtils.setInstallSudoPath(cluster.getUserName(), getSetupProperties(), Task.Id.IS_NOT_ANOTHER_CLUSTER_CONTROLLER);
                expandNodeVerifyTask.verifyBelongToOtherController(newlyNodes, getSetupProperties());
                expandNodeVerifyTask.updateStep(Step.StepStatus.IN_PROGRESS, 63F);

                // 获取主机信息,包括CPU型号,内核型号,内存信息,磁盘信息等
                CommandUtils.setInstallSudoPath(cluster.getUserName(), getSetupProperties(), Task.Id.GET_NODE_INFO);
                // A false return alone does not fail verification: only when fault tolerance finds
                // failed nodes for that step are their names written to the verify step and the
                // request rejected with the count, e.g. "2 nodes failed."
                if (!connectNodeToGetInfoTask.execute(newlyNodes, getSetupProperties())) {
                    List<Node> faultNodes = faultTolerant.getFailedNodesByStep(connectNodeToGetInfoTask.getStep(), newlyNodes);
                    if (0 != faultNodes.size()) {
                        for(Node node : faultNodes){
                            expandNodeVerifyTask.getStep().updateStepProgressInfo(node.getName());
                        }

                        throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                "Failed to get info from nodes , %d nodes failed.", faultNodes.size()));
                    }
                }

                // A null topology map means the request's topology could not be converted; package
                // checks need it, so the request is rejected.
                Map<String, Map<String, List<NodeIdentity>>> topoMap = conversionUtil.createTopologyMap(cluster);
                if (null == topoMap) {
                    throw new IllegalArgumentException("In the request parameters, the cluster topology structure is invalid.");
                }
                // Packages are checked against the union of the cluster's existing packs and the
                // requested ones.
                expandNodeVerifyTask.verifyPackages(calculateComponentsPacks(clsHandle, cluster), newlyNodes, topoMap);
                expandNodeVerifyTask.updateStep(Step.StepStatus.IN_PROGRESS, 70F);
            }

            // Maps host IP to identity for all allocated nodes and then the new nodes, so a new
            // node with an already allocated IP replaces that entry. The map feeds the
            // instance-node check, license handling, the cross-platform check and patch package
            // checks.
            HashMap<String, NodeIdentity> ipNodesMap = new HashMap<String, NodeIdentity>();
            for (NodeIdentity nodeIdentity : clsHandle.getAllocatedNodes()) {
                ipNodesMap.put(nodeIdentity.getHostIP(), nodeIdentity);
            }
            if (CollectionUtils.isNotEmpty(newlyNodes)) {
                for (NodeIdentity nodeIdentity : newlyNodes) {
                    ipNodesMap.put(nodeIdentity.getHostIP(), nodeIdentity);
                }
            }

            ClusterUtil.verifyInstanceNode(ipNodesMap, cluster.getTopology().getComponents());

            //判断是否需要重新校验license
            if (isNeedLicenseController(cluster.getId())
                    || licAlarmManager.isContainAdvancedItemByAddService(cluster.getTopology().getComponents(), cluster.getId())) {

                ClusterUtil.handleNodeInfoForLic(ipNodesMap, cluster.getNodeInfos());

                // LicAlarm preverification
                licAlarmManager.checkClusterRequestInvalidForLic( this.cluster );
            }

            // Wraps the new node identities as managed nodes and attaches them to the managed
            // cluster; the later node phases work on this list.
            toBeSetupedManagedNodes = ManagedNode.createInstances(newlyNodes, false);
            if (null == toBeSetupedManagedNodes) {
                LOG.error(String.format(Locale.ENGLISH, "Failed to create newly managed nodes, newly nodes: %s",
                        toBeSetupedManagedNodes));
                throw new IllegalArgumentException(
                        String.format(Locale.ENGLISH, "Failed to create newly managed nodes, newly nodes: %s",
                                toBeSetupedManagedNodes));
            }
            ManagedNode.associateNodesToCluster(toBeSetupedManagedNodes, managedCluster);

            // when cluster isMaintenanceMode is ON,when add Node, should set maintenanceMode status.
            String maintenanceMode = clsHandle.getManagedCluster().getClusterMaintenanceMode();
            for (ManagedNode managedNode : toBeSetupedManagedNodes) {
                if (maintenanceMode.equals("ON")) {
                    managedNode.setMaintenanceMode("AFFECTED");
                } else {
                    managedNode.setMaintenanceMode("OFF");
                }

                // Nodes become allocated in the handle now, before setup, so download and install
                // steps that read allocated nodes include them.
                clsHandle.addAllocatedNode(managedNode);

                LOG.info("add newly node to managed node success, managed node: {}", managedNode);
            }

            // Runs after the new nodes are in ipNodesMap, so roles placed on new hosts are checked
            // with their CPU architecture.
            roleCrossPlatformCheck(cluster, ipNodesMap, stackDefinitions, stackName);

            // Node patches are needed when the patch manager has a patch for "oma". Component
            // patches are needed when any requested component has a patch, or its pack is new to
            // the cluster and componentNeed2Install agrees; && binds tighter than ||, so the pack
            // test pairs only with componentNeed2Install. The loop stops at the first match.
            isNeedInstallNodePatches =  patchManager.hasPatch2Install( clusterId, "oma" );
            for( com.huawei.bigdata.om.controller.api.model.Component comp : cluster.getTopology().getComponents()) {
                if( patchManager.hasPatch2Install(clusterId, comp.getComponentName())
                        || !clsHandle.getClusterPacks().contains( comp.getPackName() )
                        && patchManager.componentNeed2Install(comp.getComponentName(), comp.getPackName())) {
                    isNeedInstallComponentPatches =  true;
                    break;
                }
            }

            // Patch packages are verified for every node in ipNodesMap, existing and new, against
            // the request's topology map.
            if(isNeedInstallNodePatches || isNeedInstallComponentPatches) {
                List<NodeIdentity> nodeIdentityList = new ArrayList<>();
                nodeIdentityList.addAll(ipNodesMap.values());

                Map<String, Map<String, List<NodeIdentity>>> topoMap = conversionUtil.createTopologyMap( cluster );
                if (null == topoMap ) {
                    throw new IllegalArgumentException( "In the request parameters, the cluster topology structure is invalid." );
                }
                verifyPatchPackagesExist( nodeIdentityList, topoMap );
            }

            // The inner task reports on the verify step, so its progress and failure text appear
            // on the same step the user already sees.
            VerifyExpandServiceTask verifyServiceTask = new VerifyExpandServiceTask(expandNodeVerifyTask.getStep());

            verifyServiceTask.verifyEmptyService(cluster.getTopology().getComponents());

            verifyServiceTask.verificationInatallEntities(managedCluster);

            // Runs only after every check has passed, so a rejected request records no patch info.
            insertClusterPatchInfo(clusterId);

            expandNodeVerifyTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "Verification has been completed.");
        } catch (final Exception e) {
            expandNodeVerifyTask.setEndProgressInfo(Step.StepStatus.FAILURE, e.getMessage());
            LOG.info("Process verification failed.", e);
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Records the non-base packs of the cluster as active patch info.
     *
     * @param clusterId
     */
    private void insertClusterPatchInfo(int clusterId) {
        // Records only the non-base packs as ACTIVED; for example packs [base, p1] with p1 not a
        // base version store [p1], and if every pack is a base version nothing is written.
        List<String> patchPacks = new ArrayList<>();
        for (String pack: clsHandle.getClusterPacks()) {
            if (!ClusterVersion.isBaseVersion(pack)) {
                patchPacks.add(pack);
            }
        }
        if (CollectionUtils.isNotEmpty(patchPacks)) {
            patchManager.addOrUpdateClusterPatchInfo(clusterId, patchPacks, PackageStatus.ACTIVED);
        }
    }

    /**
     * 是否需要License校验
     *
     * @param clusterId
     */
    private boolean isNeedLicenseController(int clusterId) {
        // Returns true for a platform match, for an empty managed-node set, or when any request
        // node's IP matches no managed host IP; it returns false only when every request node is
        // already managed. Example: request IPs A and B with only A managed gives true at B.
        Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();

        if (licenseUtil.getPlatformOfCluster(clusterId).contains("MPPDB")) {
            return true;
        }

        if(CollectionUtils.isEmpty(managedNodes)) {
            return true;
        }

        List<Node> nodes = cluster.getNodeInfos();

        for (Node node : nodes) {
            // Set when the request node's IP is found among managed nodes, so a false value after
            // the inner loop marks a node not yet managed.
            boolean isContainsNewNode = false;
            for (ManagedNode managedNode : managedNodes) {
                if (node.getIpAddress().equals(managedNode.getHostIP())) {
                    isContainsNewNode = true;
                    break;
                }
            }
            if (!isContainsNewNode) {
                return true;
            }
        }

        return false;
    }

    /**
     * add install node&service steps.
     */
    private void addInstallSteps() {

        // install agent steps
        if (CollectionUtils.isNotEmpty(toBeSetupedManagedNodes)) {
            // isNeedExpandNodes is set here, not during verification, and processSetupedNodes
            // reads it, so this method must run before node setup; without new nodes only the
            // download step is added.
            isNeedExpandNodes = true;
            addStep(initNodeTask.getStep());
            addStep(configNodeTask.getStep());
            addStep(downloadFilesTask.getStep());
            addStep(nodeInstall.getStep());
        } else {
            addStep(downloadFilesTask.getStep());
        }

        // Agent patch steps appear only when new nodes are being added and an agent patch is
        // pending.
        if (isNeedExpandNodes && isNeedInstallNodePatches) {
            addStep(distrExtractAgentPatch.getStep());
            addStep(installAgentPatch.getStep());
        }

        ClusterTopology topology = cluster.getTopology();
        if (null != topology) {
            ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components = topology.getComponents();

            // Any requested component turns on the service phase and adds the install-entity
            // steps, including the service patch steps passed in.
            if (null != components && !components.isEmpty()) {
                isNeedExpandServices = true;
                updateInstallEntitySteps(distrExtractServicePatch, installServicePatchTask, patcahConfigureCluster);
            }
        }
    }

    /**
     * Get depended services which current request's services-to-install depend on.
     * @return
     */
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> getDependedServices() {
        // Takes the direct and indirect dependencies of the service named by serviceName and keeps
        // those that support lifecycle operations and whose startup status is not ACTIVE, so start
        // can bring them up along with the new entities.
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> retList =
                new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();
        List<ManagedService> dependServices = clusterUtil.getServiceByName(clusterId, serviceName).getAllDependOnWithIndirectServices();
        for (ManagedService serviceByDepended : dependServices) {
            if (serviceByDepended.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE) && !serviceByDepended.getStartupStatus().equals(ServiceState.ACTIVE)) {
                retList.add(serviceByDepended);
            }
        }
        return retList;
    }

    /**
     * Process the nodes setup phase.
     * *
     *
     *  @param managedCluster
     *  @param isNeedExpandNodes
     */
    private boolean processSetupedNodes(ManagedCluster managedCluster, boolean isNeedExpandNodes) {
        // For new nodes the order is persist, init, config, download, install, then agent patch
        // distribute and install; download runs even without new nodes because existing nodes may
        // host new instances. Any false return ends the chain.
        if (isNeedExpandNodes) {
            // Persist the cluster and nodes before setting up the nodes
            prePersistClusterAndNodes(managedCluster, toBeSetupedManagedNodes);

            LOG.info("Service create step: init node(s).");
            // Init node
            if (!processInitNodeTask()) {
                return false;
            }

            LOG.info("Service create step: config node(s).");
            // Node config
            if (!configNodesTask()) {
                LOG.error("Config node task failed at service creating.");
                return false;
            }
        }

        LOG.info("Service create step: download files.");
        // Download files
        if (!processDownloadFileNodesTask()) {
            return false;
        }

        if (isNeedExpandNodes) {
            LOG.info("Service create step: install node(s).");
            // Node installation
            if (!processInstallNodesTask()) {
                return false;
            }
        }

        if (isNeedExpandNodes && isNeedInstallNodePatches) {
            LOG.info("Service create step: distribute patch.");
            // Distribute agent patch.
            if (!processDistritbuteAgentPatchTask()) {
                return false;
            }

            LOG.info("Service create step: install patch.");
            // Install agent patch.
            if (!processInstallAgentPatch()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 调用InitNodeTask.execute进行init操作 <br/>
     * 如果InitNodeTask执行失败,更新失败节点列表 <br/>
     *
     * @return
     */
    private boolean processInitNodeTask() {
        LOG.info("Init node task enter, to be init node list:{}", toBeSetupedManagedNodes);

        // Begin time and a start message are written before the task runs; the end time is set in
        // the finally block on every path.
        initNodeTask.getStep().setBeginTime(System.currentTimeMillis());
        initNodeTask.getStep().updateStepProgressInfo("Begin to init system environment.");
        try {
            CommandUtils.setInstallSudoPath(cluster.getUserName(), getSetupProperties(), Task.Id.INIT_NODE);
            // A false return triggers fault handling: nodes that failed this step are looked up
            // and passed to nodeAddFaultProcess, which either tolerates them (removing them and
            // their instances) or fails the command.
            if (!initNodeTask.execute(toBeSetupedManagedNodes, getSetupProperties())) {

                // get fault nodes
                List<ManagedNode> initFaultNodeList = faultTolerant.getFaultNodesByStep(initNodeTask.getStep(),
                        toBeSetupedManagedNodes);
                LOG.warn("found init failed nodes: {}", initFaultNodeList);

                if (!nodeAddFaultProcess(initNodeTask.getStep(), "Failed to init system environment: ", initFaultNodeList)) {
                    LOG.error("Init node task exit with failure, failed node list: {}", initFaultNodeList);
                    return false;
                }
            }

            // refresh the authorized file
            rsaAuthorizedManager.updataAuthorizedFile();
            initNodeTask.getStep().updateStepProgressInfo("Init of system environment is complete.");
        } catch (Exception e) {
            updateConfigureNodeFailureState(initNodeTask.getStep(), null, "Failed to install nodeagent.");
            LOG.error("Init node task exit with failure, catch exception:", e);
            return false;
        } finally {
            initNodeTask.getStep().setEndTime(System.currentTimeMillis());
        }

        LOG.info("Init node task exit with success, current remainder node: {}", toBeSetupedManagedNodes);
        return true;
    }


    /**
     * 调用InstallNodeTask.execute进行安装操作 <br/>
     * 如果InstallNodeTask执行失败,通知前台新的失败节点列表 <br/>
     *
     * @return
     */
    private boolean processInstallNodesTask() {
        LOG.info("Install node task enter, to be install node list:{}", toBeSetupedManagedNodes);
        nodeInstall.getStep().setBeginTime(System.currentTimeMillis());
        nodeInstall.getStep().updateStepProgressInfo("Begin to install nodeagent.");

        // When agent patches will follow, the install task's start-agent parameter is set to
        // "false".
        if (isNeedInstallNodePatches) {
            getSetupProperties().addTaskParam(Task.Id.INSTALL_AGENT, Constant.IS_START_AGENT_QNAME, "false");
        }
        try {
            CommandUtils.setInstallSudoPath(cluster.getUserName(), getSetupProperties(), Task.Id.INSTALL_AGENT);
            UpdateHostsTask updateHostsTask = null;
            // The hosts-update task is built only when no node patch is pending; with a pending
            // patch null is passed to the install task.
            if (!isNeedInstallNodePatches) {
                updateHostsTask = new UpdateHostsTask(ManagedNode.getAllNodes(), nodeInstall.getStep(),
                        actionsRepo.genUpdateHostsAction(), updateOMSNodeHostsTask);
            }

            // Fault handling mirrors init: failed nodes are looked up by step and either tolerated
            // by nodeAddFaultProcess or the phase returns false.
            if (!nodeInstall.execute(toBeSetupedManagedNodes, updateHostsTask, getSetupProperties())) {

                // get fault nodes
                List<ManagedNode> installFaultNodeList = faultTolerant.getFaultNodesByStep(nodeInstall.getStep(),
                        toBeSetupedManagedNodes);

                LOG.warn("found install failed nodes: {}", installFaultNodeList);

                if (!nodeAddFaultProcess(nodeInstall.getStep(), "Failed to install nodeagent: ",
                        installFaultNodeList)) {
                    LOG.error("Install node task exit with failure, failed node list: {}", installFaultNodeList);
                    return false;
                }
            }
            nodeInstall.getStep().updateStepProgressInfo("Installation of nodeagent is complete.");


        } catch (Exception e) {
            updateConfigureNodeFailureState(nodeInstall.getStep(), null, "Failed to install nodeagent.");
            LOG.error("Install node task exit with failure, catch exception:", e);
            return false;
        } finally {
            nodeInstall.getStep().setEndTime(System.currentTimeMillis());
        }
        LOG.info("Install node task exit with success, current remainder node list: {}", toBeSetupedManagedNodes);
        return true;
    }


    /**
     * @param step
     */
    @Override
    protected void updateConfigureNodeFailureState(Step step, List<ManagedNode> faultNodeList, String errorMsg) {
        // Marks the step FAILURE and the whole command FAILURE; the message lists the given fault
        // nodes followed by every node that failed earlier in the run.
        step.setStepStatus(Step.StepStatus.FAILURE);
        String failureNodeMessage = getInstallFailureNodeInfo(errorMsg, faultNodeList);
        step.updateStepProgressInfo(failureNodeMessage);
        LOG.error(failureNodeMessage);

        updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0051", failureNodeMessage);
    }

    /**
     * Update current unFaulting Nodes, meaining: After add service process, current unFaulting node, node may
     * fail in this process.
     *
     * @param faultNodeList
     */
    private void updateCurrentState(List<ManagedNode> faultNodeList) {
        // Moves failed nodes out of the pending setup list and into the run's failed list; null or
        // empty input changes nothing.
        if (!CollectionUtils.isEmpty(faultNodeList)) {
            // current to be setup managed nodes.
            toBeSetupedManagedNodes.removeAll(faultNodeList);
            faultSetupedNodes.addAll(faultNodeList);
        }
    }

    /**
     * Get failed nodes and instances information for prompt main message
     * @return
     */
    private String getFaultNodesAndIntancesString() {
        // Builds up to two lines, "Failed nodes: ..." and "Failed instances: ...", each added only
        // when its list converts to non-empty text; with no failures the result is empty.
        if (faultSetupedNodes.isEmpty() && faultInstanceList.isEmpty()) {
            return "";
        }
        String tmp = null;
        StringBuffer errorInfo = new StringBuffer();
        if ( !faultSetupedNodes.isEmpty() ){
            tmp = conversionUtil.convertManagedNodeListToString(faultSetupedNodes);
            if (StringUtils.isNotEmpty(tmp)) {
                errorInfo.append(String.format(Locale.ENGLISH, "Failed nodes: %s.%n", tmp));
            }
        }
        if( !faultInstanceList.isEmpty()){
            tmp = conversionUtil.convertManagedInstanceToString(faultInstanceList);
            if (StringUtils.isNotEmpty(tmp)) {
                errorInfo.append(String.format(Locale.ENGLISH, "Failed instances: %s.%n", tmp));
            }
        }
        return errorInfo.toString();
    }

    /**
     * Get all failure node info for failure main error info.
     * @param prefix
     * @param failureNodeList
     * @return
     */
    private String getInstallFailureNodeInfo(String prefix, List<ManagedNode> failureNodeList) {

        // Returns the prefix alone when both lists are empty. Otherwise, for prefix "X: ", passed
        // nodes [n1] and earlier failures [n2], the result is "X: Failed nodes: [ n1 n2 ]."
        // followed by a line separator.
        if (CollectionUtils.isEmpty(faultSetupedNodes) && CollectionUtils .isEmpty(failureNodeList) ) {
            return prefix;
        }

        String result = prefix + "\n";
        StringBuilder failureNodeMessage = new StringBuilder("[ ");

        if ( failureNodeList != null ){
            for (ManagedNode node : failureNodeList) {
                failureNodeMessage.append(node.getId()).append(" ");
            }
        }
        for(ManagedNode md : faultSetupedNodes){
            failureNodeMessage.append(md.getId()).append(" ");
        }
        failureNodeMessage.append("]");

        result = prefix + String.format(Locale.ENGLISH, "Failed nodes: %s.%n", failureNodeMessage.toString());

        return result;
    }

    /**
     * Process the entities Steps.
     *
     * @param managedCluster
     * @return
     */
    private boolean processToBeSetupedEntites(ManagedCluster managedCluster) {

        String resultInfo = null;
        boolean result = false;

        try {

            // Service install
            LOG.info("Service create step: install service.");
            // Pre-install entry points run before installEntities, with the context holding the
            // entity list set in execute.
            CommandEntryPointFactory.invokePreInstallEntryPoints(serviceCommandContext, installTask.getStep());

            // postProcess runs before the result is checked, so instances not in INSTALLED,
            // AVAILABLE or INITIALIZING are recorded as faults and removed from cluster and
            // request even when install succeeded overall.
            result = installEntities(installedEntities);
            postProcess(EventType.OperationCategory.OP_CATEGORY_INSTALL, EnumSet.of(RoleInstanceState.INSTALLED, RoleInstanceState.AVAILABLE, RoleInstanceState.INITIALIZING), installTask.getStep(),
                "Failed to complete the instances installation operation: ");

            // On overall failure, every instance still in the entity list is removed from cluster
            // and request, and the collected messages become the status text.
            if (!result) {
                postFailFaultProcess(EventType.OperationCategory.OP_CATEGORY_INSTALL.toString(), installedEntities);
                resultInfo = displayFaultCommandResultInfo();
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0051", resultInfo);
                LOG.error(resultInfo);
                return false;
            }

            CommandEntryPointFactory.invokePostInstallEntryPoints(serviceCommandContext, installTask.getStep());

            // service config
            LOG.info("Service create step: config service.");
            // With component patches pending, configuration goes through the patch dry run;
            // otherwise the plain config task runs. Either returns false after setting the failure
            // status.
            if (isNeedInstallComponentPatches) {
                if (!processPatchConfigTask(clusterId, configureCluster, configSummary, installedEntities)) {
                    return false;
                }
            } else {
                if (!processConfigTask(configureCluster, installedEntities)) {
                    return false;
                }
            }


            // service init
            LOG.info("Service create step: init service.");
            // The context step follows the running phase so entry points report progress on the
            // right step.
            serviceCommandContext.setStep(initializeTask.getStep());
            result = initializeEntities(installedEntities);
            // After initialization only AVAILABLE counts as success; other instances become faults
            // and are removed.
            postProcess(EventType.OperationCategory.OP_CATEGORY_INSTALL, EnumSet.of(RoleInstanceState.AVAILABLE),
                initializeTask.getStep(), "Failed to complete the instances initializatione operation: ");

            if (!result) {
                postFailFaultProcess(EventType.OperationCategory.OP_CATEGORY_INSTALL.toString(), installedEntities);
                resultInfo = displayFaultCommandResultInfo();
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0051", resultInfo);
                LOG.error(resultInfo);
                return false;
            }

            //transmit service
            try {
                clusterUtil.transmitService(cluster.getTopology().getComponents(), cluster.getId(), managedCluster, false);
            } catch ( Exception e ) {
                LOG.error( "Error exist.", e );
                initializeTask.updateStepProgressInfo( "transmit service failed" );
            }

            CommandEntryPointFactory.invokePostInitializeEntryPoints(serviceCommandContext, initializeTask.getStep());

            // service install patch
            LOG.info("Service create step: install service patch.");
            // Patch distribution and install are judged by their step status rather than a return
            // value, and a successful patch is followed by another config pass with the patch
            // config task.
            if(isNeedInstallComponentPatches){
                // distribute service patch
                distriInstancePkgSupportFault(installedEntities, INSTANCE_MIN_SUCCESS_NUMBER);
                if (Step.StepStatus.FAILURE.equals(distrExtractServicePatch.getStep().getStepStatus())) {
                    postFailFaultProcess(EventType.OperationCategory.OP_CATEGORY_PATCH.toString(), installedEntities);
                    resultInfo = displayFaultCommandResultInfo();
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0051", resultInfo);
                    LOG.error(resultInfo);
                    return false;
                }
                // install service patch
                installInstancePatchSupportFault(installedEntities, INSTANCE_MIN_SUCCESS_NUMBER);
                if (Step.StepStatus.FAILURE.equals(installServicePatchTask.getStep().getStepStatus())) {
                    postFailFaultProcess( EventType.OperationCategory.OP_CATEGORY_PATCH.toString(), installedEntities );
                    resultInfo = displayFaultCommandResultInfo();
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0051", resultInfo);
                    LOG.error(resultInfo);
                    return false;
                }

                // update cluster and config
                LOG.info("Service create step: update service config.");
                if (!processConfigTask(patcahConfigureCluster, installedEntities)) {
                    return false;
                }
            }

            // add depends service for start.
            installedEntities.addAll(getDependedServices());
            clusterUtil.sort(installedEntities, clsHandle);

            //根据部署的组件名称，生成映射文件，并拷贝到authorization_jars目录下
            LOG.info("Inform Authorization start.");
            // Runs after the depended services are appended, so they are part of the mapping; an
            // IOException reaches the outer catch and fails the command.
            informAuthorization();

            // service start
            LOG.info("Service create step: start service.");
            serviceCommandContext.setStep(startTask.getStep());
            serviceCommandContext.setStackName(stackName);
            // A start failure reports only services that support lifecycle operations and are not
            // active. Failed instances are not removed from cluster or request, matching the
            // lifecycle rule in postProcess.
            if (!startEntities(installedEntities)) {
                String failedServiceList = getStartFailedServiceList(installedEntities);
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0057", failedServiceList);
                LOG.error(displayFaultCommandResultInfo());
                return false;
            }
            postProcess(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE, EnumSet.of(RoleInstanceState.ACTIVE),
                startTask.getStep(), "Failed to complete the instances start operation. ");

            CommandEntryPointFactory.invokePostStartEntryPoints(serviceCommandContext, startTask.getStep());

        } catch (final Exception e) {
            resultInfo = displayFaultCommandResultInfo();
            if (StringUtils.isNotEmpty(resultInfo)) {
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0051", resultInfo);
            } else {
                updateStatus(CommandProfile.CommandStatus.FAILURE);
            }

            LOG.error(resultInfo, e);
            return false;
        } finally {
            // Runs on every return path of this method, including the early returns on failure.
            clearCluster(clsHandle.getManagedCluster());
        }
        return true;
    }

    /**
     * redo patch operate while operation is config update.
     * @param clusterId
     * @param configureCluster
     * @param configSummary
     * @param installedEntities
     */
    private boolean processPatchConfigTask(int clusterId, ClusterTask configureCluster, ConfigurationsSummary configSummary, List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities) {
        // The dry run returns the instances that failed the configure operation, and the fault
        // tolerance result decides whether that many faults are acceptable.
        List<ManagedRoleInstance> faultInstances = dryRunConfigurations4Patch.execute(clusterId, configureCluster, configSummary, installedEntities, true);

        boolean faultResult = faultTolerant.getCurrentConfigOperationFaultResult(faultInstances);
        if(!faultResult){
            postFailFaultProcess(EventType.OperationCategory.OP_CATEGORY_CONFIGURE.toString(), installedEntities);
            String resultInfo  = displayFaultCommandResultInfo();
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0051", resultInfo);
            LOG.error(resultInfo);
            return false;
        }

        // Accepted faults are recorded with a message, removed from the cluster configuration and
        // the request, and the config step ends as WARNING.
        if(!CollectionUtils.isEmpty(faultInstances)){
            LOG.warn("Operation[OP_CATEGORY_CONFIGURE] success with fault, get fault instances: {}", faultInstances);
            updateErrorMsgInstallEntity("Failed to complete the instances configuratione operation: ", faultInstances);

            faultInstanceList.addAll(ClusterUtil.convertRoleInstances(faultInstances));

            faultTolerant.removeFaultInstanceFromCluster(faultInstances, clusterId,
                    configSummary);
            faultTolerant.removeFaultInstanceFromRequest(faultInstances, installedEntities);
            configureCluster.setEndProgressInfo(Step.StepStatus.WARNING);
            LOG.info("[Fault tolerant process] after clear request, current installing entities [{}]", installedEntities);
        }
        LOG.info("All entities operation[OP_CATEGORY_CONFIGURE] success, {}", installedEntities);

        return true;
    }

    /**
     *
     * @param configureCluster
     * @param installedEntities
     * @return
     */
    private boolean processConfigTask(ClusterTask configureCluster,
                                      List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities){

        // A null task or list returns false without setting any status.
        if (configureCluster == null || installedEntities == null) {
            return false;
        }
        configCluster(configureCluster, installedEntities, clsHandle);

        // Instances not in CONFIGURED or WAITINGFORLOAD after configCluster are this task's
        // faults.
        List<ManagedRoleInstance> taskFaultInstances = faultTolerant.getFailedInstancesByState( installedEntities, EventType.OperationCategory.OP_CATEGORY_CONFIGURE, EnumSet.of(RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD ));
        List<ManagedRoleInstance> failDependencyInstanceList = new ArrayList<>();
        // Instances listed as failed config updates but not failing this task are treated as
        // affected dependents. Example: update failures {a, b} and task faults {b} give {a}, which
        // replaces the dependency list that execute later adds to the fault list.
        if( !failConfigUpdateInstanceList.isEmpty() ){
            LOG.warn("Affected instanceList: {}.", failConfigUpdateInstanceList);
            failDependencyInstanceList = (List<ManagedRoleInstance>) CollectionUtils.subtract(failConfigUpdateInstanceList, taskFaultInstances);
            failConfigUpdateDependencyInstanceList.clear();
            failConfigUpdateDependencyInstanceList = ClusterUtil.convertRoleInstances( failDependencyInstanceList );
        }
        boolean faultResult = faultTolerant.getCurrentConfigOperationFaultResult( taskFaultInstances );
        // An acceptable fault count with some failed config updates ends the step as WARNING.
        if (faultResult) {
            if( !CollectionUtils.isEmpty(failConfigUpdateInstanceList)){
                configureCluster.setEndProgressInfo( Step.StepStatus.WARNING );
            }
        }
        postProcess( EventType.OperationCategory.OP_CATEGORY_CONFIGURE, EnumSet.of( RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD ), configureCluster.getStep(),
                "Failed to complete the instances configuratione operation: " );

        // An unacceptable fault count removes every remaining instance from cluster and request,
        // records the affected dependents' message and fails the command.
        if ( !faultResult ) {
            postFailFaultProcess( EventType.OperationCategory.OP_CATEGORY_CONFIGURE.toString(), installedEntities );
            updateErrorMsgInstallEntity("Failed to complete the instances configuratione operation: ", failDependencyInstanceList);
            String resultInfo = displayFaultCommandResultInfo();
            updateStatus( CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0051", resultInfo );
            LOG.error(resultInfo);
            return false;
        }
        return true;

    }

    /**
     * Get error message for start fail service
     * @param startEntities
     * @return
     */
    private String getStartFailedServiceList(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> startEntities) {

        // Lists entities that support lifecycle operations and are not active, e.g. "Failed
        // service list: S1; S2; ".
        StringBuilder serviceList = new StringBuilder("Failed service list: ");

        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : startEntities) {
            if (!entity.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                continue;
            }
            if (entity.isActive()) {
                continue;
            }
            serviceList.append(entity.getName() + "; ");
        }

        return serviceList.toString();
    }

    /**
     * 根据部署的组件名称,生成映射文件,并拷贝到authorization_jars 目录下
     *
     * @throws IOException
     */
    private void informAuthorization() throws IOException {
        // Maps each ManagedService's name to the stack path registered for its component name; a
        // component with no registered path maps to null. Nothing is written when the list
        // contains no service.
        Map<String, String> componentsNamePathMap = stackDefinitions.getComponentsNamePathMap( cluster.getStack() );
        Map<String, String> requestComponentsNamePathMap = new HashMap<String, String>();

        for( ManagedEntity entity : installedEntities ){
            if (entity instanceof ManagedService) {
                String componentName = ((ManagedService) entity).getComponentName();
                requestComponentsNamePathMap.put(entity.getName(), componentsNamePathMap.get(componentName));
            }
        }
        if (!requestComponentsNamePathMap.isEmpty()) {
            AuthorizationJarPathUtil.writeFileToAuthorizationPath(cluster.getId(), requestComponentsNamePathMap, controllerHome);
            LOG.info("Inform Authorization success.");
        }
    }

    /**
     * Calls clear() on each collected entity; used when verification or node setup fails so
     * entities that were created but not installed are reset.
     */
    private void clearNonInstalledEntities() {
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : installedEntities) {
            entity.clear();
        }
    }

    /**
     * Node errors come first, then instance errors, one line each as description followed by its
     * entity list; e.g. key "Failed to init system environment: " with value "n1" gives that text
     * plus a newline.
     */
    private String displayFaultCommandResultInfo() {
        StringBuilder errorMsg = new StringBuilder();
        for (Map.Entry<String, String> entry : faultSetupedNodesErrorMsg.entrySet()) {
            errorMsg.append(entry.getKey()).append(entry.getValue()).append("\n");
        }

        for (Map.Entry<String, String> entry : faultInstanceErrorMsg.entrySet()) {
            errorMsg.append(entry.getKey()).append(entry.getValue().toString()).append("\n");
        }
        return errorMsg.toString();
    }

    /**
     *  update fault nodes and instances
     *
     * @param faultNodeList
     * @param faultInstanceList
     * @param errorNodeMsg
     * @param errorInstanceMsg
     */
    private void updateInstallingInstancesAndNodes(List<ManagedNode> faultNodeList,
                                                   List<ManagedRoleInstance> faultInstanceList, String errorNodeMsg, String errorInstanceMsg){

        // Handles instances before nodes: failed instances are messaged, added to the fault list
        // and removed from cluster and request; failed nodes then leave the pending list, join the
        // failed list and are removed from the cluster.
        LOG.info("Begin to update installing instances and nodes.");
        if(!CollectionUtils.isEmpty(faultInstanceList)){
            LOG.warn("[Fault tolerant process] process fault Instances {}", faultInstanceList);
            updateErrorMsgInstallEntity(errorInstanceMsg, faultInstanceList);
            this.faultInstanceList.addAll(ClusterUtil.convertRoleInstances(faultInstanceList));
            LOG.warn("[Fault tolerant process], added fualt instance to faultInstanceList {}", faultInstanceList);
            LOG.warn("[Fault tolerant process], begin to remove fualt instance from cluster {}", faultInstanceList);
            faultTolerant.removeFaultInstanceFromCluster(faultInstanceList, clusterId, configSummary);
            faultTolerant.removeFaultInstanceFromRequest(faultInstanceList, installedEntities);
            LOG.warn("[Fault tolerant process] after remove fault instance, current instance {}",
                    installedEntities);
        }

        if (!CollectionUtils.isEmpty(faultNodeList)) {
            updateNodeErrorMsg(errorNodeMsg, faultNodeList);
            LOG.warn("process fault nodes: {}", faultNodeList);
            toBeSetupedManagedNodes.removeAll(faultNodeList);
            LOG.info("Current to be setup managed nodes: {}", toBeSetupedManagedNodes);
            faultSetupedNodes.addAll(faultNodeList);

            LOG.warn("[Fault tolerant process], added fualt nodes to faultSetupedNodes {}", faultSetupedNodes);
            ManagedCluster managedCluster = clsHandle.getManagedCluster();
            LOG.warn("[Fault tolerant process], begin to remove fualt nodes from cluster {}", faultNodeList);
            faultTolerant.removeFaultNodesFromCluster(managedCluster, faultNodeList);
        }
    }

    /**
     * @param errorMsg
     * @param faultManagedNodeList
     */
    private void updateNodeErrorMsg(String errorMsg, List<ManagedNode> faultManagedNodeList) {
        // The description is the map key, so a second failure with the same description replaces
        // the earlier node list instead of adding to it.
        if (faultManagedNodeList.size() > 0) {
            faultSetupedNodesErrorMsg.put(errorMsg, conversionUtil.convertManagedNodeListToString(faultManagedNodeList));
        }
    }

    /**
     * handle node fault in add service process.
     *
     * @param step
     * @param faultNodeList
     */
    @Override
    protected boolean nodeAddFaultProcess(Step step, String failedDes, List<ManagedNode> faultNodeList) {

        LOG.warn("nodeAddFaultProcess enter, task name :{}", step.getStepDescription());

        // When the forecast says the services cannot work without these nodes, the command fails
        // and every node still pending setup is removed from the cluster.
        if (!faultTolerant.forecastServiceStateBeforeAddInstance(faultNodeList, clsHandle, false)) {
            LOG.error("Fault nodes {} overmany, service cannot work normally, execute command failed.", faultNodeList);
            updateConfigureNodeFailureState(step, faultNodeList, failedDes);
            ManagedCluster managedCluster = clsHandle.getManagedCluster();

            faultTolerant.removeFaultNodesFromCluster(managedCluster, toBeSetupedManagedNodes);

            return false;
        }

        // Otherwise the instances on the failed nodes are dropped together with the nodes, and the
        // step is downgraded to WARNING so the run continues with the remaining nodes.
        List<ManagedRoleInstance> faultInstances = faultTolerant.getFaultNodesInstances(faultNodeList);
        LOG.warn("process init nodes fault tolerant, found fault instance: {}", faultInstances);

        updateInstallingInstancesAndNodes(faultNodeList, faultInstances,
            failedDes, "Failed to complete the instances installation operation: ");

        updateCurrentState(faultNodeList);

        step.setStepStatus(Step.StepStatus.WARNING);
        LOG.warn("nodeAddFaultProcess exit, task name :{}", step.getStepDescription());
        return true;
    }

    /**
     * doing some process after  expand node/service operation success.
     *1. marking the fault instances;
     *2. update the step status as warnning
     *
     * @param opCategory
     * @param stateToExpect
     * @param step
     * @param errorMsg
     *
     */
    private void postProcess(EventType.OperationCategory opCategory,
                                                  EnumSet<RoleInstanceState> stateToExpect, Step step,
                                                  String errorMsg) {
        // Instances not in an expected state after the operation are recorded with a message and
        // added to the fault list.
        List<ManagedRoleInstance> faultInstances = faultTolerant.getFailedInstancesByState( installedEntities, opCategory, stateToExpect );
        if( !CollectionUtils.isEmpty(faultInstances) ) {
            LOG.warn("Operation[{}] success with fault, get fault instances: {}", opCategory.toString(), faultInstances);
            updateErrorMsgInstallEntity(errorMsg, faultInstances);

            faultInstanceList.addAll(ClusterUtil.convertRoleInstances(faultInstances));

            // only clear request when operation is not start.
            if ( !EventType.OperationCategory.OP_CATEGORY_LIFECYCLE.equals( opCategory ) ) {
                faultTolerant.removeFaultInstanceFromCluster(faultInstances, clusterId, configSummary);
                faultTolerant.removeFaultInstanceFromRequest(faultInstances, installedEntities);
            }

            // A step that already failed keeps FAILURE; otherwise faults downgrade it to WARNING.
            if ( !Step.StepStatus.FAILURE.equals( step.getStepStatus() ) ) {
                step.setStepStatus(Step.StepStatus.WARNING);
            }
            LOG.info("[Fault tolerant process] after clear request, current installing entities [{}]", installedEntities);
        } else {
            LOG.info( "All entities operation[{}] success, {}", opCategory.toString(), installedEntities );
        }
    }

    /**
     * Unlike postProcess, every instance of the given entities counts as faulty, and no message or
     * fault list entry is added; lifecycle operations again leave cluster and request unchanged.
     */
    private void postFailFaultProcess( String opCategory, List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities ) {
        List<ManagedRoleInstance> needDeleteInstances = clusterUtil.convertEntitiesToRoleInstances( entities );
        if ( !CollectionUtils.isEmpty( needDeleteInstances ) ) {
            LOG.warn("Operation[{}] failed with fault, get fault instances: {}", opCategory, needDeleteInstances);
            // only clear request when operation is not start.
            if ( !EventType.OperationCategory.OP_CATEGORY_LIFECYCLE.toString().equals( opCategory )) {
                faultTolerant.removeFaultInstanceFromCluster(needDeleteInstances, clusterId, configSummary);
                faultTolerant.removeFaultInstanceFromRequest( needDeleteInstances, installedEntities );
            }
        }
    }

    /**
     * 验证新增服务是否已经存在</br>
     * 验证依赖表达式是否正确</br>
     *
     */
    public class VerifyExpandServiceTask extends WizardVerifyTask {

        /**
         * Reuses the verify step passed in, so its checks report on the same progress step.
         */
        public VerifyExpandServiceTask(Step step) {
            super(step);
        }

        /**
         * Orders the requested components by their index in the stack's ordered component list
         * built from existing plus requested packs. A component missing from that list gets index
         * -1 and sorts first; Collections.sort is stable, so equal indexes keep request order.
         */
        private List<com.huawei.bigdata.om.controller.api.model.Component> getSortedServicesDependence(final List<com.huawei.bigdata.om.controller.api.model.Component> services) {

            // all service should take care.
            Set<String> mentionPackSet = ClusterUtil.mergeStringSets(ClusterUtil.getPackSetFromComponentList(services),
                clsHandle.getClusterPacks());

            // component name (uniq name) to be service name in new service definition.
            final List<String> orderedServices = stackDefinitions.getAllOrderedComponentNamesFromPackSet(mentionPackSet);
            LOG.info("Get the ordered service: {}", orderedServices);

            Comparator<com.huawei.bigdata.om.controller.api.model.Component> dependencyOrder = new Comparator<com.huawei.bigdata.om.controller.api.model.Component>() {
                @Override
                public int compare(com.huawei.bigdata.om.controller.api.model.Component comp1,
                        com.huawei.bigdata.om.controller.api.model.Component comp2) {
                    int index1 = orderedServices.indexOf(comp1.getComponentName());
                    int index2 = orderedServices.indexOf(comp2.getComponentName());
                    return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
                }
            };

            List<com.huawei.bigdata.om.controller.api.model.Component> allServices = new ArrayList<com.huawei.bigdata.om.controller.api.model.Component>();
            for (com.huawei.bigdata.om.controller.api.model.Component s : services) {
                allServices.add(s);
            }
            Collections.sort(allServices, dependencyOrder);

            LOG.info("The current cluster's service in order: {}", allServices);
            return allServices;
        }

        /**
         * Removes from needFilterList the entities already contained in allEntities.
         *
         * @param allEntities
         * @param needFilterList
         */
        private void filterDuplicate(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> allEntities,
                                     List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> needFilterList) {
            // Removes from the second list any entity already contained in the first, using the
            // entities' equals, so shared necessary entities are added only once across services.
            Iterator<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> iterator = needFilterList.iterator();
            while (iterator.hasNext()) {
                ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity = iterator.next();
                if (allEntities.contains(entity)) {
                    iterator.remove();
                }
            }
        }

        public void verificationInatallEntities( ManagedCluster managedCluster ) {
            // A second task on the same step runs the per-service verify calls.
            VerifyExpandServiceTask verification = new VerifyExpandServiceTask(expandNodeVerifyTask.getStep());
            try {
                // sort dependency.
                List<com.huawei.bigdata.om.controller.api.model.Component> serviceList = getSortedServicesDependence(cluster.getTopology().getComponents());
                if (serviceList == null || serviceList.size() == 0) {
                    LOG.error("service is null.");
                    throw new IllegalArgumentException(LanguageRepository.getLanResById("en-us", "RESID_OM_CONFIGAUDIT_0003"));
                }

                String curStackName = clsHandle.getStackName();
                String curStackModel = clsHandle.getStackModel();
                // The root config handler is updated with the union of existing and requested
                // packs before validation, so the handler validated next has been updated with
                // that pack set.
                updateClusterHolder(configDefinitionRepository.getRootConfigHandler( curStackName, clsHandle.getManagedCluster().getId()));
                clusterUtil.validateClusterConfig(
                    configDefinitionRepository.getRootConfigHandler( curStackName, clsHandle.getManagedCluster().getId()),
                        clsHandle.getManagedCluster().getId(), cluster.getConfigurations(),
                        curStackName, curStackModel, ValidateSceneEnum.SERVICE_CREATE);

                LOG.info("Validate cluster config success");
                List<ManagedService> servicesSetRangerAuth = new ArrayList<ManagedService>();

                for (com.huawei.bigdata.om.controller.api.model.Component service : serviceList) {
                    // Each requested service must list at least one role; otherwise checkState
                    // throws and verification fails.
                    Preconditions.checkState(service.getRoleList() != null && service.getRoleList().size() > 0,
                            "Invalid request for create Service, Should atleast have 1 roleinstance.");

                    ManagedService newService = null;

                    // A non-null result means the service already exists; that is accepted only on
                    // retry, where the existing service is reused and only its role instances are
                    // checked for duplicates.
                    newService = verification.verifyServiceNotExist(service.getName(), clsHandle);
                    if ( null != newService && !isNeedRetry ) {
                        LOG.info("Services is exist and is not retry operation");
                        verification.setEndProgressInfo(Step.StepStatus.FAILURE,
                                String.format(Locale.ENGLISH, "Service %s already exists in cluster, no service will be installed.", service.getName()));
                        ServiceCreateCommand.this.updateStatus(CommandProfile.CommandStatus.FAILURE);
                        throw new IllegalArgumentException(
                                String.format(Locale.ENGLISH, "Service %s already exists in cluster, no service will be installed.", service.getName()));
                    }

                    serviceName = service.getName();

                    //1. verify servicename should match regex
                    verification.verifyName(stackName, service, clsHandle, stackDefinitions);

                    //2. verify dependss should be a valid depends expression , compared with current service list.
                    //         3. verify realtes should be a valid relates expression, compared with current service list.
                    verification.verifyServiceDependsAndRealtesExist(stackName, service, serviceList, clsHandle, stackDefinitions);

                    LOG.info("Verify service({}) depends exist success", serviceName);

                    // 4. verify service packkages exist.
                    Map<String, Map<String, List<NodeIdentity>>> topoMap = conversionUtil.createTopologyMap(cluster);
                    if (null == topoMap) {
                        throw new IllegalArgumentException("In the request parameters, the cluster topology structure is invalid.");
                    }

                    // Package verification gets a topology map holding only the current service's
                    // entry.
                    Map<String, Map<String, List<NodeIdentity>>> serviceTopo = new HashMap<String, Map<String, List<NodeIdentity>>>();
                    serviceTopo.put(service.getName(), topoMap.get(service.getName()));
                    verification.verifyPackages(calculateComponentsPacks(clsHandle, cluster), serviceTopo, distributor);
                    LOG.info("Verify service({}) packakages success.", serviceName);

                    // 5. verify roles
                    Map<String, List<NodeIdentity>> roleNodeMap = converterUtil.convertComponentToRoleNodeMap(service);

                    // 5.1 check whether role selected
                    if (roleNodeMap.isEmpty()) {
                        LOG.error("No role selected for the service {}.", service.getName());
                        return;
                    }
                    // 5.2 check the roleInstance number requirement.
                    clusterUtil.verifyToBeInstalledRoleInstanceNum( roleNodeMap, service.getName(),
                            ServiceCreateCommand.this.stackName, service.getPackName());

                    // 5.3 check associate node for roleInstance should be AVAIABLE.
                    clusterUtil.verifyInstanceAssociateNodeStatus(roleNodeMap, service.getName(), ServiceCreateCommand.this.stackName);

                    // 5.4 verify node exist in node info, and contains in cluster
                    clusterUtil.verifyNodesExsit(roleNodeMap);

                    //Verify multiple service running conflicts
                    clusterUtil.verifyMutiServiceConflict(managedCluster.getId(), service);

                    // A newly created service gets AFFECTED when the cluster maintenance mode is
                    // "ON"; an existing one keeps its mode.
                    String maintenanceMode = clsHandle.getManagedCluster().getClusterMaintenanceMode();
                    if (null == newService) {
                        newService = clsHandles.createManagedService(roleNodeMap, service.getName(),
                                service.getComponentName(), service.getDisplayName(), service.getDependOnServices(),
                                service.getRelateToServices(), ToolUtils.getPackNameFromComponentId(service.getComponentId()));
                        if (maintenanceMode.equals("ON")) {
                            newService.setServiceMaintenanceMode("AFFECTED");
                        }
                        newService.setAssociatedCluster( managedCluster );
                        managedCluster.addService(newService);
                    } else {
                        // Verify the role instances do not already exist in the service.
                        verifyRoleInstanceNotExist(clsHandles, converterUtil, service.getRoleList(), managedCluster, newService);
                    }
                    // create instancegroup.
                    for (ManagedRole managedRole : newService.getRoles()) {
                        Role role = ConversionUtil.getRoleByName(managedRole.getName(), service.getRoleList());
                        clsHandles.initManagedInstanceGroup(managedRole, role);
                    }

                    clsHandles.initDefaultPairName(newService, cluster.getStack());

                    servicesSetRangerAuth.add(newService);

                    // Necessary entities for the service's nodes are added before the service
                    // itself, minus any already collected.
                    Set<Node> nodes =  clusterUtil.getCompNodes(service);
                    List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> necessaryEntities
                            = clusterUtil.getToBeInstalledNecessaryEntities( converterUtil, nodes, managedCluster, stackDefinitions, stackName );

                    filterDuplicate( installedEntities, necessaryEntities );

                    installedEntities.addAll( necessaryEntities );
                    installedEntities.add( newService );


                    com.huawei.bigdata.om.controller.api.model.Component component = stackDefinitions.getComponent(stackName, service.getPackName(), service.getComponentName());
                    if( null == component ) {
                        LOG.error( "Component is null" );
                        return;
                    }
                    component.setDisplayName( service.getDisplayName() );
                    component.setComponentName(service.getComponentName() );
                    component.setName( service.getName() );
                    clusterUtil.deployRes2OtherServicesNodes(converterUtil, component, managedCluster, stackDefinitions, installedEntities);
                }

                // After the loop, authorization settings are initialized for every service handled
                // and the cluster packs are recalculated from existing packs and the request's
                // pack combination.
                clsHandles.initRangerAuthForServices(clsHandle, servicesSetRangerAuth);
                managedCluster.getClusterDef().setClusterPacks( clusterUtil.calculateClusterPacks(clusterUtil.getExistPacksFromManagedCluster(managedCluster),  cluster.getPackCombination()));
                LOG.info("Update ClusterPacks to {}", managedCluster.getClusterDef().getClusterPacks());

                int clusterId =  cluster.getId();
                // Monitor configuration is reloaded only when the pack path list and the pack name
                // list differ; isEqualList compares element by element in order.
                boolean flag = ListUtils.isEqualList(monitorUtils.getClusterPackPathList(clusterId), monitorUtils.getPackNameList(clusterId));
                if(!flag) {
                    monitorUtils.reloadMonitorConfig(clusterId);
                }
            } catch ( final Exception e ) {
                LOG.error("VerificationInatallEntities failed. Error Detail : ", e);
                throw new IllegalArgumentException(e.getMessage());
            }


        }
    }

    /**
     * Union of the cluster's packs and the requested components' packs; built from a HashSet, so
     * the list order is unspecified.
     */
    private List<String> calculateComponentsPacks(ClusterHandle clsHandle, Cluster cluster) {
        Set<String> allPacks = new HashSet<String>();
        allPacks.addAll(clsHandle.getClusterPacks());
        allPacks.addAll(ConversionUtil.getPackSetFromComponents(cluster.getTopology().getComponents()));
        return new ArrayList<String>(allPacks);
    }

    private void buildRelationships(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> newEntities,
        ManagedCluster managedCluster) {
        // Only ManagedService entries get relationships; other entity kinds are skipped.
        if (org.springframework.util.CollectionUtils.isEmpty(newEntities)) {
            return;
        }

        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> managedEntity : newEntities) {
            if (managedEntity instanceof ManagedService) {
                ManagedService newService = (ManagedService) managedEntity;
                relateToSpecifiedService(newService, managedCluster);
            }

        }
    }

    /**
     * @param toBeRelatedService
     * @param managedCluster
     */
    private void relateToSpecifiedService(ManagedService toBeRelatedService, ManagedCluster managedCluster) {

        // A service no longer registered in the cluster is skipped.
        if (null == managedCluster.getService(toBeRelatedService.getName())) {
            LOG.info("Service {} doesn't exist in managedCluster. Maybe it has been detached and destroyed.",
                toBeRelatedService.getName());
            return;
        }

        // When another service shares the component under a different name, no relate-to links are
        // added for this service.
        if( isMutiSerivesExist(toBeRelatedService, managedCluster) ){
            return;
        }
        // Every service in the cluster must have a stack component definition, or an
        // IllegalArgumentException is thrown.
        for (final ManagedService service : managedCluster.getServices()) {

            com.huawei.bigdata.om.controller.api.model.Component metaComponent = stackDefinitions.getComponent(cluster.getStack(),
                service.getComponentPackName(), service.getComponentName());

            if (null == metaComponent) {
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "Service '%s' is not defined for Components.", service.getName()));
            }

            // If a service's stack component relates to the new service's component name, the new
            // service's name is added once to that service's relate-to list; e.g. a component
            // relating to "C" gains new service "C-2" of component C.
            if (metaComponent.getRelateToServices().contains(toBeRelatedService.getComponentName())
                && !service.getRelateToServices().contains(toBeRelatedService.getName())) {
                service.getRelateToServices().add(toBeRelatedService.getName());
                LOG.info("Add related service {} for {}.", toBeRelatedService.getName(), service.getName());
            }
        }
    }
    
    /**
     * 检查是否存在组件相同,名称不同的服务
     *
     * @param service
     * @param managedCluster
     * @return true - 有相同组件的服务; false - 没有相同组件的服务
     */
    private boolean isMutiSerivesExist(ManagedService service, ManagedCluster managedCluster) {
        // True when any other-named service in the cluster has the same component name.
        for (ManagedService svc : managedCluster.getServices()) {
            if(svc.getComponentName().equals(service.getComponentName()) && !svc.getName().equals(service.getName())){
                LOG.info("Find muti-service instance {} for new service {}", svc.getName(), service.getName());
                return true;
            }
        }
        return false;
    }

    /**
     * Sets progress and status
     *
     * @return ture for success,otherwise false
     */
    private boolean configNodesTask() {
        // Begin time is set here; the end time and success message are set only after the task
        // succeeds or its faults are tolerated.
        LOG.info("Config node task enter, to be config node list:{}", toBeSetupedManagedNodes);
        configNodeTask.getStep().setBeginTime(System.currentTimeMillis());
        configNodeTask.getStep().updateStepProgressInfo("Begin to config system environment.");
        try {
            // Same fault flow as init: failed nodes are looked up by step and either tolerated by
            // nodeAddFaultProcess or the phase returns false.
            CommandUtils.setInstallSudoPath(cluster.getUserName(), getSetupProperties(), Task.Id.CONFIG_NODE);
            if (!configNodeTask.execute(toBeSetupedManagedNodes, getSetupProperties())) {

                List<ManagedNode> configFaultNodeList = faultTolerant.getFaultNodesByStep(configNodeTask.getStep(),
                        toBeSetupedManagedNodes);

                LOG.warn("found config failed nodes: {}", configFaultNodeList);

                boolean result =
                        nodeAddFaultProcess(configNodeTask.getStep(), "Failed to config system environment: ", configFaultNodeList);

                if (!result) {
                    LOG.error("Config node task exit with failure, failed node list:{}.", configFaultNodeList);

                    return false;
                }
            }
        } catch (Exception e) {
            updateConfigureNodeFailureState(configNodeTask.getStep(), null, "Failed to config system environment.");
            LOG.error(e.getMessage(), e);
            LOG.error("Config node task exit with failure, catch exception:", e);
            return false;
        }
        configNodeTask.getStep().updateStepProgressInfo("The system environment is configured successfully.");
        configNodeTask.getStep().setEndTime(System.currentTimeMillis());
        LOG.info("Config node task exit with success. current remainder node list:{}", toBeSetupedManagedNodes);
        return true;
    }

    /**
     * @return True - download file success False - download file failed
     */
    private boolean processDownloadFileNodesTask() {
        LOG.info("Excute nodes download file for expanding service.");
        downloadFilesTask.getStep().setBeginTime(System.currentTimeMillis());
        downloadFilesTask.getStep().updateStepProgressInfo("Begin to download files.");

        // The stack name and the add-service tolerance policy are set before the download nodes
        // are built.
        downloadFilesTask.initCurrentStackName( cluster.getId() );
        downloadFilesTask.setTolerantPolicy(DownloadFilesTask.TolerantFaultType.ADD_SERVICE_TOLERANT);

        // Builds the download list from every allocated node, which by now includes the new nodes;
        // null means the list could not be built.
        List<ManagedNode> downloadFileNodes = initServiceCreateDownloadFile( clsHandle.getAllocatedNodes());

        if ( null == downloadFileNodes ) {
            LOG.error( "Init download file nodes failed." );
            updateConfigureNodeFailureState( downloadFilesTask.getStep(), null, "Files downloaded failed." );
            downloadFilesTask.getStep().setEndTime( System.currentTimeMillis() );
            return false;
        }

        try {
            downloadFilesTask.setFaultNodesInLastStep( faultSetupedNodes );
            downloadFilesTask.setTolerantPolicy(DownloadFilesTask.TolerantFaultType.ADD_SERVICE_TOLERANT);
            // A false return becomes an exception, so one catch handles both thrown and reported
            // failures.
            if ( !downloadFilesTask.execute( downloadFileNodes, getSetupProperties() ) ) {
                LOG.error( "Service create error for download file failed." );
                throw new IllegalArgumentException( "Files downloaded failed." );
            }

            // Fault instances reported by the task turn the step into WARNING instead of SUCCESS.
            downloadFilesTask.getStep().setStepStatus( CollectionUtils.isEmpty( downloadFilesTask.getFaultInstances() ) ? Step.StepStatus.SUCCESS :
                    Step.StepStatus.WARNING );
            downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded successfully.");
        } catch ( Exception e ) {
            // On failure every node still pending setup is removed from the cluster, the cluster
            // is cleared, and the download manager's failed nodes are reported.
            faultTolerant.removeFaultNodesFromCluster( clsHandle.getManagedCluster(), toBeSetupedManagedNodes );
            clearCluster(  clsHandle.getManagedCluster() );
            updateConfigureNodeFailureState( downloadFilesTask.getStep(), downloadManager.getFailDownloadNodeList(), "Files downloaded failed." );
            return false;
        } finally {

            // The download environment is cleared and the end time set on every path.
            downloadFilesTask.clearDownloadEnv();
            downloadFilesTask.getStep().setEndTime( System.currentTimeMillis() );
        }
        LOG.info( "Download file success for service create." );
        return true;
    }

    /**
     * Initiate the download node for service create.
     *
     * @param managedNodes
     * @return download node for service create.
     */
    private List<ManagedNode> initServiceCreateDownloadFile( Collection<ManagedNode> managedNodes ) {

        // Clears each node's download map for its CPU type and OS before the OMS node is built
        // from the same nodes.
        for( ManagedNode node : managedNodes ){
            node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo()).clear();
        }

        // The OMS node is built from the controller IP and a copy of the nodes, and placed first
        // in the download list.
        ManagedNode omsNode = ManagedNode.createInstanceForOMS( downloadFilesTask.omNodeAgentControllerIP, new LinkedList<ManagedNode>(managedNodes));

        try {
            downloadFilesTask.setUpOriginalFileInfo(omsNode);
        } catch ( Exception e ) {
            LOG.error( "Init OMS node downloadFile failed.", e );
            return null;
        }
        List<ManagedNode> downloadFileNodes = new ArrayList<>();
        downloadFileNodes.add( 0, omsNode );

        // 1. get all instances to be installed.
        List<ManagedRoleInstance> allInstances = clusterUtil.convertEntitiesToRoleInstances( installedEntities );
        LOG.info("Need to download Instances packege: {}", allInstances);

        // 2. configure each node's download info for the instances associated with it.
        for ( ManagedNode node : managedNodes ) {
            node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo()).clear();
            for ( ManagedRoleInstance managedRoleInstance: allInstances ){
                // A node or instance without an id or associated node aborts the whole list with
                // null, which the caller reports as a failed download.
                if ( node.getId() == null || managedRoleInstance.getAssociatedNode() == null ){
                    LOG.error("Node id is {}, associated node of instance {} is {}", node.getId(), managedRoleInstance.getName(), managedRoleInstance.getAssociatedNode());
                    return null;
                } else if (managedRoleInstance.getAssociatedNode().getId().equals(node.getId())) {
                    downloadFilesTask.configNodeServiceDownloadFileInfo(node, downloadFilesTask.getCurStackName(), managedRoleInstance.getAssociatedService());
                }
            }

            // configure node agent image download path.
            if ( isNodeToDownloadNodeAgent( node ) ) {
                downloadFilesTask.addAgentDownloadFileInfo( node );
            }
            downloadFileNodes.add( node );
        }

        return downloadFileNodes;
    }

    /**
     * Checks whether the node is one of the nodes to be set up.
     *
     * @param node
     * @return
     */
    private boolean isNodeToDownloadNodeAgent(ManagedNode node) {
        // Compares by node id, so a different object for the same node still matches.
        for ( ManagedNode tmpNode : toBeSetupedManagedNodes ) {
            if ( node.getId().equals( tmpNode.getId() )) {
                return true;
            }
        }
        return false;
    }

    /**
     * 角色跨平台部署校验 <br>
     *
     * @param cluster
     * @param map
     * @param stackDefinitions
     * @param stackName
     */
    private void roleCrossPlatformCheck( Cluster cluster, Map<String, NodeIdentity> map, StackDefinitions stackDefinitions,
                                         String stackName ) {
        // For each role the CPU architectures of its hosts are gathered from the map; a host
        // missing from the map throws at once.
        ClusterTopology topology = cluster.getTopology();
        ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components = topology.getComponents();

        Set<String> cpuSet = new HashSet<>();
        String roleName = "";
        Set<String> unSupportedRoles = new HashSet<>();

        for ( com.huawei.bigdata.om.controller.api.model.Component component : components ) {
            ArrayList<Role> roles = component.getRoleList();

            for ( Role role : roles ) {
                // The set is cleared per role, so only hosts of the same role are compared.
                cpuSet.clear();
                List<Node> nodes = role.getNodes();

                for ( Node node : nodes ) {
                    boolean nodeJudge = false;
                    for ( Map.Entry<String, NodeIdentity> nodeEntry : map.entrySet() ) {
                        if ( nodeEntry.getValue().getHostIP().equals(node.getIpAddress() )){
                            nodeJudge = true;

                            String cpuType = nodeEntry.getValue().getCpuArchitecture();
                            cpuSet.add( cpuType );

                            roleName = role.getName();
                        }
                    }

                    // 节点不存在
                    if (!nodeJudge){
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH, "%s not and found", node.getName() ));
                    }
                }

                // A role on a single architecture is accepted; with two or more, e.g. two hosts on
                // different architectures, the stack role must be marked cross-platform.
                if (cpuSet.size() <= 1){
                    continue;
                }

                boolean configurationJudge = stackDefinitions.getRawComponentRole( stackName, component.getPackName(),
                        component.getComponentName(), roleName ).isCrossPlatform();

                if (!configurationJudge){
                    unSupportedRoles.add( roleName );
                }
            }
        }

        // All unsupported roles are collected first, then reported together in one exception.
        if (! unSupportedRoles.isEmpty()){
            throw new IllegalArgumentException( String.format( Locale.ENGLISH, "%s does not support cross-platform.", unSupportedRoles  ));
        }
    }

    /**
     * 更新ClusterHolder
     *
     * @param clusterHolder
     */
    private void updateClusterHolder(AbstractConfigurationsHolder clusterHolder) {
        // The holder is updated with the pack set computed from the union of existing and
        // requested packs and the request's pack combination.
        Set<String> existPackSet = new HashSet<>(clsHandle.getClusterPacks());
        Set<String> newPackSet = ConversionUtil.getPackSetFromComponents(cluster.getTopology().getComponents());
        Set<String> tmpPacks = new HashSet<>();
        tmpPacks.addAll(existPackSet);
        tmpPacks.addAll(newPackSet);
        List<String> allPacks = clusterUtil.calculateClusterPacks(new ArrayList<>(tmpPacks), cluster.getPackCombination());
        Set<String> targetPackSet = new HashSet<>(allPacks);
        configRuntimeRepository.updateClusterHolder(clusterHolder, targetPackSet, clsHandle.getStackName(), clsHandle.getStackModel());
    }

    @Override
    public String getCommandDescriptionLocale() {
        // Joins display names, falling back to the name when the display name is empty, and cuts
        // the final ", "; e.g. [A, B] gives "A, B".
        List<com.huawei.bigdata.om.controller.api.model.Component> serviceList = cluster.getTopology().getComponents();
        StringBuffer sb = new StringBuffer();
        for ( com.huawei.bigdata.om.controller.api.model.Component service : serviceList ) {
            if ( StringUtils.isNotEmpty(service.getDisplayName())) {
                sb.append( service.getDisplayName() ).append( ", " );
            } else {
                sb.append( service.getName() ).append( ", " );
            }
        }

        String servicesName = sb.toString();
        servicesName = servicesName.substring(0, servicesName.length() - 2 );
        return LanguageRepository.packMessage( "RESID_OM_COMMAND_DESCRIPTION_0008", servicesName );
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        // This command is classified as an install operation.
        return CommandOptionType.INSTALL;
    }
}
