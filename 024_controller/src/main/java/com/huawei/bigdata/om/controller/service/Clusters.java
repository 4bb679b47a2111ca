/*
 * Keeps the controller's in-memory registry of cluster handles and builds the managed object graph
 * those handles wrap. Three handle lists (active, to-be-finalized and upgrading) are kept apart,
 * and registered ClusterRepositoryListener objects are told about additions and removals in the
 * first two. Building runs top-down: a cluster, then its services, then roles, instance groups and
 * role instances, all produced by the MethodLevelInstanceFactory, with clusters, services, roles
 * and instances each taking a fresh id from their UniqueIdGenerator. Node-to-instance hosting data
 * is copied bottom-up as each instance joins a role, each role joins a service and each service
 * joins the cluster. Separate init methods then fill in pair names, JournalNode relation pairs,
 * pack names, group membership and Ranger status, and refreshIdGenerator seeds the generators from
 * ids already in use.
 */
package com.huawei.bigdata.om.controller.service;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RangerAuthStatus;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.command.intf.UniqueIdGenerator;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.cluster.ClusterRepositoryListener;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.cluster.ServieBasicInfo;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Extracmd;
import com.huawei.bigdata.om.controller.model.stack.component.Extracmds;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineInvoker;
import com.huawei.bigdata.om.controller.persistence.EntityDataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.entities.RoleInstance;
import com.huawei.bigdata.om.controller.persistence.entities.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.persistence.entities.RoleTopology;
import com.huawei.bigdata.om.controller.persistence.entities.Service;
import com.huawei.bigdata.om.controller.persistence.entities.ServiceTopology;
import com.huawei.bigdata.om.controller.persistence.entities.Topology;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring-managed; all registry state below lives in instance fields, so every caller injected with
 * this bean works on the same handle lists, listeners and id generators.
 */
@Component
public class Clusters {
    /**
     * HDFS组件高可用集群组名
     */
    public static final String HACLUSTER = "hacluster";
    
    private static final Logger LOG = LoggerFactory.getLogger(Clusters.class);

    /**
     * 该后缀是为了标识一个角色的实例全体集成为一个单节点是组的命名，默认为roleName + “-DEFAULT”.
     */
    private static final String DEFAULT_GROUP_NAME_SUFFIX = "-DEFAULT";

    /**
     * Compared with exact case; only roles with this name receive relation pairs in the pair
     * initialisers below, and those pairs are registered on the service's pair-owning role.
     */
    private static final String JOURNALNODE = "JournalNode";

    /**
     * Read for per-role pair names and per-component extra commands, and pushed into every handle
     * registered in any of the three lists.
     */
    @Inject
    StackDefinitions stackDef;

    /**
     * Handed to each registered handle together with stackDef; this class makes no other use of
     * it.
     */
    @Inject
    ConversionUtil converterUtil;

    /**
     * Used only by refreshInstancesPackInfo to look up a pack name from a cluster id and component
     * name.
     */
    @Inject
    ClusterUtil clusterUtil;

    /**
     * Used only by removeOMSNode to store an OMS node after it has been detached from a cluster.
     */
    @Autowired
    EntityDataPersistTransactionContext<Object> entityPersister;

    /**
     * Builds every managed object (cluster, service, role, role instance and instance group) from
     * a bean name and an argument array; callers cast the result to the expected interface.
     */
    @Inject
    private MethodLevelInstanceFactory factory;

    @Inject
    @Named("uniqueIdGenerator")
    private UniqueIdGenerator<Integer> clusterIdGen;

    @Inject
    @Named("uniqueIdGenerator")
    private UniqueIdGenerator<Integer> serviceIdGen;

    @Inject
    @Named("uniqueIdGenerator")
    private UniqueIdGenerator<Integer> roleIdGen;

    @Inject
    @Named("uniqueIdGenerator")
    private UniqueIdGenerator<Integer> roleInstanceIdGen;

    /**
     * Set on every ManagedNode that gains a role instance through createManagedRoleInstance.
     */
    @Inject
    private StateMachineInvoker stateMachineInvoker;

    /**
     * Active handles. addHandle and removeHandle change it and notify listeners, while setClusters
     * replaces it wholesale with no notification and no wiring of converter or stack definitions.
     */
    private ArrayList<ClusterHandle> clusters = new ArrayList<ClusterHandle>();

    /**
     * Handles waiting to be finalized; addToBeFinalizedHandle and removeToBeFinalizedHandle change
     * it and fire the standby callbacks.
     */
    private ArrayList<ClusterHandle> toBeFinalizedClusters = new ArrayList<ClusterHandle>();

    /**
     * 与升级相关的集群句柄。
     */
    private ArrayList<ClusterHandle> upgradingClusters = new ArrayList<ClusterHandle>();

    /**
     * Called in registration order, synchronously, after the active or to-be-finalized list has
     * changed; changes to the upgrading list fire no callbacks.
     */
    private List<ClusterRepositoryListener> repositoryListeners = new ArrayList<ClusterRepositoryListener>();

    /**
     * Returns the live list, not a copy; adding or removing through it skips both the listener
     * callbacks and the wiring done in addHandle.
     */
    public ArrayList<ClusterHandle> getClusters() {
        return clusters;
    }

    /**
     * Highest cluster id among handles that already have a managed cluster; handles without one
     * are skipped, and -1 means none was found. The three methods after it run the same scan over
     * each cluster's maximum service, role and role instance ids.
     */
    private int getMaxClusterId() {
        int max = -1;
        ManagedCluster managedCluster = null;
        for (ClusterHandle clusterHandle : clusters) {
            managedCluster = clusterHandle.getManagedCluster();
            if (null == managedCluster) {
                continue;
            }

            if (max < managedCluster.getId()) {
                max = managedCluster.getId();
            }
        }
        return max;
    }

    private int getMaxServiceId() {
        int max = -1;
        ManagedCluster managedCluster = null;
        for (ClusterHandle clusterHandle : clusters) {
            managedCluster = clusterHandle.getManagedCluster();
            if (null == managedCluster) {
                continue;
            }

            if (max < managedCluster.getMaxServiceId()) {
                max = managedCluster.getMaxServiceId();
            }
        }
        return max;
    }

    private int getMaxRoleId() {
        int max = -1;
        ManagedCluster managedCluster = null;
        for (ClusterHandle clusterHandle : clusters) {
            managedCluster = clusterHandle.getManagedCluster();
            if (null == managedCluster) {
                continue;
            }

            if (max < managedCluster.getMaxRoleId()) {
                max = managedCluster.getMaxRoleId();
            }
        }
        return max;
    }

    private int getMaxRoleInstanceId() {
        int max = -1;
        ManagedCluster managedCluster = null;
        for (ClusterHandle clusterHandle : clusters) {
            managedCluster = clusterHandle.getManagedCluster();
            if (null == managedCluster) {
                continue;
            }

            if (max < managedCluster.getMaxRoleInstanceId()) {
                max = managedCluster.getMaxRoleInstanceId();
            }
        }
        return max;
    }

    /**
     * Seeds all four generators from the registered clusters. Every maximum is checked before
     * anything is set, so if any is -1, for example when no handle has a managed cluster yet,
     * false is returned and no generator is touched. With clusters 1 and 3 whose services reach id
     * 12, the cluster generator is told 3 and the service generator 12.
     */
    public boolean refreshIdGenerator() {
        int maxclusterId = getMaxClusterId();
        if (-1 == maxclusterId) {
            return false;
        }
        int maxServiceId = getMaxServiceId();
        if (-1 == maxServiceId) {
            return false;
        }
        int maxRoleId = getMaxRoleId();
        if (-1 == maxRoleId) {
            return false;
        }
        int maxRoleInstanceId = getMaxRoleInstanceId();
        if (-1 == maxRoleInstanceId) {
            return false;
        }
        // Reached only when all four maxima exist, so the generators are never left partly
        // reseeded.
        setLargestSeenClusterId(maxclusterId);
        setLargestSeenServiceId(maxServiceId);
        setLargestSeenRoleId(maxRoleId);
        setLargestSeenRoleInstanceId(maxRoleInstanceId);

        return true;
    }

    /**
     * Linear scan returning the first upgrading handle whose stack name equals the argument, or
     * null when none matches.
     */
    public ClusterHandle getUpgradingClsHandkeByStack(String stackName) {
        for (ClusterHandle cls : upgradingClusters) {
            if (cls.getStackName().equals(stackName)) {
                return cls;
            }
        }
        return null;
    }

    public ArrayList<ClusterHandle> getUpgradingClusters() {
        return upgradingClusters;
    }

    /**
     * Wires converter and stack definitions into the handle before listing it. ArrayList.add
     * always returns true, so this state check never fails and the same handle can be listed
     * twice; no listener is told.
     */
    public void addUpgradingCluster(ClusterHandle cls) {
        cls.setConversionUtil(converterUtil);
        cls.setStackDef(stackDef);
        Preconditions.checkState(upgradingClusters.add(cls), "Can't register upgrading cluster '%s' to Clusters", cls.getName());

    }

    /**
     * ArrayList.remove drops only the first equal element and returns false when the handle is
     * absent, which makes checkState throw IllegalStateException.
     */
    public void removeUpgradingCluster(ClusterHandle handle) {
        Preconditions.checkState(upgradingClusters.remove(handle), "Can't de-register upgrading cluster '%s' from Clusters", handle.getName());

    }

    public ArrayList<ClusterHandle> getToBeFinalizedClusters() {
        return toBeFinalizedClusters;
    }

    /**
     * Same wiring as addHandle, but listeners receive clusterAddedAsStandby rather than
     * clusterAdded.
     */
    public void addToBeFinalizedHandle(ClusterHandle handle) {
        handle.setConversionUtil(converterUtil);
        handle.setStackDef(stackDef);
        Preconditions.checkState(toBeFinalizedClusters.add(handle), "Can't register To Be Finalized cluster '%s' to Clusters", handle.getName());
        for (ClusterRepositoryListener repositoryListener : repositoryListeners) {
            repositoryListener.clusterAddedAsStandby(handle);
        }
    }

    /**
     * Throws IllegalStateException if the handle is not listed; listeners are called only after a
     * successful removal.
     */
    public void removeToBeFinalizedHandle(ClusterHandle handle) {
        Preconditions.checkState(toBeFinalizedClusters.remove(handle), "Can't de-register To Be Finalized cluster '%s' from Clusters", handle.getName());
        for (ClusterRepositoryListener repositoryListener : repositoryListeners) {
            repositoryListener.clusterDeletedAsStandby(handle);
        }
    }

    public void setClusters(ArrayList<ClusterHandle> clusters) {
        this.clusters = clusters;
    }

    /**
     * Each call consumes a fresh id; the create* methods below call these once per object they
     * build, so building one cluster advances all four generators.
     */
    public int generateClusterId() {
        return clusterIdGen.next();
    }

    public int generateServiceId() {
        return serviceIdGen.next();
    }

    public int generateRoleId() {
        return roleIdGen.next();
    }

    /**
     * Returns the next role instance id boxed as Object, which createManagedRoleInstance places
     * straight into the factory argument array.
     */
    public Object generateRoleInstanceId() {
        return roleInstanceIdGen.next();
    }

    /**
     * Registers an active cluster: injects converter and stack definitions, appends to the list
     * (duplicates are allowed), then calls clusterAdded on each listener.
     */
    public void addHandle(ClusterHandle handle) {
        LOG.info("addHandle enter: handle={}", handle);
        handle.setConversionUtil(converterUtil);
        handle.setStackDef(stackDef);
        Preconditions.checkState(clusters.add(handle), "Can't register cluster '%s' to Clusters", handle.getName());
        for (ClusterRepositoryListener repositoryListener : repositoryListeners) {
            repositoryListener.clusterAdded(handle);
        }
    }

    /**
     * Throws IllegalStateException when the handle is not registered, before any listener runs;
     * otherwise each listener gets clusterDeleted.
     */
    public void removeHandle(ClusterHandle handle) {
        LOG.info("removeHandle enter: handle={}.", handle);
        Preconditions.checkState(clusters.remove(handle), "Can't de-register cluster '%s' from Clusters", handle.getName());
        for (ClusterRepositoryListener repositoryListener : repositoryListeners) {
            repositoryListener.clusterDeleted(handle);
        }
    }

    /**
     * Returns the first active handle whose managed cluster has the given id, skipping handles
     * without a managed cluster; null when nothing matches.
     */
    public ClusterHandle getClusterHandleById(int clusterId) {
        for (ClusterHandle ch : clusters) {
            ManagedCluster managedCluster = ch.getManagedCluster();
            if (managedCluster == null) {
                continue;
            }
            if (clusterId == ch.getManagedCluster().getId()) {
                return ch;
            }
        }
        return null;
    }

    /**
     * Converts the matching handle through getAsCluster, or gives null for an unknown id.
     */
    public Cluster getClusterById(int clusterId) {
        ClusterHandle clusterHandle = getClusterHandleById(clusterId);
        return (clusterHandle != null) ? clusterHandle.getAsCluster() : null;
    }

    /**
     * Converts every active handle in list order, including handles that have no managed cluster
     * yet.
     */
    public ArrayList<Cluster> getAsClusters() {
        ArrayList<Cluster> clusters2 = new ArrayList<Cluster>();
        for (ClusterHandle cluster : clusters) {
            clusters2.add(cluster.getAsCluster());
        }
        return clusters2;
    }

    public ArrayList<Cluster> getToBeFinalizedAsClusters() {
        ArrayList<Cluster> clusters2 = new ArrayList<Cluster>();
        for (ClusterHandle cluster : toBeFinalizedClusters) {
            clusters2.add(cluster.getAsCluster());
        }
        return clusters2;
    }

    /**
     * Create Managed Cluster considering its member service, roles, instances and group
     */
    public ManagedCluster createManagedCluster(Map<String, Map<String, List<NodeIdentity>>> topoMap, String clusterName, Map<String, ServieBasicInfo> servieBasicInfoMap) {
        // Delegates with isPrePersistence set to false.
        return createManagedCluster(topoMap, clusterName, servieBasicInfoMap, false);
    }

    /**
     *
     * @param topology 拓扑
     * @param clusterName 集群名
     * @param maintenanceMode 集群维护模式
     */
    public ManagedCluster createManagedCluster(Topology topology, String clusterName,
                                               String maintenanceMode) {
        // Delegates with isPrePersistence set to false.
        return createManagedCluster(topology, clusterName, false, maintenanceMode);
    }
    
    /**
     *
     * @param topology 拓扑
     * @param clusterName 集群名
     * @param isPrePersistence 是否预先进行持久化
     * @param maintenanceMode 集群维护模式
     */
    public ManagedCluster createManagedCluster(Topology topology, String clusterName, boolean isPrePersistence,
                                               String maintenanceMode) {
        // A new cluster id is drawn from the generator on every call; none is taken from the
        // topology.
        ManagedCluster cls =
            (ManagedCluster)factory.produce("managedCluster", new Object[] {generateClusterId(), clusterName},
                isPrePersistence);
        cls.setClusterMaintenanceMode(maintenanceMode);

        // Services are built in the map's iteration order and attached with addServiceToCluster,
        // which also copies their hosting data into the cluster. Its boolean result is not
        // checked, so a service the cluster refuses is simply left out.
        Map<String, ServiceTopology> serviceTopologyMap = topology.getTopos();
        Iterator<Entry<String, ServiceTopology>> serviceEntryItr = serviceTopologyMap.entrySet().iterator();

        while (serviceEntryItr.hasNext()) {
            Entry<String, ServiceTopology> erviceEntry = serviceEntryItr.next();
            String serviceName = erviceEntry.getKey();
            ServiceTopology serviceTopolgy = erviceEntry.getValue();
            ManagedService service = createManagedService(serviceTopolgy, serviceName);
            addServiceToCluster(cls, service);
        }

        return cls;
    }

    /**
     *
     * @param topoMap 拓扑
     * @param clusterName 集群名
     * @param servieBasicInfoMap 服务基本信息集合
     * @param isPrePersistence 是否预先进行持久化
     */
    public ManagedCluster createManagedCluster(Map<String, Map<String, List<NodeIdentity>>> topoMap, String clusterName,
                                               Map<String, ServieBasicInfo> servieBasicInfoMap,
                                               boolean isPrePersistence) {
        // Same flow as the Topology overload, but service metadata comes from servieBasicInfoMap,
        // which must hold an entry for every service name in topoMap because its getters are
        // called without a null check.
        ManagedCluster cls =
            (ManagedCluster)factory.produce("managedCluster", new Object[] {generateClusterId(), clusterName},
                isPrePersistence);
        Iterator<Entry<String, Map<String, List<NodeIdentity>>>> serviceEntryItr = topoMap.entrySet().iterator();

        while (serviceEntryItr.hasNext()) {
            Entry<String, Map<String, List<NodeIdentity>>> erviceEntry = serviceEntryItr.next();
            String serviceName = erviceEntry.getKey();
            Map<String, List<NodeIdentity>> roleNodeMap = erviceEntry.getValue();
            ServieBasicInfo servieBasicInfo = servieBasicInfoMap.get(serviceName);

            ManagedService service =
                createManagedService(roleNodeMap, serviceName, servieBasicInfo.getComponentName(),
                    servieBasicInfo.getDisplayName(), servieBasicInfo.getDependOnServices(),
                    servieBasicInfo.getRelateToServices(), servieBasicInfo.getComponentPackName());
            addServiceToCluster(cls, service);
        }

        return cls;
    }

    /**
     * Sets the service's cluster before cls.addService; if the cluster refuses the service, the
     * link is reset to null and false is returned. On success every node and instance pair the
     * service hosts is added to the cluster, so the cluster's hosting view grows with each
     * service.
     */
    public boolean addServiceToCluster(ManagedCluster cls, ManagedService service) {
        service.setAssociatedCluster(cls);
        boolean success = cls.addService(service);

        if (!success) {
            service.setAssociatedCluster(null);
            return false;
        } else {
            SortedMap<ManagedNode, Collection<ManagedRoleInstance>> nodes = service.getHostedInstancesData();
            Iterator<Entry<ManagedNode, Collection<ManagedRoleInstance>>> nodeItr = nodes.entrySet().iterator();

            while (nodeItr.hasNext()) {
                Entry<ManagedNode, Collection<ManagedRoleInstance>> entry = nodeItr.next();
                Collection<ManagedRoleInstance> instances = entry.getValue();

                for (ManagedRoleInstance instance : instances) {
                    cls.addHostingNode(entry.getKey(), instance);
                }
            }
        }
        return true;
    }

    /**
     * Builds a service from only id and name, then one role per map entry attached with
     * addRoleToService; every listed node must already exist as a ManagedNode, which
     * createManagedRoleInstance checks.
     */
    public ManagedService createManagedService(Map<String, List<NodeIdentity>> roleNodeMap, String serviceName) {
        ManagedService svc =
            (ManagedService)factory.produce("managedService", new Object[] {generateServiceId(), serviceName});
        Iterator<Entry<String, List<NodeIdentity>>> roleEntryItr = roleNodeMap.entrySet().iterator();

        while (roleEntryItr.hasNext()) {
            Entry<String, List<NodeIdentity>> roleEntry = roleEntryItr.next();
            String roleName = roleEntry.getKey();
            ManagedRole role = createManagedRole(roleEntry.getValue(), roleName);
            addRoleToService(svc, role);
        }

        return svc;
    }

    /**
     * Same as the two-argument overload, but also passes component, display, dependency, relation
     * and pack details to the factory.
     */
    public ManagedService createManagedService(Map<String, List<NodeIdentity>> roleNodeMap, String serviceName,
                                               String componentName, String displayName,
                                               List<String> dependOnServices, List<String> relateToServices,
                                               String componentPackName) {
        ManagedService svc =
            (ManagedService)factory.produce("managedService",
                new Object[] {generateServiceId(), serviceName, componentName, displayName, dependOnServices,
                    relateToServices, componentPackName});
        Iterator<Entry<String, List<NodeIdentity>>> roleEntryItr = roleNodeMap.entrySet().iterator();

        while (roleEntryItr.hasNext()) {
            Entry<String, List<NodeIdentity>> roleEntry = roleEntryItr.next();
            String roleName = roleEntry.getKey();
            ManagedRole role = createManagedRole(roleEntry.getValue(), roleName);
            addRoleToService(svc, role);
        }

        return svc;
    }

    public ManagedService createManagedService(ServiceTopology serviceTopolgy, String serviceName) {

        // Create a service from the basic info of its topology.
        ManagedService svc =
            (ManagedService)factory.produce("managedService",
                new Object[] {generateServiceId(), serviceName, serviceTopolgy.getComponentName(),
                    serviceTopolgy.getDisplayname(), serviceTopolgy.getDependOnServices(),
                    serviceTopolgy.getRelateToServices(), serviceTopolgy.getComponentPackName()});

        // Set service related status
        svc.setServiceMaintenanceMode(serviceTopolgy.getMaintenanceMode());
        // Ranger status is taken from the stored topology here; initRangerAuthForServices may
        // later raise it to ENABLE.
        svc.setRangerAuthStatus(serviceTopolgy.getRangerAuthStatus());

        // Create roles according to service topology
        Iterator<Entry<String, RoleTopology>> roleEntryItr = serviceTopolgy.getTopos().entrySet().iterator();

        // Each role is built from its RoleTopology, which carries its own name, groups and
        // instances, so the map key itself is not used.
        while (roleEntryItr.hasNext()) {
            Entry<String, RoleTopology> roleEntry = roleEntryItr.next();
            ManagedRole role = createManagedRole(roleEntry.getValue());
            addRoleToService(svc, role);
        }

        return svc;
    }

    /**
     * Same pattern as addServiceToCluster one level down: the role is linked to the service,
     * unlinked if svc.addRole refuses it, and on success its hosting data is copied into the
     * service. Both createManagedRole overloads fill the role before this call, so the copy covers
     * all of its instances.
     */
    public boolean addRoleToService(ManagedService svc, ManagedRole role) {
        role.setAssociatedService(svc);

        if (!svc.addRole(role)) {
            role.setAssociatedService(null);
            return false;
        } else {
            SortedMap<ManagedNode, Collection<ManagedRoleInstance>> nodes = role.getHostedInstancesData();
            Iterator<Entry<ManagedNode, Collection<ManagedRoleInstance>>> nodeItr = nodes.entrySet().iterator();

            while (nodeItr.hasNext()) {
                Entry<ManagedNode, Collection<ManagedRoleInstance>> entry = nodeItr.next();
                Collection<ManagedRoleInstance> instances = entry.getValue();

                for (ManagedRoleInstance instance : instances) {
                    svc.addHostingNode(entry.getKey(), instance);
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds a role from persisted topology, reusing each stored group's id, name and default
     * flag instead of creating a new default group.
     */
    public ManagedRole createManagedRole(RoleTopology roleTopology) {

        // Create the role object.
        ManagedRole role =
            (ManagedRole)factory.produce("managedRole",
                new Object[] {generateRoleId(), roleTopology.getRoleName()});

        // For every group the whole instance list is scanned again and only instances whose group
        // name equals this group's name are created, so work grows with groups times instances,
        // and an instance whose group name matches no stored group is never created.
        Iterator<RoleInstanceGroup> instanceGroupItr = roleTopology.getRoleInstanceGroups().iterator();
        // Create managed role instance group
        while (instanceGroupItr.hasNext()) {
            // Create the role instance group object.
            RoleInstanceGroup instanceGroupEntity = instanceGroupItr.next();

            // Built with isPrePersistence false, whereas for the cluster the caller chooses.
            ManagedRoleInstanceGroup managedRoleInstanceGroup =
                (ManagedRoleInstanceGroup)factory.produce("managedRoleInstanceGroup",
                    new Object[] {instanceGroupEntity.getId(), instanceGroupEntity.getGroupName(),
                        instanceGroupEntity.getDefaultGroup()},
                    false);
            managedRoleInstanceGroup.setDescription(instanceGroupEntity.getDescription());
            managedRoleInstanceGroup.setRole(role);
            role.addRoleInstanceGroup(managedRoleInstanceGroup);

            // Make instances show concrete data,and show to which instance group the instance belongs.
            Iterator<RoleInstance> itr = roleTopology.getRoleInstances().iterator();
            while (itr.hasNext()) {
                RoleInstance roleInstance = itr.next();
                if (!StringUtils.equals(roleInstance.getRoleInstanceGroup().getGroupName(),
                    managedRoleInstanceGroup.getName())) {
                    continue;
                }
                // The node id is derived from the persisted node's name, host name and IP;
                // createManagedRoleInstance throws IllegalArgumentException if no ManagedNode
                // exists under that id.
                NodeIdentity instanceIdty = roleInstance.getNode().toNodeIdentity();
                ManagedRoleInstance instance =
                    createManagedRoleInstance(ManagedNode.generateId(instanceIdty.getName(),
                        instanceIdty.getHostName(), instanceIdty.getHostIP()));
                addRoleInstanceToRole(role, instance, managedRoleInstanceGroup);
            }
        }
        return role;
    }

    /**
     * Builds a role from a plain node list: one new default group is added first, then every node
     * gets an instance in that group. An empty list yields a role holding only the default group.
     */
    public ManagedRole createManagedRole(List<NodeIdentity> instances, String roleName) {

        // Create the role object.
        ManagedRole role =
            (ManagedRole)factory.produce("managedRole", new Object[] {generateRoleId(), roleName});

        // Create the default role instance group
        ManagedRoleInstanceGroup defaultRoleInstanceGroup = createDefaultRoleInstanceGroup(role);
        role.addRoleInstanceGroup(defaultRoleInstanceGroup);

        // Make instances show concrete data,and show to which instance group the instance belongs.
        Iterator<NodeIdentity> itr = instances.iterator();
        while (itr.hasNext()) {
            NodeIdentity instanceIdty = itr.next();
            ManagedRoleInstance instance =
                createManagedRoleInstance(ManagedNode.generateId(instanceIdty.getName(), instanceIdty.getHostName(),
                    instanceIdty.getHostIP()));
            addRoleInstanceToRole(role, instance, defaultRoleInstanceGroup);
        }

        return role;
    }

    /**
     * create default instance group for role.
     * @param role
     * @return managedRoleInstanceGroup
     */
    private ManagedRoleInstanceGroup createDefaultRoleInstanceGroup(ManagedRole role) {

        // Role DataNode, for example, gets DataNode-DEFAULT; initManagedInstanceGroup uses this
        // same name to skip the default group. The factory receives 0 as second argument, where
        // initManagedInstanceGroup passes 1 for its groups.
        String defaultGroupName = role.getName() + DEFAULT_GROUP_NAME_SUFFIX;

        ManagedRoleInstanceGroup managedRoleInstanceGroup =
            (ManagedRoleInstanceGroup)factory.produce("managedRoleInstanceGroup",
                new Object[] {defaultGroupName, 0});
        // Only the role link is set here; each caller decides whether to add the group to the
        // role.
        managedRoleInstanceGroup.setRole(role);
        return managedRoleInstanceGroup;
    }

    /**
     * Puts the instance into the role's hosting map under its node, links it back to the role and
     * places it in the default group. When the role has none, a new default group is created and
     * given to the instance, but this method does not register it on the role with
     * addRoleInstanceGroup.
     */
    public void addRoleInstanceToRole(ManagedRole role, ManagedRoleInstance instance) {
        role.addHostingNode(instance.getAssociatedNode(), instance);
        instance.setAssociatedRole(role);

        ManagedRoleInstanceGroup defaultInstanceGroup = role.getDefaultRoleInstanceGroup();
        if (defaultInstanceGroup == null) {
            defaultInstanceGroup = createDefaultRoleInstanceGroup(role);
        }
        instance.setAssociatedRoleInstanceGroup(defaultInstanceGroup);

        // FIXME: Need to maintain bidirectional
        role.addRoleInstance(instance);
    }

    /**
     * Same steps as the two-argument form with a caller-chosen group; both createManagedRole
     * overloads add that group to the role before calling this.
     */
    public void addRoleInstanceToRole(ManagedRole role, ManagedRoleInstance instance,
                                      ManagedRoleInstanceGroup instanceGroup) {

        role.addHostingNode(instance.getAssociatedNode(), instance);
        instance.setAssociatedRole(role);

        instance.setAssociatedRoleInstanceGroup(instanceGroup);
        // FIXME: Need to maintain bidirectional
        role.addRoleInstance(instance);
    }

    /**
     * Looks up an existing ManagedNode and fails with IllegalArgumentException if there is none;
     * nodes are never created here.
     */
    public ManagedRoleInstance createManagedRoleInstance(String nodeId) {
        ManagedNode hostingNode = ManagedNode.getInstance(nodeId);
        Preconditions.checkArgument(hostingNode != null,
            "Can't create Role Instance with non-existing managed node host with Id '%s'", nodeId);

        // The node is passed to the factory and set again afterwards, and the node records the
        // instance, giving a two-way link. The state machine invoker is set on the node each time
        // one of its instances is created.
        ManagedRoleInstance instance =
            (ManagedRoleInstance)factory.produce("managedRoleInstance",
                new Object[] {generateRoleInstanceId(), hostingNode});
        instance.setAssociatedNode(hostingNode);
        hostingNode.addHostedRoleInstance(instance);
        hostingNode.setInvoker(stateMachineInvoker);
        return instance;
    }

    /**
     * Tells the cluster generator the highest id in use; refreshIdGenerator calls this and the
     * three setters below together.
     */
    public void setLargestSeenClusterId(int clusterId) {
        clusterIdGen.setLargestSeenId(clusterId);
    }

    public void setLargestSeenServiceId(int serviceId) {
        serviceIdGen.setLargestSeenId(serviceId);
    }

    public void setLargestSeenRoleId(int roleId) {
        roleIdGen.setLargestSeenId(roleId);
    }

    public void setLargestSeenRoleInstanceId(int roleInstanceId) {
        roleInstanceIdGen.setLargestSeenId(roleInstanceId);
    }

    /**
     * Listeners are never removed; one added twice is called twice.
     */
    public void addListener(ClusterRepositoryListener repositoryListener) {
        this.repositoryListeners.add(repositoryListener);
    }

    /**
     * Returns the first active handle that has a managed cluster, or null; with several clusters
     * the result depends on list order.
     */
    @Deprecated
    public ClusterHandle getCurrentClusterHandle() {
        ClusterHandle clusterHandle = null;
        for (ClusterHandle ch : clusters) {
            ManagedCluster managedCluster = ch.getManagedCluster();
            if (managedCluster != null) {
                clusterHandle = ch;
                break;
            }
        }
        return clusterHandle;
    }

    /**
     * Same selection as getCurrentClusterHandle, returning the managed cluster itself.
     */
    @Deprecated
    public ManagedCluster getCurrentManagedCluster() {
        for (ClusterHandle ch : getClusters()) {
            ManagedCluster managedCluster = ch.getManagedCluster();
            if (managedCluster != null) {
                return managedCluster;
            }
        }
        return null;
    }

    /**
     * Resolves through getClusterHandleById and returns null when no handle holds a managed
     * cluster with that id.
     */
    public ManagedCluster getManagedClusterById(int clusterId) {
        ClusterHandle ch = getClusterHandleById(clusterId);
        if (ch != null) {
            ManagedCluster managedCluster = ch.getManagedCluster();
            if (managedCluster != null) {
                return managedCluster;
            }
        }
        return null;
    }

    /**
     * Init pair and relationPair according to the component definition file for
     * components in this cluster.
     *
     * @Preconditions: create the managedCluster already
     * @Postconditions: 1) Set pair value for corresponding role instance
     * 2) Add service pair for this cluster
     */
    public void initDefaultPairs(Cluster cluster, ManagedCluster managedCluster) {
        // Returns early if the managed cluster, topology or component list is missing. Each
        // component gets two passes: the first gives every role instance a pair name, passes it to
        // its role and marks a role as pairMain when its stack definition names a pair; the second
        // gives JournalNode instances relation pairs registered on pairMain. pairMain is declared
        // outside the component loop, so a value set for one component is still present for later
        // ones.
        if (managedCluster == null || cluster.getTopology() == null
            || cluster.getTopology().getComponents() == null) {
            return;
        }
        ManagedRole pairMain = null;
        for (com.huawei.bigdata.om.controller.api.model.Component component : cluster.getTopology().getComponents()) {
            ManagedService managedService = managedCluster.getService(component.getName());

            if (component.getRoleList() == null) {
                continue;
            }

            // FIXME: In api model, we should have used collection instead of list as it is supposed to
            // have all the components and roles in no particular order.
            for (Role role : component.getRoleList()) {
                // clearPair runs before the null-nodes check, so it is called even for a role
                // listed without nodes.
                ManagedRole managedRole = managedService.getRole(role.getName());
                managedRole.clearPair();
                // The stack definition supplies the base pair name; when that is empty,
                // constructDefaultPairName returns null and the instances get a null pair name.
                com.huawei.bigdata.om.controller.model.stack.component.Role roleDefination =
                    stackDef.getRawComponentRole(cluster.getStack(), managedService.getComponentPackName(),
                        managedService.getComponentName(), managedRole.getName());

                if (role.getNodes() == null) {
                    continue;
                }
                for (Node node : role.getNodes()) {
                    // The managed instance is found by the api node's IP address.
                    ManagedRoleInstance managedRoleInstance = managedRole.getRoleInstance(node.getIpAddress());

                    // A node without explicit instances gets the default pair name. Otherwise only
                    // the first instance is read; an empty pair name on it is filled with the
                    // default, which writes back into the caller's api model, and the result is
                    // copied to the managed instance.
                    if (node.getInstances() == null || node.getInstances().isEmpty()) {
                        managedRoleInstance.setPairName(constructDefaultPairName(managedService,
                            roleDefination.getPairName()));
                    } else {
                        com.huawei.bigdata.om.controller.api.model.RoleInstance instance =
                            node.getInstances().iterator().next();
                        if (StringUtils.isEmpty(instance.getPairName())) {
                            instance.setPairName(constructDefaultPairName(managedService,
                                roleDefination.getPairName()));
                        }
                        managedRoleInstance.setPairName(instance.getPairName());

                        // The observer addition is copied only when the role defines a pair and
                        // the api instance's addition is exactly observer.
                        if(!StringUtils.isEmpty(roleDefination.getPairName()) && "observer".equals(instance.getAddtion())) {
                            managedRoleInstance.setAddition(instance.getAddtion());
                        }
                    }

                    // Every instance, including one with a null pair name, is passed to addPair on
                    // its role with its managed id.
                    managedRole.addPair(managedRoleInstance.getPairName(), managedRoleInstance.getId());
                }
                if (!StringUtils.isEmpty(roleDefination.getPairName())) {
                    pairMain = managedRole;
                }

            }

            // Components for which pairMain is still unset skip the relation-pair pass.
            if (pairMain == null) {
                continue;
            }

            for (Role role : component.getRoleList()) {
                ManagedRole managedRole = managedService.getRole(role.getName());

                // Only JournalNode roles with a node list take part in this pass.
                if (role.getNodes() == null || !JOURNALNODE.equals(managedRole.getName())) {
                    continue;
                }
                for (Node node : role.getNodes()) {
                    List<String> relationPairList = new ArrayList<String>();
                    ManagedRoleInstance managedRoleInstance = managedRole.getRoleInstance(node.getIpAddress());
                    // Without explicit instances the relation pair is the default HACLUSTER name,
                    // for example hacluster on the first cluster or c2hacluster on cluster 2 when
                    // it is not the first. With an instance whose list is empty, that default is
                    // written back into the api instance before being copied into a new set.
                    if (node.getInstances() == null || node.getInstances().isEmpty()) {
                        relationPairList.add(constructDefaultPairName(managedService,HACLUSTER));
                        managedRoleInstance.setRelationPair(new HashSet<String>(relationPairList));
                    } else {
                        com.huawei.bigdata.om.controller.api.model.RoleInstance instance =
                            node.getInstances().iterator().next();
                        if (null == instance.getRelationPair() || instance.getRelationPair().size() == 0) {
                            relationPairList.add(constructDefaultPairName(managedService,HACLUSTER));
                            instance.setRelationPair(relationPairList);
                        }
                        managedRoleInstance.setRelationPair(new HashSet<String>(instance.getRelationPair()));
                        LOG.info("managedRoleInstance RelationPair is :{}",managedRoleInstance.getRelationPair());
                    }

                    if (JOURNALNODE.equals(managedRole.getName())) {
                        for (String str : managedRoleInstance.getRelationPair()) {
                            // Each relation pair name is registered on pairMain with this
                            // JournalNode instance's managed id.
                            pairMain.addRelationPair(str, managedRoleInstance.getId());
                        }
                    }

                }

            }

        }
    }

    /**
     * Init pair and relationPair according to the persisted cluster entity for
     * components in this cluster.
     *
     * @Preconditions: create the managedCluster already
     * @Postconditions: 1) Set pair value for corresponding role instance
     * 2) Add service pair for this cluster
     */
    public void initDefaultPairs(com.huawei.bigdata.om.controller.persistence.entities.Cluster cluster,
        ManagedCluster managedCluster) {
        // Entity-based counterpart that restores pairs from stored values rather than stack
        // defaults. Missing managed services, roles or instances are logged and skipped instead of
        // failing, and pairMain again carries over from one service to the next.
        if (managedCluster == null || cluster == null) {
            return;
        }
        ManagedRole pairMain = null;
        // init each managedRoleInstance
        for (Service service : cluster.getServices()) {

            ManagedService managedService = managedCluster.getService(service.getServiceName());
            if (managedService == null) {
                LOG.error("ManagedService {} init faild.", service.getServiceName());
                continue;
            }

            if (service.getRoles() == null) {
                LOG.warn("The ManagedService {} has no roles.", service.getServiceName());
                continue;
            }

            for (com.huawei.bigdata.om.controller.persistence.entities.Role role : service.getRoles()) {
                ManagedRole managedRole = managedService.getRole(role.getRoleName());
                if (managedRole == null) {
                    LOG.error("ManagedRole {} init faild.", role.getRoleName());
                    continue;
                }

                if (role.getRoleInstances() == null) {
                    LOG.warn("The ManagedRole {} has null instance.", role.getRoleName());
                    continue;
                }

                for (RoleInstance roleInstance : role.getRoleInstances()) {
                    ManagedRoleInstance managedRoleInstance =
                        managedRole.getRoleInstance(roleInstance.getNode().getIp());
                    if (managedRoleInstance == null) {
                        LOG.error("managedRoleInstance {}#{} init faild.",
                            role.getRoleName(), roleInstance.getNode().getIp());
                        continue;
                    }
                    // The stored pair name is copied as is, even when empty, and passed to addPair
                    // with the stored role instance id rather than the managed id.
                    managedRoleInstance.setPairName(roleInstance.getPairName());
                    managedRole.addPair(managedRoleInstance.getPairName(), roleInstance.getRoleInstanceId());

                    // Any instance with a non-empty stored pair name marks its role as pairMain,
                    // so the last such role seen wins.
                    if (!StringUtils.isEmpty(roleInstance.getPairName())) {
                        pairMain = managedRole;
                    }
                }
            }

            if (pairMain == null) {
                continue;
            }

            for (com.huawei.bigdata.om.controller.persistence.entities.Role role : service.getRoles()) {
                ManagedRole managedRole = managedService.getRole(role.getRoleName());
                if (managedRole == null) {
                    LOG.error("ManagedRole {} init faild.", role.getRoleName());
                    continue;
                }

                if (role.getRoleInstances() == null) {
                    LOG.warn("The ManagedRole {} has no instance.", role.getRoleName());
                    continue;
                }

                // Only JournalNode instances with a non-empty stored relation pair are restored;
                // the stored string is split on commas into names.
                if (JOURNALNODE.equals(managedRole.getName())) {
                    for (RoleInstance roleInstance : role.getRoleInstances()) {
                        String relationPair = roleInstance.getRelationPair();
                        if (StringUtils.isEmpty(relationPair)) {
                            continue;
                        }
                        List<String> relationPairList = this.getRelationPairList(relationPair);
                        ManagedRoleInstance managedRoleInstance = managedRole
                            .getRoleInstance(roleInstance.getNode().getIp());
                        if (managedRoleInstance == null) {
                            LOG.error("managedRoleInstance {}#{} init faild.",
                                role.getRoleName(), roleInstance.getNode().getIp());
                            continue;
                        }
                        // The instance keeps a deduplicated set, while every split name,
                        // duplicates included, is registered on pairMain with the stored id.
                        managedRoleInstance.setRelationPair(new HashSet<String>(relationPairList));
                        for (String relationPairName : relationPairList) {
                            pairMain.addRelationPair(relationPairName, roleInstance.getRoleInstanceId());
                        }
                    }
                }

            }
        }
    }

    /**
     * Splits a stored comma-separated relation pair: a,b gives [a, b] and a single name gives [a].
     * String.split drops trailing empty parts, so a,b, gives [a, b], while ,a gives an empty first
     * name followed by a.
     */
    private List<String> getRelationPairList(String relationPair) {
        List<String> relationPairList = new ArrayList<String>();
        if (relationPair.contains(",")) {
            String[] relationPairArr = relationPair.split(",");
            for (int i = 0; i < relationPairArr.length; i++) {
                relationPairList.add(relationPairArr[i]);
            }
        } else {
            relationPairList.add(relationPair);
        }
        return relationPairList;
    }

    /**
     * Assigns default pairs to one service from its stack definition. Every role whose definition
     * names a pair gets that default name on all its instances and becomes mainRole, so with
     * several such roles the last one iterated wins. Then every JournalNode instance gets the
     * single default HACLUSTER relation pair, registered on mainRole only when one was found.
     */
    public void initDefaultPairName(ManagedService managedService, String stack) {
        if (managedService == null) {
            return;
        }

        ManagedRole mainRole = null;
        for (ManagedRole managedRole : managedService.getRoles()) {
            com.huawei.bigdata.om.controller.model.stack.component.Role role =
                stackDef.getRawComponentRole(stack, managedService.getComponentPackName(),
                    managedService.getComponentName(), managedRole.getName());

            if (!StringUtils.isEmpty(role.getPairName())) {
                mainRole = managedRole;
                for (ManagedRoleInstance managedRoleInstance : managedRole.getRoleInstances()) {
                    managedRoleInstance.setPairName(constructDefaultPairName(managedService,role.getPairName()));
                    managedRole.addPair(managedRoleInstance.getPairName(), managedRoleInstance.getId());
                }
            }
        }

        for (ManagedRole managedRole : managedService.getRoles()) {
            if (JOURNALNODE.equals(managedRole.getName())) {
                for (ManagedRoleInstance managedRoleInstanceJN : managedRole.getRoleInstances()) {
                    Set<String> relationPairList = new HashSet<String>();
                    relationPairList.add(constructDefaultPairName(managedService,HACLUSTER));// 默认的relationpair
                    managedRoleInstanceJN.setRelationPair(relationPairList);
                    if (null != mainRole) {
                        mainRole.addRelationPair(constructDefaultPairName(managedService,HACLUSTER),
                            managedRoleInstanceJN.getId());
                    }

                }
            }
        }
    }

    /**
     * Returns null when either argument is null or empty; otherwise delegates to the stack
     * definitions.
     */
    public List<String> getRolesOfCluster(String stackName, String roleType) {
        if (StringUtils.isEmpty(stackName) || StringUtils.isEmpty(roleType)) {
            return null;
        }

        return stackDef.getRolesOfCluster(stackName, roleType);
    }

    /**
     * Copies each service's own pack name onto all of its role instances; refreshInstancesPackInfo
     * differs only in where the pack name comes from.
     */
    public void initInstancesPackInfo(ManagedCluster managedCluster) {

        for (ManagedService service : managedCluster.getServices()) {
            String packName = service.getComponentPackName();
            for (ManagedRoleInstance instance : service.getRoleInstances()) {
                instance.setPackName(packName);
            }
        }
    }

    // 刷新组件补丁信息
    public void refreshInstancesPackInfo(ManagedCluster managedCluster) {

        // The pack name comes from ClusterUtil by cluster id and component name rather than from
        // the service object.
        for (ManagedService service : managedCluster.getServices()) {
            String packName =
                clusterUtil.getPackNameByComponentName(managedCluster.getId(), service.getComponentName());
            for (ManagedRoleInstance instance : service.getRoleInstances()) {
                instance.setPackName(packName);
            }
        }
    }

    /**
     * init ManagedInstanceGroup by ClusterTopology api.
     * @param newCluster
     * @param clusterTopology
     */
    public void initManagedInstanceGroup(ManagedCluster newCluster, ClusterTopology clusterTopology) {

        // Matches every managed service to its api component by name and every managed role to its
        // api role, then delegates; services without a component are logged and skipped, and a
        // role without an api match is skipped by the per-role overload.
        if (newCluster == null || clusterTopology == null) {
            LOG.info("Skip initManagedInstanceGroup, newCluster or clusterTopology is null.");
            return;
        }

        List<ManagedService> managedServices = newCluster.getServices();
        for (ManagedService managedService : managedServices) {

            com.huawei.bigdata.om.controller.api.model.Component component =
                ConversionUtil.getComponentByName(managedService.getName(), clusterTopology.getComponents());
            if (component == null) {
                LOG.warn("Service {} component is null.", managedService.getName());
                continue;
            }

            for (ManagedRole managedRole : managedService.getRoles()) {
                Role role = ConversionUtil.getRoleByName(managedRole.getName(), component.getRoleList());
                initManagedInstanceGroup(managedRole, role);
            }
        }

    }

    /**
     * init ManagedInstanceGroup by Role api.
     * @param managedRole
     * @param role
     */
    public void initManagedInstanceGroup(ManagedRole managedRole, Role role) {

        // Adds groups declared on the api role and moves instances into the group their api record
        // names. The default group, named role name plus -DEFAULT, and groups already on the role
        // are skipped, so repeated calls add no group twice.
        if (role == null) {
            LOG.info("Skip initManagedInstanceGroup, role is null.");
            return;
        }

        // Init (non default) instance group from role.
        if (role.getInstanceGroupList() != null) {
            for (com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup roleInstanceGroup : role
                .getInstanceGroupList()) {
                if (roleInstanceGroup.getName().equals(role.getName() + DEFAULT_GROUP_NAME_SUFFIX)) {
                    // Skip default group.
                    continue;
                }
                ManagedRoleInstanceGroup existGroup =
                    managedRole.getRoleInstanceGroup(roleInstanceGroup.getName());
                if (existGroup != null) {
                    // Skip exist group
                    continue;
                }
                // New groups get 1 as second factory argument, where
                // createDefaultRoleInstanceGroup passes 0.
                ManagedRoleInstanceGroup managedRoleInstanceGroup =
                    (ManagedRoleInstanceGroup)factory.produce("managedRoleInstanceGroup",
                        new Object[] {roleInstanceGroup.getName(), 1});
                managedRoleInstanceGroup.setDescription(roleInstanceGroup.getDescription());
                managedRoleInstanceGroup.setRole(managedRole);
                managedRole.addRoleInstanceGroup(managedRoleInstanceGroup);
            }
        }

        // Init each managedRoleInstance in group.
        for (com.huawei.bigdata.om.controller.api.model.RoleInstance roleInstance : role.getRoleInstanceList()) {
            // Each api instance is matched to its managed instance by node IP; if the group it
            // names is not on the role, the instance keeps its current group.
            ManagedRoleInstance managedRoleInstance =
                managedRole.getRoleInstance(roleInstance.getNode().getIpAddress());
            ManagedRoleInstanceGroup managedRoleInstanceGroup =
                managedRole.getRoleInstanceGroup(roleInstance.getInstanceGroup().getName());
            if (managedRoleInstanceGroup != null) {
                managedRoleInstance.setAssociatedRoleInstanceGroup(managedRoleInstanceGroup);
            }
        }
    }

    /**
     * 移除节点
     * 如果移除的节点是OMS节点 不能从数据库中删除掉
     * */
    public void removeOMSNode(ManagedNode mNode,ClusterHandle clsh) {
        // An ordinary node is detached, destroyed and dropped from the handle; an OMS node is only
        // dropped from the handle, reset and persisted so it stays in storage.
        if(null == mNode || null == clsh) {
            return;
        }
        if (!OMSUtil.isOMSNode(mNode.getHostIP())) {
            mNode.detach();
            mNode.destroy();
            clsh.removeAllocatedNode(mNode);
        } else {
            // 如果移除的节点是OMS节点 不能从数据库中删除掉
            clsh.removeAllocatedNode(mNode);
            // The node is wrapped in a list because the persister takes a collection, and it is
            // written only after every field below has been reset.
            List<Object> omsNodeList = new ArrayList<>();
            omsNodeList.add(mNode);
            mNode.setClusterId(-1);// 集群ID置为-1
            mNode.setAssociatedCluster(null);
            mNode.setAz("");//把AZ信息置空
            String omsMaintenanceMode = OMSUtil.getOMSMaintenanceMode();
            // Any OMS maintenance mode other than exactly ON, including null, leads to OFF.
            if("ON".equals(omsMaintenanceMode))
            {
                mNode.setMaintenanceMode("AFFECTED");//如果OMS服务处在维护模式 则剔除的节点状态为AFFECTED
            } else {
                mNode.setMaintenanceMode("OFF");
            }
            entityPersister.persist(omsNodeList);
        }
    }

    /**
     * Empty or null input gives null. In the first cluster the name is kept; otherwise it is
     * prefixed with c and the cluster id, so hacluster in cluster 3 becomes c3hacluster. The
     * service must already be attached to a cluster, which is read without a null check.
     */
    private String constructDefaultPairName(ManagedService managedService, String originalPair) {
        if (StringUtils.isEmpty(originalPair)) {
            return null;
        }

        ManagedCluster managedCluster = managedService.getAssociatedCluster();
        String defaultPairName =
            (managedCluster.getClusterDef().isFirstCluster()) ? originalPair : "c"
                + managedCluster.getId() + originalPair;
        return defaultPairName;
    }

    /**
     * 为service设置默认的ranger鉴权状态
     * */
    public void initRangerAuthForServices(ClusterHandle clusterHandle, List<ManagedService> services) {
        // NoSec集群不需要设置ranger鉴权状态
        if (StringUtils.equalsIgnoreCase(clusterHandle.getStackModel(), "NoSec")) {
            // The comparison ignores case, and a null stack model does not match, so such clusters
            // go on to the loop.
            return;
        }

        // Component definitions are always read from DEFAULT_STACK, not the handle's stack.
        // Services whose definition supports Ranger are set to ENABLE; the rest keep whatever
        // status they had, since nothing here disables it.
        for (ManagedService managedService : services) {
            com.huawei.bigdata.om.controller.model.stack.component.Component componentDef = stackDef.getRawComponentByName("DEFAULT_STACK", managedService.getComponentPackName(), managedService.getComponentName());
            if (supportRangerAuth(clusterHandle.getStackModel(), componentDef.getExtracmds())) {
                managedService.setRangerAuthStatus(RangerAuthStatus.ENABLE);
            }
        }
    }

    /**
     * 检查组件是否支持Ranger鉴权
     * */
    private boolean supportRangerAuth(String model, Extracmds extracmds) {
        if (extracmds == null) {
            return false;
        }

        for (Extracmd extracmd : extracmds.getExtracmd()) {
            if (StringUtils.equalsIgnoreCase("StartRangerPlugin", extracmd.getName()) && (StringUtils.isEmpty(extracmd.getModel()) || StringUtils.equalsIgnoreCase(model, extracmd.getModel()))) {
                return true;
            }
        }
        return false;
    }
}
