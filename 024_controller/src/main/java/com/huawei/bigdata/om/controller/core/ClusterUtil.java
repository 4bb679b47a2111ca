package com.huawei.bigdata.om.controller.core;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmConstants;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.ReleaseReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackInfoMgr;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.statemachine.OpCode;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.dao.PmAlarmThresholdDao;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineEntity;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineTempletEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PmAlarmThresholdEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;
import com.huawei.bigdata.om.controller.pm.AlarmThresholdManage;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.servicebrowsemanager.DisplayNameManager;
import com.huawei.bigdata.om.controller.util.AppContextUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 集群的util工具类
 */
@Singleton
@Named("clusterUtil")
public class ClusterUtil {

    private static final Logger LOG = LoggerFactory.getLogger(ClusterUtil.class);

    private static final String NEWLINE_SEPARATOR = "\n";

    private static final String COMMA_DELIMITED = ",";

    private static final int CURRENT_CLUSTER = -1;

    private static final String SPLIT_STR = "#";

    private static final String SEPARATE_STR = ":";

    private static final String MAPREDUCE = "Mapreduce";

    private static final String JOBHISTORYSERVER = "JobHistoryServer";

    private static final String JHS_FLOAT_IP = "JHS_FLOAT_IP";

    @Value("${push.displayname}")
    private String targetServices;

    public static final String CONTROLLER_HOME = "CONTROLLER_HOME";

    public static final String NORMAL_NAMENODE = "normal";

    public static final String OBSERVER_NAMENODE = "observer";

    /**
     * Read from the environment once, when the bean is built. It is null if the variable is unset.
     */
    public String controllerHome = System.getenv(CONTROLLER_HOME);

    private static final String SPACE_SEPARATOR = "    ";

    @Inject
    private Clusters clsHandles;

    @Inject
    private StackDefinitions stackDef;

    @Inject
    private StackInfoMgr stackInfoMgr;

    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;

    @Inject
    private Clusters clusters;

    @Inject
    private ConversionUtil conversionUtil;

    @Autowired
    PmAlarmThresholdDao pmAlarmThresholdDao;

    @Autowired
    PersistenceQueryHandler persistenceQueryHandler;

    @Autowired
    DataPersistTransactionContext<PmAlarmThresholdEntity> dataPersist;

    @Autowired
    DataPersistTransactionContext<BaselineEntity> baselinePersist;

    @Autowired
    DataPersistTransactionContext<BaselineTempletEntity> baselineTempletPersist;

    @Autowired
    private DisplayNameManager displayNameSearchManager;

    @Autowired
    private AlarmThresholdManage alarmThresholdManage;

    @Autowired
    private PackManager packManager;

    @Autowired
    private PatchManager patchManager;

    @Autowired
    private ReleaseReader releaseReader;

    private static final String SPLIT_FLAG = ",";

    private static final String SEPARATOR = ";";

    private static final int FALSE_CODE = -1;

    /**
     * Shared by every instance and keyed by cluster id. A cluster with no entry counts as true
     * (clean up component data), as getClusterCleanupFlag shows.
     */
    private static Map<Integer, Boolean> cleanupComponentDataMap =
            new HashMap<Integer, Boolean>();

    /**
     * Shared by every instance and keyed by cluster id. A cluster with no entry counts as false
     * (no reinstall), as getClusterReinstallFlag shows.
     */
    private static Map<Integer, Boolean> reinstallCommanmdFlagMap =
            new HashMap<Integer, Boolean>();

    /**
     * Returns true when no flag was ever set for this cluster, so cleanup is the default.
     */
    public static boolean getClusterCleanupFlag(int clusterId) {
        Boolean cleanupFlag = cleanupComponentDataMap.get(clusterId);
        if (null != cleanupFlag) {
            return cleanupFlag;
        }
        return true;
    }

    public static void setClusterCleanupFlag(int clusterId, boolean cleanupFlag) {
        cleanupComponentDataMap.put(clusterId, cleanupFlag);
    }

    /**
     * Returns false when no flag was ever set for this cluster, so reinstall is off by default.
     */
    public static boolean getClusterReinstallFlag(int clusterId) {
        Boolean reinstallFlag = reinstallCommanmdFlagMap.get(clusterId);
        if (null != reinstallFlag) {
            return reinstallFlag;
        }
        return false;
    }

    public static void setClusterReinstallFlag(int clusterId, boolean reinstallFlag) {
        reinstallCommanmdFlagMap.put(clusterId, reinstallFlag);
    }

    /**
     * The cluster handle is used without a null check, so clusterId must name an existing cluster.
     * Returns null only when no service has that id.
     */
    public ManagedService getServiceById(int clusterId, int serviceId) {
        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        List<ManagedService> services = cls.getManagedCluster().getServices();
        for (ManagedService service : services) {
            if (service.getId() == serviceId) {
                return service;
            }
        }
        return null;
    }

    /**
     * Returns null when the cluster is unknown or no service has that name. If names repeat, the
     * first match wins.
     */
    public ManagedService getServiceByName(int clusterId, String serviceName) {
        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        if (cls == null) {
            LOG.warn("clusterHandle is null");
            return null;
        }

        List<ManagedService> services = cls.getManagedCluster().getServices();
        for (ManagedService service : services) {
            if (service.getName().equals(serviceName)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Never returns null. An unknown cluster or no match gives an empty list.
     */
    public List<ManagedService> getServicesByComponentName(int clusterId, String componentName) {
        List<ManagedService> services = new ArrayList<ManagedService>();
        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        if (cls == null) {
            LOG.warn("clusterHandle is null");
            return services;
        }

        List<ManagedService> allServices = cls.getManagedCluster().getServices();
        for (ManagedService service : allServices) {
            if (service.getComponentName().equals(componentName)) {
                services.add(service);
            }
        }
        return services;
    }

    /**
     * Only services with this name are searched. The first instance with a matching id is
     * returned.
     */
    public ManagedRoleInstance getRoleInstance(int clusterId, String serviceName,
            int instanceId) {

        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        if (cls == null) {
            LOG.warn("clusterHandle is null");
            return null;
        }

        List<ManagedService> services = cls.getManagedCluster().getServices();
        for (ManagedService service : services) {
            if (service.getName().equals(serviceName)) {
                List<ManagedRoleInstance> instances = service.getRoleInstances();
                for (ManagedRoleInstance instance : instances) {
                    if (instance.getId() == instanceId) {
                        return instance;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The search stops at the first service with this name. If that service lacks the role, the
     * result is null even if a later service of the same name has it.
     */
    public ManagedRoleInstanceGroup getRoleInstanceGroup(int clusterId, String serviceName, String roleName,
                                                         String groupName) {

        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        if (cls == null) {
            LOG.warn("clusterHandle is null");
            return null;
        }

        List<ManagedService> services = cls.getManagedCluster().getServices();
        for (ManagedService service : services) {
            if (service.getName().equals(serviceName)) {
                ManagedRole role = service.getRole(roleName);
                if (role == null) {
                    return null;
                }
                return role.getRoleInstanceGroup(groupName);
            }
        }
        return null;
    }

    /**
     * 根据实例id查询所属的集群id
     * 
     */
    public int getManagedClusterId(int instanceId) {
        // Returns FALSE_CODE (-1) in three cases: no clusters exist, a listed cluster has no
        // handle, or no cluster holds the instance. A missing handle ends the whole search at
        // once, so clusters later in the list are never checked.
        ClusterResource clusterResource = (ClusterResource) AppContextUtils.getBean("clusterResource");
        List<Cluster> clusters = clusterResource.getClusters();
        if (CollectionUtils.isEmpty(clusters)) {
            LOG.error("no exist cluster.");
            return FALSE_CODE;
        }

        for (Cluster cluster : clusters) {
            int clusterId = cluster.getId();
            ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
            if (cls == null) {
                LOG.warn("clusterHandle is null");
                return FALSE_CODE;
            }

            ManagedCluster managedCluster = cls.getManagedCluster();
            List<ManagedService> services = managedCluster.getServices();
            for (ManagedService service : services) {
                List<ManagedRoleInstance> instances = service.getRoleInstances();
                for (ManagedRoleInstance instance : instances) {
                    if (instance.getId() == instanceId) {
                        // The id comes from the managed cluster, not from the loop's clusterId.
                        // Each match is logged at info level.
                        LOG.info("find Managed ClusterId {}", managedCluster.getId());
                        return managedCluster.getId();
                    }
                }
            }
        }
        return FALSE_CODE;
    }

    /**
     * 根据服务名称查询ManagedService中的componentName
     * 
     */
    public String getComponentName(int clusterId, String serviceName) {
        // Special service names are returned as they are, without any lookup. An unknown service
        // also falls back to its own name, so the result is never null unless serviceName is null.
        if (AlarmConstants.SPECIAL_SERVICE_LIST.contains(serviceName)) {
            return serviceName;
        }

        ManagedService managedService = getServiceByName(clusterId, serviceName);
        if (managedService == null) {
            return serviceName;
        }

        return managedService.getComponentName();
    }

    /**
     * An empty or null stackName means the stack of the current cluster. The result is null when
     * there is no current cluster.
     */
    public List<Role> getComponentRoles(String stackName, String serviceName) {
        List<Role> roles = null;
        if (StringUtils.isEmpty(stackName)) {
            ClusterHandle clusterHandle = clusters.getCurrentClusterHandle();
            if (clusterHandle == null) {
                LOG.warn("clusterHandle is null.");
                return roles;
            }
            stackName = clusterHandle.getClusterInfo().getStack();
        }
        roles = stackDef.getCompRoles(stackName, serviceName);
        return roles;
    }

    /**
     * Relies on getServiceById, so both clusterId and serviceId must resolve to something. A null
     * service is iterated without a check.
     */
    public ManagedRole getRoleByName(int clusterId, int serviceId, String roleName) {
        ManagedService service = getServiceById(clusterId, serviceId);

        for (ManagedRole role : service.getRoles()) {
            if (role.getName().equals(roleName)) {
                return role;
            }
        }

        return null;
    }

    public ManagedRole getRoleByName(int clusterId, String serviceName, String roleName) {
        ManagedService service = getServiceByName(clusterId, serviceName);

        if (null != service) {
            for (ManagedRole role : service.getRoles()) {
                if (role.getName().equals(roleName)) {
                    return role;
                }
            }
        }

        return null;
    }

    /**
     * service must not be null. Role names are compared exactly.
     */
    public ManagedRole getRoleByName(String roleName, ManagedService service) {
        for (ManagedRole role : service.getRoles()) {
            if (role.getName().equals(roleName)) {
                return role;
            }
        }

        return null;
    }

    /**
     * Adds one IP per hosting node, in iterator order, with no removal of duplicates.
     */
    public List<String> getRoleIPList(ManagedRole managedRole) {
        List<String> retList = new ArrayList<String>();
        Iterator<ManagedNode> iter = managedRole.getHostingNodesIterator();
        while (iter.hasNext()) {
            ManagedNode node = iter.next();
            retList.add(node.getHostIP());
        }

        return retList;
    }
    
    /**
     * Removes duplicate IPs across all the roles and keeps the order in which each IP was first
     * seen. Each contains call is a linear scan.
     */
    public List<String> getRolesIPList(List<ManagedRole> managedRoles) {
        List<String> retList = new ArrayList<String>();
        for (ManagedRole managedRole:managedRoles) {
            Iterator<ManagedNode> iter = managedRole.getHostingNodesIterator();
            while (iter.hasNext()) {
                ManagedNode node = iter.next();
                if (!retList.contains(node.getHostIP())) {
                    retList.add(node.getHostIP());
                }
            }
        }
        return retList;
    }

    /**
     * Adds one IP per instance, so nodes that host several instances appear more than once.
     */
    public List<String> getInstancesIPList(List<ManagedRoleInstance> instances) {
        List<String> retList = new ArrayList<String>();

        for (ManagedRoleInstance instance : instances) {
            retList.add(instance.getAssociatedNode().getHostIP());
        }

        return retList;
    }

    public ManagedNode getNodeByIP(String ipAddr, ManagedCluster cluster) {
        for (ManagedNode node : cluster.getClusterDef().getAllocatedNodes()) {
            if (node.getHostIP().equals(ipAddr)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Removes duplicate node IPs across roles and keeps first-seen order.
     */
    public List<String> getRolesNodes(List<com.huawei.bigdata.om.controller.api.model.Role> roles) {
        List<String> names = new ArrayList<String>();

        for (com.huawei.bigdata.om.controller.api.model.Role role : roles) {
            for (Node node : role.getNodes()) {
                if (!names.contains(node.getIpAddress())) {
                    names.add(node.getIpAddress());
                }
            }
        }
        return names;
    }

    /**
     * An instance must match on all three of cluster id, service id and role name. The first match
     * on the node is returned.
     */
    public ManagedRoleInstance getRoleInstanceOnNode(ManagedNode node, int clusterId, int serviceId, String roleName) {
        List<ManagedRoleInstance> instanceList = node.getHostedRoleInstances();

        for (ManagedRoleInstance instance : instanceList) {
            ManagedService associatedService = instance.getAssociatedRole().getAssociatedService();
            int thisClusterId = associatedService.getAssociatedCluster().getId();
            int thisServiceId = associatedService.getId();
            String thisRoleName = instance.getAssociatedRole().getName();

            if (thisClusterId == clusterId && thisServiceId == serviceId && thisRoleName.equals(roleName)) {
                return instance;
            }
        }

        return null;
    }

    /**
     * 查询集群下全部角色实例
     *
     */
    public List<ManagedRoleInstance> getAllRoleInstancesInCluster(ManagedCluster managedCluster) {
        // A null cluster gives null, not an empty list. Callers must check for it.
        if (null == managedCluster) {
            return null;
        }

        List<ManagedRoleInstance> instances = new ArrayList<>();

        for (ManagedService managedService : managedCluster.getServices()) {
            for (ManagedRole managedRole : managedService.getRoles()) {
                instances.addAll(managedRole.getRoleInstances());
            }
        }

        return instances;
    }

    /**
     * Each Node is resolved through its own cluster id, so nodes from different clusters can be
     * mixed. IPs are compared ignoring case, and a node that matches no hosting node adds nothing.
     */
    public List<ManagedRoleInstance> getRoleInstancesOnNodes(List<Node> nodeList) {
        List<ManagedRoleInstance> instanceList = new ArrayList<>();

        for (Node node : nodeList) {
            Iterator<ManagedNode> iter = getManagedClusterById(node.getClusterId()).getHostingNodesIterator();
            while (iter.hasNext()) {
                ManagedNode managedNode = iter.next();
                if (node.getIpAddress().equalsIgnoreCase(managedNode.getHostIP())) {
                    instanceList.addAll(managedNode.getHostedRoleInstances());
                }
            }
        }

        return instanceList;
    }

    /**
     * The cluster handle is not null-checked here. The node IP must equal the host IP exactly,
     * including case, unlike getRoleInstancesOnNodes.
     */
    public ManagedRoleInstance getRoleInstance(int clusterId, String serviceName, String roleName, String nodeIp) {
        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        List<ManagedService> services = cls.getManagedCluster().getServices();
        for (ManagedService service : services) {
            if (service.getName().equals(serviceName)) {
                List<ManagedRole> roles = service.getRoles();
                for (ManagedRole role : roles) {
                    if (role.getName().equals(roleName)) {
                        List<ManagedRoleInstance> roleInstances = role.getRoleInstances();
                        for (ManagedRoleInstance roleInstance : roleInstances) {
                            if (roleInstance.getAssociatedNode().getHostIP().equals(nodeIp)) {
                                return roleInstance;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sums the instances of every role in every service. For example, services with 3 and 5
     * instances give 8.
     */
    public int countRoleInstancesInCluster(ManagedCluster cluster) {
        int totalRoleInstances = 0;
        for (ManagedService service : cluster.getServices()) {
            totalRoleInstances += countRoleInstancesInService(service);
        }

        return totalRoleInstances;
    }

    public int countRoleInstancesInService(ManagedService service) {
        int totalRoleInstances = 0;
        for (ManagedRole role : service.getRoles()) {
            totalRoleInstances += role.getRoleInstances().size();
        }

        return totalRoleInstances;
    }

    /**
     * Maps an operation to the state it acts on. INSTALL, UNINSTALL and INITIALIZE read the
     * installation status, CONFIGURE reads the configuration status, and START and STOP read the
     * startup status. Any other op code gives null.
     */
    public <T extends State, E extends Event<ET>, ET extends EventType> T getFSMState(ManagedEntity<T, E, ET> entity,
            OpCode op) {
        if (op == OpCode.INSTALL || op == OpCode.UNINSTALL || op == OpCode.INITIALIZE) {
            return entity.getInstallationStatus();
        } else if (op == OpCode.CONFIGURE) {
            return entity.getConfigurationStatus();
        } else if (op == OpCode.START || op == OpCode.STOP) {
            return entity.getStartupStatus();
        }

        return null;
    }

    /**
     * Nodes are matched only on the id generated from name, host name and host IP. Every other
     * identity field is ignored.
     */
    public ManagedNode getNodeWithNodeIdentity(NodeIdentity nodeIdty, Collection<ManagedNode> nodes) {
        for (ManagedNode node : nodes) {
            if (ManagedNode.generateId(nodeIdty.getName(), nodeIdty.getHostName(),
                    nodeIdty.getHostIP()).equals(node.getId())) {
                return node;
            }
        }

        return null;
    }

    public boolean nodeBelongsTo(NodeIdentity nodeIdty, Collection<ManagedNode> nodes) {
        return getNodeWithNodeIdentity(nodeIdty, nodes) != null;
    }

    public boolean nodeBelongsTo(Node node, Collection<ManagedNode> nodes) {
        // Only name, host name and IP take part in the match. The other fields merely fill the
        // constructor.
        NodeIdentity nodeIdty = new NodeIdentity(node.getId(), node.getName(), node.getHostName(),
                node.getIpAddress(), node.getBusinessIpAddress(), node.getRack(), node.getCpuArchitecture(),
                node.getOsVersion(), node.getPhysicalNoOfCPUs(), StringUtils.EMPTY, node.getAz(),
                node.getHardwareTypeOfBoards());
        return getNodeWithNodeIdentity(nodeIdty, nodes) != null;
    }

    /**
     * Two identities are equal here when their generated ids match, that is, when they share name,
     * host name and host IP.
     */
    public boolean nodeBelongsTo(NodeIdentity node, List<NodeIdentity> nodes) {
        for (NodeIdentity nodeIdty : nodes) {
            if (ManagedNode.generateId(node.getName(), node.getHostName(),
                    node.getHostIP()).equals(ManagedNode.generateId(nodeIdty.getName(), nodeIdty.getHostName(),
                            nodeIdty.getHostIP()))) {
                return true;
            }
        }
        return false;
    }

    public NodeIdentity createNodeIdentity(ManagedNode node) {
        return new NodeIdentity(node.getId(), node.getName(), node.getHostName(), node.getHostIP(),
                node.getHostBusinessIP(), node.getRackName(), node.getCpuArchitecture(), node.getOsVersion(),
                node.getPhysicalNoOfCPUs(), StringUtils.EMPTY, node.getAz(), node.getHardwareTypeOfBoards());
    }

    /**
     * Returns the first cluster whose allocated nodes contain this identity, or null if the node
     * is in no cluster.
     */
    public ClusterHandle allocatedToCluster(NodeIdentity nodeIdty) {
        for (ClusterHandle handle : clsHandles.getClusters()) {
            if (nodeBelongsTo(nodeIdty, (Collection) handle.getAllocatedNodes())) {
                return handle;
            }
        }
        return null;
    }

    /**
     * Joins the two parts with a hyphen. For example, "node1" and "DataNode" give
     * "node1-DataNode".
     */
    public static String getAlarmSource(String nodeId, String roleName) {
        String source = nodeId + "-" + roleName;
        return source;
    }

    /**
     * Never returns false. An unknown service gives true, dependencies that do not apply to
     * lifecycle operations are skipped, and any remaining dependency that is not ACTIVE throws
     * IllegalStateException from checkState.
     */
    public boolean areRequiredServicesActive(int clusterId, String serviceName, ManagedEntity entity) {
        ManagedService managedService = getServiceByName(clusterId, serviceName);
        if (managedService == null) {
            return true;
        }
        List<ManagedService> depndentServices = managedService.getAllDependOnServices();
        for (ManagedService service : depndentServices) {
            if (!service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE))
                continue;
            Preconditions.checkState(service.getStartupStatus() == ServiceState.ACTIVE,
                    "Dependent Service %s is in invalid state of %s for Stop operation of %s", service.getName(),
                    service.getStartupStatus(), entity.getName());
        }
        return true;
    }

    /**
     * Never returns false. A null list of required roles gives true, and a required role that is
     * not ACTIVE throws IllegalStateException. Each required role must exist in the same service,
     * or getStartupStatus is called on null.
     */
    public boolean areRequiredRolesActive(int clusterId, int serviceId, String roleName) {
        ManagedService managedService = getServiceById(clusterId, serviceId);
        List<String> dependsOn = stackDef.getRequiredRoles(clsHandles.getClusterHandleById(clusterId).getStackName(),
                managedService.getComponentPackName(), managedService.getComponentName(), roleName);
        if (dependsOn == null) {
            return true;
        }
        for (String rolesInService : dependsOn) {
            ManagedRole role = getRoleByName(clusterId, serviceId, rolesInService);
            Preconditions.checkState(role.getStartupStatus() == RoleState.ACTIVE,
                    "Dependent Role %s is in invalid state of %s for Start operation of %s", role.getName(),
                    role.getStartupStatus(), roleName);
        }

        return true;
    }
}
