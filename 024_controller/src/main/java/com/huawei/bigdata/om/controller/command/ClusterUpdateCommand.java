/*
 * Applies a requested cluster definition to an existing managed cluster, and then installs and
 * starts whatever the change needs. It compares the request with the live managed services, roles,
 * instances and nodes, validates and deactivates what is to be removed, and rewires the managed
 * model in memory. It then uninstalls, sets up new nodes, installs, configures, initializes,
 * patches, restarts and optionally starts entities. execute drives the sequence, and the
 * VerificationTask inner class fills the shared delta fields that the later detach, add, delete
 * and sync steps read. Every phase owns a Step that is registered before it runs, and execute
 * turns any failure into a FAILURE status.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.AzConfigInfo;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.EntityOperationType;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.HostAz;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.StepExecutionProgress;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterUpdateCommandContext;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.command.processor.CommandManager;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.configupdate.validate.ValidateSceneEnum;
import com.huawei.bigdata.om.controller.core.AZConfigUtil;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.license.LicenseDataManager;
import com.huawei.bigdata.om.controller.license.LicenseUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.convertors.AzPersistenceHandler;
import com.huawei.bigdata.om.controller.persistence.entities.LicenseEntity;
import com.huawei.bigdata.om.controller.pkg.distribution.DistributionException;
import com.huawei.bigdata.om.controller.pkg.distribution.PackageDistributor;
import com.huawei.bigdata.om.controller.pm.AlarmAndPMConfUpdater;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.BackupRecoveryService;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.StatusTracker;
import com.huawei.bigdata.om.controller.tasks.WizardVerifyTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.CheckNodeInstalledTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.CheckNodeUnConfigedTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConnectNodeToGetInfoTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DownloadFilesTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InitNodeInCloudTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InitNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InstallNodeInCloudTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InstallNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UnInstallNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UpdateHostsTask;
import com.huawei.bigdata.om.controller.util.AppContextUtils;
import com.huawei.bigdata.om.controller.util.AuthorizationJarPathUtil;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.JsonUtils;
import com.huawei.bigdata.om.controller.util.RSAAuthorizedManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;

/**
 * Updates the cluster's configurations, adds removes nodes/services/roles/instances
 * and updates status of entities in cluster
 *
 */
@Scope("prototype")
@Named("clusterUpdateCommand")
public
class ClusterUpdateCommand extends AbstractInstallCommand
{
    /**
     * Sets up the operating system environment on nodes outside the cloud path. Its step is
     * registered in createTasksAndAddSteps, and processNodesInstall runs it against the nodes
     * pending setup.
     */
    @Inject
    InitNodeTask initNodeTask;
    /**
     * Consulted during forced removal. Only nodes with a raised NODE_DOWN alarm are moved to the
     * forced-removal list; every other deleted node goes through the normal uninstall.
     */
    @Autowired
    IAlarmService alarmServiceImpl;

    private static final Logger LOG = LoggerFactory.getLogger(ClusterUpdateCommand.class);

    /**
     * The desired state. Every comparison in VerificationTask measures the managed cluster against
     * it. It is also edited in place: non-service components are appended to it, and optional
     * roles with no nodes are dropped from it.
     */
    private Cluster requestedCluster;

    /**
     * Produces the cluster, service, role and instance start/stop commands in
     * getCommandsToSyncClusterState. It receives the target entity and the start flag.
     */
    @Inject
    private MethodLevelInstanceFactory factory;

    /**
     * Registry of cluster handles. It is used to look up the handle by cluster id and to create
     * and attach new managed services, roles and role instances.
     */
    @Inject
    private Clusters clsHandles;

    @Inject
    private ClusterUtil clusterUtil;

    /**
     * Deactivates services, roles and instances before removal and restarts impacted processes. A
     * second instance, startStopUtil, is injected separately and receives the sync step so that it
     * can report progress.
     */
    @Inject
    private EntityStartStopUtil entityStartStopUtil;

    /**
     * Stack metadata source for this command: dependency-ordered component and role names, min/max
     * instance counts, required roles and component-to-jar paths.
     */
    @Inject
    private StackDefinitions stackDefinations;

    @Inject
    private ConversionUtil conversionUtil;

    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;

    @Inject
    private ConfigRuntimeRepository configRuntimeRepository;

    /**
     * Resolves the managed cluster's configuration. processConfigTask calls it before the
     * configure transitions.
     */
    @Inject
    private ConfigResolverUtil configurationResolver;

    /**
     * A second StackDefinitions injection; only fillNonService4Cluster reads this one.
     */
    @Inject
    private StackDefinitions stackDef;

    /**
     * Probes nodes that are about to be added for an existing agent installation or a failed
     * connection. It is used only outside the cloud path.
     */
    @Inject
    private CheckNodeUnConfigedTask checkNodeUnConfigedTask;

    /**
     * Probes pending nodes that are not yet available for an installed agent. When it succeeds,
     * those nodes are marked available.
     */
    @Inject
    private CheckNodeInstalledTask checkNodeInstalledTask;

    /**
     * Translates a step's progress into the nodes that failed or succeeded. A false task result
     * then counts as a failure only if this reports at least one failing node.
     */
    @Autowired
    private FaultTolerantUtil faultTolerant;

    /**
     * Confirms that node-setup packages and the target packs exist before any part of the managed
     * model changes.
     */
    @Inject
    private PackageDistributor distributor;

    /**
     * Replaces processConfigTask when component patches are pending. It returns the instances
     * whose configuration failed, and a non-empty result aborts the command.
     */
    @Inject
    private DryRunConfigurations4Patch dryRunConfigurations4Patch;

    /**
     * Service start/stop requests collected during verification from the requested operational
     * status. Added services may also be queued to start. getCommandsToSyncClusterState turns both
     * lists into commands.
     */
    private List<ManagedService> servicesToStart = new ArrayList<>();
    private List<ManagedService> servicesToStop = new ArrayList<>();

    /**
     * Roles grouped by parent service. The grouping lets the sync step order the parent services
     * first and then each service's roles.
     */
    private Map<ManagedService, List<ManagedRole>> rolesToStart = new HashMap<>();
    private Map<ManagedService, List<ManagedRole>> rolesToStop = new HashMap<>();

    /**
     * Instances whose requested node state is started or start-failed (start list) or stopped or
     * stop-failed (stop list). Instances on nodes being removed from their role are never listed.
     */
    private List<ManagedRoleInstance> instancesToStart = new ArrayList<>();
    private List<ManagedRoleInstance> instancesToStop = new ArrayList<>();

    /**
     * Requested nodes that are not yet managed, and allocated nodes missing from the request. Both
     * are reassigned in calculateAllocatedDeAllocatedNodes. Forced removal later moves NODE_DOWN
     * nodes out of deletedNodes.
     */
    private List<NodeIdentity> addedNodes = new ArrayList<>();
    private List<ManagedNode> deletedNodes = new ArrayList<>();

    /**
     * Components with no managed service of the same name are additions. Managed services with no
     * component of that name are deletions.
     */
    private List<com.huawei.bigdata.om.controller.api.model.Component> addedComponents = new ArrayList<>();
    private List<ManagedService> deletedServices = new ArrayList<>();
    /**
     * Nodes moved here by markForceRemovalNodeAndInstances. They are destroyed directly in the
     * change zone and never pass through the agent uninstall.
     */
    private List<ManagedNode> deletedNodeForcefully = new ArrayList<>();


    /**
     * New roles keyed by an existing parent service. Roles of a brand-new service travel inside
     * addedComponents instead.
     */
    private Map<ManagedService, List<Role>> addedRoles = new HashMap<>();
    private Map<ManagedService, List<ManagedRole>> deletedRoles = new HashMap<>();


    /**
     * Instance changes keyed by an existing role. Added entries hold node identities to create
     * instances on; deleted entries hold managed nodes whose instance of that role goes away.
     */
    private Map<ManagedRole, List<NodeIdentity>> addedInstances = new HashMap<>();
    private Map<ManagedRole, List<ManagedNode>> deletedInstances = new HashMap<>();

    /**
     * allocatedNodes becomes the cluster's allocated list: already managed request nodes plus
     * newlyManagedNodes. newlyManagedNodes are the ones persisted before the agent install.
     */
    private List<ManagedNode> allocatedNodes = new ArrayList<>();
    private List<ManagedNode> newlyManagedNodes = new ArrayList<>();

    /**
     * As an inner-class instance, it writes directly into the delta fields above. It must
     * therefore run before the change zone in execute.
     */
    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");

    /**
     * Uninstalls the detached services, roles and instances. Only after it succeeds are they
     * destroyed.
     */
    private ClusterTask unInstallEntities = ClusterTask.produceUnInstallTask("RESID_OM_UNINSTALL_0003");

    /**
     * Removes the node agent from deletedNodes once the entities they hosted have been
     * uninstalled.
     */
    @Inject
    @Named("com.huawei.bigdata.om.controller.tasks.nodesetup.UnInstallNodeTask")
    private UnInstallNodeTask nodeUnInstall;
    /**
     * Controller address used to build the OMS pseudo-node. That node's files are refreshed
     * together with the cluster nodes during the download step.
     */
    @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_IP}")
    private String omNodeagentControllerIp;
    /**
     * Selects the cloud branch. The two cloud tasks replace the uninstall, init, config, download
     * and install node steps, the unconfigured-node probe and configuration validation are
     * skipped, and fault tolerance is switched off for the run.
     */
    private boolean inCloud = false;

    @Inject
    private InstallNodeTask nodeInstall;

    @Inject
    private ConfigNodeTask configNodeTask;

    @Inject
    private DownloadFilesTask downloadFilesTask;
    @Inject
    private ConnectNodeToGetInfoTask connectNodeToGetInfoTask;

    @Autowired
    private RSAAuthorizedManager rsaAuthorizedManager;

    @Autowired
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    @Inject
    private InstallNodeInCloudTask setupNodesInCloud;

    @Inject
    private InitNodeInCloudTask initNodeTaskInCloud;

    /**
     * Cluster-wide phase tasks. Each owns one Step, and constructStep registers them in the order
     * execute runs them.
     */
    private ClusterTask installEntities = ClusterTask.produceInstallTask("RESID_OM_UPDATE_0001");

    private ClusterTask configureEntities = ClusterTask.produceConfigureTask("RESID_OM_CLUSTERUPDATE_0001");

    /**
     * A second configure pass, run only after component patches have been installed.
     */
    private ClusterTask patchConfigureEntities = ClusterTask.produceConfigureTask("RESID_OM_STEPCOMMON_0002");

    private ClusterTask initilizeEntities = ClusterTask.produceInitilizeTask("RESID_OM_UPDATE_0002");

    /**
     * Restarts processes whose configuration changed, when the request allows it.
     */
    private RestartImpactedTask restartImpactedIfApplicable = new RestartImpactedTask("RESID_OM_UPDATE_0003");

    /**
     * Runs the start/stop commands that bring entity states in line with the request.
     */
    private SyncClusterOperationStateTask startStopEntites = new SyncClusterOperationStateTask("RESID_OM_UPDATE_0004");

    @Autowired
    private AlarmAndPMConfUpdater alarmAndPMConfUpdater;

    /**
     * Base directory under which informAuthorization writes the service-to-jar-path mapping.
     */
    @Value("${controller.conf.nodesetup.param.CONTROLLER_HOME}")
    private String controllerHome;

    /**
     * Supplies the minimum node percentage and minimum node count that are passed to the patch
     * distribution and agent patch steps.
     */
    @Inject
    private ControllerPropertyReader controllerPropertyReader;

    @Inject
    private EntityStartStopUtil startStopUtil;

    @Autowired
    private BackupRecoveryService backupRecoveryService;

    @Autowired
    private AzPersistenceHandler azPersistenceHandler;

    @Autowired
    private LicenseDataManager<LicenseEntity> licenseDataManager;

    /**
     * Context handed to the pre/post entry points around install, initialize and start. execute
     * sets its current step, and before start it also sets the installed entities and the stack
     * name.
     */
    private ClusterUpdateCommandContext commandContext = null;
    /**
     * Node-setup parameters, including the SSH user and password for each task id. execute assigns
     * it first, and every node task reads it afterwards.
     */
    NodeSetupProperties setupProperties;

    @Inject
    private AZConfigUtil azConfigUtil;

    /**
     * Built from the request during verification. It is reused for the AZ update, the host AZ
     * configs and the final resource-pool step.
     */
    private AzConfigInfo azConfigInfo;

    private ConfigurationsSummary toBeUpdateConfigurationsSummary;

    /**
     * The base constructor receives the cluster's id, stack and configurations. The command
     * manager is then told which cluster this command's profile belongs to, so the running command
     * can be found by cluster id.
     */
    @Inject
    public ClusterUpdateCommand(Cluster cluster, boolean inCloud)
    {
        super(cluster.getId(), cluster.getStack(), cluster.getConfigurations());
        this.requestedCluster = cluster;
        commandContext = new ClusterUpdateCommandContext(cluster);
        this.inCloud = inCloud;
        getProfile().setClusterId(cluster.getId());
        CommandManager commandManager = (CommandManager) AppContextUtils.getBean("commandManager");
        commandManager.updateClusterId(this.getProfile().getId(), this.getProfile().getClusterId());
    }

    @Override
    public String toString()
    {
        return "Create Cluster (retry)";
    }

    /**
     * Registers the steps that are always present. This runs after injection, so the injected node
     * tasks exist by then. The cloud branch uses two cloud steps where the local branch uses five
     * node steps, which matches processNodesInstallInCloud and processNodesInstall. constructStep
     * appends the remaining steps once the patch flags are known.
     */
    @PostConstruct
    protected void createTasksAndAddSteps()
    {
        addStep(verification.getStep());
        addStep(unInstallEntities.getStep());
        if (inCloud) {
            addStep(initNodeTaskInCloud.getStep());
            addStep(setupNodesInCloud.getStep());
        } else {
            addStep(nodeUnInstall.getStep());
            addStep(initNodeTask.getStep());
            addStep(configNodeTask.getStep());
            addStep(downloadFilesTask.getStep());
            addStep(nodeInstall.getStep());
        }
    }

    /**
     * Runs the update in three zones. Verification computes deltas and validates; the only live
     * action in it is deactivating entities that are to be removed. The change zone then rewires
     * the managed cluster in memory. Finally uninstall, node setup, install, configure,
     * initialize, patch, restart and optional start run in order. Abort requests are checked
     * between zones. Whenever a cluster handle was obtained, finally restores its operation type
     * and fault-tolerance flag.
     */
    @Override
    public void execute()
    {
        String userName = requestedCluster.getUserName();
        String password = requestedCluster.getPasswords();
        // The same SSH user and password are registered under every node-setup task id, so
        // whichever branch runs, each task can reach the nodes.
        setupProperties = getSetupProperties();
        setupProperties.addTaskParam(Task.Id.INIT_NODE_IN_CLOUD, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.INIT_NODE_IN_CLOUD, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.INSTALL_AGENT_IN_CLOUD, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.INSTALL_AGENT_IN_CLOUD, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.INIT_NODE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.INIT_NODE, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.CONFIG_NODE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.CONFIG_NODE, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.IS_NODE_UNCONFIGED, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.IS_NODE_UNCONFIGED, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.IS_NODE_INSTALLED, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.IS_NODE_INSTALLED, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_PASSWORD, password);

        setupProperties.addTaskParam(Task.Id.GET_NODE_INFO, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.GET_NODE_INFO, Constant.SSH_PASSWORD, password);

        ClusterHandle updating = null;
        try {
            // The patch flags decide which extra steps constructStep adds. Agent patches apply
            // when the oma component has a pending patch. Component patches apply as soon as any
            // requested component has one; the loop stops at the first match.
            isNeedInstallNodePatches = patchManager.hasPatch2Install(clusterId, "oma");
            isNeedInstallComponentPatches = false;
            clusterUtil.setMutilServiceProperties(requestedCluster);
            clusterUtil.fillPackName4ConfigurationSummary(requestedCluster.getConfigurations());
            clusterUtil.fillMRFloatIp(requestedCluster);
            LOG.info("Cluster defination received : {}", requestedCluster);

            // Already managed non-service components are added to the request before comparison.
            // Without them, getRemovedServices would find them missing from the request and mark
            // them for deletion.
            fillNonService4Cluster();
            clusterUtil.fillMetaService4Cluster(requestedCluster);
            List<Component> comps = requestedCluster.getTopology().getComponents();
            for (Component comp : comps) {
                if (patchManager.hasPatch2Install(clusterId, comp.getName())) {
                    isNeedInstallComponentPatches = true;
                    break;
                }
            }
            // Kept for the final step, where it is passed to backUpHdfsAndUpdateAosConfig together
            // with azConfigInfo.
            isNeedUpdateResourcePool = azConfigUtil.initUpdateResourcePoolFlag(requestedCluster);

            // Steps can only be appended here, because they depend on the patch flags and the
            // resource-pool flag computed just above.
            constructStep();

            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

            // Abort is honoured only at these checkpoints. At this one nothing has been changed
            // yet and no handle exists, so finally has nothing to restore.
            if (updateStatusIfAborting()) {
                return;
            }

            LOG.info("Cluster Update command execution started for {} ,clusterId = {}", requestedCluster,
                    requestedCluster.getId());
            verification.getStep().setBeginTime(System.currentTimeMillis());
            verification.getStep().updateStepProgressInfo("Verification starts.");
            // Fails when the cluster id is unknown or the cluster is marked for uninstall. Every
            // later step works on the returned handle.
            updating = verification.validateCluster();
            // Cloud runs switch fault tolerance off; finally sets it back to true after every run.
            if (inCloud) {
                updating.getManagedCluster().setFaultTolerant(false);
            }

            // 校验多服务的冲突
            clusterUtil.verifyMutiServiceConflict(requestedCluster);
            // 检验packs的多版本
            clusterUtil.verifyUniquePackType(requestedCluster, new HashSet<String>());

            // Rejects requested services without content before the AZ checks and delta
            // calculation.
            verification.verifyEmptyService(requestedCluster.getTopology()
                    .getComponents());
            // 检验是否用了废弃的manager包里面的服务
            clusterUtil.verifyDeprecated(requestedCluster);
            // The AZ configuration is built once here and logged as JSON. updateAZConfiguration
            // and updateHostAzs reuse it later.
            azConfigInfo = azConfigUtil.bulidAzConfigInfo(requestedCluster);
            LOG.info("AzConfigInfo info {}.", JsonUtils.objToJson(azConfigInfo));
            azConfigUtil.verifyClusterAzs(requestedCluster);

            //初始化冲突服务的端口
            ConfigCheckUtil.isMutexResource(requestedCluster,clusterUtil,stackDefinations);

            // Order matters here. Empty optional roles are pruned before deltas are computed, so
            // they are neither compared nor added. Deltas must exist before the min/max and
            // duplicate-instance checks. Removal deactivation comes last, because it acts on the
            // computed removal lists.
            verification.removeOptionalRoleIfNoInstance();
            verification.calculateAllocatedDeAllocatedNodes(updating);
            // Reads addedNodes, so it must follow calculateAllocatedDeAllocatedNodes.
            verification.verifyUnManagedNodeAreCleanForFreshSetup(addedNodes);
            verification.calcuateDeltaSevicesAndRoles(updating);
            verification.validateMinMaxRoleInstaceAllowed(updating, addedInstances, deletedInstances);
            verification.validateDuplicateRoleInstanceOnSameNode(updating, addedInstances);

            // Forced-removal marks exist only while removals are validated and deactivated. The
            // finally clears them even when validation throws.
            try {
                verification.markForceRemovalNodeAndInstances(requestedCluster, deletedNodes);
                verification.validateAndDeactivateRemovalRequests(updating, deletedServices, deletedRoles,
                        deletedInstances, deletedNodes);
            }
            finally {
                verification.unmarkForceDelete(deletedNodeForcefully);
            }

            // From here the managed cluster reports an install operation; finally resets it to
            // NO_OPERATION.
            updating.getManagedCluster().setCurrentOperationType(EntityOperationType.INSTALL_CLUSTER);
            azConfigUtil.updateAZConfiguration(requestedCluster, azConfigInfo);
            // Configuration validation runs before nodes are probed and packages are checked, so a
            // bad configuration fails without contacting any node.
            verification.verifyConfigurations();
            // Probes only the added nodes. Any node that fails the probe stops the command before
            // the change zone.
            connectNodeToGetInfo(addedNodes);
            // Target packs come from the requested components combined with the pack combination.
            // verifyPackages then checks them against the added nodes.
            List<String> targetPacks = clusterUtil.calculateClusterPacks(
                    new ArrayList<>(ConversionUtil.getPackSetFromComponents(requestedCluster.getTopology()
                            .getComponents())), requestedCluster.getPackCombination());
            verification.verifyPackages(targetPacks, addedNodes, updating);
            verification.getStep().updateStepProgressInfo("Verification has been completed.");

            verification.getStep().setEndTime(System.currentTimeMillis());
            // The license entity is stored after verification passes and before the managed model
            // is changed.
            createEsn();
            List<NodeIdentity> newNodes = conversionUtil.convertNodeListToNodeIdentityList(requestedCluster
                    .getNodeInfos());
            // Request nodes that are already managed. Together with the newly created nodes they
            // form the new allocated list.
            List<ManagedNode> alreadyManagedNodes = ManagedNode.getExistingManagedNodes(newNodes);


            if (updateStatusIfAborting()) return;

            //-------------    Start of Drastic Change zone! -------------------- //
            updating.setExternParam(requestedCluster.getExternParam());
            // Request-level AZ settings and per-node rack and AZ names are copied onto managed
            // objects before any entity is detached or added.
            updating.setAzMode(requestedCluster.getAzMode());
            updating.setAzSwitch(requestedCluster.getAzSwitch());
            updateRackNames();
            updateAzNames();
            updateHostAzs(updating);
            // 会影响组件和角色下的实例的删除，需要放在deallocate之前
            doForceRemovalNodeAndInstances(requestedCluster);
            // Removed services, roles and instances are detached now so that the managed cluster
            // stops listing them. They are destroyed only after the uninstall step succeeds.
            detachEntitiesFromManagedCluster(updating);
            // Creates a managed node for every added identity. These are the nodes persisted and
            // set up with an agent later.
            newlyManagedNodes = ManagedNode.createInstances(addedNodes,false);

            allocatedNodes.addAll(alreadyManagedNodes);
            allocatedNodes.addAll(newlyManagedNodes);
            // The handle's allocated list is replaced with existing plus new nodes, which also
            // drops the deleted nodes from it.
            updating.setAllocatedNodes(allocatedNodes);
            // de allocate/allocate the managed nodes from/to managed cluster
            ManagedNode.associateNodesToCluster(allocatedNodes, updating.getManagedCluster());
            // New nodes inherit maintenance state. When cluster maintenance mode is ON they become
            // AFFECTED; otherwise they become OFF.
            String maintenanceMode = updating.getManagedCluster().getClusterMaintenanceMode();
            for (ManagedNode managedNode : newlyManagedNodes) {
                if (maintenanceMode.equals("ON")) {
                    managedNode.setMaintenanceMode("AFFECTED");

                } else {
                    managedNode.setMaintenanceMode("OFF");
                }
                updating.addAllocatedNode(managedNode);
                LOG.info("update cluster to managed node success, managed node: {}", managedNode);
            }
            // 用request的数据更新cluster下的entity
            addEntitiesToManagedCluster(updating);

            // 将新增组件的defaultPairs持久化
            clsHandles.initDefaultPairs(requestedCluster, updating.getManagedCluster());
            // Pack info and Ranger authorization are initialized after the additions, so the new
            // services are covered.
            clsHandles.initInstancesPackInfo(updating.getManagedCluster());
            clsHandles.initRangerAuthForServices(updating,
                    updating.getManagedCluster().getServices());
            //调整clusterPacks
            updating.setClusterPacks(clusterUtil.calculateClusterPacks(
                    clusterUtil.getExistPacksFromManagedCluster(updating.getManagedCluster()),
                    requestedCluster.getPackCombination()));
            LOG.info("Update clusterPacks to {}", updating.getClusterPacks());

            // Injects definitions and the requested configuration changes into the managed model.
            // It runs again after the patch dry run.
            updateConfiguration(updating);

            //-------------   End of Drastic Change zone! -------------------- //
            printFinalListsForDebug();

            if (updateStatusIfAborting()) return;

            // Detached entities are uninstalled first; only on success are they destroyed and the
            // removed nodes detached. This keeps nodes from being detached while they still host
            // live entities.
            unInstallEntities.getStep().setBeginTime(System.currentTimeMillis());
            if (!unInstallEntities.execute(updating.getManagedCluster(), clusterUtil)) {
                unInstallEntities.getStep().setStepStatus(Step.StepStatus.FAILURE);
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "Failed to complete un-installation of requested entities."));
            }
            deleteEntitiesFromManagedCluster(updating);
            LOG.debug("All hosted entities are uninstalled so now marking {} nodes as detached.",
                    deletedNodes.size());
            detachNodes(deletedNodes);
            unInstallEntities.getStep().setEndTime(System.currentTimeMillis());

            nodeUnInstall.getStep().setBeginTime(System.currentTimeMillis());
            nodeUnInstall.getStep().updateStepProgressInfo("Begin to uninstall nodeagent.");
            try {
                // The agent is removed only from nodes that left normally; nodes removed by force
                // were destroyed earlier.
                if (!nodeUnInstall.execute(deletedNodes, setupProperties)) {
                    nodeUnInstall.getStep().setStepStatus(Step.StepStatus.FAILURE);
                    nodeUnInstall.getStep().updateStepProgressInfo("Failed to uninstall nodeagent.");
                    StepExecutionProgress stepExecutionProgress = nodeUnInstall.getStep().getStepProgress();
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                            "Failed to cleanup unallocated %s node(s).", stepExecutionProgress
                            .getFailureDetails().size()));
                }
            }
            finally {
                // deleteUninstalledNodes runs whether the uninstall succeeded or threw.
                nodeUnInstall.deleteUninstalledNodes();
            }
            nodeUnInstall.getStep().updateStepProgressInfo("Nodeagent is uninstalled successfully.");
            nodeUnInstall.getStep().setEndTime(System.currentTimeMillis());

            // Queues an alarm and PM configuration refresh. The key is the components directory
            // and the cluster id joined by '#'; for example, a home of /opt/b and cluster 5 give
            // /opt/b/components#5.
            alarmAndPMConfUpdater.addTask(EnvUtil.getBigdataHome() + File.separator+"components"+"#"+clusterId);

            // Node setup must finish before entities are installed, because new instances live on
            // the new nodes.
            if (inCloud) {
                processNodesInstallInCloud(updating);
            } else {
                processNodesInstall(updating);
            }

            if (updateStatusIfAborting()) {
                return;
            }

            installEntities.getStep().setBeginTime(System.currentTimeMillis());
            // Pre-install entry points see the install step. The post-install ones run only if
            // every entity installed.
            CommandEntryPointFactory.invokePreInstallEntryPoints(commandContext, installEntities.getStep());
            if (!installEntities.execute(updating.getManagedCluster(), clusterUtil)) {
                installEntities.getStep().setStepStatus(Step.StepStatus.FAILURE);
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "Failed to complete installation of required packages."));
            }
            CommandEntryPointFactory.invokePostInstallEntryPoints(commandContext, installEntities.getStep());
            installEntities.getStep().setEndTime(System.currentTimeMillis());

            // A list holding only the managed cluster. The patch dry run and the instance patch
            // install start from this root.
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities
                    = new ArrayList<>();

            entities.add(updating.getManagedCluster());
            // With component patches pending, a dry run configures the cluster and reports failed
            // instances, and configuration is then injected again. Without patches, the normal
            // resolve-and-configure pass runs instead.
            if (isNeedInstallComponentPatches) {
                configureEntities.setStartProgressInfo();
                List<ManagedRoleInstance> failedIntance = dryRunConfigurations4Patch
                        .execute(clusterId, configureEntities,
                                configSummary, entities, true);
                if (!failedIntance.isEmpty())
                {
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                            "Failed to complete configuration."));
                }
                updateConfiguration(updating);
            } else {
                processConfigTask(configureEntities, updating);
            }

            initilizeEntities.getStep().setBeginTime(System.currentTimeMillis());
            commandContext.setStep(initilizeEntities.getStep());
            // commandContext now points at the initialize step, so the entry points report against
            // it.
            CommandEntryPointFactory.invokePreInitializeEntryPoints(commandContext, initilizeEntities.getStep());

            if (!initilizeEntities.execute(updating.getManagedCluster(), clusterUtil)) {
                initilizeEntities.getStep().setStepStatus(Step.StepStatus.FAILURE);
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "Failed to complete initialization."));
            }

            LOG.info("Install step: install patch.");
            // Component patches are installed after initialization, and installServicePatchTask's
            // step status decides failure. patchConfigureEntities then configures the patched
            // components again.
            if (isNeedInstallComponentPatches) {
                installInstancePatchSupportFault(entities, 1);
                if (Step.StepStatus.FAILURE.equals(installServicePatchTask.getStep().getStepStatus())) {
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                            "Failed to component patch install."));
                }
                processConfigTask(patchConfigureEntities, updating);
            }
            LOG.info("Inform Authorization start.");
            // The service-to-jar mapping is written before the post-initialize entry points run.
            informAuthorization(updating);
            CommandEntryPointFactory.invokePostInitializeEntryPoints(commandContext, initilizeEntities.getStep());
            // A transmission failure is logged and noted on the initialize step but does not fail
            // the command.
            try {
                clusterUtil.transmitService(requestedCluster.getTopology()
                        .getComponents(), clusterId, updating.getManagedCluster(), false);
            } catch (Exception e) {
                LOG.error("Error exist.", e);
                // choose not to modify initInstance step.do not affect other instance transmit
                initilizeEntities.updateStepProgressInfo("transmit service failed");
            }
            initilizeEntities.getStep().setEndTime(System.currentTimeMillis());

            restartImpactedIfApplicable.getStep().setBeginTime(System.currentTimeMillis());
            // Impacted processes are restarted before any requested start or stop, so the sync
            // step begins from the new configuration.
            restartImpactedIfApplicable.restartImpactedProcesses(updating);
            restartImpactedIfApplicable.getStep().setEndTime(System.currentTimeMillis());
            // When the request asks to start after install, every service is handed to the start
            // entry points as an installed entity, and then the sync step runs. Otherwise no start
            // or stop commands run at all.
            if (requestedCluster.getStartAfterInstall())
            {
                commandContext.setStep(startTask.getStep());
                List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> toBeSetupedEntities
                        = new ArrayList<>();
                for (ManagedService managedService : updating.getManagedCluster().getServices()) {
                    toBeSetupedEntities.add(managedService);
                }
                commandContext.setInstalledEntities(toBeSetupedEntities);
                commandContext.setStackName(stackName);
                startStopEntites(updating);

            }
            // Runs whether or not start was requested. It receives the resource-pool flag computed
            // at the start together with the configure task.
            azConfigUtil.backUpHdfsAndUpdateAosConfig(isNeedUpdateResourcePool, azConfigInfo, requestedCluster,
                    configureEntities, clusterUtil);

            updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0011");
            // Sets the monitoring dispatch thread's node set to the ALL_HOST_IP marker, only after
            // a successful update.
            realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
            LOG.debug("set monitor realTimeTaskDispatchThread node ip set.");

        } catch (Throwable e) {
            // Catching Throwable turns errors as well as exceptions into a FAILURE status carrying
            // the message; nothing reaches the caller.
            LOG.error("Command Executon Fail due to {}", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0012", e.getMessage());
        } finally {
            // Runs after success, failure or an early abort return, as long as validateCluster
            // returned a handle.
            if (null != updating) {
                updating.getManagedCluster().setCurrentOperationType(EntityOperationType.NO_OPERATION);
                // there will be no rollback and faulttolerant will not be supported,set the faultTolerant with true.
                updating.getManagedCluster().setFaultTolerant(true);
                // updateManagedNodeInstallState is called with false for every allocated node
                // after every run.
                clusterUtil.updateManagedNodeInstallState(updating.getAllocatedNodes(), false);
            }
            LOG.info("Command Executon completed with Status {}", getCommandStatus());
        }
    }

    /**
     * Builds a license entity for this cluster id and adds or updates it. Nothing is stored when
     * the builder returns null.
     */
    private void createEsn (){
        LicenseEntity licenseEntity = LicenseUtil.buildLicenseEntity(String.valueOf(this.clusterId));
        if (licenseEntity != null) {
            licenseDataManager.addOrUpdate(Arrays.asList(licenseEntity));
        }
    }

    /**
     * Cloud node setup: set the sudo path for the task, initialize the pending nodes, refresh the
     * authorized file, persist the cluster and the new nodes, then install the agent. Each failure
     * marks its step failed and throws with the count of failure details.
     */
    private void processNodesInstallInCloud(ClusterHandle updating) throws Exception {
        LOG.info("InitNode step: init node in cloud.");
        CommandUtils.setInstallSudoPath(requestedCluster.getUserName(),
                setupProperties, Task.Id.INIT_NODE_IN_CLOUD);
        initNodeTaskInCloud.getStep().setBeginTime(System.currentTimeMillis());
        initNodeTaskInCloud.getStep().updateStepProgressInfo("Begin to init system environment.");
        if (!initNodeTaskInCloud.execute(ManagedNode.getToBeSetupedNodes(), setupProperties)) {
            initNodeTaskInCloud.getStep().setStepStatus(Step.StepStatus.FAILURE);
            initNodeTaskInCloud.getStep().updateStepProgressInfo("Failed to init system environment.");
            StepExecutionProgress stepExecutionProgress = initNodeTaskInCloud.getStep().getStepProgress();
            throw new IllegalArgumentException(String.format("Failed to complete init of %s nodes.",
                    stepExecutionProgress.getFailureDetails().size()));
        }
        // The authorized file is refreshed only after every pending node has been initialized.
        rsaAuthorizedManager.updataAuthorizedFile();
        initNodeTaskInCloud.getStep().updateStepProgressInfo("Init of system environment is complete.");
        initNodeTaskInCloud.getStep().setEndTime(System.currentTimeMillis());

        if (updateStatusIfAborting()) {
            return;
        }

        LOG.info("Install step: setup node in cloud.");
        // Persisting happens after initialization succeeded, so nodes that fail init are never
        // saved with the cluster.
        prePersistClusterAndNodes(updating.getManagedCluster(), newlyManagedNodes);
        CommandUtils.setInstallSudoPath(requestedCluster.getUserName(),
                setupProperties, Task.Id.INSTALL_AGENT_IN_CLOUD);
        setupNodesInCloud.getStep().setBeginTime(System.currentTimeMillis());
        setupNodesInCloud.getStep().updateStepProgressInfo("Begin to install nodeagent.");

        // An UpdateHostsTask over all nodes is built only when no agent patch is pending.
        // Otherwise the install receives null for it.
        UpdateHostsTask updateHostsTask = null;
        if (!isNeedInstallNodePatches) {
            updateHostsTask = new UpdateHostsTask(ManagedNode.getAllNodes(), setupNodesInCloud.getStep(),
                    actionsRepo.genUpdateHostsAction(), updateOMSNodeHostsTask);
        }

        if (!setupNodesInCloud.execute(ManagedNode.getToBeSetupedNodes(), updateHostsTask, setupProperties)) {
            StepExecutionProgress stepExecutionProgress = setupNodesInCloud.getStep().getStepProgress();
            setupNodesInCloud.getStep().setStepStatus(Step.StepStatus.FAILURE);
            setupNodesInCloud.getStep().updateStepProgressInfo("Failed to install nodeagent.");
            throw new IllegalArgumentException(String.format("Failed to complete setting up of "
                    + "newly allocated %s node(s) with agent/JDK.", stepExecutionProgress.getFailureDetails().size()));
        }
        setupNodesInCloud.getStep().updateStepProgressInfo("Installation of nodeagent is complete.");
        setupNodesInCloud.getStep().setEndTime(System.currentTimeMillis());

        if (updateStatusIfAborting()) {
            return;
        }
    }

    /**
     * Local node setup. It runs init, config and file download, persists the cluster, nodes and
     * patch info, then installs the agent. When patches are pending it also distributes them and
     * installs agent patches. Each failing task marks its step failed and throws with the count of
     * failure details.
     */
    private void processNodesInstall(ClusterHandle updating) throws Exception {
        // 8. Start of Setup Node Task
        initNodeTask.getStep().setBeginTime(System.currentTimeMillis());
        initNodeTask.getStep().updateStepProgressInfo("Begin to init system environment.");
        // Thresholds for the patch steps. parseInt throws on a value that is not an integer, which
        // fails the whole command.
        int minNodesPercent = Integer.parseInt(controllerPropertyReader.getNodeMinPercent());
        int minNodesNum = Integer.parseInt(controllerPropertyReader.getNodeMinNum());
        // Failure count carried across the patch steps. Each step receives it and returns the
        // updated value.
        int failInLastStep = 0;

        CommandUtils.setInstallSudoPath(requestedCluster.getUserName(),
                setupProperties, Task.Id.INIT_NODE);
        if (!initNodeTask.execute(ManagedNode.getToBeSetupedNodes(), setupProperties)) {
            initNodeTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
            initNodeTask.getStep().updateStepProgressInfo("Failed to init system environment.");
            StepExecutionProgress stepExecutionProgress = initNodeTask.getStep().getStepProgress();
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Failed to complete Init of %s nodes.", stepExecutionProgress.getFailureDetails()
                    .size()));
        }
        rsaAuthorizedManager.updataAuthorizedFile();
        initNodeTask.getStep().updateStepProgressInfo("Init of system environment is complete.");
        initNodeTask.getStep().setEndTime(System.currentTimeMillis());

        if (updateStatusIfAborting()) {
            return;
        }

        configNodeTask.getStep().setBeginTime(System.currentTimeMillis());
        configNodeTask.getStep().updateStepProgressInfo("Begin to config system environment.");

        CommandUtils.setInstallSudoPath(requestedCluster.getUserName(),
                setupProperties, Task.Id.CONFIG_NODE);
        if (!configNodeTask.execute(ManagedNode.getToBeSetupedNodes(), setupProperties)) {
            StepExecutionProgress stepExecutionProgress = configNodeTask.getStep().getStepProgress();
            configNodeTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
            configNodeTask.getStep().updateStepProgressInfo("Failed to config system environment.");
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Failed to complete Config of %s nodes.", stepExecutionProgress
                    .getFailureDetails().size()));
        }
        configNodeTask.getStep().updateStepProgressInfo("The system environment is configured successfully.");
        configNodeTask.getStep().setEndTime(System.currentTimeMillis());

        if (updateStatusIfAborting()) {
            return;
        }

        LOG.info("Install step: download file.");
        downloadFilesTask.getStep().setBeginTime(System.currentTimeMillis());
        downloadFilesTask.getStep().updateStepProgressInfo("Begin to download files.");

        // The stack name must be set before initClusterCreateDownloadFile configures the role
        // download files.
        downloadFilesTask.initCurrentStackName(requestedCluster.getId());
        // A pseudo-node for the controller host whose files are refreshed along with the cluster
        // nodes. initClusterCreateDownloadFile appends it to the allocated nodes, and it is
        // removed again on both failure and success.
        ManagedNode omsNode = ManagedNode.createInstanceForOMS(omNodeagentControllerIp, allocatedNodes);
        initClusterCreateDownloadFile(omsNode, downloadFilesTask);

        // The handle's allocated nodes include the OMS pseudo-node at this point, so it takes part
        // in the download.
        if (!downloadFilesTask.execute(clsHandles.getClusterHandleById(clusterId).getAllocatedNodes(),
                setupProperties)) {

            // 若下载失败，则将omsnode从下载列表中删除
            clsHandles.getClusterHandleById(clusterId).removeAllocatedNode(omsNode);

            downloadFilesTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
            downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded failed.");

            StepExecutionProgress stepExecutionProgress = downloadFilesTask.getStep().getStepProgress();
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Failed to complete download of %s times.", stepExecutionProgress.getFailureDetails()
                    .size()));
        }
        // If the download passes but leaves some fault instances, the step ends as WARNING instead
        // of SUCCESS.
        downloadFilesTask.getStep().setStepStatus(CollectionUtils.isEmpty(downloadFilesTask.getFaultInstances())
            ? Step.StepStatus.SUCCESS : Step.StepStatus.WARNING);
        downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded successfully.");
        downloadFilesTask.getStep().setEndTime(System.currentTimeMillis());

        // 移除omsnode，其与node并无区别，只用于更新文件
        clsHandles.getClusterHandleById(clusterId).removeAllocatedNode(omsNode);

        if (updateStatusIfAborting()) {
            return;
        }

        // The cluster and new nodes are persisted only after init, config and download succeeded.
        // Patch info and pack info are then refreshed before the agents are installed.
        prePersistClusterAndNodes(updating.getManagedCluster(), newlyManagedNodes);
        clusterUtil.insertClusterPatchInfo(updating.getManagedCluster().getId());

        clsHandles.refreshInstancesPackInfo(updating.getManagedCluster());

        // 9. Node install task
        nodeInstall.getStep().setBeginTime(System.currentTimeMillis());
        nodeInstall.getStep().updateStepProgressInfo("Begin to install nodeagent.");

        CommandUtils.setInstallSudoPath(requestedCluster.getUserName(),
                setupProperties, Task.Id.INSTALL_AGENT);
        UpdateHostsTask updateHostsTask = null;
        if (!isNeedInstallNodePatches) {
            updateHostsTask = new UpdateHostsTask(ManagedNode.getAllNodes(), nodeInstall.getStep(),
                    actionsRepo.genUpdateHostsAction(), updateOMSNodeHostsTask);
        }

        // The same hosts-update rule as in the cloud path applies. Without a pending agent patch
        // the hosts task is passed; otherwise null is passed.
        if (!nodeInstall.execute(ManagedNode.getToBeSetupedNodes(), updateHostsTask, setupProperties)) {
            StepExecutionProgress stepExecutionProgress = nodeInstall.getStep().getStepProgress();
            nodeInstall.getStep().setStepStatus(Step.StepStatus.FAILURE);
            nodeInstall.getStep().updateStepProgressInfo("Failed to install nodeagent.");
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Failed to complete setting up of "
                            + "newly allocated %s node(s) with agent/JDK.", stepExecutionProgress
                    .getFailureDetails().size()));
        }
        nodeInstall.getStep().updateStepProgressInfo("Installation of nodeagent is complete.");
        nodeInstall.getStep().setEndTime(System.currentTimeMillis());

        // A copy of all nodes is taken for the patch steps.
        List<ManagedNode> nodeList = new ArrayList<>();
        nodeList.addAll(ManagedNode.getAllNodes());
        // 前几步中间部分安装成功情况，在此处作整体逻辑控制
        if (isNeedInstallNodePatches || isNeedInstallComponentPatches) {

            LOG.info("Distributor Patch to node enter.");
            // Distribution serves both kinds of patch. Component patches are installed later in
            // execute, after initialization.
            failInLastStep = processDistritbuteAgentPatchTask(updating.getManagedCluster(), nodeList, minNodesPercent,
                    minNodesNum, failInLastStep);

            LOG.info("Successed distributor patch to Nodes.");
        }
        if (isNeedInstallNodePatches) {
            LOG.info("Install agent Patch to node.");
            failInLastStep = processInstallAgentPatch(updating.getManagedCluster(), nodeList, minNodesPercent,
                    minNodesNum, failInLastStep);
            LOG.info("Successed install patch to Nodes.");
        }

        // Start of Setup Node Task end

        LOG.info("After node install, failInLastStep is {}.", failInLastStep);
    }


    /**
     * Probes the nodes to be added for their information; an empty list returns at once. A false
     * task result fails only when faultTolerant finds failed nodes. Each failed name is added to
     * the verification step's progress and the count goes into the exception.
     */
    private void connectNodeToGetInfo(List<NodeIdentity> toBeSetupedNodes) throws Exception {
        if (toBeSetupedNodes.isEmpty()) {
            return;
        }
        CommandUtils.setInstallSudoPath(requestedCluster.getUserName(),
                getSetupProperties(), Task.Id.GET_NODE_INFO);
        if (!connectNodeToGetInfoTask.execute(toBeSetupedNodes, getSetupProperties())) {

            List<Node> faultNodes = faultTolerant.getFailedNodesByStep(connectNodeToGetInfoTask.getStep(),
                    toBeSetupedNodes);

            if (0 != faultNodes.size()) {
                for (Node node : faultNodes) {
                    verification.getStep().updateStepProgressInfo(node.getName());
                }

                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "Failed to get info from nodes , %s nodes failed.", faultNodes.size()));

            }
        }
    }

    /**
     * Reconciles AZ records with the request by name. AZs of this cluster that are no longer
     * requested are destroyed, requested names without a managed AZ are created, and the handle
     * receives existing plus new. For example, managed {a, b} and requested {b, c}: a is
     * destroyed, c is created.
     */
    private void updateHostAzs(ClusterHandle clusterHandle) {
        LOG.info("Begin to remove hostAzs, related clusterId is:{}", clusterId);
        List<ManagedAz> hostAzList = ManagedAz.getHostAzsByClusterId(clusterId);
        for (ManagedAz managedAz : hostAzList) {
            boolean found = false;
            for (HostAz hostAz : requestedCluster.getHostAz()) {
                if (StringUtils.equals(hostAz.getName(), managedAz.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                LOG.info("Destroy Az:{}", managedAz.getName());
                managedAz.destroy();
            }
        }

        List<ManagedAz> existManagedAzs = ManagedAz.getExistManagedAzs(requestedCluster.getHostAz(), clusterId);
        List<HostAz> newAddAzs = new ArrayList<>();
        for (HostAz hostAz : requestedCluster.getHostAz()) {
            if (ManagedAz.getManagedAz(clusterId, hostAz.getName()) == null) {
                newAddAzs.add(hostAz);
            }
        }
        List<ManagedAz> newManagedAzs = AZConfigUtil.createHostAzs(clusterId, newAddAzs);
        List<ManagedAz> allocatedManagedAzs = new ArrayList<>();
        allocatedManagedAzs.addAll(existManagedAzs);
        allocatedManagedAzs.addAll(newManagedAzs);
        clusterHandle.setManagedAzs(allocatedManagedAzs);
        // AZ configs are attached only when the AZ feature is installed and enabled for the
        // requested cluster.
        if (azConfigUtil.isInstallAndEnable(requestedCluster)) {
            clusterHandle.setAzConfigs(azConfigUtil.getHDAzConfig(requestedCluster, azConfigInfo));
        }

    }

    /**
     * Shared by the main configure step and the post-patch configure step. It returns without
     * doing anything when either argument is null, and a failed execute marks the step failed and
     * throws.
     */
    private void processConfigTask(ClusterTask configureEntities, ClusterHandle updating) {
        if (configureEntities == null || updating == null) {
            return;
        }
        configureEntities.getStep().setBeginTime(System.currentTimeMillis());
        // configuration resolving must be done and the attributes must be transmitted before a service
        // handles "initialize" operation.
        configurationResolver.resolveConfig(updating.getManagedCluster(), requestedCluster.getStack(),
                false);
        LOG.info("resolving configuration first before starting FSM transitions of {}", updating.getManagedCluster());

        if (!configureEntities.execute(updating.getManagedCluster(), clusterUtil)) {
            configureEntities.getStep().setStepStatus(Step.StepStatus.FAILURE);
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to complete configuration."));
        }
        configureEntities.getStep().setEndTime(System.currentTimeMillis());
    }

    /**
     * Pre-start entry points run with the start task's step, then the sync task executes. The end
     * time is recorded only when the sync returns normally.
     */
    private void startStopEntites(ClusterHandle updating) throws Exception
    {
        startStopEntites.getStep()
                .setBeginTime(System.currentTimeMillis());

        CommandEntryPointFactory.invokePreStartEntryPoints(commandContext, startTask.getStep());
        startStopEntites.execute(updating);
        startStopEntites.getStep().setEndTime(System.currentTimeMillis());
    }

    /**
     * Maps each managed service name to the jar path of its component in the stack. A component
     * missing from the stack map yields a null path for that service. The map is written for this
     * cluster id under controllerHome.
     */
    private void informAuthorization(ClusterHandle updating) throws IOException {
        Map<String, String> componentsNamePathMap = stackDefinations
                .getComponentsNamePathMap(requestedCluster.getStack());
        Map<String, String> requestComponentsNamePathMap = new HashMap<>();
        for (ManagedService service : updating.getManagedCluster()
                .getServices()) {
            requestComponentsNamePathMap.put(service.getName(),
                    componentsNamePathMap.get(service.getComponentName()));
        }
        AuthorizationJarPathUtil.writeFileToAuthorizationPath(updating.getClusterInfo().getId(),
                requestComponentsNamePathMap, controllerHome);

        LOG.info("Inform Authorization success.");
    }

    /**
     * Applies only to forced requests. Each NODE_DOWN node first has its hosted instances detached
     * and destroyed through their role; then the node itself is detached and destroyed, and its
     * host alarms for this cluster are deleted.
     */
    private void doForceRemovalNodeAndInstances(Cluster request) {
        if (request.isForced()) {
            Iterator<ManagedNode> i = deletedNodeForcefully.iterator();
            while (i.hasNext()) {
                ManagedNode node = i.next();
                // Hosted instances are iterated over a copy, since detaching an instance may
                // change the node's own list during the loop.
                List<ManagedRoleInstance> hosted = new ArrayList<>(node.getHostedRoleInstances());
                for (ManagedRoleInstance instance : hosted) {
                    ManagedRole parent = instance.getAssociatedRole();
                    parent.detach(instance);
                    parent.destroy(instance);
                    LOG.info("Forcefully removed {} instance.", instance);
                }
                node.detach();
                node.destroy();
                LOG.info("ForceFully removed {} node.", node);
                AlarmsCollector.delAlarmRoleOrHost(node.getHostName(), String.valueOf(node.getClusterId()));
            }
        }
        else {
            LOG.debug("Not a forceful removal.Continuing with normal removal of nodes.");
        }
    }

    /**
     * Detaches the nodes only. They are no longer allocated because the handle's allocated list
     * was replaced in the change zone.
     */
    private void detachNodes(List<ManagedNode> toBeRemovedNodes) {
        for (ManagedNode toBeDetached : toBeRemovedNodes) {
            toBeDetached.detach();
            LOG.debug("Node {} is Detached sucessfully", toBeDetached);
        }
    }

        /**
         * Restart step for processes whose configuration changed. With none impacted, the step is
         * skipped. With impacted processes and restartAffectedComponents set, they are sorted in
         * stack order and restarted; otherwise they are left running.
         */
        private class RestartImpactedTask extends SimpleTask {

        public RestartImpactedTask(String stepDescription) {
            super(stepDescription);
        }

        private void restartImpactedProcesses(ClusterHandle updating) throws Exception {
            try {
                updateStep(Step.StepStatus.IN_PROGRESS, 0);
                List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> impactedProcesses = updating.getManagedCluster()
                        .getImpactedProcesses();
                LOG.debug("Processes impacted due to configure {}", impactedProcesses);
                // A request without configurations counts as not allowing restarts.
                boolean restartAffectedComponents = (requestedCluster.getConfigurations() != null) ? requestedCluster
                        .getConfigurations()
                        .isRestartAffectedComponents() : false;
                // The tracker receives eight times the impacted count; for example, five processes
                // give 40.
                updating.getManagedCluster().setStateChangeCallback(
                        new StatusTracker(getStep(), 8 * impactedProcesses.size()));
                if (impactedProcesses.isEmpty()) {
                    updateStepProgressInfo("Skipted the step for no processes are impacted.", 100);
                    LOG.info("NO processes are impacted due to configuration update");
                    updateStep(Step.StepStatus.SKIPPED, 100);
                }
                else if (restartAffectedComponents) {
                    // Components come before their roles and earlier stack entries before later
                    // ones, so the restart follows dependency order.
                    ClusterUpdateCommand.this.sort(impactedProcesses, updating);
                    restart(updating, impactedProcesses);
                }
                else {
                    updateStepProgressInfo("Some entities are impacted due to configuration update, "
                                                   + "but the user does not specify start the service(s)", 100);
                    LOG.info("{} processes are impacted due to configuration update. But due to user request NOT RESTARTING them.",
                             impactedProcesses.size());
                    updateStep(Step.StepStatus.SKIPPED, 100);
                }
                updateStep(Step.StepStatus.SUCCESS, 100);
            }
            catch (Exception e) {
                updateStep(Step.StepStatus.FAILURE, 100);
                throw e;
            }
        }

        /**
         * Reports 45 percent and hands the sorted processes to the start/stop utility in one call.
         */
        private void restart(
                ClusterHandle updating,
                List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> impactedProcesses) {
            LOG.info("Restarting {} entities whose configuration has been affected", impactedProcesses.size());
            updateStep(Step.StepStatus.IN_PROGRESS, 45);
            entityStartStopUtil.restartProcesses(updating.getManagedCluster(), impactedProcesses);
        }

    }

    /**
     * Injects the stack configuration definitions into the managed cluster and stores the
     * requested configuration changes on the handle. It is called once in the change zone and
     * again after a patch dry run.
     */
    private void updateConfiguration(ClusterHandle updating) {
        configDefinitionRepository.injectConfigurationsToCluster(updating.getManagedCluster(),
                requestedCluster.getStack());
        updating.setUpdatedConfigurations(configRuntimeRepository.setUpdatedConfigurations(
        		requestedCluster.getConfigurations(), updating));
        boolean restartAffectedComponents = (requestedCluster.getConfigurations() != null) ? requestedCluster.getConfigurations().isRestartAffectedComponents()
                : false;
        LOG.debug("Injected the dynamically updated configurations (from UI) into  {}", updating);
        LOG.debug("Restart affected components is {}", restartAffectedComponents);
    }

    /**
     * For each service to remove, the request fails if any remaining service lists it as a
     * dependency. Services that are also being removed are ignored, so a dependent pair can be
     * removed together. For example, removing A while kept service B depends on A throws; removing
     * A and B passes. Lifecycle services must then deactivate successfully.
     */
    private void validateAndDeactivateService(ClusterHandle updating,
            List<ManagedService> toBeRemovedServices) {
        for (ManagedService toBeRemoved : toBeRemovedServices) {
            ManagedCluster parent = toBeRemoved.getAssociatedCluster();
            List<ManagedService> existingServices = parent.getServices();
            // running deactivate will be helpful to discover dependency too.
            for (ManagedService serviceInCluster : existingServices) {
                if (toBeRemovedServices.contains(serviceInCluster)) {
                    continue;
                }
                List<String> thisIsDependentOn = serviceInCluster.getDependOnServices();
                if (thisIsDependentOn != null) {
                    Preconditions.checkArgument(
                            !thisIsDependentOn.contains(toBeRemoved.getName()),
                            "Can not remove service '%s' as it is required by '%s'",
                            toBeRemoved.getName(), serviceInCluster.getName());
                }
            }
            LOG.debug("Verified that to be removed service {} is not impacting any existing non-deleted services.",
                    toBeRemoved);
            if (toBeRemoved.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                Preconditions.checkArgument(entityStartStopUtil.deActivateService(toBeRemoved),
                        "Can't de-activate service '%s' before removal.", toBeRemoved.getName());
            }
            else {
                LOG.debug("Not attempting to de-activate {} as it is not of 'service' type",
                        toBeRemoved);
            }
        }
    }

    /**
     * Role-level version of the service check. Required roles come from the stack definition
     * rather than the managed entity, and roles removed from the same service are ignored.
     * Lifecycle roles must deactivate successfully.
     */
    private void validateAndDeactivateRole(ClusterHandle updating,
            Map<ManagedService, List<ManagedRole>> toBeRemovedRoleDefinations) {
        for (Map.Entry<ManagedService, List<ManagedRole>> def : toBeRemovedRoleDefinations
                .entrySet()) {
            ManagedService parent = def.getKey();
            List<ManagedRole> toBeRemovedRoles = def.getValue();
            for (ManagedRole toBeRemoved : toBeRemovedRoles) {
                List<ManagedRole> rolesInService = parent.getRoles();
                for (ManagedRole roleInService : rolesInService) {
                    if (toBeRemovedRoles.contains(roleInService)) {
                        continue;
                    }
                    List<String> thisIsDependentOn = stackDefinations.getRequiredRoles(
                            updating.getStackName(), parent.getComponentPackName(),
                            parent.getComponentName(),
                            roleInService.getName());
                    if (thisIsDependentOn != null) {
                        Preconditions.checkArgument(
                                !thisIsDependentOn.contains(toBeRemoved.getName()),
                                "Can not remove role '%s' as it is required by '%s'",
                                toBeRemoved.getName(),
                                roleInService.getName());
                    }
                }
                LOG.debug("Verified that to be removed role {} is not impacting any existing non-deleted roles.",
                        toBeRemoved);
                if (toBeRemoved.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                    Preconditions.checkArgument(entityStartStopUtil.deActivateRole(toBeRemoved),
                            "Can't de-activate role '%s' before removal.",
                            toBeRemoved.getName());
                }
                else {
                    LOG.debug("Not attempting to de-activate {} as it is not of 'service' type",
                            toBeRemoved);
                }
            }
        }
    }
    /**
     * Deactivates each instance to be removed, found by node, cluster, service id and role name.
     * No dependency check is made at instance level.
     */
    private void deactivateRoleInstace(ClusterHandle updating,
            Map<ManagedRole, List<ManagedNode>> toBeRemovedRoleInstanceDefinations)
    {
        for (Map.Entry<ManagedRole, List<ManagedNode>> def : toBeRemovedRoleInstanceDefinations
                .entrySet()) {
            ManagedRole parent = def.getKey();
            List<ManagedNode> toBeRemovedNodes = def.getValue();
            for (ManagedNode n : toBeRemovedNodes) {
                ManagedRoleInstance toBeRemoved = clusterUtil.getRoleInstanceOnNode(
                        n,
                        updating.getManagedCluster().getId(),
                        parent.getAssociatedService()
                                .getId(),
                        parent.getName());
                if (toBeRemoved.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                    Preconditions.checkArgument(entityStartStopUtil.deActivateInstance(toBeRemoved),
                            "Can't de-activate instance of role '%s' on node '%s' before removal.",
                            parent.getName(),
                            n.getName());
                }
                else {
                    LOG.debug("Not attempting to de-activate {} as it is not of 'service' type",
                            toBeRemoved);
                }
            }
        }
    }

    /**
     * Collects every instance that goes away through instance, role or service removal, then
     * requires each node being removed to host only such instances. For example, if node N hosts
     * instances of R1 and R2, removing N while only the R1 instance is listed fails on R2.
     */
    private void validateNodes(ClusterHandle updating, List<ManagedNode> toBeRemoveNodes,
            Map<ManagedRole, List<ManagedNode>> toBeRemovedRoleInstanceDefinations,
            Map<ManagedService, List<ManagedRole>> toBeRemovedRoleDefinations,
            List<ManagedService> toBeRemovedServiceDefinations) {
        List<ManagedRoleInstance> allToBeRemovedRoleInstances = new ArrayList<>();
        for (Map.Entry<ManagedRole, List<ManagedNode>> def : toBeRemovedRoleInstanceDefinations
                .entrySet()) {
            ManagedRole parent = def.getKey();
            for (ManagedNode n : def.getValue()) {
                ManagedRoleInstance toBeRemoved = clusterUtil.getRoleInstanceOnNode(
                        n,
                        updating.getManagedCluster().getId(),
                        parent.getAssociatedService()
                                .getId(),
                        parent.getName());
                LOG.debug("{} Role Instance found to removed. Due to Role Instance removal.",
                        toBeRemoved);
                allToBeRemovedRoleInstances.add(toBeRemoved);
            }
        }
        for (Map.Entry<ManagedService, List<ManagedRole>> def : toBeRemovedRoleDefinations
                .entrySet()) {
            for (ManagedRole r : def.getValue()) {
                for (ManagedRoleInstance ri : r.getRoleInstances()) {
                    allToBeRemovedRoleInstances.add(ri);
                    LOG.debug("{} Role Instance found to removed Due to Role {} removal.", ri, r);
                }
            }
        }
        for (ManagedService s : toBeRemovedServiceDefinations) {
            for (ManagedRole r : s.getRoles()) {
                for (ManagedRoleInstance ri : r.getRoleInstances()) {
                    allToBeRemovedRoleInstances.add(ri);
                    LOG.debug("{} Role Instance found to removed Due to Service {} removal.", ri, s);
                }
            }
        }
        LOG.debug("Verifiying that all to be removed {} Nodes has all associated role instances marked as removed too. currently marked as removed {} role instances.",
                toBeRemoveNodes.size(), allToBeRemovedRoleInstances.size());
        for (ManagedNode toBeRemoved : toBeRemoveNodes) {
            List<ManagedRoleInstance> copy = new ArrayList<>();
            copy.addAll(toBeRemoved.getHostedRoleInstances());
            LOG.debug("Verifiying {} hosted instances on to be removed node {}.", copy, toBeRemoved);
            for (ManagedRoleInstance associated : copy) {
                ManagedService associatedService = associated.getAssociatedRole()
                        .getAssociatedService();
                ManagedCluster managedCluster = associatedService
                        .getAssociatedCluster();
                if (allToBeRemovedRoleInstances.contains(associated)) {
                    LOG.debug("{} hosted instance on {} is also marked to be remvoed.", associated,
                            toBeRemoved);
                    continue;
                }
                // checkArgument with false always throws, so reaching this point with an unlisted
                // instance rejects the whole request.
                Preconditions.checkArgument(
                        false,
                        "Can't accept request to remove node '%s' as atleast one instance of Role '%s' in Cluster '%s' is still hosted on it.",
                        toBeRemoved.getName(), associated.getAssociatedRole().getName(),
                        managedCluster.getName());
            }
        }
    }

    /**
     * Clears shield alarms for all services of this cluster, then detaches services, roles and
     * instances in that order. deleteEntitiesFromManagedCluster later destroys the same lists in
     * the same order.
     */
    private void detachEntitiesFromManagedCluster(ClusterHandle updating) {
        AlarmsCollector.deleteShieldAlarm("ALL_SERVICE",
                String.valueOf(updating.getAsCluster().getId()));
        detachServices(this.deletedServices, updating);
        detachRoles(this.deletedRoles, updating);
        detachRoleInstances(this.deletedInstances, updating);
    }

    private void detachServices(List<ManagedService> toBeRemoved, ClusterHandle updating) {
        for (ManagedService me : toBeRemoved) {
            ManagedCluster parent = me.getAssociatedCluster();
            parent.detach(me);
            LOG.debug("Sucessfully detached {} from {}", me, parent);
        }
    }

    private void detachRoles(Map<ManagedService, List<ManagedRole>> toBeRemovedRoleDefinations,
            ClusterHandle updating) {
        for (Map.Entry<ManagedService, List<ManagedRole>> def : toBeRemovedRoleDefinations
                .entrySet()) {
            ManagedService parent = def.getKey();
            List<ManagedRole> toBeRemovedRoles = def.getValue();
            for (ManagedRole me : toBeRemovedRoles) {
                parent.detach(me);
                LOG.debug("Sucessfully detached {} from {}", me, parent);
            }
        }
    }

    /**
     * The instance is looked up by node, cluster, service id and role name, as in
     * deactivateRoleInstace.
     */
    private void detachRoleInstances(
            Map<ManagedRole, List<ManagedNode>> toBeRemovedRoleInstanceDefinations,
            ClusterHandle updating) {
        for (Map.Entry<ManagedRole, List<ManagedNode>> def : toBeRemovedRoleInstanceDefinations
                .entrySet()) {
            ManagedRole parent = def.getKey();
            List<ManagedNode> toBeRemovedNodes = def.getValue();
            for (ManagedNode n : toBeRemovedNodes) {
                ManagedRoleInstance me = clusterUtil.getRoleInstanceOnNode(
                        n,
                        updating.getManagedCluster().getId(),
                        parent.getAssociatedService()
                                .getId(),
                        parent.getName());
                parent.detach(me);
                LOG.debug("Sucessfully detached {} from {}", me, parent);
            }
        }
    }

    /**
     * Destroys what the change zone detached. execute calls it only after the uninstall step
     * succeeded.
     */
    private void deleteEntitiesFromManagedCluster(ClusterHandle updating) {
        deleteServices(this.deletedServices, updating);
        deleteRoles(this.deletedRoles, updating);
        deleteRoleInstances(this.deletedInstances, updating);
    }

    private void deleteServices(List<ManagedService> toBeRemoved, ClusterHandle updating) {
        for (ManagedService me : toBeRemoved) {
            ManagedCluster parent = me.getAssociatedCluster();
            parent.destroy(me);
            LOG.debug("Sucessfully DESTROYED {} from {}", me, parent);
        }
    }

    private void deleteRoles(Map<ManagedService, List<ManagedRole>> toBeRemovedRoleDefinations,
            ClusterHandle updating) {
        for (Map.Entry<ManagedService, List<ManagedRole>> def : toBeRemovedRoleDefinations
                .entrySet()) {
            ManagedService parent = def.getKey();
            List<ManagedRole> toBeRemovedRoles = def.getValue();
            for (ManagedRole me : toBeRemovedRoles) {
                parent.destroy(me);
                LOG.debug("Sucessfully DESTROYED {} from {}", me, parent);
            }
        }
    }

    private void deleteRoleInstances(
            Map<ManagedRole, List<ManagedNode>> toBeRemovedRoleInstanceDefinations,
            ClusterHandle updating) {
        for (Map.Entry<ManagedRole, List<ManagedNode>> def : toBeRemovedRoleInstanceDefinations
                .entrySet()) {
            ManagedRole parent = def.getKey();
            List<ManagedNode> toBeRemovedNodes = def.getValue();
            for (ManagedNode n : toBeRemovedNodes) {
                ManagedRoleInstance me = clusterUtil.getRoleInstanceOnNode(
                        n,
                        updating.getManagedCluster().getId(),
                        parent.getAssociatedService()
                                .getId(),
                        parent.getName());
                parent.destroy(me);
                LOG.debug("Sucessfully DESTROYED {} from {}", me, parent);
            }
        }
    }

    /**
     * Services come first, then roles of existing services, then instances of existing roles, so
     * every parent exists before its children are attached.
     */
    private void addEntitiesToManagedCluster(ClusterHandle updating) {
        addServices(this.addedComponents, updating);
        addRoles(this.addedRoles, updating);
        addRoleInstances(this.addedInstances, updating);
    }

    /**
     * New components are sorted by the stack's dependency order for the cluster packs, so a
     * service is added after the services it requires. A component missing from the order gets
     * index -1 and sorts first. addServiceToCluster refusing a service fails the request.
     * Lifecycle services requested as started or start-failed are queued to start.
     */
    private void addServices(List<com.huawei.bigdata.om.controller.api.model.Component> toBeAdded,
            ClusterHandle updating) {
        if (toBeAdded != null && !toBeAdded.isEmpty()) {
            Set<String> mentionedSet = new HashSet<String>(updating.getClusterPacks());
            final List<String> orderedServices = stackDefinations
                    .getAllOrderedComponentNamesFromPackSet(mentionedSet);
            Comparator<Component> dependencyOrder = new Comparator<Component>() {
                @Override
                public int compare(Component comp1, Component comp2) {
                    int index1 = orderedServices.indexOf(comp1.getComponentName());
                    int index2 = orderedServices.indexOf(comp2.getComponentName());
                    return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
                }
            };
            Collections.sort(toBeAdded, dependencyOrder);

            for (Component comp : toBeAdded) {
                ManagedService service = clsHandles.createManagedService(
                        conversionUtil.convertComponentToRoleNodeMap(comp),
                        comp.getName(), comp.getComponentName(), comp.getDisplayName(),
                        comp.getDependOnServices(),
                        comp.getRelateToServices(),
                        ToolUtils.getPackNameFromComponentId(comp.getComponentId()));

                Preconditions.checkArgument(clsHandles.addServiceToCluster(updating.getManagedCluster(), service),
                        "Can not add service '%s' because a required service does not exist in the cluster",
                        comp.getName());
                LOG.debug("{} managed service added to {}.", service, updating
                        .getManagedCluster());
                if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                    if (EnumSet.of(EntityState.STARTED, EntityState.START_FAILED).contains(
                            comp.getOperationalStatus())) {
                        if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                            LOG.debug("Newly added {} managed service made TO BE STARTED.", service);
                            servicesToStart.add(service);
                        }
                        else {
                            LOG.debug("Not adding service {} in services to start list as it is of type 'Non-Service'",
                                    service.getName());
                        }
                    }
                }
                else {
                    LOG.debug("Newly added {} managed service is a Non-Service thus skipping TO BE STARTED", service);
                }
            }

        }
        else {
            LOG.debug("No new services detected to be added.");
        }
    }

    private void addRoles(Map<ManagedService, List<Role>> toBeAdded, ClusterHandle updating) {
        if (toBeAdded != null && !toBeAdded.isEmpty()) {

            for (Map.Entry<ManagedService, List<Role>> newRoleDefination : toBeAdded.entrySet()) {
                ManagedService parent = newRoleDefination.getKey();
                List<Role> newRoles = newRoleDefination.getValue();
                // The role order comes from the parent's pack and component in the stack. A role
                // missing from it gets index -1 and sorts first.
                final List<String> orderedRoles = stackDefinations.getAllOrderedRoleNames(
                        parent.getComponentPackName(), parent.getComponentName());
                Comparator<Role> dependencyOrder = new Comparator<Role>() {
                    @Override
                    public int compare(Role role1, Role role2) {
                        int index1 = orderedRoles.indexOf(role1.getName());
                        int index2 = orderedRoles.indexOf(role2.getName());
                        return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
                    }
                };
                Collections.sort(newRoles, dependencyOrder);
                for (com.huawei.bigdata.om.controller.api.model.Role role : newRoles) {
                    List<Node> nodeList = role.getNodes();
                    ManagedRole createdRole = clsHandles.createManagedRole(
                            conversionUtil.convertNodeListToNodeIdentityList(nodeList),
                            role.getName());
                    // The parent is fetched again by cluster and service id, and refusal fails
                    // with a required-role message.
                    Preconditions.checkArgument(clsHandles.addRoleToService(
                            clusterUtil.getServiceById(updating.getManagedCluster().getId(),
                                    parent.getId()), createdRole),
                            "Can not add role '%s' because a required role does not exist in the cluster for parent service '%s'",
                            role.getName(), parent.getName());
                    LOG.debug("{} managed role added to {}.", createdRole, parent);
                    // Only roles requested as STARTED are queued; START_FAILED alone does not
                    // queue a role.
                    if (role.getOperationalStatus() == EntityState.STARTED) {
                        List<ManagedRole> listOfRoles = rolesToStart.get(parent);
                        if (null == listOfRoles) {
                            listOfRoles = new ArrayList<>();
                            rolesToStart.put(parent, listOfRoles);
                        }
                        listOfRoles.add(createdRole);
                        LOG.debug("Newly added {} managed role maked TO BE STARTED.", createdRole);
                    }
                }
            }

        }
        else {
            LOG.debug("No new roles detected to be added.");
        }
    }

    /**
     * Finds a to-be-finalized cluster handle with the same name, whose upgrade awaits rollback or
     * commit. Returns null when there is none.
     */
    private ManagedCluster getMigratingClusterIfApplicable(ManagedCluster updating) {
        for (ClusterHandle ch : clsHandles.getToBeFinalizedClusters()) {
            if (ch.getName().equals(updating.getName())) {
                ClusterHandle existing = ch;
                LOG.info("Original Cluster Handle {} found for Currently Updating Cluster as Rollback or Commit is pending.",
                        existing);
                return existing.getManagedCluster();
            }
        }
        return null;
    }

    /**
     * Creates one instance per added node identity and registers it on the role. Each new instance
     * is then checked against the request for a start.
     */
    private void addRoleInstances(Map<ManagedRole, List<NodeIdentity>> toBeAdded,
            ClusterHandle updating) {
        if (toBeAdded != null && !toBeAdded.isEmpty()) {

            for (Map.Entry<ManagedRole, List<NodeIdentity>> newInstaceDef : toBeAdded.entrySet()) {
                ManagedRole parent = newInstaceDef.getKey();
                List<NodeIdentity> nodes = newInstaceDef.getValue();
                for (NodeIdentity n : nodes) {
                    ManagedRoleInstance newInstance = clsHandles.createManagedRoleInstance(n.getId());
                    LOG.debug("Created new managed Role Instance {} for role {} on new/existing Managed Node",
                            newInstance, parent);
                    clsHandles.addRoleInstanceToRole(parent, newInstance);
                    LOG.debug("Registered Role Instance {} to role {}", newInstance, parent);
                    checkAndMarkToBeStarted(newInstance);
                }

            }
        }
        else {
            LOG.debug("No new role-instances detected to be added.");
        }
    }

    /**
     * Looks in every requested component for roles whose name equals the instance's role name, and
     * passes each of their nodes to startInstance. Only the node matching the instance's node id
     * has any effect.
     */
    private void checkAndMarkToBeStarted(ManagedRoleInstance newInstance) {
        ManagedRole parentRole = newInstance.getAssociatedRole();
        String nodeId = newInstance.getAssociatedNode().getId();
        for (Component comp : requestedCluster.getTopology().getComponents()) {
            for (Role role : comp.getRoleList()) {
                if (role.getName().equals(parentRole.getName())) {
                    for (Node node : role.getNodes()) {
                        startInstance(newInstance, nodeId, comp, node);
                    }
                }
            }
        }
    }

    /**
     * The instance is queued when its node id matches, the component is not NON_SERVICE, the
     * requested node state is started or start-failed, and the stack classes the component as a
     * service.
     */
    private void startInstance(ManagedRoleInstance newInstance, String nodeId,
            Component comp, Node node) {
        if (nodeId.equals(ManagedNode.generateId(node.getName(), node.getHostName(),
                node.getIpAddress()))) {
            if (comp.getServiceType() != Component.ServiceType.NON_SERVICE) {
                if (EnumSet.of(EntityState.STARTED, EntityState.START_FAILED).contains(
                        node.getOperationalState())) {
                    if (stackDefinations.isComponentServiceType(comp.getPackName(),
                            comp.getComponentName())) {
                        LOG.debug("Added new instance to TO BE STARTED list {}",
                                newInstance.getName());
                        instancesToStart.add(newInstance);
                    }
                    else {
                        LOG.debug("Not adding new instance of service {} in TO BE STARTED list as it is of type 'Non-Service'",
                                newInstance.getName());
                    }
                }
            }
            else {
                LOG.debug("Skipping the addition of new instance {} to TO BE STARTED list as it is of type Non-Service {}",
                        newInstance, newInstance.getAssociatedRole().getAssociatedService());
            }
        }
    }


    /**
     * Logs every delta and start/stop list once the change zone is done, before anything is
     * uninstalled.
     */
    private void printFinalListsForDebug() {
        LOG.info("AddedNodes : {}", addedNodes);
        LOG.info("Deleted Nodes : {}", deletedNodes);
        LOG.info("Added Services : {}", addedComponents);
        LOG.info("Deleted services : {}", deletedServices);
        LOG.info("Added Roles : {}", addedRoles);
        LOG.info("Deleted Roles : {}", deletedRoles);
        LOG.info("Added instances : {}", addedInstances);
        LOG.info("Deleted instances : {}", deletedInstances);
        LOG.info("Services requesting Start : {}", servicesToStart);
        LOG.info("Services requesting Stop : {}", servicesToStop);
        LOG.info("Roles with changed Start : {}", rolesToStart);
        LOG.info("Roles with changed Stop : {}", rolesToStop);
        LOG.info("Instances with changed Start : {}", instancesToStart);
        LOG.info("Instances with changed Stop : {}", instancesToStop);
    }

    /**
     * Copies requested rack names onto matching managed nodes. Ids with no managed node are
     * skipped.
     */
    private void updateRackNames() {
        LOG.debug("Comparing Allocated Nodes...");
        List<Node> newNodeList = requestedCluster.getNodeInfos();
        List<NodeIdentity> newNodeIdtys = conversionUtil
                .convertNodeListToNodeIdentityList(newNodeList);
        for (NodeIdentity nodeIdty : newNodeIdtys) {
            ManagedNode node = ManagedNode.getInstance(ManagedNode.generateId(nodeIdty.getName(),
                    nodeIdty.getHostName(),
                    nodeIdty.getHostIP()));
            if (node != null && !(node.getRackName().equals(nodeIdty.getRackName()))) {
                LOG.debug("Rackname update of node {} from {} to {}", node, node.getRackName(),
                        nodeIdty.getRackName());
                node.setRackName(nodeIdty.getRackName());
            }
        }
    }
    /**
     * Same as the rack update, but StringUtils.equals is used, so a null AZ on either side
     * compares without error and two nulls count as equal.
     */
    private void updateAzNames() {
    	LOG.debug("Comparing Allocated Nodes...");
        List<Node> newNodeList = requestedCluster.getNodeInfos();
        List<NodeIdentity> newNodeIdtys = conversionUtil
                .convertNodeListToNodeIdentityList(newNodeList);
        for (NodeIdentity nodeIdty : newNodeIdtys) {
            ManagedNode node = ManagedNode.getInstance(ManagedNode.generateId(nodeIdty.getName(),
                    nodeIdty.getHostName(),
                    nodeIdty.getHostIP()));
            if (node != null && !(StringUtils.equals(node.getAz(), nodeIdty.getAz()))) {
                LOG.debug("Az update of node {} from {} to {}", node, node.getAz(),
                		nodeIdty.getAz());
                node.setAz(nodeIdty.getAz());
            }
        }

    }
    /**
     * A requested cluster state of STOPPED or STARTED overrides every finer list with a single
     * cluster command. Otherwise the order is: service stops in reverse dependency order, service
     * starts, role stops, role starts, instance stops, instance starts.
     */
    private List<? extends Command> getCommandsToSyncClusterState(ManagedCluster managedCluster) {
        LOG.debug("Compare and sync states of all entities in cluster");
        List<Command> commands = new ArrayList<>();
        if (requestedCluster.getOperationalStatus() == EntityState.STOPPED) {
            LOG.debug("Cluster state changed, triggering stop cluster task...");
            commands.add(factory.produce(ClusterStartStopCommand.class, managedCluster, false));
            return commands;
        }
        else if (requestedCluster.getOperationalStatus() == EntityState.STARTED) {
            LOG.debug("Cluster state changed, triggering start cluster task...");
            commands.add(factory.produce(ClusterStartStopCommand.class, managedCluster, true));
            return commands;
        }
        if (servicesToStop.isEmpty()) {
            LOG.debug("No new service is been identified for stop.");
        }
        else {
            sort(servicesToStop, false);
            for (ManagedService service : servicesToStop) {
                LOG.debug("Triggering stop service task for service : {}", service);
                commands.add(factory.produce(ServiceStartStopCommand.class, service, false, true));
            }
        }
        if (servicesToStart.isEmpty()) {
            LOG.debug("No new service is been identified for start.");
        }
        else {
            sort(servicesToStart, true);
            for (ManagedService service : servicesToStart) {
                LOG.debug("Triggering start service task for service : {}", service);
                commands.add(factory.produce(ServiceStartStopCommand.class, service, true, true));
            }
        }

        if (rolesToStop.isEmpty()) {
            LOG.debug("No new role is been identified for stop.");
        }
        else {
            sort(rolesToStop, false);
            // Parent services are ordered as well, so that the services' roles follow the same
            // dependency order as the services.
            List<ManagedService> parentServices = new ArrayList<>(rolesToStop.keySet());
            sort(parentServices, false);
            for (ManagedService sortedParent : parentServices) {
                for (ManagedRole role : rolesToStop.get(sortedParent)) {
                    LOG.debug("Triggering stop role task for role : {}", role);
                    commands.add(factory.produce(RoleStartStopCommand.class, role, false, true));
                }
            }
        }
        if (rolesToStart.isEmpty()) {
            LOG.debug("No new role is been identified for start.");
        }
        else {
            sort(rolesToStart, true);
            List<ManagedService> parentServices = new ArrayList<>(rolesToStart.keySet());
            sort(parentServices, true);
            for (ManagedService sortedParent : parentServices) {
                for (ManagedRole role : rolesToStart.get(sortedParent)) {
                    LOG.debug("Triggering start role task for role : {}", role);
                    commands.add(factory.produce(RoleStartStopCommand.class, role, true, true));
                }
            }
        }
        for (ManagedRoleInstance instance : instancesToStop) {
            LOG.debug("Triggering stop role instance task for instance : {}", instance);
            commands.add(factory.produce(RoleInstanceStartStopCommand.class, instance, false, true));
        }
        for (ManagedRoleInstance instance : instancesToStart) {
            LOG.debug("Triggering start role instance task for instance : {}", instance);
            commands.add(factory.produce(RoleInstanceStartStopCommand.class, instance, true, true));
        }
        return commands;
    }

    /**
     * Orders services by their component's position in the ordered list for the cluster's packs;
     * stop order reverses the comparison. For example, with order [A, B, C], starts run A, B, C
     * and stops run C, B, A. The list must not be empty, since the cluster is taken from its first
     * element.
     */
    private void sort(List<ManagedService> services, final boolean startOrder) {
        ManagedCluster associatedCluster = services.get(0).getAssociatedCluster();
        final List<String> orderedServices = stackDefinations.getAllOrderedComponentNamesFromPackSet(new HashSet<>(
                associatedCluster.getClusterDef().getClusterPacks()));
        Comparator<ManagedService> dependencyOrder = new Comparator<ManagedService>() {
            @Override
            public int compare(ManagedService comp1, ManagedService comp2) {
                int index1 = orderedServices.indexOf(comp1.getComponentName());
                int index2 = orderedServices.indexOf(comp2.getComponentName());
                if (startOrder) {
                    return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
                }
                else {
                    return Integer.valueOf(index2).compareTo(Integer.valueOf(index1));
                }
            }
        };
        Collections.sort(services, dependencyOrder);
    }

    /**
     * Sorts each service's role list in place by the stack role order, reversed for stops.
     */
    private void sort(final Map<ManagedService, List<ManagedRole>> serviceWithRoles,
            final boolean startOrder) {
        for (Map.Entry<ManagedService, List<ManagedRole>> serviceWithRole : serviceWithRoles
                .entrySet()) {
            ManagedService service = serviceWithRole.getKey();
            service.getAssociatedCluster();

            final List<String> orderedRoles = stackDefinations.getAllOrderedRoleNames(
                    service.getComponentPackName(), service.getComponentName());
            Comparator<ManagedRole> serviceDependencyOrder = new Comparator<ManagedRole>() {
                @Override
                public int compare(ManagedRole role1, ManagedRole role2) {
                    int index1 = orderedRoles.indexOf(role1.getName());
                    int index2 = orderedRoles.indexOf(role2.getName());
                    if (startOrder) {
                        return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
                    }
                    else {
                        return Integer.valueOf(index2).compareTo(Integer.valueOf(index1));
                    }
                }
            };
            Collections.sort(serviceWithRole.getValue(), serviceDependencyOrder);
        }
    }

    /**
     * Builds one flat order in which each component name is followed by its ordered roles, across
     * all components of the packs. Entities are ranked by their name up to the first '#'; for
     * example, Role#3 ranks where Role does. Names not found get -1 and sort first.
     */
    private void sort(
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities,
            ClusterHandle clusterHandle) {
        List<String> allEntities = new ArrayList<>();
        for(com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent: stackDefinations.getAllOrderedRawComponentsFromPackSet(
                new HashSet<>(clusterHandle.getClusterPacks()))) {
            allEntities.add(rawComponent.getName());
            List<String> orderedRoles = stackDefinations.getAllOrderedRoleNames(rawComponent.getPackName(),
                    rawComponent.getName());
            allEntities.addAll(orderedRoles);
        }
        Comparator<ManagedEntity<?, ?, ?>> dependencyOrder = new Comparator<ManagedEntity<?, ?, ?>>() {
            @Override
            public int compare(ManagedEntity<?, ?, ?> e1,
                    ManagedEntity<?, ?, ?> e2) {
                int index1 = allEntities.indexOf(StringUtils.substringBefore(e1.getName(), "#"));
                int index2 = allEntities.indexOf(StringUtils.substringBefore(e2.getName(), "#"));
                return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
            }
        };
        Collections.sort(entities, dependencyOrder);
    }

    /**
     * For instances of an existing role whose node is not being removed, reads the requested state
     * of the matching node. Started or start-failed queues a start, stopped or stop-failed queues
     * a stop, and anything else is logged. Instances of non-service services are skipped.
     */
    private void populateInstancesWithUpdatedStatus(List<Node> nodeList,
            List<ManagedRoleInstance> instances, List<ManagedNode> deletedInstances) {
        for (ManagedRoleInstance instance : instances) {
            ManagedNode hostingNode = instance.getAssociatedNode();
            if (deletedInstances.contains(hostingNode)) {
                continue;
            }
            for (Node node : nodeList) {
                if (hostingNode.getId().equals(
                        ManagedNode.generateId(node.getName(), node.getHostName(),
                                node.getIpAddress()))) {
                    ManagedService service = instance.getAssociatedRole().getAssociatedService();
                    if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                        if (EnumSet.of(EntityState.STARTED, EntityState.START_FAILED).contains(
                                node.getOperationalState())) {
                            LOG.debug("Found instance requested for start : {}", instance.getName());
                            instancesToStart.add(instance);
                        }
                        else if (EnumSet.of(EntityState.STOPPED, EntityState.STOP_FAILED).contains(
                                node.getOperationalState())) {
                            LOG.debug("Found instance requested for stop : {}", instance.getName());
                            instancesToStop.add(instance);
                        }
                        else {
                            LOG.warn("Invalid operation state {} received for entity {}.",
                                    node.getOperationalState(), instance);
                        }
                    }
                    else {
                        LOG.warn("Found role instance {} is of a Non-Service {} thus skipping start or stop operation.",
                                instance, service);
                    }

                }
            }
        }
    }

    /**
     * A managed service counts as removed when no requested component has its name. Each such
     * service is first checked against a pending upgrade, which throws.
     */
    private List<ManagedService> getRemovedServices(List<ManagedService> oldServices,
            List<com.huawei.bigdata.om.controller.api.model.Component> newComponents) {
        List<ManagedService> deletedServices = new ArrayList<>();
        for (ManagedService service : oldServices) {
            boolean flag = false;
            for (Component comp : newComponents) {
                if (comp.getName().equals(service.getName())) {
                    flag = true;
                }
            }
            if (!flag) {
                avoidDeletingExistingServiceDuringUpgrade(service);
                deletedServices.add(service);
            }
        }
        return deletedServices;
    }

    /**
     * Blocks removal of a service whose name also exists in a cluster awaiting upgrade rollback or
     * commit. With no such cluster, the removal is allowed.
     */
    private void avoidDeletingExistingServiceDuringUpgrade(ManagedService toBeDeleted) {
        ManagedCluster migratingCluster = getMigratingClusterIfApplicable(toBeDeleted
                .getAssociatedCluster());
        if (migratingCluster != null) {
            for (ManagedService s : migratingCluster.getServices()) {
                Preconditions
                        .checkArgument(
                                !s.getName().equals(toBeDeleted.getName()),
                                "Cluster '%s' is Upgraded But pending to be RollBack or Commit Upgrade. Can't accept request to remove service '%s'. Service can be removed post Rollback or Commit only.",
                                toBeDeleted.getAssociatedCluster().getName(),
                                toBeDeleted.getName());
            }
        }
        else {
            LOG.debug("Current Cluster is not in Post Upgrade State,Hence {} can be removed.",
                    toBeDeleted);
        }
    }

    /**
     * Role names are matched within one service. Each missing role goes through the
     * pending-upgrade check before it is listed.
     */
    private List<ManagedRole> getRemovedRoles(List<ManagedRole> oldRoles, List<Role> newRoles) {
        List<ManagedRole> deletedRoles = new ArrayList<ManagedRole>();
        for (ManagedRole oldRole : oldRoles) {
            boolean flag = false;
            for (Role newRole : newRoles) {
                if (newRole.getName().equals(oldRole.getName())) {
                    flag = true;
                }
            }
            if (!flag) {
                avoidDeletingExistingRoleDuringUpgrade(oldRole);
                deletedRoles.add(oldRole);
            }
        }
        return deletedRoles;
    }

    /**
     * Any role with the same name in the cluster awaiting finalization blocks the removal,
     * whichever service it belongs to.
     */
    private void avoidDeletingExistingRoleDuringUpgrade(ManagedRole oldRole) {
        ManagedCluster migratingCluster = getMigratingClusterIfApplicable(oldRole
                .getAssociatedService().getAssociatedCluster());
        if (migratingCluster != null) {
            for (ManagedService s : migratingCluster.getServices()) {
                for (ManagedRole r : s.getRoles()) {
                    Preconditions
                            .checkArgument(
                                    !r.getName().equals(oldRole.getName()),
                                    "Cluster '%s' is Upgraded But pending to be RollBack or Commit Upgrade. Can't accept request to remove role '%s'. Role can be removed post Rollback or Commit only.",
                                    oldRole.getAssociatedService().getAssociatedCluster().getName(),
                                    oldRole.getName());
                }
            }
        }
        else {
            LOG.debug("Current Cluster is not in Post Upgrade State,Hence {} can be removed.",
                    oldRole);
        }
    }

    /**
     * Returns identities, with generated ids, for requested nodes that match none of the nodes
     * hosting the role's instances. The node's name, host name and IP make up the id.
     */
    private List<NodeIdentity> getAddedRoleInstances(Collection<ManagedNode> existingNodes,
            List<NodeIdentity> newNodeIdtys) {
        List<NodeIdentity> addedNodes = new ArrayList<>();
        for (NodeIdentity nodeIdty : newNodeIdtys) {
            boolean isOldNode = clusterUtil.nodeBelongsTo(nodeIdty, existingNodes);
            if (!isOldNode)
            {
                addedNodes.add(new NodeIdentity(ManagedNode.generateId(nodeIdty.getName(),
                        nodeIdty.getHostName(), nodeIdty.getHostIP()), nodeIdty
                        .getName(), nodeIdty.getHostName(), nodeIdty.getHostIP(),
                        nodeIdty.getHostBusinessIP(),
                        nodeIdty.getRackName(), nodeIdty.getCpuArchitecture(),
                        nodeIdty.getOsVersion(), nodeIdty.getPhysicalNoOfCPUs(), "",
                        nodeIdty.getAz(), nodeIdty.getHardwareTypeOfBoards()));
            }
        }
        return addedNodes;
    }

    /**
     * The inverse of getAddedRoleInstances: existing nodes that are absent from the request. With
     * a null role, as in the cluster-level node comparison, the upgrade check returns at once.
     */
    private List<ManagedNode> getRemovedNodes(ManagedRole parent,
            Collection<ManagedNode> existingNodes, List<NodeIdentity> requestedNodes) {
        List<ManagedNode> removedNodes = new ArrayList<>();
        for (ManagedNode node : existingNodes) {
            NodeIdentity nodeIdty = clusterUtil.createNodeIdentity(node);
            if (!(clusterUtil.nodeBelongsTo(nodeIdty, requestedNodes))) {
                avoidDeletingExistingRoleInstanceDuringUpgrade(parent, node);
                removedNodes.add(node);
            }
        }
        return removedNodes;
    }

    /**
     * Looks up the instance on the node, and fails when an instance with the same name exists in
     * the cluster awaiting upgrade finalization.
     */
    private void avoidDeletingExistingRoleInstanceDuringUpgrade(ManagedRole currentParent,
            ManagedNode node) {
        if (null == currentParent) {
            return;
        }
        ManagedCluster currentAssociatedCluster = currentParent.getAssociatedService()
                .getAssociatedCluster();
        ManagedCluster migratingCluster = getMigratingClusterIfApplicable(currentAssociatedCluster);
        ManagedRoleInstance currentRI = clusterUtil.getRoleInstanceOnNode(node,
                currentAssociatedCluster.getId(),
                currentParent.getAssociatedService().getId(), currentParent.getName());
        if (migratingCluster != null) {
            for (ManagedService s : migratingCluster.getServices()) {
                for (ManagedRole r : s.getRoles()) {
                    for (ManagedRoleInstance ri : r.getRoleInstances()) {
                        ManagedService assocatedManagedService = currentRI.getAssociatedRole()
                                .getAssociatedService();
                        Preconditions
                                .checkArgument(
                                        !ri.getName().equals(currentRI.getName()),
                                        "Cluster '%s' is Upgraded But pending to be RollBack or Commit Upgrade. Can't accept request to remove role instance '%s'. Role Instance can be removed post Rollback or Commit only.",
                                        assocatedManagedService.getAssociatedCluster().getName(),
                                        currentRI.getName());
                    }
                }
            }
        }
        else {
            LOG.debug("Current Cluster is not in Post Upgrade State, Hence {} can be removed.",
                    currentRI);
        }
    }

    public void setCluster(Cluster cluster) {
        this.requestedCluster = cluster;
    }

    /**
     * Verification sub-steps. Each reports a fixed percentage before and after, for example 15
     * then 20 for node comparison. On failure it sets FAILURE and rethrows so that execute aborts
     * before the change zone.
     */
    private class VerificationTask extends WizardVerifyTask {

        public VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        public void removeOptionalRoleIfNoInstance() { //check and remove the optional roles with no instances
            ClusterTopology topology = requestedCluster.getTopology();
            Iterator<Component> comps = topology.getComponents().iterator();
            while (comps.hasNext()) {
                Component comp = comps.next();
                Iterator<Role> roles = comp.getRoleList().iterator();
                while (roles.hasNext()) {
                    Role role = roles.next();
                    List<Node> nodes = role.getNodes();
                    // A role with no nodes is dropped when its minimum instance count is 0. Any
                    // other minimum fails the request.
                    if (null == nodes || nodes.isEmpty()) {
                        if (role.getInstanceMinimality() != 0) {//if optional, remove
                            throw new IllegalArgumentException("No instance selected for the role");
                        }
                        else {
                            roles.remove();
                            LOG.info("No instance selected for the role {}.So skipping.", role.getName());
                        }
                    }
                }
            }
        }

        private ClusterHandle validateCluster() throws Exception {
            ClusterHandle clsHandle = null;
            try {
                updateStep(Step.StepStatus.IN_PROGRESS, 5);
                // Validation uses the command's clusterId, and success then overwrites it with the
                // id from the handle's cluster info.
                clsHandle = clsHandles.getClusterHandleById(clusterId);
                Preconditions.checkArgument(clsHandle != null,
                        "Invalid update request for non-existent cluster with Id %s",
                        requestedCluster.getId());
                Preconditions
                        .checkArgument(!(clsHandle.getManagedCluster().isDetached()),
                                "Can't perform requested operation, as '%s' cluster is marked for uninstall",
                                requestedCluster.getName());
                clusterId = clsHandle.getClusterInfo()
                        .getId();
            }
            catch (Exception e) {
                updateStep(Step.StepStatus.FAILURE, 10);
                throw e; // throw because we cant go ahead if cluster is null or
                         // in uninstalling state
            }
            updateStep(Step.StepStatus.IN_PROGRESS, 10);
            return clsHandle;
        }

        /**
         * Added nodes are request nodes that are not managed yet; deleted nodes are allocated
         * nodes absent from the request. An added node already allocated to any cluster is
         * rejected with that cluster's name.
         */
        private void calculateAllocatedDeAllocatedNodes(ClusterHandle updating) throws Exception {
            try {
                updateStep(Step.StepStatus.IN_PROGRESS, 15);
                LOG.debug("Comparing Allocated Nodes...");
                List<NodeIdentity> requestedNodes = conversionUtil
                        .convertNodeListToNodeIdentityList(requestedCluster.getNodeInfos());
                addedNodes = ManagedNode.getUnManagedNodes(requestedNodes);
                List<ManagedNode> existingNodes = updating.getAllocatedNodes();
                deletedNodes = getRemovedNodes(null, existingNodes, requestedNodes);
                LOG.debug("Found Added nodes : {}", addedNodes);
                LOG.debug("Found deleted nodes : {} ", deletedNodes);
                if (!addedNodes.isEmpty()) {
                    for (NodeIdentity nodeIdty : addedNodes) {
                        ClusterHandle alreadyAllocated = clusterUtil.allocatedToCluster(nodeIdty);
                        if (alreadyAllocated != null) {
                            throw new IllegalArgumentException(
                                    String.format(
                                            Locale.ENGLISH,
                                            "The request to add the node %s can not proceed because it is already part of a cluster %s",
                                            nodeIdty.getName(), alreadyAllocated.getName()));
                        }
                    }
                }
            }
            catch (Exception e) {
                updateStep(Step.StepStatus.FAILURE, 20);
                throw e;
            }
            updateStep(Step.StepStatus.IN_PROGRESS, 20);
        }

        /**
         * Outside the cloud, new nodes must show no existing agent installation. Then pending
         * nodes that are not yet available are probed, and those reported as installed are marked
         * available. setupProperties must already be assigned, which execute does first.
         */
        void verifyUnManagedNodeAreCleanForFreshSetup(List<NodeIdentity> toBeSetupedNodes) throws Exception {
            try {
                updateStep(Step.StepStatus.IN_PROGRESS, 25);
                if (!inCloud) {
                    if (!checkNodeUnConfigedTask.execute(toBeSetupedNodes, setupProperties)) {
                        List<Node> faultNodes = faultTolerant.getFailedNodesByStep(checkNodeUnConfigedTask.getStep(),
                                toBeSetupedNodes);
                        if (0 != faultNodes.size()) {
                            for (Node node : faultNodes) {
                                verification.getStep().updateStepProgressInfo(node.getName());
                            }

                            throw new IllegalArgumentException(
                                    String.format("Failed to verify %s nodes." + "because they are found with existing agent installation or unable to connect.", faultNodes.size()));
                        }
                    }
                }
                // 检验已部署的OMS节点是否安装了NA
                List<ManagedNode> setupedNodes = new ArrayList<>();
                for(ManagedNode n: ManagedNode.getToBeSetupedNodes()){
                     if (!n.isAvailable()) {
                         setupedNodes.add(n);
                     }
                }
                // Only a fully successful probe marks nodes available; a false result leaves all
                // of them as they were.
                if(checkNodeInstalledTask.execute(setupedNodes, getSetupProperties())) {
                    List<ManagedNode> successedNodes = faultTolerant.getSuccessedNodesByStep(checkNodeInstalledTask.getStep(),
                            setupedNodes);
                    if (0 != successedNodes.size()) {
                        for(ManagedNode node: successedNodes){
                            node.setAvailable(true);
                        }
                    }
                }
            }
            catch (Exception e) {
                updateStep(Step.StepStatus.FAILURE, 30);
                throw e;
            }
            updateStep(Step.StepStatus.IN_PROGRESS, 30);
        }

        /**
         * Walks the requested topology against the managed cluster. Unknown services go to
         * addedComponents and are not examined further. For existing services it records the
         * service start/stop request and the removed and added roles. For each existing role it
         * records added and removed instances and per-instance start/stop.
         */
        private void calcuateDeltaSevicesAndRoles(ClusterHandle updating) throws Exception {
            try {
                updateStep(Step.StepStatus.IN_PROGRESS, 35);
                LOG.debug("Comparing to check for added/deleted services/roles/instances, and entities with changed state");
                ClusterTopology newTopo = requestedCluster.getTopology();
                ManagedCluster updatingCluster = updating.getManagedCluster();
                List<Component> newComponents = newTopo.getComponents();
                List<ManagedService> oldServices = updatingCluster.getServices();
                deletedServices = getRemovedServices(oldServices, newComponents);
                LOG.debug("Found deleted services : {}", deletedServices);
                for (Component newComp : newComponents) {
                    LOG.debug("Comparing service : {}", newComp);
                    ManagedService service = clusterUtil.getServiceByName(
                            updatingCluster.getId(),
                            newComp.getName());
                    // A new service's roles and instances are created from the component itself in
                    // addServices, so no role deltas are needed for it.
                    if (null == service) {
                        addedComponents.add(newComp);
                        LOG.debug("Found added service : {}", newComp);
                        continue;
                    }
                    if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                        if (EnumSet.of(EntityState.STARTED, EntityState.START_FAILED).contains(
                                newComp.getOperationalStatus())) {
                            LOG.debug("Found service to start due to user request : {}", service);
                            servicesToStart.add(service);
                        }
                        else if (EnumSet.of(EntityState.STOPPED, EntityState.STOP_FAILED)
                                .contains(newComp.getOperationalStatus())) {
                            // found a service, but does the user wants to stop
                            // it.
                            LOG.debug("Found service to stop due to user request : {}", service);
                            servicesToStop.add(service);
                        }
                        else {
                            LOG.warn("Invalid operation state {} received for entity {}.",
                                    newComp.getOperationalStatus(), service);
                        }
                    }
                    List<Role> newRoles = newComp.getRoleList();
                    List<ManagedRole> oldRoles = service.getRoles();

                    List<ManagedRole> removedRoles = getRemovedRoles(oldRoles, newRoles);
                    if (!removedRoles.isEmpty()) {
                        List<ManagedRole> roleList = deletedRoles.get(service);
                        if (null == roleList) {
                            roleList = new ArrayList<>();
                            deletedRoles.put(service, roleList);
                        }
                        roleList.addAll(removedRoles);
                    }
                    LOG.debug("Found deleted Roles : {}", deletedRoles);
                    List<ManagedRole> rolesOfThisServiceToStart = new ArrayList<>();
                    List<ManagedRole> rolesOfThisServiceToStop = new ArrayList<>();
                    for (Role newRole : newRoles) {
                        LOG.debug("Comparing role : {}", newRole);
                        ManagedRole oldRole = clusterUtil.getRoleByName(
                                updatingCluster.getId(),
                                service.getId(),
                                newRole.getName());
                        if (null == oldRole) {
                            List<Role> addedRoleList = addedRoles.get(service);
                            if (addedRoleList == null) {
                                addedRoleList = new ArrayList<>();
                                addedRoles.put(service, addedRoleList);
                            }
                            addedRoleList.add(newRole);
                            LOG.debug("Found added Role : {}", newRole);
                            continue;
                        }
                        if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                            // validating start or stop operation
                            if (EnumSet.of(EntityState.STARTED, EntityState.START_FAILED)
                                    .contains(newRole.getOperationalStatus())) {
                                rolesOfThisServiceToStart.add(oldRole);
                                LOG.debug("Found role requested for start : {}", oldRole);
                            }
                            else if (EnumSet.of(EntityState.STOPPED, EntityState.STOP_FAILED)
                                    .contains(newRole.getOperationalStatus())) {
                                rolesOfThisServiceToStop.add(oldRole);
                                LOG.debug("Found role requested for stop : {}", oldRole);
                            }
                            else {
                                LOG.warn("Invalid operation state {} received for entity {}.",
                                        newRole.getOperationalStatus(), oldRole);
                            }
                        }

                        List<NodeIdentity> newNodes = conversionUtil
                                .convertNodeListToNodeIdentityList(newRole.getNodes());
                        // The role's current nodes come from the keys of its hosted-instance data.
                        Set<ManagedNode> oldNodes = oldRole.getHostedInstancesData().keySet();
                        List<NodeIdentity> addedInstances = getAddedRoleInstances(oldNodes, newNodes);
                        if (!(addedInstances.isEmpty())) {
                            // Qualified with the outer instance because the local addedInstances
                            // shadows the field.
                            ClusterUpdateCommand.this.addedInstances.put(oldRole, addedInstances);
                        }
                        LOG.debug("Found added instances : {}", addedInstances);
                        List<ManagedNode> removedNodes = getRemovedNodes(oldRole, oldNodes, newNodes);
                        if (!(removedNodes.isEmpty())) {
                            deletedInstances.put(oldRole, removedNodes);
                        }
                        LOG.debug("Found deleted instances : {}", removedNodes);
                        List<Node> newAllNodes = newRole.getNodes();
                        populateInstancesWithUpdatedStatus(newAllNodes, oldRole.getRoleInstances(),
                                removedNodes);
                    }
                    // Every lifecycle service gets an entry in both maps, possibly with an empty
                    // list.
                    if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                        LOG.debug("Found roles {} of service {} to start due to user request.",
                                rolesOfThisServiceToStart, service.getName());
                        rolesToStart.put(service, rolesOfThisServiceToStart);
                    }
                    else {
                        LOG.debug("Not adding roles of service {} in roles to start list as it is of type 'Non-Service'",
                                service.getName());
                    }

                    if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                        LOG.debug("Found roles {} of service {} to stop due to user request.",
                                rolesOfThisServiceToStop, service.getName());
                        rolesToStop.put(service, rolesOfThisServiceToStop);
                    }
                    else {
                        LOG.debug("Not adding roles of service {} in roles to stop list as it is of type 'Non-Service'",
                                service.getName());
                    }
                }
            }
            catch (Exception e) {
                updateStep(Step.StepStatus.FAILURE, 40);
                throw e;
            }
            updateStep(Step.StepStatus.IN_PROGRESS, 40);
        }

        /**
         * Checks net instance counts against the stack limits. For additions, current + added −
         * removed must not exceed the maximum; for removals, current − removed + added must not
         * fall below the minimum. Example: 3 instances, max 5, adding 3 and removing 1 gives 5 and
         * passes; adding 4 gives 6 and fails.
         */
        private void validateMinMaxRoleInstaceAllowed(ClusterHandle updating,
                Map<ManagedRole, List<NodeIdentity>> toBeAdded,
                Map<ManagedRole, List<ManagedNode>> toBeRemoved) throws Exception {
            try {
                updateStep(Step.StepStatus.IN_PROGRESS, 45);
                for (Map.Entry<ManagedRole, List<NodeIdentity>> instanceDefination : toBeAdded
                        .entrySet()) {
                    ManagedRole parent = instanceDefination.getKey();
                    List<NodeIdentity> nodes = instanceDefination.getValue();
                    int delta = nodes.size();
                    if (toBeRemoved.containsKey(parent)) {
                        delta -= toBeRemoved.get(parent).size();
                    }
                    int current = parent.getRoleInstances().size();
                    int[] minMax = stackDefinations.getMinMaxInstances(parent
                            .getAssociatedService().getComponentPackName(), parent
                            .getAssociatedService().getComponentName(),
                            parent.getName());
                    Preconditions.checkArgument(
                            current + delta <= minMax[1],
                            "Can not add any more instances. Upper limit : %s, Currently allocated: %s , post addition will be : %s ",
                            minMax[1],
                            current,
                            current + delta);
                    LOG.debug("Verified addition of {} instances for {} . Upper limit : {}, Currently allocated: {} , post addition will be :{} ",
                            delta,
                            parent, minMax[1], current, current + delta);
                }
                for (Map.Entry<ManagedRole, List<ManagedNode>> instanceDefination : toBeRemoved
                        .entrySet()) {
                    ManagedRole parent = instanceDefination.getKey();
                    List<ManagedNode> nodes = instanceDefination.getValue();
                    int delta = -(nodes.size());
                    if (toBeAdded.containsKey(parent)) {
                        delta += toBeAdded.get(parent).size();
                    }
                    int current = parent.getRoleInstances().size();
                    int[] minMax = stackDefinations.getMinMaxInstances(parent
                            .getAssociatedService().getComponentPackName(), parent
                            .getAssociatedService().getComponentName(),
                            parent.getName());
                    Preconditions.checkArgument(
                            current + delta >= minMax[0],
                            "Can not remove any more instances. Lower limit : %s, Currently allocated: %s , post removel will be : %s ",
                            minMax[0],
                            current,
                            current + delta);
                    LOG.debug("Verified removed of {} instances for {} . Upper limit : {}, Currently allocated: {} , post addition will be :{} ",
                            delta,
                            parent, minMax[0], current, current + delta);
                }
            }
            catch (Exception e) {
                updateStep(Step.StepStatus.FAILURE, 50);
                throw e;
            }
            updateStep(Step.StepStatus.IN_PROGRESS, 50);
        }

        /**
         * For each added instance on an already managed node, rejects the request when that node
         * already hosts an instance of the same role. Nodes that are not managed yet need no
         * check.
         */
        private void validateDuplicateRoleInstanceOnSameNode(ClusterHandle updating,
                Map<ManagedRole, List<NodeIdentity>> toBeAdded) throws Exception {
            try {
                updateStep(Step.StepStatus.IN_PROGRESS, 55);
                if (toBeAdded != null && !toBeAdded.isEmpty()) {
                    String info = "";
                    for (Map.Entry<ManagedRole, List<NodeIdentity>> newInstaceDef : toBeAdded
                            .entrySet()) {
                        ManagedRole parent = newInstaceDef.getKey();
                        List<NodeIdentity> newNodes = newInstaceDef.getValue();
                        for (NodeIdentity n : newNodes) {
                            ManagedNode existing = ManagedNode.getInstance(ManagedNode.generateId(
                                    n.getName(),
                                    n.getHostName(),
                                    n.getHostIP()));
                            if (existing != null) {
                                info = "There is already existing managed instance {} found during validating request for adding role instance {} to role {}";
                                LOG.debug(info, existing, n, parent);
                                ManagedRoleInstance instance = clusterUtil.getRoleInstanceOnNode(
                                        existing,
                                        updating.getManagedCluster().getId(),
                                        parent.getAssociatedService()
                                                .getId(),
                                        parent.getName());
                                Preconditions
                                        .checkArgument(
                                                instance == null,
                                                "More then one Role Instance of Role '%s' can't be added on the same node %s.",
                                                parent.getName(), n.getName());
                                info = "Validated Request for adding role instance on {}  for role {}, even though another roleInstance but from different role exists on this node.";
                                LOG.info(info, existing, parent);
                            }
                            else {
                                info = "Validated that adding role instance of {} on {} is valid, as it a new managed node without any role instances.";
                                LOG.debug(info, n, parent);
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                updateStep(Step.StepStatus.FAILURE, 60);
                throw e;
            }
            updateStep(Step.StepStatus.IN_PROGRESS, 60);
        }

        /**
         * For forced requests, moves deleted nodes with a raised NODE_DOWN alarm into the forced
         * list. Each instance on those nodes must then be covered: either its node is taken out of
         * the role's deleted-instance list, or its service has role removals or is itself removed.
         * Covered instances are flagged for forced removal.
         */
        private void markForceRemovalNodeAndInstances(Cluster request, List<ManagedNode> deletedNodes) {
            if (request.isForced()) {

                if (null != deletedNodes && !deletedNodes.isEmpty()) {
                    Iterator<ManagedNode> i = deletedNodes.iterator();
                    while (i.hasNext()) {
                        ManagedNode node = i.next();
                        if (alarmServiceImpl.isAlarmRaised(node.getId(), AlarmType.NODE_DOWN)) {
                            deletedNodeForcefully.add(node);
                            i.remove();
                        }
                    }
                }

                for (ManagedNode n : deletedNodeForcefully) {
                    for (ManagedRoleInstance managedRoleInstance : n.getHostedRoleInstances()) {
                        ManagedRole role = managedRoleInstance.getAssociatedRole();
                        List<ManagedNode> toBeUnistalledInstances = deletedInstances.get(role);
                        if (toBeUnistalledInstances == null) {
                            ManagedService service = role.getAssociatedService();
                            if (!deletedRoles.containsKey(service)) {
                                Preconditions
                                        .checkArgument(
                                                deletedServices.contains(service),
                                                "Invalid Request. To be deleted Node %s is still hosting atleast one un-deleted instance  of role %s of service %s.",
                                                n, role.getName(), service.getName());
                            }
                            else {
                                LOG.debug(
                                        "force deletion of {} is validated through role removal {}",
                                        managedRoleInstance, role);
                            }
                        }
                        else {
                            // remove returns false when this node was not listed for the role,
                            // which rejects the request. When it succeeds, the normal instance
                            // uninstall no longer handles this node.
                            Preconditions
                                    .checkArgument(
                                            toBeUnistalledInstances.remove(n),
                                            "Invalid Request. To be deleted Node %s is still hosting un-deleted instance of role %s",
                                            n, role.getName());
                        }
                        managedRoleInstance.setMarkedForForcedRemoval(true);
                    }
                }
            }
            else {
                LOG.info("Verified that Force removal of entities not applicable for cluster id {}", request.getId());
            }
        }

        /**
         * Clears the forced flag on every instance hosted by the forced nodes. execute calls it
         * from a finally block.
         */
        private void unmarkForceDelete(List<ManagedNode> deletedNodeForceful) {
            for (ManagedNode n : deletedNodeForceful) {
                for (ManagedRoleInstance managedRoleInstance : n.getHostedRoleInstances()) {
                    managedRoleInstance.setMarkedForForcedRemoval(false);
                }
            }
        }

        /**
         * Deactivates services, then roles, then instances, and finally checks nodes, reporting 65
         * to 85 percent. Deactivation has already happened by the time the node check runs.
         */
        private void validateAndDeactivateRemovalRequests(ClusterHandle updating,
                List<ManagedService> toBeRemovedServiceDefinations,
                Map<ManagedService, List<ManagedRole>> toBeRemovedRoleDefinations,
                Map<ManagedRole, List<ManagedNode>> toBeRemovedRoleInstanceDefinations,
                List<ManagedNode> toBeRemoveNodes) throws Exception {
            try {
                updateStep(Step.StepStatus.IN_PROGRESS, 65);
                validateAndDeactivateService(updating, toBeRemovedServiceDefinations);
                updateStep(Step.StepStatus.IN_PROGRESS, 70);
                validateAndDeactivateRole(updating, toBeRemovedRoleDefinations);
                updateStep(Step.StepStatus.IN_PROGRESS, 75);
                deactivateRoleInstace(updating, toBeRemovedRoleInstanceDefinations);
                updateStep(Step.StepStatus.IN_PROGRESS, 80);
                validateNodes(updating, toBeRemoveNodes, toBeRemovedRoleInstanceDefinations,
                        toBeRemovedRoleDefinations, toBeRemovedServiceDefinations);
                updateStep(Step.StepStatus.SUCCESS, 85);
            }
            catch (Exception e) {
                updateStep(Step.StepStatus.FAILURE, 85);
                throw e;
            }

        }

        /**
         * Validates the requested configuration against the stack's root config handler. Cloud
         * runs use the NO_VALIDATE scene and all others CLUSTER_CREATE. On failure the message is
         * added to the step before it turns FAILURE.
         */
        void verifyConfigurations() {
            try {
                clusterUtil.validateClusterConfig(
                        configDefinitionRepository.getRootConfigHandler(requestedCluster.getStack(), clusterId), clusterId,
                        requestedCluster.getConfigurations(),
                        requestedCluster.getStack(),
                        requestedCluster.getStackModel(),
                        inCloud ? ValidateSceneEnum.NO_VALIDATE : ValidateSceneEnum.CLUSTER_CREATE);
            }
            catch (Exception e) {
                verification.getStep().updateStepProgressInfo(e.getMessage());
                updateStep(Step.StepStatus.FAILURE, 100);
                throw e;
            }
        }

        /**
         * Added nodes must have setup packages, and the packs must be available for the requested
         * topology, with added nodes keyed by host IP. Only a DistributionException turns the step
         * to FAILURE here.
         */
        void verifyPackages(List<String> packs, List<NodeIdentity> addedNodes, ClusterHandle updating)
                throws DistributionException {
            try {
                updateStep(Step.StepStatus.IN_PROGRESS, 90);
                if (!(addedNodes.isEmpty())) {
                    distributor.ensureNodeSetupPackageAvailability(addedNodes);
                }
                Map<String, Map<String, List<NodeIdentity>>> topoMap = conversionUtil
                        .createTopologyMap(requestedCluster);
                Map<String, NodeIdentity> nodes = new HashMap<>(); // <hostIP, addedNode>
                if (!(addedNodes.isEmpty())) {
                    for (NodeIdentity node : addedNodes) {
                        nodes.put(node.getHostIP(), node);
                    }
                }
                distributor.ensurePackageAvailability(packs, topoMap, nodes);
                updateStep(Step.StepStatus.SUCCESS, 100);
            }
            catch (DistributionException e) {
                updateStep(Step.StepStatus.FAILURE, 100);
                throw e;
            }
        }

        private Set<String> verifyPackagesForInstallFailedInstances(ClusterHandle updating) {
            // Only check packages for services which include
            // install-failed instances.
            Set<String> installFailedServiceNames = new TreeSet<String>();

            for (ManagedService s : updating.getManagedCluster().getServices()) {
                boolean isInstanceAdded = false;
                for (ManagedRole r : s.getRoles()) {
                    for (ManagedRoleInstance i : r.getRoleInstances()) {
                        if (RoleInstanceState.INSTALL_FAILED.equals(i.getInstallationStatus())) {
                            installFailedServiceNames.add(s.getName());
                            isInstanceAdded = true;
                            break;
                        }
                    }
                    if (isInstanceAdded) {
                        break;
                    }
                }
            }
            LOG.debug("Found {} services for package verification.", installFailedServiceNames);
            return installFailedServiceNames;
        }
    }

    /**
     * Runs the sync commands one by one and stops at the first that reports FAILURE. The weight is
     * 100 divided by the command count; with 4 commands, progress after each is 0, 25, 50 and 75,
     * then SUCCESS at 100. An empty list means SKIPPED.
     */
    private class SyncClusterOperationStateTask extends SimpleTask {

        public SyncClusterOperationStateTask(String stepDescription) {
            super(stepDescription);
        }

        public void execute(ClusterHandle updating) throws Exception {
            try {
                LOG.info("Synchronizing the cluster's operation state with requested state");
                updateStep(Step.StepStatus.IN_PROGRESS, 0);
                // The start/stop utility reports into this step, and the cluster's tracker is
                // sized by the total role instance count.
                startStopUtil.setStep(getStep());
                updating.getManagedCluster().setStateChangeCallback(
                        new StatusTracker(getStep(),
                                clusterUtil.countRoleInstancesInCluster(updating.getManagedCluster())));
                List<? extends Command> syncStateCommands = getCommandsToSyncClusterState(updating
                        .getManagedCluster());

                if (!syncStateCommands.isEmpty()) {
                    int weight = 100 / syncStateCommands.size();
                    int currentlyProcessing = 0;
                    for (Command cmd : syncStateCommands) {
                        LOG.info("Triggering command execution for item {} : {}",
                                currentlyProcessing,
                                cmd);
                        cmd.execute();
                        if (CommandProfile.CommandStatus.FAILURE.equals(cmd.getCommandStatus())) {
                            throw new IllegalStateException("Failed to start/stop an entity.");
                        }
                        updateStep(Step.StepStatus.IN_PROGRESS, (currentlyProcessing++) * weight);
                    }
                    updateStep(Step.StepStatus.SUCCESS, 100);
                }
                else {
                    LOG.info("Full Cluster operational status is already in sync with request for {}",
                            updating);
                    updateStep(Step.StepStatus.SKIPPED, 100);
                }
            }
            catch (Exception e) {
                updateStep(Step.StepStatus.FAILURE, 100);
                throw e;
            }
        }
    }

    // 准备加入集群上所有节点的download文件信息，并配置角色的download文件信息
    private void initClusterCreateDownloadFile(ManagedNode omsNode, DownloadFilesTask downloadTask) throws Exception {
        // The OMS node's original file info must be set up before the cluster nodes are
        // configured. Any error is logged and rethrown, so the download step never starts.
        try {
            // 初始化OMS节点下载文件信息
            downloadTask.setUpOriginalFileInfo(omsNode);
        }
        catch (Exception e) {
            LOG.error(e.getMessage(), e);
            throw e;
        }

        // 保存需要下载、安装的文件和文件路径
        List<ManagedNode> managedNodes = clsHandles.getClusterHandleById(clusterId).getAllocatedNodes();
        // Each allocated node's download map for its CPU type and OS is cleared before the agent
        // and role files are added, so entries from earlier runs are gone.
        for (ManagedNode node: managedNodes) {
            node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo()).clear();
            // 添加agent的下载文件信息
            downloadFilesTask.addAgentDownloadFileInfo(node);

            // 设置节点上角色的下载文件信息
            downloadTask.configNodeRoleDownloadFileInfo(node, downloadTask.getCurStackName());
        }

        // 将OMS node加入集群
        clsHandles.getClusterHandleById(clusterId).addAllocatedNode(omsNode);
    }

    /**
     * Localized description built from the requested cluster's name.
     */
    @Override
    public String getCommandDescriptionLocale() {
        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0003",
                new Object[]{requestedCluster.getName()});
    }

    /**
     * Appends the conditional steps after the fixed ones, in the order execute runs them: patch
     * distribution, agent patch, install, configure, initialize, component patch with its
     * configure, restart, optional start, then the resource-pool step.
     */
    private void constructStep() {
        if (isNeedInstallNodePatches || isNeedInstallComponentPatches) {
            addStep(distrExtractPatch.getStep());
        }
        if (isNeedInstallNodePatches) {
            addStep(installAgentPatch.getStep());
        }
        addStep(installEntities.getStep());
        addStep(configureEntities.getStep());
        addStep(initilizeEntities.getStep());

        if (isNeedInstallComponentPatches) {
            addStep(installServicePatchTask.getStep());
            addStep(patchConfigureEntities.getStep());
        }

        addStep(restartImpactedIfApplicable.getStep());
        if (requestedCluster.getStartAfterInstall()) {
            addStep(startStopEntites.getStep());
        }

        if (azConfigUtil.initUpdateResourcePoolFlag(requestedCluster)) {
            addStep(configureEntities.getStep());
        }
    }

    /**
     * 将集群包集合中尚未选择的非业务组件补充到请求的拓扑中，其角色部署在所有节点上.
     */
    private void fillNonService4Cluster() 
    {
        LOG.info("Metioned PackSet is {}.", clsHandles.getClusterHandleById(clusterId).getClusterPacks());
        // A non-service component counts as already selected when some requested component has its
        // component name. Otherwise it is appended with id pack_name; for example, pack P and
        // component C give P_C.
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> rawComponents = stackDef
        .getAllRawComponentsFromPackSet(new HashSet<>(
                clsHandles.getClusterHandleById(clusterId).getClusterPacks()));
        for(com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent:rawComponents)
        {
            if(!StringUtils.equals(rawComponent.getType(), "non-service"))
            {
                continue;
            }
            boolean found = false;
            for(Component component: requestedCluster.getTopology().getComponents())
            {
                if(StringUtils.equals(rawComponent.getName(), component.getComponentName()))
                {
                    // Already Selected
                    found = true;
                    break;
                }
            }
            if(found)
            {
                // Already Selected
                continue;
            }
            LOG.info("Fill Non-Service Component {} from Pack {} to Cluster.", rawComponent.getName(),
                    rawComponent.getPackName());
            Component newComponent = new Component();
            newComponent.setName(rawComponent.getName());
            newComponent.setComponentName(rawComponent.getName());
            newComponent.setDisplayName(rawComponent.getName());
            newComponent.setComponentId(rawComponent.getPackName()+"_"+rawComponent.getName());
            newComponent.setPackName(rawComponent.getPackName());
            requestedCluster.getTopology().getComponents().add(newComponent);
            // Every role of an appended component gets one role instance per requested node. Each
            // instance holds a node copy named by its IP address.
            for(com.huawei.bigdata.om.controller.model.stack.component.Role rawRole:rawComponent.getRoles().getRole() )
            {
                Role newRole = new Role();
                newRole.setName(rawRole.getName());
                newComponent.getRoleList().add(newRole);
                List<Node> nodeInfos = new ArrayList<>();
                newRole.setNodes(nodeInfos);
                for(Node node: requestedCluster.getNodeInfos())
                {
                    Node newNode = new Node();
                    newNode.setHostName(node.getHostName());
                    newNode.setIpAddress(node.getIpAddress());
                    newNode.setName(node.getIpAddress());
                    newNode.setBusinessIpAddress(node.getBusinessIpAddress());
                    newNode.setRack(node.getRack());
                    newNode.setAz(node.getAz());
                    nodeInfos.add(node);
                    RoleInstance roleInstance = new RoleInstance();
                    roleInstance.setInstanceGroup(new RoleInstanceGroup());
                    roleInstance.setNode(newNode);
                    newRole.getRoleInstanceList().add(roleInstance);
                }
            }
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

    /**
     * Classified as an install operation.
     */
    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.INSTALL;
    }
}
