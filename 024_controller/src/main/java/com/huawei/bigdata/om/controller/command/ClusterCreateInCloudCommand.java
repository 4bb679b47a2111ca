/*
 * Creates a new cluster on cloud nodes and reports each stage of the work as a progress step. The
 * verification phase checks the request, the cluster name, the nodes and the configurations. It
 * then builds and registers an in-memory managed cluster and takes its id as the command's cluster
 * id. Later phases initialize the new nodes, install the agent, then install, configure,
 * initialize and optionally start the cluster, and finally update the resource pool. The command
 * is prototype-scoped, so it expects this order: constructor, then createTasksAndAddSteps after
 * injection registers the steps, then execute, then postExecute. State such as the request, the
 * managed cluster, the command context and the list of failed nodes lives in fields shared across
 * these phases. Every phase checks for an abort and returns early, and the first error code
 * recorded on the profile is kept.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.om.controller.api.common.exceptions.NetworkTimeoutException;
import com.huawei.bigdata.om.controller.api.common.license.LicStatus;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.AzConfigInfo;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.EntityOperationType;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.StackModel;
import com.huawei.bigdata.om.controller.api.model.StackModels;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterCreateCommandContext;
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
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.persistence.entities.LicenseEntity;
import com.huawei.bigdata.om.controller.pm.AlarmAndPMConfUpdater;
import com.huawei.bigdata.om.controller.service.BackupRecoveryService;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.WizardVerifyTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConnectNodeToGetInfoTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InitNodeInCloudTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InstallNodeInCloudTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UpdateHostsTask;
import com.huawei.bigdata.om.controller.util.AuthorizationJarPathUtil;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.JsonUtils;
import com.huawei.bigdata.om.controller.util.RSAAuthorizedManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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
 * This Command class is for creating a cluster in a cloud environment.
 */

@Component
@Scope("prototype")
public class ClusterCreateInCloudCommand extends AbstractInstallCommand {

  private static final Logger LOG = LoggerFactory.getLogger(ClusterCreateInCloudCommand.class);

  // Managed Cluster, which is bound to the Command instance
  private ManagedCluster      newCluster                    = null;

  /**
   * Util class for managing clusters.
   */
  @Inject
  private ClusterUtil   clusterUtil;

  /**
   * Converts the request's node list into NodeIdentity values and builds the topology map (service
   * to role to nodes) and the per-service basic-info map. These maps drive both verification and
   * the creation of the managed cluster.
   */
  @Inject
  private ConversionUtil      converterUtil;
  // Cluster Handle manager
  @Inject
  private Clusters            clsHandles;
  // Cluster creation request
  private Cluster             cluster                       = null;

  // Tasks
  private VerificationTask    verification                  = new VerificationTask(
                                                                "RESID_OM_STEPCOMMON_0001");
  /**
   * Installs the agent on newly managed nodes, together with an UpdateHostsTask. Its step is the
   * third one registered, after verification and node init.
   */
  @Inject
  private InstallNodeInCloudTask            setupNodes;

  /**
   * Prepares the system environment on nodes that were not yet managed. If it succeeds, the
   * authorized keys file is refreshed.
   */
  @Inject
  private InitNodeInCloudTask                initNodeTask;

  /**
   * The four ClusterTask fields below each carry one progress step, identified by a resource id.
   * createTasksAndAddSteps registers them in the same order that execute runs them.
   */
  private ClusterTask         installCluster                = ClusterTask
                                                                .produceInstallTask("RESID_OM_INSTALL_0005");

  private ClusterTask         configureCluster              = ClusterTask
                                                                .produceConfigureTask("RESID_OM_INSTALL_0006");

  private ClusterTask         initilizeCluster              = ClusterTask
                                                                .produceInitilizeTask("RESID_OM_INSTALL_0007");

  private ClusterTask         startCluster                  = ClusterTask
                                                                .produceStartTask("RESID_OM_INSTALL_0008");
  /**
   * Its step is registered only when initUpdateResourcePoolFlag is true. It is handed to
   * backUpHdfsAndUpdateAosConfig at the end of the install phase.
   */
  private ClusterTask         configureEntities             = ClusterTask.produceConfigureTask("RESID_OM_STEPCOMMON_0010");

  /**
   * Collects the nodes that failed during node init or agent install. When it is non-empty, the
   * inner finally block passes it to clearFaultFromCluster.
   */
  private List<ManagedNode>   faultManagedNodes             = new ArrayList<ManagedNode>();

  /**
   * Generates the cluster configuration holder during verification. Once the managed cluster has
   * an id, it binds that holder to the id.
   */
  @Inject
  private ConfigDefinitionRepository configDefinitionRepository;


  // Stack definitions
  @Inject
  private StackDefinitions           stackDef;

  /**
   * Notified through clusterAdded once the handle is registered. It also merges the request's
   * configurations into the handle.
   */
  @Inject
  private ConfigRuntimeRepository    configRuntimeRepository;

  /**
   * Resolves the managed cluster's configuration just before the configure step runs.
   */
  @Inject
  private ConfigResolverUtil         configurationResolver;

  /**
   * Connects to the unmanaged nodes during verification to collect their information. It uses the
   * GET_NODE_INFO credentials.
   */
  @Inject
  private ConnectNodeToGetInfoTask connectNodeToGetInfoTask;

  /**
   * Updates the authorized keys file, but only after node init succeeds.
   */
  @Autowired
  private RSAAuthorizedManager       rsaAuthorizedManager;


  /**
   * Receives a task key built from the components path and the new cluster id.
   */
  @Autowired
  private AlarmAndPMConfUpdater      alarmAndPMConfUpdater;

  /**
   * Used by processBackupRecoveryTaskId to re-point backup and recovery tasks at a cluster id.
   */
  @Autowired
  private BackupRecoveryService      backupRecoveryService;

  /**
   * Used in postExecute to raise an alarm from the license status. This happens only outside cloud
   * deployments.
   */
  @Autowired
  private LicAlarmManager     licAlarmManager;

  /**
   * Stores the license entity that createEsn builds.
   */
  @Autowired
  private LicenseDataManager    licenseDataManager;

  /**
   * Maps a failed step back to the nodes that failed in it. This is used after node info
   * collection, node init and agent install.
   */
  @Autowired
  private FaultTolerantUtil         faultTolerant;

  /**
   * Handles AZ work: the resource pool flag, building and verifying AZ info, and the final HDFS
   * backup and resource pool update.
   */
  @Inject
  private AZConfigUtil              azConfigUtil;

  /**
   * Base directory passed to AuthorizationJarPathUtil when component paths are written in
   * informAuthorization.
   */
  @Value("${controller.conf.nodesetup.param.CONTROLLER_HOME}")
  private String controllerHome;
  /**
   * Built from the request in the constructor. Before each entry-point call, its step is set to
   * the current step. The start phase also adds the installed services and the stack name to it.
   */
  private ClusterCreateCommandContext commandContext        = null;
  /**
   * Built once during verification. It is then reused for the AZ configuration update, for the AZ
   * info on the cluster handle and for the final resource pool step.
   */
  private AzConfigInfo          azConfigInfo;



  /**
   * Constructor
   * 
   * @param clusterCreateRequest
   */
  @Autowired
  public ClusterCreateInCloudCommand(Cluster clusterCreateRequest) {
    // The request id passed up here is only provisional. Once the managed cluster exists, execute
    // replaces it with that cluster's id.
    super(clusterCreateRequest.getId(), clusterCreateRequest.getStack(), clusterCreateRequest.getConfigurations());
    this.cluster = clusterCreateRequest;
    this.commandContext = new ClusterCreateCommandContext(this.cluster);
    // The profile starts with the request id and is overwritten with the managed cluster id later
    // in execute.
    this.getProfile().setClusterId(clusterCreateRequest.getId());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void execute() {
    
    // Stays null until ManagedNode.createInstances runs. newCluster is assigned only after that,
    // so whenever the outer finally sees a non-null newCluster, this list is set too.
    List<ManagedNode> newlyManagedNodes = null;
    try {

      // The request's SSH user name and password are copied into the setup properties for each
      // node-setup task that opens a connection.
      String userName = cluster.getUserName();
      String password = cluster.getPasswords();

      // SSH credentials for the node setup tasks
      NodeSetupProperties setupProperties = getSetupProperties();
      // Parameters are keyed by task id, so each of the four tasks (init, agent install, OMS hosts
      // update, node info) needs its own copy of the same pair.
      setupProperties.addTaskParam(Task.Id.INIT_NODE_IN_CLOUD, Constant.SSH_USER, userName);
      setupProperties.addTaskParam(Task.Id.INIT_NODE_IN_CLOUD, Constant.SSH_PASSWORD, password);
      setupProperties.addTaskParam(Task.Id.INSTALL_AGENT_IN_CLOUD, Constant.SSH_USER, userName);
      setupProperties.addTaskParam(Task.Id.INSTALL_AGENT_IN_CLOUD, Constant.SSH_PASSWORD, password);
      setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_USER, userName);
      setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_PASSWORD, password);
      setupProperties.addTaskParam(Task.Id.GET_NODE_INFO, Constant.SSH_USER, userName);
      setupProperties.addTaskParam(Task.Id.GET_NODE_INFO, Constant.SSH_PASSWORD, password);
      
      // These three calls enrich the request in place before it is logged and verified:
      // multi-service properties, pack names in the configuration summary, and the float IP.
      clusterUtil.setMutilServiceProperties(cluster);

      clusterUtil.fillPackName4ConfigurationSummary(cluster.getConfigurations());

      // set float ip
      clusterUtil.fillMRFloatIp(cluster);

      // Logged before fillMetaService4Cluster runs. The second log line below shows the request
      // after it was enriched and includes the current profile cluster id.
      LOG.info("Cluster defination received : {}", cluster);

      clusterUtil.fillMetaService4Cluster(cluster);
      // The status is set to IN_PROGRESS before the first abort check, so an abort request can be
      // seen from this point on. An early return leaves newCluster null, so the outer finally does
      // not touch node state.
      updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
      if (updateStatusIfAborting()) {
        return;
      }
      LOG.info("Cluster defination received : {}, clusterId = {}", cluster, getProfile()
          .getClusterId());
      LOG.info("Install step: verification.");
      // Verification progress advances through 0, 33, 66, 74, 80, 90 and 100 percent as each group
      // of checks passes.
      verification.getStep().setBeginTime(System.currentTimeMillis());
      verification.getStep().updateStepProgressInfo("Verification starts.");
      verification.updateStep(Step.StepStatus.IN_PROGRESS, 0);
      // Any exception in this block, whether from verification or from building the cluster, marks
      // the step FAILURE. It is recorded as VERIFY_FAILD and rethrown as an
      // IllegalArgumentException saying "Failed to verify nodes because ...", which the outer
      // catch turns into command FAILURE.
      try {
        // Enforce a verification to make sure input creation request is
        // valid
        Preconditions.checkArgument((cluster.getTopology() != null && cluster.getTopology().getComponents() != null),
            "The cluster topology or components is invalid.");
        // The preceding checkArgument ensures topology and components are non-null before these
        // checks read them.
        verification.verifyServicesDependentValid(cluster.getTopology().getComponents());
        ConfigCheckUtil.isMutexResource(cluster, clusterUtil, stackDef);
        verification.verifyRequestFormat();
        verification.updateStep(Step.StepStatus.IN_PROGRESS, 33);
        if (updateStatusIfAborting()) {
          return;
        }

        // The request is rejected if its cluster name equals any registered cluster's name, if
        // role instances are duplicated, or if pack types are not unique. The unique-pack check
        // starts from a fresh empty set.
        verification.checkForDuplicateClusterRequest();
        verification.verifyRoleInstanceDuplicate(cluster);
        clusterUtil.verifyUniquePackType(cluster, new HashSet<String>());

        verification.verifyEmptyService(cluster.getTopology().getComponents());
        clusterUtil.verifyDeprecated(cluster);

        // Sets the inherited resource pool flag. createTasksAndAddSteps makes the same call to
        // decide whether the configureEntities step exists, so both must agree for the step list
        // to match the work done.
        isNeedUpdateResourcePool = azConfigUtil.initUpdateResourcePoolFlag(cluster);
        azConfigInfo = azConfigUtil.bulidAzConfigInfo(cluster);
        LOG.info("AzConfigInfo info {}.", JsonUtils.objToJson(azConfigInfo));
        azConfigUtil.verifyClusterAzs(cluster);
        // Step1: To find allocated nodes to be setup by installer.
        List<NodeIdentity> newNodes = converterUtil.convertNodeListToNodeIdentityList(cluster.getNodeInfos());
        // From here on, the node list is checked against nodes already allocated to other
        // registered clusters.
        LOG.info("Cluster with name {} allocated nodes: {}", cluster.getName(), newNodes);
        verification.validateDuplicates(newNodes);
        verification.updateStep(Step.StepStatus.IN_PROGRESS, 66);
        if (updateStatusIfAborting()) {
          return;
        }

        // Only nodes that are not yet managed are contacted, initialized and given an agent. Nodes
        // that are already managed are reused as they are.
        List<NodeIdentity> toBeSetupedNodes = ManagedNode.getUnManagedNodes(newNodes);
        // The step is marked SUCCESS at 74 while further checks still follow. A later failure
        // resets it to FAILURE in the catch block.
        verification.updateStep(Step.StepStatus.SUCCESS, 74);
        if (updateStatusIfAborting()) {
          return;
        }

        // Step 2: create maps needed for FSM creation of cluster service
        // and roles.
        Map<String, Map<String, List<NodeIdentity>>> topoMap = converterUtil.createTopologyMap(cluster);
        // Maps each service name to its basic info. The pack set derived from it feeds the cluster
        // holder's target packs.
        Map<String, ServieBasicInfo> servieBasicInfoMap = converterUtil.createServieBasicInfoMap(cluster);
        verification.updateStep(Step.StepStatus.SUCCESS, 80);
        if (updateStatusIfAborting()) {
          return;
        }

        // The sudo path is set for each task id just before that task runs: here node info, and
        // later init and agent install.
        CommandUtils.setInstallSudoPath(cluster.getUserName(), setupProperties, Task.Id.GET_NODE_INFO);

        // Step3: connect to the nodes to collect their information
        if (!connectNodeToGetInfoTask.execute(toBeSetupedNodes, setupProperties)) {
          // Find failed nodes in the last step
          List<Node> faultNodes = faultTolerant.getFailedNodesByStep(connectNodeToGetInfoTask.getStep(),
              toBeSetupedNodes);
          // A false result from the node info task fails verification only when at least one
          // failed node can be identified. If the list is empty, verification continues.
          if (0 != faultNodes.size()) {
            for (Node node : faultNodes) {
              // Each failed node's name is appended to the verification step's progress info so it
              // can be shown to the user.
              verification.getStep().updateStepProgressInfo(node.getName());
            }
            // The error is recorded here first. The enclosing catch records again, but
            // setErrorCode keeps this first code because it only writes when no code has been set
            // yet.
            recordErrorInfo(CommandProfile.CommandStatus.FAILURE, ErrorCodeWizard.CMCommon.VERIFY_FAILD, null);
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                "Failed to get info from nodes , %s nodes failed.", faultNodes.size()));
          }
        }

        // Step4: verify number of instances
        Map<String, String> serviceNameAndPackNameMap = new HashMap<String, String>();
        // Builds a map from service name to pack name for the role instance count check. If two
        // services share a name, the later pack name wins.
        for (com.huawei.bigdata.om.controller.api.model.Component service : cluster.getTopology().getComponents()) {
          serviceNameAndPackNameMap.put(service.getName(), service.getPackName());
        }
        // Checks role instance counts against the topology map, the service-to-pack map and the
        // inherited stackName.
        clusterUtil.verifyToBeInstalledRoleInstanceNum(topoMap, serviceNameAndPackNameMap, stackName);

        azConfigUtil.updateAZConfiguration(cluster, azConfigInfo);

        // Step 4: validate Configurations if any.
        AbstractConfigurationsHolder clusterConfigHolder;
        // getClusterHolder need packName
        try {
          // The target packs are the packs used by the requested services combined with the
          // request's pack combination, deduplicated into a set.
          Set<String> targetPacks = new HashSet<String>(clusterUtil.calculateClusterPacks(
              new ArrayList<String>(converterUtil.getPackSetFromServiceMap(servieBasicInfoMap)),
              cluster.getPackCombination()));
          // The holder is generated from the stack, the stack model and the target packs, then
          // checked against the request configurations under the NO_VALIDATE scene.
          clusterConfigHolder = configDefinitionRepository.generateClusterHolder(cluster.getStack(),
              cluster.getStackModel(), targetPacks);

          clusterUtil.validateClusterConfig(clusterConfigHolder, 0, cluster.getConfigurations(), cluster.getStack(),
              cluster.getStackModel(), ValidateSceneEnum.NO_VALIDATE);
        } catch (Exception err) {
          // A configuration failure is noted in the step and recorded, then rethrown so the outer
          // verification catch still wraps it.
          verification.getStep().updateStepProgressInfo(err.getMessage());
          recordErrorInfo(CommandProfile.CommandStatus.FAILURE, ErrorCodeWizard.CMCommon.VERIFY_FAILD, null);
          throw err;
        }

        // After this abort check, the managed cluster is built and registered.
        verification.updateStep(Step.StepStatus.SUCCESS, 90);
        if (updateStatusIfAborting()) {
          return;
        }

        // Nodes from the request that are already managed. They join the cluster without being set
        // up again.
        List<ManagedNode> alreadyManagedNodes = ManagedNode.getExistingManagedNodes(newNodes);


        // Create temporary Cluster Def Shell and bare minimum information
        // required for cluster creation and transitions.
        LOG.info("Creating cluster defination for '{}'", cluster.getName());
        // The handle starts from the request's name and stack. The rest of its fields are filled
        // in before it is registered.
        ClusterHandle clsHandle = new ClusterHandle(cluster.getName(), cluster.getStack());

        clsHandle.setDescription(cluster.getDescription());
        clsHandle.setStackModel(cluster.getStackModel());
        // StringUtils.isEmpty treats null and "" alike, so either one gives the literal product
        // "HD".
        clsHandle.setProduct(StringUtils.isEmpty(cluster.getProduct()) ? "HD" : cluster.getProduct());
        // Records whether this is the first cluster.
        clsHandle.setFirstCluster(clusterUtil.isFirstCluster());
        clsHandle.setAzMode(cluster.getAzMode());

        // The creation time is stored as a string of epoch milliseconds.
        clsHandle.setCreStackUpgradeTime(String.valueOf(System.currentTimeMillis()));

        // Creates ManagedNode objects for the unmanaged nodes, with false as the second argument.
        // These are the only nodes passed to init and agent install later.
        newlyManagedNodes = ManagedNode.createInstances(toBeSetupedNodes, false);

        // Allocated Nodes
        List<ManagedNode> allocatedNodes = new ArrayList<>();
        // The allocated nodes are the already managed nodes followed by the newly created ones.
        // This full list is set on the handle and associated with the cluster.
        allocatedNodes.addAll(alreadyManagedNodes);
        allocatedNodes.addAll(newlyManagedNodes);

        clsHandle.setAllocatedNodes(allocatedNodes);
        LOG.info("Built Topology map to be used for creating FSMs : {}{}",
            System.getProperty("line.separator"), printMap(topoMap));

        LOG.info("Create a new cluster handle: {}", clsHandle);
        // Create ManagedService, ManagedRole, ManagedRoleInstance etc for
        // each service from these Map data structure.
        newCluster = clsHandles.createManagedCluster(topoMap, cluster.getName(), servieBasicInfoMap);
        // Fault tolerance stays off while the cluster is being built and installed. The outer
        // finally turns it back on.
        newCluster.setFaultTolerant(false);

        // The nodes, the handle and the managed cluster are linked both ways, so later code can
        // reach the handle from the cluster and the cluster from the handle.
        ManagedNode.associateNodesToCluster(allocatedNodes, newCluster);
        clsHandle.setManagedCluster(newCluster);
        LOG.info("Injected the managed cluster to clsHandle  {}", newCluster);
        newCluster.setClusterDef(clsHandle);
        LOG.info("Injected  clusterhandle to managed cluster {}", newCluster);

        // Copies AZ info into the handle. It needs the managed cluster id, so it runs only after
        // createManagedCluster.
        azConfigUtil.buildAzInfoForClusterHandle(newCluster.getId(), cluster, clsHandle, azConfigInfo);

        // init default pairs
        clsHandles.initDefaultPairs(cluster, newCluster);

        // init packs info after role instances created
        clsHandles.initInstancesPackInfo(newCluster);

        // init ranger authority for services
        clsHandles.initRangerAuthForServices(clsHandle, newCluster.getServices());

        LOG.info("FSMs for Cluster, Services, Roles, RoleInstances are created for cluster {}",
            newCluster);

        // The handle's cluster packs are worked out again, this time from the packs actually
        // present in the managed cluster, combined with the request's pack combination.
        clsHandle.setClusterPacks(clusterUtil.calculateClusterPacks(
            clusterUtil.getExistPacksFromManagedCluster(newCluster), cluster.getPackCombination()));
        LOG.info("Update ClusterPacks to {}", clsHandle.getClusterPacks());

        // Once the handle is added, the cluster is visible to client requests and to duplicate
        // name and node checks made by other commands.
        clsHandles.addHandle(clsHandle);
        LOG.info("Add the new cluster handle to Clusters object, which makes {} available to client requests.",
            newCluster);

        // Injecting configuration holders
        configDefinitionRepository.bindHolderWithManagedCluster(cluster.getStack(), clusterConfigHolder,
            newCluster.getId());
        // The configuration holder and runtime repository are wired to the new cluster id before
        // static definitions and UI-updated configurations are injected.
        configRuntimeRepository.clusterAdded(clsHandle);

        // Fill config definitions into  cluster
        configDefinitionRepository.injectConfigurationsToCluster(newCluster, cluster.getStack());
        // Next, the request's configurations are merged through the runtime repository and stored
        // on the handle as updated configurations.
        LOG.info("Injected the static configuration definitions to {}", newCluster);

        // Injecting the dynamically update configurations from the UI into the
        // cluster
        clsHandle.setUpdatedConfigurations(configRuntimeRepository.setUpdatedConfigurations(cluster.getConfigurations(),
            clsHandle));
        LOG.info("Injected the dynamically updated configurations (from UI) into  {}",
            newCluster);

        // At this point the ManagedCluster objects are populated and the
        // cluster has been added to the clsHandles which means it is available
        // for the clients to query. Now start send events to it ...
        this.getProfile().setClusterId(newCluster.getId());
        // From here on, clusterId is the managed cluster's id. It is also written back into the
        // request, and createEsn, the alarm task key and postExecute all use it.
        clusterId = newCluster.getId();
        cluster.setId(clusterId);
      } catch (Exception e) {
        // Reached by any verification or cluster-build failure, including the rethrows above. The
        // wrapped exception carries only the original message.
        LOG.error("Verification Execution Fail due to {}", e);
        verification.getStep().setStepStatus(Step.StepStatus.FAILURE);
        verification.getStep().updateStepProgressInfo("Verification failed.");
        recordErrorInfo(CommandProfile.CommandStatus.FAILURE, ErrorCodeWizard.CMCommon.VERIFY_FAILD, null);
        throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to verify nodes because %s",
            e.getMessage()));
      }

      // Abort check after verification. Returning here keeps the registered cluster, and the outer
      // finally turns its fault tolerance back on.
      if (updateStatusIfAborting()) {
        return;
      }
      // Completes the verification step at 100 percent with its end time.
      verification.updateStep(Step.StepStatus.SUCCESS, 100);
      verification.getStep().updateStepProgressInfo("Verification has been completed.");
      verification.getStep().setEndTime(System.currentTimeMillis());

      // create esn for new cluster
      createEsn();

      // The task key is the components directory under the big data home, then "#", then the
      // cluster id.
      alarmAndPMConfUpdater.addTask(EnvUtil.getBigdataHome() + File.separator + "components" + "#"
          + clusterId);

      // The operation type stays INSTALL_CLUSTER throughout installation. The inner finally resets
      // it to NO_OPERATION whatever the outcome.
      newCluster.setCurrentOperationType(EntityOperationType.INSTALL_CLUSTER);

      // Catches every Throwable from the install phases and records it without rethrowing. A
      // network timeout gets NETWORK_TIMEOUT and anything else gets INSTALL_CLUSTER_FAILED, so the
      // outer catch does not see these failures.
      try {

        CommandUtils.setInstallSudoPath(cluster.getUserName(), setupProperties, Task.Id.INIT_NODE_IN_CLOUD);
        // init system in node for cluster install
        initNodeTask.getStep().setBeginTime(System.currentTimeMillis());
        initNodeTask.getStep().updateStepProgressInfo("Begin to init system environment.");    
        // Only the newly managed nodes are initialized. On failure, the failed nodes are kept for
        // fault clearing, and the count in the message comes from the step's failure details. On
        // success, the authorized keys file is updated.
        if (!initNodeTask.execute(newlyManagedNodes, setupProperties)) {
          List<ManagedNode> faultNodes = faultTolerant.getFaultNodesByStep(initNodeTask.getStep(), newlyManagedNodes);
          faultManagedNodes.addAll(faultNodes);
          throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to complete init of %s nodes.",
              initNodeTask.getStep().getStepProgress().getFailureDetails().size()));
        } else {
          // Update Authorized_Keys File
          rsaAuthorizedManager.updataAuthorizedFile();
        }

        // Init is recorded as complete with its end time.
        initNodeTask.getStep().updateStepProgressInfo("Init of system environment is complete.");
        initNodeTask.getStep().setEndTime(System.currentTimeMillis());

        // After this check, the managed cluster and new nodes are pre-persisted, and then the
        // agent is installed.
        if (updateStatusIfAborting()) {
          return;
        }

        // Pre Persist ManagedCluster/ManagedNodes
        prePersistClusterAndNodes(newCluster, newlyManagedNodes);
        LOG.info("Install step: setup node.");        
        // install agent in node
        CommandUtils.setInstallSudoPath(cluster.getUserName(), setupProperties, Task.Id.INSTALL_AGENT_IN_CLOUD);
        // Agent install gets its own begin time and progress info on the setup step.
        setupNodes.getStep().setBeginTime(System.currentTimeMillis());
        setupNodes.getStep().updateStepProgressInfo("Begin to install nodeagent.");

        // The hosts update covers every managed node, not only the new ones. It uses the setup
        // step, the inherited actions repository and updateOMSNodeHostsTask.
        UpdateHostsTask updateHostsTask = new UpdateHostsTask(ManagedNode.getAllNodes(), setupNodes.getStep(),
            actionsRepo.genUpdateHostsAction(), updateOMSNodeHostsTask);
        // Failure handling matches node init: the failed new nodes are kept for clearing and the
        // failure count goes into the message.
        if (!setupNodes.execute(newlyManagedNodes, updateHostsTask, setupProperties)) {
          List<ManagedNode> faultNodes = faultTolerant.getFaultNodesByStep(setupNodes.getStep(), newlyManagedNodes);
          faultManagedNodes.addAll(faultNodes);
          throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to complete setup of %s nodes.",
              setupNodes.getStep().getStepProgress().getFailureDetails().size()));
        }
        // Agent install is recorded as complete with its end time.
        setupNodes.getStep().updateStepProgressInfo("Installation of nodeagent is complete.");
        setupNodes.getStep().setEndTime(System.currentTimeMillis());

        if (updateStatusIfAborting()) {
          return;
        }

        // Install
        LOG.info("Install step: install cluster.");
        // The context must point at the install step before the pre-install entry points run,
        // because they receive this step. The step's begin time is only set afterwards.
        commandContext.setStep(installCluster.getStep());
        CommandEntryPointFactory.invokePreInstallEntryPoints(commandContext, installCluster.getStep());
        installCluster.getStep().setBeginTime(System.currentTimeMillis());
        // A false result marks the install step FAILURE and ends installation through the
        // enclosing catch. Post-install entry points run only when installation succeeds.
        if (!installCluster.execute(newCluster, clusterUtil)) {
          installCluster.getStep().setStepStatus(Step.StepStatus.FAILURE);
          throw new IllegalArgumentException(String.format(Locale.ENGLISH,
              "Failed to complete installation of required packages."));
        }

        // Post-install entry points run only after the install step succeeded.
        installCluster.getStep().setEndTime(System.currentTimeMillis());
        CommandEntryPointFactory.invokePostInstallEntryPoints(commandContext, installCluster.getStep());

        if (updateStatusIfAborting()) {
          return;
        }

        // Update Configs
        LOG.info("Install step: config node.");
        // Configure
        configureCluster.getStep().setBeginTime(System.currentTimeMillis());
        // firstly resolve Configurations
        configurationResolver.resolveConfig(newCluster, cluster.getStack(), false);
        LOG.info("resolving configuration first before starting FSM transitions of {}",
            newCluster);

        // The configure step runs only after resolveConfig has filled in the cluster's
        // configuration.
        if (!configureCluster.execute(newCluster, clusterUtil)) {
          configureCluster.getStep().setStepStatus(Step.StepStatus.FAILURE);
          throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to complete configuration."));
        }
        configureCluster.getStep().setEndTime(System.currentTimeMillis());

        if (updateStatusIfAborting()) {
          return;
        }

        // Initialization uses the same pattern as install: set the context step, run the pre entry
        // points, execute the task, then run the post entry points only on success.
        LOG.info("Install step: initilize node.");
        // Initialize
        initilizeCluster.getStep().setBeginTime(System.currentTimeMillis());
        // The context is pointed at the initialize step before its pre-initialize entry points
        // run.
        commandContext.setStep(initilizeCluster.getStep());
        CommandEntryPointFactory.invokePreInitializeEntryPoints(commandContext, initilizeCluster.getStep());
        // A false result marks the initialize step FAILURE and ends installation through the
        // enclosing catch.
        if (!initilizeCluster.execute(newCluster, clusterUtil)) {
          initilizeCluster.getStep().setStepStatus(Step.StepStatus.FAILURE);
          throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to complete initialization."));
        }
        // Post-initialize entry points run only after initialization succeeded.
        CommandEntryPointFactory.invokePostInitializeEntryPoints(commandContext, initilizeCluster.getStep());
        initilizeCluster.getStep().setEndTime(System.currentTimeMillis());

        if (updateStatusIfAborting()) {
          return;
        }

        // Start
        informAuthorization(newCluster);
        // The cluster is started only when the request asks for it. createTasksAndAddSteps uses
        // the same condition to register the start step.
        if (cluster.getStartAfterInstall()) {
          startCluster(newCluster);
        }

        // backup hdfs metadata and update aos_resoucepool.xml
        azConfigUtil.backUpHdfsAndUpdateAosConfig(isNeedUpdateResourcePool, azConfigInfo, cluster,
                configureEntities, clusterUtil);

        // Success
        updateStatus(CommandProfile.CommandStatus.SUCCESS);
      } catch (Throwable t) {
        // The message is read in English and logged with the stack trace. The error code then
        // depends on whether the failure was a network timeout.
        LOG.error(LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0004"), t);
        if (t instanceof NetworkTimeoutException) {
          recordErrorInfo(CommandProfile.CommandStatus.FAILURE, ErrorCodeWizard.Common.NETWORK_TIMEOUT, t.getMessage());
        } else {
          recordErrorInfo(CommandProfile.CommandStatus.FAILURE, ErrorCodeWizard.ClusterCreate.INSTALL_CLUSTER_FAILED,
              t.getMessage());
        }
      } finally {
        // Runs after success, failure or an abort return, so nodes that failed during init or
        // agent install are always passed to clearFaultFromCluster.
        if (!faultManagedNodes.isEmpty()) {
          clearFaultFromCluster(newCluster, faultManagedNodes);
        }
        newCluster.setCurrentOperationType(EntityOperationType.NO_OPERATION);
      }
    } catch (Throwable t) {
      // Reached by verification failures, by failures before the inner try such as createEsn or
      // the alarm task, and by exceptions from the inner finally. The command status becomes
      // FAILURE with the error message.
      LOG.error(LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0004"), t);
      updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0004", t.getMessage());
    } finally {
      // newCluster is non-null only once the cluster was built. In that case fault tolerance is
      // turned back on and the new nodes' install state is updated with false.
      if (newCluster != null) {
        newCluster.setFaultTolerant(true);
        clusterUtil.updateManagedNodeInstallState(newlyManagedNodes, false);
      }
      // Logs the final command status whichever path ended execution.
      LOG.info("Command Executon completed with Status {}", getCommandStatus());
    }
  }

  /**
   * Builds a license entity keyed by the current clusterId string and stores it through
   * addOrUpdate. If buildLicenseEntity returns null, nothing is stored.
   */
  public void createEsn() {
    LicenseEntity licenseEntity = LicenseUtil.buildLicenseEntity(String.valueOf(clusterId));
    if (licenseEntity != null) {
      licenseDataManager.addOrUpdate(Arrays.asList(licenseEntity));
    }
  }

  /**
   * Writes the component paths of the new cluster to the authorization path.
   * 
   * @param newCluster
   * @throws IOException ioe
   */
  private void informAuthorization(ManagedCluster newCluster) throws IOException {
    // Looks up each service's path by its component name in the stack's component-to-path map and
    // stores it under the service name. A component missing from the stack map gives a null path
    // for that service.
    Map<String, String> componentsNamePathMap = stackDef.getComponentsNamePathMap(cluster.getStack());
    Map<String, String> requestComponentsNamePathMap = new HashMap<String, String>();
    for (ManagedService service : newCluster.getServices()) {
      requestComponentsNamePathMap.put(service.getName(), componentsNamePathMap.get(service.getComponentName()));
    }
    // The file is written for this cluster id under controllerHome. An IOException propagates to
    // the install catch.
    AuthorizationJarPathUtil.writeFileToAuthorizationPath(newCluster.getId(), requestComponentsNamePathMap,
        controllerHome);
    LOG.info("Inform Authorization success.");
  }

  /**
   * Start cluster.
   * 
   * @param newCluster managed cluster to start.
   * @throws Exception e
   */
  private void startCluster(ManagedCluster newCluster) throws Exception {
    // Starts the cluster using the same entry-point pattern as install, after adding all services
    // to the context.
    LOG.info("Install step: start node.");
    startCluster.getStep().setBeginTime(System.currentTimeMillis());

    // Every managed service of the new cluster is collected as an installed entity so the start
    // entry points can see them.
    List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entityList = new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();
    for (ManagedService managedService : newCluster.getServices()) {
      entityList.add(managedService);
    }
    commandContext.setInstalledEntities(entityList);
    commandContext.setStep(startCluster.getStep());
    // The inherited stackName is added to the context. It is set only for the start phase.
    commandContext.setStackName(stackName);
    CommandEntryPointFactory.invokePreStartEntryPoints(commandContext, startCluster.getStep());
    // A false result marks the start step FAILURE. Post-start entry points and the end time run
    // only on success.
    if (!startCluster.execute(newCluster, clusterUtil)) {
      startCluster.getStep().setStepStatus(Step.StepStatus.FAILURE);
      throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to complete startup."));
    }
    CommandEntryPointFactory.invokePostStartEntryPoints(commandContext, startCluster.getStep());
    startCluster.getStep().setEndTime(System.currentTimeMillis());

  }

  /**
   * Puts each top-level service entry of the topology map on its own line, prefixed with the
   * system line separator. An empty map gives an empty string.
   */
  private String printMap(Map<String, Map<String, List<NodeIdentity>>> topoMap) {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, Map<String, List<NodeIdentity>>> entry : topoMap.entrySet()) {
      sb.append(System.getProperty("line.separator")).append(entry.toString());
    }
    return sb.toString();
  }

  @Override
  public String toString() {
    // Fixed text, used instead of the request details.
    return "Create Cluster Command";
  }

  /*
   * Private helper class, to perform verificaton on User input
   */
  private class VerificationTask extends WizardVerifyTask {

    /**
     * Passes the verification step's resource id to the shared wizard verification task.
     */
    public VerificationTask(String stepDescription) {
      super(stepDescription);
    }

    /*
     * Checks for duplicate cluster names.
     */
    public void checkForDuplicateClusterRequest() {
      // Compares the requested name with each registered handle's name, exactly and
      // case-sensitively. The first match throws.
      String requestedClusterName = cluster.getName();
      ArrayList<ClusterHandle> clusters = clsHandles.getClusters();
      for (ClusterHandle clusterHandle : clusters) {
        String clusterName = clusterHandle.getName();
        if (clusterName.equals(requestedClusterName)) {
          throw new IllegalArgumentException("Cluster with name " + requestedClusterName + " already exists");
        }
      }
    }

    /*
     * Verifying the request created by users for completeness, missing
     * data,conversion check etc. Initiator class to start specific
     * verification methods.
     */
    private void verifyRequestFormat() {
      // Checks that the node list is non-empty and holds no all-digit host names, that its IP set
      // matches the topology's IP set, that the stack has models and includes the requested model,
      // and that component definitions are valid.
      List<Node> nodeInfos = cluster.getNodeInfos();
      // The topology map is built before the node list is checked for null or emptiness.
      Map<String, Map<String, List<NodeIdentity>>> topoMap = converterUtil.createTopologyMap(cluster);
      if (nodeInfos == null || nodeInfos.size() < 1) {
        throw new IllegalArgumentException("Invalid request for creating Cluster. "
            + "Should at least have 1 allocated node.");
      }
      // check host name should not be only digits
      if (isHostNameAllDigits(nodeInfos)) {
        // A host name made only of digits, such as "1234", rejects the whole request.
        throw new IllegalArgumentException(
            "The request for creating a cluster is invalid.The host name cannot contain only digits.");
      }
      // Both sides are compared as sets, so duplicates and order are ignored. For example, nodes
      // with IPs A and B against a topology that uses only A do not match, and the request fails.
      Set<String> nodesIpSet = getNodesIp(nodeInfos);
      Set<String> nodeIdentitiesIpSet = getNodeIdentitiesIp(topoMap);
      if (!CollectionUtils.isEqualCollection(nodesIpSet, nodeIdentitiesIpSet)) {
        throw new IllegalArgumentException("Invalid request for creating Cluster. " + "nodeInfo and topo do not match.");
      }

      // check stackModel
      StackModels stackModels = stackDef.getStackModels(cluster.getStack());
      // A null model list for the requested stack fails with "stack does not match".
      Preconditions.checkArgument((stackModels != null), "Invalid request for creating Cluster."
          + " stack does not match.");
      // A linear search for a model whose name equals the requested stack model. If none matches,
      // the flag stays true and checkArgument fails.
      boolean invalidStackModel = true;
      for (StackModel stackModel : stackModels.getModes()) {
        if (stackModel.getName().equals(cluster.getStackModel())) {
          invalidStackModel = false;
          break;
        }
      }
      Preconditions.checkArgument((!invalidStackModel), "Invalid request for creating Cluster, "
          + "stackModel does not match.");
      // check components dependence
      ConfigCheckUtil.checkComponentsDefine(cluster, stackDef);
    }

    /**
     * check host name
     * 
     * @param nodeInfos nodes list
     * @return boolean
     */
    private boolean isHostNameAllDigits(List<Node> nodeInfos) {
      // The pattern also matches an empty string, so an empty host name counts as all digits.
      Pattern pattern = Pattern.compile("^[0-9]*$");
      for (Node node : nodeInfos) {
        if (pattern.matcher(node.getHostName()).matches()) {
          return true;
        }
      }
      return false;
    }

    /**
     * Flattens service to role to node lists into one set of host IPs. A node used by several
     * roles contributes its IP only once.
     */
    private Set<String> getNodeIdentitiesIp(Map<String, Map<String, List<NodeIdentity>>> topoMap) {
      Set<String> nodeIdentitiesIp = new HashSet<String>();
      Iterator<Map.Entry<String, Map<String, List<NodeIdentity>>>> serviceEntryItr = topoMap.entrySet().iterator();
      while (serviceEntryItr.hasNext()) {
        Map.Entry<String, Map<String, List<NodeIdentity>>> erviceEntry = serviceEntryItr.next();
        Map<String, List<NodeIdentity>> roleNodeMap = erviceEntry.getValue();
        Iterator<Map.Entry<String, List<NodeIdentity>>> roleEntryItr = roleNodeMap.entrySet().iterator();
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

    /**
     * Collects each node's IP address. Duplicate IPs collapse into one entry.
     */
    private Set<String> getNodesIp(List<Node> nodeInfos) {
      Set<String> nodesId = new HashSet<String>();
      for (Node node : nodeInfos) {
        nodesId.add(node.getIpAddress());
      }
      return nodesId;
    }

    /**
     * Look for duplicate nodes in the cluster hosts.
     * 
     * @param newNodes Nodes allocated to the new cluster.
     */
    void validateDuplicates(List<NodeIdentity> newNodes) {
      // Intersects the new nodes with each registered cluster's allocated nodes. For example, if
      // one node overlaps two clusters, the message reports 2 nodes in 2 clusters, because each
      // overlap is counted per cluster.
      List<ClusterHandle> duplicates = new ArrayList<ClusterHandle>();
      List<NodeIdentity> duplicateNodes = new ArrayList<NodeIdentity>();
      for (ClusterHandle clsHandle : clsHandles.getClusters()) {
        @SuppressWarnings("unchecked")
        List<NodeIdentity> overlapping = (List<NodeIdentity>) CollectionUtils.intersection(
            clsHandle.getAllocatedNodes(), newNodes);

        if (!overlapping.isEmpty()) {
          duplicates.add(clsHandle);
          // duplicate list of nodes by cluster handles.
          duplicateNodes.addAll(overlapping);
        }
      }
      if (!duplicates.isEmpty()) {
        throw new IllegalArgumentException(String.format(Locale.ENGLISH,
            "Invalid request for creating Cluster. %s nodes are already allocated to %s other cluster(s). "
                + "Overlapping Nodes: %s", duplicateNodes.size(), duplicates.size(),
            Arrays.asList(getNodeNames(duplicateNodes))));
      }
    }

    /**
     * Copies node names in list order, so the error message shows overlapping nodes in the order
     * they were found.
     */
    private String[] getNodeNames(List<NodeIdentity> duplicates) {
      String[] names = new String[duplicates.size()];
      int index = 0;
      for (NodeIdentity identity : duplicates) {
        names[index++] = identity.getName();
      }
      return names;
    }
  }

  @Override
  public String getCommandDescriptionLocale() {
    // The description is a localized message that includes the requested cluster name.
    return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0002", cluster.getName());
  }

  @Override
  public CommandOptionType getCommandOptionType() {
    // Reports this command as an install operation.
    return CommandOptionType.INSTALL;
  }

  @Override
  public void postExecute() {
    // The license alarm is sent only outside cloud deployments, using the final clusterId. Any
    // failure of the post-execute entry points is wrapped in an IllegalStateException.
    super.postExecute();
    if (!EnvUtil.getIsCloudDepoly()) {
      LicStatus licStatus = licAlarmManager.getLicenseStatus(clusterId);
      licAlarmManager.sendAlarmByLicenseStatus(licStatus, clusterId);
    }

    try {
      CommandEntryPointFactory.invokePostExecuteEntryPoints(commandContext);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Runs after injection, so the injected tasks exist when their steps are added. The steps are
   * registered in the order execute runs them. The start and resource pool steps are added only
   * under the same conditions execute uses.
   */
  @PostConstruct
  protected void createTasksAndAddSteps() {
    // register the steps of this command once it has been constructed
    addStep(verification.getStep());
    addStep(initNodeTask.getStep());
    addStep(setupNodes.getStep());
    addStep(installCluster.getStep());
    addStep(configureCluster.getStep());
    addStep(initilizeCluster.getStep());
    if (cluster.getStartAfterInstall()) {
      addStep(startCluster.getStep());
    }
    if (azConfigUtil.initUpdateResourcePoolFlag(cluster)) {
      addStep(configureEntities.getStep());
    }
  }
  
  /**
   * 修改backup和recovery任务对应的cluster id
   * 
   * @param id 集群id
   */
  private void processBackupRecoveryTaskId(int id) {
    // Re-points backup and recovery tasks at the given cluster id. A negative id is logged and
    // ignored. A false result or any Throwable is only logged, so callers never see an error.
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
  
  private void setErrorCode(ErrorCodeWizard wizard) {
    // Sets the error code only while none is set (zero or below), so the first error recorded on
    // the profile wins.
    if (getProfile().getErrorCode() <= 0) {
      getProfile().setErrorCode(ErrorCodeUtils.genClusterCreateErrorCode(wizard));
    }
  }

  public void recordErrorInfo(CommandProfile.CommandStatus status, ErrorCodeWizard wizard, String errorMsg) {
    // Updates the status with the error description and message, then sets the code derived from
    // the same wizard entry.
    updateStatus(status, wizard.getErrDesc(), errorMsg);
    setErrorCode(wizard);
  }

  /**
   * Returns the request object, whose id execute replaces with the managed cluster id after
   * building.
   */
  public Cluster getCluster() {
    return cluster;
  }
}
