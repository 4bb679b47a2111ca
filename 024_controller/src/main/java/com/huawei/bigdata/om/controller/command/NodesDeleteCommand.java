/*
 * Deletes a set of hosts from one managed cluster: it checks the request, stops and uninstalls the
 * role instances on those hosts, removes the nodes, then prunes empty roles and services,
 * refreshes hosts data and re-resolves cluster configuration. The container builds the prototype
 * bean, and the @PostConstruct method adds the verification step before execute runs. During
 * execute, one PersistStep per host is stored in stepMap under its host IP, and the progress
 * callbacks (stopRoleInstance, uninstallRoleInstance, uninstallRoleInstancesComplete) advance
 * those steps. Two flags change the flow: force keeps going past stop and uninstall failures, and
 * quick skips stop and uninstall entirely. The inner VerificationTask holds the pre-checks, and
 * postExecute raises an event carrying the final command status.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.om.controller.api.common.exceptions.NetworkTimeoutException;
import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.Step.StepStatus;
import com.huawei.bigdata.om.controller.api.model.progress.StepExecutionProgress;
import com.huawei.bigdata.om.controller.command.processor.PersistStep;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.license.LicContentManager;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.nodeprogress.NodeProgressManage;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.StatusTracker;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UnInstallNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UnInstallRoleInstancesTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UpdateHostsTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.VerifyNodePasswordTask;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.MonitorUtils;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Named("nodesDeleteCommand")
@Scope("prototype")
public class NodesDeleteCommand extends NodeControllerCommand {

  private static final Logger LOG = LoggerFactory.getLogger(NodesDeleteCommand.class);

  @Autowired
  protected MethodLevelInstanceFactory factory;

  @Inject
  protected PatchManager patchManager;
  @Autowired(required = true)
  AlarmsCollector alarmCollector;

  /**
   * When true, the decommission, Redis-cluster and password checks are skipped, failed stops or
   * uninstalls do not exclude a host, instances stuck in UNINSTALL_FAILED are still destroyed, and
   * setStepFailureFlag/setStepFailurePercentage do nothing. Both flags start false and are only
   * read in this class.
   */
  protected boolean forceUnInstallNodeFlag = false;
  /**
   * When true, OMS hosts are refused, no instance is stopped or uninstalled, instances are
   * detached and destroyed straight from the model, and nodes are removed through removeOMSNode
   * instead of unInstallNodeTask.
   */
  protected boolean quickUnInstallNodeFlag = false;
  
  /**
   * The first step of the command; execute records each pre-check failure on it and returns early.
   */
  protected VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");
  
  /**
   * Share of each host step reserved for stopping plus uninstalling its instances. Each stop or
   * uninstall callback adds 50 / (n * 2), so with n = 5 instances each call adds 5 and ten calls
   * reach 50.
   */
  private float roleInstanceSumPercentage = 50;
  
  /**
   * Host IP to the instances reported through uninstallRoleInstance on that host; lists are
   * created on the first report for a host.
   */
  private Map<String, List<ManagedRoleInstance>> sucessDelRoleInstanceMap = new HashMap<String, List<ManagedRoleInstance>>();
  
  private UnInstallRoleInstancesTask unInstallRoleInstancesTask;
  
  /**
   * Set in execute from the requested nodes, then pruned in place by validateExistsNodes;
   * notityDeleteComplete later reads it to turn failed host IPs back into host names. It stays
   * null until execute reaches the conversion.
   */
  private List<NodeIdentity> nodeIdentityList = null;

  @Inject
  private IAlarmService alarmServiceImpl;

  @Inject
  @Named("com.huawei.bigdata.om.controller.tasks.nodesetup.UnInstallNodeTask")
  private UnInstallNodeTask unInstallNodeTask;

  @Inject
  private StackDefinitions stackDefinitions;

  @Inject
  private ConfigDefinitionRepository configDefinitionRepository;

  @Inject
  private ConfigRuntimeRepository configRuntimeRepo;
  @Inject
  private ConfigResolverUtil configurationResolver;

  @Autowired
  private VerifyNodePasswordTask verifyNodeState;

  @Autowired
  private MonitorUtils monitorUtils;

  /**
   * Host IPs from the request that are not allocated to any cluster, filled by
   * validateExistsNodes. A non-empty list makes the verification step end as WARNING and the
   * command fail after configuration is updated.
   */
  private List<String> inexistNodes = new ArrayList<>();

  /**
   * Last step of the command, run after clean-up to push the updated configuration to the
   * remaining cluster.
   */
  private ClusterTask configureTask = ClusterTask.produceConfigureTask("RESID_OM_CLUSTERUPDATE_0001");

  /**
   * Step that holds the hosts-file update; it is also the step passed to UpdateHostsTask.
   */
  private ClusterTask cleanUpData = ClusterTask.produceConfigureTask("RESID_OM_CLUSTERUPDATE_0005");

  @Inject
  private ManagedEntityParallelUtil managedEntityParallelUtil;
  
  @Autowired
  private LicContentManager licContentManager;

  /**
   * Registers CLEAR_NODE as a node-setup task id and gives the command half of the overall
   * progress scale.
   */
  public NodesDeleteCommand(String userName, String password, List<Node> nodes) {
    super(userName, password, nodes);
    taskIDList.add(Task.Id.CLEAR_NODE);
    cmdSumPercentage = 50;
  }
  
  /**
   * Builds the task through the method-level factory with a single false constructor argument.
   */
  public UnInstallRoleInstancesTask buildUnInstallRoleInstancesTask(){
    return factory.produce(UnInstallRoleInstancesTask.class, new Object[]{false});
  }

  /**
   * Runs once after injection and before execute, so the verification step is always added first.
   * The cluster id comes from the full node information filled in just before. The OMS cluster-id
   * task is registered only when an OMS node is among the hosts.
   */
  @PostConstruct
  protected void createTasksAndAddSteps() {

    clusterUtil.addFullInfoToNode(nodes);
    getProfile().setClusterId(clusterUtil.getCrossClusterId(nodes));
    addStep(verification.getStep());
    if (clusterUtil.isContainsOMSNode(nodes)) {
      this.taskIDList.add(Task.Id.MODIFY_OMS_NODE_CLUSTERID);
    }
  }
  
  @Override
  public void stopRoleInstance(int sumRoleInstance, ManagedRoleInstance roleInstance){
    // Guards the division below; a count of zero logs and leaves progress unchanged.
    if (0 == sumRoleInstance) {
      LOG.error("sumRoleInstance is zero, zero cannot be devider.");
      return ;
    }
    
    // Only instances on hosts that own a step in stepMap count; an instance on any other host is
    // ignored.
    if(stepMap.containsKey(roleInstance.getAssociatedNode().getHostIP())) {
      Step step = this.stepMap.get(roleInstance.getAssociatedNode().getHostIP());
      StepExecutionProgress stepProgress = step.getStepProgress();

      step.updateStepProgressInfo(
          String.format(Locale.ENGLISH, "Stop the role instance %s.", roleInstance));
      // Adds half of this instance's share, e.g. 50 / (4 * 2) = 6.25 for a host with four
      // instances; the uninstall callback adds the other half.
      stepProgress
          .setPercentageOfCompletion(stepProgress.getPercentageOfCompletion()
              + formatTwoDecimals(roleInstanceSumPercentage / (sumRoleInstance * 2)));
    }
  }
  
  @Override
  public void uninstallRoleInstance(int sumRoleInstance, ManagedRoleInstance roleInstance){
    if (0 == sumRoleInstance) {
      LOG.error("sumRoleInstance is zero, zero cannot be devider.");
      return ;
    }
    if (null == roleInstance) {
      LOG.error("roleInstance is null.");
      return;
    }

    if(stepMap.containsKey(roleInstance.getAssociatedNode().getHostIP())) {
      Step step = this.stepMap.get(roleInstance.getAssociatedNode().getHostIP());
      StepExecutionProgress stepProgress = step.getStepProgress();

      step.updateStepProgressInfo(
          String.format(Locale.ENGLISH, "Uninstall the role instance %s.", roleInstance));
      stepProgress
          .setPercentageOfCompletion(stepProgress.getPercentageOfCompletion()
                + formatTwoDecimals(roleInstanceSumPercentage / (sumRoleInstance * 2)));
      
      // Appends to the host's list, creating it on the first instance; the put is needed when a
      // new list was created.
      List<ManagedRoleInstance> tmp =  sucessDelRoleInstanceMap.get(roleInstance.getAssociatedNode().getHostIP());
      if (null == tmp) {
        tmp =  new ArrayList<ManagedRoleInstance>();
      }
      
      tmp.add(roleInstance);
      sucessDelRoleInstanceMap.put(roleInstance.getAssociatedNode().getHostIP(),tmp);
      
    }
  }
  
  /**
   * Ends the per-instance phase for one host. A failed last command marks the host step FAILURE at
   * 100% unless force mode is on; otherwise progress is set to exactly 50, which absorbs any
   * rounding from the per-instance increments.
   */
  @Override
  public void uninstallRoleInstancesComplete(ManagedNode node, NodeSetupResponse resp){
    if (null == node) {
      LOG.error("node is null.");
      return;
    }
    
    if (stepMap.containsKey(node.getHostIP())) {
      Step step = this.stepMap.get(node.getHostIP());

      if (!resp.getLastCommandResponse().isSuccess()
              && !forceUnInstallNodeFlag) {
        step.updateStepProgressInfo(resp.getLastCommandResponse().getStdErr());
        step.setStepStatus(Step.StepStatus.FAILURE);
        step.getStepProgress().setPercentageOfCompletion(100f);
        step.setEndTime(System.currentTimeMillis());
      } else {
          StepExecutionProgress stepProgress = step.getStepProgress();
          stepProgress.setPercentageOfCompletion(roleInstanceSumPercentage);
      }
    }
  }

  @Override
  public void execute() {

    // Starts at 0 so the outer finally has a value for the license update even when execution
    // stops before the real id is read.
    int clusterId = 0;
    try {

      LOG.info("Begin to execute NodesDeleteCommand,clusterId = {}", getProfile().getClusterId());

      updateStatus(CommandStatus.IN_PROGRESS);

      NodeSetupProperties setupProperties = getSetupProperties();

      // The same SSH credentials go to the clear-node and node-state-check tasks, and to the OMS
      // cluster-id task when an OMS node is included.
      setupProperties.addTaskParam(Task.Id.CLEAR_NODE, Constant.SSH_USER, userName);
      setupProperties.addTaskParam(Task.Id.CLEAR_NODE, Constant.SSH_PASSWORD, password);
      setupProperties.addTaskParam(Task.Id.CHECK_NODE_STATE, Constant.SSH_USER, userName);
      setupProperties.addTaskParam(Task.Id.CHECK_NODE_STATE, Constant.SSH_PASSWORD, password);
      setupProperties.addTaskParam(Task.Id.CHECK_NODE_STATE, Constant.TASK_QNAME, "DELETE_TASK");
      if (clusterUtil.isContainsOMSNode(nodes)) {
        setupProperties.addTaskParam(Task.Id.MODIFY_OMS_NODE_CLUSTERID, Constant.SSH_USER,
            userName);
        setupProperties.addTaskParam(Task.Id.MODIFY_OMS_NODE_CLUSTERID, Constant.SSH_PASSWORD,
            password);
      }
      // Host names of every requested node, used in the failure messages below.
      operationNodesString = new ArrayList<>();

      StringBuffer nodesDeleteInfo = new StringBuffer();
      for (Node node : nodes) {

        operationNodesString.add(node.getHostName());
        nodesDeleteInfo.append(node.toString()).append("; ");
      }

      LOG.info("Nodes to be deleted are:{}", nodesDeleteInfo.toString());

      // Any IllegalArgumentException from the format, single-cluster or cluster checks fails the
      // command with the exception text.
      try {
        verification.getStep().setBeginTime(System.currentTimeMillis());
        verification.updateStepProgressInfo("Verification starts.");
        verification.validateRequestFormat();
        if (!clusterUtil.checkHostsIsSingleCluster(nodes)) {
          throw new IllegalArgumentException("Only can operate hosts within a cluster. ");
        }
        // Safe to take the first node's cluster id because the previous check made sure every host
        // is in one cluster.
        verification.validateCluster(nodes.get(0).getClusterId());
      } catch (IllegalArgumentException e) {

        LOG.error(null, e);
        verification.getStep().setStepStatus(StepStatus.FAILURE);
        verification.updateStepProgressInfo(e.getMessage());
        verification.getStep().setEndTime(System.currentTimeMillis());
        updateStatus(CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0024",
            currentOperationNodesMsg + this.operationNodesString + " " + e.getMessage());
        setErrorCode(ErrorCodeWizard.NodeDelete.DELETE_HOST_FAILED);
        return;
      }
        
      // Quick delete is refused as soon as any requested host is an OMS node.
      if(quickUnInstallNodeFlag){
        try {
        validateNodeIsOmsNode(nodes);
        } catch (Exception e) {
          LOG.error("Verification failed.",e);
          verification.setEndProgressInfo(StepStatus.FAILURE,
              LanguageRepository.getLanResById("en-us",
                  "RESID_OM_COMMANDERROR_0128"));
          this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0128");
          setErrorCode(ErrorCodeWizard.NodeDelete.DELETE_HOST_FAILED);
          return;
        }
      }

      ClusterHandle clsHandle = clsHandles.getClusterHandleById(nodes.get(0).getClusterId());
      clusterId = nodes.get(0).getClusterId();

      try {

        // Rejects the delete through an IllegalArgumentException while the cluster state does not
        // allow it.
        ControllerUtil.verifyClusterUpdating(clsHandle.getManagedCluster());

      } catch (IllegalArgumentException e) {
        LOG.error("Verification failed.",e);

        verification.setEndProgressInfo(StepStatus.FAILURE, e.getMessage());
        setErrorCode(ErrorCodeWizard.NodeDelete.DELETE_HOST_FAILED);
        updateStatus(CommandStatus.FAILURE, "RESID_OM_CLUSTERUPDATE_0004");
        return;
      }
      
      // validateExistsNodes removes unknown hosts from this list in place and records their IPs in
      // inexistNodes.
      nodeIdentityList = converterUtil.convertNodeListToNodeIdentityList(nodes);
      verification.validateExistsNodes(nodeIdentityList);
      // Reached when none of the requested hosts belongs to a cluster; the command fails and lists
      // those hosts.
      if (nodeIdentityList.isEmpty()) {
        verification.getStep().setStepStatus(StepStatus.SUCCESS);
        verification.getStep().setEndTime(System.currentTimeMillis());
        String msg = String.format(Locale.ENGLISH,
            "No host can be deleted, node(s) %s don't exist in cluster.", this.inexistNodes);
        verification.setEndProgressInfo(StepStatus.FAILURE, msg);
        updateStatus(CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0024",
            msg + ", " + currentOperationNodesMsg + this.operationNodesString);
        setErrorCode(ErrorCodeWizard.NodeDelete.DELETE_HOST_FAILED);
        LOG.info(msg);
        return;
      }

      // Without force mode, the delete is refused if a host still carries an instance of a
      // decommission-capable role that is not decommissioned, or a Redis instance running in
      // cluster mode.
      if (!forceUnInstallNodeFlag) {
        List<String> decommionInstanceNames = verification.verifyDecommissionableInstance( nodeIdentityList);
        if (!decommionInstanceNames.isEmpty()) {
          verification.setEndProgressInfo(StepStatus.FAILURE,LanguageRepository.getLanResById("en-us",
					"RESID_OM_COMMANDERROR_0082",new Object[] { decommionInstanceNames }));
          updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0082",decommionInstanceNames);
          setErrorCode(ErrorCodeWizard.NodeDelete.DELETE_HOST_FAILED);
          LOG.error(LanguageRepository.getLanResById("en-us",
					"RESID_OM_COMMANDERROR_0082",new Object[] { decommionInstanceNames }));
          return;
        }
		
        List<String> decommionRedisInstanceNames = verification.verifyDecommissionableRedisInstance( nodeIdentityList);
        if (!decommionRedisInstanceNames.isEmpty()) {
          // Strips the brackets from List.toString, e.g. "[r1, r2]" becomes "r1, r2".
          String decommionRedisInstanceName= decommionRedisInstanceNames.toString().substring(1,decommionRedisInstanceNames.toString().length()-1);
          verification.setEndProgressInfo(StepStatus.FAILURE,LanguageRepository.getLanResById("en-us",
          "RESID_OM_COMMANDERROR_0104",new Object[] { decommionRedisInstanceName }));
          updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0104",decommionRedisInstanceName);
          setErrorCode(ErrorCodeWizard.NodeDelete.DELETE_HOST_FAILED);
          LOG.error(LanguageRepository.getLanResById("en-us",
					"RESID_OM_COMMANDERROR_0104",new Object[] { decommionRedisInstanceName }));
          return;
        }
      }
      
      List<ManagedNode> existingManagedNodes = new ArrayList<>();

      // Each identity resolves to the attached node with its id, else the detached one, else a new
      // node built from the identity fields. Only a newly created node can lack hosted instances.
      for (NodeIdentity nodeIdentity : this.nodeIdentityList) {
        String id = NodeIdentity.generateId(nodeIdentity.getName(), nodeIdentity.getHostName(),
            nodeIdentity.getHostIP());
        ManagedNode tmp = ManagedNode.getInstance(id);
        tmp = (null == tmp ? ManagedNode.getDetachedInstance(id) : tmp);
        tmp = (null == tmp ? ManagedNode
            .createInstance(true, nodeIdentity.getName(), nodeIdentity.getHostName(),
                nodeIdentity.getHostIP(), nodeIdentity.getHostBusinessIP(),
                nodeIdentity.getRackName(), nodeIdentity.getCpuArchitecture(),
                nodeIdentity.getOsVersion(), nodeIdentity.getPhysicalNoOfCPUs(), "",
                nodeIdentity.getAz(), nodeIdentity.getHardwareTypeOfBoards(),
                nodeIdentity.getNoOfCPUs()) : tmp);
        existingManagedNodes.add(tmp);
      }

      // instance need half delete
      verification.verifyInstanceHalfDeleteValid(existingManagedNodes);
      // The AZ check applies only when some allocated nodes of the cluster stay; deleting every
      // allocated node skips it.
      if (clsHandle.getAllocatedNodes().size() != existingManagedNodes.size()) {
        // after now AZ Switch delete must all
        String canNotDeleteServiceName = verification.verifyAzSwitchDeleteValid(existingManagedNodes, clsHandle.getAzSwitch());
        if (canNotDeleteServiceName != null) {
          verification.setEndProgressInfo(StepStatus.FAILURE, String.format(Locale.ENGLISH,
              LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_AZONE_0019"), canNotDeleteServiceName));
          setErrorCode(ErrorCodeWizard.NodeDelete.DELETE_HOST_FAILED);
          updateStatus(CommandStatus.FAILURE, "RESID_OM_AUDIT_AZONE_0019", canNotDeleteServiceName);
          return;
        }
      }
      // Credentials are checked on one host picked at random, not on every host, and only outside
      // force and quick modes.
      if (!forceUnInstallNodeFlag && !quickUnInstallNodeFlag) {
        List<NodeIdentity> randomNode = new ArrayList<>();
        randomNode.add(this.nodeIdentityList
            .get(new SecureRandom().nextInt(this.nodeIdentityList.size())));
        if (!verifyNodesState(randomNode, setupProperties)) {
          verification.getStep().updateFailureDetail(verifyNodeState.getStep().getStepProgress());
          verification.setEndProgressInfo(StepStatus.FAILURE,
              LanguageRepository.getLanResById("en-us",
                  "RESID_OM_SETUPAUDIT_0009"));
          setErrorCode(ErrorCodeWizard.NodeDelete.DELETE_HOST_FAILED);
          updateStatus(CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0029", operationNodesString);
          return;
        } else {
          LOG.info("Verify root username and password of nodes {} success.",
              randomNode.get(0).getHostName());
        }
      }
      // Unknown hosts do not stop the delete here; they only turn the verification step into a
      // warning.
      if (CollectionUtils.isNotEmpty(inexistNodes)) {
        verification.updateStep(StepStatus.WARNING, 100);
      } else {
        verification.updateStep(StepStatus.SUCCESS, 100);
      }
      verification.getStep().setEndTime(System.currentTimeMillis());
      verification.updateStepProgressInfo("Verification has been completed.");

      // PENDING while the host steps are built, then back to IN_PROGRESS once every step is added.
      updateStatus(CommandStatus.PENDING);

      // One step per host, keyed by host IP in stepMap; the progress callbacks find the step
      // through that IP.
      for (ManagedNode managedNode : existingManagedNodes) {

        Step step = new PersistStep();
        step.setStepStatus(StepStatus.IN_PROGRESS);
        step.setStepDescription("RESID_OM_NODE_0001", new Object[] {managedNode.getHostIP()});
        step.getStepProgress().setPercentageOfCompletion(0);

        step.setBeginTime(System.currentTimeMillis());
        this.addStep(step);
        stepMap.put(managedNode.getHostIP(), step);

        // The tracker is sized from the host's instance count and set as the state-change callback
        // of every instance on the host, so their transitions advance this step.
        StatusTracker tracker = new StatusTracker(step,
            (managedNode.getHostedRoleInstances().size()) * 8);
        for (ManagedRoleInstance instance : managedNode.getHostedRoleInstances()) {
          instance.setStateChangeCallback(tracker);
        }
        LOG.debug("check quickUnInstallNodeFlag : {}", quickUnInstallNodeFlag);
      }
      // Appended after the host steps, giving the order verification, hosts, clean-up,
      // configuration.
      addStep(cleanUpData.getStep());
      addStep(configureTask.getStep());

      updateStatus(CommandStatus.IN_PROGRESS);
      initializeOneCmdProgress();
      // Registered so node-progress events reach this command; removed again in the finally below.
      NodeProgressManage.getInstance().addProgressListener(this);
      try {

      List<ManagedRoleInstance> instances = new ArrayList<>();

      for (ManagedNode node : existingManagedNodes) {
        instances.addAll(node.getHostedRoleInstances());
      }

      // The instances come back grouped into ordered entries. Each entry is one batch: every
      // instance in it is asked to stop, and the loop waits for all of them before moving to the
      // next entry.
      List<Entry<String, List<ManagedRoleInstance>>> entries = managedEntityParallelUtil.sort(
          this.nodes.get(0).getClusterId(), instances);

      // IPs of hosts where a stop or uninstall failed. Outside force mode, the remaining instances
      // on such hosts are neither stopped nor uninstalled.
      Set<String> failedHosts = new HashSet<>();

      if (!quickUnInstallNodeFlag) {
        for (Entry<String, List<ManagedRoleInstance>> entry : entries) {
          for (ManagedRoleInstance instance : entry.getValue()) {
            if (failedHosts.contains(instance.getAssociatedNode().getHostIP())
                && !forceUnInstallNodeFlag) {
              continue;
            }
            LOG.info("Raise event to stop instance {}, force mode is {}.", instance,
                forceUnInstallNodeFlag);
            // Only starts the transition; the outcome is read by polling the startup status below.
            instance.beginStop();
          }
          boolean isStopFinished = false;
          // Polls every 2 s until every instance in the batch is isolated, inactive,
          // decommissioned, stop-failed or on a failed host. There is no time limit, so an
          // instance that never reaches one of these states keeps the loop running.
          while (!isStopFinished) {
            isStopFinished = true;
            for (ManagedRoleInstance instance : entry.getValue()) {
              LOG.debug("Current roleinstance {} state is : {}", instance,instance.getStartupStatus());
              if (failedHosts.contains(instance.getAssociatedNode().getHostIP())
                  && !forceUnInstallNodeFlag) {
                continue;
              }
              
              if (instance.getOperationStatus() == EntityOperationState.ISOLATED) {
                continue;
              }
              
              if (instance.getStartupStatus() == RoleInstanceState.INACTIVE || instance.getStartupStatus() == RoleInstanceState.DECOMMISSIONED) {
                LOG.info("Current roleinstance {} state is : {}", instance,instance.getStartupStatus());
                continue;
              }
              // A stop failure marks the whole host as failed; outside force mode its step is set
              // to FAILURE and its instances are left installed.
              if (instance.getStartupStatus() == RoleInstanceState.STOP_FAILED) {
                LOG.error("Current roleinstance {} state is : {}", instance,instance.getStartupStatus());
                failedHosts.add(instance.getAssociatedNode().getHostIP());
                setStepFailureFlag(instance.getAssociatedNode().getHostIP());
                continue;// stop fail, donot uninstall
              }
              isStopFinished = false;
            }
            try {
              // An interrupt only cuts the wait short and the poll runs again.
              Thread.sleep(2000l);
            } catch (InterruptedException e) {
              continue;
            }
          }
        }

        // Second pass over the same batches: clears the instance's alarms, detaches it from its
        // role and starts uninstalling it.
        for (Entry<String, List<ManagedRoleInstance>> entry : entries) {
          for (ManagedRoleInstance instance : entry.getValue()) {
            if (failedHosts.contains(instance.getAssociatedNode().getHostIP())
                && !forceUnInstallNodeFlag) {
              continue;
            }
            AlarmsCollector.delAlarmRoleOrHost(instance.getName(), String.valueOf(clusterId));
            LOG.info("Raise event to uninstall instance {}.", instance);
            instance.getAssociatedRole().detach(instance);
            instance.beginUninstall();
          }
          boolean isUninstallFinished = false;
          // Waits in 2 s rounds until each instance is UNAVAILABLE, UNINSTALL_FAILED or on a
          // failed host; UNINSTALL_FAILED adds the host to failedHosts.
          while (!isUninstallFinished) {
            isUninstallFinished = true;
            for (ManagedRoleInstance instance : entry.getValue()) {
              LOG.debug("Current roleinstance {} state is : {}", instance,instance.getInstallationStatus());
              if (failedHosts.contains(instance.getAssociatedNode().getHostIP())
                  && !forceUnInstallNodeFlag) {
                continue;
              }
              if (instance.getInstallationStatus() == RoleInstanceState.UNAVAILABLE) {
                LOG.info("Current roleinstance {} state is : {}", instance,instance.getInstallationStatus());
                continue;
              }

              if (instance.getInstallationStatus() == RoleInstanceState.UNINSTALL_FAILED) {
                LOG.error("Current roleinstance {} state is : {}", instance,instance.getInstallationStatus());
                failedHosts.add(instance.getAssociatedNode().getHostIP());
                setStepFailureFlag(instance.getAssociatedNode().getHostIP());
                continue;// uninstall fail, donot delete
              }
              isUninstallFinished = false;
            }
            try {
              Thread.sleep(2000l);
            } catch (InterruptedException e) {
                continue;
            }
        }
      }
      } else {
        // Quick mode leaves every host step at 50% with the skipped phases noted; the steps reach
        // 100% after node removal.
        for (Step step : stepMap.values()) {
          step.updateStepProgressInfo("Quick delete,Skip Stop roleInstance");
          step.updateStepProgressInfo("Quick delete,Skip Uninstall roleInstance");
          step.updateStepProgressInfo("Quick delete,Skip delete node");
          step.getStepProgress().setPercentageOfCompletion(50f);
        }
      }
      LOG.debug("delete every node is over!!!!!!!!!!!!");

        LOG.debug("all delete node instances are :{}", instances);
        // Decides each instance's fate. Quick mode removes it from the model outright. UNAVAILABLE
        // instances, and UNINSTALL_FAILED ones under force, are destroyed and removed from their
        // role. Outside force, any other state keeps the instance and drops its host from the
        // nodes to delete. Under force, an instance in any other state is left as it is.
        for (ManagedRoleInstance instance : instances) {
          LOG.debug("now instance is : {}", instance);
          if (quickUnInstallNodeFlag) {
            LOG.info("instance.getAssociatedRole().getDetachedRoleInstances() is :{}",
                instance.getAssociatedRole().getDetachedRoleInstances());
            instance.setDetached(true);
            AlarmsCollector.delAlarmRoleOrHost(instance.getName(), String.valueOf(clusterId));
            instance.getAssociatedRole().detach(instance);
            instance.getAssociatedRole().destroy(instance);
            instance.getAssociatedRole().removeRoleInstance(instance);
            continue;
          }
          if (instance.getInstallationStatus() == RoleInstanceState.UNAVAILABLE) {
            instance.getAssociatedRole().destroy(instance);
            instance.getAssociatedRole().removeRoleInstance(instance);
            continue;
          }

          if (instance.getInstallationStatus() == RoleInstanceState.UNINSTALL_FAILED
              && forceUnInstallNodeFlag) {
            instance.getAssociatedRole().destroy(instance);
            instance.getAssociatedRole().removeRoleInstance(instance);
            continue;
          }

          if (instance.getInstallationStatus() != RoleInstanceState.UNAVAILABLE
              && !forceUnInstallNodeFlag) {
            String nodeIp = instance.getAssociatedNode().getHostIP();
            LOG.info("Instance {} uninstall failed, remove host {} from host list.", instance,
                nodeIp);
            // Walks backwards so removing by index does not skip the next element; host IPs are
            // compared ignoring case.
            for (int i = existingManagedNodes.size() - 1; i >= 0; i--) {
              if (nodeIp.equalsIgnoreCase(existingManagedNodes.get(i).getHostIP())) {
                existingManagedNodes.remove(i);
              }
            }
          }
        }
        
        LOG.info("Uninstall nodes {}.", existingManagedNodes);
        // Names of removed non-OMS hosts whose maintenance mode was ON, passed to
        // cleanMaintenanceMode after the loop.
        List<String> valueList = new ArrayList<>();
        String omsMaintenanceMode = OMSUtil.getOMSMaintenanceMode();
        for (ManagedNode managedNode : existingManagedNodes) {
          // Only non-OMS nodes are detached. An OMS node stays, and its maintenance mode becomes
          // AFFECTED if OMS-wide maintenance is ON, otherwise OFF.
          if (!OMSUtil.isOMSNode(managedNode.getHostIP())) {
            managedNode.detach();
            if (null != managedNode.getMaintenanceMode()
                && managedNode.getMaintenanceMode().equals("ON")) {
              valueList.add(managedNode.getHostName());
            }
          } else if ("ON".equals(omsMaintenanceMode)) {
            managedNode.setMaintenanceMode("AFFECTED");
          } else {
            managedNode.setMaintenanceMode("OFF");
          }
          AlarmsCollector.delAlarmRoleOrHost(managedNode.getHostName(),
              String.valueOf(managedNode.getClusterId()));
        }
        AlarmsCollector.cleanMaintenanceMode("node", valueList);
        // Normal path: the node task uninstalls the remaining hosts. Then the cluster handle drops
        // each node that is detached, or that is an OMS node whose cluster id is now -1, before
        // deleteUninstalledNodes runs.
        if (!quickUnInstallNodeFlag) {
          unInstallNodeTask.execute(existingManagedNodes, setupProperties);
          for (ManagedNode managedNode : existingManagedNodes) {
            if (managedNode.isDetached() || (OMSUtil.isOMSNode(managedNode.getHostIP())
                && managedNode.getClusterId() == -1)) {
              clsHandle.removeAllocatedNode(managedNode);
            }
          }
          unInstallNodeTask.deleteUninstalledNodes();
        } else {
          // Quick path: an OMS node first has its cluster id set to -1 through node setup, with
          // health checking suspended only for that call. A failed response throws and fails the
          // command. Every node is then removed through removeOMSNode using the handle of its own
          // cluster.
          for (ManagedNode managedNode : existingManagedNodes) {
            if (OMSUtil.isOMSNode(managedNode.getHostIP())) {
              managedNode.setNeedHealthCheck(false);
              NodeSetupResponse response;
              try {
                response = nodeSetupService.modifyOMSNodeClusterId(
                    converterUtil.convertManagedNodeToNode(managedNode), -1, setupProperties);
              } finally {
                managedNode.setNeedHealthCheck(true);
              }
              if (!response.getLastCommandResponse().isSuccess()) {

                LOG.error(String.format(Locale.ENGLISH,
                    "Failed to modify CLUSTER_ID of the node %s", managedNode.getId())
                    + response.getLastCommandResponse().getStdErr());
                throw new Exception(
                    "Failed to modify CLUSTER_ID of the node" + managedNode.getHostIP());
              }
            }
            LOG.debug("Start to remove node");

            ClusterHandle clusterHandle = clsHandles
                .getClusterHandleById(managedNode.getAssociatedCluster().getId());
            LOG.debug("Start to destroy node");
            clsHandles.removeOMSNode(managedNode, clusterHandle);
          }
        }

        // Moves the steps of failed hosts to 100% so the progress view completes; this does
        // nothing under force mode.
        for (String nodeIp : failedHosts) {
          setStepFailurePercentage(nodeIp);
        }
        // Sets the command to FAILURE if any host step ended as FAILURE, which later stops the
        // configuration update.
        notityDeleteComplete(existingManagedNodes);
        
        if (quickUnInstallNodeFlag) {
          for (Step step : stepMap.values()) {
            step.getStepProgress().setPercentageOfCompletion(100f);
            step.setEndTime(System.currentTimeMillis());
          }
        }

        cleanUpData.setStartProgressInfo("Clean up data...");
        // Records the deleted hosts, then refreshes the hosts data of the remaining nodes under
        // the clean-up step.
        executeUpdateHostTask(setupProperties, existingManagedNodes);


        ManagedCluster managedCluster =
            clsHandles.getClusterHandleById(nodes.get(0).getClusterId()).getManagedCluster();
        ManagedCluster finalizedCluster = null;

        List<ManagedService> services = new ArrayList<>();
        List<ManagedRole> roles = new ArrayList<>();
        services.addAll(managedCluster.getServices());
        LOG.debug("List<ManagedService> services arar : {}", services);
        // Services of the first to-be-finalized cluster are checked as well, so its empty roles
        // and services are also pruned.
        if (!clsHandles.getToBeFinalizedClusters().isEmpty()
            && clsHandles.getToBeFinalizedClusters().get(0) != null
            && clsHandles.getToBeFinalizedClusters().get(0)
                .getManagedCluster() != null) {
          finalizedCluster = clsHandles.getToBeFinalizedClusters().get(0)
              .getManagedCluster();
          services.addAll(finalizedCluster.getServices());
        }
        // Works on a copy of the roles. A role with no instances is detached, destroyed and has
        // its stack definitions reloaded; the reload always uses the main cluster's stack and id.
        for (ManagedService managedService : services) {
          roles.clear();
          roles.addAll(managedService.getRoles());
          for (ManagedRole managedRole : roles) {
            if (managedRole.getRoleInstances().isEmpty()) {
              managedService.detach(managedRole);
              managedService.destroy(managedRole);
              configDefinitionRepository.reloadStackRoleDefinitions(
                  managedCluster.getClusterDef().getStackName(), managedCluster.getClusterDef().getStackModel(),
                  managedCluster.getId(), managedService.getName(), managedRole.getName());
            }
          }
          // A service left with no instances has its shielded alarms deleted and is detached; the
          // next loop destroys it.
          int count = clusterUtil.countRoleInstancesInService(managedService);
          if (count == 0) {
            AlarmsCollector.deleteShieldAlarm(managedService.getName(), String.valueOf(clusterId));
            managedCluster.detach(managedService);
          }
        }

        // Copies the detached list first, then destroys each service, ends its links to other
        // services and restores its configuration holder.
        List<ManagedService> detachedServices = new ArrayList<>();
        detachedServices.addAll(managedCluster.getDetachedServices());
        for (ManagedService managedService : detachedServices) {
          managedCluster.destroy(managedService);
          clusterUtil.endRelationshipWithOtherServices(managedService.getName(), managedCluster);
          configRuntimeRepo.restoreAndClearServiceConfigHolder(managedCluster.getClusterDef(), managedCluster,managedService);
        }

        // Recomputes the cluster packs from the services that still exist.
        managedCluster.getClusterDef().setClusterPacks(clusterUtil.calculateClusterPacks(
            clusterUtil.getExistPacksFromManagedCluster(managedCluster),managedCluster.getClusterDef().getClusterPacks()));

        // Monitor configuration is reloaded only when the cluster's pack path list and pack name
        // list are not equal in order and content.
        boolean flag = ListUtils.isEqualList(monitorUtils.getClusterPackPathList(clusterId),monitorUtils.getPackNameList(clusterId));
        if(!flag){
          monitorUtils.reloadMonitorConfig(clusterId);
        }
        cleanUpData.setEndProgressInfo(StepStatus.SUCCESS, "Clean up data is complete.");

        // A cluster left without services and nodes is destroyed
        if ((managedCluster.getServices() == null
            || managedCluster.getServices().isEmpty())
            && managedCluster.getClusterDef().getAllocatedNodes().isEmpty()) {
          // The cluster has no services and no allocated nodes left, so its patch info, model
          // objects and handle are removed, along with any paired to-be-finalized cluster. The
          // command then succeeds and the configuration step is marked skipped.
          patchManager.deleteClusterPatchInfo(clusterId);
          managedCluster.detachSelf();
          managedCluster.destroySelf();
          clsHandles.removeHandle(managedCluster.getClusterDef());
          if (finalizedCluster != null) {
            finalizedCluster.detachSelf();
            finalizedCluster.destroySelf();
            clsHandles.removeToBeFinalizedHandle(finalizedCluster.getClusterDef());
          }

          this.updateStatus(CommandStatus.SUCCESS);
          this.configureTask.setSkipedProgressInfo();
          LOG.info("No need to update configuration, due to cluster has no nodes.");
          return;
        }

          
        // Stops before configuration when an earlier stage, such as notityDeleteComplete, already
        // failed the command; the configuration step is never started.
        if (CommandStatus.FAILURE.equals(getCommandStatus())) {
          return;
        }
        configureTask.setStartProgressInfo("Updating configuration...");

        try {
          // A failure here sets its own error code and status, then rethrows, and the outer catch
          // records the failure again.
          updateConfiguration(clsHandle);
        } catch (Exception e) {
          LOG.error("Update configuration failed.", e);
          this.setErrorCode(ErrorCodeWizard.NodeDelete.CONFIGURATIONS_UPDATE_FAILED);
          this.updateStatus(CommandStatus.FAILURE, "Update configuration failed.",
              currentOperationNodesMsg + this.operationNodesString + " " + e.getMessage());
          throw new IllegalArgumentException("Update configuration failed.");
        }
        // Returns when updateStatusIfAborting reports true, before any configuration is pushed.
        if (updateStatusIfAborting()) {
          return;
        }

        // Runs even when some requested hosts were unknown; the check right after then fails the
        // command despite the deletions already made.
        boolean result = configureTask.execute(managedCluster, clusterUtil);
        if (CollectionUtils.isNotEmpty(inexistNodes)) {
          this.updateStatus(CommandStatus.FAILURE, "No host can be deleted, node(s) %s don't exist in cluster.",
              currentOperationNodesMsg + this.operationNodesString);
          throw new IllegalArgumentException(String.format(Locale.ENGLISH,
              "Node(s) '%s' don't exist in cluster.", this.inexistNodes));
        }

        // Instances that could not take the new configuration; a non-empty list gives a partial
        // success.
        failConfigUpdateInstanceList = clsHandle.getManagedCluster()
            .getRoleInstances(RoleInstanceState.CONFIGURE_FAILED);

        
        // A false result is turned into an exception carrying the failed list, so the catch below
        // reports it.
        if (!result) {
          throw new Exception("" + failConfigUpdateInstanceList);
        }
        if (failConfigUpdateInstanceList.isEmpty()) {
          LOG.info("Update configurations success.");
          configureTask.setEndProgressInfo(StepStatus.SUCCESS, "Configuration update is complete.");
          // Non-empty impacted-entity info means some services or instances hold expired
          // configuration; the command still succeeds, but with a prompt to restart them.
          String strPromptInfo = this.getImpactedEntitiesInfo(managedCluster);
          if (!strPromptInfo.isEmpty()) {
            this.updateStatus(CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0087");
            LOG.info(String.format(Locale.ENGLISH,
                "Execute NodesDeleteCommand success. "
                    + "Please restart the services or roleInstances whose configuration status is expired."
                    + "Expired services or instances: %s",
                strPromptInfo));
            return;
          }
          this.updateStatus(CommandStatus.SUCCESS);
          LOG.info("Execute NodesDeleteCommand success.");
        } else {
          LOG.warn("Update configurations partial success.");
          configureTask.setEndProgressInfo(StepStatus.WARNING,
              "Configuration update is complete.");
          this.updateStatus(CommandStatus.SUCCESS, "RESID_OM_SETUPAUDIT_0024",
              "Update configuration failed." + "Failed List: " + failConfigUpdateInstanceList);

        }
      } catch (Throwable e) {
        // Catches anything thrown after the host steps were created. A network timeout gets the
        // common timeout code plus its message as the description; anything else gets the
        // delete-host code. setErrorCode keeps an earlier code if one was already set.
        LOG.error("Command Executon Fail due to {}", e);
        updateStatus(CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0024",
            e.getMessage() + ", " + this.currentOperationNodesMsg + this.operationNodesString);
        if (e instanceof NetworkTimeoutException) {
          setErrorCode(ErrorCodeWizard.Common.NETWORK_TIMEOUT);
          this.getProfile().setErrorDescription(e.getMessage());
        } else {
          setErrorCode(ErrorCodeWizard.NodeDelete.DELETE_HOST_FAILED);
        }
      }finally {
        NodeProgressManage.getInstance().removeProgressListener(this);  
      }
    } finally {
      LOG.info("Finish to execute NodesDeleteCommand with status {}.", getCommandStatus());
      // Runs on every exit path, including the early returns; clusterId is still 0 if execution
      // stopped before the cluster was resolved.
      licContentManager.updateHardInfoMark(clusterId, true);
    }
}

  /**
   * Only nodes no longer found by IP are recorded as deleted, together with their business IP. The
   * task itself is built from all current nodes, and the collected IP list is only logged.
   */
  private void executeUpdateHostTask(NodeSetupProperties setupProperties, List<ManagedNode> deleteNodes) {
    List<String> deleteNodesIp = new ArrayList<String>();
    for (ManagedNode managedNode : deleteNodes) {
      if (ManagedNode.getManagedNodeByIP(managedNode.getHostIP()) != null) {
        continue;
      }
      ManagedNode.appendHasDeletedHosts(managedNode.getHostIP(), managedNode.getHostBusinessIP());

      deleteNodesIp.add(managedNode.getHostIP());
    }
    LOG.info("Delete nodes size is {}, list is {}.", deleteNodesIp.size(), deleteNodesIp);
    UpdateHostsTask updateHostsTask = new UpdateHostsTask(ManagedNode.getAllNodes(),
        this.cleanUpData.getStep(), actionsRepo.genUpdateHostsAction(), null);
    updateHostsTask.execute(setupProperties);
  }
  
  /**
   * Marks a host step as failed and ends it; under force mode failures are not shown on the host
   * step.
   */
  private void setStepFailureFlag(String nodeIp) {
    if (forceUnInstallNodeFlag) {
      return;
    }
    Step step = this.stepMap.get(nodeIp);
    if (null != step) {
      step.setStepStatus(StepStatus.FAILURE);
      step.setEndTime(System.currentTimeMillis());
    }
  }
  
  /**
   * Completes a failed host's progress bar; under force mode this is skipped, like the failure
   * flag.
   */
  private void setStepFailurePercentage(String nodeIp) {
    if (forceUnInstallNodeFlag) {
      return;
    }
    Step step = this.stepMap.get(nodeIp);
    if (null != step) {
      step.getStepProgress().setPercentageOfCompletion(100f);
    }
  }

  /**
   * Scans every host step, and for each FAILURE step ends it at 100% and collects the host names
   * whose IP matches. If any step failed, the command status becomes FAILURE with the requested
   * and the failed host names.
   */
  public void notityDeleteComplete(List<ManagedNode> managedNodes) {

    List<String> failNodes = new ArrayList<>();
    boolean isSucceed = true;
    for (Entry<String, Step> stepEntry : stepMap.entrySet()) {
      if (stepEntry.getValue().getStepStatus() == StepStatus.FAILURE) {

        String hostIP = stepEntry.getKey();
        for (NodeIdentity nodeIdentity : nodeIdentityList) {
          if (nodeIdentity.getHostIP().equals(hostIP)) {
            failNodes.add(nodeIdentity.getHostName());
          }
        }
        stepEntry.getValue().setEndTime(System.currentTimeMillis());
        stepEntry.getValue().getStepProgress().setPercentageOfCompletion(100f);
        isSucceed = false;
      }
    }

    if (!isSucceed) {
      if (CollectionUtils.isNotEmpty(this.inexistNodes)) {
        LOG.error(String.format(Locale.ENGLISH,
            "Node(s) '%s' don't exist in cluster.", this.inexistNodes));
      }
      this.updateStatus(CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0018",
          operationNodesString.toString(), failNodes);
    }
  }

  @Override
  public String toString() {
    return "Host(s) Delete Command";
  }

  /**
   * Inner class, so its checks read and write the command's fields: clsHandles, inexistNodes and
   * stackDefinitions.
   */
  protected class VerificationTask extends NodeControllerVerificationTask {
    public VerificationTask(String stepDescription) {
      super(stepDescription);
    }

    /**
     * Gathers the allocated nodes of every cluster handle, skipping handles with none.
     * Intersection and subtraction rely on equals between those ManagedNode and NodeIdentity
     * elements. For a request A, B, C where only A and B are allocated, C is removed from the
     * caller's list and its IP goes into inexistNodes.
     */
    public void validateExistsNodes(List<NodeIdentity> deleteNodes) {
      List<ManagedNode> duplicateNodes = new ArrayList<>();

      for (ClusterHandle clusterHandle : clsHandles.getClusters()) {
        if (null == clusterHandle.getAllocatedNodes()) {
          continue;
        }

        duplicateNodes.addAll(clusterHandle.getAllocatedNodes());
      }

      @SuppressWarnings("unchecked")
      List<NodeIdentity> overlapping =
          (List<NodeIdentity>) CollectionUtils.intersection(duplicateNodes, deleteNodes);
      if (overlapping.size() != deleteNodes.size()) {
        @SuppressWarnings("unchecked")
        List<NodeIdentity> notallocated =
            (List<NodeIdentity>) CollectionUtils.subtract(deleteNodes, overlapping);

        deleteNodes.removeAll(notallocated);

        for (NodeIdentity nodeIdentity : notallocated) {
          inexistNodes.add(nodeIdentity.getHostIP());
          updateStepProgressInfo(String.format(Locale.ENGLISH,
              "Host %s does not belong to this cluster.", nodeIdentity.getHostIP()));
        }
      }
      // Sets the step to IN_PROGRESS with progress 100; execute sets the final status after the
      // remaining checks.
      updateStep(StepStatus.IN_PROGRESS, 100);
    }

    /**
     * Verifies if instances hosted on nodes to be deleted are of roles that support decommission and are still not decommissioned.
     * @param deleteNodes list of node to be deleted
     * @return list of instances that are not decommissioned
     */
    private List<String> verifyDecommissionableInstance(List<NodeIdentity> deleteNodes) {

      // Node ids are derived as in execute. A node found neither attached nor detached ends the
      // scan and returns what was collected so far.
      List<String> decommissionableInstances = new ArrayList<String>();
      for (NodeIdentity nodeIdentity : deleteNodes) {
        String id = NodeIdentity.generateId(nodeIdentity.getName(), nodeIdentity.getHostName(),
            nodeIdentity.getHostIP());
        ManagedNode tmp = ManagedNode.getInstance(id);
        tmp = (null == tmp ? ManagedNode.getDetachedInstance(id) : tmp);
        if (tmp == null) {
          return decommissionableInstances;
        }
        for (ManagedRoleInstance managedRoleInstance : tmp.getHostedRoleInstances()) {
          // Assumes every associated role is a RoleImpl so its meta role can be read.
          if (((RoleImpl) managedRoleInstance.getAssociatedRole()).getMetaRole().isSupportDecom()
              && (managedRoleInstance.getStartupStatus() != RoleInstanceState.DECOMMISSIONED)) {
            decommissionableInstances.add(managedRoleInstance.getName());
          }
        }
      }
      return decommissionableInstances;
    }
    
    /**
     * Lists instances of the Redis component (name compared ignoring case) whose resolved
     * REDIS_CLUSTER_ENABLED item is "true", ignoring case. Node lookup and the early return work
     * as in the decommission check.
     */
    private List<String> verifyDecommissionableRedisInstance(List<NodeIdentity> deleteNodes) {

      List<String> decommissionableInstances = new ArrayList<String>();
      for (NodeIdentity nodeIdentity : deleteNodes) {
        String id = NodeIdentity.generateId(nodeIdentity.getName(), nodeIdentity.getHostName(),
            nodeIdentity.getHostIP());
        ManagedNode tmp = ManagedNode.getInstance(id);
        tmp = (null == tmp ? ManagedNode.getDetachedInstance(id) : tmp);
        if (tmp == null) {
          return decommissionableInstances;
        }
        for (ManagedRoleInstance managedRoleInstance : tmp.getHostedRoleInstances()) {
          if ("Redis".equalsIgnoreCase(managedRoleInstance.getAssociatedService().getComponentName())) {
            List<ConfigItem> getResolvedConfigItems =managedRoleInstance.getResolvedConfigItems();
            for (ConfigItem configItem : getResolvedConfigItems) {
              if ("REDIS_CLUSTER_ENABLED".equalsIgnoreCase(configItem.getName())) {
                // The config item's value map holds the setting under the key "value".
                String value = configItem.getValue().get("value");
                if ("true".equalsIgnoreCase(value)) {
                  decommissionableInstances.add(managedRoleInstance.getName());
                }
              }
            }
          }
        }
      }
      return decommissionableInstances;
    }

    /**
     * Groups the instances to delete by service, then by role name. A service losing all its
     * instances is allowed. For a partly deleted service, a role is checked only when its
     * definition gives a positive minimum and its current count reaches it.
     */
    public void verifyInstanceHalfDeleteValid(List<ManagedNode> toBeDeleteNodes) {
      // the delete node instance can't be more than half of the service's role instances
      Multimap<ManagedService, ManagedRoleInstance> servicesMap = ArrayListMultimap.create();
      for (ManagedNode managedNode : toBeDeleteNodes) {
        for (ManagedRoleInstance managedRoleInstance : managedNode.getHostedRoleInstances()) {
          servicesMap.put(managedRoleInstance.getAssociatedService(), managedRoleInstance);
        }
      }
      for (ManagedService managedService : servicesMap.keySet()) {
        if (managedService.getRoleInstances().size() == servicesMap.get(managedService).size()) {
          // all service instance are delete
          continue;
        }
        Multimap<String, ManagedRoleInstance> rolesMap = ArrayListMultimap.create();
        for (ManagedRoleInstance managedRoleInstance : servicesMap.get(managedService)) {
          rolesMap.put(managedRoleInstance.getAssociatedRole().getName(), managedRoleInstance);
        }
        for (String roleName : rolesMap.keySet()) {
          // The role definition is always read from the stack named "DEFAULT_STACK".
          Role rawRole = stackDefinitions.getRawComponentRole("DEFAULT_STACK",
              managedService.getComponentPackName(), managedService.getComponentName(), roleName);
          if (rawRole.getDisableHalfDeleteMin() <= 0) {
            continue;
          }
          int existRoleInstanceNum = managedService.getRole(roleName).getRoleInstances().size();
          if (existRoleInstanceNum < rawRole.getDisableHalfDeleteMin()) {
            continue;
          }
          // Integer division: with 5 instances 5 / 2 = 2, so deleting 2 passes and deleting 3
          // throws IllegalArgumentException with the message below.
          if (rolesMap.get(roleName).size() > (existRoleInstanceNum / 2)) {
            Preconditions.checkArgument(false,
                "Role %s now has %s instances. %s %s can't be deleted because Role %s doesn't support to delete more than half of the current number of %s at a time.",
                roleName, existRoleInstanceNum, rolesMap.get(roleName).size(), roleName, roleName,
                roleName);
          }
        }
      }
    }

    /**
     * Only checked when the AZ switch is ON. Returns the name of the first service found whose
     * instances would all be deleted and which is named exactly "HDFS" or "Yarn"; otherwise
     * returns null, which execute treats as allowed.
     */
    public String verifyAzSwitchDeleteValid(List<ManagedNode> toBeDeleteNodes,
        Constants.AzSwitch azSwitch) {
      // not support delete hdfs or yarn all instances,if az switch is ON
      if (Constants.AzSwitch.ON.equals(azSwitch)) {
        Multimap<ManagedService, ManagedRoleInstance> servicesMap = ArrayListMultimap.create();
        for (ManagedNode managedNode : toBeDeleteNodes) {
          for (ManagedRoleInstance managedRoleInstance : managedNode.getHostedRoleInstances()) {
            servicesMap.put(managedRoleInstance.getAssociatedService(), managedRoleInstance);
          }
        }
        for (ManagedService managedService : servicesMap.keySet()) {
          if (managedService.getRoleInstances().size() == servicesMap.get(managedService).size()) {
            // all service instance are delete
            if (StringUtils.equals(managedService.getName(), "HDFS")
                || StringUtils.equals(managedService.getName(), "Yarn")) {
              return managedService.getName();
            }
          }
        }
      }
      return null;
    }
  }
  
  /**
   * Injects the stack's configuration definitions into the cluster, then resolves them.
   */
  private void updateConfiguration(ClusterHandle updating) {
    // Resolve configuration before starting FSM transitions
    configDefinitionRepository.injectConfigurationsToCluster(updating.getManagedCluster(),
        updating.getStackName());
    configurationResolver.resolveConfig(updating.getManagedCluster(), updating
        .getStackName(), false);
    LOG.debug("resolving configuration first before starting FSM transitions of {}",
        updating.getManagedCluster());
  }

  /**
   * Builds the event source from the host name and cluster id, but only when exactly one node was
   * requested; otherwise "--" and -1 are used. The source reads as resource, then "#", the cluster
   * id and "#". The event carries the command status as its result.
   */
  @Override
  public void postExecute() {
    LOG.info("enter node delete post Execute");
    super.postExecute();
    String deletedNodeName = "--";
    int clusterId = -1;
    for(Node node : nodes){
      if(nodes.size()==1)
      {
        deletedNodeName = node.getHostName();
        clusterId = node.getClusterId();
      }
    }
    String result = getCommandStatus().toString();
    String[] res = new String[]{"NA", "NA", deletedNodeName};
    String source = ControllerUtil.constructResource(res) + "#" + String.valueOf(clusterId) + "#";
    final Alarm alarm = new Alarm("DELETE_NODE", source, new Date());

    alarmServiceImpl.raiseEvent(alarm, result);
  }

  /**
   * Any exception from the check is logged and treated as a failed verification.
   */
  private boolean verifyNodesState(List<NodeIdentity> nodes, NodeSetupProperties setupProperties) {
    boolean isSuccess = true;
    try {
      isSuccess = verifyNodeState.execute(nodes, setupProperties);
    } catch (Exception e) {
      LOG.error("Error : Check node state failed, username or password error. ", e);
      isSuccess = false;
    }
    return isSuccess;
  }

  @Override
  public String getCommandDescriptionLocale() {
    return "RESID_OM_COMMAND_DESCRIPTION_0025";
  }

  @Override
  public CommandOptionType getCommandOptionType() {
    return CommandOptionType.UNINSTALL;
  }

  /**
   * Host steps are added during execute, one per host, so the step list depends on the request.
   */
  @Override
  public boolean isStepFixedCommand() {
    return false;
  }
  
  /**
   * Throws IllegalArgumentException with the resource key as message when a requested IP equals
   * any OMS node's host IP; execute catches it in quick mode.
   */
  private void validateNodeIsOmsNode(List<Node> nodes) {
    List<ManagedNode> omsNodes = OMSUtil.getOMSNode();
    for (ManagedNode mosNode : omsNodes) {
        for (Node node : nodes) {
            if (node.getIpAddress().equals(mosNode.getHostIP())) {
                throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH, "RESID_OM_COMMANDERROR_0128"));
            }
        }
    }
  }
  /**
   * Only the first error code is kept: once the profile holds a positive code, later calls do
   * nothing, so the earliest failure defines the reported code.
   */
  private void setErrorCode(ErrorCodeWizard wizard) {
    if (this.getProfile().getErrorCode() <= 0) {
      this.getProfile().setErrorCode(ErrorCodeUtils.genNodeDeleteErrorCode(wizard));
    }
  }

}
