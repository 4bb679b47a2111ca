/*
 * Converts cluster data between persisted entities, API models and in-memory managed objects:
 * availability-zone records, nodes, services, roles and client records. It also derives views from
 * that data, such as service-to-role-to-node topology maps, host summary strings and per-state
 * instance counts. Most methods copy fields one to one. createTopologyMap joins a submitted
 * topology with the stack's role definitions. convertServiceToComponent works in fixed order: it
 * takes a stack component template, fills roles and per-role state summaries from the managed
 * service, sorts them by stack order, appends placeholder roles, then derives service health from
 * those summaries. The only shared state is the injected collaborators, and a few methods write
 * state back into managed role instances or input nodes.
 */
package com.huawei.bigdata.om.controller.core;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.metrics.FileSystemDetails;
import com.huawei.bigdata.om.controller.api.common.metrics.NodeMetrics;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.AzConfigDistance;
import com.huawei.bigdata.om.controller.api.model.AzHostNode;
import com.huawei.bigdata.om.controller.api.model.ClientInfoModel;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.CountEntry;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.Extracmd;
import com.huawei.bigdata.om.controller.api.model.HdfsDisasterDirectory;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.MPPDBClientCnInfoModel;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.MPPDBClientInfoModel;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.cluster.ServieBasicInfo;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.stackcollect.Property;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.persistence.entities.AzConfig;
import com.huawei.bigdata.om.controller.persistence.entities.AzConfigBak;
import com.huawei.bigdata.om.controller.persistence.entities.AzDisasterRecoveryDirectory;
import com.huawei.bigdata.om.controller.persistence.entities.AzDistance;
import com.huawei.bigdata.om.controller.persistence.entities.ClientInfoEntity;
import com.huawei.bigdata.om.controller.persistence.entities.HostAz;
import com.huawei.bigdata.om.controller.persistence.entities.MPPDBClientInfoEntity;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfig;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfigBak;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzDisasterRecoveryDirectory;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzDistance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceStatus;

import io.netty.util.NetUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One injected, named instance; its fields are only injected collaborators, so calls do not leave
 * state behind for later calls.
 */
@Singleton
@Named("conversionUtil")
public class ConversionUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ConversionUtil.class);
    /**
     * Separator placed between hosts or host groups in the summary strings; it is never appended
     * after the last item.
     */
    private static final String SPLIT_SYMBOL = ", ";
    /**
     * Separator between role names inside one bracketed host group of
     * convertManagedInstanceToString.
     */
    private static final String SPLIT_BLANK = " ";
    private static final String DEFAULT_NO_OF_CPU = "0";
    /**
     * Role configuration key whose presence marks a role as actively health-checked; such a role
     * with no ACTIVE instance makes the service BAD.
     */
    private static final String HEALTH_CHECK_TYPE_KEY = "service.check.type";

    /**
     * Source of all stack metadata used here: service names per stack model, raw role lists,
     * component templates, ordered role names and stack-collect settings.
     */
    @Inject
    StackDefinitions stackDefinitions;

    @Inject
    private ClusterUtil clusterUtil;

    public ConversionUtil() {
    }

    /**
     * Field-by-field copy from the persisted AZ entity, including the cluster id.
     */
    public ManagedAz convertHostAzToManagedAz(HostAz hostAz) {
        ManagedAz managedAz = new ManagedAz();
        managedAz.setName(hostAz.getAzName());
        managedAz.setClusterId(hostAz.getClusterId());
        managedAz.setPriority(hostAz.getAzPriority());
        managedAz.setAzYarnHealthRate(hostAz.getAzYarnHealthRate());
        managedAz.setAzHdfsHealthRate(hostAz.getAzHdfsHealthRate());
        managedAz.setAzPracticeStatus(hostAz.getAzPracticeStatus());
        return managedAz;
    }
    /**
     * One result per input, in input order; unlike convertHostAzsToManagedAzs there is no
     * empty-input guard, so a null list fails in the loop.
     */
    public List<com.huawei.bigdata.om.controller.api.model.HostAz> convertManagedAzsToHostAzs(List<ManagedAz> managedAzs) {
        List<com.huawei.bigdata.om.controller.api.model.HostAz> hostAzs = new ArrayList<>();
        for (ManagedAz managedAz : managedAzs) {
            hostAzs.add(convertManagedAzToHostAz(managedAz));
        }
        return hostAzs;
    }
    /**
     * The cluster id is not copied, so the returned API model carries only name, priority, health
     * rates and practice status.
     */
    public com.huawei.bigdata.om.controller.api.model.HostAz convertManagedAzToHostAz(ManagedAz managedAz) {
        com.huawei.bigdata.om.controller.api.model.HostAz hostAz = new com.huawei.bigdata.om.controller.api.model.HostAz();
        hostAz.setName(managedAz.getName());
        hostAz.setPriority(managedAz.getPriority());
        hostAz.setAzYarnHealthRate(managedAz.getAzYarnHealthRate());
        hostAz.setAzHdfsHealthRate(managedAz.getAzHdfsHealthRate());
        hostAz.setAzPracticeStatus(managedAz.getAzPracticeStatus());
        return hostAz;
    }
    /**
     * Entity-list variant; keeps input order and has no null guard.
     */
    public List<ManagedAz> convertHostAzEntitysToManagedAzs(List<HostAz> hostAzs) {
        List<ManagedAz> managedAzs = new ArrayList<>();
        for (HostAz hostAz : hostAzs) {
            managedAzs.add(convertHostAzToManagedAz(hostAz));
        }
        return managedAzs;
    }
    public List<ManagedAz> convertHostAzsToManagedAzs(List<com.huawei.bigdata.om.controller.api.model.HostAz> hostAzs) {
        List<ManagedAz> managedAzs = new ArrayList<>();
        // Null or empty input yields a new empty list instead of failing.
        if (CollectionUtils.isEmpty(hostAzs)) {
            return managedAzs;
        }
        for (com.huawei.bigdata.om.controller.api.model.HostAz hostAz : hostAzs) {
            managedAzs.add(convertHostAzToManagedAz(hostAz));
        }
        return managedAzs;
    }
    /**
     * Overload for the API model, chosen by parameter type; unlike the reverse conversion it
     * copies the cluster id.
     */
    public ManagedAz convertHostAzToManagedAz(com.huawei.bigdata.om.controller.api.model.HostAz hostAz) {
        ManagedAz managedAz = new ManagedAz();
        managedAz.setName(hostAz.getName());
        managedAz.setPriority(hostAz.getPriority());
        managedAz.setClusterId(hostAz.getClusterId());
        managedAz.setAzYarnHealthRate(hostAz.getAzYarnHealthRate());
        managedAz.setAzHdfsHealthRate(hostAz.getAzHdfsHealthRate());
        managedAz.setAzPracticeStatus(hostAz.getAzPracticeStatus());
        return managedAz;
    }

    /**
     * Builds one NodeIdentity per node, in list order; the initial capacity is only a sizing hint.
     */
    public List<NodeIdentity> convertNodeListToNodeIdentityList(List<Node> list) {
        List<NodeIdentity> targetList = new ArrayList<>(100);
        // A null list is logged and returns an empty list, so callers always get a list back.
        if (null == list) {
            LOG.warn("convertNodeListToNodeIdentityList,null == list");
            return targetList;
        }
        int i;
        Node node;
        for ( i = 0; i < list.size(); i++) {
            node = list.get(i);
            // Arguments are positional and must follow the NodeIdentity constructor order; the
            // empty string is passed in the slot after the physical CPU count.
            targetList.add(
                    new NodeIdentity(node.getId(), node.getName(), node.getHostName(),
                            node.getIpAddress(),
                            node.getBusinessIpAddress(), node.getRack(),
                            node.getCpuArchitecture(), node.getOsVersion(),
                            node.getPhysicalNoOfCPUs(), "",
                            node.getAz(),node.getHardwareTypeOfBoards(),
                            node.getNoOfCPUs(), node.getNodeGroup()));
        }
        return targetList;
    }

    /**
     * Resolves each node to a ManagedNode object instead of building a plain copy, so callers get
     * the registered instance when one exists.
     */
    public List<ManagedNode> convertNodeListToManagedNodeList(List<Node> list) {
        List<ManagedNode> targetList = new ArrayList<>(100);
        if (null == list) {
            LOG.warn("convertNodeListToManagedNodeList,null == list");
            return targetList;
        }
        for (Node node : list) {
            // The id comes from name, host name and IP only, so two input nodes with the same
            // three values resolve to the same id.
            String id = NodeIdentity
                    .generateId(node.getName(), node.getHostName(),
                            node.getIpAddress());
            ManagedNode tmp = ManagedNode.getInstance(id);
            // Lookup order is live instance first, then detached instance, and a new instance is
            // created only when both lookups return null.
            tmp = tmp == null ? ManagedNode.getDetachedInstance(id) : tmp;
            tmp = tmp == null ? ManagedNode.createInstance(true,
                    node.getName(), node.getHostName(), node.getIpAddress(),
                    node.getBusinessIpAddress(), node.getRack(),
                    node.getCpuArchitecture(), node.getOsVersion(),
                    node.getPhysicalNoOfCPUs(), "",
                    node.getAz(), node.getHardwareTypeOfBoards(),
                    node.getNoOfCPUs()) : tmp;
            // Every input node adds one entry; nothing is de-duplicated, so repeated ids appear
            // repeatedly.
            targetList.add(tmp);
        }
        return targetList;
    }

    /**
     * Maps role name to node identities for the component's roles; a HashMap is used, so role
     * order is not kept.
     */
    public Map<String, List<NodeIdentity>> convertComponentToRoleNodeMap(
            Component comp) {
        Map<String, List<NodeIdentity>> roleNodeMap = new HashMap<String, List<NodeIdentity>>();
        for (Role role : comp.getRoleList()) {
            List<Node> nodeList = role.getNodes();
            // Roles with a null or empty node list are left out of the map and only logged; a
            // repeated role name overwrites the earlier entry.
            if (!CollectionUtils.isEmpty(nodeList)) {
                roleNodeMap.put(
                        role.getName(),
                        convertNodeListToNodeIdentityList(nodeList));
            } else {
                LOG.warn("No instance selected for the role "
                        + role.getName() + ".So skipping.");
            }
        }
        return roleNodeMap;
    }

    /**
     * Builds the full API view of a managed node, covering identity, hardware, maintenance mode,
     * health and, when allowed, memory and file systems.
     */
    public Node convertManagedNodeToNode(ManagedNode managedNode) {
        Node node = new Node();
        node.setName(managedNode.getName());
        node.setHostName(managedNode.getHostName());
        node.setIpAddress(managedNode.getHostIP());
        node.setBusinessIpAddress(managedNode.getHostBusinessIP());
        node.setRack(managedNode.getRackName());
        node.setCpuArchitecture(managedNode.getCpuArchitecture());
        node.setOsVersion(managedNode.getOsVersion());
        node.setPhysicalNoOfCPUs(managedNode.getPhysicalNoOfCPUs());
        node.setNoOfCPUs(managedNode.getNoOfCPUs());
        node.setExpandCards(managedNode.getExpandCardList());
        node.setHardwareTypeOfBoards(managedNode.getHardwareTypeOfBoards());
        String omsMaintenanceMode = OMSUtil.getOMSMaintenanceMode();
        // The global maintenance mode overrides per node: global "ON" with node "OFF" gives
        // "AFFECTED", global "ON" with node "ON" gives "ON", and any other global value passes the
        // node's own mode through; the node mode must be non-null when the global mode is "ON".
        if (null != omsMaintenanceMode && omsMaintenanceMode.equals("ON")
                && !managedNode.getMaintenanceMode().equals("ON")) {
            node.setMaintenanceMode("AFFECTED");
        }
        else {
            node.setMaintenanceMode(managedNode.getMaintenanceMode());
        }
        // Only GOOD, BAD and UNKNOWN are mapped; any other node status leaves the Node's status as
        // it was after construction.
        if (managedNode.getNodeStatus() == NodeStatus.GOOD) {
            node.setNodeStatus(EntityHealthState.GOOD);
        }
        else if (managedNode.getNodeStatus() == NodeStatus.BAD) {
            node.setNodeStatus(EntityHealthState.BAD);
        }
        else if (managedNode.getNodeStatus() == NodeStatus.UNKNOWN) {
            node.setNodeStatus(EntityHealthState.UNKNOWN);
        }
        NodeMetrics metrics = managedNode.getNodeMetrics();
        // Metrics are copied only when present and the node is not ISOLATED, so isolated nodes
        // report no memory or file-system data.
        if (metrics != null && managedNode.getNodeOperationState() != NodeOperationState.ISOLATED) {
            node.setTotalMemory(metrics.getTotalMemory());
            // File-system details are converted to an array only when the list is non-empty;
            // otherwise the field is left unset rather than set to an empty array.
            if (CollectionUtils.isNotEmpty(metrics.getFsdetails())) {
                node.setFileSystemDetails(metrics.getFsdetails()
                        .toArray(new FileSystemDetails[] {}));
            }
        }
        return node;
    }

    /**
     * Lightweight conversion that keeps only IP address and cluster id per node; all other Node
     * fields stay at their defaults.
     */
    public List<Node> convertManagedNodeListToNodeList(List<ManagedNode> managedNodes) {
        List<Node> nodes = new ArrayList<>();
        for (ManagedNode managedNode : managedNodes) {
            Node node = new Node();
            node.setIpAddress(managedNode.getHostIP());
            node.setClusterId(managedNode.getClusterId());
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * For each component name in the config list, marks every role instance of the service with
     * that exact name as out of sync; names matching no service do nothing, and a repeated name
     * marks the same instances again.
     */
    public void setConfigurationFSMStateForOutOfSync(
            ManagedCluster managedCluster,
            ArrayList<ComponentConfigurations> components) {
        List<ManagedService> managedServices = managedCluster.getServices();
        for (ComponentConfigurations componentConfigurations : components) {
            String serviceName = componentConfigurations.getComponentName();
            for (ManagedService managedService : managedServices) {
                if (managedService.getName().equals(serviceName)) {
                    List<ManagedRole> managedRoles = managedService.getRoles();
                    for (ManagedRole managedRole : managedRoles) {
                        List<ManagedRoleInstance> managedRoleInstances = managedRole
                                .getRoleInstances();
                        for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                            managedRoleInstance.setConfigreFSMStateForOutofsync();
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty service name selects every service; a null name fails on the equals call.
     */
    public void updateConfigFSMStateForOutOfSync(
            ManagedCluster managedCluster, String serviceName) {
        List<ManagedService> managedServices = managedCluster.getServices();
        for (ManagedService managedService : managedServices) {
            if (serviceName.equals("")
                    || managedService.getName().equals(serviceName)) {
                List<ManagedRole> managedRoles = managedService.getRoles();
                for (ManagedRole managedRole : managedRoles) {
                    List<ManagedRoleInstance> managedRoleInstances = managedRole
                            .getRoleInstances();
                    for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                        // Instances on an ISOLATED node are set to wait-for-load instead of
                        // out-of-sync, and instances with no node count as not isolated.
                        if (managedRoleInstance.getAssociatedNode() != null
                                && managedRoleInstance.getAssociatedNode()
                                .getNodeOperationState() == NodeOperationState.ISOLATED) {
                            managedRoleInstance.setConfigreFSMStateForWaitforload();
                        }
                        else {
                            managedRoleInstance.setConfigreFSMStateForOutofsync();
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty strings act as wildcards for service and role, so ("", "X") marks role X in every
     * service; unlike the two-argument overload, isolated nodes get no special handling.
     */
    public void updateConfigFSMStateForOutOfSync(
            ManagedCluster managedCluster, String serviceName, String roleName) {
        List<ManagedService> managedServices = managedCluster.getServices();
        for (ManagedService managedService : managedServices) {
            if (!"".equals(serviceName)
                    && !managedService.getName().equals(serviceName)) {
                continue;
            }
            List<ManagedRole> managedRoles = managedService.getRoles();
            for (ManagedRole managedRole : managedRoles) {
                if (!"".equals(roleName)
                        && !managedRole.getName().equals(roleName)) {
                    continue;
                }
                List<ManagedRoleInstance> managedRoleInstances = managedRole
                        .getRoleInstances();
                for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                    managedRoleInstance.setConfigreFSMStateForOutofsync();
                }
            }
        }
    }

    /**
     * Builds service name to (role name to node identities) for deployment from a submitted
     * cluster topology, keeping only services and roles that the stack defines.
     */
    public Map<String, Map<String, List<NodeIdentity>>> createTopologyMap(
            Cluster cluster) {
        // Insertion-ordered so that services appear in topology order in the log and in the
        // returned map.
        Map<String, Map<String, List<NodeIdentity>>> resultMap = new LinkedHashMap<>();
        // Component names allowed for this stack and stack model; topology services whose
        // component is not in this list are skipped with a warning.
        List<String> metaComponentNames = stackDefinitions
                .getAllServicesNamesByStackModel(cluster.getStack(),
                        cluster.getStackModel());
        LOG.info("Get meta components names: {}", metaComponentNames);
        List<Component> services = cluster.getTopology().getComponents();
        for (Component service : services) {
            // check if meta components names contain service component name
            if (!metaComponentNames.contains(service.getComponentName())) {
                LOG.warn(
                        "Component {} associated to service {} not found in meta components names.",
                        service.getComponentName(), service.getName());
                continue;
            }
            // Keys use the service instance name, not the component name, so two topology entries
            // with the same name share and extend one role map.
            String compName = service.getName();
            Map<String, List<NodeIdentity>> roleNodeMap = resultMap
                    .get(compName);
            if (roleNodeMap == null) {
                roleNodeMap = new HashMap<String, List<NodeIdentity>>(5);
                resultMap.put(compName, roleNodeMap);
            }

            // Roles are walked in stack order, so roles present only in the topology are ignored
            // and each role's node list follows the stack's role sequence.
            List<com.huawei.bigdata.om.controller.model.stack.component.Role> rolesInStack =
                    stackDefinitions.getRawComponentRoles(
                    cluster.getStack(), service.getPackName(),
                    service.getComponentName());
            List<Role> rolesInTopo = service.getRoleList();

            for (com.huawei.bigdata.om.controller.model.stack.component.Role role : rolesInStack) {
                Role roleInTopo = getRoleByName(role.getName(), rolesInTopo);
                if (roleInTopo == null) {
                    continue;
                }
                List<Node> nodes = roleInTopo.getNodes();
                // A role with no selected nodes is skipped only when its minimum instance count is
                // 0; otherwise the whole build stops with IllegalArgumentException and no map is
                // returned.
                if (null == nodes || nodes.isEmpty()) {
                    if (roleInTopo.getInstanceMinimality() == 0) {
                        LOG.info("No instance selected for the role {} .So skipping.",
                                roleInTopo.getName());
                        continue;
                    } else {
                        throw new IllegalArgumentException(
                                "No instance selected for the role");
                    }
                }
                List<NodeIdentity> nodeList = roleNodeMap.get(roleInTopo
                        .getName());
                if (nodeList == null) {
                    nodeList = new ArrayList<NodeIdentity>(100);
                    roleNodeMap.put(roleInTopo.getName(), nodeList);
                }
                // Deploy-all roles take every node of the cluster, replacing the selection; the
                // emptiness check above still runs first on the selected nodes.
                if (role.isDeployAll()) {
                    nodes = cluster.getNodeInfos();
                }

                // Writes OS version and CPU architecture from the registered managed node (found
                // by IP) into the input Node objects before conversion, so the identities carry
                // them; unknown IPs keep their submitted values.
                for (Node node : nodes) {
                    ManagedNode manageNode = ManagedNode
                            .getManagedNodeByIP(node.getIpAddress());
                    if (manageNode != null) {
                        node.setOsVersion(manageNode.getOsVersion());
                        node.setCpuArchitecture(manageNode
                                .getCpuArchitecture());
                    }
                }
                // Appends rather than replaces, so a role reached twice through duplicate service
                // entries accumulates both node lists.
                nodeList.addAll(convertNodeListToNodeIdentityList(nodes));
            }
            addMissingRoleNodeMappings(service, roleNodeMap);
        }
        // Logs the final role-to-node mapping of each service; this does not change the result.
        Iterator<Map.Entry<String, Map<String, List<NodeIdentity>>>> iterator = resultMap
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Map<String, List<NodeIdentity>>> entry = iterator
                    .next();
            LOG.info("Cluser {} contains service with name {}; roles' info:{}",
                    cluster.getName(), entry.getKey(), entry.getValue());
        }
        return resultMap;
    }

    /**
     * Builds basic info per topology service, keyed by service name, so a repeated name keeps only
     * the last entry.
     */
    public Map<String, ServieBasicInfo> createServieBasicInfoMap(Cluster cluster) {
        LOG.info("Enter create servieBasicInfoMap for cluster: {}",
                cluster.getName());
        Map<String, ServieBasicInfo> servieBasicInfoMap = new HashMap<>();
        List<Component> services = cluster.getTopology().getComponents();
        for (Component service : services) {
            ServieBasicInfo servieBasicInfo = new ServieBasicInfo();
            servieBasicInfo.setName(service.getName());
            // A null or empty component name falls back to the service name; display name below
            // uses the same rule.
            if (StringUtils.isEmpty(service.getComponentName())) {
                servieBasicInfo.setComponentName(service.getName());
            } else {
                servieBasicInfo.setComponentName(service.getComponentName());
            }
            if (StringUtils.isEmpty(service.getDisplayName())) {
                servieBasicInfo.setDisplayName(service.getName());
            } else {
                servieBasicInfo.setDisplayName(service.getDisplayName());
            }
            servieBasicInfo.setDependOnServices(service.getDependOnServices());
            servieBasicInfo.setRelateToServices(service
                    .getRelateToServices());
            // The pack name is derived from the component id, not read from a separate field.
            servieBasicInfo.setComponentPackName(ToolUtils.getPackNameFromComponentId(service
                    .getComponentId()));
            servieBasicInfoMap.put(service.getName(), servieBasicInfo);
        }
        LOG.info("Get servies basic info map: {}",
                servieBasicInfoMap.toString());
        return servieBasicInfoMap;
    }

    /**
     * Linear search that returns the first component whose name equals the argument, or null when
     * none matches.
     */
    public static Component getComponentByName(String name, List<Component> comps) {
        for (Component comp : comps) {
            if (comp.getName().equals(name)) {
                return comp;
            }
        }
        return null;
    }

    /**
     * Same search as getComponentByName but matching on component name, returning the first match
     * or null.
     */
    public static Component getComponentByComponentName(String componentName, List<Component> comps) {
        for (Component comp : comps) {
            if (comp.getComponentName().equals(componentName)) {
                return comp;
            }
        }
        return null;
    }

    /**
     * Returns the first role with the given name, or null; createTopologyMap uses the null result
     * to skip stack roles absent from the topology.
     */
    public static Role getRoleByName(String name, List<Role> roles) {
        for (Role role : roles) {
            if (role.getName().equals(name)) {
                return role;
            }
        }
        return null;
    }

    private void addMissingRoleNodeMappings(Component service,
                                            Map<String, List<NodeIdentity>> mappedRoles) {
    }

    /**
     * Joins host names with ", ", for example nodes a, b, c give "a, b, c"; a null or empty list
     * gives "".
     */
    public String convertManagedNodeListToString(List<ManagedNode> nodeList) {
        if (CollectionUtils.isEmpty(nodeList)) {
            return "";
        }
        StringBuffer contentInfo = new StringBuffer();
        ManagedNode node = null;
        int length = nodeList.size();
        for (int i = 0; i < length; i++) {
            node = nodeList.get(i);
            contentInfo.append(node.getHostName());
            // The separator is appended after every element except the last, so the result has no
            // trailing separator.
            if (i != length - 1) {
                contentInfo.append(SPLIT_SYMBOL);
            }
        }
        return contentInfo.toString();
    }

    /**
     * Groups instances by host name and renders each host as "[roles]#host", for example roles A
     * and B on h1 and C on h2 give "[A B]#h1, [C]#h2".
     */
    public String convertManagedInstanceToString(Collection<RoleInstance> faultInstanceList) {
        if (CollectionUtils.isEmpty(faultInstanceList)) {
            return "";
        }
        // HashMap grouping, so the order of hosts in the output is not defined, while role order
        // within a host follows input order.
        Map<String, List<RoleInstance>> ip2InstanceMap = new HashMap<>();
        Node node = null;
        for (RoleInstance roleInstance : faultInstanceList) {
            node = roleInstance.getNode();
            // Instances with no node or no host name are dropped silently; if all are dropped the
            // result is "".
            if (node == null) {
                continue;
            }
            String hostName = node.getHostName();
            if (hostName == null) {
                continue;
            }
            List<RoleInstance> tmpInstanceList = ip2InstanceMap.get(hostName);
            if (tmpInstanceList == null) {
                tmpInstanceList = new ArrayList<>();
                ip2InstanceMap.put(hostName, tmpInstanceList);
            }
            tmpInstanceList.add(roleInstance);
        }

        StringBuffer contentInfo = new StringBuffer();
        int ipNum = ip2InstanceMap.size();
        int count = 0;
        for (Map.Entry<String, List<RoleInstance>> entry : ip2InstanceMap.entrySet()) {
            String host = entry.getKey();
            List<RoleInstance> instances = entry.getValue();
            int instanceNum = instances.size();
            if (instanceNum <= 0) {
                continue;
            }
            contentInfo.append("[");
            RoleInstance roleInstance = null;
            for (int i = 0; i < instanceNum; i++) {
                roleInstance=instances.get(i);
                contentInfo.append(roleInstance.getRoleName());
                if (i != instanceNum - 1) {
                    contentInfo.append(SPLIT_BLANK);
                }
            }
            contentInfo.append("]");
            contentInfo.append("#");
            contentInfo.append(host);
            // The counter rises only for host groups actually written, so a separator goes between
            // groups and never after the last one.
            if (++count < ipNum) {
                contentInfo.append(SPLIT_SYMBOL);
            }
        }
        return contentInfo.toString();
    }

    /**
     * Static, minimal copy of identity and platform fields; unlike convertManagedNodeToNode it
     * sets the id but leaves out status, maintenance mode and metrics.
     */
    public static Node convert(ManagedNode managedNode) {
        Node node = new Node();
        node.setId(managedNode.getId());
        node.setName(managedNode.getName());
        node.setIpAddress(managedNode.getHostIP());
        node.setBusinessIpAddress(managedNode.getHostBusinessIP());
        node.setHostName(managedNode.getHostName());
        node.setRack(managedNode.getRackName());
        node.setCpuArchitecture(managedNode.getCpuArchitecture());
        node.setOsVersion(managedNode.getOsVersion());
        return node;
    }

    /**
     * Full component view of a managed service; it returns null when the stack has no template for
     * the component or no raw role list.
     */
    public Component convertServiceToComponent(ManagedService service, String stackName) {
        Component comp = convertServiceToComponentWithoutAddRoles(service, stackName);
        if (comp == null){
            return null;
        }

        // add roles
        List<com.huawei.bigdata.om.controller.model.stack.component.Role> roleListInStack =
                stackDefinitions.getRawComponentRoles(stackName, service.getComponentPackName(), service.getComponentName());
        if (roleListInStack == null){
            LOG.error("Can't get any rolelist from stack.");
            return null;
        }
        ArrayList<Role> roleList = comp.getRoleList();
        // Appends a placeholder for each stack role the service lacks, in place on the same list;
        // these go after the already sorted roles.
        fullRoleInfo(roleList, roleListInStack, comp);
        comp.setRoleList(roleList);

        //comp related
        calculateServiceHealthStatus(roleList, comp, service);

        // Runs last so that placeholder roles also receive their stack-collect flag.
        fillComponentSupportStackCollect(stackName, comp, service.getComponentPackName());

        return comp;
    }

    /**
     * Sets stack-collect support: the component supports it when any property is enabled, and each
     * role takes the flag of the property naming it.
     */
    private void fillComponentSupportStackCollect(String stackName,
                                                  Component comp, String componentPackName) {
        com.huawei.bigdata.om.controller.model.stack.stackcollect.Component component =
                stackDefinitions.getComponentStackCollectInfo(stackName,
                        comp.getComponentName(), componentPackName);
        // With no stack-collect definition, both component and role flags are left untouched.
        if (component == null) {
            LOG.debug("The component {} not support stack collect.", comp.getComponentName());
            return;
        }
        LOG.debug("The stack collect conf is {}.", component);
        boolean componentSupport = false;
        Map<String, Boolean> roleSupportStackCollects = new HashMap<String, Boolean>();
        for (Property property : component.getProperty()) {
            if (property.isEnable()) {
                componentSupport = true;
            }
            // When two properties name the same role, the later one's flag wins; the component
            // flag still turns true if either is enabled.
            roleSupportStackCollects.put(property.getRole(),
                    property.isEnable());
        }
        for (Role role : comp.getRoleList()) {
            Boolean isEnable = roleSupportStackCollects.get(role.getName());
            // Roles without a matching property keep their current flag.
            if (isEnable != null) {
                role.setSupportCollectStackInfo(isEnable);
            }
        }
        comp.setSupportCollectStackInfo(componentSupport);
    }

    /**
     * Drops extra commands bound to a different stack model, editing the component's own list in
     * place; for model "A", commands with model "" or "A" stay and "B" is removed.
     */
    private void filterNonModelExtradcmds(Component component, String model) {
        List<Extracmd> list = component.getExtracmdList();
        Iterator<Extracmd> iterator = list.iterator();
        while(iterator.hasNext()){
            Extracmd extracmd = iterator.next();
            if(!StringUtils.isEmpty(extracmd.getModel())){
                if(!StringUtils.equals(model, extracmd.getModel())){
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Starts from the stack's component template and overlays service identity, maintenance, auth
     * and config state, then rebuilds the role list from the service's managed roles.
     */
    public Component convertServiceToComponentWithoutAddRoles(ManagedService service, String stackName) {
        Component comp = stackDefinitions.getComponent(
                stackName, service.getComponentPackName(), service.getComponentName());
        if (comp == null){
            LOG.error("Can't get specify component, StackName:{}, Servicename:{}", stackName, service.getComponentName());
            return null;
        }
        // The cluster's stack model decides which extra commands stay on the template.
        filterNonModelExtradcmds(comp, service.getAssociatedCluster().getClusterDef().getStackModel());

        // comp related
        comp.setId(service.getId());
        comp.setName(service.getName());
        comp.setDisplayName(service.getDisplayName());
        comp.setMaintenanceMode(service.getServiceMaintenanceMode());
        comp.setRangerAuthStatus(service.getRangerAuthStatus());

        // Operational status changes only when lifecycle operations apply to the service;
        // otherwise the template's value stays.
        convertServiceOperationStatus(comp, service);
        comp.setConfigStatus(service.getConfigurationsExpiredState());

        ArrayList<Role> roleList = new ArrayList<Role>();
        // Becomes true as soon as any role's stack definition has a rolling config with a
        // non-empty strategy.
        boolean rollingSupport = false;
        for (ManagedRole role : service.getRoles()) {
            Role roleInfo = new Role();
            roleInfo.setName(role.getName());
            convertRoleOperationStatus(roleInfo, role);
            roleInfo.setConfigStatus(role.getConfigurationsExpiredState());

            // Deployment metadata comes from the template role of the same name; if there is none,
            // the role carries only status, config state and summaries.
            Role oldRole = stackDefinitions.getRoleFromComponent(comp,
                    role.getName());
            if (oldRole != null) {
                roleInfo.setMinInstances(oldRole.getMinInstances());
                roleInfo.setMaxInstances(oldRole.getMaxInstances());
                roleInfo.setLinkGroup(oldRole.getLinkGroup());
                roleInfo.setDeployAll(oldRole.isDeployAll());
                roleInfo.setDeployment(oldRole.getDeployment());
                roleInfo.setStep(oldRole.getStep());
                roleInfo.setStepMin(oldRole.getStepMin());
                roleInfo.setDescription(oldRole.getDescription());
                roleInfo.setRollingConfig(oldRole.getRollingConfig());
                roleInfo.setAzTopoRule(oldRole.getAzTopoRule());
                if (roleInfo.getRollingConfig() != null && StringUtils.isNotEmpty(roleInfo.getRollingConfig().getStrategy())) {
                    rollingSupport = true;
                }
                roleInfo.setRoleType(oldRole.getRoleType());
            }

            List<ManagedRoleInstance> instances = role.getRoleInstances();
            // Fills health, operation and running count summaries plus the instance count;
            // calculateServiceHealthStatus later reads the health summary.
            convertRoleSummary(roleInfo, instances);

            roleList.add(roleInfo);
        }
        // Roles are ordered by their position in the stack's ordered role names before being set
        // on the component.
        sortRole(roleList, service.getAssociatedCluster().getClusterDef());
        comp.setRoleList(roleList);
        comp.setRollingSupport(rollingSupport);
        return comp;
    }

    /**
     * Null or empty input gives an empty list; each service goes through the light conversion
     * without stack lookups.
     */
    public List<Component> convertManagedServicesToComponents(List<ManagedService> services) {
        List<Component> components = new ArrayList<>();
        if(services == null || services.isEmpty()){
            return components;
        }
        for(ManagedService managedService : services){
            Component component = convertManagedServiceToComponent(managedService);
            components.add(component);
        }
        return components;
    }

    /**
     * One distance model per input, keeping start, end and distance in input order.
     */
    public List<AzConfigDistance> convertManagedAzToAzDistance(List<HDAzDistance> hdAzs) {
        List<AzConfigDistance> azConfigDistances = new ArrayList<>();
        for(HDAzDistance hdAz : hdAzs){
            AzConfigDistance azConfigDistance = AzConfigDistance.builder()
                    .startAz(hdAz.getAzTopologyStart())
                    .endAz(hdAz.getAzTopologyEnd())
                    .distance(hdAz.getAzTopologyDistance())
                    .build();
            azConfigDistances.add(azConfigDistance);
        }
        return azConfigDistances;
    }

    public List<HdfsDisasterDirectory> convertManagedAzToDisasterRecoveryDirectories(List<HDAzDisasterRecoveryDirectory> hdAzs) {
        List<HdfsDisasterDirectory> hdfsDisasterDirectories = new ArrayList<>();

        for(HDAzDisasterRecoveryDirectory directory : hdAzs){
            // Only directories with a non-empty recovery policy are returned; others are silently
            // left out.
            if(StringUtils.isNotEmpty(directory.getAzDisasterRecoveryPloy())){
                HdfsDisasterDirectory hdfsDisasterDirectory = HdfsDisasterDirectory.builder()
                        .nameService(directory.getNameServiceName())
                        .directory(directory.getHdfsDirectory())
                        .disasterRecoveryPloy(directory.getAzDisasterRecoveryPloy())
                        .build();
                hdfsDisasterDirectories.add(hdfsDisasterDirectory);
            }
        }
        return hdfsDisasterDirectories;
    }

    /**
     * Light component built only from managed state: health is copied straight from the service,
     * installed is always true, and roles carry only names.
     */
    public Component convertManagedServiceToComponent(ManagedService managedService) {
        Component component = new Component();
        component.setId(managedService.getId());
        component.setName(managedService.getName());
        component.setComponentName(managedService.getComponentName());
        component.setPackName(managedService.getComponentPackName());
        component.setDisplayName(managedService.getDisplayName());
        component.setHealthStatus(managedService.getHealthState());
        component.setMaintenanceMode(managedService.getServiceMaintenanceMode());

        convertServiceOperationStatus(component, managedService);
        component.setInstalled(true);

        ArrayList<Role> roleList = new ArrayList<Role>();
        // The list is attached before it is filled, so a service without roles still returns an
        // empty role list rather than none.
        component.setRoleList(roleList);

        List<ManagedRole> managedRoles = managedService.getRoles();
        // Null or empty managed roles return the component with its empty role list.
        if(managedRoles == null || managedRoles.isEmpty()){
            return component;
        }

        for(ManagedRole managedRole : managedRoles){
            Role role = new Role();
            role.setName(managedRole.getName());
            roleList.add(role);
        }
        return component;
    }

    /**
     * Orders roles by where their names appear in a flattened stack list made of each ordered raw
     * component's name followed by its ordered role names.
     */
    private void sortRole(List<Role> roles, ClusterHandle clusterHandle) {
        if (roles == null) {
            return;
        }
        final List<String> allEntities = new ArrayList<String>();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent : stackDefinitions
                .getAllOrderedRawComponentsFromPackSet(new HashSet<String>(clusterHandle.getClusterPacks()))) {
            allEntities.add(rawComponent.getName());
            List<String> orderedRoles = stackDefinitions.getAllOrderedRoleNames(rawComponent.getPackName(),
                    rawComponent.getName());
            allEntities.addAll(orderedRoles);
        }
        // Compares first-occurrence indexes; for the list [C1, r1, r2, C2, r3], roles r3 and r1
        // sort as r1 (1) then r3 (4), and names not in the list get -1 and move to the front.
        Comparator<Role> dependencyOrder = new Comparator<Role>() {
            @Override
            public int compare(final Role e1, final Role e2) {
                int index1 = allEntities.indexOf(e1.getName());
                int index2 = allEntities.indexOf(e2.getName());
                return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
            }
        };
        // Collections.sort is stable, so roles with equal indexes, such as several unknown names,
        // keep their relative order.
        Collections.sort(roles, dependencyOrder);
    }

    /**
     * Maps service lifecycle state to the API state: ACTIVE and STARTED both become STARTED, and
     * every state not listed becomes STOPPED.
     */
    private void convertServiceOperationStatus(Component comp, ManagedService service) {
        if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
            ServiceState runningStatus = service.getStartupStatus();
            switch (runningStatus) {
                case ACTIVE:
                case STARTED:
                    comp.setOperationalStatus(EntityState.STARTED);
                    break;
                case START_FAILED:
                    comp.setOperationalStatus(EntityState.START_FAILED);
                    break;
                case STOP_FAILED:
                    comp.setOperationalStatus(EntityState.STOP_FAILED);
                    break;
                case STARTING:
                    comp.setOperationalStatus(EntityState.STARTING);
                    break;
                case STOPPING:
                    comp.setOperationalStatus(EntityState.STOPPING);
                    break;
                default:
                    comp.setOperationalStatus(EntityState.STOPPED);
                    break;
            }
        }
    }

    /**
     * Role mapping: ACTIVE becomes STARTED, PRESTART joins STARTING, and every state not listed,
     * including INACTIVE, becomes STOPPED.
     */
    private void convertRoleOperationStatus(Role roleInfo, ManagedRole role) {
        RoleState roleRunningStatus = role.getStartupStatus();
        switch (roleRunningStatus) {
            case ACTIVE:
                roleInfo.setOperationalStatus(EntityState.STARTED);
                break;
            case START_FAILED:
                roleInfo.setOperationalStatus(EntityState.START_FAILED);
                break;
            case STOP_FAILED:
                roleInfo.setOperationalStatus(EntityState.STOP_FAILED);
                break;
            case PRESTART:
            case STARTING:
                roleInfo.setOperationalStatus(EntityState.STARTING);
                break;
            case STOPPING:
                roleInfo.setOperationalStatus(EntityState.STOPPING);
                break;
            default:
                roleInfo.setOperationalStatus(EntityState.STOPPED);
        }
    }

    /**
     * One pass over the instances builds three count lists, and each instance adds exactly one
     * count to each; for example 2 ACTIVE and 1 INACTIVE give operation counts [STARTED:2,
     * STOPPED:1].
     */
    private void convertRoleSummary(Role role, List<ManagedRoleInstance> instances) {
        int totalSize = instances.size();
        List<CountEntry> healthSummary = new ArrayList<CountEntry>();
        List<CountEntry> operationSummary = new ArrayList<CountEntry>();
        List<CountEntry> runningSummary = new ArrayList<CountEntry>();
        for (ManagedRoleInstance instance : instances) {
            caculateRoleInstanceOperationCount(operationSummary, instance);
            caculateRoleInstanceHealthCount(healthSummary, instance);
            caculateRoleInstanceRunningCount(runningSummary, instance);
        }
        role.setHealthSummary(healthSummary);
        role.setOperationSummary(operationSummary);
        role.setRunningSummary(runningSummary);
        role.setInstanceCount(totalSize);
    }

    /**
     * Health counts as UNKNOWN unless the instance's node exists and is GOOD, so a node problem
     * hides the instance's own health.
     */
    private void caculateRoleInstanceHealthCount(List<CountEntry> healthSummary,
                                                 ManagedRoleInstance instance) {
        ManagedNode associatedNode = instance.getAssociatedNode();
        ProcessHealthState healthState;
        if (associatedNode != null && associatedNode.getNodeStatus() == NodeStatus.GOOD) {
            healthState = instance.getHealthState();
            // ACTIVE instances of deploy-all roles count as GOOD whatever their reported health;
            // the cast requires the associated role to be a RoleImpl.
            if (((RoleImpl) instance.getAssociatedRole()).getMetaRole().isDeployAll()
                    && RoleInstanceState.ACTIVE.equals(instance.getStartupStatus())){
                healthState = ProcessHealthState.GOOD;
            }
        } else {
            healthState = ProcessHealthState.UNKNOWN;
        }
        increaseStateCount(healthSummary, healthState);
    }

    /**
     * Each listed status is counted under the same-named API status, and any status not listed is
     * counted as UNKNOWN.
     */
    private void caculateRoleInstanceRunningCount(List<CountEntry> runningSummary,
                                                  ManagedRoleInstance instance) {
        APIInstanceStatus status = getRunningStatus(instance);
        switch (status) {
            case GOOD:
                increaseStateCount(runningSummary, APIInstanceStatus.GOOD);
                break;
            case BAD:
                increaseStateCount(runningSummary, APIInstanceStatus.BAD);
                break;
            case STOPPED:
                increaseStateCount(runningSummary, APIInstanceStatus.STOPPED);
                break;
            case STOP_FAILED:
                increaseStateCount(runningSummary,
                        APIInstanceStatus.STOP_FAILED);
                break;
            case START_FAILED:
                increaseStateCount(runningSummary,
                        APIInstanceStatus.START_FAILED);
                break;
            case DECOMMISSIONED:
                increaseStateCount(runningSummary,
                        APIInstanceStatus.DECOMMISSIONED);
                break;
            case ISOLATED:
                increaseStateCount(runningSummary, APIInstanceStatus.ISOLATED);
                break;
            case CONCERNING:
                increaseStateCount(runningSummary,
                        APIInstanceStatus.CONCERNING);
                break;
            case STARTING:
                increaseStateCount(runningSummary, APIInstanceStatus.STARTING);
                break;
            case STOPPING:
                increaseStateCount(runningSummary, APIInstanceStatus.STOPPING);
                break;
            case DECOMMISSIONING:
                increaseStateCount(runningSummary,
                        APIInstanceStatus.DECOMMISSIONING);
                break;
            case RECOMMISSIONING:
                increaseStateCount(runningSummary,
                        APIInstanceStatus.RECOMMISSIONING);
                break;
            default:
                increaseStateCount(runningSummary, APIInstanceStatus.UNKNOWN);
                break;
        }
    }

    /**
     * Merges start-up states into fewer API states: PRESTART_FAILED counts as START_FAILED,
     * PRESTART as STARTING, and INACTIVE or any unlisted state as STOPPED.
     */
    private void caculateRoleInstanceOperationCount(List<CountEntry> operationSummary,
                                                    ManagedRoleInstance instance) {
        // add roleinstance count to operationSummary
        switch (instance.getStartupStatus()) {
            case ACTIVE:
                increaseStateCount(operationSummary, EntityState.STARTED);
                break;
            case START_FAILED:
                increaseStateCount(operationSummary, EntityState.START_FAILED);
                break;
            case PRESTART_FAILED:
                increaseStateCount(operationSummary, EntityState.START_FAILED);
                break;
            case STOP_FAILED:
                increaseStateCount(operationSummary, EntityState.STOP_FAILED);
                break;
            case PRESTART:
            case STARTING:
                increaseStateCount(operationSummary, EntityState.STARTING);
                break;
            case STOPPING:
                increaseStateCount(operationSummary, EntityState.STOPPING);
                break;
            case RECOMMISSIONING:
                increaseStateCount(operationSummary, EntityState.RECOMMISSIONING);
                break;
            case DECOMMISSIONED:
                increaseStateCount(operationSummary, EntityState.DECOMMISSIONED);
                break;
            case DECOMMISSIONING:
                increaseStateCount(operationSummary, EntityState.DECOMMISSIONING);
                break;
            default:
                increaseStateCount(operationSummary, EntityState.STOPPED);
                break;
        }
    }

    /**
     * Increments the entry whose name equals the enum constant name, ignoring case, or appends a
     * new entry with count 1; for example [STARTED:2] plus STARTED gives 3, plus STOPPED appends
     * STOPPED:1.
     */
    private void increaseStateCount(List<CountEntry> operationSummary,
                                    Enum state) {
        CountEntry countEntry = null;
        for (CountEntry entry : operationSummary) {
            // Entries with a null name are skipped, and matching is by constant name only, so
            // constants from different enums with the same name share one entry.
            if (entry.getName() != null && entry.getName().equalsIgnoreCase(state.name())) {
                countEntry = entry;
                break;
            }
        }
        if (countEntry != null) {
            countEntry.setCount(countEntry.getCount() + 1);
        } else {
            countEntry = new CountEntry();
            countEntry.setCount(1);
            countEntry.setName(state.name());
            operationSummary.add(countEntry);
        }
    }

    /**
     * Adds a placeholder for each stack role not already in the list by name; existing roles stay
     * untouched.
     */
    private void fullRoleInfo(ArrayList<Role> roleList,
                              List<com.huawei.bigdata.om.controller.model.stack.component.Role> roleListInStack,
                              Component comp) {
        for (com.huawei.bigdata.om.controller.model.stack.component.Role role : roleListInStack) {
            boolean isRoleExist = false;
            for (Role roleInTopo : roleList) {
                if (roleInTopo.getName().equals(role.getName())) {
                    isRoleExist = true;
                    break;
                }
            }
            if (!isRoleExist) {
                Role newRole = new Role();
                Role oldRole = stackDefinitions.getRoleFromComponent(comp,
                        role.getName());
                // Placeholders copy link group, deploy-all, deployment and rolling config from the
                // template role when it exists, and always get UNKNOWN operational status.
                if (oldRole != null) {
                    newRole.setLinkGroup(oldRole.getLinkGroup());
                    newRole.setDeployAll(oldRole.isDeployAll());
                    newRole.setDeployment(oldRole.getDeployment());
                    newRole.setRollingConfig(oldRole.getRollingConfig());
                }
                newRole.setName(role.getName());
                newRole.setOperationalStatus(EntityState.UNKNOWN);
                roleList.add(newRole);
            }
        }
    }

    /**
     * Derives service health in a fixed order: a service not ACTIVE is UNKNOWN, a known service
     * health is used as is, and only an UNKNOWN service health goes on to the checks and instance
     * counts below.
     */
    void calculateServiceHealthStatus(ArrayList<Role> roleList, Component comp, ManagedService service) {
        if (service.getStartupStatus() != ServiceState.ACTIVE) {
            comp.setHealthStatus(EntityHealthState.UNKNOWN);
            return;
        } else if (!EntityHealthState.UNKNOWN.equals(service.getHealthState())) {
            comp.setHealthStatus(service.getHealthState());
            return;
        }

        //No active instance when active checks configured
        for (ManagedRole role : service.getRoles()) {
            // A role with the health-check key set and no ACTIVE instance makes the whole service
            // BAD at once, before any counting.
            if (role.getSingleConfiguration(HEALTH_CHECK_TYPE_KEY) != null &&
                    CollectionUtils.isEmpty(role.getInstanceByStartStatus(RoleInstanceState.ACTIVE))) {
                comp.setHealthStatus(EntityHealthState.BAD);
                return;
            }
        }

        // Totals of BAD and UNKNOWN instances over the roles' health summaries; roles without such
        // entries add 0.
        int totalBadRoleInstances = 0;
        int totalUnknowRoleInstances = 0;

        for (Role roleSummary : roleList) {
            int badInstances = 0;
            List<CountEntry> entryList = roleSummary.getHealthSummary();

            CountEntry badEntry = getStateCountEntry(entryList, ProcessHealthState.BAD.name());
            if (badEntry != null) {
                badInstances = badEntry.getCount();
            }
            totalBadRoleInstances = totalBadRoleInstances + badInstances;
            // all the role instances are Unknown
            int unKnownInstances = 0;
            CountEntry unKnownEntry = getStateCountEntry(entryList, ProcessHealthState.UNKNOWN.name());
            if (unKnownEntry != null) {
                unKnownInstances = unKnownEntry.getCount();
            }
            totalUnknowRoleInstances = totalUnknowRoleInstances + unKnownInstances;
        }

        //Bad instance count equal to instance count, entity is BAD.
        int totalInstances = getTotalInstance(service);
        // All-bad is tested before all-unknown, and the total comes from the managed roles, not
        // from the summaries; 4 instances with BAD 4 give BAD, BAD 2 with UNKNOWN 2 give GOOD, and
        // with no instances both totals equal 0 and the result is BAD.
        if (totalBadRoleInstances == totalInstances) {
            comp.setHealthStatus(EntityHealthState.BAD);
        } else if(totalUnknowRoleInstances == totalInstances) {
            comp.setHealthStatus(EntityHealthState.UNKNOWN);
        } else {
            comp.setHealthStatus(EntityHealthState.GOOD);
        }
    }

    /**
     * Case-insensitive lookup of the first entry with the given state name, or null when absent.
     */
    private CountEntry getStateCountEntry(List<CountEntry> entryList, String state) {
        for (CountEntry entry : entryList) {
            if (entry.getName().equalsIgnoreCase(state)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Counts every instance of every managed role, whatever its start-up state.
     */
    private int getTotalInstance(ManagedService service) {
        int totalCount = 0;
        List<ManagedRole> roles = service.getRoles();
        for (ManagedRole role : roles) {
            totalCount = totalCount + role.getRoleInstances().size();
        }
        return totalCount;
    }

    /**
     * Checks transitional and failed start-up states first; only ACTIVE looks at health, and
     * anything unmatched, including ACTIVE with UNKNOWN health, becomes UNKNOWN.
     */
    private APIInstanceStatus getRunningStatus(ManagedRoleInstance instance) {
        RoleInstanceState instanceState = instance.getStartupStatus();
        // Converts the process health to the entity health enum by constant name, before any state
        // check, so every process health name must also exist in EntityHealthState or valueOf
        // throws.
        EntityHealthState healthState = EntityHealthState
                .valueOf(instance.getHealthState().name());
        if (instanceState == RoleInstanceState.DECOMMISSIONED) {
            return APIInstanceStatus.DECOMMISSIONED;
        } else if (instanceState == RoleInstanceState.DECOMMISSIONING) {
            return APIInstanceStatus.DECOMMISSIONING;
        } else if (instanceState == RoleInstanceState.RECOMMISSIONING) {
            return APIInstanceStatus.RECOMMISSIONING;
        } else if (instanceState == RoleInstanceState.STARTING
                || instanceState == RoleInstanceState.PRESTART) {
            return APIInstanceStatus.STARTING;
        } else if (instanceState == RoleInstanceState.STOPPING) {
            return APIInstanceStatus.STOPPING;
        } else if (instanceState == RoleInstanceState.START_FAILED
                || instanceState == RoleInstanceState.PRESTART_FAILED) {
            return APIInstanceStatus.START_FAILED;
        } else if (instanceState == RoleInstanceState.STOP_FAILED) {
            return APIInstanceStatus.STOP_FAILED;
        } else if (instanceState == RoleInstanceState.INACTIVE) {
            return APIInstanceStatus.STOPPED;
        } else if (instanceState == RoleInstanceState.ACTIVE) {
            // ACTIVE instances of deploy-all roles are GOOD regardless of health, matching the
            // rule used for health counting; the cast requires a RoleImpl.
            if (((RoleImpl)instance.getAssociatedRole()).getMetaRole().isDeployAll()){
                return APIInstanceStatus.GOOD;
            } else {
                if (healthState == EntityHealthState.GOOD) {
                    return APIInstanceStatus.GOOD;
                } else if (healthState == EntityHealthState.CONCERNING) {
                    return APIInstanceStatus.CONCERNING;
                } else if (healthState == EntityHealthState.BAD) {
                    return APIInstanceStatus.BAD;
                }
            }
        }
        return APIInstanceStatus.UNKNOWN;
    }

    /**
     * IP addresses in node order; null or empty input gives an empty list.
     */
    public List<String> convertNodes2IpList(List<Node> nodeList) {
        List<String> ipList = new ArrayList<>();
        if (CollectionUtils.isEmpty(nodeList)) {
            return ipList;
        }
        for (Node node : nodeList) {
            ipList.add(node.getIpAddress());
        }
        return ipList;
    }

    /**
     * Distinct pack names across all service entries; duplicates collapse in the set.
     */
    public Set<String> getPackSetFromServiceMap(Map<String, ServieBasicInfo> servieBasicInfoMap) {
        Set<String> packSet = new HashSet<String>();
        for (Map.Entry<String, ServieBasicInfo> entry : servieBasicInfoMap.entrySet()) {
            ServieBasicInfo servieBasicInfo = entry.getValue();
            packSet.add(servieBasicInfo.getComponentPackName());
        }
        return packSet;
    }

    public static Set<String> getPackSetFromComponents(List<Component> components) {
        Set<String> packSet = new HashSet<String>();
        for (Component component : components) {
            // Derives each pack name from the component id in the same way as
            // createServieBasicInfoMap.
            packSet.add(ToolUtils.getPackNameFromComponentId(component.getComponentId()));
        }
        return packSet;
    }

    /**
     * Distinct pack names read directly from each component configuration.
     */
    public Set<String> getPackSetFromConfigs(ConfigurationsSummary configs) {
        Set<String> packSet = new HashSet<String>();
        for (ComponentConfigurations componentConfigurations : configs
                .getComponents()) {
            packSet.add(componentConfigurations.getPackName());
        }
        return packSet;
    }

    /**
     * Field-by-field copy per entity, in input order; the recent time is turned into its string
     * form for the model.
     */
    public List<MPPDBClientInfoModel> convertMPPDBClientInfoEntityToMPPDBClientInfoModel(List<MPPDBClientInfoEntity> mppdbClientInfoEntities){
        List<MPPDBClientInfoModel> mppdbClientInfoModels = new ArrayList<MPPDBClientInfoModel>();
        for (MPPDBClientInfoEntity mppdbClientInfoEntity : mppdbClientInfoEntities) {
            MPPDBClientInfoModel mppdbClientInfoModel = new MPPDBClientInfoModel();
            mppdbClientInfoModel.setAppName(mppdbClientInfoEntity.getAppName());
            mppdbClientInfoModel.setClientAddr(mppdbClientInfoEntity.getClientAddr());
            mppdbClientInfoModel.setClientHostname(mppdbClientInfoEntity.getClientHostname());
            mppdbClientInfoModel.setClientUser(mppdbClientInfoEntity.getClientUser());
            mppdbClientInfoModel.setDriverVersion(mppdbClientInfoEntity.getDriverVersion());
            mppdbClientInfoModel.setCnHostname(mppdbClientInfoEntity.getCnHostname());
            mppdbClientInfoModel.setCurrVersion(mppdbClientInfoEntity.getCurrVersion());
            mppdbClientInfoModel.setDriverPath(mppdbClientInfoEntity.getDriverPath());
            mppdbClientInfoModel.setDriverType(mppdbClientInfoEntity.getDriverType());
            mppdbClientInfoModel.setClusterId(mppdbClientInfoEntity.getClusterId());
            mppdbClientInfoModel.setOsUser(mppdbClientInfoEntity.getOsUser());
            mppdbClientInfoModel.setRecentTime(String.valueOf(mppdbClientInfoEntity.getRecentTime()));
            mppdbClientInfoModels.add(mppdbClientInfoModel);
        }
        return mppdbClientInfoModels;
    }

    /**
     * One model per CN host name, in input order.
     */
    public List<MPPDBClientCnInfoModel> convertMPPDBCnInfo(List<String> cnHostnames){
        List<MPPDBClientCnInfoModel> mppdbClientCnInfoModels = new ArrayList<MPPDBClientCnInfoModel>();
        for (String cnHostname : cnHostnames) {
            MPPDBClientCnInfoModel cnInfoModel = new MPPDBClientCnInfoModel();
            cnInfoModel.setCnHostname(cnHostname);
            mppdbClientCnInfoModels.add(cnInfoModel);
        }
        return mppdbClientCnInfoModels;
    }

    /**
     * A null entity returns null; list and version fields are parsed from JSON text into a raw
     * List and Map.
     */
    public ClientInfoModel convertClientInfoEntityToClientInfoModel(ClientInfoEntity clientInfoEntity){
        if(null == clientInfoEntity){
            return null;
        }
        ClientInfoModel clientInfoModel = new ClientInfoModel();
        // Valid IPv6 literals are rewritten to the full form from InetAddress, so "::1" becomes
        // "0:0:0:0:0:0:0:1"; other addresses are copied unchanged.
        if (NetUtil.isValidIpV6Address(clientInfoEntity.getClientAddr())) {
            try {
                clientInfoModel.setClientAddr(
                        InetAddress.getByName(clientInfoEntity.getClientAddr()).getHostAddress());
            } catch (UnknownHostException e) {
                LOG.error("Failed to normalize ip addr. client IP: {}.", clientInfoEntity.getClientAddr(), e);
                clientInfoModel.setClientAddr(clientInfoEntity.getClientAddr());
            }
        } else {
            clientInfoModel.setClientAddr(clientInfoEntity.getClientAddr());
        }
        clientInfoModel.setClientId(clientInfoEntity.getClientId());
        clientInfoModel.setClientPath(clientInfoEntity.getClientPath());
        clientInfoModel.setComponentList(JsonUtil.json2Object(clientInfoEntity.getComponentList(), List.class));
        clientInfoModel.setVersion(JsonUtil.json2Object(clientInfoEntity.getVersion(), Map.class));
        clientInfoModel.setAutoReg(clientInfoEntity.isAutoReg());
        clientInfoModel.setClusterId(clientInfoEntity.getClusterId());
        clientInfoModel.setInstallTime(clientInfoEntity.getInstallTime());
        clientInfoModel.setInstallUser(clientInfoEntity.getInstallUser());
        clientInfoModel.setPlatform(clientInfoEntity.getPlatform());
        return clientInfoModel;
    }

    /**
     * Reverse of the model conversion: list and version are serialized to JSON text, and the
     * address is stored as given without normalization.
     */
    public ClientInfoEntity convertClientInfoModelToClientInfoEntity(ClientInfoModel clientInfoModel) {
        ClientInfoEntity clientInfoEntity = new ClientInfoEntity();
        // Only a positive id is kept; 0 or a negative id is stored as -1.
        if (clientInfoModel.getClientId() > 0) {
            clientInfoEntity.setClientId(clientInfoModel.getClientId());
        } else {
            clientInfoEntity.setClientId(-1L);
        }
        clientInfoEntity.setClientAddr(clientInfoModel.getClientAddr());
        clientInfoEntity.setClientPath(clientInfoModel.getClientPath());
        clientInfoEntity.setComponentList(JsonUtil.object2Json(clientInfoModel.getComponentList()));
        clientInfoEntity.setVersion(JsonUtil.object2Json(clientInfoModel.getVersion()));
        clientInfoEntity.setAutoReg(clientInfoModel.isAutoReg());
        clientInfoEntity.setClusterId(clientInfoModel.getClusterId());
        clientInfoEntity.setInstallTime(clientInfoModel.getInstallTime());
        clientInfoEntity.setInstallUser(clientInfoModel.getInstallUser());
        clientInfoEntity.setPlatform(clientInfoModel.getPlatform());
        return clientInfoEntity;
    }

    /**
     * Groups nodes by cluster id and then by AZ name, recording IP and host name for each node;
     * nodes with a blank AZ are skipped.
     */
    public Map<Integer, Map<String, List<AzHostNode>>> convertManagedNodeToAzHostNodeMap(
            Collection<ManagedNode> allNodes) {
        Map<Integer, Map<String, List<AzHostNode>>> aZClusterNodeMap = new HashMap<Integer, Map<String, List<AzHostNode>>>();

        for(ManagedNode node : allNodes){
            if (StringUtils.isBlank(node.getAz())) {
                continue;
            }
            // Nested maps and lists are created on first use, so each cluster and AZ key appears
            // only when it has at least one node.
            Map<String, List<AzHostNode>> azNodeMap = aZClusterNodeMap.get(node.getClusterId());
            if (azNodeMap == null) {
                azNodeMap= new HashMap<String, List<AzHostNode>>();
                aZClusterNodeMap.put(node.getClusterId(),azNodeMap);
            }

            List<AzHostNode> hostNodes = azNodeMap.get(node.getAz());
            if (hostNodes == null) {
               hostNodes = new ArrayList<>();
               azNodeMap.put(node.getAz(),hostNodes);
            }
            AzHostNode aZNode = new AzHostNode();
            aZNode.setIp(node.getHostIP());
            aZNode.setName(node.getHostName());
            hostNodes.add(aZNode);
        }
        return aZClusterNodeMap;
    }

    /**
     * Copies cluster id, config name, value and service name into the persisted AZ config entity.
     */
    public AzConfig convertHDAzConfigToAzConfig(HDAzConfig azconfig) {
        AzConfig ac = new AzConfig();
        ac.setClusterId(azconfig.getClusterId());
        ac.setConfigName(azconfig.getConfigName());
        ac.setConfigValue(azconfig.getConfigValue());
        ac.setServiceName(azconfig.getServiceName());
        return ac;

    }

    /**
     * Same as the AZ config copy plus the config group name.
     */
    public AzConfigBak convertHDAzConfigBakToAzConfigBak(HDAzConfigBak azconfigbak) {
        AzConfigBak ac = new AzConfigBak();
        ac.setClusterId(azconfigbak.getClusterId());
        ac.setConfigName(azconfigbak.getConfigName());
        ac.setConfigValue(azconfigbak.getConfigValue());
        ac.setServiceName(azconfigbak.getServiceName());
        ac.setConfigGroupName(azconfigbak.getConfigGroupName());
        return ac;

    }

    /**
     * Start and end are stored as text through String.valueOf, while the distance is copied as is.
     */
    public AzDistance convertHDAzDistanceToAzDistance(HDAzDistance azDistance) {
        AzDistance ad = new AzDistance();
        ad.setClusterId(azDistance.getClusterId());
        ad.setAzTopoStart(String.valueOf(azDistance.getAzTopologyStart()));
        ad.setAzTopoEnd(String.valueOf(azDistance.getAzTopologyEnd()));
        ad.setAzTopoDistance(azDistance.getAzTopologyDistance());
        return ad;

    }

    /**
     * Copies name service, directory and recovery policy into the persisted entity, keeping
     * entries even when the policy is empty.
     */
    public AzDisasterRecoveryDirectory convertHDAzDisasterToAzDisaster(HDAzDisasterRecoveryDirectory azDisaster) {
        AzDisasterRecoveryDirectory adrd = new AzDisasterRecoveryDirectory();
        adrd.setClusterId(azDisaster.getClusterId());
        adrd.setNameServiceName(azDisaster.getNameServiceName());
        adrd.setHdfsDirectory(azDisaster.getHdfsDirectory());
        adrd.setAzDisasterRecoveryPloy(azDisaster.getAzDisasterRecoveryPloy());
        return adrd;

    }

    /**
     * One converted item per entity, in input order; the same pattern holds for the backup,
     * distance and directory lists below.
     */
    public List<HDAzConfig> convertAzConfigsToHDAzConfigs(List<AzConfig> azconfigs) {
        List<HDAzConfig> HDAzConfigList = new ArrayList<>();
        for (AzConfig ac : azconfigs){
            HDAzConfigList.add(convertAzConfigToHDAzConfig(ac));
        }
        return HDAzConfigList;
    }
    /**
     * Inverse of convertHDAzConfigToAzConfig over the same four fields.
     */
    public HDAzConfig convertAzConfigToHDAzConfig(AzConfig azconfig) {
        HDAzConfig ac = new HDAzConfig();
        ac.setClusterId(azconfig.getClusterId());
        ac.setConfigName(azconfig.getConfigName());
        ac.setConfigValue(azconfig.getConfigValue());
        ac.setServiceName(azconfig.getServiceName());
        return ac;
    }
    public List<HDAzConfigBak> convertAzConfigBaksToHDAzConfigBaks(List<AzConfigBak> azconfigBaks) {
        List<HDAzConfigBak> HDAzConfigBakList = new ArrayList<>();
        for (AzConfigBak ac : azconfigBaks){
            HDAzConfigBakList.add(convertAzConfigBakToHDAzConfigBak(ac));
        }
        return HDAzConfigBakList;
    }
    /**
     * Inverse of the backup conversion, including the config group name.
     */
    public HDAzConfigBak convertAzConfigBakToHDAzConfigBak(AzConfigBak azconfig) {
        HDAzConfigBak ac = new HDAzConfigBak();
        ac.setClusterId(azconfig.getClusterId());
        ac.setConfigName(azconfig.getConfigName());
        ac.setConfigValue(azconfig.getConfigValue());
        ac.setServiceName(azconfig.getServiceName());
        ac.setConfigGroupName(azconfig.getConfigGroupName());
        return ac;
    }
    public List<HDAzDistance> convertAzDistancesToHDAzDistances(List<AzDistance> azDistances) {
        List<HDAzDistance> HDAzDistanceList = new ArrayList<>();
        for (AzDistance ac : azDistances){
            HDAzDistanceList.add(convertAzDistanceToHDAzDistance(ac));
        }
        return HDAzDistanceList;
    }
    /**
     * Start and end are passed back from the stored values without further conversion.
     */
    public HDAzDistance convertAzDistanceToHDAzDistance(AzDistance azDistance) {
        HDAzDistance ad = new HDAzDistance();
        ad.setClusterId(azDistance.getClusterId());
        ad.setAzTopologyStart(azDistance.getAzTopoStart());
        ad.setAzTopologyEnd(azDistance.getAzTopoEnd());
        ad.setAzTopologyDistance(azDistance.getAzTopoDistance());
        return ad;
    }
    public List<HDAzDisasterRecoveryDirectory> convertAzDisastersToHDAzDisasters(List<AzDisasterRecoveryDirectory> azDisasters) {
        List<HDAzDisasterRecoveryDirectory> HDAzDisasterList = new ArrayList<>();
        for (AzDisasterRecoveryDirectory ad : azDisasters){
            HDAzDisasterList.add(convertAzDisasterToHDAzDisaster(ad));
        }
        return HDAzDisasterList;
    }
    /**
     * Inverse of convertHDAzDisasterToAzDisaster over the same four fields.
     */
    public HDAzDisasterRecoveryDirectory convertAzDisasterToHDAzDisaster(AzDisasterRecoveryDirectory azDisaster) {
        HDAzDisasterRecoveryDirectory adrd = new HDAzDisasterRecoveryDirectory();
        adrd.setClusterId(azDisaster.getClusterId());
        adrd.setNameServiceName(azDisaster.getNameServiceName());
        adrd.setHdfsDirectory(azDisaster.getHdfsDirectory());
        adrd.setAzDisasterRecoveryPloy(azDisaster.getAzDisasterRecoveryPloy());
         return adrd;
    }
}
