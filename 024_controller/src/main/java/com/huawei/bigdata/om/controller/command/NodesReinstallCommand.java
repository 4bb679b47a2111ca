/*
 * Reinstalls hosts that already belong to a cluster. It checks the request, force-clears and
 * reinstalls the node agent on each host, then reinstalls, configures, initializes, optionally
 * patches and restarts the role instances those hosts carried. execute runs these as a fixed chain
 * in which most stages return false after recording a failed command status, and the chain stops
 * there. verifyRequest must run before init, because it fills the node identity list and patch
 * flags that the install task and later stages read. Fields carry state between stages: converted
 * managed nodes, gathered instances, temporarily released isolated hosts, and the cleanup flag
 * that is saved and then restored.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.NodesReinstallCommandContext;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.patch.DistrExtractServicePatchTask;
import com.huawei.bigdata.om.controller.patch.InstallServicePatchTask;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;
import com.huawei.bigdata.om.controller.service.ActionsRepo;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.DefaultNodesInstallTask;
import com.huawei.bigdata.om.controller.tasks.IsolationTool;
import com.huawei.bigdata.om.controller.tasks.ReinstallVerifyTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.StatusTracker;
import com.huawei.bigdata.om.controller.tasks.nodesetup.CheckIsOmsNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConnectNodeToGetInfoTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ForceClearNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.StopNodeTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.VerifyNodePasswordTask;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * Prototype scope makes the container build a new instance for each lookup, so the per-request
 * fields below (credentials, node lists, collected instances, saved flags) are not shared between
 * two reinstall commands.
 */
@Named("nodesReinstallCommand")
@Scope("prototype")
public class NodesReinstallCommand extends AbstractInstallCommand {

    private static final Logger LOG = LoggerFactory.getLogger(NodesReinstallCommand.class);
    @Inject
    ClusterUtil clusterUtil;

    /**
     * SSH credentials for the target hosts; they are copied into the task parameters of each
     * node-setup task before that task runs, and passed straight into the node install task.
     */
    private String userName;
    private String password;
    private List<Node> nodesList;
    /**
     * Requested cleanup mode; it is written into the cluster-wide cleanup flag for the duration of
     * execute and replaced by the saved value afterwards.
     */
    private boolean cleanupComponentData;
    /**
     * Filled in verifyRequest from nodesList; it stays null until then, and the identity lookups
     * in getReinstallNodesInfo and reisolateNodes read it.
     */
    private List<NodeIdentity> requestNodeIdentityList;
    /**
     * Managed view of nodesList, built at the start of execute; nearly every later stage iterates
     * it, so it must be set before verifyRequest runs.
     */
    private List<ManagedNode> requestManagedNodeList;
    /**
     * Starts empty and is filled once in installInstances with every role instance hosted on the
     * requested nodes; the config, init, patch and start stages then work on this same list.
     */
    private List<ManagedRoleInstance> requestManagedInstanceList = new ArrayList<>();
    /**
     * Requested hosts that were ISOLATED when the command began; deisolateNodes fills it and
     * reisolateNodes puts them back into isolation whatever the outcome.
     */
    private List<ManagedNode> isolatedNodeList = new ArrayList<>();
    /**
     * Verification step shared by verifyRequest and the check helpers, which attach failure
     * details of sub-tasks to it; its cluster id is set in inits.
     */
    private ReinstallVerifyTask verification =
            new ReinstallVerifyTask("RESID_OM_STEPCOMMON_0001");

    @Inject
    private InstallServicePatchTask installServicePatchTask;
    @Inject
    private DistrExtractServicePatchTask distrExtractServicePatchTask;
    @Inject
    private VerifyNodePasswordTask verifyNodeState;
    @Inject
    private ConnectNodeToGetInfoTask connectNodeToGetInfoTask;
    @Inject
    private CheckIsOmsNodeTask checkIsOmsNode;
    @Inject
    private ForceClearNodeTask forceClearNodeTask;
    /**
     * Created in creatAndInitRepairNodesTask through the method-level factory with the managed
     * nodes and credentials, so it is null until init runs.
     */
    private DefaultNodesInstallTask installNodesTask = null;
    @Inject
    private MethodLevelInstanceFactory factory;
    @Inject
    private ConversionUtil converterUtil;
    @Inject
    private FaultTolerantUtil faultTolerant;
    @Inject
    private ManagedEntityParallelUtil managedEntityParallelUtil;
    @Inject
    private ControllerPropertyReader controllerPropertyReader;
    @Inject
    private ClusterResource clusterResource;
    @Inject
    private StopNodeTask stopTask;
    @Inject
    private StackDefinitions stackDefinitions;
    @Inject
    private DryRunConfigurations4Patch dryRunConfigurations4Patch;
    @Inject
    private ActionsRepo actionsRepo;
    @Autowired
    private MaintenanceHandler maintenanceHandler;


    /**
     * Cluster handle resolved in initClusterStack; the config and transmit stages use it, so it is
     * valid only after verification has passed that point.
     */
    private ClusterHandle clsHandle;
    private String clusterStack;

    /**
     * Holds the cluster cleanup flag as it was before this command, so the finally block in
     * execute can restore it; the true default applies only if setCleanupFlag never ran.
     */
    private boolean currentCleanupFlag = true;
    /**
     * Built in installInstances just before initialization and handed to the pre-init and
     * pre-start entry points; its step is switched from the init step to the start step between
     * them.
     */
    private NodesReinstallCommandContext commandContext = null;

    /**
     * Only stores the arguments; the rest of the setup needs injected beans and happens in inits
     * after injection.
     */
    public NodesReinstallCommand(String userName, String password, boolean cleanupComponentData,List<Node> nodesList) {
        this.userName = userName;
        this.password = password;
        this.nodesList = nodesList;
        this.cleanupComponentData = cleanupComponentData;
    }

    /**
     * Runs after injection, so clusterUtil is available here; nodesList must be non-empty because
     * the first node supplies the cluster id used by the command and the verification step.
     */
    @PostConstruct
    public void inits() {
        clusterUtil.addFullInfoToNode(nodesList);
        // All requested nodes are taken to share this cluster id; verifyRequest later rejects
        // requests whose hosts span more than one cluster.
        this.clusterId = nodesList.get(0).getClusterId();
        verification.setClusterId(nodesList.get(0).getClusterId());
        // The profile id comes from a cross-cluster lookup over all nodes and can differ from
        // clusterId; the cleanup and reinstall flags are keyed by this profile id.
        this.getProfile().setClusterId(clusterUtil.getCrossClusterId(nodesList));
    }
    /**
     * Connects to each requested host to read hardware and OS facts, then copies them onto the
     * matching managed nodes by host IP, so the cross-platform check and the later install see
     * current values.
     */
    private void getReinstallNodesInfo() throws Exception {
        NodeSetupProperties setupProperties = getSetupProperties();
        setupProperties.addTaskParam(Task.Id.GET_NODE_INFO, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.GET_NODE_INFO, Constant.SSH_PASSWORD, password);
        // Adds the sudo path parameter for this user to the same GET_NODE_INFO task entry as the
        // credentials.
        CommandUtils.setInstallSudoPath(userName, setupProperties, Task.Id.GET_NODE_INFO);
        // A false result only aborts if the fault-tolerance lookup finds failed nodes for this
        // step; with zero failed nodes the method goes on and copies whatever info was gathered.
        if (!connectNodeToGetInfoTask.execute(requestNodeIdentityList, setupProperties)) {
            List<Node> faultNodes = faultTolerant.getFailedNodesByStep(connectNodeToGetInfoTask.getStep(), requestNodeIdentityList);
            if (0 != faultNodes.size()) {
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "Failed to get info from nodes , %s nodes failed.", faultNodes.size()));
            }
        }

        // Indexes the identities by host IP; with duplicate IPs the later identity wins.
        Map<String, NodeIdentity> nodeIdentityMap = new HashMap<>();
        for (NodeIdentity nodeIdentity : requestNodeIdentityList) {
            nodeIdentityMap.put(nodeIdentity.getHostIP(), nodeIdentity);
        }
        // Managed nodes whose IP has no identity keep their old values; CPU type and OS info are
        // derived from the just-copied architecture and version, so those two setters must come
        // after them.
        for (ManagedNode managedNode : requestManagedNodeList) {
            if (nodeIdentityMap.containsKey(managedNode.getHostIP())) {
                managedNode.setCpuArchitecture(nodeIdentityMap.get(managedNode.getHostIP()).getCpuArchitecture());
                managedNode.setOsVersion(nodeIdentityMap.get(managedNode.getHostIP()).getOsVersion());
                managedNode.setCpuType(ManagedNode.convertCpuArc2CpuType(managedNode.getCpuArchitecture()));
                managedNode.setOsInfo(ManagedNode.convertOsVertion2OsInfo(managedNode.getOsVersion()));
                managedNode.setPhysicalNoOfCPUs(nodeIdentityMap.get(managedNode.getHostIP()).getPhysicalNoOfCPUs());
                managedNode.setHardwareTypeOfBoards(nodeIdentityMap.get(managedNode.getHostIP()).getHardwareTypeOfBoards());
            }
        }
    }

    /**
     * Runs the whole reinstall; every path, including early returns and exceptions, passes through
     * the finally block, which re-isolates hosts, restores the saved cleanup flag, clears the
     * reinstall flag and turns node health checks back on.
     */
    @Override
    public void execute() {
        LOG.info("Enter NodesReinstallCommand. The request node list is : {}. cleanupComponentData : {},clusterId = {}",
                nodesList.toString(), cleanupComponentData, this.getProfile().getClusterId());
        try {
            // Must come first so the previous cleanup flag is captured before it is overwritten,
            // and the finally block can restore it.
            setCleanupFlag();
            requestManagedNodeList = converterUtil.convertNodeListToManagedNodeList(nodesList);
            // Marks the nodes as being installed; the matching false call only happens after the
            // node install succeeds, so any earlier failure leaves the mark set.
            clusterUtil.updateManagedNodeInstallState(requestManagedNodeList, true);
            // verifyRequest records its own failure status, so a plain return is enough here.
            if (!verifyRequest()) {
                return;
            }

            // Needs the patch flags and node lists set during verification, so it cannot move
            // above verifyRequest.
            init();
            // Isolated hosts are released temporarily before clearing so they can take part in the
            // reinstall; reisolateNodes in the finally block undoes this.
            deisolateNodes();
            if (!clearNodes()) {
                return;
            }

            // Resets the patch version of every hosted instance before the nodes are reinstalled.
            clearInstancePatchState(requestManagedNodeList);

            // Failure here uses the same status and resource key as the catch block below.
            if (!installNodesTask.execute(getSetupProperties())) {
                LOG.info("Failed to install nodes.");
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0034");
                return;
            }
            // Health checks, turned off in init, are enabled again as soon as the node agents are
            // back, before instances are installed.
            setNodesHealthCheckFlag(true);
            clusterUtil.updateManagedNodeInstallState(requestManagedNodeList, false);
            if (!installInstances()) {
                return;
            }

            // Persists the cluster and nodes only after every instance stage has succeeded; the
            // cluster is looked up by the first node's id.
            prePersistClusterAndNodes(clusterUtil.getManagedClusterById(nodesList.get(0).getClusterId()), requestManagedNodeList);
            updateStatus(CommandProfile.CommandStatus.SUCCESS);

        } catch (Exception e) {
            // Any unexpected exception, including ones thrown from init or the node install, ends
            // in a failure status rather than propagating.
            LOG.info("Failed to reinstall nodes.", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0034");
        } finally {
            // Runs even when verification failed, so isolatedNodeList may be empty, in which case
            // reisolation does nothing.
            reisolateNodes();
            // Restores the cleanup flag saved by setCleanupFlag.
            ClusterUtil.setClusterCleanupFlag(getProfile().getClusterId(), currentCleanupFlag);
            // The reinstall flag is cleared unconditionally, whatever the final status.
            ClusterUtil.setClusterReinstallFlag(getProfile().getClusterId(), false);
            setNodesHealthCheckFlag(true);
            LOG.info("Command Executon completed with Status {}", this.getCommandStatus());
        }
    }

    /**
     * Rejects the request when a role's instances would run on more than one CPU architecture and
     * the stack definition for that role does not allow cross-platform use. It groups every role
     * instance of the whole cluster by service name and role name, collecting the architecture of
     * each instance's node. Example: a role with three instances on nodes reporting architectures
     * A, A and B gets the set {A, B}; its size 2 triggers the stack lookup, and a false
     * isCrossPlatform adds the role name to the error.
     */
    private void roleCrossPlatformCheck(ClusterUtil clusterUtil, StackDefinitions stackDefinitions, String stackName) {
        String roleName = "";
        String serviceName = "";
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(nodesList.get(0).getClusterId());
        ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        List<ManagedService> managedServices = managedCluster.getServices();
        // Maps service name to role name to the set of node architectures seen for that role.
        Map<String, Map<String, Set<String>>> serviceMap = new HashMap<>();
        Set<String> unSupportedRoles = new HashSet<>();
        for (ManagedService services : managedServices) {
            if (!serviceMap.containsKey(services.getName())) {
                HashMap<String, Set<String>> rolesMap = new HashMap<>();
                serviceMap.put(services.getName(), rolesMap);
            }
            Map<String, Set<String>> rolesMap = serviceMap.get(services.getName());
            List<ManagedRole> managedRoles = services.getRoles();

            for (ManagedRole managedRole : managedRoles) {
                if (!rolesMap.containsKey(managedRole.getName())) {
                    Set<String> cpuArchitectureSet = new HashSet<>();
                    rolesMap.put(managedRole.getName(), cpuArchitectureSet);
                }
                List<ManagedRoleInstance> managedRoleInstances = managedRole.getRoleInstances();
                Set<String> cpuArchitectureSet = rolesMap.get(managedRole.getName());
                for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                    ManagedNode managedNode = managedRoleInstance.getAssociatedNode();
                    // A null architecture is also added to the set and counts as a distinct value.
                    cpuArchitectureSet.add(managedNode.getCpuArchitecture());
                }
                // Re-putting the same set object is harmless; the set was already stored and
                // filled in place.
                rolesMap.put(managedRole.getName(), cpuArchitectureSet);
            }
        }
        for (Map.Entry<String, Map<String, Set<String>>> entry : serviceMap.entrySet()) {
            serviceName = entry.getKey();
            Map<String, Set<String>> servicesMap = entry.getValue();
            for(Map.Entry<String, Set<String>> entry1 : servicesMap.entrySet()) {
                roleName = entry1.getKey();
                Set<String> cpuSet = entry1.getValue();
                // Roles whose instances all share one architecture need no check.
                if(cpuSet.size() > 1) {
                    String componentPackName = "";
                    String componentName = "";
                    ManagedService tmpService = managedCluster.getService(serviceName);
                    if (tmpService != null) {
                        componentPackName = tmpService.getComponentPackName();
                        componentName = tmpService.getComponentName();
                    } else {
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                "Can't found Service named %s in installed managedServices.", serviceName));
                    }
                    // Looks up the role definition in the cluster's stack by component pack,
                    // component and role name; the result is assumed non-null.
                    boolean configurationJudge = stackDefinitions.getRawComponentRole(stackName, componentPackName, componentName, roleName).isCrossPlatform();
                    if (!configurationJudge) {
                        unSupportedRoles.add(roleName);
                    }
                }
            }
        }
        // All unsupported roles are reported together in one message, not just the first.
        if (!unSupportedRoles.isEmpty()) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "%s does not support cross-platform.", unSupportedRoles));
        }
    }

    /**
     * Order matters: the install task must exist before addSteps reads its steps, and health
     * checks are switched off before any node is touched.
     */
    private void init() {
        creatAndInitRepairNodesTask();
        setNodesHealthCheckFlag(false);
        addSteps();
    }

    /**
     * Sets the two patch flags: node patches if the cluster has a pending patch for the "oma"
     * component, component patches if any hosted instance's component has one. Example: two nodes
     * where the second node's second instance has a pending patch ends both loops at that instance
     * with the component flag true.
     */
    private void initPatchList() {
        isNeedInstallNodePatches = patchManager.hasPatch2Install(clusterId, "oma");
        isNeedInstallComponentPatches = false;
        for (ManagedNode node : requestManagedNodeList) {
            for (ManagedRoleInstance instance : node.getHostedRoleInstances()) {
                if (patchManager.hasPatch2Install(clusterId, instance.getAssociatedService().getComponentName())) {
                    isNeedInstallComponentPatches = true;
                    break;
                }
            }
            // The inner break only leaves the instance loop; this return stops scanning the
            // remaining nodes once one match is found.
            if (isNeedInstallComponentPatches) {
                return;
            }
        }
    }

    /**
     * Resolves the cluster handle and stack name that the patch check, configuration and instance
     * context use; a missing handle or stack aborts verification through the
     * IllegalArgumentException handler.
     */
    private void initClusterStack(){
        clsHandle = clusterUtil.getClusterHandleById(nodesList.get(0).getClusterId());
        if(clsHandle == null){
            throw new IllegalArgumentException("Cluster handle is not exist.");
        }
        clusterStack = clsHandle.getStackName();
        if(clusterStack == null){
            throw new IllegalArgumentException("Cluster Stack is not exist.");
        }
    }

    /**
     * Sets the reinstall flag for the profile's cluster, saves the current cleanup flag, then
     * writes the requested cleanup mode; the finally block in execute reverses all three effects.
     */
    private void setCleanupFlag() {
        ClusterUtil.setClusterReinstallFlag(getProfile().getClusterId(), true);
        currentCleanupFlag = ClusterUtil.getClusterCleanupFlag(getProfile().getClusterId());
        ClusterUtil.setClusterCleanupFlag(getProfile().getClusterId(), this.cleanupComponentData);
    }

    /**
     * Applies the flag to all requested managed nodes at once.
     */
    private void setNodesHealthCheckFlag(boolean flag) {
        ManagedNode.setNodesHealthCheckFlag(requestManagedNodeList, flag);
    }

    /**
     * Registers progress steps in execution order: force clear, then each node install sub-step,
     * then the install entity steps plus the patch steps, and moves the command to IN_PROGRESS.
     */
    private void addSteps() {
        this.addStep(forceClearNodeTask.getStep());
        for (Step step : installNodesTask.getTaskSteps()) {
            this.addStep(step);
        }
        updateInstallEntitySteps(distrExtractServicePatchTask, installServicePatchTask, patcahConfigureCluster);
        this.updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
    }

    /**
     * Collects the requested hosts currently in ISOLATED state and marks them transiently
     * non-isolated; only these hosts are later re-isolated, so other hosts keep their state.
     */
    private void deisolateNodes() {
        for (ManagedNode managedNode : requestManagedNodeList) {
            if (managedNode.getNodeOperationState() == NodeOperationState.ISOLATED) {
                isolatedNodeList.add(managedNode);
            }
        }
        if (CollectionUtils.isNotEmpty(isolatedNodeList)) {
            IsolationTool.setIsolatedHostTransient(isolatedNodeList);
        }
    }

    /**
     * Puts the previously isolated hosts back into isolation state and then stops their node
     * agents; stop failures or exceptions are only logged and never change the command status.
     */
    private void reisolateNodes() {
        if (CollectionUtils.isNotEmpty(isolatedNodeList)) {
            IsolationTool.setStateToIsolation(isolatedNodeList);
            try {
                if (stopTask.execute(isolatedNodeList, getSetupProperties())) {
                    LOG.info("Successfully stop nodeagent:{}", isolatedNodeList.toString());
                } else {
                    // Failed nodes are looked up against the full request identity list, not just
                    // the isolated hosts.
                    List<Node> failedClearNodeList = faultTolerant.getFailedNodesByStep(stopTask.getStep(), requestNodeIdentityList);
                    LOG.error("Failed to stop nodeagent:{}", failedClearNodeList.toString());
                }
            } catch (Exception e) {
                LOG.error("Faild to stop isolated nodes. Error details:{}.", e.getMessage());
            }
        }
    }

    /**
     * Registers and runs the verification step, returning false after recording a failure status.
     * Host rules (OMS node outside a cluster, hosts from several clusters) and cluster-state
     * checks each report under their own resource key; every later check, including the remote
     * node-info fetch, the cross-platform and patch checks, falls into the final catch. Progress
     * goes 30, 60, 80 and then 100 as checks pass.
     */
    private boolean verifyRequest() {
        LOG.debug("Begin to verify request.");
        updateStatus(CommandProfile.CommandStatus.PENDING);
        addStep(verification.getStep());

        verification.getStep().setBeginTime(System.currentTimeMillis());
        verification.getStep().updateStepProgressInfo("Verification starts.");
        verification.updateStep(Step.StepStatus.IN_PROGRESS, 0);

        try {
            // An OMS host whose cluster id is -1 is refused; other OMS hosts that belong to a
            // cluster may be reinstalled.
            if (clusterUtil.isContainsOMSNode(nodesList)) {
                for (Node node : nodesList) {
                    if (OMSUtil.isOMSNode(node.getIpAddress()) && node.getClusterId() == -1) {
                        throw new IllegalArgumentException("The OMS node is installed separately, this cannot be done. ");
                    }
                }
            }

            // All requested hosts must belong to one cluster, since later stages take the cluster
            // from the first node only.
            if (!clusterUtil.checkHostsIsSingleCluster(this.nodesList)) {
                throw new IllegalArgumentException("Only can operate hosts within a cluster. ");
            }
        } catch (IllegalArgumentException e) {
            LOG.error("Verification failed.", e);
            verification.setEndProgressInfo(Step.StepStatus.FAILURE, e.getMessage());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0033", e.getMessage());
            return false;
        }

        // The cluster stack must resolve before the updating check reads the managed cluster from
        // the handle.
        try{
            initClusterStack();
            ControllerUtil.verifyClusterUpdating(clsHandle.getManagedCluster());
        }catch(IllegalArgumentException e){
            LOG.error("Verification failed.", e);
            verification.setEndProgressInfo(Step.StepStatus.FAILURE, e.getMessage());
            // Unlike the first block, this failure carries no message argument.
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_CLUSTERUPDATE_0004");
            return false;
        }

        // Any exception type here, not only IllegalArgumentException, ends verification with a
        // failure.
        try {
            verification.getStep()
                    .updateStepProgressInfo(String.format(Locale.ENGLISH, "Request nodes: %s", getRequestNodesString()));
            requestNodeIdentityList = converterUtil.convertNodeListToNodeIdentityList(this.nodesList);
            verifyHostsExistInCluster(requestNodeIdentityList);
            verification.updateStepProgressInfo("Whether the hosts exist in the cluster is verified successfully.", 30);

            verifyNodesConnected(requestNodeIdentityList);
            verification.updateStepProgressInfo("The hosts username and password are verified successfully", 60);

            verifyHostsIsOmsOrNot(requestNodeIdentityList);
            verification.updateStepProgressInfo("That the hosts are verified successfully.", 80);

            // Checks that every service hosted on the requested nodes allows reinstallation.
            verifyReinstallSupport(this.nodesList);
            // Must precede the cross-platform check so the managed nodes carry freshly read
            // architecture values.
            getReinstallNodesInfo();
            roleCrossPlatformCheck(clusterUtil,stackDefinitions,clusterStack);
            // Sets the patch flags that decide below whether patch packages must exist and later
            // whether patch stages run.
            initPatchList();
            // Patch package presence is checked only when at least one patch is pending, against
            // the topology of the cluster definition.
            if (isNeedInstallNodePatches || isNeedInstallComponentPatches) {
                ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(nodesList.get(0).getClusterId());
                ManagedCluster managedCluster = clusterHandle.getManagedCluster();
                verifyPatchPackagesExist(requestNodeIdentityList,
                        converterUtil.createTopologyMap(managedCluster.getClusterDef().getAsCluster()));
            }
            verification.updateStepProgressInfo("The instances to be reinstalled are verified successfully", 100);
            verification.updateStepStatus(Step.StepStatus.SUCCESS);

        } catch (Exception e) {
            LOG.error(e.getMessage());
            updateStepEndInfo(verification.getStep(), Step.StepStatus.FAILURE, e.getMessage());
            this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0033", e.getMessage());
            return false;
        } finally {
            // The end time is stamped on both success and failure paths.
            verification.getStep().setEndTime(System.currentTimeMillis());
            verification.updateStepProgressInfo("Verification has been completed.");
        }
        return true;
    }


    /**
     * Passes silently when every requested identity is contained in the set of all managed nodes;
     * otherwise lists the missing host IPs, space-separated, in the exception message. Containment
     * is decided by the equality the two types define, as CollectionUtils counts matches with
     * equals.
     */
    private void verifyHostsExistInCluster(List<NodeIdentity> requestNodes) throws IllegalArgumentException {
        Collection<ManagedNode> allNodes = ManagedNode.getAllNodes();
        if (CollectionUtils.isSubCollection(requestNodes, allNodes)) {
            return;
        }
        Collection<NodeIdentity> notAllocated = CollectionUtils.subtract(requestNodes, allNodes);
        StringBuilder hostsNotExistInCluster = new StringBuilder();
        for (NodeIdentity nodeIdentity : notAllocated) {
            hostsNotExistInCluster.append(nodeIdentity.getHostIP()).append(" ");
        }
        throw new IllegalArgumentException(
                String.format(Locale.ENGLISH, "Hosts %s do not exist in current cluster.", hostsNotExistInCluster.toString()));
    }

    /**
     * Only requested hosts that appear in the OMS IP list are probed remotely; an empty OMS list
     * is itself an error, and a failed or throwing probe copies the task's progress into the
     * verification step before throwing.
     */
    private void verifyHostsIsOmsOrNot(List<NodeIdentity> requestNodeIdentityList) {
        List<String> omsNodesList = clusterResource.getOMSNodesIp().getList();
        if (CollectionUtils.isEmpty(omsNodesList)) {
            throw new IllegalArgumentException("Can not find oms node ip list.");
        }
        List<NodeIdentity> omsNodeIdentityList = new ArrayList<>();
        for (NodeIdentity node : requestNodeIdentityList) {
            if (omsNodesList.contains(node.getHostIP())) {
                omsNodeIdentityList.add(node);
            }
        }
        if (CollectionUtils.isNotEmpty(omsNodeIdentityList)) {
            getSetupProperties().addTaskParam(Task.Id.IS_OMS_NODE, Constant.SSH_USER, userName);
            getSetupProperties().addTaskParam(Task.Id.IS_OMS_NODE, Constant.SSH_PASSWORD, password);

            boolean isSuccess = false;
            try {
                isSuccess = checkIsOmsNode.execute(omsNodeIdentityList, getSetupProperties());
            } catch (Exception e) {
                LOG.error("Error : CONTROLLERHOME is not exits, please reinstall the oms node.", e);
                isSuccess = false;
            }
            // Both a false result and an exception from the probe lead here.
            if (!isSuccess) {
                verification.getStep().updateFailureDetail(checkIsOmsNode.getStep().getStepProgress());
                throw new IllegalArgumentException("The CONTROLLERHOME is not exist,please reinstall the oms node.");
            }
        }

    }

    /**
     * Checks SSH connectivity with the given credentials on every requested host; the sub-task's
     * progress is attached as failure detail before throwing, so the reason is visible on the
     * verification step.
     */
    private void verifyNodesConnected(List<NodeIdentity> nodes) throws IllegalArgumentException {
        getSetupProperties().addTaskParam(Task.Id.CHECK_NODE_STATE, Constant.SSH_USER, userName);
        getSetupProperties().addTaskParam(Task.Id.CHECK_NODE_STATE, Constant.SSH_PASSWORD, password);
        boolean isSuccess = false;
        try {
            isSuccess = verifyNodeState.execute(nodes, getSetupProperties());
        } catch (Exception e) {
            LOG.error("Error : Check node state failed, cannot connect to the node. ", e);
            isSuccess = false;
        }
        if (!isSuccess) {
            verification.getStep().updateFailureDetail(verifyNodeState.getStep().getStepProgress());
            throw new IllegalArgumentException("Failed to verify nodes connection. Maybe the password is incorrect or the network is abnormal.");
        }

    }

    /**
     * The nodes argument is not read; the topology is built from requestManagedNodeList.
     */
    private void verifyReinstallSupport(List<Node> nodes) throws IllegalArgumentException {
        Map<String, Map<String, List<ManagedRoleInstance>>> hostedTopoMap = getHostedTopoMap(requestManagedNodeList);
        verification.verifyServiesReinstallSupport(hostedTopoMap);
    }

    /**
     * Groups the instances hosted on the given nodes by service name, then role name. Example:
     * node 1 hosting roles R1 and R2 of service S, and node 2 hosting R1 of S, gives {S: {R1:
     * [inst1, inst3], R2: [inst2]}}.
     */
    private Map<String, Map<String, List<ManagedRoleInstance>>> getHostedTopoMap(List<ManagedNode> nodes) {
        LOG.info("Get node hosted instances enter. Node list:{}", StringHelper.replaceBlank(nodes.toString()));
        Map<String, Map<String, List<ManagedRoleInstance>>> hostedTopoMap = new HashMap<>();
        for (ManagedNode node : nodes) {
            for (ManagedRoleInstance instance : node.getHostedRoleInstances()) {
                String serviceName = instance.getAssociatedService().getName();
                String roleName = instance.getAssociatedRole().getName();
                // Creates the service entry and its first role list together on first sight of a
                // service.
                if (null == hostedTopoMap.get(serviceName)) {
                    List<ManagedRoleInstance> instances = new ArrayList<>();
                    instances.add(instance);
                    Map<String, List<ManagedRoleInstance>> roleMap = new HashMap<>();
                    roleMap.put(roleName, instances);
                    hostedTopoMap.put(serviceName, roleMap);
                } else {
                    // Known service but new role: adds a fresh list; otherwise the instance is
                    // appended to the existing one.
                    if (null == hostedTopoMap.get(serviceName).get(roleName)) {
                        List<ManagedRoleInstance> instances = new ArrayList<>();
                        instances.add(instance);
                        hostedTopoMap.get(serviceName).put(roleName, instances);
                    } else {
                        hostedTopoMap.get(serviceName).get(roleName).add(instance);
                    }
                }
            }
        }
        LOG.info("Get node hosted instances map:{}", StringHelper.replaceBlank(hostedTopoMap.toString()));
        return hostedTopoMap;
    }

    /**
     * Builds the node install task from the managed nodes and credentials, then registers the
     * credentials for every node-setup sub-task it may run; this must precede addSteps, which
     * reads this task's steps.
     */
    private void creatAndInitRepairNodesTask() {
        installNodesTask =
                factory.produce(DefaultNodesInstallTask.class, new Object[] {requestManagedNodeList, userName, password});
        // Uses the node patch flag set by initPatchList, so verification must have run first.
        installNodesTask.setInstalledNodePatches(isNeedInstallNodePatches);

        NodeSetupProperties setupProperties = getSetupProperties();
        setupProperties.addTaskParam(Task.Id.INIT_NODE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.INIT_NODE, Constant.SSH_PASSWORD, password);

        setupProperties.addTaskParam(Task.Id.CONFIG_NODE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.CONFIG_NODE, Constant.SSH_PASSWORD, password);

        setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.SSH_PASSWORD, password);

        setupProperties.addTaskParam(Task.Id.IS_NODE_INSTALLED, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.IS_NODE_INSTALLED, Constant.SSH_PASSWORD, password);

        setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_PASSWORD, password);

        setupProperties.addTaskParam(Task.Id.CHECK_NODE_STATE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.CHECK_NODE_STATE, Constant.SSH_PASSWORD, password);

        // Done last, after all task parameters are in place.
        installNodesTask.initControllerHome();

    }

    /**
     * Force-clears the node agent on every requested host. Returns true on full success and also
     * on partial failure, where the step ends as WARNING and the failed hosts are logged; only an
     * exception makes it return false with a failure status.
     */
    private boolean clearNodes() {
        LOG.info("Clear node task enter. Node list:{}", requestManagedNodeList);
        Step clearNodesStep = forceClearNodeTask.getStep();
        clearNodesStep.setBeginTime(System.currentTimeMillis());
        clearNodesStep.updateStepProgressInfo("Begin to uninstall nodeagent.");

        getSetupProperties().addTaskParam(Task.Id.FORCE_CLEAR_NODE, Constant.SSH_USER, userName);
        getSetupProperties().addTaskParam(Task.Id.FORCE_CLEAR_NODE, Constant.SSH_PASSWORD, password);
        CommandUtils.setInstallSudoPath(userName, getSetupProperties(), Task.Id.FORCE_CLEAR_NODE);
        // Starts the step at 5 percent before the remote work begins.
        clearNodesStep.getStepProgress().setPercentageOfCompletion(5);
        try {
            if (forceClearNodeTask.execute(requestManagedNodeList, getSetupProperties())) {
                updateStepEndInfo(clearNodesStep, Step.StepStatus.SUCCESS, "Nodeagent is uninstalled successfully.");
            } else {
                // Partial clearing is tolerated: the step ends with a warning, failed nodes are
                // logged by name, and the reinstall continues.
                updateStepEndInfo(clearNodesStep, Step.StepStatus.WARNING,
                        "Some node are not cleared successfully, but the node reinstallation continues.");
                recordFailedDetail(clearNodesStep);
                return true;
            }
        } catch (Exception e) {
            updateStepEndInfo(clearNodesStep, Step.StepStatus.FAILURE, "Failed to uninstall nodeagent.");
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0033", "Failed to uninstall nodeagent.");
            LOG.error("Clear node task exit with failure, catch exception:", e);
            return false;
        } finally {
            // Stamps the end time on every path, overriding the time set inside updateStepEndInfo.
            clearNodesStep.setEndTime(System.currentTimeMillis());
        }
        LOG.info("Clear node success.");
        return true;
    }

    /**
     * Resets the patch version of each instance hosted on the given nodes; a null or empty list
     * does nothing.
     */
    protected void clearInstancePatchState(List<ManagedNode> nodes) {
        if (CollectionUtils.isEmpty(nodes)) {
            return;
        }
        for (ManagedNode node : nodes) {
            for (ManagedRoleInstance instance : node.getHostedRoleInstances()) {
                instance.initPatchVersion();
            }
        }
    }

    /**
     * Logs the name of every node listed in the step's failure outcomes; outcomes without nodes
     * are skipped.
     */
    private void recordFailedDetail(Step step) {
        List<Outcome> outcomes = step.getStepProgress().getFailureDetails();
        for (Outcome outcome : outcomes) {
            List<Node> nodes = outcome.getNodeInfos();
            if (nodes != null && !nodes.isEmpty()) {
                for (Node node : nodes) {
                    LOG.error(node.getName());
                }
            }
        }
    }

    /**
     * Gathers all instances hosted on the requested nodes, then runs install, configure,
     * initialize, optional patch and start in that order, returning false at the first stage that
     * fails. The transmit call in between only logs its errors and notes them on the init step
     * without stopping.
     */
    private boolean installInstances() {
        LOG.info("Enter installInstances.");
        // Appends without clearing, so calling this twice would hold each instance twice.
        for (ManagedNode node : requestManagedNodeList) {
            requestManagedInstanceList.addAll(node.getHostedRoleInstances());
        }

        List<ManagedEntity<?, ?, ?>> tempInstanceListForParallely = new ArrayList<>();
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tempInstanceList = new ArrayList<>();
        for (ManagedRoleInstance instance : requestManagedInstanceList) {
            // Each instance starts from UNAVAILABLE with out-of-sync configuration and a reset
            // patch version, so one that the install step never touches still counts as a fault
            // afterwards.
            instance.setInstallationStatus(RoleInstanceState.UNAVAILABLE);
            instance.setConfigreFSMStateForOutofsync();
            instance.initPatchVersion();

            tempInstanceListForParallely.add(instance);
            tempInstanceList.add(instance);
        }

        LOG.info("Install instance(s).");
        // The same instances go in two lists because the install call and the state check take
        // different generic types.
        if (!installInstances(tempInstanceListForParallely, tempInstanceList)) {
            return false;
        }

        LOG.info("Config instance(s).");
        // With component patches pending, configuration is a dry run that lists failing instances;
        // otherwise the normal configure step runs.
        if (isNeedInstallComponentPatches) {
            List<ManagedRoleInstance> failedInstance = dryRunConfigurations4Patch.execute(clsHandle.getClusterInfo().getId(),
                    configureCluster, new ConfigurationsSummary(), tempInstanceList, false);
            if (!failedInstance.isEmpty()) {
                List<String> faultInstances = new LinkedList<>();
                for (ManagedRoleInstance instance : failedInstance) {
                    faultInstances.add(instance.getName());
                }
                updateCommandEndInfo(faultInstances, configureCluster, "Failed to complete the instances configuratione operation: ");
                return false;
            }
        } else {
            if (!configCluster(configureCluster, tempInstanceList)) {
                return false;
            }
        }
        // The context is created only now so it can carry the entities that installed
        // successfully.
        commandContext = new NodesReinstallCommandContext(clusterUtil.getClusterById(nodesList.get(0).getClusterId()));
        commandContext.setStackName(clusterStack);
        commandContext.setInstalledEntities(tempInstanceList);
        commandContext.setStep(initializeTask.getStep());

        LOG.info("Init instance(s).");
        if (!initInstances()) {
            return false;
        }
        // Errors here are logged and recorded on the init step, but the command continues.
        try{
            clusterUtil.reinstallNodesTransmitService(requestManagedInstanceList, clsHandle.getManagedCluster());
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            initializeTask.updateStepProgressInfo("transmit service failed");
        }
        // Patch stages run only when a component patch is pending: distribute, install, then
        // reconfigure with the patch configure task.
        if (isNeedInstallComponentPatches) {
            LOG.info("Install instance(s) patch.");
            if (!distributeInstancePatch()) {
                return false;
            }
            if (!installInstancePatch()) {
                return false;
            }
            if (!configCluster(patcahConfigureCluster, tempInstanceList)) {
                return false;
            }
        }

        // The same context is reused for start, now pointed at the start step.
        commandContext.setStep(startTask.getStep());
        LOG.info("Start instance(s).");
        if (!startInstances()) {
            return false;
        }
        LOG.info("Install instances success.");
        return true;
    }

    /**
     * Installs the instances in parallel and then treats any instance still in INSTALL_FAILED,
     * INSTALLING or UNAVAILABLE as a fault; any fault fails the install step and the command.
     */
    private boolean installInstances(List<ManagedEntity<?, ?, ?>> tempListForInstall,
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tempListForCheckState) {
        installTask.setStartProgressInfo();
        setCallBack(installTask.getStep(), requestManagedInstanceList);
        installInstancesParallely(tempListForInstall);

        // UNAVAILABLE is in the set because installInstances set it beforehand, so instances the
        // install never reached are caught.
        List<String> faultInstances =
                getFaultInstancs(tempListForCheckState, EnumSet.of(RoleInstanceState.INSTALL_FAILED, RoleInstanceState.INSTALLING,
                        RoleInstanceState.UNAVAILABLE), EventType.OperationCategory.OP_CATEGORY_INSTALL);
        if (CollectionUtils.isNotEmpty(faultInstances)) {
            updateCommandEndInfo(faultInstances, installTask, "Failed to complete the instances installation operation: ");
            return false;
        }
        installTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
        return true;
    }

    /**
     * Runs the given configure task over the managed cluster, then fails if any instance ended in
     * CONFIGURE_FAILED. It serves both the first configuration and the post-patch reconfiguration.
     */
    private boolean configCluster(ClusterTask configureCluster,
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tempListForCheckState) {
        configureCluster.setStartProgressInfo();
        setCallBack(configureCluster.getStep(), requestManagedInstanceList);
        configureCluster.execute(clsHandle.getManagedCluster(), clusterUtil);

        // Only CONFIGURE_FAILED counts here, unlike the wider fault sets of install and init.
        List<String> faultInstances = getFaultInstancs(tempListForCheckState, EnumSet.of(RoleInstanceState.CONFIGURE_FAILED),
                EventType.OperationCategory.OP_CATEGORY_CONFIGURE);
        if (CollectionUtils.isNotEmpty(faultInstances)) {
            updateCommandEndInfo(faultInstances, configureCluster, "Failed to complete the instances configuratione operation: ");
            return false;
        }

        configureCluster.setEndProgressInfo(Step.StepStatus.SUCCESS);
        return true;
    }

    /**
     * Initializes instances in groups, one group at a time. Groups come from the cluster's sort,
     * reversed, and each group runs in parallel and must finish before the next starts. An
     * instance still INSTALLED, INITIALIZING, PRE_INITILIZE_CLEANUP or INSTALL_FAILED after its
     * group counts as a fault and stops everything.
     */
    private boolean initInstances() {
        initializeTask.setStartProgressInfo();
        setCallBack(initializeTask.getStep(), requestManagedInstanceList);
        try {
            // Pre-init entry point failures are only logged; initialization continues.
            CommandEntryPointFactory.invokePreInitializeEntryPoints(commandContext, initializeTask.getStep());
        } catch (Exception e) {
            LOG.warn("invoke PreInitializeEntryPoints failed");
        }

        List<Map.Entry<String, List<ManagedRoleInstance>>> sortedInstances = managedEntityParallelUtil
                .sort(nodesList.get(0).getClusterId(), requestManagedInstanceList);
        // The reverse is applied to whatever order sort returns, so groups run in the opposite
        // order.
        Collections.reverse(sortedInstances);

        for (Map.Entry<String, List<ManagedRoleInstance>> entry : sortedInstances) {
            List<ManagedEntity<?, ?, ?>> tempListForInit = new ArrayList<>();
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tempListForCheckState =
                    new ArrayList<>();
            for (ManagedRoleInstance instance : entry.getValue()) {
                tempListForInit.add(instance);
                tempListForCheckState.add(instance);
            }
            initializeInstancesParallely(tempListForInit);
            // Faults are checked per group, so later groups never run after a failed one.
            List<String> faultInstances = getFaultInstancs(tempListForCheckState,
                    EnumSet.of(RoleInstanceState.INSTALL_FAILED, RoleInstanceState.INSTALLED, RoleInstanceState.PRE_INITILIZE_CLEANUP,
                            RoleInstanceState.INITIALIZING), EventType.OperationCategory.OP_CATEGORY_INSTALL);
            if (CollectionUtils.isNotEmpty(faultInstances)) {
                updateCommandEndInfo(faultInstances, initializeTask, "Failed to complete the instances initializatione operation: ");
                return false;
            }
        }
        initializeTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
        return true;
    }

    /**
     * Distributes and extracts patches for the new instances, collecting the IPs of failed hosts;
     * any failed host fails the step and the command.
     */
    private boolean distributeInstancePatch() {
        distrExtractServicePatchTask.setStartProgressInfo();
        Set<ManagedNode> failedNodeSet = distrExtractServicePatchTask.
                distrExtractPatch4NewInstance(requestManagedInstanceList, 100,getSetupProperties());
        List<String> faultNodes = new LinkedList<>();
        for (ManagedNode node : failedNodeSet) {
            faultNodes.add(node.getHostIP());
        }
        // faultNodes is built from failedNodeSet above, so testing either gives the same result.
        if (CollectionUtils.isNotEmpty(failedNodeSet)) {
            String resultInfo = "Failed to distribute the patch." + faultNodes.toString();
            LOG.error(resultInfo);
            distrExtractServicePatchTask.updateStepProgressInfo(resultInfo);
            distrExtractServicePatchTask.setEndProgressInfo(Step.StepStatus.FAILURE);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0060", resultInfo);
            return false;
        }

        distrExtractServicePatchTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
        return true;
    }

    /**
     * Installs pending patches on the new instances of this cluster and fails the step with the
     * names of any instances that could not be patched.
     */
    private boolean installInstancePatch() {
        installServicePatchTask.setStartProgressInfo();
        List<ManagedRoleInstance> failedLst = installServicePatchTask.installPatch4NewInstances(clusterId, requestManagedInstanceList, 100);
        List<String> faultInstances = new LinkedList<>();
        for (ManagedRoleInstance instance : failedLst) {
            faultInstances.add(instance.getName());
        }
        if (CollectionUtils.isNotEmpty(faultInstances)) {
            updateCommandEndInfo(faultInstances, installServicePatchTask, "Failed to install the roleInstance patch: ");
            return false;
        }
        installServicePatchTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
        return true;
    }

    /**
     * Restarts only instances whose startup status is ACTIVE or a failed start, stop or prestart.
     * Each is reset to INACTIVE first, then groups from the reversed sort start one after another,
     * each in parallel, and a START_FAILED or PRESTART_FAILED instance stops the rest.
     */
    private boolean startInstances() {
        startTask.setStartProgressInfo();
        try {
            CommandEntryPointFactory.invokePreStartEntryPoints(commandContext, startTask.getStep());
        } catch (Exception e) {
            LOG.warn("invoke PreStartEntryPoints failed");
        }
        // With nothing to start the step succeeds at once, so a reinstall of hosts whose instances
        // were all stopped ends successfully without starting them.
        List<ManagedRoleInstance> toStartRoleInstances = getToStartRoleinstance();
        if (CollectionUtils.isEmpty(toStartRoleInstances)) {
            startTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "No roleinstance need to start.");
            return true;
        }

        // Resetting to INACTIVE ensures the later fault check reflects this start attempt, not an
        // earlier failure.
        for (ManagedRoleInstance instance : toStartRoleInstances) {
            instance.setStartStatus(RoleInstanceState.INACTIVE);
        }
        setCallBack(startTask.getStep(), toStartRoleInstances);
        // The tracker above is sized for the instances being started only, not all reinstalled
        // instances.
        List<Map.Entry<String, List<ManagedRoleInstance>>> sortedInstances = managedEntityParallelUtil
                .sort(nodesList.get(0).getClusterId(), toStartRoleInstances);
        Collections.reverse(sortedInstances);
        for (Map.Entry<String, List<ManagedRoleInstance>> entry : sortedInstances) {
            List<ManagedEntity<?, ?, ?>> tempListForStart = new ArrayList<>();
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tempListForCheckState =
                    new ArrayList<>();
            for (ManagedRoleInstance instance : entry.getValue()) {
                tempListForStart.add(instance);
                tempListForCheckState.add(instance);
            }
            startInstancesParallely(tempListForStart);
            // Faults are checked after each group, so a failing group leaves later groups
            // unstarted.
            List<String> faultInstances =
                    getFaultInstancs(tempListForCheckState, EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED),
                            EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
            if (CollectionUtils.isNotEmpty(faultInstances)) {
                updateCommandEndInfo(faultInstances, startTask, "Failed to complete the instances start operation. ");
                return false;
            }
        }
        startTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
        return true;

    }

    /**
     * Picks instances whose startup status is START_FAILED, STOP_FAILED, PRESTART_FAILED or
     * ACTIVE; any other status is left as it is and not started.
     */
    private List<ManagedRoleInstance> getToStartRoleinstance() {
        List<ManagedRoleInstance> toStartRoleInstances = new ArrayList<>();
        ArrayList<RoleInstanceState> needStartStates = new ArrayList<>(Arrays.asList(RoleInstanceState.START_FAILED,
                RoleInstanceState.STOP_FAILED, RoleInstanceState.PRESTART_FAILED, RoleInstanceState.ACTIVE));
        for (ManagedRoleInstance instance : this.requestManagedInstanceList) {
            if (needStartStates.contains(instance.getStartupStatus())) {
                toStartRoleInstances.add(instance);
            }
        }
        return toStartRoleInstances;
    }

    /**
     * Closes a step at 100 percent with the given status, end time and message.
     */
    private void updateStepEndInfo(Step step, Step.StepStatus state, String stepInfo) {
        step.getStepProgress().setPercentageOfCompletion(100);
        step.setEndTime(System.currentTimeMillis());
        step.setStepStatus(state);
        step.updateStepProgressInfo(stepInfo);
    }

    /**
     * Writes the fault list into the task's progress, fails that task's step and sets the command
     * to FAILURE with the same text. Example: faults [a, b] with prefix "X: " give "X: [a, b]".
     */
    private void updateCommandEndInfo(List<String> faultInstances, SimpleTask task, String faultInfo) {
        String resultInfo = faultInfo + faultInstances.toString();
        LOG.error(resultInfo);
        task.updateStepProgressInfo(resultInfo);
        task.setEndProgressInfo(Step.StepStatus.FAILURE);
        updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0060", resultInfo);
    }

    /**
     * One shared tracker per step receives state changes from all listed instances; its total is
     * eight per instance, so 3 instances give 24.
     */
    private void setCallBack(Step step, List<ManagedRoleInstance> instanceList) {
        StatusTracker tracker = new StatusTracker(step, instanceList.size() * 8);
        for (ManagedRoleInstance instance : instanceList) {
            instance.setStateChangeCallback(tracker);
        }
    }

    /**
     * Joins request IPs with a trailing space each, for example "ip1 ip2 ".
     */
    private String getRequestNodesString() {
        StringBuilder sb = new StringBuilder();
        for (Node node : this.nodesList) {
            sb.append(node.getIpAddress()).append(" ");
        }
        return sb.toString();
    }

    /**
     * Resource key for this command's description.
     */
    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0035";
    }


    /**
     * The command is reported as a repair operation.
     */
    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.REPAIR;
    }

}
