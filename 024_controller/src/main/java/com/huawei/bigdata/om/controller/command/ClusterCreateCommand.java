/*
 * Creates a new cluster from a client request and reports progress step by step. The request is
 * first checked: topology, stack model, name, node overlap, host names, packages and
 * configurations. The nodes are then probed over SSH. Next the managed cluster model and its
 * handle are built and registered, and the new nodes are prepared (init, config, file download,
 * agent setup). After that come optional patching, then install, configure and initialize, and an
 * optional start. The step list, the fault lists and commandContext are shared by all these
 * phases. Node setup steps are registered by the post-construct hook, and the later steps are
 * added once the request is parsed.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.reader.NodeSetupConfigurationReader;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.om.controller.api.common.exceptions.NetworkTimeoutException;
import com.huawei.bigdata.om.controller.api.common.license.LicStatus;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.AzConfigInfo;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.EntityOperationType;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.StackModel;
import com.huawei.bigdata.om.controller.api.model.StackModels;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.StepExecutionProgress;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterCreateCommandContext;
import com.huawei.bigdata.om.controller.command.processor.CommandManager;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.configupdate.validate.ValidateSceneEnum;
import com.huawei.bigdata.om.controller.core.AZConfigUtil;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.license.LicAlarmManager;
import com.huawei.bigdata.om.controller.license.LicenseDataManager;
import com.huawei.bigdata.om.controller.license.LicenseUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.cluster.ServieBasicInfo;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.ReleaseReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.persistence.entities.LicenseEntity;
import com.huawei.bigdata.om.controller.pkg.distribution.DistributionException;
import com.huawei.bigdata.om.controller.pkg.distribution.PackageDistributor;
import com.huawei.bigdata.om.controller.pm.AlarmAndPMConfUpdater;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.rest.resources.MPPDBClientManage;
import com.huawei.bigdata.om.controller.service.BackupRecoveryService;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.WizardVerifyTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.CheckNodeAnotherControllerTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.CheckNodeUnConfigedTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConnectNodeToGetInfoTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DownloadFilesTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InitNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InstallNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UpdateHostsTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.VerifyNodeTask;
import com.huawei.bigdata.om.controller.util.AppContextUtils;
import com.huawei.bigdata.om.controller.util.AuthorizationJarPathUtil;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.JsonUtils;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import com.huawei.bigdata.om.controller.util.RSAAuthorizedManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each create request its own instance. This matters because the request,
 * the step tasks, the fault lists and the command context are all per-command instance fields.
 */
@Component
@Scope ("prototype")
public class ClusterCreateCommand extends AbstractInstallCommand {

    private static final Logger LOG = LoggerFactory.getLogger(ClusterCreateCommand.class);
    // Stack model assumed for the request when it carries a null or empty one, so that it can be
    // compared with the models of existing clusters in checkStackModelEqual.
    private static final String SECSTACKMODEL = "Sec";

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private ConversionUtil converterUtil;

    @Inject
    private Clusters clsHandles;

    @Autowired
    private ReleaseReader releaseReader;

    // The incoming request, set by the constructor. Several fill methods mutate it before
    // verification, and it receives the new cluster id once the managed cluster exists.
    private Cluster cluster = null;

    @Inject
    private VerifyNodeTask verifyNode;

    // An inner-class task created at field initialisation. Its methods use the outer injected
    // fields (clsHandles, converterUtil, distributor, verifyNode), so they can only run after
    // injection has finished.
    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");

    @Inject
    private InstallNodeTask setupNodes;

    @Inject
    private CheckNodeUnConfigedTask checkNodeUnConfigedTask;

    @Inject
    private CheckNodeAnotherControllerTask checkNodeAnotherControllerTask;

    @Inject
    private ConnectNodeToGetInfoTask connectNodeToGetInfoTask;

    @Inject
    private InitNodeTask initNodeTask;

    @Inject
    private ConfigNodeTask configNodeTask;

    @Inject
    private DownloadFilesTask downloadFilesTask;

    // Each ClusterTask owns one progress Step. The install, configure, initialize and start tasks
    // drive the managed cluster through the matching lifecycle phase.
    private ClusterTask installCluster = ClusterTask.produceInstallTask("RESID_OM_INSTALL_0005");

    private ClusterTask configureCluster = ClusterTask.produceConfigureTask("RESID_OM_INSTALL_0006");

    // A second configure task, used only after component patches are installed, so that its
    // progress shows as a separate step from the first configuration pass.
    private ClusterTask patachConfigureCluster =
            ClusterTask.produceConfigureTask("RESID_OM_STEPCOMMON_0002");

    private ClusterTask initilizeCluster = ClusterTask.produceInitilizeTask("RESID_OM_INSTALL_0007");

    private ClusterTask startCluster = ClusterTask.produceStartTask("RESID_OM_INSTALL_0008");

    // Passed to backUpHdfsAndUpdateAosConfig at the end of execute. Its step is registered only
    // when isNeedUpdateResourcePool is set.
    private ClusterTask configureEntities =
            ClusterTask.produceConfigureTask("RESID_OM_STEPCOMMON_0010");

    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;

    @Inject
    private StackDefinitions stackDef;

    @Inject
    private ConfigRuntimeRepository configRuntimeRepository;

    @Inject
    private ConfigResolverUtil configurationResolver;

    @Inject
    private PackageDistributor distributor;

    @Inject
    private AZConfigUtil azConfigUtil;
    
    @Autowired
    private RSAAuthorizedManager rsaAuthorizedManager;

    @Inject
    private ControllerPropertyReader controllerPropertyReader;

    @Autowired
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    @Autowired
    private FaultTolerantUtil faultTolerant;

    @Autowired
    private AlarmAndPMConfUpdater alarmAndPMConfUpdater;

    @Autowired
    private BackupRecoveryService backupRecoveryService;

    @Autowired
    private LicAlarmManager licAlarmManager;

    // Built from the request during verification. It is reused when the AZ configuration is
    // updated, when AZ data is attached to the cluster handle, and in the final resource-pool
    // step.
    private AzConfigInfo azConfigInfo;

    // Collects every node reported faulty by init, config and setup, across steps. It is handed to
    // the download task and then removed from the cluster model in a finally block.
    private List<ManagedNode> faultManagedNodes = new ArrayList<>();

    // Names of role instances that ended in a fault state during install, configure, initialize or
    // start. They turn a step into WARNING instead of failing it and are passed on to
    // updateSuccssState.
    private List<String> faultInstancesDetials = new ArrayList<>();

    // Controller home directory from the node setup configuration property. informAuthorization
    // uses it as the base when writing the authorization file.
    @Value ("${controller.conf.nodesetup.param.CONTROLLER_HOME}")
    private String controllerHome;

    // Built in the constructor around the request. Each phase sets its current step, and for start
    // the installed entities and stack name, on this context before the entry-point hooks are
    // invoked.
    private ClusterCreateCommandContext commandContext = null;

    @Autowired
    private NodeSetupConfigurationReader conf;

    @Autowired
    private DryRunConfigurations4Patch dryRunConfigurations4Patch;

    @Autowired
    private LicenseDataManager<LicenseEntity> licenseDataManager;

    @Autowired
    private MPPDBClientManage mppdbClientManage;

    public Cluster getCluster() {
        return cluster;
    }

    // Runs after Spring has injected the node setup tasks, so their steps exist. It registers the
    // first five progress steps in order: verification, init, config, download and agent setup.
    // constructStep adds the remaining steps later, inside execute.
    @PostConstruct
    protected void createTasksAndAddSteps() {
        addStep(this.verification.getStep());
        addStep(this.initNodeTask.getStep());
        addStep(this.configNodeTask.getStep());
        addStep(this.downloadFilesTask.getStep());
        addStep(this.setupNodes.getStep());
    }

    // Spring supplies the request. The id, stack and configurations are handed to the parent
    // command before the request and a new context are stored here.
    @Autowired
    public ClusterCreateCommand(Cluster request) {
        super(request.getId(), request.getStack(), request.getConfigurations());
        this.cluster = request;
        commandContext = new ClusterCreateCommandContext(cluster);
    }

    // Has two phases, each guarded by its own try block. Any failure during verification is
    // recorded as VERIFY_FAILD and rethrown as IllegalArgumentException, and the outer catch then
    // marks the command failed. Failures after verification are caught as Throwable. They get
    // NETWORK_TIMEOUT or INSTALL_CLUSTER_FAILED as error code, unless one was already set. Each
    // abort check returns early, and an early return skips the final node-IP refresh.
    @Override
    public void execute() {
        try {
            // set sshUser and sshPassword
            NodeSetupProperties setupProperties =
                    constructNodeSetupProperties(cluster.getUserName(), cluster.getPasswords());
            // Both stay null until the managed cluster is built. The inner finally blocks
            // dereference them, so that inner try starts only after verification has assigned
            // them.
            List<ManagedNode> newlyManagedNodes = null;
            ManagedCluster newCluster = null;
            LOG.info("Cluster defination received : {}", cluster);
            try {
                // These calls mutate the request before any check runs. fillNonService4Cluster and
                // fillMetaService4Cluster add components, so the later topology, pack and
                // dependency checks also see the added components.
                clusterUtil.setMutilServiceProperties(cluster);
                clusterUtil.fillPackName4ConfigurationSummary(cluster.getConfigurations());
                clusterUtil.fillMRFloatIp(cluster);
                fillNonService4Cluster();
                clusterUtil.fillMetaService4Cluster(cluster);

                List<com.huawei.bigdata.om.controller.api.model.Component> comps = cluster.getTopology().getComponents();

                // Must run before constructStep, because the patch flags decide whether the patch
                // distribution, agent patch and service patch steps are registered at all.
                initPatchInstallFlag(comps);

                isNeedUpdateResourcePool = azConfigUtil.initUpdateResourcePoolFlag(cluster);

                // construct step

                constructStep();

                // Verification starts

                updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

                // A true result means the command is being aborted, so the method returns at once.
                // The same check appears between every later phase and keeps the remaining steps
                // from starting.
                if (updateStatusIfAborting()) {
                    return;
                }

                LOG.info("Install step: verification.");
                verification.getStep().setBeginTime(System.currentTimeMillis());
                verification.getStep().updateStepProgressInfo("Verification starts.");
                // The verification step is reported as a percentage. Later checkpoints move it to
                // 33, 66, 74, 80, 90 and finally 100.
                verification.updateStep(Step.StepStatus.IN_PROGRESS, 0);

                // Preconditions throws IllegalArgumentException when the check fails, so a bad
                // topology lands in the verification catch like any other check failure.
                Preconditions.checkArgument(
                        cluster.getTopology() != null
                                && cluster.getTopology().getComponents() != null,
                        "The cluster topology or components is invalid.");

                // Checks that the dependencies between the requested services are satisfied. The
                // next call rejects resources that ConfigCheckUtil treats as mutually exclusive.
                verification.verifyServicesDependentValid(cluster.getTopology().getComponents());
                ConfigCheckUtil.isMutexResource(cluster, clusterUtil, stackDef);

                // Checks the node list, the host names, that node IPs match the topology,
                // host-name clashes with managed nodes, the stack and stack model, and the
                // component definitions.
                verification.verifyRequestFormat();
                verification.updateStep(Step.StepStatus.IN_PROGRESS, 33);

                if (updateStatusIfAborting()) {
                    return;
                }
                // This check rejects the request when a cluster of the same name already exists,
                // and runs before the other checks.
                verification.checkForDuplicateClusterRequest(cluster);
                // Compares the request's stack model with those of all existing clusters, then
                // rejects empty services, duplicate role instances, multi-service conflicts,
                // repeated pack types and deprecated components.
                verification.checkStackModelEqual(cluster);
                verification.verifyEmptyService(cluster.getTopology().getComponents());
                verification.verifyRoleInstanceDuplicate(cluster);
                clusterUtil.verifyMutiServiceConflict(cluster);
                clusterUtil.verifyUniquePackType(cluster, new HashSet<String>());
                clusterUtil.verifyDeprecated(cluster);

                // Initialize AzConfigInfo according to request.

                azConfigInfo = azConfigUtil.bulidAzConfigInfo(cluster);
                LOG.info("AzConfigInfo info {}.", JsonUtils.objToJson(azConfigInfo));
                azConfigUtil.verifyClusterAzs(cluster);

                // get the current nodes setup identity based on request to be
                // created.

                List<NodeIdentity> newNodes =
                        converterUtil.convertNodeListToNodeIdentityList(cluster.getNodeInfos());

                LOG.info("Cluster with name {} allocated nodes: {}", cluster.getName(), newNodes);
                verification.validateDuplicates(newNodes);
                verification.updateStep(Step.StepStatus.IN_PROGRESS, 66);

                if (updateStatusIfAborting()) {
                    return;
                }

                // check hosts can be configured.

                List<NodeIdentity> toBeSetupedNodes = ManagedNode.getUnManagedNodes(newNodes);
                // Fails the verification when the OMS node status check fails for these nodes.
                if (!OMSUtil.checkOMSNodesStatus(toBeSetupedNodes)) {
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                            "Failed to verify oms nodes. because they are null or not avaliable."));
                }

                // A false result from a node task alone does not fail verification. The command
                // throws only when the fault-tolerance helper can name at least one failed node,
                // and each such node's name is written to the verification progress first.
                if (!checkNodeUnConfigedTask.execute(toBeSetupedNodes, setupProperties)) {
                    List<Node> faultNodes =
                            faultTolerant.getFailedNodesByStep(checkNodeUnConfigedTask.getStep(),
                                    toBeSetupedNodes);
                    if (0 != faultNodes.size()) {
                        for (Node node : faultNodes) {
                            verification.getStep().updateStepProgressInfo(node.getName());
                        }
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                "Failed to verify %s nodes."
                                        + "because they are found with existing agent installation or unable to connect.",
                                faultNodes.size()));
                    }
                }

                if (updateStatusIfAborting()) {
                    return;
                }

                // The sudo path is set per task id just before each node task runs, because each
                // probe has its own parameter set.
                CommandUtils.setInstallSudoPath(cluster.getUserName(), setupProperties,
                        Task.Id.VERIFY_NEW_NODE);

                verification.verifyNodeEnvironment(toBeSetupedNodes);
                verification
                        .updateStepProgressInfo("Successfully verified node environment.", 55f);

                // Keys the nodes to be set up by host IP, so verifyInstanceNode can look up each
                // role instance's node. Two identities with the same IP would keep only the last
                // one.
                HashMap<String, NodeIdentity> map = new HashMap<String, NodeIdentity>();
                for (NodeIdentity nodeIdentity : toBeSetupedNodes) {
                    map.put(nodeIdentity.getHostIP(), nodeIdentity);
                }
                ClusterUtil.verifyInstanceNode(map, cluster.getTopology().getComponents());

                CommandUtils.setInstallSudoPath(cluster.getUserName(), setupProperties,
                        Task.Id.IS_NOT_ANOTHER_CLUSTER_CONTROLLER);
                // Rejects nodes that belong to another cluster's controller, using the same
                // throw-only-when-faults-found rule as the unconfigured-node check.
                if (!checkNodeAnotherControllerTask.execute(toBeSetupedNodes, setupProperties)) {
                    List<Node> faultNodes =
                            faultTolerant.getFailedNodesByStep(
                                    checkNodeAnotherControllerTask.getStep(), toBeSetupedNodes);
                    if (0 != faultNodes.size()) {
                        for (Node node : faultNodes) {
                            verification.getStep().updateStepProgressInfo(node.getName());
                        }
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                "Failed to verify %s nodes."
                                        + "because they are found with existing controller installation of another cluster.",
                                faultNodes.size()));
                    }
                }

                CommandUtils.setInstallSudoPath(cluster.getUserName(), setupProperties,
                        Task.Id.GET_NODE_INFO);
                // Connects to each new node to collect node information. The cross-platform check
                // that follows reads each node's CPU architecture from these same identities.
                if (!connectNodeToGetInfoTask.execute(toBeSetupedNodes, setupProperties)) {
                    List<Node> faultNodes =
                            faultTolerant.getFailedNodesByStep(connectNodeToGetInfoTask.getStep(),
                                    toBeSetupedNodes);
                    if (0 != faultNodes.size()) {
                        for (Node node : faultNodes) {
                            verification.getStep().updateStepProgressInfo(node.getName());
                        }
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                "Failed to get info from nodes , %s nodes failed.", faultNodes.size()));
                    }
                }

                // Runs after node information has been gathered. Every role node must be among the
                // nodes to be set up, and a role that spans more than one CPU architecture must be
                // marked cross-platform in the stack.
                verification.roleCrossPlatformCheck(comps, toBeSetupedNodes, stackDef, stackName);

                // The step is set to SUCCESS here while its percentage keeps rising at the later
                // checkpoints. Only a thrown exception turns it to FAILURE.
                verification.updateStep(Step.StepStatus.SUCCESS, 74);

                if (updateStatusIfAborting()) {
                    return;
                }

                // verify to be created cluster packs
                Map<String, Map<String, List<NodeIdentity>>> topoMap = converterUtil
                        .createTopologyMap(cluster);
                Map<String, ServieBasicInfo> servieBasicInfoMap = converterUtil
                        .createServieBasicInfoMap(cluster);
                // The cluster pack list is computed from the packs that the requested services
                // use, combined with the requested pack combination. Configuration holders are
                // generated for exactly these packs.
                List<String> targetPacks = clusterUtil.calculateClusterPacks(
                        new ArrayList<>(converterUtil.getPackSetFromServiceMap(servieBasicInfoMap)),
                        cluster.getPackCombination());
                verification.verifyPackages(targetPacks, toBeSetupedNodes, topoMap);

                // verify patch packages

                if (isNeedInstallComponentPatches || isNeedInstallNodePatches) {
                    verifyPatchPackagesExist(toBeSetupedNodes, topoMap);

                }

                verification.updateStep(Step.StepStatus.SUCCESS, 80);

                if (updateStatusIfAborting()) {
                    return;
                }

                // check the number of role instances whose number is larger
                // than 1
                Map<String, String> serviceNameAndPackNameMap = new HashMap<String, String>();
                for (com.huawei.bigdata.om.controller.api.model.Component service : cluster.getTopology().getComponents()) {
                    serviceNameAndPackNameMap.put(service.getName(), service.getPackName());
                }
                clusterUtil.verifyToBeInstalledRoleInstanceNum(topoMap, serviceNameAndPackNameMap, stackName);
                // verify Az Configuration

                azConfigUtil.updateAZConfiguration(cluster, azConfigInfo);

                // verify configurations
                AbstractConfigurationsHolder clusterConfigHolder;
                // The holder is built for the target packs, and the request's configurations are
                // validated against it in the cluster-create scene. The error message is copied
                // into the step progress before the exception is rethrown, so the user sees why
                // verification failed.
                try {
                    clusterConfigHolder =
                            configDefinitionRepository.generateClusterHolder(cluster.getStack(),
                                    cluster.getStackModel(), new HashSet<>(
                                            targetPacks));

                    // add the request configs as well for validation purpose
                    clusterUtil.validateClusterConfig(
                            clusterConfigHolder,
                            0,
                            cluster.getConfigurations(), cluster.getStack(),
                            cluster.getStackModel(), ValidateSceneEnum.CLUSTER_CREATE);
                } catch (Exception e) {
                    verification.getStep().updateStepProgressInfo(e.getMessage());
                    throw e;
                }
                verification.updateStep(Step.StepStatus.SUCCESS, 90);

                if (updateStatusIfAborting()) {
                    return;
                }
                // Nodes the controller already manages are reused as they are. Together with the
                // newly created nodes, they make up the cluster's allocated node list.
                List<ManagedNode> alreadyManagedNodes =
                        ManagedNode.getExistingManagedNodes(newNodes);
                // Prepare the cluster handle.
                LOG.info("Creating cluster defination for '{}'", cluster.getName());
                // The handle carries the cluster definition: description, stack model, extern
                // parameters, product, first-cluster flag and a creation timestamp in
                // milliseconds. modifyDefaultHaclusterToCluster later reads the first-cluster flag
                // through the managed cluster.
                ClusterHandle clsHandle = new ClusterHandle(cluster.getName(), cluster.getStack());
                clsHandle.setDescription(cluster.getDescription());
                clsHandle.setStackModel(cluster.getStackModel());
                clsHandle.setExternParam(cluster.getExternParam());
                LOG.info("externParam setted:{}", cluster.getExternParam());
                clsHandle.setProduct(cluster.getProduct());
                clsHandle.setFirstCluster(clusterUtil.isFirstCluster());
                clsHandle.setCreStackUpgradeTime(String.valueOf(System.currentTimeMillis()));

                // Creates managed node objects only for the nodes that passed the probes. These
                // are the nodes that the init, config, download and setup steps act on.
                newlyManagedNodes = ManagedNode.createInstances(toBeSetupedNodes, false);

                List<ManagedNode> allocatedNodes = new ArrayList<>();
                allocatedNodes.addAll(alreadyManagedNodes);
                allocatedNodes.addAll(newlyManagedNodes);
                clsHandle.setAllocatedNodes(allocatedNodes);
                LOG.info("Built Topology map to be used for creating FSMs : {}{}",
                        System.getProperty("line.separator"), printMap(topoMap));
                LOG.info("Create a new cluster handle: {}", clsHandle);
                // Creates the managed cluster with its state machines from the topology map. The
                // handle and the managed cluster are then linked both ways, so each can reach the
                // other.
                newCluster = clsHandles.createManagedCluster(topoMap, cluster.getName(), servieBasicInfoMap);
                ManagedNode.associateNodesToCluster(allocatedNodes, newCluster);
                clsHandle.setManagedCluster(newCluster);
                LOG.info("Injected the managed cluster to clsHandle  {}", newCluster);
                newCluster.setClusterDef(clsHandle);
                LOG.info("Injected  clusterhandle to managed cluster {}", newCluster);
                azConfigUtil.buildAzInfoForClusterHandle(newCluster.getId(), cluster, clsHandle,
                        azConfigInfo);
                // Order matters here. The request's HDFS pair names are rewritten before
                // initDefaultPairs reads the request, so a cluster other than the first gets pairs
                // under its own name.
                clsHandles.initManagedInstanceGroup(newCluster, cluster.getTopology());
                modifyDefaultHaclusterToCluster(newCluster, cluster);
                clsHandles.initDefaultPairs(cluster, newCluster);

                LOG.info("FSMs for Cluster, Services, Roles, RoleInstances are created for cluster {}", newCluster);

                // Recomputes the pack list from the packs that the managed cluster actually holds,
                // instead of the request's service map, and stores it on the handle.
                clsHandle.setClusterPacks(clusterUtil.calculateClusterPacks(
                        clusterUtil.getExistPacksFromManagedCluster(newCluster),
                        cluster.getPackCombination()));
                LOG.info("Update ClusterPacks to {}", clsHandle.getClusterPacks());

                // set instance package info
                clsHandles.initInstancesPackInfo(newCluster);
                clsHandles.initRangerAuthForServices(clsHandle, newCluster.getServices());



                // From here on, the handle is visible to other requests. A second create with the
                // same name now fails checkForDuplicateClusterRequest.
                clsHandles.addHandle(clsHandle);
                LOG.info("Add the new cluster handle to Clusters object, which makes {} "
                        + "available to client requests.", newCluster);

                // inject on creation static configurations first, they are
                // validated against only components in the current cluster,
                // hence injected first.
                configDefinitionRepository.bindHolderWithManagedCluster(cluster.getStack(),
                        clusterConfigHolder, newCluster.getId());
                configRuntimeRepository.clusterAdded(clsHandle);
                configDefinitionRepository.injectConfigurationsToCluster(newCluster,
                        cluster.getStack());
                LOG.info("Injected the static configuration definitions to {}", newCluster);

                // Stores on the handle the configurations returned after merging the request's UI
                // values into the runtime repository.
                clsHandle.setUpdatedConfigurations(configRuntimeRepository
                        .setUpdatedConfigurations(cluster.getConfigurations(), clsHandle));
                LOG.info("Injected the dynamically updated configurations "
                        + "(from UI) into  {}", newCluster);
                // The new cluster id is copied to the command profile, the command manager, the
                // command's own clusterId field and the request. Later steps and postExecute read
                // it from these places.
                getProfile().setClusterId(newCluster.getId());

                // Set cluster ID for command again.
                CommandManager commandManager = (CommandManager) AppContextUtils.getBean("commandManager");
                commandManager.updateClusterId(getProfile().getId(), getProfile().getClusterId());
                clusterId = newCluster.getId();
                cluster.setId(clusterId);
            } catch (Exception e) {
                // Any exception raised during verification or model building ends up here. The
                // step is marked failed with VERIFY_FAILD, and the message is wrapped in a new
                // IllegalArgumentException for the outer catch.
                LOG.error("Verification Execution Fail due to {}", e);
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Verification failed.");
                recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                        ErrorCodeWizard.CMCommon.VERIFY_FAILD);
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "Failed to verify nodes because %s", e.getMessage()));
            }

            if (updateStatusIfAborting()) {
                return;
            }
            verification.updateStep(Step.StepStatus.SUCCESS, 100);
            verification.getStep().updateStepProgressInfo(
                    "Verification has been completed.");
            verification.getStep().setEndTime(System.currentTimeMillis());
            // The license entity is built from the new cluster id, so this must follow the id
            // assignment made during model building.
            createEsn();
            // Queues an alarm and PM configuration update task. Its key is the components
            // directory under the big data home, joined to the cluster id by a hash sign.
            alarmAndPMConfUpdater.addTask(EnvUtil.getBigdataHome() + File.separator + "components"
                    + "#" + clusterId);

            // Marks the cluster as being installed. The inner finally resets it to NO_OPERATION,
            // whether the install succeeds or fails.
            newCluster.setCurrentOperationType(EntityOperationType.INSTALL_CLUSTER);

            try {
                // Both limits come from controller properties as strings. A value that is not a
                // number throws NumberFormatException, which the catch below records as an install
                // failure.
                int minNodesPercent = Integer.parseInt(controllerPropertyReader.getNodeMinPercent());
                int minNodesNum = Integer.parseInt(controllerPropertyReader.getNodeMinNum());

                // Running count of nodes lost in earlier steps, handed to each fault-tolerance
                // check. For example, with 2 nodes failing init, the config check is asked about
                // its own faults with 2 already lost.
                int failInLastStep = 0;
                try {
                    LOG.info("Install step: init node.");
                    initNodeTask.getStep().setBeginTime(System.currentTimeMillis());
                    initNodeTask.getStep().updateStepProgressInfo("Begin to init system environment.");
                    CommandUtils.setInstallSudoPath(cluster.getUserName(), setupProperties,
                            Task.Id.INIT_NODE);

                    // When init fails on some nodes, the faulty nodes are recorded and the step is
                    // updated. Whether the remaining nodes are still enough is then judged against
                    // the minimum percentage and count. The command throws only when that
                    // judgement is false; otherwise it goes on with a partial set.
                    if (!initNodeTask.execute(newlyManagedNodes, setupProperties)) {
                        List<ManagedNode> faultNodes =
                                faultTolerant.getFaultNodesByStep(initNodeTask.getStep(),
                                        newlyManagedNodes);
                        faultManagedNodes.addAll(faultNodes);
                        boolean faultTolerantResult =
                                faultTolerant.getNodesFaultTolerantResult(faultNodes, newlyManagedNodes,
                                        minNodesPercent, minNodesNum, failInLastStep);
                        updateNodesSetupStep(initNodeTask.getStep(), newlyManagedNodes, faultNodes,
                                faultTolerantResult, "init node");
                        if (!faultTolerantResult) {
                            StepExecutionProgress stepExecutionProgress =
                                    initNodeTask.getStep().getStepProgress();
                            recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                                    ErrorCodeWizard.ClusterCreate.INIT_NODE_FAILED);
                            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                    "Failed to complete init of %s nodes.",
                                    stepExecutionProgress.getFailureDetails().size()));
                        }
                        failInLastStep += faultNodes == null ? 0 : faultNodes.size();
                    }
                    //init AuthorizedFiles to each node from OMS 
                    rsaAuthorizedManager.updataAuthorizedFile();
                    initNodeTask.getStep().updateStepProgressInfo("Init of system environment is complete.");
                    initNodeTask.getStep().setEndTime(System.currentTimeMillis());

                    if (updateStatusIfAborting()) {
                        return;
                    }
                    // config nodes

                    LOG.info("Install step: config node.");
                    configNodeTask.getStep().setBeginTime(System.currentTimeMillis());
                    configNodeTask.getStep().updateStepProgressInfo("Begin to config system environment.");
                    CommandUtils.setInstallSudoPath(cluster.getUserName(), setupProperties,
                            Task.Id.CONFIG_NODE);

                    // Configuration applies the same tolerance rule as init, checked against the
                    // minimum percentage and node count with the faults carried over from earlier
                    // steps.
                    if (!configNodeTask.execute(newlyManagedNodes, setupProperties)) {
                        List<ManagedNode> faultNodes =
                                faultTolerant.getFaultNodesByStep(configNodeTask.getStep(),
                                        newlyManagedNodes);
                        faultManagedNodes.addAll(faultNodes);
                        boolean faultTolerantResult =
                                faultTolerant.getNodesFaultTolerantResult(faultNodes, newlyManagedNodes,
                                        minNodesPercent, minNodesNum, failInLastStep);
                        updateNodesSetupStep(configNodeTask.getStep(), newlyManagedNodes, faultNodes,
                                faultTolerantResult, "config nodes");
                        if (!faultTolerantResult) {
                            StepExecutionProgress stepExecutionProgress =
                                    configNodeTask.getStep().getStepProgress();
                            recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                                    ErrorCodeWizard.ClusterCreate.INIT_NODE_FAILED);
                            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                    "Failed to complete config of %s nodes.",
                                    stepExecutionProgress.getFailureDetails().size()));
                        }
                        failInLastStep += faultNodes == null ? failInLastStep : faultNodes.size();
                    }
                    configNodeTask.getStep().updateStepProgressInfo(
                            "The system environment is configured successfully.");
                    configNodeTask.getStep().setEndTime(System.currentTimeMillis());

                    if (updateStatusIfAborting()) {
                        return;
                    }
                    // download files on all the nodes
                    LOG.info("Install step: download file.");
                    List<ManagedRoleInstance> downloadFailInstances = new ArrayList<>();
                    try {
                        downloadFilesTask.getStep().setBeginTime(System.currentTimeMillis());
                        downloadFilesTask.getStep().updateStepProgressInfo("Begin to download files.");
                        downloadFilesTask.initCurrentStackName(newCluster.getId());
                        // Clears each node's download map for its CPU type and OS, so the download
                        // task is configured from scratch with the OMS node's file list for this
                        // run.
                        for (ManagedNode node : newlyManagedNodes) {
                            node.getDownloadNode()
                                    .getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo())
                                    .clear();
                        }
                        downloadFilesTask.configDownloadFileInfoWithOMSNode(newlyManagedNodes);
                        downloadFilesTask
                                .setTolerantPolicy(DownloadFilesTask.TolerantFaultType.INSTALL_TOLERANT);
                        // INSTALL_TOLERANT together with the faulty nodes from earlier steps lets
                        // the download task skip nodes already known to be bad. A false result
                        // still fails the whole command.
                        downloadFilesTask.setFaultNodesInLastStep(faultManagedNodes);
                        if (!downloadFilesTask.execute(newlyManagedNodes, setupProperties)) {
                            downloadFilesTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
                            downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded failed.");
                            StepExecutionProgress stepExecutionProgress =
                                    downloadFilesTask.getStep().getStepProgress();
                            recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                                    ErrorCodeWizard.ClusterCreate.INITILIZE_CLUSTER_FAILED);
                            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                    "Failed to complete download of %s times.",
                                    stepExecutionProgress.getFailureDetails().size()));
                        }

                        // The download step ends as WARNING when the task reports fault instances,
                        // and as SUCCESS otherwise.
                        downloadFilesTask.getStep()
                                .setStepStatus(CollectionUtils.isEmpty(downloadFilesTask.getFaultInstances())
                                        ? Step.StepStatus.SUCCESS : Step.StepStatus.WARNING);
                        downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded successfully.");
                        downloadFilesTask.getStep().setEndTime(System.currentTimeMillis());

                        if (updateStatusIfAborting()) {
                            return;
                        }

                    } finally {
                        // The download environment is cleared in finally, so it is released even
                        // when the download throws.
                        downloadFilesTask.clearDownloadEnv();
                        newlyManagedNodes.remove(0);
                    }

                    // pre persist the nodes to persistence service for setup.
                    prePersistClusterAndNodes(newCluster, newlyManagedNodes);
                    clusterUtil.insertClusterPatchInfo(newCluster.getId());
                    clsHandles.refreshInstancesPackInfo(newCluster);

                    // setup nodes
                    LOG.info("Install step: setup node.");
                    setupNodes.getStep().setBeginTime(System.currentTimeMillis());
                    setupNodes.getStep().updateStepProgressInfo("Begin to install nodeagent.");
                    CommandUtils.setInstallSudoPath(cluster.getUserName(), setupProperties,
                            Task.Id.INSTALL_AGENT);

                    // The hosts-update task is built from all managed nodes and handed to agent
                    // setup only when no node patch is pending. Otherwise setup receives null.
                    UpdateHostsTask updateHostsTask = null;
                    if (!isNeedInstallNodePatches) {
                        updateHostsTask =
                                new UpdateHostsTask(ManagedNode.getAllNodes(), setupNodes.getStep(),
                                        actionsRepo.genUpdateHostsAction(), updateOMSNodeHostsTask);
                    }
                    // Agent setup failures are judged by the node-and-instance tolerance check. It
                    // takes the download-failed instance list together with the same node limits.
                    if (!setupNodes.execute(newlyManagedNodes, updateHostsTask, setupProperties)) {
                        List<ManagedNode> faultNodes =
                                faultTolerant.getFaultNodesByStep(setupNodes.getStep(),
                                        newlyManagedNodes);
                        faultManagedNodes.addAll(faultNodes);
                        boolean faultTolerantResult =
                                faultTolerant.getNodeAndInstanceFaultTolerantResult(faultNodes,
                                        downloadFailInstances, newlyManagedNodes, minNodesPercent,
                                        minNodesNum, failInLastStep);
                        updateNodesSetupStep(setupNodes.getStep(), newlyManagedNodes, faultNodes,
                                faultTolerantResult, "setup nodes");
                        if (!faultTolerantResult) {
                            StepExecutionProgress stepExecutionProgress =
                                    setupNodes.getStep().getStepProgress();
                            recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                                    ErrorCodeWizard.ClusterCreate.SETUP_NODE_FAILED);
                            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                    "Failed to complete setup of %s nodes.",
                                    stepExecutionProgress.getFailureDetails().size()));
                        }
                        failInLastStep += faultNodes == null ? failInLastStep : faultNodes.size();
                    }
                } finally {
                    if (!faultManagedNodes.isEmpty()) {
                        clearFaultFromCluster(newCluster, faultManagedNodes);
                    }
                }
                setupNodes.getStep().updateStepProgressInfo(
                        "Installation of nodeagent is complete.");
                setupNodes.getStep().setEndTime(System.currentTimeMillis());

                if (updateStatusIfAborting()) {
                    return;
                }
                // distribute and install patches
                if (isNeedInstallNodePatches || isNeedInstallComponentPatches) {
                    LOG.info("Distributor Patch to node enter.");
                    failInLastStep =
                            processDistritbuteAgentPatchTask(newCluster, newlyManagedNodes,
                                    minNodesPercent, minNodesNum, failInLastStep);
                    LOG.info("Successed distributor patch to Nodes.");
                }

                if (isNeedInstallNodePatches) {
                    LOG.info("Install agent Patch to node.");
                    failInLastStep =
                            processInstallAgentPatch(newCluster, newlyManagedNodes, minNodesPercent,
                                    minNodesNum, failInLastStep);
                    LOG.info("Successed install patch to Nodes.");

                }

                // install packages

                LOG.info("Install step: install cluster.");
                // Pre-install entry points run with the context pointed at the install step. A
                // false result from the install task fails the command with no tolerance applied.
                installCluster.getStep().setBeginTime(System.currentTimeMillis());
                commandContext.setStep(installCluster.getStep());
                CommandEntryPointFactory.invokePreInstallEntryPoints(commandContext,
                        installCluster.getStep());
                if (!installCluster.execute(newCluster, clusterUtil)) {
                    installCluster.getStep().setStepStatus(Step.StepStatus.FAILURE);
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                            "Failed to complete installation of required packages."));
                }
                // The managed cluster is fetched again by id from the registered handles, and its
                // id is used for the fault cleanup calls that follow.
                ManagedCluster curCluster = clsHandles.getClusterHandleById(clusterId).getManagedCluster();
                int id = curCluster.getId();
                // check fault instance success with warning
                List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> las =
                        new ArrayList<>();
                las.add(curCluster);
                // Instances left in INSTALL_FAILED, INSTALLING or UNAVAILABLE after install are
                // collected as faults. They make the step WARNING instead of failing the command.
                List<String> faultInstances =
                        getFaultInstancs(las, EnumSet.of(RoleInstanceState.INSTALL_FAILED,
                                        RoleInstanceState.INSTALLING, RoleInstanceState.UNAVAILABLE),
                                EventType.OperationCategory.OP_CATEGORY_INSTALL);
                if (CollectionUtils.isNotEmpty(faultInstances)) {
                    LOG.error("Install cluster success with fault instances:{}", faultInstances);
                    installCluster.getStep().updateStepProgressInfo(
                            "Fault instances:" + faultInstances.toString());
                    installCluster.getStep().setStepStatus(Step.StepStatus.WARNING);
                    faultInstancesDetials.addAll(faultInstances);
                }
                // Called with the states INSTALLED, AVAILABLE and INITIALIZING for the install
                // category and the request's configurations, in contrast to the fault-state set
                // just above.
                faultTolerant.clearFaultInstancesFromCluster(las,
                        EnumSet.of(RoleInstanceState.INSTALLED, RoleInstanceState.AVAILABLE,
                                RoleInstanceState.INITIALIZING),
                        EventType.OperationCategory.OP_CATEGORY_INSTALL, id, cluster.getConfigurations());

                CommandEntryPointFactory.invokePostInstallEntryPoints(commandContext,
                        installCluster.getStep());
                installCluster.getStep().setEndTime(System.currentTimeMillis());

                if (updateStatusIfAborting()) {
                    return;
                }

                // configure packages
                LOG.info("Install step: config node.");

                // With component patches pending, configuration is produced by a dry run for the
                // patch. Any failed instance fails the command. The static and UI configurations
                // are then injected again so that the cluster model reflects them.
                if (isNeedInstallComponentPatches) {
                    configureCluster.setStartProgressInfo();
                    List<ManagedRoleInstance> failedIntance =
                            dryRunConfigurations4Patch.execute(clusterId, configureCluster,
                                    configSummary, las, true);
                    if (!failedIntance.isEmpty()) {

                        configureCluster.getStep().setStepStatus(Step.StepStatus.FAILURE);
                        recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                                ErrorCodeWizard.ClusterCreate.CONFIGURE_CLUSTER_FAILED);
                        throw new IllegalArgumentException(
                                String.format(Locale.ENGLISH, "Failed to complete configuration."));
                    }
                    configDefinitionRepository.injectConfigurationsToCluster(newCluster,
                            cluster.getStack());
                    LOG.info("Injected the static configuration definitions to {}", newCluster);
                    clsHandles.getClusterHandleById(clusterId).setUpdatedConfigurations(
                            configRuntimeRepository.setUpdatedConfigurations(
                                    cluster.getConfigurations(),
                                    clsHandles.getClusterHandleById(clusterId)));
                    LOG.info("Injected the dynamically updated configurations "
                            + "(from UI) into  {}", newCluster);
                    configDefinitionRepository.injectConfigurationsToCluster(newCluster,
                            cluster.getStack());
                } else {
                    // Without component patches, configuration resolves config values on the
                    // cluster model and runs the configure task. Instances that fail configuration
                    // are tolerated as warnings.
                    processConfig(configureCluster, newCluster, id, las);
                }
               
                if (updateStatusIfAborting()) {
                    return;
                }

                // initilize packages

                LOG.info("Install step: initilize node.");
                initilizeCluster.getStep().setBeginTime(System.currentTimeMillis());
                commandContext.setStep(initilizeCluster.getStep());
                CommandEntryPointFactory.invokePreInitializeEntryPoints(commandContext, initilizeCluster.getStep());
                if (!initilizeCluster.execute(newCluster, clusterUtil)) {
                    initilizeCluster.getStep().setStepStatus(Step.StepStatus.FAILURE);
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                            "Failed to complete initialization."));
                }
                // check fault instance success with warning

                faultInstances =
                        getFaultInstancs(las, EnumSet.of(RoleInstanceState.INSTALL_FAILED,
                                        RoleInstanceState.INSTALLED,
                                        RoleInstanceState.PRE_INITILIZE_CLEANUP,
                                        RoleInstanceState.INITIALIZING),
                                EventType.OperationCategory.OP_CATEGORY_INSTALL);
                if (CollectionUtils.isNotEmpty(faultInstances)) {
                    LOG.error("Initilize cluster success with fault instances:{}", faultInstances);
                    initilizeCluster.getStep().updateStepProgressInfo(
                            "Fault instances:" + faultInstances.toString());
                    initilizeCluster.getStep().setStepStatus(Step.StepStatus.WARNING);
                    faultInstancesDetials.addAll(faultInstances);
                }
                faultTolerant.clearFaultInstancesFromCluster(las,
                        EnumSet.of(RoleInstanceState.AVAILABLE),
                        EventType.OperationCategory.OP_CATEGORY_INSTALL, id, cluster.getConfigurations());
                CommandEntryPointFactory.invokePostInitializeEntryPoints(commandContext, initilizeCluster.getStep());

                clusterUtil.buildOptionalDependOn(newCluster);

                // A failure while transmitting services is only logged and written to the step
                // progress. It does not fail the command.
                try {
                    clusterUtil.transmitService(cluster.getTopology().getComponents(), id, newCluster, false);
                } catch (Exception e) {
                    LOG.error("Error exist.", e);
                    initilizeCluster.updateStepProgressInfo("transmit service failed");
                }

                initilizeCluster.getStep().setEndTime(System.currentTimeMillis());

                if (updateStatusIfAborting()) {
                    return;
                }
                // install patch
                LOG.info("Install step: install patch.");
                // The service patch task is run on the whole cluster. A FAILURE status on its step
                // fails the command, and otherwise the patched configuration is applied through
                // the second configure task.
                if (isNeedInstallComponentPatches) {
                    List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities =
                            new ArrayList<>();
                    entities.add(newCluster);
                    installInstancePatchSupportFault(entities, 1);
                    if (Step.StepStatus.FAILURE.equals(installServicePatchTask.getStep()
                            .getStepStatus())) {
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                "Failed to component patch installion."));
                    }
                    processConfig(patachConfigureCluster, newCluster, id, las);
                }

                LOG.info("register service defaultAccount.");

                // call stack to inform the authorization service about the
                // cluster

                LOG.info("Inform Authorization start.");
                // Writes, for each service of the new cluster, the path of its stack component
                // into the authorization location under the controller home.
                informAuthorization(newCluster);

                // start Cluster
                if (cluster.getStartAfterInstall()) {

                    startCluster(newCluster);
                    // check fault instance success with warning
                    faultInstances =
                            getFaultInstancs(las, EnumSet.of(RoleInstanceState.START_FAILED,
                                            RoleInstanceState.PRESTART_FAILED),
                                    EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
                    if (CollectionUtils.isNotEmpty(faultInstances)) {
                        LOG.error("Start cluster success with fault instances:{}", faultInstances);
                        startCluster.getStep().updateStepProgressInfo(
                                "Fault instances:" + faultInstances.toString());
                        startCluster.getStep().setStepStatus(Step.StepStatus.WARNING);
                        faultInstancesDetials.addAll(faultInstances);
                    }
                }

                mppdbClientManage.startMPPDBClientTimingService(cluster);

                azConfigUtil.backUpHdfsAndUpdateAosConfig(isNeedUpdateResourcePool, azConfigInfo,
                        cluster, configureEntities, clusterUtil);
                // Final success reporting receives the faulty nodes and fault instances gathered
                // across all steps.
                updateSuccssState(faultManagedNodes, faultInstancesDetials);
            } catch (Throwable e) {
                // A network timeout gets its own error code. Every other throwable maps to
                // INSTALL_CLUSTER_FAILED, unless an earlier recordErrorInfo already set a code.
                if (e instanceof NetworkTimeoutException) {
                    setErrorCode(ErrorCodeWizard.Common.NETWORK_TIMEOUT);
                } else {
                    setErrorCode(ErrorCodeWizard.ClusterCreate.INSTALL_CLUSTER_FAILED);
                }
                LOG.error(LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0004"), e);
                updateStatus(CommandProfile.CommandStatus.FAILURE,
                        "RESID_OM_COMMANDERROR_0004", e.getMessage());
            } finally {
                // The install state of the new nodes and the cluster's operation type are reset
                // whether the install phase succeeded or failed.
                clusterUtil.updateManagedNodeInstallState(newlyManagedNodes, false);
                newCluster.setCurrentOperationType(EntityOperationType.NO_OPERATION);
            }
            // Reached after the install phase finishes or fails, but not after an early return on
            // abort.
            realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        } catch (Throwable e) {
            LOG.error(LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0004"), e);
            setErrorCode(ErrorCodeWizard.ClusterCreate.INSTALL_CLUSTER_FAILED);
            updateStatus(CommandProfile.CommandStatus.FAILURE,
                    "RESID_OM_COMMANDERROR_0004", e.getMessage());
        } finally {
            LOG.info("Command Executon completed with Status {}", this.getCommandStatus());
        }
    }

    // A pending silent patch named "oma" turns on the node patch flag. The component flag is
    // derived from the requested components. Neither flag is reset to false here.
    private void initPatchInstallFlag(List<com.huawei.bigdata.om.controller.api.model.Component> comps) {
        if (patchManager.hasSilentPatch2Install("oma")) {
            isNeedInstallNodePatches = true;
        }

        isNeedInstallComponentPatches = isNeedInstallComponentPatches(comps);
    }

    // Adds to the request every component of type "non-service" from the packs it mentions, unless
    // a component of that name is already requested. Each role of an added component is placed on
    // every node of the request. For example, 3 nodes and a component with 2 roles yield 2 roles,
    // each with 3 nodes and 3 role instances.
    private void fillNonService4Cluster() {
        Set<String> mentionedPacks = new HashSet<>();
        for (com.huawei.bigdata.om.controller.api.model.Component component : cluster.getTopology().getComponents()) {
            // Collects the distinct pack names of the requested components. Raw components are
            // looked up only within these packs.
            mentionedPacks.add(ToolUtils.getPackNameFromComponentId(component.getComponentId()));
        }
        LOG.info("Metioned PackSet is {}.", mentionedPacks);
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> rawComponents =
                stackDef.getAllRawComponentsFromPackSet(mentionedPacks);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent
                : rawComponents) {
            if (StringUtils.equals(rawComponent.getType(), "non-service")) {
                boolean found = false;
                for (com.huawei.bigdata.om.controller.api.model.Component component : cluster.getTopology().getComponents()) {
                    // Matches the raw component's name against each requested component's
                    // componentName. One match suppresses the fill.
                    if (StringUtils.equals(rawComponent.getName(), component.getComponentName())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    LOG.info("Fill Non-Service Component {} from Pack {} to Cluster.",
                            rawComponent.getName(), rawComponent.getPackName());
                    com.huawei.bigdata.om.controller.api.model.Component newComponent =
                            new com.huawei.bigdata.om.controller.api.model.Component();
                    newComponent.setName(rawComponent.getName());
                    newComponent.setComponentName(rawComponent.getName());
                    newComponent.setDisplayName(rawComponent.getName());
                    // The component id is built as pack name, underscore and component name.
                    newComponent.setComponentId(rawComponent.getPackName() + "_" + rawComponent.getName());
                    newComponent.setPackName(rawComponent.getPackName());
                    cluster.getTopology().getComponents().add(newComponent);
                    for (Role rawRole : rawComponent.getRoles().getRole()) {
                        com.huawei.bigdata.om.controller.api.model.Role newRole = new com.huawei.bigdata.om.controller.api.model.Role();
                        newRole.setName(rawRole.getName());
                        newComponent.getRoleList().add(newRole);
                        List<Node> nodeInfos = new ArrayList<>();
                        newRole.setNodes(nodeInfos);
                        // Each role gets its own Node copies, one per request node, named by IP
                        // address, with rack and AZ copied over. Each node gets a role instance
                        // with an empty instance group.
                        for (Node node : cluster.getNodeInfos()) {
                            Node newNode = new Node();
                            newNode.setHostName(node.getHostName());
                            newNode.setIpAddress(node.getIpAddress());
                            newNode.setName(node.getIpAddress());
                            newNode.setBusinessIpAddress(node.getBusinessIpAddress());
                            newNode.setRack(node.getRack());
                            newNode.setAz(node.getAz());
                            nodeInfos.add(newNode);
                            RoleInstance roleInstance = new RoleInstance();
                            roleInstance.setInstanceGroup(new RoleInstanceGroup());
                            roleInstance.setNode(newNode);
                            newRole.getRoleInstanceList().add(roleInstance);
                        }
                    }
                }
            }
        }
    }

    // Returns true at the first requested component whose pack is not a base version and that has
    // a pending silent patch. An empty list, or one made only of base-version packs, gives false.
    private boolean isNeedInstallComponentPatches(List<com.huawei.bigdata.om.controller.api.model.Component> components) {
        boolean isNeedInstallPatches = false;
        for (com.huawei.bigdata.om.controller.api.model.Component comp : components) {
            String packName = ToolUtils.getPackNameFromComponentId(comp.getComponentId());
            if (ClusterVersion.isBaseVersion(packName)) {
                continue;
            }

            if (patchManager.hasSilentPatch2Install(comp.getComponentName())) {
                isNeedInstallPatches = true;
                break;
            }
        }
        return isNeedInstallPatches;
    }

    // Builds a license entity for the current cluster id and stores it. Nothing is stored when the
    // builder returns null.
    public void createEsn() {
        LicenseEntity licenseEntity = LicenseUtil.buildLicenseEntity(String.valueOf(clusterId));
        if (licenseEntity != null) {
            licenseDataManager.addOrUpdate(Arrays.asList(licenseEntity));
        }
    }

    // Shared by the normal configure step and the post-patch configure step. The passed clusterId
    // parameter, not the field, is used for fault cleanup.
    private void processConfig(
            ClusterTask configureCluster,
            ManagedCluster newCluster,
            int clusterId,
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> las) {
        configureCluster.setStartProgressInfo();
        // resolve configurations necessary for configure task first. Since
        // we are resolving against the cluster model we can only access
        // those configuration values that are injected to the cluster
        // model and not via the role instance.
        configurationResolver.resolveConfig(newCluster, cluster.getStack(), false);
        LOG.info("resolving configuration first before starting FSM transitions of {}", newCluster);
        // A false result from the configure task fails the command with CONFIGURE_CLUSTER_FAILED.
        // Instances left in CONFIGURE_FAILED only turn the step into WARNING.
        if (!configureCluster.execute(newCluster, clusterUtil)) {
            configureCluster.getStep().setStepStatus(Step.StepStatus.FAILURE);
            recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                    ErrorCodeWizard.ClusterCreate.CONFIGURE_CLUSTER_FAILED);
            throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH, "Failed to complete configuration."));
        }

        // check fault instance success with warning
        List<String> faultInstances =
                getFaultInstancs(las, EnumSet.of(RoleInstanceState.CONFIGURE_FAILED),
                        EventType.OperationCategory.OP_CATEGORY_CONFIGURE);
        if (CollectionUtils.isNotEmpty(faultInstances)) {
            LOG.error("Config cluster success with fault instances:{}", faultInstances);
            configureCluster.getStep().updateStepProgressInfo(
                    "Fault instances:" + faultInstances.toString());
            configureCluster.getStep().setStepStatus(Step.StepStatus.WARNING);
            faultInstancesDetials.addAll(faultInstances);
        }
        // CONFIGURED and WAITINGFORLOAD are the states passed for the configure category cleanup.
        faultTolerant.clearFaultInstancesFromCluster(las,
                EnumSet.of(RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD),
                EventType.OperationCategory.OP_CATEGORY_CONFIGURE, clusterId, cluster.getConfigurations());

        configureCluster.getStep().setEndTime(System.currentTimeMillis());
    }

    // The context receives the cluster's services, not the cluster itself, as installed entities,
    // together with the start step and stack name, before the pre-start entry points run. A false
    // result from the start task throws after recording START_FAILED.
    private void startCluster(ManagedCluster newCluster) throws Exception {
        LOG.info("Install step: start node.");
        startCluster.getStep().setBeginTime(System.currentTimeMillis());
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> las =
                new ArrayList<>();
        for (ManagedService managedService : newCluster.getServices()) {
            las.add(managedService);
        }
        commandContext.setInstalledEntities(las);
        commandContext.setStep(startCluster.getStep());
        commandContext.setStackName(stackName);
        CommandEntryPointFactory.invokePreStartEntryPoints(commandContext, startCluster.getStep());
        if (!startCluster.execute(newCluster, clusterUtil)) {
            startCluster.getStep().setStepStatus(Step.StepStatus.FAILURE);
            recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                    ErrorCodeWizard.ClusterCreate.START_CLUSTER_FAILED);
            throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH, "Failed to complete startup."));
        }
        CommandEntryPointFactory.invokePostStartEntryPoints(commandContext, startCluster.getStep());
        startCluster.getStep().setEndTime(System.currentTimeMillis());
    }

    // Registration order defines how progress steps appear. Patch distribution, agent patch and
    // service patch steps are added only when their flags are set, and start and resource pool
    // steps only when requested.
    private void constructStep() {

        if (isNeedInstallNodePatches || isNeedInstallComponentPatches) {
            addStep(this.distrExtractPatch.getStep());
        }
        if (isNeedInstallNodePatches) {
            addStep(this.installAgentPatch.getStep());
        }
        addStep(this.installCluster.getStep());
        addStep(this.configureCluster.getStep());
        addStep(this.initilizeCluster.getStep());

        if (isNeedInstallComponentPatches) {
            addStep(this.installServicePatchTask.getStep());
            addStep(this.patachConfigureCluster.getStep());
        }

        if (cluster.getStartAfterInstall()) {
            addStep(this.startCluster.getStep());
        }

        if (isNeedUpdateResourcePool) {
            addStep(this.configureEntities.getStep());
        }
    }


    // Maps each service name to the stack path of its component, looked up by component name. A
    // component missing from the stack map gives a null path for that service.
    private void informAuthorization(
            ManagedCluster newCluster) throws IOException {

        Map<String, String> componentsNamePathMap =
                stackDef.getComponentsNamePathMap(cluster.getStack());
        Map<String, String> requestComponentsNamePathMap = new HashMap<>();
        for (ManagedService service : newCluster.getServices()) {
            requestComponentsNamePathMap.put(service.getName(),
                    componentsNamePathMap.get(service.getComponentName()));
        }
        AuthorizationJarPathUtil.writeFileToAuthorizationPath(newCluster.getId(),
                requestComponentsNamePathMap, controllerHome);
        LOG.info("Inform Authorization success.");

    }

    // Renders each service entry of the topology map on its own line for the log message.
    private String printMap(Map<String, Map<String, List<NodeIdentity>>> topoMap) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Map<String, List<NodeIdentity>>> entry : topoMap.entrySet()) {
            sb.append(System.getProperty("line.separator")).append(entry.toString());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "Create Cluster Command";
    }

    // Runs the request and node checks that make up the verification step. Being an inner class,
    // it records errors through the enclosing command and uses its injected helpers.
    private class VerificationTask extends WizardVerifyTask {

        /**
         * Probes the environment of the new nodes. As with the other probes, the command fails
         * only when specific failed nodes are identified. In that case INSTALL_CLUSTER_FAILED is
         * recorded before the throw.
         */
        public void verifyNodeEnvironment(List<NodeIdentity> toBeSetupedNodes) throws Exception {
            if (!verifyNode.execute(toBeSetupedNodes, getSetupProperties())) {
                List<Node> faultNodes =
                        faultTolerant.getFailedNodesByStep(verifyNode.getStep(), toBeSetupedNodes);
                if (0 != faultNodes.size()) {
                    for (Node node : faultNodes) {
                        getStep().updateStepProgressInfo(node.getName());
                    }
                    recordErrorInfo(CommandProfile.CommandStatus.FAILURE, ErrorCodeWizard.ClusterCreate.INSTALL_CLUSTER_FAILED);
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                            "Failed to verify %s nodes, because they are found installed " +
                                    "incorrect os or unconnected.",
                            faultNodes.size()));
                }
            }
        }

        public VerificationTask(String stepDescription) {
            super(stepDescription);

        }

        /**
         * For each role, collects the CPU architectures of the nodes it is placed on. A role node
         * whose IP is not among the nodes being set up fails the request at once. For example, a
         * role on two nodes reporting different architectures gives a set of size 2, so the stack
         * must mark that role cross-platform. Otherwise it is collected and reported with the
         * others at the end.
         */
        private void roleCrossPlatformCheck(List<com.huawei.bigdata.om.controller.api.model.Component> comps,
                List<NodeIdentity> toBeSetupedNodes, StackDefinitions stackDef, String stackName) {
            Set<String> cpuSet = new HashSet<String>();
            String cpuType = null;
            String roleName = null;
            String nodeName = null;
            Set<String> unSupportedRoles = new HashSet<>();
            for (com.huawei.bigdata.om.controller.api.model.Component component : comps) {
                ArrayList<com.huawei.bigdata.om.controller.api.model.Role> roles = component.getRoleList();
                for (com.huawei.bigdata.om.controller.api.model.Role role : roles) {
                    // The set is reused, so it is cleared per role. Otherwise architectures from
                    // one role would leak into the next.
                    cpuSet.clear();
                    List<Node> nodes = role.getNodes();
                    for (Node node : nodes) {
                        boolean nodeJudge = false;
                        for (NodeIdentity nodeIdentity : toBeSetupedNodes) {
                            if ((nodeIdentity.getHostIP().equals(node.getIpAddress()))) {
                                nodeJudge = true;
                                cpuType = nodeIdentity.getCpuArchitecture();
                                cpuSet.add(cpuType);
                                roleName = role.getName();
                                nodeName = node.getName();
                            }
                        }
                        if (!nodeJudge) {
                            recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                                    ErrorCodeWizard.ClusterCreate.INSTALL_CLUSTER_FAILED);
                            throw new IllegalArgumentException(
                                    String.format(Locale.ENGLISH, "%s not and found", node.getName()));
                        }
                    }

                    // A role on zero nodes or on a single architecture needs no stack lookup.
                    if (cpuSet.size() <= 1) {
                        continue;
                    }

                    boolean configurationJudge = stackDef
                            .getRawComponentRole(stackName, component.getPackName(),
                                    component.getComponentName(), roleName)
                            .isCrossPlatform();
                    if (!configurationJudge) {
                        unSupportedRoles.add(roleName);
                    }
                }
            }
            if (!unSupportedRoles.isEmpty()) {
                recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                        ErrorCodeWizard.ClusterCreate.INSTALL_CLUSTER_FAILED);
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "%s does not support cross-platform.", unSupportedRoles));
            }

        }

        /**
         * Gathers the stack models of all existing clusters plus the request's model, with null or
         * empty replaced by the default. More than one distinct value rejects the request. For
         * example, existing clusters at "Sec" and an empty request give {"Sec"} and pass, while a
         * request with any other model gives two values and fails.
         */
        public void checkStackModelEqual(Cluster cluster) {

            ArrayList<ClusterHandle> clusters = clsHandles.getClusters();
            LOG.debug("The clusters size is : {}", clusters.size());

            Set<String> stackModelSet = new HashSet<String>();
            for (ClusterHandle clusterHandle : clusters) {
                String stackModel = clusterHandle.getStackModel();
                stackModelSet.add(stackModel);
            }
            LOG.debug("The now cluster stackModel is : {}", cluster.getStackModel());
            stackModelSet.add(null != cluster.getStackModel() && !"".equals(cluster.getStackModel())
                    ? cluster.getStackModel() : SECSTACKMODEL);

            if (stackModelSet.size() > 1) {
                recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                        ErrorCodeWizard.ClusterCreate.INSTALL_CLUSTER_FAILED);
                throw new IllegalArgumentException("The cluster's stackModel is inconsistent.");
            }
        }

        /**
         * Rejects the request when a cluster of the same name already exists. A Management cluster
         * allows at most 10 nodes, so 11 is rejected.
         */
        public void checkForDuplicateClusterRequest(Cluster cluster) {
            // Names are compared null-safely. The product-specific node limit is checked only
            // after no existing cluster matched by name.
            ArrayList<ClusterHandle> clusters = clsHandles.getClusters();

            for (ClusterHandle clusterHandle : clusters) {
                if (StringUtils.equals(clusterHandle.getName(), cluster.getName())) {
                    throw new IllegalArgumentException("Cluster already exists.");
                }
            }
            if ("Management".equals(cluster.getProduct())
                    && cluster.getNodeInfos().size() > 10) {
                throw new IllegalArgumentException(String.format(
                        "More than %d nodes are not supported for Management cluster.",
                        10));
            }
        }

        /**
         * The topology map is built before the node list is checked for emptiness. Each rejection
         * records PARAMETER_ILLEGAL before it throws, except for the stack checks, which rely on
         * Preconditions.
         */
        private void verifyRequestFormat() {
            List<Node> nodeInfos = cluster.getNodeInfos();
            Map<String, Map<String, List<NodeIdentity>>> topoMap =
                    converterUtil.createTopologyMap(cluster);
            if (nodeInfos == null || nodeInfos.size() < 1) {
                recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                        ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
                throw new IllegalArgumentException(
                        "Invalid request for creating Cluster. Should at least have 1 allocated node.");
            }
            // check host name
            if (isHostNameAllDigits(nodeInfos)) {
                recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                        ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
                throw new IllegalArgumentException(
                        "The request for creating a cluster is invalid."
                                + "The host name cannot contain only digits.");
            }

            // Both sides are sets, so the check requires exactly the same distinct IPs. A node
            // listed without any role, or a role placed on an unlisted IP, fails it.
            Set<String> nodesIpSet = getNodesIp(nodeInfos);
            Set<String> nodeIdentitiesIpSet = getNodeIdentitiesIp(topoMap);
            if (!CollectionUtils.isEqualCollection(nodesIpSet, nodeIdentitiesIpSet)) {
                recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                        ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
                throw new IllegalArgumentException(
                        "Invalid request for creating Cluster. nodeInfo and topo do not match.");
            }

            // check hostName duplicated

            for (Node node : nodeInfos) {
                for (ManagedNode managedNode : ManagedNode.getAllNodes()) {
                    if (!OMSUtil.isOMSNode(node.getIpAddress())) {
                        if (node.getHostName().equals(managedNode.getHostName())) {
                            recordErrorInfo(CommandProfile.CommandStatus.FAILURE,
                                    ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
                            throw new IllegalArgumentException(
                                    String.format(Locale.ENGLISH,
                                            "Failed to verify node: %s , the hostname already exists.",
                                            node.getHostName()));
                        }
                    }
                }
            }
            // check stack name and stackModel
            StackModels stackModels = stackDef.getStackModels(cluster.getStack());
            Preconditions.checkArgument(stackModels != null,
                    "Invalid request for creating Cluster. stack does not match.");
            boolean invalidStackModel = true;
            for (StackModel stackModel : stackModels.getModes()) {
                if (stackModel.getName().equals(cluster.getStackModel())) {
                    invalidStackModel = false;
                    break;
                }
            }
            Preconditions.checkArgument(!invalidStackModel,
                    "Invalid request for creating Cluster, stackModel does not match.");
            // check the requested components against the stack definition
            ConfigCheckUtil.checkComponentsDefine(cluster, stackDef);
        }

        /**
         * The pattern uses * rather than +, so an empty host name also counts as all digits: "123"
         * and "" match, "node1" does not.
         */
        private boolean isHostNameAllDigits(List<Node> nodeInfos) {
            Pattern pattern = Pattern.compile("^[0-9]*$");
            for (Node node : nodeInfos) {
                if (pattern.matcher(node.getHostName()).matches()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Flattens the service-to-role-to-nodes map into the distinct host IPs of every role
         * placement.
         */
        private Set<String> getNodeIdentitiesIp(Map<String, Map<String, List<NodeIdentity>>> topoMap) {
            Set<String> nodeIdentitiesIp = new HashSet<>();
            Iterator<Map.Entry<String, Map<String, List<NodeIdentity>>>> serviceEntryItr =
                    topoMap.entrySet().iterator();
            while (serviceEntryItr.hasNext()) {
                Map.Entry<String, Map<String, List<NodeIdentity>>> erviceEntry =
                        serviceEntryItr.next();
                Map<String, List<NodeIdentity>> roleNodeMap = erviceEntry.getValue();

                Iterator<Map.Entry<String, List<NodeIdentity>>> roleEntryItr =
                        roleNodeMap.entrySet().iterator();

                while (roleEntryItr.hasNext()) {
                    Map.Entry<String, List<NodeIdentity>> roleEntry = roleEntryItr.next();
                    List<NodeIdentity> nodeIdentiyList = roleEntry.getValue();
                    for (NodeIdentity node : nodeIdentiyList) {
                        nodeIdentitiesIp.add(node.getHostIP());
                    }
                }
            }
            return nodeIdentitiesIp;
        }

        private Set<String> getNodesIp(List<Node> nodeInfos) {
            Set<String> nodesId = new HashSet<String>();
            for (Node node : nodeInfos) {
                nodesId.add(node.getIpAddress());
            }
            return nodesId;
        }

        /**
         * Intersects the request's nodes with each existing cluster's allocated nodes, using
         * NodeIdentity equality. The error names how many nodes overlap, how many clusters they
         * belong to, and the overlapping node names.
         */
        void validateDuplicates(List<NodeIdentity> newNodes) {
            List<ClusterHandle> duplicates = new ArrayList<>();
            List<NodeIdentity> duplicateNodes = new ArrayList<>();
            for (ClusterHandle clsHandle : clsHandles.getClusters()) {
                List<NodeIdentity> overlapping = (List<NodeIdentity>) CollectionUtils.intersection(
                        clsHandle.getAllocatedNodes(), newNodes);
                if (!overlapping.isEmpty()) {
                    duplicates.add(clsHandle);
                    duplicateNodes.addAll(overlapping);
                }
            }

            if (!duplicates.isEmpty()) { throw new IllegalArgumentException(
                    String
                            .format(					Locale.ENGLISH,
                                            "Invalid request for creating Cluster. %s nodes are already "
                                                    + "allocated to %s other cluster(s). Overlapping Nodes: %s", duplicateNodes
                                            .size(), duplicates.size(), Arrays
                                            .asList(getNodeNames(duplicateNodes)))); }
        }

        /**
         * Copies the identity names in list order for the error message.
         */
        private String[] getNodeNames(List<NodeIdentity> duplicates) {
            String[] names = new String[duplicates.size()];
            int temp = 0;
            for (NodeIdentity identity : duplicates) {
                names[temp++] = identity.getName();
            }
            return names;
        }

        /**
         * Node setup packages are checked only when there are nodes to set up. The requested packs
         * are then checked against the topology, with the new nodes keyed by host IP.
         */
        void verifyPackages(List<String> packs, List<NodeIdentity> toBeSetupedNodes,
                Map<String, Map<String, List<NodeIdentity>>> topoMap) throws DistributionException {
            try {
                if (!toBeSetupedNodes.isEmpty()) {
                    distributor.ensureNodeSetupPackageAvailability(toBeSetupedNodes);
                }
                Map<String, NodeIdentity> nodes = new HashMap<>();

                if (!toBeSetupedNodes.isEmpty()) {
                    for (NodeIdentity node : toBeSetupedNodes) {
                        nodes.put(node.getHostIP(), node);
                    }
                }
                distributor.ensurePackageAvailability(packs, topoMap, nodes);
            } catch (DistributionException e) {
                throw e;
            }
        }
    }

    // Builds the localized command description from the cluster name.
    @Override
    public String getCommandDescriptionLocale() {
        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0002",
                new Object[]{cluster.getName()});
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.INSTALL;
    }

    // After the parent's post-processing, raises license alarms for the new cluster id and then
    // runs the post-execute entry points. A checked failure there is rethrown as
    // IllegalStateException.
    @Override
    public void postExecute() {
        super.postExecute();
        LicStatus licStatus = licAlarmManager.getLicenseStatus(cluster.getId());
        licAlarmManager.sendAlarmByLicenseStatus(licStatus, cluster.getId());
        licAlarmManager.sendSnsAlarm(cluster.getId());
        try {
            CommandEntryPointFactory.invokePostExecuteEntryPoints(commandContext);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void processBackupRecoveryTaskId(int id) {
        LOG.info("update backup and recovery cluster id of tasks, new id is {}.", id);
        if (id < 0) {
            LOG.error("invalid cid {}.", id);
            return;
        }
        try {
            if (!backupRecoveryService.updateTaskClusterId(id)) {
                LOG.error("Failed to update backup and recovery cluster id of tasks.");
            }
        } catch (Throwable t) {
            LOG.error("failed to update cluster id, error is {}.", t);
        }
    }

    // Does nothing for the first cluster. For later clusters, the request's HDFS pair name
    // "hacluster" is renamed to "c" + cluster id + "hacluster", so cluster 2 uses "c2hacluster".
    // NameNode instances have their pair name replaced, and JournalNode instances have the entry
    // replaced in their relation-pair collection. Both the role's instance list and each node's
    // instances are updated.
    private void modifyDefaultHaclusterToCluster(ManagedCluster managedCluster, Cluster cluster) {
        if (managedCluster.getClusterDef().isFirstCluster()) {
            return;
        }
        String deaultHacluster = "c" + managedCluster.getId() + "hacluster";
        if (cluster.getTopology() == null || CollectionUtils.isEmpty(cluster.getTopology().getComponents())) {
            return;
        }
        for (com.huawei.bigdata.om.controller.api.model.Component component :cluster.getTopology().getComponents()) {
            if (StringUtils.equals(component.getComponentName(),"HDFS") && !CollectionUtils.isEmpty(component.getRoleList())) {
                for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList()) {
                    if (StringUtils.equals(role.getName(),"NameNode")) {
                        if (CollectionUtils.isNotEmpty(role.getRoleInstanceList())) {
                            for (RoleInstance instance : role.getRoleInstanceList()) {
                                if (StringUtils.equals(instance.getPairName(),"hacluster")) {
                                    instance.setPairName(deaultHacluster);
                                }
                            }
                        }

                        if (CollectionUtils.isNotEmpty(role.getNodes())) {
                            for (Node node : role.getNodes()) {
                                if (CollectionUtils.isNotEmpty(node.getInstances())) {
                                    for (RoleInstance instance : node.getInstances()){
                                        if (StringUtils.equals(instance.getPairName(),"hacluster")) {
                                            instance.setPairName(deaultHacluster);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (StringUtils.equals(role.getName(),"JournalNode")) {
                        if (CollectionUtils.isNotEmpty(role.getRoleInstanceList())) {
                            for (RoleInstance instance : role.getRoleInstanceList()) {
                                if (CollectionUtils.isNotEmpty(instance.getRelationPair())&&instance.getRelationPair().contains("hacluster")) {
                                    instance.getRelationPair().remove("hacluster");
                                    instance.getRelationPair().add(deaultHacluster);
                                }
                            }
                        }

                        if (CollectionUtils.isNotEmpty(role.getNodes())) {
                            for (Node node : role.getNodes()) {
                                if (CollectionUtils.isNotEmpty(node.getInstances())) {
                                    for (RoleInstance instance : node.getInstances()){
                                        if (CollectionUtils.isNotEmpty(instance.getRelationPair())&&instance.getRelationPair().contains("hacluster")) {
                                            instance.getRelationPair().remove("hacluster");
                                            instance.getRelationPair().add(deaultHacluster);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


    }


    // Sets a code only when none is set yet (zero or negative). The first recorded failure
    // therefore keeps its code: INIT_NODE_FAILED set by recordErrorInfo is not overwritten by the
    // later INSTALL_CLUSTER_FAILED from the catch.
    private void setErrorCode(ErrorCodeWizard wizard) {
        if (getProfile().getErrorCode() <= 0) {
            getProfile().setErrorCode(ErrorCodeUtils.genClusterCreateErrorCode(wizard));
        }
    }

    // Updates the command status with the error's description, then sets the error code unless one
    // is already present.
    public void recordErrorInfo(CommandProfile.CommandStatus status, ErrorCodeWizard wizard) {
        updateStatus(status, wizard.getErrDesc());
        setErrorCode(wizard);
    }

    // Adds the same SSH user and password to the parameters of each of the eight node task ids
    // used during creation, on the shared setup properties object it returns.
    private NodeSetupProperties constructNodeSetupProperties(String userName, String password) {
        NodeSetupProperties setupProperties  = getSetupProperties();
        setupProperties.addTaskParam(Task.Id.INIT_NODE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.INIT_NODE, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.CONFIG_NODE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.CONFIG_NODE, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.IS_NODE_UNCONFIGED, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.IS_NODE_UNCONFIGED, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.IS_NOT_ANOTHER_CLUSTER_CONTROLLER, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.IS_NOT_ANOTHER_CLUSTER_CONTROLLER, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.VERIFY_NEW_NODE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.VERIFY_NEW_NODE, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.GET_NODE_INFO, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.GET_NODE_INFO, Constant.SSH_PASSWORD, password);
        return setupProperties;
    }
}
