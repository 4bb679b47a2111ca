package com.huawei.bigdata.om.controller.core;
import com.google.common.collect.Lists;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewVersion;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.patch.PackageStatus;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.ReleaseReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackInfoMgr;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Singleton
@Named("clusterUtil")
public class ClusterUtil {
    /**
     * LOG operation for this class
     */
    private static final Logger LOG = LoggerFactory.getLogger(ClusterUtil.class);

    /**
     * Container of all Cluster Handles
     */
    @Inject
    private Clusters clsHandles;

    @Inject
    private StackDefinitions stackDef;

    @Inject
    private StackInfoMgr stackInfoMgr;

    @Inject
    private Clusters clusters;

    @Autowired
    private PackManager packManager;

    @Autowired
    private PatchManager patchManager;

    @Autowired
    private ReleaseReader releaseReader;

    /**
     * get optional dependent service
     * @param managedService managedService
     * @return optional dependent service
     */
    public List<String> getOptionalDependentService(ManagedService managedService) {
        // Every early exit returns an empty mutable list, never null. On success the optional
        // dependencies of the stack component are returned as the stack definitions give them.
        List<String> dependentService = Lists.newArrayList();
        if (managedService == null) {
            return dependentService;
        }
        ManagedCluster managedCluster = managedService.getAssociatedCluster();
        if (managedCluster == null) {
            LOG.error("Failed to get managedCluster by service {}.", managedService.getComponentName());
            return dependentService;
        }
        com.huawei.bigdata.om.controller.api.model.Component component = stackDef.getComponent(managedCluster.getClusterDef().getStackName(), managedService.getComponentPackName(), managedService.getComponentName());
        if (component == null) {
            return dependentService;
        }
        return component.getOptionalDependencies();
    }

    public void addFullInfoToNode(List<Node> nodes) {
        addFullInfoToNode(nodes, null);
    }

    /***
     * add full node info for nodes
     * @param nodes
     */
    public void addFullInfoToNode(List<Node> nodes, BiConsumer<Node, ManagedNode> consumer) {
        addFullInfoToElement(nodes, (node, managedNode) -> {
            // Host names are compared ignoring case. Every managed node is tried against every
            // node, and the optional consumer runs only on a match. Nodes with no matching managed
            // node keep their fields as they were.
            if (StringUtils.equalsIgnoreCase(managedNode.getHostName(), node.getHostName())) {
                node.setIpAddress(managedNode.getHostIP());
                node.setBusinessIpAddress(managedNode.getHostBusinessIP());
                node.setName(managedNode.getName());
                node.setClusterId(managedNode.getClusterId());
                if (consumer != null) {
                    consumer.accept(node, managedNode);
                }
            }
        });
    }

    public <T> void addFullInfoToElement(List<T> lists, BiConsumer<T, ManagedNode> consumer) {
        // Nothing is done for an empty list or when no managed nodes exist. A null consumer is
        // dropped later, in fillElementInfo.
        if (CollectionUtils.isEmpty(lists)) {
            return;
        }
        Collection<ManagedNode> mNodes = ManagedNode.getAllNodes();
        if (CollectionUtils.isEmpty(mNodes)) {
            return;
        }
        mNodes.forEach(oNode -> {
            fillElementInfo(lists, oNode, consumer);
        });
    }


    public List<Node> convertNodeInfoByClusterId(int clusterId, BiConsumer<ManagedNode, Node> consumer) {
        List<Node> list = new LinkedList<>();
        // Without a consumer there is nothing to fill the new nodes with, so an empty list is
        // returned.
        if (consumer == null) {
            return list;
        }
        List<ManagedNode> managedNodes = new LinkedList<>();
        // Cluster id 0 selects every managed node. Any other id selects only the nodes allocated
        // to that cluster.
        if (clusterId != 0) {
            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            managedNodes.addAll(clusterHandle.getAllocatedNodes());
        } else {
            managedNodes.addAll(ManagedNode.getAllNodes());
        }
        if (managedNodes.size() == 0) {
            return list;
        }
        managedNodes.forEach(oldNode -> {
            Node newNode = new Node();
            consumer.accept(oldNode, newNode);
            list.add(newNode);
        });
        return list;
    }

    private <T> void fillElementInfo(List<T> lists, ManagedNode mNode, BiConsumer<T, ManagedNode> consumer) {
        if (CollectionUtils.isEmpty(lists)) {
            return;
        }
        if (mNode == null) {
            return;
        }
        if (consumer == null) {
            return;
        }
        lists.forEach(list -> {
            consumer.accept(list, mNode);
        });
    }

    /**
     * calculate target cluster pack set based on changed packs and current cluster pack set
     * @param changedPacks changed packs
     * @param currentClusterPackSet current cluster pack set
     * @return targetClusterPackSet
     */
    public List<String> calculateTargetClusterPackSet(List<String> changedPacks,
            List<String> currentClusterPackSet) {
        // Compute target packs for cluster
        List<String> targetClusterPackSet = new ArrayList<>();
        // Loop for cluster pack list
        for (String currentClusterPack : currentClusterPackSet) {
            // Packs are matched by display name, not by pack name. Every changed pack with the
            // same display name is added, so two such changed packs give two entries. Changed
            // packs with no counterpart in the current set are dropped, and the result keeps the
            // order of the current set. Example: current [A_1, B_1] with changed [A_2, C_1] gives
            // [A_2, B_1].
            PackEntity packEntity = packManager.getPackEntityByName(currentClusterPack);
            boolean changed = false;
            // Loop for changed pack list
            for (String changedPack : changedPacks) {
                PackEntity packEntity1 = packManager.getPackEntityByName(changedPack);
                // Find corresponding pack from changed pack list
                if (null != packEntity1 && StringUtils.equals(packEntity.getPackDisplayName(),
                    packEntity1.getPackDisplayName())) {
                    LOG.info("{} change from {} to {}.",
                        packEntity.getPackDisplayName(),
                        packEntity.getPackName(),
                        packEntity1.getPackName());
                    changed = true;
                    targetClusterPackSet.add(changedPack);
                }
            }
            if (!changed) {
                LOG.info("{} unchanged.", currentClusterPack);
                targetClusterPackSet.add(currentClusterPack);
            }
        }
        return targetClusterPackSet;
    }

    /**
     * clear target pack set
     * @param clusterId cluster id
     */
    public void clearTargetPackSet4Cluster(int clusterId) {
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("Cluster(id={}) did not exist. Do nothing.", clusterId);
            return;
        }
        // This sets an empty list rather than null, which calculateClusterPacksByUpdateScene reads
        // as "no target set" and so uses the cluster packs instead.
        clusterHandle.setClusterTargetPacks(new ArrayList<>());
        LOG.info("Clear cluster {} target pack set.", clusterId);
    }

    /**
     * update target pack set
     * @param clusterId cluster id
     * @param updateTargetPackList update target pack list
     */
    public void updateTargetPackSet4Cluster(int clusterId, List<String> updateTargetPackList) {
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        // Unlike the clear operation, an unknown cluster here is an error and raises an exception.
        if (clusterHandle == null) {
            LOG.error("Cluster(id={}) did not exist.", clusterId);
            throw new IllegalArgumentException("Illegal cluster id.");
        }
        List<String> targetClusterPacks = calculateTargetClusterPackSet(updateTargetPackList,
            clusterHandle.getClusterPacks());
        clusterHandle.setClusterTargetPacks(targetClusterPacks);
        LOG.info("Update cluster {} target pack set {}", clusterId, targetClusterPacks);
    }

    /**
     * update patch info while add new cluster
     * @param clusterId cluster id
     */
    public void insertClusterPatchInfo(int clusterId) {
        List<String> patchPacks = new ArrayList<>();
        String managerPack = releaseReader.getPackName();
        // The manager pack goes first, followed by the non-base packs of the cluster. Patch info
        // is written, as ACTIVED, only when at least one non-base pack exists.
        if (!ClusterVersion.isBaseVersion(managerPack)) {
            patchPacks.add(managerPack);
        }
        for (String pack : clsHandles.getClusterHandleById(clusterId).getClusterPacks()) {
            if (!ClusterVersion.isBaseVersion(pack)) {
                patchPacks.add(pack);
            }
        }
        if (CollectionUtils.isNotEmpty(patchPacks)) {
            patchManager.addOrUpdateClusterPatchInfo(clusterId, patchPacks, PackageStatus.ACTIVED);
        }
    }

    /**
     * calculate cluster pack list based on the update scene, pack list will be:
     * 1.clusterTargetPacks while in update scene and target packs are not empty
     * 2.clusterPacks otherwise
     * @param clusterId
     * @param isUpdateScene
     * @return
     */
    private List<String> calculateClusterPacksByUpdateScene(int clusterId, boolean isUpdateScene) {
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("Cluster(id={}) did not exist.", clusterId);
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Cluster with id %s not found.", clusterId));
        }
        List<String> stackPacks;
        // An empty target list counts as "no target", so after clearTargetPackSet4Cluster an
        // update scene falls back to the cluster packs.
        if (isUpdateScene && !CollectionUtils.isEmpty(clusterHandle.getClusterTargetPacks())) {
            stackPacks = clusterHandle.getClusterTargetPacks();
        } else {
            stackPacks = clusterHandle.getClusterPacks();
        }

        LOG.info("Target packs calculation result:{} with cluster id:{} and isUpdateScene:{}.", stackPacks, clusterId, isUpdateScene);
        return stackPacks;
    }

    /***
     * map each component of the default stack to its pack in the cluster pack list
     * @param clusterId
     * @param isUpdateScene
     * @return component to pack mapping
     */
    private Map<String, String> getRawServicesPackMapping4ClusterByStack(int clusterId, boolean isUpdateScene) {

        //Get the actual cluster pack list while in/non update scene
        List<String> stackPacks = calculateClusterPacksByUpdateScene(clusterId, isUpdateScene);

        //Filter out the component packs in cluster list which IS DEFAULT_STACK used
        Map<String, String> mapping = new HashMap<>();
        List<Map.Entry<String, String>> comps = stackInfoMgr.getPackCompsMap("DEFAULT_STACK");
        // The outer loop follows the order of the cluster pack list. If a component is provided by
        // more than one listed pack, the pack that comes later in that list wins the mapping.
        for (String pack : stackPacks) {
            for (Map.Entry<String, String> comp : comps) {
                if (StringUtils.equals(pack, comp.getKey())) {
                    mapping.put(comp.getValue(), comp.getKey());
                }
            }
        }
        LOG.debug("Get raw service pack mapping:{}", mapping);
        return mapping;
    }


    public Map<String, String> getComponentsPackMapping4Cluster(int clusterId, boolean isUpdateScene) {
        LOG.debug("Enter getStackServicesPackMapping, clusterId:{}, isUpdateScene:{}.", clusterId, isUpdateScene);

        //Get the simplified pack-component mapping relations, the pack name may be baseline pack version
        Map<String, String> mapping = getRawServicesPackMapping4ClusterByStack(clusterId, isUpdateScene);

        //Correct the pack version to the actual installed pack name
        for (Map.Entry<String, String> entry : mapping.entrySet()) {
            // Only the values of the entries are replaced while the map is iterated, never the
            // keys, so the HashMap is not structurally modified and the loop does not hit a
            // ConcurrentModificationException.
            entry.setValue(correctServicePackName(clusterId, entry.getKey(), entry.getValue(), isUpdateScene));
        }

        LOG.debug("Leave getStackServicesPackMapping with packMapping={}.", mapping);
        return mapping;
    }

    public String getPackNameByComponentName(int clusterId, String componentName) {
        Map<String, String> mapping = getRawServicesPackMapping4ClusterByStack(clusterId, false);
        // This is null when the component is in no pack of the cluster. correctServicePackName
        // passes a null name through as it is, so callers can receive null.
        String packName = mapping.get(componentName);

        LOG.info("Get pack name {} for component {} in cluster {}.", packName, componentName, clusterId);
        return correctServicePackName(clusterId, componentName, packName, false);
    }

    private String correctServicePackName(int clusterId, String componentName, String packName,
            boolean isUpdateScene) {
        LOG.debug("Enter correctServicePackName with clusterId:{}, componentName:{}, packName:{}, isUpdateScene:{}.",
                clusterId, componentName, packName, isUpdateScene);
        // The name is returned unchanged when it is empty or null, a base version, below deploy
        // view V3, or unknown to the pack manager. Only the remaining packs are resolved to the
        // latest installed pack of the service for their baseline stack.
        if (StringUtils.isEmpty(packName) || ClusterVersion.isBaseVersion(packName)) {
            return packName;
        }
        DeployViewVersion deployViewVersion = DeployViewUtil.getDeployViewVersion(packName);
        if (deployViewVersion.getVersion() < DeployViewVersion.V3.getVersion()) {
            return packName;
        }
        // resolve the latest installed pack of the service
        String actualPackName = packName;
        PackEntity entity = packManager.getPackEntityByName(packName);
        if (entity == null) {
            return actualPackName;
        }

        String basePackName = new ClusterVersion(packName).getBaselineStack();
        actualPackName = this.patchManager.getLatestInstalledPackName4Service(clusterId, basePackName,
                componentName, isUpdateScene);
        if (!StringUtils.equals(packName, actualPackName)) {
            LOG.info("Correct service({}) pack name from {} to {}.", componentName, packName, actualPackName);
        }
        LOG.debug("Leave correctServicePackName with actualPackName:{}.", actualPackName);
        return actualPackName;
    }

    /***
     * Fills the pack name of each ComponentConfigurations that has none,
     * taking it from the raw stack component of the service.
     * @param configurationsSummary
     */
    public void fillPackName4ConfigurationSummary(ConfigurationsSummary configurationsSummary) {
        for (ComponentConfigurations componentConfigurations : configurationsSummary.getComponents()) {
            // Only entries without a pack name are filled. The pack is looked up by the component
            // name taken from the service name, in the raw stack definitions.
            if (StringUtils.isEmpty(componentConfigurations.getPackName())) {
                Component metaComponent = stackDef.getOnlyRawComponentByName(ToolUtils.getComponentNameFromServiceName(componentConfigurations.getComponentName()));
                LOG.debug("Set packName to {} for Service Config{}.", metaComponent.getPackName() ,componentConfigurations.getComponentName());
                componentConfigurations.setPackName(metaComponent.getPackName());
            }
        }
    }

    /***
     * Fills the pack name of each ComponentConfigurations that has none,
     * taking it from the managed service of the cluster.
     * @param managedCluster
     * @param configurationsSummary
     */
    public void fillPackName4ConfigurationSummary(ManagedCluster managedCluster, ConfigurationsSummary configurationsSummary) {
        for (ComponentConfigurations componentConfigurations : configurationsSummary.getComponents()) {
            // Entries whose service is not in the cluster are logged and keep an empty pack name.
            if (StringUtils.isEmpty(componentConfigurations.getPackName())) {
                ManagedService managedService = managedCluster.getService(componentConfigurations.getComponentName());
                if (null != managedService) {
                    LOG.debug("Set packName to {} for Service Config{} from cluster {}.", managedService.getComponentPackName() ,componentConfigurations.getComponentName(), managedCluster.getId());
                    componentConfigurations.setPackName(managedService.getComponentPackName());
                } else {
                    LOG.error("Cant't find managedService Named {} from Cluster {}.", componentConfigurations.getComponentName(), managedCluster.getId());
                }

            }
        }
    }

    /**
     * get pack set from component list
     * @param components component list
     * @return pack set
     */
    public static Set<String> getPackSetFromComponentList(List<com.huawei.bigdata.om.controller.api.model.Component> components) {
        // Components that share a pack collapse into a single entry.
        Set<String> packSet = new HashSet<>();
        for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
            packSet.add(ToolUtils.getPackNameFromComponentId(component.getComponentId()));
        }
        LOG.debug("PakcSet is {}.", packSet);
        return packSet;
    }

    /**
     * get pack set from managed services
     * @param managedServices managed services
     * @return pack set
     */
    public static Set<String> getPackSetFromManagedServices(List<ManagedService> managedServices) {
        Set<String> packSet = new HashSet<>();
        for (ManagedService managedService : managedServices) {
            packSet.add(managedService.getComponentPackName());
        }
        LOG.debug("PakcSet is {}.", packSet);
        return packSet;
    }

    /**
     * merge 2 string sets
     * @param set1 string set1
     * @param set2 string set2
     * @return merged set
     */
    public static Set<String> mergeStringSets(Collection<String> set1, Collection<String> set2) {
        // A new set is built, so neither input changes and values found in both appear once.
        Set<String> set = new HashSet<>();
        set.addAll(set1);
        set.addAll(set2);
        return set;
    }

    /***
     * Check for merging component types
     * @param cluster
     * @param existSet
     */
    public void verifyUniquePackType(Cluster cluster, Set<String> existSet) {
        Set<String> newPacks = getPackSetFromComponentList(cluster.getTopology().getComponents());
        Set<String> allPacks = mergeStringSets(newPacks, existSet);
        Map<String, List<String>> classResult = new HashMap<>();
        for (String pack : allPacks) {
            PackEntity packEntity = packManager.getPackEntityByName(pack);
            // Packs are grouped by display name, and any group holding more than one pack name is
            // rejected. Example: A_1 and A_2 with the same display name throw. The same pack in
            // both sets is collapsed by the merge and passes.
            if (!classResult.containsKey(packEntity.getPackDisplayName())) {
                classResult.put(packEntity.getPackDisplayName(), new ArrayList<>());
            }
            classResult.get(packEntity.getPackDisplayName()).add(packEntity.getPackName());
        }
        for (Map.Entry<String, List<String>> entry : classResult.entrySet()) {
            if (entry.getValue().size() > 1) {
                String clsName = entry.getKey();
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "%s is found in more than 1 pack, packList is %s.", entry.getKey(), entry.getValue()));
            }
        }
    }

    /***
     * Verify if the service is already in the deprecated state
     * @param cluster
     */
    public void verifyDeprecated(Cluster cluster) {
        for (com.huawei.bigdata.om.controller.api.model.Component toInstallService : cluster.getTopology().getComponents()) {
            com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent =
                    stackDef.getRawComponentByName("DEFAULT_STACK", ToolUtils.getPackNameFromComponentId(toInstallService.getComponentId()),
                            toInstallService.getComponentName());
            // A component that the default stack does not know yields null and is allowed. Only
            // components marked deprecated stop the install.
            if (rawComponent != null && rawComponent.isDeprecated()) {
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "Service %s can't be installed because Component %s of Pack %s is deprecated.",
                        toInstallService.getName(), toInstallService.getComponentName(),
                        ToolUtils.getPackNameFromComponentId(toInstallService.getComponentId())));
            }
        }
    }

    /**
     * Get the value of the cre product in clusterHandle
     *
     * @param clusterId Value to get the cluster id of the value of the product
     * @return The value of the product in the clusterHandle that meets the requirements
     */
    public String getClusterProduct(int clusterId) {
        ClusterHandle clusterHandle = getClusterHandleById(clusterId);
        // This is null when no cluster handle exists for the id.
        return null == clusterHandle ? null : clusterHandle.getProduct();
    }

    /**
     * get upgrade time of cre cluster. If the cluster does not exist, return null
     * @param clusterId cluster id
     * @return upgrade time of cre cluster
     */
    public String getCreStackUpgradeTime(int clusterId) {
        ClusterHandle clusterHandle = getClusterHandleById(clusterId);
        // This is null when no cluster handle exists for the id.
        return null == clusterHandle ? null : clusterHandle.getCreStackUpgradeTime();
    }

    public void fillMetaService4Cluster(Cluster cluster) {
        // get all packs
        Set<String> mentionedPacks = new HashSet<>();
        for (com.huawei.bigdata.om.controller.api.model.Component component : cluster.getTopology().getComponents()) {
            mentionedPacks.add(ToolUtils.getPackNameFromComponentId(component.getComponentId()));
        }
        LOG.info("Metioned PackSet is {}.", mentionedPacks);

        // get Meta Component
        com.huawei.bigdata.om.controller.model.stack.component.Component metaComponent = this.stackDef.getRawComponentByNameInPackSet("DEFAULT_STACK", mentionedPacks, "meta");
        // A meta component of type "non-service" leaves the topology untouched.
        if (StringUtils.equals(metaComponent.getType(), "non-service")) {
            return;
        }
        boolean found = false;
        for (com.huawei.bigdata.om.controller.api.model.Component component : cluster.getTopology().getComponents()) {
            // If the meta component is already in the topology, its role list is replaced.
            // Otherwise a new component is appended with the id "<pack>_meta", matching the way
            // component ids are split into pack names elsewhere.
            if (StringUtils.equals(metaComponent.getName(), component.getComponentName())) {
                component.setRoleList(getRoleMeta(cluster, metaComponent));
                found = true;
                break;
            }

        }
        if (!found) {
            LOG.info("Fill meta Service to Cluster.");
            com.huawei.bigdata.om.controller.api.model.Component newComponent = new com.huawei.bigdata.om.controller.api.model.Component();
            newComponent.setName(metaComponent.getName());
            newComponent.setComponentName(metaComponent.getName());
            newComponent.setDisplayName(metaComponent.getName());
            newComponent.setComponentId(metaComponent.getPackName() + "_" + metaComponent.getName());
            newComponent.setPackName(metaComponent.getPackName());
            newComponent.setRoleList(getRoleMeta(cluster, metaComponent));
            cluster.getTopology().getComponents().add(newComponent);
        }
    }

    private ArrayList<com.huawei.bigdata.om.controller.api.model.Role> getRoleMeta(Cluster cluster, com.huawei.bigdata.om.controller.model.stack.component.Component metaComponent) {
        ArrayList<com.huawei.bigdata.om.controller.api.model.Role> roleList = new ArrayList<com.huawei.bigdata.om.controller.api.model.Role>();
        // Every role of the meta component gets one role instance per node of the cluster. With 2
        // roles and 3 nodes, that makes 6 instances.
        for (Role rawRole : metaComponent.getRoles().getRole()) {
            com.huawei.bigdata.om.controller.api.model.Role newRole = new com.huawei.bigdata.om.controller.api.model.Role();
            newRole.setName(rawRole.getName());
            roleList.add(newRole);

            List<Node> nodeInfos = new ArrayList<>();
            newRole.setNodes(nodeInfos);
            for (Node node : cluster.getNodeInfos()) {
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
        return roleList;
    }

    public String printMap(Map<String, Map<String, List<NodeIdentity>>> topoMap) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Map<String, List<NodeIdentity>>> entry : topoMap.entrySet()) {
            // Each entry is preceded by the line separator, so any non-empty output starts with a
            // line break. An empty map gives an empty string.
            sb.append(System.getProperty("line.separator")).append(entry.toString());
        }
        return sb.toString();
    }
}
