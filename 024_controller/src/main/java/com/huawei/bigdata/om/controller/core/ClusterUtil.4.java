package com.huawei.bigdata.om.controller.core;
import com.huawei.bigdata.om.controller.api.common.utils.IPv6Util;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeType;
import com.huawei.bigdata.om.controller.api.model.OMSNode;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import omm.ha.com.HAComImpl;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instance methods use the injected stackDef and conversionUtil; the static methods use neither.
 */
@Singleton
@Named("clusterUtil")
public class ClusterUtil {

    private static final Logger LOG = LoggerFactory.getLogger(ClusterUtil.class);

    @Inject
    private StackDefinitions stackDef;

    @Inject
    private ConversionUtil conversionUtil;

    /**
     * extract installed role names per host name
     *
     * @param clusterId
     * @return host name to role names, or null if the cluster is not found
     */
    public Map<String, List<String>> extractInstalledRoleNodes(int clusterId) {
        // Keyed by host name. Hosts without role instances are absent, and a role name repeats if
        // the host carries several of its instances. Null is returned only when no handle exists
        // for clusterId.
        Map<String, List<String>> nodeRoles = new HashMap<String, List<String>>();
        ClusterHandle ch = getClusterHandleById(clusterId);
        if (ch == null) {
            return null;
        }
        ManagedCluster cluster = ch.getManagedCluster();
        Iterator<ManagedNode> hostIterator = cluster.getHostingNodesIterator();
        while (hostIterator.hasNext()) {
            ManagedNode node = hostIterator.next();
            if (node == null) {
                continue;
            }
            String hostName = node.getHostName();
            List<ManagedRoleInstance> hostedRoleInstances = node.getHostedRoleInstances();
            if (CollectionUtils.isEmpty(hostedRoleInstances)) {
                continue;
            }
            for (ManagedRoleInstance roleInstance : hostedRoleInstances) {
                ManagedRole role = roleInstance.getAssociatedRole();
                if (role == null) {
                    continue;
                }
                String roleName = role.getName();
                List<String> roles = nodeRoles.get(hostName);
                if (roles != null) {
                    roles.add(roleName);
                } else {
                    roles = new ArrayList<String>();
                    roles.add(roleName);
                    nodeRoles.put(hostName, roles);
                }
            }
        }
        return nodeRoles;
    }

    /**
     * get omsnodes ip
     */
    public static ListString getOMSNodesIp() {
        LOG.debug("Get omsnodes controller enter.");
        ListString ipListString = new ListString();
        String controllerHome = System.getenv("CONTROLLER_HOME");
        List<String> omsNodesList = new ArrayList<String>();
        if (omsNodesList.isEmpty()) {
            String[] allActiveOMSIP = null;
            try {
                allActiveOMSIP = OMSUtil.getAllOMSIP(controllerHome, "active");
                // If this loop throws partway, the exception is caught and addresses already added
                // stay in the list.
                for (String ipStr : allActiveOMSIP) {
                    // Addresses that do not validate under the current IP model are dropped
                    // without logging.
                    if (IPv6Util.validateIPAddr(ipStr, OMSUtil.getIpModel())) {
                        omsNodesList.add(ipStr);
                    }
                }
                LOG.debug("The Active omsnodes is {}.", Arrays.toString(allActiveOMSIP));
            } catch (Exception e) {
                LOG.error("Get active oms nodes ip faild.", e);
            }
            // The HA status is queried on every call; nothing is cached.
            HAComImpl haComImpl = new HAComImpl(OMSUtil.getHaIp(), 20013);
            int haMode = 0;
            try {
                haMode = haComImpl.getHAStatus().getMode();
            } catch (TException e) {
                LOG.error("Get Ha status faild.", e);
            }
            // Standby addresses are added only when the reported HA mode is 1. If the status call
            // throws, haMode stays 0 and the result holds active addresses only.
            if (1 == haMode) {
                String[] allStandbyOMSIP = null;
                try {
                    allStandbyOMSIP = OMSUtil.getAllOMSIP(controllerHome, "standby");
                    for (String ipStr : allStandbyOMSIP) {
                        if (IPv6Util.validateIPAddr(ipStr, OMSUtil.getIpModel())) {
                            omsNodesList.add(ipStr);
                        }
                    }
                    LOG.debug("The standby omsnodes is {}.", Arrays.toString(allStandbyOMSIP));
                } catch (Exception e) {
                    LOG.error("Get standby oms nodes ip faild.", e);
                }
            }
        }
        // The wrapped list is never null but can be empty when both lookups fail.
        ipListString.setList(omsNodesList);
        LOG.debug("Get omsnodes controller exit, the omsnodes is {}.", omsNodesList);
        return ipListString;
    }

    /**
     * get omsnodes ip type
     */
    public static List<OMSNode> getOMSNodeList() {
        // Active entry first, then standby. Either is omitted when its identity is not found, so
        // the list can be empty.
        List<OMSNode> omsNodeList = new ArrayList<>();
        NodeIdentity activeOMSNodeIdentity = OMSUtil.getActiveOMSNode();
        if (activeOMSNodeIdentity != null) {
            OMSNode omsActiveNode = new OMSNode(activeOMSNodeIdentity.getHostIP(),NodeType.OMS_ACTIVE);
            omsNodeList.add(omsActiveNode);
        }
        NodeIdentity standbyOMSNodeIdentity = OMSUtil.getStandbyOMSNode();
        if (standbyOMSNodeIdentity != null) {
            OMSNode omsStandbyNode = new OMSNode(standbyOMSNodeIdentity.getHostIP(),NodeType.OMS_STANDBY);
            omsNodeList.add(omsStandbyNode);
        }
        return omsNodeList;
    }

    public Map<Node, List<String>> extractInstalledRoleNodesExceptOMS() {
        Map<Node, List<String>> nodeRoles = new HashMap<Node, List<String>>();
        ClusterHandle ch = getCurrentClusterHandle();
        if (ch == null) {
            return null;
        }
        ManagedCluster cluster = ch.getManagedCluster();
        ListString omsIpList = getOMSNodesIp();
        Iterator<ManagedNode> hostIterator = cluster.getHostingNodesIterator();
        while (hostIterator.hasNext()) {
            ManagedNode node = hostIterator.next();
            Node convertnode = conversionUtil.convertManagedNodeToNode(node);
            if (node == null) {
                continue;
            }
            List<String> omsIps = omsIpList.getList();
            // OMS hosts are excluded by IP address, using the list fetched once at line 172.
            if (omsIps.contains(node.getHostIP())) {
                continue;
            }
            List<ManagedRoleInstance> roleInstances = node.getHostedRoleInstances();
            if (CollectionUtils.isEmpty(roleInstances)) {
                continue;
            }
            for (ManagedRoleInstance roleInstance : roleInstances) {
                ManagedRole role = roleInstance.getAssociatedRole();
                if (role == null) {
                    continue;
                }
                String roleName = role.getName();
                List<String> roles = nodeRoles.get(convertnode);
                if (roles != null) {
                    roles.add(roleName);
                } else {
                    roles = new ArrayList<>();
                    roles.add(roleName);
                    nodeRoles.put(convertnode, roles);
                }
            }
        }
        LOG.debug("The nodeRoles is {}.", nodeRoles.toString());
        return nodeRoles;
    }

    /**
     * combined new and installed host roles
     *
     * @param newHostRoles
     * @param installedHostRoles
     */
    public Map<Node, List<String>> combinedHostRoles(Map<Node, List<String>> newHostRoles,
            Map<Node, List<String>> installedHostRoles) {
        // If either map is null, newHostRoles is returned unchanged, which may itself be null.
        if (newHostRoles == null || installedHostRoles == null) {
            return newHostRoles;
        }
        Map<Node, List<String>> combinedHostRoles = new HashMap<Node, List<String>>();
        // The lists put here are the caller's own installedHostRoles lists, so roles merged into
        // an existing node at line 233 also show up in that map.
        combinedHostRoles.putAll(installedHostRoles);
        for (Map.Entry<Node, List<String>> newHostRole : newHostRoles.entrySet()) {
            Node node = newHostRole.getKey();
            // Nodes are matched on host name plus IP address rather than on Node equality. A new
            // Node with the same name and IP merges into the installed entry even if its other
            // fields differ, and the installed key is kept.
            List<String> nodeRoles = findMatchesNodeRoles(combinedHostRoles, node);
            List<String> roles = newHostRole.getValue();
            // A new node with an empty role list is skipped. It appears in the result only if it
            // was already installed.
            if (CollectionUtils.isEmpty(roles)) {
                continue;
            }
            if (CollectionUtils.isEmpty(nodeRoles)) {
                nodeRoles = new ArrayList<String>();
                nodeRoles.addAll(roles);
                combinedHostRoles.put(node, nodeRoles);
            } else {
                nodeRoles.addAll(roles);
            }
        }
        LOG.debug("combinedHostRoles is {}" , combinedHostRoles.toString());
        return combinedHostRoles;
    }

    /**
     * find node roles with map
     *
     * @param combinedHostRoles
     * @param node
     */
    public List<String> findMatchesNodeRoles(Map<Node, List<String>> combinedHostRoles, Node node) {
        // Returns null for a null node, a node without host name or IP, and for no match alike.
        // Callers cannot tell these cases apart.
        if (node == null) {
            LOG.error("node is null.");
            return null;
        }
        String hostName = node.getHostName();
        String ipAddress = node.getIpAddress();
        if (StringUtils.isEmpty(hostName) || StringUtils.isEmpty(ipAddress)) {
            LOG.error("HostName or ipAddress is empty.");
            return null;
        }
        // The first entry whose name and IP both match wins. Entries with an empty host name or IP
        // are never matched.
        for (Map.Entry<Node, List<String>> newHostRole : combinedHostRoles.entrySet()) {
            Node combinedNode = newHostRole.getKey();
            String combinedHostName = combinedNode.getHostName();
            String combinedIpAddress = combinedNode.getIpAddress();
            if (StringUtils.isEmpty(combinedHostName) || StringUtils.isEmpty(combinedIpAddress)) {
                LOG.error("combinedHostName or ipAddress is null.");
                continue;
            }
            List<String> combinedRoles = newHostRole.getValue();
            if (hostName.equals(combinedHostName) && ipAddress.equals(combinedIpAddress)) {
                return combinedRoles;
            }
        }
        return null;
    }

    /**
     * combine new and installed host roles
     *
     * @param cluster
     */
    public Map<String, List<String>> combineHostRoles(Cluster cluster) {
        Map<String, List<String>> newHostRoles = extractNewHostRoles(cluster);
        // cluster must not be null here. getId is called even though extractNewHostRoles tolerates
        // null.
        Map<String, List<String>> installedHostRoles = extractInstalledRoleNodes(cluster.getId());
        // Null when the topology has no components. If the cluster handle is not found, only the
        // new roles are returned.
        if (newHostRoles == null) {
            return null;
        }
        if (installedHostRoles == null) {
            return newHostRoles;
        }
        Map<String, List<String>> combinedHostRoles = new HashMap<String, List<String>>();
        // The value lists are the same objects held by installedHostRoles, so addAll below also
        // grows that map's lists. That map is built fresh by extractInstalledRoleNodes, so no
        // caller sees the change. Example: installed {h1:[A]} and new {h1:[B], h2:[C]} give
        // {h1:[A,B], h2:[C]}. Duplicates are kept, so A in both gives h1:[A,A].
        combinedHostRoles.putAll(installedHostRoles);

        Iterator<Map.Entry<String, List<String>>> iterator = newHostRoles.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> newHostRole = iterator.next();
            String hostName = newHostRole.getKey();
            List<String> nodeRoleLst = combinedHostRoles.get(hostName);
            List<String> roles = newHostRole.getValue();
            if (roles == null) {
                continue;
            }
            if (nodeRoleLst != null) {
                nodeRoleLst.addAll(roles);
            } else {
                nodeRoleLst = new ArrayList<String>();
                nodeRoleLst.addAll(roles);
                combinedHostRoles.put(hostName, nodeRoleLst);
            }
        }
        return combinedHostRoles;
    }

    /**
     * combined new and installed host roles
     *
     * @param cluster
     */
    public Map<String, List<String>> combineHostRolesExceptOMSNodes(Cluster cluster) {
        // Merges exactly like combineHostRoles; no host is filtered out in this method.
        Map<String, List<String>> combinedHostRoles = new HashMap<String, List<String>>();
        Map<String, List<String>> newHostRoles = extractNewHostRoles(cluster);
        Map<String, List<String>> installedHostRoles = extractInstalledRoleNodes(cluster.getId());
        if (newHostRoles == null) {
            return null;
        }
        if (installedHostRoles == null) {
            return newHostRoles;
        }
        combinedHostRoles.putAll(installedHostRoles);

        Iterator<Map.Entry<String, List<String>>> iterator = newHostRoles.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> newHostRole = iterator.next();
            String hostName = newHostRole.getKey();
            List<String> nodeRoles = combinedHostRoles.get(hostName);
            List<String> roles = newHostRole.getValue();
            if (roles == null) {
                continue;
            }
            if (nodeRoles != null) {
                nodeRoles.addAll(roles);
            } else {
                nodeRoles = new ArrayList<String>();
                nodeRoles.addAll(roles);
                combinedHostRoles.put(hostName, nodeRoles);
            }
        }
        return combinedHostRoles;
    }

    /**
     * extract role names per host name from the cluster topology
     *
     * @param cluster
     */
    public Map<String, List<String>> extractNewHostRoles(Cluster cluster) {
        if (cluster == null) {
            return null;
        }
        Map<String, List<String>> hostRoles = new HashMap<String, List<String>>();
        List<com.huawei.bigdata.om.controller.api.model.Component> components = cluster.getTopology().getComponents();
        // An empty component list yields null rather than an empty map. getTopology must return
        // non-null.
        if (components.isEmpty()) {
            return null;
        }
        for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
            List<com.huawei.bigdata.om.controller.api.model.Role> roles = component.getRoleList();
            if (roles == null) {
                continue;
            }
            for (com.huawei.bigdata.om.controller.api.model.Role role : roles) {
                List<String> nodes = role.getNodeName();
                String roleName = role.getName();
                if (nodes == null) {
                    return hostRoles;
                }
                for (String node : nodes) {
                    List<String> rolesHost = hostRoles.get(node);
                    if (rolesHost != null) {
                        rolesHost.add(roleName);
                    } else {
                        rolesHost = new ArrayList<String>();
                        rolesHost.add(roleName);
                        hostRoles.put(node, rolesHost);
                    }
                }
            }
        }
        return hostRoles;
    }

    public Map<Node, List<String>> extractNodeVsRolesExceptOMS(Cluster cluster) {
        // OMS addresses are fetched once, before the loops, and nodes are excluded by matching
        // their IP address against them.
        ListString omsIpList = getOMSNodesIp();
        Map<Node, List<String>> nodeVsRolesMap = new HashMap<Node, List<String>>();
        // Every early exit returns the same empty map, so this method never returns null, unlike
        // extractNewHostRoles.
        if (cluster == null) {
            LOG.error("cluster is null");
            return nodeVsRolesMap;
        }
        if (cluster.getTopology() == null) {
            LOG.error("cluster topology is null.");
            return nodeVsRolesMap;
        }
        List<com.huawei.bigdata.om.controller.api.model.Component> components = cluster.getTopology().getComponents();
        if (components == null || components.isEmpty()) {
            LOG.warn("components is empty or null");
            return nodeVsRolesMap;
        }
        for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
            List<com.huawei.bigdata.om.controller.api.model.Role> roleList = component.getRoleList();
            if (roleList == null || roleList.isEmpty()) {
                LOG.error("roleList is null.");
                continue;
            }
            for (com.huawei.bigdata.om.controller.api.model.Role role : roleList) {
                List<Node> nodes = role.getNodes();
                if (nodes == null || nodes.isEmpty()) {
                    LOG.error("nodes is null.");
                    continue;
                }
                for (Node node : nodes) {
                    List<String> omsIps = omsIpList.getList();
                    if (omsIps.contains(node.getIpAddress())) {
                        LOG.info("OMS node can not calculate.");
                        continue;
                    }
                    List<String> roleSet = nodeVsRolesMap.get(node);
                    if (roleSet == null) {
                        roleSet = new ArrayList<>();
                        roleSet.add(role.getName());
                        nodeVsRolesMap.put(node, roleSet);
                    } else {
                        roleSet.add(role.getName());
                    }
                }
            }
        }
        LOG.info("nodeVsRolesMap is {}", nodeVsRolesMap.toString());
        return nodeVsRolesMap;
    }

    public List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> getToBeInstalledNecessaryEntities(
            ConversionUtil converterUtil, Set<Node> nodes, ManagedCluster managedCluster, StackDefinitions stackDef,
            String stackName) {
        // The TreeSet drops entities that compare equal under their natural ordering and keeps the
        // rest sorted, so an entity produced for several components appears once. The entity type
        // therefore has to be comparable, or adding to the set fails.
        Set<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> retList = new TreeSet<
                ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();
        // The stackDef parameter shadows the injected field; the argument is what is used here.
        for (com.huawei.bigdata.om.controller.api.model.Component necessaryComponent : stackDef.getAllComponents(
                new HashSet<>(managedCluster.getClusterDef().getClusterPacks())).getComponentList()) {
            ArrayList<com.huawei.bigdata.om.controller.api.model.Role> roles = new ArrayList<>();
            // These roles take the full node set without checking what is already installed,
            // unlike the deploy_all branch below.
            if (necessaryComponent.getServiceType() == com.huawei.bigdata.om.controller.api.model.Component.ServiceType.NON_SERVICE
                    || StringUtils.equals(necessaryComponent.getComponentName(), "meta")) {
                // non-service and meta components will be deployed on all given nodes
                for (String roleName : stackDef.getAllOrderedRoleNames(necessaryComponent.getPackName(),
                        necessaryComponent.getComponentName())) {
                    com.huawei.bigdata.om.controller.api.model.Role role = new com.huawei.bigdata.om.controller.api.model.Role();
                    role.setName(roleName);
                    role.setNodes(new ArrayList<>(nodes));
                    roles.add(role);
                }
            } else {
                // 如果查询为null，说明服务不存在，组件此时不存在，即无需部署
                if (getServiceByName(managedCluster.getId(), necessaryComponent.getName()) == null) {
                    continue;
                }
                for (com.huawei.bigdata.om.controller.api.model.Role role : necessaryComponent.getRoleList()) {
                    // deploy node roles that are deploy_all and not installed
                    if (role.isDeployAll()) {
                        com.huawei.bigdata.om.controller.api.model.Role tmpRole = new com.huawei.bigdata.om.controller.api.model.Role();
                        tmpRole.setName(role.getName());
                        // Only nodes with no existing instance of this role for this service are
                        // kept. The role can end up with an empty node list when every given node
                        // already hosts it.
                        tmpRole.setNodes(handleNecessaryNodeList(nodes, necessaryComponent.getName(), role.getName(), managedCluster));
                        roles.add(tmpRole);
                    }
                }
            }
            com.huawei.bigdata.om.controller.api.model.Component necessaryComp = new com.huawei.bigdata.om.controller.api.model.Component();
            necessaryComp.setName(necessaryComponent.getName());
            // Display name and component name both take the component's name.
            necessaryComp.setDisplayName(necessaryComponent.getName());
            necessaryComp.setComponentName(necessaryComponent.getName());
            necessaryComp.setPackName(necessaryComponent.getPackName());
            // The ID joins pack and component name, e.g. pack "P" and name "C" give "P_C".
            necessaryComp.setComponentId(necessaryComponent.getPackName() + "_" + necessaryComponent.getName());
            necessaryComp.setRoleList(roles);

            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tmpList = getToBeInstalledEntities(
                    converterUtil, necessaryComp, managedCluster);
            retList.addAll(tmpList);
        }

        return new ArrayList<>(retList);
    }

    /**
     * Presence is checked per node IP address. A node is kept only when no instance of roleName
     * for serviceName exists on it.
     */
    private List<Node> handleNecessaryNodeList(Set<Node> nodes, String serviceName, String roleName, ManagedCluster managedCluster){
        List<Node> necessaryNodeList = new ArrayList<>();
        for (Node necessaryNode : nodes) {
            ManagedRoleInstance instance = getRoleInstance(managedCluster.getId(), serviceName, roleName,
                    necessaryNode.getIpAddress());
            if(instance == null){
                necessaryNodeList.add(necessaryNode);
            }
        }
        return necessaryNodeList;
    }

    public void deployRes2OtherServicesNodes(ConversionUtil converterUtil, com.huawei.bigdata.om.controller.api.model.Component component,
                                             ManagedCluster managedCluster, StackDefinitions stackDef, List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> retList) {

        if(null != getClusterById(managedCluster.getId())){
            List<Node> nodes = getClusterById(managedCluster.getId()).getNodeInfos();
            ArrayList<com.huawei.bigdata.om.controller.api.model.Role> roles = new ArrayList<>();
            for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList()) {
                // deploy_all roles go to every node of the cluster
                if(role.isDeployAll()) {
                    com.huawei.bigdata.om.controller.api.model.Role tmpRole = new com.huawei.bigdata.om.controller.api.model.Role();
                    tmpRole.setName(role.getName());
                    // All cluster nodes are used, including ones that already host the role, and
                    // every role shares the same list instance. Results are appended to the
                    // caller's retList; nothing is returned.
                    tmpRole.setNodes(nodes);
                    roles.add(tmpRole);
                }
            }
            com.huawei.bigdata.om.controller.api.model.Component necessaryComp = new com.huawei.bigdata.om.controller.api.model.Component();
            necessaryComp.setName(component.getName());
            necessaryComp.setComponentName(component.getComponentName());
            necessaryComp.setDisplayName(component.getDisplayName());
            necessaryComp.setRoleList(roles);
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tmpList = getToBeInstalledEntities(
                    converterUtil, necessaryComp, managedCluster);
            retList.addAll(tmpList);
        }else{
            LOG.error("CurrentCluster is null");
        }

    }

    /**
     * The union relies on Node's equals and hashCode for de-duplication. Roles with a null node
     * list are skipped, and getRoleList must not be null.
     */
    public Set<Node> getCompNodes(com.huawei.bigdata.om.controller.api.model.Component component){
        Set<Node> nodes = new HashSet<>();
        for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList()) {
            if (role.getNodes() != null) {
                nodes.addAll(role.getNodes());
            }
        }
        return nodes;
    }

    /**
     * 设置服务的别名、依赖及关联
     *
     * @param cluster
     */
    public void setMutilServiceProperties(Cluster cluster) {
        // Per service, aliases are set before anything else. Redundant relations and dependencies
        // are removed before installed and default ones are added, and verifyDepends runs last so
        // it checks the final dependency list.
        for (com.huawei.bigdata.om.controller.api.model.Component service : cluster.getTopology().getComponents()) {
            // 设置服务的别名
            setDefaultNames4Service(service);
            Component metaComponent = stackDef.getRawComponentByName(cluster.getStack(), service.getPackName(), service.getComponentName());
            // verify the relates of the service
            verifyRelates(service);
            removeRedundantRelationships(metaComponent, service);
            // if some service depend on it ,depend and relate it
            addInstalledServicesOfRelationships(cluster, metaComponent, service);
            removeRedundantDependOnServices(metaComponent, service);

            setDefaultDepends4Service(metaComponent, service);
            verifyDepends(metaComponent, service);
        }
    }
}
