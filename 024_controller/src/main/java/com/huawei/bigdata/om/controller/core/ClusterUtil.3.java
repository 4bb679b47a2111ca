package com.huawei.bigdata.om.controller.core;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDef;
import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDefs;
import com.huawei.bigdata.om.controller.api.common.metrics.FileSystemDetails;
import com.huawei.bigdata.om.controller.api.common.metrics.NodeMetrics;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.validate.ValidateSceneEnum;
import com.huawei.bigdata.om.controller.license.LicBasicApp;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
 * Singleton helper that converts the managed cluster model into API objects and orders entities by
 * the stack's component and role order.
 */
@Singleton
@Named(value = "clusterUtil")
public class ClusterUtil {

    private static final Logger LOG = LoggerFactory.getLogger(ClusterUtil.class);

    @Inject
    private Clusters clsHandles;

    @Inject
    private StackDefinitions stackDef;

    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;

    private static void populateHardwardInfo(Node node, ManagedNode managedNode) {
        node.setId(managedNode.getId());
        node.setIpAddress(managedNode.getHostIP());
        node.setBusinessIpAddress(managedNode.getHostBusinessIP()); 
        node.setName(managedNode.getName());
        node.setHostName(managedNode.getHostName());
        node.setNodeGroup(managedNode.getNodeGroup());
        node.setRack(managedNode.getRackName());
        node.setAz(managedNode.getAz());
        node.setCpuArchitecture(managedNode.getCpuArchitecture());
        node.setOsVersion(managedNode.getOsVersion());
        node.setOsType(managedNode.getOsInfo().getDirField());
        node.setPhysicalNoOfCPUs(managedNode.getPhysicalCpuNum());
        node.setExpandCards(managedNode.getExpandCardList());
        node.setHardwareTypeOfBoards(managedNode.getHardwareType());
        node.setNodeStatus(populateNodeStatus(managedNode));
        node.setOperationalState(populateOperationalState(managedNode));
        node.setMaintenanceMode(managedNode.getMaintenanceMode());
        node.setNoOfCPUs(managedNode.getNoOfCPUs());

        NodeMetrics metrics = managedNode.getNodeMetrics();
        // For isolated nodes or nodes without metrics, only identity and status fields are filled.
        // All metric fields stay unset.
        if (null == metrics || managedNode.getNodeOperationState() == NodeOperationState.ISOLATED) {
            return;
        }

        // An empty or null file system list leaves the node's existing details untouched.
        if (CollectionUtils.isNotEmpty(metrics.getFsdetails())) {
            node.setFileSystemDetails(metrics.getFsdetails().toArray(new FileSystemDetails[0]));
        }
        node.setTotalMemory(metrics.getTotalMemory());
        node.setCpuUsage(metrics.getCpuUsage());
        node.setAvailableMemory(metrics.getFreeMemory());
        node.setFirewallOn(metrics.getFireWallStatus());
        node.setTotalHardDiskSpace(metrics.getHostDiskTotal());
        node.setAvailableHardDiskSpace(metrics.getHostDiskFree());
        node.setNetworkRead(metrics.getHostReadSpeed());
        node.setNetworkWrite(metrics.getHostWriteSpeed());
        Map<String, String> exclusiveMachineMap = LicBasicApp.getExclusiveMachineMap();
        // The node counts as an exclusive machine when its board hardware type is a key of the
        // license map.
        node.setExclusiveMachine(exclusiveMachineMap.keySet().contains(node.getHardwareTypeOfBoards()));

    }

    /**
     * A node tagged for immediate restart reports BAD whatever its status. A null status is
     * UNKNOWN, and any status other than UNKNOWN or GOOD is BAD.
     */
    public static EntityHealthState populateNodeStatus(ManagedNode managedNode) {
        if (managedNode.isRestartImmediately()) {
            LOG.debug("Node {} is tagged, return bad.", managedNode.getHostName());
            return EntityHealthState.BAD;
        }
        NodeStatus nodeStatus = managedNode.getNodeStatus();
        if (nodeStatus == null) {
            return EntityHealthState.UNKNOWN;
        }
        switch (nodeStatus) {
            case UNKNOWN:
                return EntityHealthState.UNKNOWN;
            case GOOD:
                return EntityHealthState.GOOD;
            default:
                return EntityHealthState.BAD;
        }
    }

    /**
     * TRANSIENT is shown as ISOLATED. A null operation state makes the switch throw
     * NullPointerException.
     */
    public static EntityState populateOperationalState(ManagedNode managedNode) {
        switch (managedNode.getNodeOperationState()) {
            case SUSPENDED:
                return EntityState.SUSPENDED;
            case ISOLATED:
            case TRANSIENT:
                return EntityState.ISOLATED;
            default:
                return EntityState.NORMAL;
        }
    }

    /**
     * Throws with no message, so callers get no detail on which argument was null.
     */
    public static void checkNull(final Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Sorts in place by stack order. That order lists each component name followed by its roles in
     * their defined order. Names not found get index -1 and so sort ahead of every known name.
     * Collections.sort is stable, so entities with the same base name keep their input order.
     */
    public void sort(
            final List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities,
            ClusterHandle clusterHandle) {
        final List<String> allEntities = new ArrayList<String>();
        for (Component rawComponent : stackDef.getAllOrderedRawComponentsFromPackSet(new HashSet<>(clusterHandle.getClusterPacks()))) {
            allEntities.add(rawComponent.getName());
            List<String> orderedRoles = stackDef.getAllOrderedRoleNames(rawComponent.getPackName(), rawComponent.getName());
            allEntities.addAll(orderedRoles);
        }

        // Orders entities by the position of their base name in the stack's component/role order
        Comparator<ManagedEntity<?, ?, ?>> dependencyOrder = new Comparator<ManagedEntity<?, ?, ?>>() {
            @Override
            public int compare(final ManagedEntity<?, ?, ?> e1, final ManagedEntity<?, ?, ?> e2) {
                // Only the part before "#" is matched, so "X#2" ranks as "X". substringBefore
                // returns the whole name when there is no "#".
                int index1 = allEntities.indexOf(StringUtils.substringBefore(e1.getName(), "#"));
                int index2 = allEntities.indexOf(StringUtils.substringBefore(e2.getName(), "#"));
                return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
            }
        };

        Collections.sort(entities, dependencyOrder);
    }

    /**
     * Groups entities by base name, mapped to a component name, and returns the groups in stack
     * order. Each group keeps input order. Entities whose name is not in the stack order appear in
     * no group and are dropped.
     */
    public List<List<ManagedEntity<?, ?, ?>>> classifyEntities(
            final List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities,
            Set<String> packSet) {
        List<List<ManagedEntity<?, ?, ?>>> entitiesList = new ArrayList<>();
        List<String> allEntities = new ArrayList<String>();
        for (Component rawComponent : stackDef.getAllOrderedRawComponentsFromPackSet(packSet)) {
            allEntities.add(rawComponent.getName());
            List<String> orderedRoles = stackDef.getAllOrderedRoleNames(rawComponent.getPackName(), rawComponent.getName());
            allEntities.addAll(orderedRoles);
        }
        Map<String, List<ManagedEntity<?, ?, ?>>> entitiesMap = new HashMap<>();
        for (ManagedEntity<?, ?, ?> entity : entities) {
            String entityName = StringUtils.substringBefore(entity.getName(), "#");
            entityName = ToolUtils.getComponentNameFromServiceName(entityName);
            if (!entitiesMap.containsKey(entityName)) {
                entitiesMap.put(entityName, new ArrayList<>());
            }
            entitiesMap.get(entityName).add(entity);
        }
        for (String entityName : allEntities) {
            if (entitiesMap.containsKey(entityName)) {
                entitiesList.add(entitiesMap.get(entityName));
            }
        }
        return entitiesList;
    }

    /**
     * Flattens the per-host instance collections into one list. A null values view yields an empty
     * result.
     */
    public Collection<RoleInstance> getRoleInstances(ManagedService managedService) {
        Collection<RoleInstance> instances = new ArrayList<>();
        Collection<Collection<ManagedRoleInstance>> instancesOfHosts = managedService.getHostedInstancesData().values();
        if (instancesOfHosts == null) {
            return instances;
        }

        for (Collection<ManagedRoleInstance> hostInstances : instancesOfHosts) {
            Collection<RoleInstance> convertedInstances = convertRoleInstances(hostInstances);
            instances.addAll(convertedInstances);
        }
        return instances;
    }

    /**
     * Returns null when the id is unknown. Otherwise the single instance is converted, and next()
     * throws NoSuchElementException if the conversion returns nothing.
     */
    public RoleInstance getRoleInstance(ManagedService managedService, int instanceID) {
        ManagedRoleInstance instance = managedService.getRoleInstance(instanceID);
        if (instance == null) {
            return null;
        }
        Collection<ManagedRoleInstance> instances = new ArrayList<>();
        instances.add(instance);
        Collection<RoleInstance> convertedInstances = convertRoleInstances(instances);
        return convertedInstances.iterator().next();
    }

    public Collection<ManagedRoleInstance> getManagedRoleInstances(ManagedService managedService) {
        List<ManagedRoleInstance> instances = new ArrayList<>();
        Collection<Collection<ManagedRoleInstance>> instancesOfHosts = managedService.getHostedInstancesData().values();
        if (instancesOfHosts == null) {
            return instances;
        }

        for (Collection<ManagedRoleInstance> hostInstances : instancesOfHosts) {
            instances.addAll(hostInstances);
        }
        return instances;
    }

    public void validateClusterConfig(final AbstractConfigurationsHolder clusterHolder,
        final int clusterId,
        final ConfigurationsSummary configs,
        final String stack,
        final String stackModel,
        final ValidateSceneEnum validateScene) {
        // With missing input, validation is skipped and only logged, so nothing is thrown.
        if (configs == null || configs.getComponents() == null || stack == null) {
            LOG.error("input param is null. stack is {},stackModel is {}.", stack, stackModel);
            return;
        }

        InvalidConfigDefs invalidConfigs =
                configDefinitionRepository.checkModifiedConfigs(clusterHolder, clusterId, configs, stack, stackModel,
                        validateScene);
        // Any invalid item aborts with one IllegalArgumentException listing every item. Each line
        // reads service, role, IP, name and error, separated by four spaces, with "-" for blank
        // fields.
        List<InvalidConfigDef> configList = invalidConfigs.getDefList();
        if (null != configList && !configList.isEmpty()) {
            StringBuilder sb = new StringBuilder("Some config items' values are invalid:").append("\n");
            for (int i = 0; i < configList.size(); i++) {
                InvalidConfigDef item = configList.get(i);
                String service = StringUtils.isNotEmpty(item.getService()) ? item.getService() : "-";
                String role = StringUtils.isNotEmpty(item.getRole()) ? item.getRole() : "-";
                String instance = StringUtils.isNotEmpty(item.getIpAddress()) ? item.getIpAddress() : "-";
                sb.append(service).append("    ").append(role).append("    ").append(instance).append("    ")
                        .append(item.getName()).append("    ").append(item.getErrorDetails());
                // Newline goes between lines only, so the message has no trailing newline.
                if (i != configList.size() - 1) {
                    sb.append("\n");
                }
            }
            throw new IllegalArgumentException(sb.toString());
        }
    }

    /**
     * Keys are instance ids as decimal strings, matching the requested list. The scan stops early
     * once every requested id is found. If the list holds duplicates, such as ["3","3"], the map
     * can reach size 1 but never 2, so every node is scanned. An unknown cluster yields an empty
     * map, not null.
     */
    public HashMap<String, ManagedRoleInstance> getRoleInstancebyId(final int clusterId,List<String> roleInstanceIdList) {
        HashMap<String, ManagedRoleInstance> resultMap = new HashMap<String, ManagedRoleInstance>();

        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        if (null == cls || null == cls.getManagedCluster()) {
            LOG.error("no such cluster");
            return resultMap;
        }

        Iterator<ManagedNode> iter = cls.getManagedCluster().getHostingNodesIterator();

        while (iter.hasNext()) {
            ManagedNode managedNode = iter.next();
            List<ManagedRoleInstance> instanceList = managedNode.getHostedRoleInstances();
            for (ManagedRoleInstance instance : instanceList) {
                if(roleInstanceIdList.contains(String.valueOf(instance.getId()))){
                    resultMap.put(String.valueOf(instance.getId()), instance);
                    if(resultMap.size()==roleInstanceIdList.size())return resultMap;
                }
            }
        }
        return resultMap;
    }
 
    /**
     * Returns -1 when the instance or its role is missing, when the cluster's stack has no port
     * map, or when the role has no entry. Lookup is by stack name, then by role name.
     */
    public int getMaintenancePort(ManagedRoleInstance managedRoleInstance,int clusterId) {

        int instancePort = -1;
        if (null == managedRoleInstance || null == managedRoleInstance.getAssociatedRole()) {
            return instancePort;
        }
        HashMap<String, HashMap<String, Integer>> maintenancePortMap = stackDef.getMaintenancePortMap();
        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        HashMap<String, Integer> stackMaintenancePortMap  = maintenancePortMap.get(cls.getStackName());
        if(null != stackMaintenancePortMap){
            instancePort = null == stackMaintenancePortMap.get(managedRoleInstance.getAssociatedRole().getName()) ? -1 : stackMaintenancePortMap.get(managedRoleInstance.getAssociatedRole().getName());
        }
        return instancePort;
    }

    /**
     * Null when the instance or its node is absent.
     */
    public String getRoleInstanceNodeIp(ManagedRoleInstance managedRoleInstance) {

        String nodeIp =
                managedRoleInstance != null && managedRoleInstance.getAssociatedNode() != null
                        ? managedRoleInstance.getAssociatedNode().getHostIP() : null;

        return nodeIp;
    }



    public List<ManagedNode> getManagedNode(int clusterId) {
        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        return cls.getAllocatedNodes();
    }
    
    /**
     * Update installing flag for the list of managed nodes.
     * @param managedNodes nodes to update
     * @param isInstalling installing flag to set
     */
    public void updateManagedNodeInstallState(List<ManagedNode> managedNodes, boolean isInstalling) {
        if(managedNodes== null){
            return;
        }
        
        LOG.info("update ManagedNode isInstalling={}.", isInstalling);
        for (ManagedNode managedNode : managedNodes) {
            managedNode.setInstalling(isInstalling);
        }
    }

    /**
     * Null when there is no current cluster handle.
     */
    public Cluster getCurrentCluster() {
        ClusterHandle clusterHandle = getCurrentClusterHandle();
        Cluster cluster = clusterHandle != null ? clusterHandle.getAsCluster() : null;
        return cluster;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Nodes are deduplicated by id and
     * kept in first-seen order.
     */
    public List<ManagedNode> convertRoleEntityToManagedNode(
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities) {
        if (null == installedEntities || installedEntities.isEmpty()) {
            LOG.error("Convert roleEntity to managedNode failed for parameter is invalid.");
            return null;
        }
        List<ManagedNode> managedNodeList = new ArrayList<ManagedNode>();
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : installedEntities) {
            Iterator<ManagedNode> it = entity.getHostingNodesIterator();
            while (it.hasNext()) {
                ManagedNode node = it.next();
                if (!isNodeListContainsManagedNode(managedNodeList, node)) {
                    managedNodeList.add(node);
                }
            }
        }
        return managedNodeList;
    }
    
    /**
     * Returns false on invalid input. Only nodes whose id equals nodeId are checked, and true
     * comes from any instance on them whose service name matches.
     */
    public boolean isNodeRoleInstanceInService(
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities,
            String nodeId, String serviceName) {
        if (null == installedEntities || installedEntities.isEmpty() ||
                ValidateUtil.isEmpty(new String[]{nodeId, serviceName})) {
            LOG.error("Convert roleEntity to managedNode failed for parameter is invalid.");
            return false;
        }
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : installedEntities) {
            Iterator<ManagedNode> it = entity.getHostingNodesIterator();
            while (it.hasNext()) {
                ManagedNode node = it.next();
                if (!nodeId.equals(node.getId())) {
                    continue;
                }
                for (ManagedRoleInstance instance : node.getHostedRoleInstances()) {
                    if (serviceName.equals(instance.getAssociatedService().getName())) {
                        return true;
                    }
                }                
            }
        }
        return false;
    }    

    /**
     * Matches by node id, not object identity, with a linear scan.
     */
    public boolean isNodeListContainsManagedNode(List<ManagedNode> managedNodeList, ManagedNode checkNode) {
        for (ManagedNode node : managedNodeList) {
            if (node.getId().equals(checkNode.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expands clusters, services and roles down to their instances. No deduplication is done, so
     * passing a role together with one of its instances lists that instance twice. Entities of any
     * other type are logged and skipped.
     */
    public List<ManagedRoleInstance> convertEntitiesToRoleInstances(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities) {
        List<ManagedRoleInstance> instanceList = new ArrayList<ManagedRoleInstance>();
        if(CollectionUtils.isEmpty(entities)) {
    	    return instanceList;
        }
        
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> managedEntity : entities) {
        	if (managedEntity instanceof ManagedRoleInstance) {
        		instanceList.add((ManagedRoleInstance) managedEntity);
        	} else if (managedEntity instanceof ManagedRole) {
        		ManagedRole managedRole = (ManagedRole) managedEntity;
                instanceList.addAll(managedRole.getRoleInstances());
        	} else if (managedEntity instanceof ManagedService) {
        		ManagedService managedService = (ManagedService) managedEntity;
                Collection<Collection<ManagedRoleInstance>> instancesOfHosts = managedService.getHostedInstancesData().values();
                instanceList.addAll(convertToInstanceList(instancesOfHosts));
        	} else if (managedEntity instanceof ManagedCluster) {
        		ManagedCluster managedCluster = (ManagedCluster) managedEntity;
                Collection<Collection<ManagedRoleInstance>> instancesOfHosts = managedCluster.getHostedInstancesData().values();
        		instanceList.addAll(convertToInstanceList(instancesOfHosts));
        	} else {
        		LOG.warn("Found unrecongnized entity {} type.", managedEntity);
        	}
        }
        return instanceList;
    }

	/**
	 * Null per-host collections are skipped rather than failing.
	 */
	private Collection<ManagedRoleInstance> convertToInstanceList(Collection<Collection<ManagedRoleInstance>> instancesList) {
		Collection<ManagedRoleInstance> resultInstacnes = new ArrayList<>();
		if (instancesList == null) {
			return resultInstacnes;
		}
		
		for (Collection<ManagedRoleInstance> hostInstances : instancesList) {
			if (hostInstances != null) {
				resultInstacnes.addAll(hostInstances);
			}
		}
		return resultInstacnes;
	}
	
	/**
	 * Maps role name to its mutex resource, skipping roles without one. Returns null, not a
	 * partial map, when the cluster is unknown, the component list is null, or any single
	 * component is null or has no roles. The stackDef parameter is used here, not the injected
	 * field.
	 */
	public Map<String, String> getResources(final int clusterId, final StackDefinitions stackDef) {
		ClusterHandle clusterHandle = getClusterHandleById(clusterId);
        if (null == clusterHandle) {
          return null;
        }
        List<com.huawei.bigdata.om.controller.api.model.Component> components = stackDef.getAllComponents(new HashSet<>(clusterHandle.getClusterPacks())).getComponentList();
        Map<String, String> roleResources = new HashMap<>();

        if (components == null) {
            LOG.error("Get resources configs components failed by stack, components is null");
            return null;
        }

		for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
		  if (component == null) {
		    LOG.error("Get resources configs components failed by stack, component is null");
		    return null;
		  }

		  ArrayList<com.huawei.bigdata.om.controller.api.model.Role> roles = component.getRoleList();

		  if (roles.isEmpty()) {
		    LOG.error("Get resources configs failed by roleList is empty.");
		    return null;
		  }
		  for (com.huawei.bigdata.om.controller.api.model.Role role : roles) {
		    if (role.getMutexResource() != null) {
		      roleResources.put(role.getName(), role.getMutexResource());
		    }
		  }
		}

        return roleResources;
    }

    /**
     * Inverts the role-to-resources map into resource-to-roles. Resources are split on "," without
     * trimming. For example, A="r1,r2" and B="r2" give r1→{A} and r2→{A,B}, while "r1, r2" would
     * create the key " r2".
     */
    public Map<String, Set<String>> getRsRoleList(final int clusterId, final StackDefinitions stackDef) {
        Map<String, String> roleResources = getResources(clusterId, stackDef);
        if (roleResources == null) {
            return null;
        }

        Map<String, Set<String>> rsRoleList = new HashMap<>();
        Iterator<Map.Entry<String, String>> iterator = roleResources.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> roleRS = iterator.next();
            String resource = roleRS.getValue();
            String roleName = roleRS.getKey();
            if (resource == null) {
                continue;
            }

            String[] resources = roleRS.getValue().split(",");
            for (int i = 0; i < resources.length; i++) {
                Set<String> roles = rsRoleList.get(resources[i]);
                if (roles != null) {
                    roles.add(roleName);
                } else { 
                    roles = new HashSet<>();
                    roles.add(roleName);
                    rsRoleList.put(resources[i], roles);
                }
            }
        }

        return rsRoleList;
    }
}
