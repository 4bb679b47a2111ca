/*
 * Validates a request to add nodes to an existing cluster and prepares shared state for the steps
 * that follow. execute seeds commandParams with empty containers, then checks and fills the
 * cluster-level request, then builds SSH setup properties. It then works out which requested nodes
 * are new, probes them remotely, and finally publishes the new nodes and an IP-to-node map. The
 * remote probe tasks read "setupProperties" back from commandParams, so addSetupProperties must
 * run before any of them. Every check reports failure by throwing, and execute turns any exception
 * into a failed result carrying its message.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.nodeadd;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.command.CommandUtils;
import com.huawei.bigdata.om.controller.command.entrypoint.context.InstanceNodeCommandContext;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.validate.ValidateSceneEnum;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.license.LicAlarmManager;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.operation.AbstractCommandTask;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandInfo;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.StepProgress;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.CheckNodeAnotherControllerTask2;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.CheckNodeUnConfiguredTask2;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.ConnectNodeToGetInfoTask2;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.VerifyNodeEnvironmentTask;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.pkg.distribution.DistributionException;
import com.huawei.bigdata.om.controller.pkg.distribution.PackageDistributor;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.util.Pair;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * 1. 验证服务定义中的配置 2. validate node status 3. distribute package 4. verify properties
 */
@CommandTaskMeta
@Scope("prototype")
public class NodeAddVerifyCommandTask extends AbstractCommandTask {
    private static final Logger log = LoggerFactory.getLogger(NodeAddVerifyCommandTask.class);

    /**
     * Spring-injected collaborators. Because the class is prototype-scoped, Spring creates a new
     * instance, with its own task fields, for each lookup.
     */
    @Autowired
    private Clusters clusters;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private ConversionUtil conversionUtil;

    @Autowired
    private StackDefinitions stackDef;

    @Autowired
    private ConfigDefinitionRepository configDefinitionRepository;

    @Autowired
    private LicAlarmManager licAlarmManager;

    @Autowired
    private PackageDistributor distributor;

    /**
     * Selects the ClusterHandle that is looked up repeatedly; validateClusterParams fails when no
     * handle exists for it.
     */
    @TaskField
    private Integer clusterId;
    /**
     * Request body whose node list, topology and configurations are read; component properties and
     * node CPU fields in it are also overwritten here.
     */
    @TaskField
    private Cluster cluster;
    /**
     * When true, the other-controller check and the package check are skipped, and the cloud task
     * ids are used for the SSH credentials.
     */
    @TaskField
    private boolean isCloudDeploy;
    @TaskField
    private CommandLog commandLog;
    /**
     * Shared key/value store: this task writes the setup properties, node lists and the IP map to
     * it, and later reads "setupProperties" back from it.
     */
    @TaskField
    private CommandParams commandParams;
    /**
     * Set to 30 once cluster-level verification has passed; it is not advanced again in this task.
     */
    @TaskField
    private StepProgress stepProgress;

    /**
     * commandTask 执行的入口。
     *
     * @param commandHandlerContext 上下文
     * @return 结果
     */
    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        // Any exception from the steps below, including validation IllegalArgumentExceptions and
        // DistributionException, ends up as a failed result; nothing is rethrown.
        try {
            commandLog.addLog("Verification starts.");
            // Runs first so that the fault and result containers exist in commandParams even if a
            // later step fails.
            initCommandParams();
            // Cluster-level checks run before any node is contacted, so an invalid request fails
            // without any remote connection.
            verifyFillClusterProperties();
            // Must precede calculateFillVerifyNewlyNodes, whose remote tasks fetch these
            // properties by the key "setupProperties".
            addSetupProperties();
            List<NodeIdentity> newlyNodes = calculateFillVerifyNewlyNodes();

            // Built from the list after verifyDuplicatesNodes has removed already-allocated hosts
            // from it in place.
            HashMap<String, NodeIdentity> ipNodesMap = calculateverifyIpNodeMap(newlyNodes);
            commandParams.addParam("ipNodesMap", ipNodesMap);
            commandParams.addParam("newlyNodes", newlyNodes);
            // Only node names are kept for the operation list, in the same order as newlyNodes.
            commandParams.addParam("operationNodeList",
                    newlyNodes.stream().map(NodeIdentity::getName).collect(Collectors.toList()));

            return CommandExecuteResult.success();
        } catch (Exception e) {
            log.error("NodesAddVerifyCommandTask: ", e);
            commandLog.addLog(e.getMessage());
            return CommandExecuteResult.failed(e.getMessage());
        }
    }

    private void verifyFillClusterProperties() {
        // validateClusterParams throws on a missing handle, managed cluster or topology;
        // fillClusterProperties relies on this because it dereferences all three without null
        // checks.
        this.validateClusterParams();
        this.fillClusterProperties();
        // Runs after filling, so these checks see the names, pack names and ids copied from the
        // managed cluster.
        this.verifyProperties();

        commandLog.addLog("Successfully verified 'cluster current state'.");
        stepProgress.updateStepProgress(30);
    }

    /**
     * 校验合格的新增节点中，部分信息
     *
     * @return 校验后的新增节点
     */
    private List<NodeIdentity> calculateFillVerifyNewlyNodes() throws DistributionException {

        // Node info is fetched before verification; verifyNewlyNodes may then shrink this same
        // list in place, and the returned list reflects that.
        List<NodeIdentity> newlyNodes = calculateNewlyNodes();
        fillNewlyNodesInfo(newlyNodes);
        verifyNewlyNodes(newlyNodes);
        return newlyNodes;
    }

    private HashMap<String, NodeIdentity> calculateverifyIpNodeMap(List<NodeIdentity> newlyNodes) {
        // Besides building the map, getIpNodeMap copies CPU and board data into the request's Node
        // objects.
        HashMap<String, NodeIdentity> ipNodesMap = getIpNodeMap(newlyNodes);
        verifyIpNodesMap(ipNodesMap);
        return ipNodesMap;
    }

    /**
     * Converts the request's nodes, then keeps only those returned by
     * ManagedNode.getUnManagedNodes. An empty conversion returns an empty list instead of
     * throwing; validateClusterParams has already rejected an empty node list earlier in execute.
     */
    private List<NodeIdentity> calculateNewlyNodes() {
        List<NodeIdentity> requestedodes = conversionUtil.convertNodeListToNodeIdentityList(cluster.getNodeInfos());
        if (CollectionUtils.isEmpty(requestedodes)) {
            log.warn("found non nodes to be installed.");
            return new ArrayList<NodeIdentity>();
        }
        List<NodeIdentity> toBeSetupedNodes = ManagedNode.getUnManagedNodes(requestedodes);
        log.info("Found nodes to be installed : {}", toBeSetupedNodes);
        // Hostnames of every node known to ManagedNode. Example: if "node-a" is already managed
        // and a new IP arrives with hostname "node-a", the loop throws, unless that new IP is an
        // OMS node.
        Set<String> data = ManagedNode.getAllNodes().stream().map(nodeIdentity -> nodeIdentity.getHostName()).collect(Collectors.toSet());
        for (NodeIdentity node : toBeSetupedNodes) {
            if (!OMSUtil.isOMSNode(node.getHostIP()) && data.contains(node.getHostName())) {
                throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to verify node: %s , " +
                        "because the hostname already exists.", node.getHostName()));
            }
        }

        // Checked after the hostname loop, so an empty list raises this error rather than the
        // hostname error.
        if (CollectionUtils.isEmpty(toBeSetupedNodes)) {
            throw new IllegalArgumentException("Found no nodes to be installed.");
        }
        return toBeSetupedNodes;
    }

    private void verifyNewlyNodes(List<NodeIdentity> newlyNodes) throws DistributionException {
        ClusterHandle clsHandle = clusters.getClusterHandleById(clusterId);

        // Cheap local checks run first: the Management size cap, AZ normalization, and duplicate
        // removal. The remote probes and package distribution then run only on the nodes that
        // remain. The size cap counts nodes before duplicates are removed.
        verifyManagementClusterNodes(newlyNodes, clsHandle);
        verifyNodesAzName(newlyNodes, clsHandle);
        verifyDuplicatesNodes(newlyNodes);

        verifyBelongToOtherController(newlyNodes);
        verifyNodeAgentExists(newlyNodes);
        verifyNodeEnvironment(newlyNodes);
        verifyPackages(clsHandle.getClusterPacks(), newlyNodes);
    }

    private void fillNewlyNodesInfo(List<NodeIdentity> newlyNodes) {
        fillNodeInfo(newlyNodes);
    }

    private void verifyBelongToOtherController(List<NodeIdentity> newlyNodes) {

        // 云部署场景不校验节点是否属于其他控制台
        if (isCloudDeploy) {
            return;
        }

        // Collects nodes on which a controller of another cluster is found; the thrown message
        // reports only how many nodes failed.
        CheckNodeAnotherControllerTask2 checkNodeAnotherControllerTask2
                = new CheckNodeAnotherControllerTask2(cluster.getUserName(), commandLog,
                commandParams.getParam("setupProperties", NodeSetupProperties.class));

        if (ResultStatus.FAILURE == checkNodeAnotherControllerTask2.execute(newlyNodes)) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Failed to verify %s nodes, because they are found with existing controller installation of "
                            + "another cluster.", checkNodeAnotherControllerTask2.getFailureNodes().size()));
        }
    }

    private void verifyNodeAgentExists(List<NodeIdentity> newlyNodes) {
        // Fails if the task reports FAILURE for any node; per its message, this covers nodes with
        // an existing agent installation as well as unreachable nodes.
        CheckNodeUnConfiguredTask2 checkNodeUnConfigedTask2 = new CheckNodeUnConfiguredTask2(commandLog,
                commandParams.getParam("setupProperties", NodeSetupProperties.class));

        if (ResultStatus.FAILURE == checkNodeUnConfigedTask2.execute(newlyNodes)) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to verify "
                    + "%s nodes, because they are found with existing agent installation or unable to connect.",
                    checkNodeUnConfigedTask2.getFailureNodes().size()));
        }
    }

    private void verifyNodeEnvironment(List<NodeIdentity> newlyNodes) {
        NodeSetupProperties nodeSetupProperties = commandParams
                .getParam("setupProperties", NodeSetupProperties.class);
        // Sets the install sudo path on the shared setup properties for the VERIFY_NEW_NODE task
        // before the environment task runs with them.
        CommandUtils.setInstallSudoPath(cluster.getUserName(), nodeSetupProperties, Task.Id.VERIFY_NEW_NODE);
        VerifyNodeEnvironmentTask verifyNodeEnvironmentTask = new VerifyNodeEnvironmentTask(commandLog,
                nodeSetupProperties);

        if (ResultStatus.FAILURE == verifyNodeEnvironmentTask.execute(newlyNodes)) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to verify "
                    + "%s nodes, because they are found installed incorrect or unconnected, please check your "
                    + "os_type or hostname.", verifyNodeEnvironmentTask.getFailureNodes().size()));
        }

    }

    /**
     * Makes sure the node setup package and the cluster packages are present for the new nodes,
     * distributing them if needed, in non-cloud mode only. A null topology map from the request
     * aborts with an IllegalArgumentException before any distribution.
     */
    public void verifyPackages(List<String> packs, List<NodeIdentity> toBeSetupedNodes)
            throws DistributionException {

        // 云部署场景无需检查包，直接返回
        if (isCloudDeploy) {
            return;
        }
        Map<String, Map<String, List<NodeIdentity>>> topoMap = conversionUtil.createTopologyMap(cluster);
        if (null == topoMap) {
            throw new IllegalArgumentException("In the request parameters, the cluster topology structure is invalid.");
        }

        // 检查到OMS中节点包是否存在，不存在就分发
        if (!toBeSetupedNodes.isEmpty()) {
            distributor.ensureNodeSetupPackageAvailability(toBeSetupedNodes);
        }

        // 检查到agent中集群包是否存在，不存在就分发
        Map<String, NodeIdentity> nodes = new HashMap<>();
        // Keyed by host IP, so if two nodes share an IP the later one wins; with an empty list,
        // ensurePackageAvailability is still called with an empty map.
        if (!toBeSetupedNodes.isEmpty()) {
            for (NodeIdentity node : toBeSetupedNodes) {
                nodes.put(node.getHostIP(), node);
            }
        }

        distributor.ensurePackageAvailability(packs, topoMap, nodes);
    }

    /**
     * Maps host IP to identity for every node allocated to any cluster, then adds the new nodes,
     * overwriting any entry with the same IP. Each request Node whose IP appears in the map gets
     * its CPU count, architecture, physical CPU count and board type from that entry.
     */
    private HashMap<String, NodeIdentity> getIpNodeMap(List<NodeIdentity> newlyNodes) {
        HashMap<String, NodeIdentity> ipNodesMap = new HashMap<>();
        List<ManagedNode> duplicateNodes = new ArrayList<>();
        for (ClusterHandle clusterHandle : clusters.getClusters()) {
            // Clusters with no allocated-node list are skipped rather than failing.
            if (null == clusterHandle.getAllocatedNodes()) {
                continue;
            }
            duplicateNodes.addAll(clusterHandle.getAllocatedNodes());
        }
        for (NodeIdentity nodeIdentity : duplicateNodes) {
            ipNodesMap.put(nodeIdentity.getHostIP(), nodeIdentity);
        }
        for (NodeIdentity nodeIdentity : newlyNodes) {
            ipNodesMap.put(nodeIdentity.getHostIP(), nodeIdentity);
        }

        for (Node node : cluster.getNodeInfos()) {
            if (!ipNodesMap.containsKey(node.getIpAddress())) {
                continue;
            }
            NodeIdentity findNode = ipNodesMap.get(node.getIpAddress());
            node.setNoOfCPUs(findNode.getNoOfCPUs());
            node.setCpuArchitecture(findNode.getCpuArchitecture());
            node.setPhysicalNoOfCPUs(findNode.getPhysicalNoOfCPUs());
            node.setHardwareTypeOfBoards(findNode.getHardwareTypeOfBoards());
        }
        return ipNodesMap;
    }

    private void verifyIpNodesMap(HashMap<String, NodeIdentity> ipNodesMap) {
        // The map passed here covers hosts already allocated to any cluster, not only the new
        // ones.
        ClusterUtil.verifyInstanceNode(ipNodesMap, cluster.getTopology().getComponents());
    }

    private void fillNodeInfo(List<NodeIdentity> nodeIdentitys) {
        // Connects to each node in the list with the shared setup properties; if any node fails,
        // the exception reports the number of failed nodes.
        ConnectNodeToGetInfoTask2 connectNodeToGetInfoTask2
                = new ConnectNodeToGetInfoTask2(commandLog,
                commandParams.getParam("setupProperties", NodeSetupProperties.class));

        if (ResultStatus.FAILURE == connectNodeToGetInfoTask2
                .execute(nodeIdentitys)) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Failed to get info from nodes , %s nodes failed.",
                    connectNodeToGetInfoTask2.getFailureNodes().size()));
        }
    }

    /**
     * verify duplicates nodes
     */
    public void verifyDuplicatesNodes(List<NodeIdentity> newNodes) {
        List<ManagedNode> allocateNodes = new ArrayList<>();
        for (ClusterHandle clusterHandle : clusters.getClusters()) {
            if (null == clusterHandle.getAllocatedNodes()) {
                continue;
            }
            allocateNodes.addAll(clusterHandle.getAllocatedNodes());
        }
        // CollectionUtils.intersection matches elements by equals/hashCode, so a node counts as a
        // duplicate only if it equals an allocated ManagedNode.
        Collection<NodeIdentity> duplicatesNodeIdentity = CollectionUtils.intersection(allocateNodes, newNodes);

        // 出现重复节点，已部署节点，将其删除
        if (!CollectionUtils.isEmpty(duplicatesNodeIdentity)) {
            newNodes.removeAll(duplicatesNodeIdentity);
            for (NodeIdentity nodeIdentity : duplicatesNodeIdentity) {
                commandLog.addLog(String
                        .format(Locale.ENGLISH, "Host %s is already allocated to the cluster.",
                                nodeIdentity.getHostIP()));
            }
        }

        // Each remaining node is listed by the id from NodeIdentity.generateId(name, hostname,
        // IP), joined with ", ".
        String message = "";
        if (CollectionUtils.isNotEmpty(newNodes)) {
            message = org.apache.commons.lang3.StringUtils.join(newNodes.stream()
                    .map(node -> NodeIdentity
                            .generateId(node.getName(), node.getHostName(), node.getHostIP()))
                    .collect(Collectors.toList()), ", ");
        }
        commandLog.addLog(String.format(Locale.ENGLISH, "Found new nodes: %s.",
                String.format(Locale.ENGLISH, "[%s]", message)));
        if (!OMSUtil.checkOMSNodesStatus(newNodes)) {
            throw new IllegalArgumentException(
                    "Failed to verify nodes. because the oms node is null or is not avaliable.");
        }

    }

    /**
     * verify Management Cluster Nodes
     */
    public void verifyManagementClusterNodes(List<NodeIdentity> newNodes, ClusterHandle clsHandle) {
        if (!"Management".equals(clsHandle.getProduct())) {
            return;
        }

        if (newNodes.size() + clsHandle.getAllocatedNodes().size() > 10) {
            throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH, "More than %d nodes are not supported for Management cluster.",
                            10));
        }
    }

    /**
     * verify Nodes Az Name
     */
    public void verifyNodesAzName(List<NodeIdentity> newNodes, ClusterHandle clsHandle) {
        if (Constants.AzMode.ON.equals(clsHandle.getAzMode())) {
            Set<String> alreadyAzs = new HashSet<>();
            for (ManagedAz managedAz : clsHandle.getManagedAzs()) {
                alreadyAzs.add(managedAz.getName());
            }
            for (NodeIdentity nodeIdentity : newNodes) {
                Preconditions.checkArgument(alreadyAzs.contains(nodeIdentity.getAz()),
                        "AZ %s of Node %s@%s is not same as any of current AZs\uff0c current AZ List is %s.",
                        nodeIdentity.getAz(), nodeIdentity.getHostIP(),
                        nodeIdentity.getHostName(), alreadyAzs);
            }
        } else if (null == clsHandle.getExternParam() || null == clsHandle.getExternParam()
                .getGsHaModel()) {
            for (NodeIdentity nodeIdentity : newNodes) {
                nodeIdentity.setAz("");
            }
        } else {
            for (NodeIdentity nodeIdentity : newNodes) {
                if (StringUtils.isEmpty(nodeIdentity.getAz())) {
                    nodeIdentity.setAz("");
                }
            }
        }
    }

    /**
     * 验证输入的集群参数
     */
    private void validateClusterParams() {
        // Runs its checks in this order: handle present, managed cluster present, cluster not
        // updating, node list not empty, topology present. verifyParamsFailed always throws, so
        // the first failing check ends validation.
        ClusterHandle clsHandle = clusters.getClusterHandleById(clusterId);
        if (null == clsHandle) {
            // The log gets the English text with the cluster id; the command log and the exception
            // get the packed resource message.
            this.verifyParamsFailed(
                    String.format(Locale.ENGLISH,
                            LanguageRepository.getLanResById("en-us",
                                    "RESID_OM_SETUPAUDIT_0014"), clusterId),
                    LanguageRepository.packMessage("RESID_OM_SETUPAUDIT_0014", new Object[]{clusterId}));
            return;
        }

        // 验证被操作的集群非正在安装或卸载中
        ManagedCluster managedCluster = clsHandle.getManagedCluster();
        if (null == managedCluster) {
            this.verifyParamsFailed(
                    "Failed to expand cluster, Error Detail: Managed Cluster does not exist. All operation nodes have failed",
                    "RESID_OM_SETUPAUDIT_0016");
            return;
        }
        ControllerUtil.verifyClusterUpdating(managedCluster);
        List<Node> nodeInfos = cluster.getNodeInfos();
        if (CollectionUtils.isEmpty(nodeInfos)) {
            this.verifyParamsFailed(
                    LanguageRepository
                            .getLanResById("en-us", "RESID_OM_SETUPAUDIT_0015"),
                    "RESID_OM_SETUPAUDIT_0015");
            return;
        }
        ClusterTopology newTopo = cluster.getTopology();
        if (null == newTopo) {
            this.verifyParamsFailed("In the request parameters, the cluster topology structure is invalid.",
                    "In the request parameters, the cluster topology structure is invalid.");
        }
    }

    /**
     * For each request component whose name matches a service of the managed cluster, copies the
     * component name, display name and pack name. It also sets componentId to
     * "<componentPackName>_<componentName>"; for example, pack "P" and component "C" give "P_C".
     * Components with no matching service are left unchanged.
     */
    private void fillClusterProperties() {
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        cluster.getTopology().getComponents().stream()
                .map(service -> new Pair<Component, ManagedService>(service,
                        managedCluster.getService(service.getName())))
                .filter(pair -> Objects.nonNull(pair.getValue())).forEach(pair -> {
            pair.getKey().setComponentName(pair.getValue().getComponentName());
            pair.getKey().setDisplayName(pair.getValue().getDisplayName());
            pair.getKey().setPackName(pair.getValue().getPackName());
            pair.getKey().setComponentId(String
                    .format(Locale.ENGLISH, "%s_%s", pair.getValue().getComponentPackName(),
                            pair.getValue().getComponentName()));

        });
        // Also fills pack names into the request's configuration summary from the managed cluster.
        clusterUtil.fillPackName4ConfigurationSummary(managedCluster, cluster.getConfigurations());
    }

    /**
     * 验证集群属性，包括Components、Roles和RoleInstances，检查角色实例所在组不能重复。
     */
    private void verifyProperties() {

        // 1. 检查配置项的存在性
        ConfigCheckUtil.checkComponentsDefine(cluster, stackDef);

        // 2. 检查互斥项
        ConfigCheckUtil.isMutexResource(cluster, clusterUtil, stackDef);

        // 检查Component角色实例的InstanceRoleGroup不能重复
        ConfigCheckUtil.checkDuplicateRoleInstances(cluster);

        // General Configurations validation
        verifyClusterConfig();

        // 判断节点是否已经纳管
        verifyIsExistNodes();

        // 集群校验-查询license，验证服务安全性
        licAlarmManager.checkClusterRequestInvalidForLic(cluster);
    }

    /**
     * 校验 cluster config
     */
    private void verifyClusterConfig() {
        // Any exception is logged and replaced by a generic message, so the underlying cause
        // reaches the log but not the command log.
        try {
            ClusterHandle handle = clusterUtil.getClusterHandleById(clusterId);
            // When clusterUtil returns no handle, the stack name and model come from the request
            // instead.
            String stackName = handle != null ? handle.getStackName() : cluster.getStack();
            String stackModel = handle != null ? handle.getStackModel() : cluster.getStackModel();
            clusterUtil.validateClusterConfig(
                    this.configDefinitionRepository.getRootConfigHandler(stackName, clusterId), clusterId,
                    cluster.getConfigurations(), stackName, stackModel, ValidateSceneEnum.NODES_ADD);
        } catch (Exception e) {
            log.error("Failed to validate cluster configuration.", e);
            throw new IllegalArgumentException("Failed to validate cluster configuration.");
        }
    }

    /**
     * Lists the IPs of request nodes that are not OMS nodes and already have a ManagedNode
     * instance under the id built from name, hostname and IP. For example, two such nodes produce
     * "Node(s) 'ip1, ip2' already exist in cluster."
     */
    private void verifyIsExistNodes() {
        List<String> existNodes = cluster.getNodeInfos().stream()
                .filter(node -> !OMSUtil.isOMSNode(node.getIpAddress()))
                .filter(node -> Objects.nonNull(
                        ManagedNode.getInstance(ManagedNode.generateId(node.getName(), node.getHostName(), node.getIpAddress()))))
                .map(Node::getIpAddress).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(existNodes)) {
            String errorMsg = String.format(Locale.ENGLISH, "Node(s) '%s' already exist in cluster.",
                    StringUtils.join(existNodes, ", "));
            verifyParamsFailed(errorMsg, errorMsg);
        }
    }

    /**
     * Registers the same SSH user and password under each task id the node workflow uses. Cloud
     * mode uses the cloud init and agent ids; otherwise the init, config and agent ids are used.
     * The check, host-update, verify and info ids are added in both modes.
     */
    private void addSetupProperties() {
        NodeSetupProperties setupProperties = new NodeSetupProperties();
        String password = cluster.getPasswords();
        String userName = cluster.getUserName();
        if (isCloudDeploy) {
            setupProperties.addTaskParam(Task.Id.INIT_NODE_IN_CLOUD, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.INIT_NODE_IN_CLOUD, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.INSTALL_AGENT_IN_CLOUD, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.INSTALL_AGENT_IN_CLOUD, Constant.SSH_PASSWORD, password);
        } else {
            setupProperties.addTaskParam(Task.Id.INIT_NODE, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.INIT_NODE, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.CONFIG_NODE, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.CONFIG_NODE, Constant.SSH_PASSWORD, password);
            setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.SSH_USER, userName);
            setupProperties.addTaskParam(Task.Id.INSTALL_AGENT, Constant.SSH_PASSWORD, password);
        }

        setupProperties.addTaskParam(Task.Id.IS_NODE_UNCONFIGED, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.IS_NODE_UNCONFIGED, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.IS_NODE_INSTALLED, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.IS_NODE_INSTALLED, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.IS_NOT_ANOTHER_CLUSTER_CONTROLLER, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.IS_NOT_ANOTHER_CLUSTER_CONTROLLER, Constant.SSH_PASSWORD, password);

        setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.UPDATE_OMS_NODE_HOSTS, Constant.SSH_PASSWORD, password);

        setupProperties.addTaskParam(Task.Id.VERIFY_NEW_NODE, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.VERIFY_NEW_NODE, Constant.SSH_PASSWORD, password);
        setupProperties.addTaskParam(Task.Id.GET_NODE_INFO, Constant.SSH_USER, userName);
        setupProperties.addTaskParam(Task.Id.GET_NODE_INFO, Constant.SSH_PASSWORD, password);

        // Stored under the key that fillNodeInfo and the verify* node checks read back.
        commandParams.addParam("setupProperties", setupProperties);
    }

    /**
     * Always throws. logMsg goes only to the logger, while errorMsg goes to the command log and
     * becomes the exception message returned by execute.
     */
    private void verifyParamsFailed(String logMsg, String errorMsg) {
        log.error(logMsg);
        commandLog.addLog(errorMsg);
        throw new IllegalArgumentException(errorMsg);
    }

    /**
     * Registers empty containers and default values under fixed keys. Of these entries, this task
     * reads none back; it only reads setupProperties, which is added elsewhere.
     */
    private void initCommandParams() {
        List<ManagedNode> toBeSetupedManagedNodes = new ArrayList<>();
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
                toBeSetupedEntities = new ArrayList<>();

        // The context wraps the request cluster together with a CommandInfo that pairs this task's
        // command log with its params.
        InstanceNodeCommandContext instanceNodeCommandContext = new InstanceNodeCommandContext(cluster);
        instanceNodeCommandContext.setCommandInfo(new CommandInfo(commandLog, commandParams));
        commandParams.addParam("faultInstancesMap", new HashMap<>());
        commandParams.addParam("faultSetupedNodes", new LinkedList<>());
        commandParams.addParam("toBeSetupedInstancesMap", new HashMap<>());
        commandParams.addParam("faultInstanceList", new ArrayList<>());
        commandParams.addParam("faultSetupedNodesErrorMsg", new HashMap<>());

        commandParams.addParam("toBeSetupedManagedNodes", toBeSetupedManagedNodes);
        commandParams.addParam("toBeSetupedEntities", toBeSetupedEntities);
        commandParams.addParam("isNeedInstallComponentPatches", false);
        commandParams.addParam("instanceNodeCommandContext", instanceNodeCommandContext);
        // The configure task is produced from a resource id and stored under the key
        // "patcahConfigureCluster", spelled exactly as written.
        commandParams.addParam("patcahConfigureCluster",
                ClusterTask.produceConfigureTask("RESID_OM_STEPCOMMON_0002"));
        commandParams.addParam("faultInstanceErrorMsg", new HashMap<>());
        commandParams.addParam("failConfigUpdateInstanceList", new ArrayList<>());

    }
}
