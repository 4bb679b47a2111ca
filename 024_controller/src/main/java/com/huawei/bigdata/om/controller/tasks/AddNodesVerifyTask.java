/*
 * Validates a request to add nodes to a managed cluster before those nodes are set up. Each public
 * method covers one check: finding which requested nodes are already managed and which are new,
 * hostname clashes, AZ names, hosts already allocated to some cluster, a node limit for the
 * Management product, the results of injected node check tasks, package availability, and mixed
 * CPU architectures within a role. Most failures surface as IllegalArgumentException. For the
 * injected check tasks, each failed node's name is first posted to this task's step.
 * varifyDuplicatesNodes and verifyNodesAzName change the NodeIdentity list they are given in
 * place, so later checks that take the same list see the result.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.pkg.distribution.DistributionException;
import com.huawei.bigdata.om.controller.pkg.distribution.PackageDistributor;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.nodesetup.CheckNodeAnotherControllerTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.CheckNodeUnConfigedTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.VerifyNodeTask;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup its own instance, so the ClusterHandle passed to the
 * constructor belongs to that instance alone and is not shared between operations.
 */
@Component
@Scope(value = "prototype")
@Named(value = "addNodesVerifyTask")
public class AddNodesVerifyTask extends WizardVerifyTask
{
    private static final Logger LOG = LoggerFactory.getLogger(AddNodesVerifyTask.class);

    @Inject
    private ConversionUtil conversionUtil;
    @Inject
    private CheckNodeAnotherControllerTask checkNodeAnotherControllerTask;

    @Inject
    private CheckNodeUnConfigedTask checkNodeUnConfigedTask;

    @Autowired
    private FaultTolerantUtil faultTolerant;

    @Inject
    private PackageDistributor distributor;

    @Inject
    private VerifyNodeTask verifyNode;

    /**
     * Registry of every cluster; it supplies the hosts already allocated anywhere and is used to
     * remove OMS nodes during cleanup.
     */
    @Inject
    private Clusters clsHandles;

    /**
     * Handle supplied at construction. Only clearSetupedNodesInfo reads it; the other methods take
     * their handle as a parameter or look it up.
     */
    private ClusterHandle clsHandle;

    public AddNodesVerifyTask(String stepDescription, ClusterHandle clsHandle)
    {
        super(stepDescription);
        this.clsHandle = clsHandle;
    }

    /**
     * 根据扩容节点信息，统计扩容后，已经存在的纳管节点
     *
     * @param requestedCluster
     * @return
     */
    public List<String> calculateExistNodes(Cluster requestedCluster)
    {
        // Returns IP addresses, not ids, of requested nodes that already have a ManagedNode
        // registered under the id built from name, hostname and IP. Nodes for which
        // OMSUtil.isOMSNode is true are left out. A null cluster gives an empty list.
        List<String> existNodes = new ArrayList<>();

        if (requestedCluster == null)
        {
            return existNodes;
        }

        // The node list is iterated directly, so a non-null cluster must carry a non-null node
        // list.
        List<Node> requestedNodes = requestedCluster.getNodeInfos();

        for (Node node : requestedNodes)
        {
            String id = ManagedNode.generateId(node.getName(), node.getHostName(), node.getIpAddress());
            ManagedNode managedNode = ManagedNode.getInstance(id);
            if (managedNode != null  && !OMSUtil.isOMSNode(node.getIpAddress()))
            {
                existNodes.add(node.getIpAddress());
            }
        }

        return existNodes;
    }

    /**
     * 校验并计算扩容节点中，可以扩容的新节点
     *
     * @param requestedCluster   请求中的集群对象
     * @return 纳管后待扩容的节点列表
     */
    public List<NodeIdentity> calculateNewlyNodes(Cluster requestedCluster)
    {

        // Unlike calculateExistNodes, a null cluster yields null here rather than an empty list,
        // so callers have to check before iterating.
        if (requestedCluster == null)
        {
            return null;
        }
        LOG.info("Calculate newly nodes start.");
        List<NodeIdentity> toBeSetupedNodes = new ArrayList<NodeIdentity>(); ;
        // The requested API nodes are converted to NodeIdentity first, because both the
        // unmanaged-node filter and the later checks work on that type.
        List<NodeIdentity> requestedodes = conversionUtil.convertNodeListToNodeIdentityList(requestedCluster.getNodeInfos());

        if (CollectionUtils.isEmpty(requestedodes))
        {
            LOG.warn("found non nodes to be installed.");
            return toBeSetupedNodes;
        }

        //获取未纳管的待安装节点
        toBeSetupedNodes = ManagedNode.getUnManagedNodes(requestedodes);
        LOG.info("Found nodes to be installed : {}", toBeSetupedNodes);

        //增加主机名是否重复的校验
        for (NodeIdentity node : toBeSetupedNodes)
        {
            // Each new node is compared with every managed node by hostname, and OMS nodes are
            // skipped. One clash aborts the whole request rather than dropping that node. For
            // example, a new host named dn-3 fails when any managed node already has hostname
            // dn-3, even if its IP differs.
            for (ManagedNode managedNode : ManagedNode.getAllNodes())
            {
                if (!OMSUtil.isOMSNode(node.getHostIP()) && node.getHostName().equals(managedNode.getHostName()))
                {
                    throw new IllegalArgumentException(
                            String.format(Locale.ENGLISH,
                                    "Failed to verify node: %s , because the hostname already exists.", node.getHostName()));
                }
            }
        }
        return toBeSetupedNodes;
    }

    /**
     * AZ mode ON means each new node's AZ must be one of the cluster's managed AZ names; otherwise
     * checkArgument throws IllegalArgumentException listing the known AZs. When AZ mode is off and
     * the handle has an extern param with a GS HA model, nodes keep any AZ they name and only an
     * empty or null AZ is set to the empty string. In every other case each node's AZ is
     * overwritten with the empty string.
     */
    public void verifyNodesAzName(List<NodeIdentity> newNodes, ClusterHandle clsHandle) {
        // 多Az模式，校验节点的AzName是否同已有的一个Az相同
        if (Constants.AzMode.ON.equals(clsHandle.getAzMode())) {
            // The set is rebuilt from the handle's managed AZs on each call, so it always reflects
            // the cluster's current AZs.
            Set<String> alredyAzs = new HashSet<String>(0);
            for (ManagedAz managedAz : clsHandle.getManagedAzs()) {
                alredyAzs.add(managedAz.getName());
            }
            for (NodeIdentity nodeIdentity : newNodes) {
                Preconditions.checkArgument(alredyAzs.contains(nodeIdentity.getAz()), "AZ %s of Node %s@%s is not same as any of current AZs， current AZ List is %s.", nodeIdentity.getAz(), nodeIdentity.getHostIP(), nodeIdentity.getHostName(), alredyAzs);
            }
        }else {
            // gs集群多AZ上下文配置两备模式做容灾，节点的AZ加入指定AZ配置，未配置AZ按默认设置
            if (
                clsHandle.getExternParam() != null
                && clsHandle.getExternParam().getGsHaModel() != null
            ) {
                for (NodeIdentity identity : newNodes) {
                    // StringUtils.isEmpty is true for both null and the empty string, so only
                    // nodes that already name a non-empty AZ keep their value.
                    if (StringUtils.isEmpty(identity.getAz())) {
                        identity.setAz("");
                    }
                }
            }else{
                // 单AZ模式下，NodeIdentity的AZName字段为""
                for (NodeIdentity nodeIdentity : newNodes) {
                    nodeIdentity.setAz("");
                }
            }
        }
    }

    /**
     * Removes from newNodes, in place, every node that is already allocated to any registered
     * cluster. Each removed host's IP is reported as step progress, and nothing is thrown.
     * Clusters whose allocated-node list is null are skipped.
     */
    public void varifyDuplicatesNodes(List<NodeIdentity> newNodes){
        List<ManagedNode> allocateNodes = new ArrayList<>();
        //获取集群的节点
        for (ClusterHandle clusterHandle : clsHandles.getClusters()) {
            if(null == clusterHandle.getAllocatedNodes()){
                continue;
            }
            allocateNodes.addAll(clusterHandle.getAllocatedNodes());
        }
        // Elements are matched by equals and hashCode, so a new node counts as a duplicate only
        // when it compares equal to one of the collected ManagedNode objects.
        List<NodeIdentity> duplicatesNodeIdentity = (List<NodeIdentity>) CollectionUtils.intersection(allocateNodes, newNodes);
        if(!CollectionUtils.isEmpty(duplicatesNodeIdentity)){
            // removeAll also matches by equals, so the caller's list shrinks and the allocated
            // hosts take no part in the later checks.
            newNodes.removeAll(duplicatesNodeIdentity);
            for(NodeIdentity nodeIdentity:duplicatesNodeIdentity){
                this.updateStepProgressInfo(String.format(Locale.ENGLISH,"Host %s is already allocated to the cluster.",nodeIdentity.getHostIP()));
            }
        }
    }

    /**
     * Applies only when the product is exactly "Management". The new nodes plus those already
     * allocated must not exceed 10: with 7 allocated, 3 new nodes gives 10 and passes, while 4 new
     * nodes gives 11 and throws. Other products return at once.
     */
    public void verifyManagmentClusterNodes(List<NodeIdentity> newNodes, ClusterHandle clsHandle){
        //Management 集群增加节点和删除节点Java检查
        if (!"Management".equals(clsHandle.getProduct())) {
            return;
        }

        int allNodesNum = newNodes.size() + clsHandle.getAllocatedNodes().size();
        if(allNodesNum > 10){
            throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH,"More than %d nodes are not supported for Management cluster.", 10));
        }
    }


    /**
     * Rejects a null or empty list with a localized English message, then runs the injected
     * CheckNodeUnConfigedTask. If that task returns false, the fault-tolerance helper looks up the
     * nodes that failed its step, each one's name is posted to this task's step, and a single
     * exception carries the count. If the task returns false but no failed nodes are found, the
     * method returns normally.
     */
    public void verifyFreshSetupNodes(List<NodeIdentity> toBeSetupedNodes,NodeSetupProperties setupProperties) throws Exception{
        if (null == toBeSetupedNodes || toBeSetupedNodes.isEmpty())
        {
            throw new IllegalArgumentException(LanguageRepository.getLanResById("en-us","RESID_OM_SETUPAUDIT_0015"));
        }

        if(!checkNodeUnConfigedTask.execute(toBeSetupedNodes, setupProperties))
        {
            List<Node> faultNodes = faultTolerant.getFailedNodesByStep(checkNodeUnConfigedTask.getStep(), toBeSetupedNodes);
            if (0 != faultNodes.size())
            {
                for(Node node : faultNodes) {
                    this.getStep().updateStepProgressInfo(node.getName());
                }
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "Failed to verify %s nodes, because they are "
                                + "found with existing agent installation or unable to connect.",
                        faultNodes.size()));
            }
        }
    }

    /**
     * Follows the same guard, check, collect and throw pattern as verifyFreshSetupNodes, but uses
     * CheckNodeAnotherControllerTask and its own step to find the failed nodes.
     */
    public void verifyBelongToOtherController(List<NodeIdentity> toBeSetupedNodes,NodeSetupProperties setupProperties) throws Exception{

        if (null == toBeSetupedNodes || toBeSetupedNodes.isEmpty())
        {
            throw new IllegalArgumentException(LanguageRepository.getLanResById("en-us","RESID_OM_SETUPAUDIT_0015"));
        }

        if(!checkNodeAnotherControllerTask.execute(toBeSetupedNodes, setupProperties))
        {
            List<Node> faultNodes = faultTolerant.getFailedNodesByStep(checkNodeAnotherControllerTask.getStep(), toBeSetupedNodes);
            if (0 != faultNodes.size())
            {
                for(Node node : faultNodes) {
                    this.getStep().updateStepProgressInfo(node.getName());
                }
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "Failed to verify %s nodes, because "
                                + "they are found with existing controller installation of another cluster.", faultNodes.size()));
            }
        }
    }

    /**
     * Uses the same pattern with VerifyNodeTask, but has no empty-list guard, so an empty or null
     * list is passed straight to the task.
     */
    public void verifyNodeEnvironment(List<NodeIdentity> toBeSetupedNodes,NodeSetupProperties setupProperties) throws Exception{

        if(!verifyNode.execute(toBeSetupedNodes, setupProperties)){
            List<Node> faultNodes = faultTolerant.getFailedNodesByStep(verifyNode.getStep(), toBeSetupedNodes);
            if (0 != faultNodes.size()){
                for(Node node : faultNodes) {
                    this.getStep().updateStepProgressInfo(node.getName());
                }
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "Failed to verify %s nodes,"
                                + " because they are found installed incorrect or unconnected,"
                                + " please check your os_type or hostname.",
                        faultNodes.size()));
            }
        }
    }

    /**
     * Checks node-setup package availability only when there are new nodes. The main package check
     * always runs, with the requested packages, the topology map and the new nodes keyed by host
     * IP. An empty node list gives an empty map, and the list itself must not be null.
     */
    public void verifyPackages(List<String> packs,List<NodeIdentity> toBeSetupedNodes,Map<String, Map<String, List<NodeIdentity>>> topoMap) throws DistributionException{
        if(!toBeSetupedNodes.isEmpty()){
            distributor.ensureNodeSetupPackageAvailability(toBeSetupedNodes);
        }

        Map<String,NodeIdentity> nodes = new HashMap<>();
        if(!toBeSetupedNodes.isEmpty()){
            for(NodeIdentity node : toBeSetupedNodes){
                // Keyed by host IP, so when two nodes share an IP the later one replaces the
                // earlier in the map.
                nodes.put(node.getHostIP(), node);
            }
        }

        distributor.ensurePackageAvailability(packs, topoMap,
                nodes);
    }

    /**
     * Cleanup after a failed add: each listed managed node is removed through the cluster registry
     * against the handle given at construction. A null list only logs a warning.
     */
    public void clearSetupedNodesInfo(List<ManagedNode> toBeSetupedManagedNodes){
        if(null == toBeSetupedManagedNodes){
            LOG.warn("Nodes add command execute failed. have no failed nodes to clean up, toBeSetupedManagedNodes is null.");
            return;
        }
        for(ManagedNode managedNode :  toBeSetupedManagedNodes){
            clsHandles.removeOMSNode(managedNode, clsHandle);
        }
    }
    /**
     * 拼接节点列表
     *
     * @param nodeList
     * @return
     */
    public String dispalyNodes(List<NodeIdentity> nodeList)
    {
        // Builds a bracketed, comma-separated list of each node's generated id. For example, two
        // nodes give "[id1,id2]", and a null or empty list gives "[]".
        if (CollectionUtils.isEmpty(nodeList))
        {
            return "[]";
        }

        StringBuilder sb = new StringBuilder("[");

        for (NodeIdentity nodeIdentity : nodeList)
        {
            sb.append(NodeIdentity.generateId(nodeIdentity.getName(), nodeIdentity.getHostName(), nodeIdentity.getHostIP())).append(",");
        }
        // Drops the trailing comma. The list is non-empty here, so the builder always holds at
        // least "[" plus one id and comma.
        sb.setLength(sb.length() - 1);
        sb.append("]");
        return sb.toString();
    }

    /**
     * 获取补丁列表
     *
     * @param patchDirList
     * @return
     */
    public String getAgentDistributorPatchString(List<String> patchDirList)
    {
        // Joins the patch directory names with single spaces, so [p1, p2] gives "p1 p2"; the
        // substring cuts the trailing space.
        if (CollectionUtils.isEmpty(patchDirList))
        {
            throw new IllegalArgumentException("patch list is null.");
        }
        StringBuilder patches = new StringBuilder();
        for (String patchDir : patchDirList)
        {
            patches.append(patchDir).append(" ");
        }
        // Each element appends at least the separator space, so for a non-empty list the length is
        // always at least 1.
        if (patches.length() >= 1)
        {
            return patches.substring(0, patches.length() - 1);
        }
        else
        {
            throw new IllegalArgumentException("patch list is null.");
        }
    }

    /**
     * 获取补丁列表
     *
     * @param patchDirList
     * @return
     */
    public String getAgentInstallPatchString(List<String> patchDirList)
    {
        // Works like getAgentDistributorPatchString, but prefixes each entry with
        // PatchPackageUtil.ROOT_PATH and the platform file separator. On a Unix-like system, [p1]
        // gives ROOT_PATH followed by "/p1". A null or empty list throws.
        if (CollectionUtils.isEmpty(patchDirList))
        {
            throw new IllegalArgumentException("patch list is null.");
        }
        StringBuilder patches = new StringBuilder();
        for (String patchDir : patchDirList)
        {
            patches.append(PatchPackageUtil.ROOT_PATH + File.separator +patchDir).append(" ");
        }
        if (patches.length() >= 1)
        {
            return patches.substring(0, patches.length() - 1);
        }
        else
        {
            throw new IllegalArgumentException("patch list is null.");
        }
    }
    /**
     * Collects, for each service and role, the set of CPU architectures of the hosts that run or
     * will run it. Existing instances come from the managed cluster; requested topology nodes are
     * resolved by IP through nodeIdentityMap. Any role with more than one architecture must be
     * marked cross-platform in the stack definition for its component pack and component. All
     * roles that are not are gathered and reported in one exception.
     */
    public  void roleCrossPlatformCheck(ClusterUtil clusterUtil, Cluster cluster, Map<String,NodeIdentity> nodeIdentityMap, StackDefinitions stackDefinitions, String stackName) {

        // The local handle shadows the field and is looked up by the requested cluster's id, so
        // the cluster must already be known to clusterUtil.
        ClusterHandle clsHandle = clusterUtil.getClusterHandleById(cluster.getId());
        ManagedCluster managedCluster = clsHandle.getManagedCluster();

        //对于在集群中已存在的节点角色
        List<ManagedService> managedServices = managedCluster.getServices();
        Map<String, Map<String, Set<String>>> serviceMap = new HashMap<>();
        Set <String> unSupportedRoles = new HashSet<>();
        //遍历当前集群的服务角色，在serviceMap中创建并保存节点架构
        for (ManagedService managedService : managedServices) {
            if (!serviceMap.containsKey(managedService.getName())) {
                HashMap<String, Set<String>> rolesMap = new HashMap<>();
                serviceMap.put(managedService.getName(), rolesMap);
            }
            Map<String, Set<String>> rolesMap = serviceMap.get(managedService.getName());
            List<ManagedRole> managedRoles = managedService.getRoles();
            //遍历当前集群的角色，在rolesMap中创建并保存角色的节点架构
            for (ManagedRole managedRole : managedRoles) {
                if (!rolesMap.containsKey(managedRole.getName())) {
                    Set<String> cpuArchitectureSet = new HashSet<>();
                    rolesMap.put(managedRole.getName(), cpuArchitectureSet);
                }
                List<ManagedRoleInstance> managedRoleInstances = managedRole.getRoleInstances();
                Set<String> cpuArchitectureSet = rolesMap.get(managedRole.getName());
                //遍历角色的所有实例，保存其节点架构，并更新到角色架构列表中
                for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                    ManagedNode managedNode = managedRoleInstance.getAssociatedNode();
                    // Existing and requested hosts feed the same set per role, so a role on hosts
                    // of architecture A that gains a host of architecture B ends with two entries
                    // and must then be cross-platform.
                    cpuArchitectureSet.add(managedNode.getCpuArchitecture());
                }
                rolesMap.put(managedRole.getName(), cpuArchitectureSet);
            }
        }

        //对于安装集群时或者扩容时待安装的节点角色
        ClusterTopology topology = cluster.getTopology();
        ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components = topology.getComponents();
        String roleName = "";
        String serviceName = "";
        //遍历当前集群的服务角色，在serviceMap中创建并保存节点架构
        for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
            if (!serviceMap.containsKey(component.getName())) {
                HashMap<String, Set<String>> rolesMap = new HashMap<>();
                serviceMap.put(component.getName(), rolesMap);
            }
            Map<String, Set<String>> rolesMap = serviceMap.get(component.getName());
            ArrayList<Role> roles = component.getRoleList();
            //遍历当前集群的角色，在rolesMap中创建并保存角色的节点架构
            for (Role role : roles) {
                if (!rolesMap.containsKey(role.getName())) {
                    Set<String> cpuArchitectureSet = new HashSet<>();
                    rolesMap.put(role.getName(), cpuArchitectureSet);
                }
                Set<String> cpuArchitectureSet = rolesMap.get(role.getName());
                //遍历角色的所有实例，保存其节点架构，并更新到角色架构列表中
                for (Node node : role.getNodes()) {
                    // Every node named in the requested topology must appear in nodeIdentityMap
                    // under its IP; one missing node fails the whole check.
                    if (nodeIdentityMap.containsKey(node.getIpAddress())) {
                        cpuArchitectureSet.add(nodeIdentityMap.get(node.getIpAddress()).getCpuArchitecture());
                    } else {
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH,"%s not and found", node.getIpAddress()));
                    }
                }
            }
        }

        //如果服务角色包含多种节点架构，则需要判断该角色是否支持跨平台，若不支持则抛出异常
        for (Map.Entry<String, Map<String, Set<String>>> mapEntry : serviceMap.entrySet()) {
            serviceName = mapEntry.getKey();
            Map<String, Set<String>> servicesMap = mapEntry.getValue();
            for (Map.Entry<String, Set<String>> entry1 : servicesMap.entrySet()) {
                roleName = entry1.getKey();
                Set<String> cpuSet = entry1.getValue();
                // A role on a single architecture, or with no instances, needs no stack lookup.
                if (cpuSet.size() <= 1) {
                    continue;
                }

                //获取Service名称组件及组件包
                String componentPackName = "";
                String componentName = "";
                // Pack and component names come from the installed service when one exists,
                // otherwise from the requested topology component. A service found in neither
                // throws.
                ManagedService tmpService = managedCluster.getService(serviceName);
                if(tmpService != null){
                    componentPackName = tmpService.getComponentPackName();
                    componentName = tmpService.getComponentName();
                }else{
                    com.huawei.bigdata.om.controller.api.model.Component component = ConversionUtil.getComponentByName(serviceName, cluster.getTopology().getComponents());
                    if(null == component){
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH,"Can't found Service named %s neither in installed managedServices nor to be installed components.", serviceName));
                    }
                    componentPackName = component.getPackName();
                    componentName = component.getComponentName();
                }


                boolean configurationJudge = stackDefinitions.getRawComponentRole(stackName,
                        componentPackName,
                        componentName,
                        roleName)
                        .isCrossPlatform();

                //角色包含多种节点架构，但是该角色配置为不支持跨平台安装，不支持该操作
                if (!configurationJudge) {
                    // Only the role name is recorded, so roles with the same name in different
                    // services show up once in the message.
                    unSupportedRoles.add(roleName);
                }
            }
        }

        // Reporting waits until every role has been checked, so one exception lists all the roles
        // that do not support mixed architectures.
        if (!unSupportedRoles.isEmpty())
        {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "%s does not support cross-platform.", unSupportedRoles));
        }
    }
}
