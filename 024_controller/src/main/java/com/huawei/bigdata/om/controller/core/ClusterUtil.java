/*
 * Provides cluster helper logic over the in-memory managed model, where a cluster handle owns a
 * managed cluster whose services own roles, and whose role instances are hosted on managed nodes.
 * Most methods walk that tree by id, name or host IP, convert parts of it into API objects such as
 * Node and RoleInstance, or check a requested topology against stack metadata and throw on a
 * broken rule. Other paths build the entities an install must act on, write alarm thresholds and
 * baselines to persistence, push display names to nodes and compute cluster pack sets. Two static
 * maps hold per-cluster flags shared by every caller.
 */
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
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.NodeHostType;
import com.huawei.bigdata.om.controller.api.model.OMSStatusInfo;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.model.reader.HuePortPropertyReader;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import java.util.HashSet;
import java.util.Set;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDef;
import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDefs;
import com.huawei.bigdata.om.controller.api.common.metrics.FileSystemDetails;
import com.huawei.bigdata.om.controller.api.common.metrics.NodeMetrics;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.validate.ValidateSceneEnum;
import com.huawei.bigdata.om.controller.license.LicBasicApp;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import java.util.Collections;
import java.util.Comparator;
import com.huawei.bigdata.om.controller.api.common.utils.IPv6Util;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.NodeType;
import com.huawei.bigdata.om.controller.api.model.OMSNode;
import java.util.Arrays;
import java.util.TreeSet;
import omm.ha.com.HAComImpl;
import org.apache.thrift.TException;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.model.stack.component.Relation;
import com.huawei.bigdata.om.controller.model.stack.component.RelationComponents;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import java.util.EnumSet;
import java.util.Locale;
import com.huawei.bigdata.om.controller.alarm.manager.AlarmXmlConfManager;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.AlarmHealthInfo;
import com.huawei.bigdata.om.controller.api.model.ExtracmdInfo;
import com.huawei.bigdata.om.controller.api.model.NodeOmsType;
import com.huawei.bigdata.om.controller.model.stack.component.Extracmd;
import com.huawei.bigdata.om.controller.model.stack.component.Targetrole;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.AlarmThresholdInfo;
import java.io.File;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinition;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.pm.MetricConfigManager;
import com.huawei.bigdata.om.controller.pm.configupdater.PmsConfigUpdater;
import com.zennorex.extern.pms.been.parse.MonitorReportAlarm;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import java.security.InvalidParameterException;
import java.util.concurrent.CopyOnWriteArrayList;
import org.apache.commons.collections4.MapUtils;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.servicebrowse.DisplayNameBrowseRequest;
import com.huawei.bigdata.om.controller.api.common.servicebrowse.DisplayNameMapRequest;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.Stack;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.tenant.LoopBasicInfo;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import java.util.function.BiConsumer;
import org.apache.commons.lang3.tuple.MutablePair;
import com.google.common.collect.Lists;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewVersion;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.patch.PackageStatus;
import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;
import java.util.LinkedList;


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

    /**
     * Read from the push.displayname property. transmitService, getComponents and
     * reinstallNodesTransmitService split it on "#" into entries of the form target:components.
     * The part before the first ':' names the target component, and the part after it lists the
     * components whose name-to-display-name mappings are pushed to that target's nodes. Every
     * entry must contain a ':', because those methods index [1] of the split.
     */
    @Value("${push.displayname}")
    private String targetServices;

    public static final String CONTROLLER_HOME = "CONTROLLER_HOME";

    public static final String NORMAL_NAMENODE = "normal";

    public static final String OBSERVER_NAMENODE = "observer";

    /**
     * Read once from the CONTROLLER_HOME environment variable when the bean is created.
     * forbidSwitch and cancelForbidSwitch build their script paths from it, and isContainsOMSNode
     * uses it to read the active and standby OMS IPs.
     */
    public String controllerHome = System.getenv(CONTROLLER_HOME);

    private static final String SPACE_SEPARATOR = "    ";

    /**
     * Cluster registry used by most lookups in this class, including getClusterHandleById and the
     * service and managed-role factories used while building install entities.
     */
    @Inject
    private Clusters clsHandles;

    @Inject
    private StackDefinitions stackDef;

    @Inject
    private StackInfoMgr stackInfoMgr;

    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;

    /**
     * Registry of the same type as clsHandles. populateHostType, getAllNodes, the pack-set methods
     * and convertNodeInfoByClusterId use this field, while other methods use clsHandles.
     */
    @Inject
    private Clusters clusters;

    /**
     * Used to turn a ManagedNode into an API Node and a node list into an IP list, for example in
     * extractInstalledRoleNodesExceptOMS and the multi-service conflict checks.
     */
    @Inject
    private ConversionUtil conversionUtil;

    /**
     * Used only by clearAlarmThreshold to load the stored threshold rows of a service before
     * dataPersist deletes them.
     */
    @Autowired
    PmAlarmThresholdDao pmAlarmThresholdDao;

    /**
     * Used by the clearBaselineData and clearBaselineTempletData paths to load the baseline and
     * baseline-template rows of one service in one cluster.
     */
    @Autowired
    PersistenceQueryHandler persistenceQueryHandler;

    @Autowired
    DataPersistTransactionContext<PmAlarmThresholdEntity> dataPersist;

    /**
     * Used by the update paths to write baseline rows with addOrUpdate, and by clearBaselineData
     * to delete them. A false return is logged, not thrown.
     */
    @Autowired
    DataPersistTransactionContext<BaselineEntity> baselinePersist;

    /**
     * Writes and deletes baseline-template rows, matching baselinePersist but for the template
     * entity.
     */
    @Autowired
    DataPersistTransactionContext<BaselineTempletEntity> baselineTempletPersist;

    @Autowired
    private DisplayNameManager displayNameSearchManager;

    /**
     * Holds the threshold list that the update paths set with setAlarmThresholdList just before
     * calling an update method, so the two calls must stay in that order.
     */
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
     * Per-cluster cleanup flag, keyed by cluster id. The map is static, so every instance and
     * caller shares it. A cluster with no entry reads as true in getClusterCleanupFlag.
     */
    private static Map<Integer, Boolean> cleanupComponentDataMap =
            new HashMap<Integer, Boolean>();

    /**
     * Per-cluster reinstall flag, shared like the cleanup map. A cluster with no entry reads as
     * false in getClusterReinstallFlag.
     */
    private static Map<Integer, Boolean> reinstallCommanmdFlagMap =
            new HashMap<Integer, Boolean>();

    public static boolean getClusterCleanupFlag(int clusterId) {
        // A missing key yields null here, which is why the default of true is returned below
        // instead of being unboxed.
        Boolean cleanupFlag = cleanupComponentDataMap.get(clusterId);
        if (null != cleanupFlag) {
            return cleanupFlag;
        }
        return true;
    }

    public static void setClusterCleanupFlag(int clusterId, boolean cleanupFlag) {
        // Overwrites any earlier value for the cluster. There is no removal method, so an entry
        // stays until it is overwritten.
        cleanupComponentDataMap.put(clusterId, cleanupFlag);
    }

    public static boolean getClusterReinstallFlag(int clusterId) {
        // Same lookup as the cleanup flag, but an unset cluster defaults to false instead of true.
        Boolean reinstallFlag = reinstallCommanmdFlagMap.get(clusterId);
        if (null != reinstallFlag) {
            return reinstallFlag;
        }
        return false;
    }

    public static void setClusterReinstallFlag(int clusterId, boolean reinstallFlag) {
        reinstallCommanmdFlagMap.put(clusterId, reinstallFlag);
    }

    public ManagedService getServiceById(int clusterId, int serviceId) {
        // Does a linear scan of the cluster's services by numeric id and returns null when no
        // service matches. The handle is used without a null check, so clusterId must belong to a
        // registered cluster.
        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        List<ManagedService> services = cls.getManagedCluster().getServices();
        for (ManagedService service : services) {
            if (service.getId() == serviceId) {
                return service;
            }
        }
        return null;
    }

    public ManagedService getServiceByName(int clusterId, String serviceName) {
        // Matches the service name exactly and case-sensitively, and returns the first match. Null
        // means either that there is no handle for clusterId or that the cluster has no service of
        // that name.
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

    public List<ManagedService> getServicesByComponentName(int clusterId, String componentName) {
        // Keeps every service whose component name matches, so all services of a multi-service
        // component are returned in cluster order. The result is never null: it is empty when the
        // handle is missing or nothing matches.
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

    public ManagedRoleInstance getRoleInstance(int clusterId, String serviceName,
            int instanceId) {

        // Searches instances only inside services whose name matches. It returns null when the
        // handle is missing, no such service exists, or none of its instances carries instanceId.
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

    public ManagedRoleInstanceGroup getRoleInstanceGroup(int clusterId, String serviceName, String roleName,
                                                         String groupName) {

        // Returns null as soon as the first service with the given name lacks the role. When the
        // role exists, the result is whatever that role returns for groupName.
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
        // Fetches the ClusterResource bean from the application context instead of through
        // injection, and lists clusters through it. Each cluster's services and their instances
        // are then scanned for instanceId. FALSE_CODE (-1) is returned when no cluster exists,
        // when the instance is not found, or as soon as one listed cluster has no handle; in that
        // last case the remaining clusters are not searched.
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
        // Names in the special service list are returned unchanged without any cluster lookup.
        if (AlarmConstants.SPECIAL_SERVICE_LIST.contains(serviceName)) {
            return serviceName;
        }

        ManagedService managedService = getServiceByName(clusterId, serviceName);
        // An unknown service also falls back to the input name, so callers get a usable name even
        // when the cluster does not know the service.
        if (managedService == null) {
            return serviceName;
        }

        return managedService.getComponentName();
    }

    public List<Role> getComponentRoles(String stackName, String serviceName) {
        List<Role> roles = null;
        // An empty stack name means the stack of the current cluster is used. If there is no
        // current handle, null is returned instead of an empty list.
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

    public ManagedRole getRoleByName(int clusterId, int serviceId, String roleName) {
        // The service is not null-checked, so serviceId must exist in the cluster or the loop
        // below fails. Role names are compared exactly.
        ManagedService service = getServiceById(clusterId, serviceId);

        for (ManagedRole role : service.getRoles()) {
            if (role.getName().equals(roleName)) {
                return role;
            }
        }

        return null;
    }

    public ManagedRole getRoleByName(int clusterId, String serviceName, String roleName) {
        // Unlike the id-based overload, an unknown service yields null instead of failing.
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

    public ManagedRole getRoleByName(String roleName, ManagedService service) {
        // Searches an already resolved service, so no cluster lookup takes place. The service
        // itself must not be null.
        for (ManagedRole role : service.getRoles()) {
            if (role.getName().equals(roleName)) {
                return role;
            }
        }

        return null;
    }

    public List<String> getRoleIPList(ManagedRole managedRole) {
        // Adds one IP per hosting node in the iterator's order, with no de-duplication.
        List<String> retList = new ArrayList<String>();
        Iterator<ManagedNode> iter = managedRole.getHostingNodesIterator();
        while (iter.hasNext()) {
            ManagedNode node = iter.next();
            retList.add(node.getHostIP());
        }

        return retList;
    }
    
    public List<String> getRolesIPList(List<ManagedRole> managedRoles) {
        List<String> retList = new ArrayList<String>();
        // Collects the IPs of all given roles and keeps the first occurrence of each. For example,
        // roles on [ip1, ip2] and [ip2, ip3] give [ip1, ip2, ip3].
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

    public List<String> getInstancesIPList(List<ManagedRoleInstance> instances) {
        List<String> retList = new ArrayList<String>();

        // Adds one IP per instance, so two instances on the same node add that node's IP twice.
        for (ManagedRoleInstance instance : instances) {
            retList.add(instance.getAssociatedNode().getHostIP());
        }

        return retList;
    }

    public ManagedNode getNodeByIP(String ipAddr, ManagedCluster cluster) {
        // Compares the IP exactly against the nodes allocated to the cluster and returns the first
        // node that matches.
        for (ManagedNode node : cluster.getClusterDef().getAllocatedNodes()) {
            if (node.getHostIP().equals(ipAddr)) {
                return node;
            }
        }
        return null;
    }

    public List<String> getRolesNodes(List<com.huawei.bigdata.om.controller.api.model.Role> roles) {
        List<String> names = new ArrayList<String>();

        // Works on API roles instead of managed ones. Node IPs are collected without duplicates,
        // in first-seen order.
        for (com.huawei.bigdata.om.controller.api.model.Role role : roles) {
            for (Node node : role.getNodes()) {
                if (!names.contains(node.getIpAddress())) {
                    names.add(node.getIpAddress());
                }
            }
        }
        return names;
    }

    public ManagedRoleInstance getRoleInstanceOnNode(ManagedNode node, int clusterId, int serviceId, String roleName) {
        List<ManagedRoleInstance> instanceList = node.getHostedRoleInstances();

        // A node can host instances of many services and roles, so cluster id, service id and role
        // name must all match. The first instance that matches is returned.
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
        // Returns null, not an empty list, for a null cluster. Callers have to tell that case
        // apart from a cluster with no instances.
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

    public List<ManagedRoleInstance> getRoleInstancesOnNodes(List<Node> nodeList) {
        List<ManagedRoleInstance> instanceList = new ArrayList<>();

        // Each requested node is resolved through its own cluster id, and IPs are compared
        // case-insensitively. The cluster of every node must exist, because its lookup result is
        // dereferenced directly.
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

    public ManagedRoleInstance getRoleInstance(int clusterId, String serviceName, String roleName, String nodeIp) {
        // Does a three-level scan: service name, then role name, then the host IP of the
        // instance's node, all compared exactly. The handle is not null-checked here.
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

    public int countRoleInstancesInCluster(ManagedCluster cluster) {
        int totalRoleInstances = 0;
        // Sums the per-service totals. Each of those totals sums the instance counts of the
        // service's roles.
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

    public <T extends State, E extends Event<ET>, ET extends EventType> T getFSMState(ManagedEntity<T, E, ET> entity,
            OpCode op) {
        // Maps the operation to one of three state dimensions: install, uninstall and initialize
        // read installation status; configure reads configuration status; start and stop read
        // startup status. Any other OpCode returns null. For example, OpCode.STOP returns
        // entity.getStartupStatus().
        if (op == OpCode.INSTALL || op == OpCode.UNINSTALL || op == OpCode.INITIALIZE) {
            return entity.getInstallationStatus();
        } else if (op == OpCode.CONFIGURE) {
            return entity.getConfigurationStatus();
        } else if (op == OpCode.START || op == OpCode.STOP) {
            return entity.getStartupStatus();
        }

        return null;
    }

    public ManagedNode getNodeWithNodeIdentity(NodeIdentity nodeIdty, Collection<ManagedNode> nodes) {
        // Only name, host name and host IP take part, through ManagedNode.generateId, so
        // identities that differ in other fields still match the same node.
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
        // Builds an identity from the API node only so it can reuse the id match above. The empty
        // string filling the tenth argument does not affect the match.
        NodeIdentity nodeIdty = new NodeIdentity(node.getId(), node.getName(), node.getHostName(),
                node.getIpAddress(), node.getBusinessIpAddress(), node.getRack(), node.getCpuArchitecture(),
                node.getOsVersion(), node.getPhysicalNoOfCPUs(), StringUtils.EMPTY, node.getAz(),
                node.getHardwareTypeOfBoards());
        return getNodeWithNodeIdentity(nodeIdty, nodes) != null;
    }

    public boolean nodeBelongsTo(NodeIdentity node, List<NodeIdentity> nodes) {
        // Generates the id on both sides from name, host name and IP. The list is scanned linearly
        // and the method returns at the first equal id.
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
        // Copies node fields into a new identity, with an empty string in the same position as in
        // nodeBelongsTo(Node, ...).
        return new NodeIdentity(node.getId(), node.getName(), node.getHostName(), node.getHostIP(),
                node.getHostBusinessIP(), node.getRackName(), node.getCpuArchitecture(), node.getOsVersion(),
                node.getPhysicalNoOfCPUs(), StringUtils.EMPTY, node.getAz(), node.getHardwareTypeOfBoards());
    }

    public ClusterHandle allocatedToCluster(NodeIdentity nodeIdty) {
        // Returns the first handle whose allocated nodes contain the identity, or null if none
        // does. The raw cast adapts the handle's node list to the Collection<ManagedNode>
        // parameter.
        for (ClusterHandle handle : clsHandles.getClusters()) {
            if (nodeBelongsTo(nodeIdty, (Collection) handle.getAllocatedNodes())) {
                return handle;
            }
        }
        return null;
    }

    public static String getAlarmSource(String nodeId, String roleName) {
        // Joins the two parts with a dash. For example, node id "n1" and role "R" give "n1-R".
        return nodeId + "-" + roleName;
    }

    public boolean areRequiredServicesActive(int clusterId, String serviceName, ManagedEntity entity) {
        // An unknown service counts as satisfied. The method never returns false: each
        // lifecycle-applicable dependency that is not ACTIVE makes Preconditions.checkState throw
        // IllegalStateException, and services not applicable to lifecycle operations are skipped.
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

    public boolean areRequiredRolesActive(int clusterId, int serviceId, String roleName) {
        // Reads the roles that roleName requires from the stack definition for the cluster's
        // stack, pack and component. Null means no requirement. Each required role must resolve in
        // the service and be ACTIVE, otherwise checkState throws.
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

    /**
     * This method checks that every role of the service which requires the given role
     * is in 'INACTIVE' state.
     * 
     * @param clusterId
     * @param serviceId
     * @param roleName
     * @return
     */
    public boolean areDependentRolesInActive(int clusterId, int serviceId, String roleName) {
        // Reverses the check above. It scans every role of the service, and each role whose
        // required-role list contains roleName must be INACTIVE before roleName may stop; any
        // other state makes checkState throw.
        ManagedService service = getServiceById(clusterId, serviceId);
        List<ManagedRole> roles = service.getRoles();

        for (ManagedRole role : roles) {

            List<String> dependsOn = stackDef.getRequiredRoles(clsHandles.getClusterHandleById(clusterId).getStackName(),
                    service.getComponentPackName(), service.getComponentName(), role.getName());

            if (dependsOn != null && dependsOn.contains(roleName)) {
                Preconditions.checkState(role.getStartupStatus() == RoleState.INACTIVE,
                        "Dependent Role %s is in invalid state of %s for Stop operation of %s", role.getName(),
                        role.getStartupStatus(), roleName);
            }
        }
        return true;
    }

    public boolean areDependentServicesInActive(int clusterId, int serviceId) {
        // Works at service level: any service in the cluster that lists the target service's name
        // in its direct depend-on list must be INACTIVE. Both the handle and the target service
        // must exist.
        ManagedCluster cluster = clsHandles.getClusterHandleById(clusterId).getManagedCluster();
        List<ManagedService> services = cluster.getServices();
        ManagedService thatService = getServiceById(clusterId, serviceId);

        for (ManagedService service : services) {

            List<String> dependsOn = service.getDependOnServices();

            if (dependsOn.contains(thatService.getName())) {
                Preconditions.checkState(service.getStartupStatus() == ServiceState.INACTIVE,
                        "Dependent Service %s is in invalid state of %s for Stop operation of %s", service.getName(),
                        service.getStartupStatus(), thatService);
            }
        }
        return true;
    }

    public void populateServiceDependencies(int clusterId, List<ManagedService> services) {
        // Replaces the caller's list in place with the services plus all their direct and indirect
        // dependencies. The HashSet removes duplicates but also drops the original order, so
        // callers must not rely on positions afterwards.
        Set<ManagedService> serviceSet = new HashSet<>();
        serviceSet.addAll(services);

        for (ManagedService service : services) {
            serviceSet.addAll(service.getAllDependOnWithIndirectServices());
        }

        services.clear();
        services.addAll(serviceSet);
    }

    public void populateRequiredServices(int clusterId, List<ManagedService> services) {
        // Has the same effect as populateServiceDependencies: the list is expanded in place with
        // every direct and indirect dependency, and its order is lost.
        Set<ManagedService> serviceSet = new HashSet<>();
        serviceSet.addAll(services);

        for (ManagedService service : services) {
            serviceSet.addAll(service.getAllDependOnWithIndirectServices());
        }

        services.clear();
        services.addAll(serviceSet);
    }

    @Deprecated
    public ClusterHandle getCurrentClusterHandle() {
        return clsHandles.getCurrentClusterHandle();
    }

    @Deprecated
    public ManagedCluster getCurrentManagedCluster() {
        // Returns the managed cluster of the first handle that has one, whatever its id, so with
        // several clusters the result depends on the registry's iteration order.
        for (ClusterHandle ch : clsHandles.getClusters()) {
            ManagedCluster managedCluster = ch.getManagedCluster();
            if (managedCluster != null) {
                return managedCluster;
            }
        }
        return null;
    }

    /**
     * Method to get the installed services and their roles in a cluster with given clusterId.
     * 
     * @param clusterId (int)
     * @return Map. Key:ServiceName, Value:RoleNameList
     */
    public Map<String, List<String>> getInstalledServicesAndRolesByClusterId(int clusterId) {
        // Builds a map from service name to role names. An empty map is returned when the handle
        // is missing or the cluster has no services.
        Map<String, List<String>> installedServicesAndRoles = new HashMap<String, List<String>>();
        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        if (cls == null) {
            return installedServicesAndRoles;
        }
        List<ManagedService> managedServices = cls.getManagedCluster().getServices();
        if (managedServices == null || managedServices.isEmpty()) {
            return installedServicesAndRoles;
        }

        getInstalledServicesAndRoles(installedServicesAndRoles, managedServices);
        return installedServicesAndRoles;
    }

    private void getInstalledServicesAndRoles(Map<String, List<String>> installedServicesAndRoles,
            List<ManagedService> managedServices) {
        // Skips null services, null role lists and null roles. A service left with no role names
        // gets no entry, and a later service with the same name would overwrite an earlier one.
        for (ManagedService managedService : managedServices) {
            if (null == managedService) {
                continue;
            }
            List<ManagedRole> managedRoles = managedService.getRoles();
            if (null == managedRoles) {
                continue;
            }
            List<String> roleList = new ArrayList<>();
            for (ManagedRole role : managedRoles) {
                if (null != role) {
                    roleList.add(role.getName());
                }
            }
            if (!CollectionUtils.isEmpty(roleList)) {
                installedServicesAndRoles.put(managedService.getName(), roleList);
            }
        }
    }

    /**
     * Method to get Services and Roles By ClusterId instead of ClusterName
     *  
     * @param clusterId (int)
     * @return Map. Key:ServiceName, Value:RoleNameList
     */
    public Map<String, List<String>> getInstalledServicesAndRolesById(int clusterId) {
        Map<String, List<String>> installedServicesAndRoles = new HashMap<String, List<String>>();
        // Produces the same map as getInstalledServicesAndRolesByClusterId, but resolves the
        // cluster by scanning handles through getManagedClusterById.
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        if (managedCluster == null) {
            return installedServicesAndRoles;
        }

        List<ManagedService> managedServices = managedCluster.getServices();
        if (managedServices == null || managedServices.isEmpty()) {
            return installedServicesAndRoles;
        }

        getInstalledServicesAndRoles(installedServicesAndRoles, managedServices);
        return installedServicesAndRoles;
    }

    /**
     * Method to get the installed services in a cluster with given clusterId.
     * 
     * @param clusterId
     * @return List<String> (Collection of service names).
     */
    public List<String> getInstalledServices(int clusterId) {
        // Returns only service names, in cluster order. The list is empty for an unknown cluster.
        List<String> installedServices = new ArrayList<String>();
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        if (null == managedCluster) {
            return installedServices;
        }
        List<ManagedService> services = managedCluster.getServices();
        for (ManagedService managedService : services) {
            installedServices.add(managedService.getName());
        }
        LOG.debug("The installed services are {}.", installedServices);
        return installedServices;
    }

    /**
     * This function will set all the role instances details at node specific to POJO store
     * 
     * @param node
     * @param managedNode
     * @param isIncludeVerbose
     */

    private static void populateRoleInstanceInNode(Node node, ManagedNode managedNode, boolean isIncludeVerbose) {
        // Both arguments must be non-null; checkNull throws IllegalArgumentException otherwise.
        // Any instance collection already on the node is replaced.
        checkNull(node);
        checkNull(managedNode);

        List<ManagedRoleInstance> managedRoleInstances = managedNode.getHostedRoleInstances();
        Collection<RoleInstance> instances = null;
        instances = convertRoleInstances(managedRoleInstances, isIncludeVerbose);
        node.setInstances(instances);
    }

    public static Collection<RoleInstance> convertRoleInstances(Collection<ManagedRoleInstance> nodeinstances,
            boolean isIncludeVerbose) {
        // Converts each instance in input order. isIncludeVerbose decides whether the
        // reverse-proxy web UI address is computed for each one.
        checkNull(nodeinstances);
        Collection<RoleInstance> instances = new ArrayList<RoleInstance>();
        for (ManagedRoleInstance mri : nodeinstances) {
            RoleInstance instance = convertRoleInstance(mri, isIncludeVerbose);
            instances.add(instance);
        }
        return instances;
    }

    public static Collection<RoleInstance> convertRoleInstances(Collection<ManagedRoleInstance> nodeinstances) {
        // Defaults to verbose, so every converted instance gets its web UI address.
        return convertRoleInstances(nodeinstances, true);
    }

    /**
     * 获取最后的反向代理地址
     */
    public static String getReverseProxyUrl(ManagedRoleInstance mri) {
        // Works out the proxied web UI URL. Without a monitor.webui entry in haCheck.properties it
        // returns null. With the httpd switch off, the result is the instance URL with an empty
        // prefix. Otherwise the first stored value found in the URL is replaced by its key and a
        // proxy prefix is prepended. For example, URL "A/B" and an entry K=A give prefix + "K/B".
        // A null URL leaves just the prefix.
        String reverseProxyUrl = "";
        String proxyPrefix = "";
        String insUrl = mri.getWebUIAddress();
        Map<String, ConfigItem> monitorMap = mri.getResolvedConfigurations()
                .get("haCheck.properties");
        if (null == monitorMap || null == monitorMap.get("monitor.webui")) {
            return null;
        }
        ManagedService associatedService = mri.getAssociatedRole().getAssociatedService();
        ManagedCluster cluster = associatedService.getAssociatedCluster();
        boolean enableProxy = cluster.getControllerPropertyReader().getHttpdSwitch();
        // Only the switch in the cluster's controller properties enables rewriting. When it is
        // off, proxyPrefix stays empty.
        if (enableProxy) {
            Map<String, String> reverseMap = new HashMap<String, String>();
            Map<String, String> newReverseMap = new HashMap<String, String>();
            // reverseMap keeps the raw configured values, while newReverseMap keeps the same names
            // with values passed through convertConfigValue using the float-IP component list. The
            // converted map is tried only when no raw value matched.
            if (mri
                    .getAssociatedRole()
                    .getResolvedConfigurations()
                    .containsKey("httpdReverseProxy")) {
                proxyPrefix = getReverseProxyPrefix(cluster);
                Map<String, ConfigItem> itemsMap = mri.getAssociatedRole()
                        .getResolvedConfigurations().get("httpdReverseProxy");
                String[] floatIpComponents = cluster.getControllerPropertyReader().getFloatIpComponents();
                for (ConfigItem item : itemsMap.values()) {
                    String name = item.getName();
                    String value = item.getValue().get("value");
                    reverseMap.put(name, value);
                    newReverseMap.put(name, OMSUtil.convertConfigValue(floatIpComponents, name, value));
                }
            }
            // When both proxy configuration groups exist, this block runs second, so its prefix
            // replaces the reverse-proxy prefix.
            if (mri
                    .getAssociatedRole()
                    .getResolvedConfigurations()
                    .containsKey("httpdProxy")) {
                String hueProxyPrefix = getHueProxyPrefix(cluster);
                HuePortPropertyReader huePortPropertyReader = (HuePortPropertyReader) AppContextUtils
                        .getBean("huePortPropertyReader");
                String port = huePortPropertyReader.getHuePortByClusterId(cluster.getId());
                // 以集群的Hue端口替换前缀末尾的5个字符
                String newProxyPrefix = new StringBuilder(hueProxyPrefix.substring(0,
                        hueProxyPrefix.length() - 5)).append(port).toString();
                proxyPrefix = newProxyPrefix;
                Map<String, ConfigItem> itemsMap = mri.getAssociatedRole()
                        .getResolvedConfigurations().get("httpdProxy");
                for (ConfigItem item : itemsMap.values()) {
                    // Every entry goes under the empty key, so only the last configured value
                    // remains. Replacing that value with "" removes it from the URL.
                    reverseMap.put("", (String) item.getValue().get("value"));
                }
            }
            boolean found = false;
            // HashMap iteration has no defined order, so when several values occur in the URL,
            // which one is replaced is not tied to configuration order. Only one replacement is
            // made.
            for (Map.Entry<String, String> item : reverseMap.entrySet()) {
                if (StringUtils.contains(insUrl, item.getValue())) {
                    insUrl = StringUtils.replace(insUrl, item.getValue(), item.getKey());
                    found = true;
                    break;
                }
            }
            if (!found) {
                for (Map.Entry<String, String> item : newReverseMap.entrySet()) {
                    if (StringUtils.contains(insUrl, item.getValue())) {
                        insUrl = StringUtils.replace(insUrl, item.getValue(), item.getKey());
                        found = true;
                        break;
                    }
                }
            }
        }
        if (null == insUrl) {
            insUrl = "";
        }
        reverseProxyUrl = proxyPrefix + insUrl;
        return reverseProxyUrl;
    }

    private static String getReverseProxyPrefix(ManagedCluster cluster) {
        return cluster.getControllerPropertyReader().getHttpdReverseProxyPrefix();
    }

    private static String getHueProxyPrefix(ManagedCluster cluster) {
        return cluster.getControllerPropertyReader().getHttpdHueProxyPrefix();
    }

    public static RoleInstance convertRoleInstance(ManagedRoleInstance mri, boolean isIncludeVerbose) {
        // Builds the API view of a managed instance. mri must be non-null, and its role instance
        // group, role, service and meta role must be set, because they are dereferenced without
        // checks.
        checkNull(mri);
        RoleInstance instance = new RoleInstance();
        instance.setName(mri.getName());
        // get the node basic info - not required to populate the roleinstances
        // again here
        Node node = convertNode(mri.getAssociatedNode(), false);
        // Only the group id and name are copied, and the description is left empty.
        RoleInstanceGroup roleInstanceGroup = new RoleInstanceGroup(mri.getAssociatedRoleInstanceGroup().getId(), mri
                .getAssociatedRoleInstanceGroup().getName(), "");
        instance.setInstanceGroup(roleInstanceGroup);
        instance.setNode(node);
        instance.setId(String.valueOf(mri.getId()));
        if (isIncludeVerbose) {
            instance.setWebUIAddress(getReverseProxyUrl(mri));
        }
        // populate RoleName, ServiceName
        instance.setRoleName(mri.getAssociatedRole().getName());
        instance.setServiceName(mri.getAssociatedRole().getAssociatedService().getName());
        instance.setConfigStatus(mri.getConfigurationsExpiredState());
        // Health comes from the managed instance first. setInstanceStatus below may then overwrite
        // it based on the lifecycle state.
        instance.setHealthStatus(EntityHealthState.valueOf(mri.getHealthState().name()));

        instance.setPairName(mri.getPairName());

        instance.setRelationPair(new ArrayList<>(mri.getRelationPair()));

        // Casts to RoleImpl to reach the stack metadata role, so the associated role must be that
        // implementation.
        Role metaRole = ((RoleImpl) mri.getAssociatedRole()).getMetaRole();
        instance.setSupportDecom(metaRole.isSupportDecom());
        instance.setSupportReinstall(metaRole.isSupportReinstall());
        instance.setCodename(metaRole.getCodename());
        instance.setRoleType(metaRole.getRoleType());
        setInstanceStatus(instance, mri);
        // An instance whose addition is "observer" reports OBSERVER. Any other instance takes the
        // HA state stored on the managed instance.
        if ("observer".equals(mri.getAddition())) {
            instance.setHaStatus(ProcessHAState.OBSERVER);
        } else {
            instance.setHaStatus(mri.getHaState());
        }
        return instance;
    }

    public static void setInstanceStatus(RoleInstance instance, ManagedRoleInstance mri) {
        // Maps the lifecycle state to an operational state. ACTIVE becomes STARTED, and health is
        // forced to GOOD only for deploy-all roles. Both start-failure states become START_FAILED.
        // STOP_FAILED, DECOMMISSIONING and RECOMMISSIONING keep the existing health. Transitional
        // and decommissioned states set health UNKNOWN. Every unlisted state reads as STOPPED with
        // UNKNOWN health.
        RoleInstanceState state = mri.getStartupStatus();
        Role metaRole = ((RoleImpl) mri.getAssociatedRole()).getMetaRole();
        switch (state) {
            case ACTIVE:
                instance.setOperationalStatus(EntityState.STARTED);
                if (metaRole.isDeployAll()) {
                    instance.setHealthStatus(EntityHealthState.GOOD);
                }
                break;
            case START_FAILED:
                instance.setOperationalStatus(EntityState.START_FAILED);
                instance.setHealthStatus(EntityHealthState.UNKNOWN);
                fillUnknownHaState(instance, mri);
                break;
            case PRESTART_FAILED:
                instance.setOperationalStatus(EntityState.START_FAILED);
                instance.setHealthStatus(EntityHealthState.UNKNOWN);
                fillUnknownHaState(instance, mri);
                break;
            case STOP_FAILED:
                instance.setOperationalStatus(EntityState.STOP_FAILED);
                break;

            case PRESTART:
            case STARTING:
                instance.setOperationalStatus(EntityState.STARTING);
                instance.setHealthStatus(EntityHealthState.UNKNOWN);
                fillUnknownHaState(instance, mri);
                break;

            case STOPPING:
                instance.setOperationalStatus(EntityState.STOPPING);
                instance.setHealthStatus(EntityHealthState.UNKNOWN);
                fillUnknownHaState(instance, mri);
                break;

            case DECOMMISSIONING:
                instance.setOperationalStatus(EntityState.DECOMMISSIONING);
                break;

            case DECOMMISSIONED:
                instance.setOperationalStatus(EntityState.DECOMMISSIONED);
                instance.setHealthStatus(EntityHealthState.UNKNOWN);
                fillUnknownHaState(instance, mri);
                break;

            case RECOMMISSIONING:
                instance.setOperationalStatus(EntityState.RECOMMISSIONING);
                break;

            default:
                instance.setOperationalStatus(EntityState.STOPPED);
                instance.setHealthStatus(EntityHealthState.UNKNOWN);
                fillUnknownHaState(instance, mri);
                break;
        }
    }

    /**
     * 填充HA状态为未知
     *
     * @param instance
     * @param mri
     */
    private static void fillUnknownHaState(RoleInstance instance, ManagedRoleInstance mri) {
        // Instances with HA state NONE keep their HA status. Any other HA state is shown as
        // UNKNOWN while the instance is not running normally.
        if (!mri.getHaState().equals(ProcessHAState.NONE)) {
            instance.setHaStatus(ProcessHAState.UNKNOWN);
        }
    }

    public static Node convertNode(ManagedNode managedNode, boolean isIncludeRoleInstance, boolean isIncludeVerbose) {
        // A node with no associated cluster is labelled "OMS". Role instances are added only on
        // request, because convertRoleInstance calls back in with isIncludeRoleInstance false.
        Node node = new Node();
        node.setClusterId(managedNode.getClusterId());
        node.setClusterName(managedNode.getAssociatedCluster() == null ? "OMS" : managedNode
                .getAssociatedCluster().getName());
        populateHardwardInfo(node, managedNode);

        if (isIncludeRoleInstance) {
            populateRoleInstanceInNode(node, managedNode, isIncludeVerbose);
        }
        return node;
    }

    /**
     * 转化为node的方法，额外处理hostType、omsType和instances
     *
     * @param managedNode
     * @param isIncludeRoleInstance
     * @param isIncludeVerbose
     * @param omsStatusInfo
     * @return
     */
    public Node convertNode(ManagedNode managedNode, boolean isIncludeRoleInstance, boolean isIncludeVerbose,
            OMSStatusInfo omsStatusInfo) {
        // Always fills the instances first, because populateHostType reads them, and drops them at
        // the end if the caller did not ask for them.
        Node node = new Node();
        node.setClusterId(managedNode.getClusterId());
        node.setClusterName(managedNode.getAssociatedCluster() == null ? "OMS" : managedNode
                .getAssociatedCluster().getName());

        // populate devices
        populateHardwardInfo(node, managedNode);

        populateRoleInstanceInNode(node, managedNode, isIncludeVerbose);
        // Cluster id -1 marks a node that belongs to no cluster. It is reported as MN without
        // looking at its instances.
        if (node.getClusterId() == -1) {
            // 处理Oms of Oms的hostType
            node.setHostType(getHostType(true, false, false));
        } else {
            // 填充hostType
            populateHostType(node);
        }
        // 填充是否为OMS Node
        populateOmsType(node);
        if (!isIncludeRoleInstance) {
            node.setInstances(null);
        }
        return node;
    }

    /**
     * 根据activeOms和standByOms判断node是否为管理节点
     *
     * @param node
     * @return
     */
    private boolean isMnType(Node node) {
        // 先判断是否管理节点(只比较hostName)
        ManagedNode managedNode = OMSUtil.getActiveOMSManagedNode();
        // Only host names are compared, against the active OMS node first and then the standby
        // one. A missing OMS node is skipped.
        if (managedNode != null && StringUtils.equals(managedNode.getHostName(), node.getHostName())) {
            return true;
        }
        managedNode = OMSUtil.getStandByOMSManagedNode();
        if (managedNode != null && StringUtils.equals(managedNode.getHostName(), node.getHostName())) {
            return true;
        }
        return false;
    }

    /**
     * 填充Node的HostType类型
     *
     * @param node
     */
    private void populateHostType(Node node) {
        // 先判断是否管理节点(只比较hostName)
        boolean isMnType = isMnType(node);
        // Only instances whose service's component is of service type count. An empty role type or
        // "DN" sets DN and "CN" sets CN; these flags combine with the management flag in
        // getHostType. For example, a management node hosting one empty-type role gives MN_DN.
        boolean isDnType = false;
        boolean isCnType = false;
        Collection<RoleInstance> instances = node.getInstances();
        ManagedCluster managedCluster = clusters.getManagedClusterById(node.getClusterId());
        if (instances != null && managedCluster != null) {
            for (RoleInstance instance : instances) {
                ManagedService managedService = managedCluster.getService(instance.getServiceName());
                if (null == managedService) {
                    continue;
                }
                boolean isServiceRole = stackDef.isComponentServiceType(managedService.getComponentPackName(),
                        managedService.getComponentName());
                if (!isServiceRole) {
                    continue;
                }
                // 角色类型为空或为DN时视为DN
                if (StringUtils.isEmpty(instance.getRoleType())
                        || StringUtils.equals(instance.getRoleType(), NodeHostType.DN.name())) {
                    isDnType = true;
                }
                if (StringUtils.equals(instance.getRoleType(), NodeHostType.CN.name())) {
                    isCnType = true;
                }
            }
        }
        node.setHostType(getHostType(isMnType, isDnType, isCnType));
    }

    /**
     * 根据规则填充hostType
     */
    public NodeHostType populateHostType(ManagedNode managedNode) {
        // Classifies a managed node directly. A null node is NOTUSE, and the management flag comes
        // from the host IP via OMSUtil.isOMSNode instead of host name comparison.
        if (managedNode == null) {
            return NodeHostType.NOTUSE;
        }
        List<ManagedRoleInstance> instances = managedNode.getHostedRoleInstances();
        boolean isMnType = OMSUtil.isOMSNode(managedNode.getHostIP());
        boolean isDnType = false;
        boolean isCnType = false;
        if (CollectionUtils.isNotEmpty(instances)) {
            String roleType = null;
            for (ManagedRoleInstance instance : instances) {
                boolean isServiceRole = stackDef.isComponentServiceType(instance.getAssociatedService()
                        .getComponentPackName(), instance.getAssociatedService().getComponentName());
                if (!isServiceRole) {
                    continue;
                }
                RoleImpl roleImpl = null;
                // Role types live on the stack meta role, which only RoleImpl exposes, so any
                // other role implementation is skipped.
                if (instance.getAssociatedRole() instanceof RoleImpl) {
                    roleImpl = (RoleImpl) instance.getAssociatedRole();
                }
                if (roleImpl == null) {
                    continue;
                }

                // 从metaRole中获取角色类型
                roleType = roleImpl.getMetaRole().getRoleType();

                // 角色类型为空或为DN时视为DN
                if (StringUtils.isEmpty(roleType) || StringUtils.equals(roleType, NodeHostType.DN.name())) {
                    isDnType = true;
                }
                if (StringUtils.equals(roleType, NodeHostType.CN.name())) {
                    isCnType = true;
                }

            }
        }
        return getHostType(isMnType, isDnType, isCnType);
    }

    /**
     * 转化为NODE HostType枚举
     *
     * @param isMnType
     * @param isDnType
     * @param isCnType
     * @return
     */
    private static NodeHostType getHostType(boolean isMnType, boolean isDnType, boolean isCnType) {
        // Turns the three flags into one of seven combined host types, and NOTUSE when none is
        // set. For example, (true, true, false) gives MN_DN and (false, true, true) gives CN_DN.
        if (isMnType && !isDnType && !isCnType) {
            return NodeHostType.MN;
        }
        if (!isMnType && isDnType && !isCnType) {
            return NodeHostType.DN;
        }
        if (!isMnType && !isDnType && isCnType) {
            return NodeHostType.CN;
        }
        if (isMnType && !isDnType && isCnType) {
            return NodeHostType.MN_CN;
        }
        if (isMnType && isDnType && !isCnType) {
            return NodeHostType.MN_DN;
        }
        if (!isMnType && isDnType && isCnType) {
            return NodeHostType.CN_DN;
        }
        if (isMnType && isDnType && isCnType) {
            return NodeHostType.MN_CN_DN;
        }
        return NodeHostType.NOTUSE;
    }

    public static Node convertNode(ManagedNode managedNode, boolean isIncludeRoleInstance) {
        // Verbose conversion, so instances get web UI addresses when included.
        return convertNode(managedNode, isIncludeRoleInstance, true);
    }

    private static void populateHardwardInfo(Node node, ManagedNode managedNode) {
        // Static attributes are copied for every node, including health and operational state
        // through populateNodeStatus and populateOperationalState.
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
        // Metrics are left unset when there are none or the node is ISOLATED. TRANSIENT nodes
        // still report metrics.
        if (null == metrics || managedNode.getNodeOperationState() == NodeOperationState.ISOLATED) {
            return;
        }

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
        // A node counts as an exclusive machine when its hardware board type is a key of the
        // license's exclusive machine map.
        node.setExclusiveMachine(exclusiveMachineMap.keySet().contains(node.getHardwareTypeOfBoards()));

    }

    public static EntityHealthState populateNodeStatus(ManagedNode managedNode) {
        // The restart-immediately tag takes priority over any reported status and forces BAD.
        if (managedNode.isRestartImmediately()) {
            LOG.debug("Node {} is tagged, return bad.", managedNode.getHostName());
            return EntityHealthState.BAD;
        }
        NodeStatus nodeStatus = managedNode.getNodeStatus();
        if (nodeStatus == null) {
            return EntityHealthState.UNKNOWN;
        }
        // Only UNKNOWN and GOOD map to themselves. Any other reported status is shown as BAD, and
        // a missing status as UNKNOWN.
        switch (nodeStatus) {
            case UNKNOWN:
                return EntityHealthState.UNKNOWN;
            case GOOD:
                return EntityHealthState.GOOD;
            default:
                return EntityHealthState.BAD;
        }
    }

    public static EntityState populateOperationalState(ManagedNode managedNode) {
        // TRANSIENT is reported as ISOLATED. Every state other than SUSPENDED, ISOLATED and
        // TRANSIENT is NORMAL.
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

    public static void checkNull(final Object obj) {
        // Throws IllegalArgumentException with no message, so callers only see the stack trace.
        if (obj == null) {
            throw new IllegalArgumentException();
        }
    }

    public void sort(
            final List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities,
            ClusterHandle clusterHandle) {
        // Builds the stack order from the cluster's packs: each component is followed by its
        // ordered role names, so services and roles share one index space. For example, [A, a1,
        // a2, B, b1].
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
                int index1 = allEntities.indexOf(StringUtils.substringBefore(e1.getName(), "#"));
                int index2 = allEntities.indexOf(StringUtils.substringBefore(e2.getName(), "#"));
                return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
            }
        };

        // Uses the text before '#' in an entity name, so names not in the order get index -1 and
        // come before all known names. Collections.sort is stable, so entities with equal index
        // keep their input order.
        Collections.sort(entities, dependencyOrder);
    }

    public List<List<ManagedEntity<?, ?, ?>>> classifyEntities(
            final List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities,
            Set<String> packSet) {
        // Splits entities into groups, one per component or role name in stack order, keyed by the
        // name before '#' reduced through getComponentNameFromServiceName. Groups come out in
        // stack order, and any group whose key is not in the ordered list is left out.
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
            // Entities in a group keep their input order, so a group of several services of one
            // component stays in caller order.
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

    public Collection<RoleInstance> getRoleInstances(ManagedService managedService) {
        Collection<RoleInstance> instances = new ArrayList<>();
        // Flattens the per-host instance collections of the service and converts them verbosely.
        // Order follows the host map's iteration.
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

    public RoleInstance getRoleInstance(ManagedService managedService, int instanceID) {
        // Returns null for an unknown id. The single instance is wrapped in a list only to reuse
        // the collection converter, and its only element is returned.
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
        // Same flattening as getRoleInstances, but the managed objects are returned without
        // conversion.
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
        // Returns silently on missing input instead of throwing, so validation is skipped when
        // configs, their components or stack are null.
        if (configs == null || configs.getComponents() == null || stack == null) {
            LOG.error("input param is null. stack is {},stackModel is {}.", stack, stackModel);
            return;
        }

        InvalidConfigDefs invalidConfigs =
                configDefinitionRepository.checkModifiedConfigs(clusterHolder, clusterId, configs, stack, stackModel,
                        validateScene);
        // Every invalid item becomes one line: service, role, instance IP, item name and error
        // detail, separated by four spaces, with "-" for an empty column. For example: "S    -
        // -    k1    out of range". The whole text is thrown as one IllegalArgumentException.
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
                if (i != configList.size() - 1) {
                    sb.append("\n");
                }
            }
            throw new IllegalArgumentException(sb.toString());
        }
    }

    public HashMap<String, ManagedRoleInstance> getRoleInstancebyId(final int clusterId,List<String> roleInstanceIdList) {
        // Ids are compared as strings. The scan walks every hosting node and stops early once
        // every requested id is found, so duplicate ids in the request list force a full scan. An
        // unknown cluster yields an empty map.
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
 
    public int getMaintenancePort(ManagedRoleInstance managedRoleInstance,int clusterId) {

        // -1 means no maintenance port. It is returned for a null instance or role, for a stack
        // without a port map, or for a role missing from that map. The map is keyed by stack name,
        // then role name. The handle is not null-checked.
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

    public String getRoleInstanceNodeIp(ManagedRoleInstance managedRoleInstance) {

        // Returns null when the instance or its node is missing, and the host IP otherwise.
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
        // A null list is ignored. Every node in a non-null list gets the same installing flag.
        if(managedNodes== null){
            return;
        }
        
        LOG.info("update ManagedNode isInstalling={}.", isInstalling);
        for (ManagedNode managedNode : managedNodes) {
            managedNode.setInstalling(isInstalling);
        }
    }

    public Cluster getCurrentCluster() {
        // Goes through the deprecated current-handle lookup and returns null when there is no
        // current cluster.
        ClusterHandle clusterHandle = getCurrentClusterHandle();
        return clusterHandle != null ? clusterHandle.getAsCluster() : null;
    }

    public List<ManagedNode> convertRoleEntityToManagedNode(
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities) {
        // Returns null, not an empty list, for missing input.
        if (null == installedEntities || installedEntities.isEmpty()) {
            LOG.error("Convert roleEntity to managedNode failed for parameter is invalid.");
            return null;
        }
        List<ManagedNode> managedNodeList = new ArrayList<ManagedNode>();
        // Collects the distinct hosting nodes of all entities, comparing node ids, in first-seen
        // order.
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
    
    public boolean isNodeRoleInstanceInService(
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities,
            String nodeId, String serviceName) {
        // Checks every hosting node with nodeId and returns true if it hosts an instance of
        // serviceName from any role, not only from the given entities.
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

    public boolean isNodeListContainsManagedNode(List<ManagedNode> managedNodeList, ManagedNode checkNode) {
        // Compares node ids instead of object identity, so two ManagedNode objects for the same
        // host count as one.
        for (ManagedNode node : managedNodeList) {
            if (node.getId().equals(checkNode.getId())) {
                return true;
            }
        }
        return false;
    }

    public List<ManagedRoleInstance> convertEntitiesToRoleInstances(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities) {
        // Expands each entity into its role instances: an instance itself, a role's instances, or
        // all hosted instances of a service or cluster. Overlapping entities, for example a role
        // and one of its instances, add that instance twice. Unknown types are only logged.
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

	private Collection<ManagedRoleInstance> convertToInstanceList(Collection<Collection<ManagedRoleInstance>> instancesList) {
		// Flattens nested collections and skips null inner ones. A null outer collection gives an
		// empty list.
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
	
	public Map<String, String> getResources(final int clusterId, final StackDefinitions stackDef) {
		// Builds a map from role name to mutex resource for every role in the cluster's packs.
		// Null is returned for an unknown cluster, a null component list, any null component or
		// any component with an empty role list, so one bad component discards the whole result.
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
		      // Roles without a mutex resource get no entry. A later role with the same name
		      // overwrites an earlier one.
		      roleResources.put(role.getName(), role.getMutexResource());
		    }
		  }
		}

        return roleResources;
    }

    public Map<String, Set<String>> getRsRoleList(final int clusterId, final StackDefinitions stackDef) {
        // Inverts the resource map into resource → roles. The resource strings are split on commas
        // without trimming. For example, {R1:"a,b", R2:"b"} gives {a:[R1], b:[R1,R2]}. Null
        // propagates from getResources.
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

    /**
     * extract installed role names per host name
     *
     * @param clusterId
     * @return host name to role names, or null if the cluster is not found
     */
    public Map<String, List<String>> extractInstalledRoleNodes(int clusterId) {
        // Builds a map from host name to role names, with one entry per hosted instance, so a host
        // with two instances of one role lists the name twice. Null means the cluster is unknown,
        // while an empty map means it has no instances.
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
        // Builds the list from active OMS IPs read under CONTROLLER_HOME, keeping only addresses
        // valid for the configured IP model. Standby IPs are added only when the HA service
        // reports mode 1. Each failure is logged and leaves the list partial instead of throwing.
        LOG.debug("Get omsnodes controller enter.");
        ListString ipListString = new ListString();
        String controllerHome = System.getenv("CONTROLLER_HOME");
        List<String> omsNodesList = new ArrayList<String>();
        if (omsNodesList.isEmpty()) {
            String[] allActiveOMSIP = null;
            try {
                allActiveOMSIP = OMSUtil.getAllOMSIP(controllerHome, "active");
                for (String ipStr : allActiveOMSIP) {
                    if (IPv6Util.validateIPAddr(ipStr, OMSUtil.getIpModel())) {
                        omsNodesList.add(ipStr);
                    }
                }
                LOG.debug("The Active omsnodes is {}.", Arrays.toString(allActiveOMSIP));
            } catch (Exception e) {
                LOG.error("Get active oms nodes ip faild.", e);
            }
            HAComImpl haComImpl = new HAComImpl(OMSUtil.getHaIp(), 20013);
            // Stays 0 when the status call throws TException, so standby addresses are then
            // skipped.
            int haMode = 0;
            try {
                haMode = haComImpl.getHAStatus().getMode();
            } catch (TException e) {
                LOG.error("Get Ha status faild.", e);
            }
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
        ipListString.setList(omsNodesList);
        LOG.debug("Get omsnodes controller exit, the omsnodes is {}.", omsNodesList);
        return ipListString;
    }

    /**
     * get omsnodes ip type
     */
    public static List<OMSNode> getOMSNodeList() {
        List<OMSNode> omsNodeList = new ArrayList<>();
        // The active node, if known, comes first and the standby node second. Either one is left
        // out when OMSUtil does not return it.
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
        // Works on the current cluster only. Nodes whose IP is in the OMS list are skipped. Keys
        // are converted Node objects, so instances on one host collect under one key only as far
        // as Node.equals and hashCode treat the conversions as equal.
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
        // When either map is null, the new map is returned unchanged.
        if (newHostRoles == null || installedHostRoles == null) {
            return newHostRoles;
        }
        Map<Node, List<String>> combinedHostRoles = new HashMap<Node, List<String>>();
        // putAll copies references, so the role lists of installedHostRoles are shared. Appending
        // new roles below also changes the caller's installed map.
        combinedHostRoles.putAll(installedHostRoles);
        for (Map.Entry<Node, List<String>> newHostRole : newHostRoles.entrySet()) {
            Node node = newHostRole.getKey();
            // Finds the matching key by host name and IP through findMatchesNodeRoles, not by Node
            // equality, so a new Node that is a different object for the same host still merges.
            List<String> nodeRoles = findMatchesNodeRoles(combinedHostRoles, node);
            List<String> roles = newHostRole.getValue();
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
        // Both the looked-up node and each key must have a non-empty host name and IP. Keys
        // missing either are skipped, and the lookup itself returns null when it lacks either.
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
        // Merges requested and installed roles per host name. For example, installed {h1:[A]} and
        // new {h1:[B], h2:[C]} give {h1:[A,B], h2:[C]}. Null is returned when the request yields
        // no role map, and the new map alone when the cluster is not installed yet.
        Map<String, List<String>> newHostRoles = extractNewHostRoles(cluster);
        Map<String, List<String>> installedHostRoles = extractInstalledRoleNodes(cluster.getId());
        if (newHostRoles == null) {
            return null;
        }
        if (installedHostRoles == null) {
            return newHostRoles;
        }
        Map<String, List<String>> combinedHostRoles = new HashMap<String, List<String>>();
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
        // Performs the same host-name merge as combineHostRoles, including the null handling for
        // each side.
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
        // Keys are the role's node names as given in the request. Null is returned for a null
        // cluster or an empty component list, and roles or node lists that are null are skipped.
        if (cluster == null) {
            return null;
        }
        Map<String, List<String>> hostRoles = new HashMap<String, List<String>>();
        List<com.huawei.bigdata.om.controller.api.model.Component> components = cluster.getTopology().getComponents();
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
                    continue;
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
        // The OMS IP list is fetched before the argument checks, so it is read even for a null
        // cluster. Any node with an OMS IP is left out of the result.
        ListString omsIpList = getOMSNodesIp();
        Map<Node, List<String>> nodeVsRolesMap = new HashMap<Node, List<String>>();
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
                    // Keys are the request's own Node objects, so the same host listed under two
                    // roles merges only if those objects are equal under Node.equals.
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
        // Collects, across all components of the cluster's packs, the entities needed to bring the
        // given nodes up to date. The TreeSet removes duplicates and orders entities by their
        // natural ordering, so ManagedEntity must be comparable, and the returned list follows
        // that order.
        Set<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> retList = new TreeSet<
                ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();
        for (com.huawei.bigdata.om.controller.api.model.Component necessaryComponent : stackDef.getAllComponents(
                new HashSet<>(managedCluster.getClusterDef().getClusterPacks())).getComponentList()) {
            ArrayList<com.huawei.bigdata.om.controller.api.model.Role> roles = new ArrayList<>();
            // Non-service and "meta" components get every ordered role on all given nodes, whether
            // or not they are installed, and getToBeInstalledEntities later decides what is new.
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
                        tmpRole.setNodes(handleNecessaryNodeList(nodes, necessaryComponent.getName(), role.getName(), managedCluster));
                        roles.add(tmpRole);
                    }
                }
            }
            com.huawei.bigdata.om.controller.api.model.Component necessaryComp = new com.huawei.bigdata.om.controller.api.model.Component();
            necessaryComp.setName(necessaryComponent.getName());
            necessaryComp.setDisplayName(necessaryComponent.getName());
            necessaryComp.setComponentName(necessaryComponent.getName());
            necessaryComp.setPackName(necessaryComponent.getPackName());
            // The component id is the pack name and component name joined by an underscore. For
            // example, pack "P" and component "C" give "P_C".
            necessaryComp.setComponentId(necessaryComponent.getPackName() + "_" + necessaryComponent.getName());
            necessaryComp.setRoleList(roles);

            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tmpList = getToBeInstalledEntities(
                    converterUtil, necessaryComp, managedCluster);
            retList.addAll(tmpList);
        }

        return new ArrayList<>(retList);
    }

    private List<Node> handleNecessaryNodeList(Set<Node> nodes, String serviceName, String roleName, ManagedCluster managedCluster){
        // Keeps only the nodes where getRoleInstance finds no instance of the role by exact IP, so
        // existing instances are not proposed again.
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

        // Deploy-all roles are spread across all nodes of the cluster as listed by getNodeInfos.
        // The resulting entities are appended to the caller's retList. An unknown cluster only
        // logs an error.
        if(null != getClusterById(managedCluster.getId())){
            List<Node> nodes = getClusterById(managedCluster.getId()).getNodeInfos();
            ArrayList<com.huawei.bigdata.om.controller.api.model.Role> roles = new ArrayList<>();
            for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList()) {
                // deploy_all roles go to every node of the cluster
                if(role.isDeployAll()) {
                    com.huawei.bigdata.om.controller.api.model.Role tmpRole = new com.huawei.bigdata.om.controller.api.model.Role();
                    tmpRole.setName(role.getName());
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

    public Set<Node> getCompNodes(com.huawei.bigdata.om.controller.api.model.Component component){
        // Collects the distinct nodes of all roles of the component as a HashSet, so order is lost
        // and equality follows Node.equals.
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
        // Order matters for each requested service. Names and ids come first because the metadata
        // lookup needs the component and pack names. Relations are checked for duplicates before
        // illegal ones are pruned and defaults added. Dependencies are pruned, defaults added, and
        // only then is the count compared. For example, metadata "A,B" and a request for ["A1"]
        // end as ["A1","B"] and pass.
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

    /**
     * 未设置componentId时使用元数据中的componentId
     *
     * @param service       远端传入的service
     * @param metaComponent 元数据中获取到的meta
     */
    private void setDefaultComponentId4Service(com.huawei.bigdata.om.controller.api.model.Component service,
                                               Component metaComponent) {
        // A component id given in the request is kept. Only an empty one is taken from the
        // metadata component.
        if (StringUtils.isEmpty(service.getComponentId())){
            LOG.debug("Set Service {} 's componentId to {}", service.getName(), metaComponent.getComponentId());
            service.setComponentId(metaComponent.getComponentId());
        }
    }

    private void setDefaultNames4Service(com.huawei.bigdata.om.controller.api.model.Component service) {
        // Missing names fall back to the service name. The pack name is always recomputed from the
        // component id, replacing any pack name given in the request.
        if (StringUtils.isEmpty(service.getComponentName())){
            service.setComponentName(service.getName());
        }
        if (StringUtils.isEmpty(service.getDisplayName())){
            service.setDisplayName(service.getName());
        }
        if (StringUtils.isEmpty(service.getComponentId())) {
            Component metaComponent = stackDef.getOnlyRawComponentByName(service.getComponentName());
            setDefaultComponentId4Service(service, metaComponent);
        }
        service.setPackName(ToolUtils.getPackNameFromComponentId(service.getComponentId()));
    }

    private void removeRedundantDependOnServices(Component metaComponent, com.huawei.bigdata.om.controller.api.model.Component service) {
        // Removes entries in place through the iterator, so the request's list must be modifiable.
        // A name is kept if it equals a metadata dependency or is a valid multi-service name of
        // one.
        if(CollectionUtils.isEmpty(service.getDependOnServices())) {
            return;
        }
        for (Iterator<String> iter = service.getDependOnServices().iterator(); iter.hasNext();) {
            String depend = iter.next();
            if(!isValidDependOnService(metaComponent, depend)) {
                iter.remove();
                LOG.warn("Remove Illegal dependent service {} for service {}.", depend, service.getName());
            }
        }
    }

    private void removeRedundantRelationships(Component metaComponent, com.huawei.bigdata.om.controller.api.model.Component service) {
        // Same pruning for relate-to services, checked against the component's relation metadata.
        // A component with no relations loses every relate-to entry.
        if(CollectionUtils.isEmpty(service.getRelateToServices())) {
            return;
        }
        for (Iterator<String> iter = service.getRelateToServices().iterator(); iter.hasNext();) {
            String relateTo = iter.next();
            if(!isValidRelateToService(metaComponent, relateTo)) {
                iter.remove();
                LOG.warn("Remove illegal relate-to service {} for service {}.", relateTo, service.getName());
            }
        }
    }

    private void setDefaultDepends4Service(Component metaComponent, com.huawei.bigdata.om.controller.api.model.Component service) {
        // The metadata dependency list is comma-separated. Each default not already covered,
        // exactly or as a multi-service name, is appended to the request's dependency list, which
        // must be non-null and modifiable.
        List<String> defaultDependList = StringUtils.isEmpty(metaComponent.getDependsOn())?new ArrayList<>():Arrays.asList(StringUtils.split(metaComponent.getDependsOn(), ","));
        for(String defaultDepend: defaultDependList){
            if(!isDependServiceIncluded(service, defaultDepend)){
                service.getDependOnServices().add(defaultDepend);
            }
        }
    }

    private void addInstalledServicesOfRelationships(Cluster requiredCluster, Component metaComponent, com.huawei.bigdata.om.controller.api.model.Component service) {
        // Relate-to entries are compared at component level, so a service that already relates to
        // one instance of a multi-service component does not get the default added again.
        RelationComponents relationComponents = metaComponent.getRelationComponents();
        if(null == relationComponents || CollectionUtils.isEmpty(relationComponents.getRelation())) {
            return;
        }

        List<String> defaultRelateList = getDefaultRelateToServices(relationComponents);
        List<String> relatedComponentList = new ArrayList<>();
        for(String serviceName: service.getRelateToServices()){
            String componentName = stackDef.convertServiceName2ComponentName(serviceName);
            relatedComponentList.add(componentName);
        }

        List<String> serviceListToInstall = new ArrayList<>();
        for(com.huawei.bigdata.om.controller.api.model.Component serviceToInstall: requiredCluster.getTopology().getComponents()) {
            serviceListToInstall.add(serviceToInstall.getName());
        }

        for(String defaultRelate: defaultRelateList){
            // A default relation is added only when it is not already covered and the service
            // either exists in the installed cluster or is part of this same request.
            if(!relatedComponentList.contains(defaultRelate) && (null != getManagedClusterById(requiredCluster.getId()) && null != getManagedClusterById(requiredCluster.getId()).getService(defaultRelate) ||serviceListToInstall.contains(defaultRelate))){
                service.getRelateToServices().add(defaultRelate);
                LOG.info("Add relate-to service {} for service {}.", defaultRelate, service.getName());
            }
        }
    }

    private boolean isDependServiceIncluded(com.huawei.bigdata.om.controller.api.model.Component service, String defaultDepend) {
        // Returns true on an exact match or when some listed service is a valid multi-service name
        // of the default component.
        if(service.getDependOnServices().contains(defaultDepend)){
            return true;
        }

        for(String serviceName: service.getDependOnServices()){
            if(StackDefinitions.isValidMultiServiceName(serviceName, defaultDepend)) {
                return true;
            }
        }

        return false;
    }

    private boolean isValidDependOnService(Component metaComponent,
                                           String serviceName) {
        // Same comma-separated metadata parse as setDefaultDepends4Service. An empty dependsOn
        // makes every requested dependency invalid.
        List<String> defaultDependList = StringUtils.isEmpty(metaComponent.getDependsOn())?new ArrayList<>():Arrays.asList(StringUtils.split(metaComponent.getDependsOn(), ","));
        if(defaultDependList.contains(serviceName)){
            return true;
        }

        for(String dependComponent: defaultDependList){
            if(StackDefinitions.isValidMultiServiceName(serviceName, dependComponent)) {
                return true;
            }
        }

        return false;
    }

    private List<String> getDefaultRelateToServices(RelationComponents relationComponents) {
        // Relation entries with an empty value are skipped, so they never count as a valid
        // default.
        List<String> defaultRelateToServices = new ArrayList<>();
        for(Relation relation: relationComponents.getRelation()){
            if(!StringUtils.isEmpty(relation.getValue())){
                defaultRelateToServices.add(relation.getValue());
            }
        }
        return defaultRelateToServices;
    }

    private boolean isValidRelateToService(Component metaComponent, String serviceName) {
        // A component without relation metadata accepts no relate-to service at all.
        RelationComponents relationComponents = metaComponent.getRelationComponents();
        if(null == relationComponents || CollectionUtils.isEmpty(relationComponents.getRelation())) {
            return false;
        }

        List<String> defaultRelateToServices = getDefaultRelateToServices(relationComponents);
        if(defaultRelateToServices.contains(serviceName)) {
            return true;
        }

        for(String relateToComponent: defaultRelateToServices) {
            if(StackDefinitions.isValidMultiServiceName(serviceName, relateToComponent)){
                return true;
            }
        }

        return false;
    }

    private void verifyDepends(Component metaComponent, com.huawei.bigdata.om.controller.api.model.Component service) {
        // Only the sizes are compared, because the earlier pruning and filling already tie entries
        // to metadata components. For example, metadata [A,B] with a request of [A,B,A2] keeps A2
        // as a multi-service of A, so 3 ≠ 2 throws.
        List<String> defaultDependList = StringUtils.isEmpty(metaComponent.getDependsOn())?new ArrayList<>():Arrays.asList(StringUtils.split(metaComponent.getDependsOn(), ","));
        if(defaultDependList.size() != service.getDependOnServices().size()) {
            LOG.error("Dependency list {} of service {} is inconsistent with dependency list {} of component {}.",
                    StringHelper.replaceBlank(service.getDependOnServices().toString()),
                    StringHelper.replaceBlank(service.getName()),
                    StringHelper.replaceBlank(defaultDependList.toString()),
                    StringHelper.replaceBlank(metaComponent.getName()));
            throw new IllegalArgumentException("Illegal dependency list "+service.getDependOnServices().toString()+" of service "+ service.getName());
        }
    }

    private void verifyRelates(com.huawei.bigdata.om.controller.api.model.Component service) {
        // Each relate-to name is reduced to its component, and two names of the same component are
        // rejected. For example, ["X1","X2"] both mapping to "X" throw IllegalArgumentException.
        if(CollectionUtils.isEmpty(service.getRelateToServices())){
            return;
        }

        List<String> relatedComponentList = new ArrayList<>();
        for(String serviceName: service.getRelateToServices()){
            String componentName = stackDef.convertServiceName2ComponentName(serviceName);
            if(relatedComponentList.contains(componentName)){
                LOG.error("Relationship list {} of service {} contains more than one Multi-instance service.",
                        service.getRelateToServices().toString(),
                        service.getName());
                throw new IllegalArgumentException("Illegal relationship list "+service.getRelateToServices().toString()+" of service "+ service.getName());
            }
            relatedComponentList.add(componentName);
        }
    }

    public List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> getToBeInstalledEntities(ConversionUtil converterUtil, com.huawei.bigdata.om.controller.api.model.Component component, ManagedCluster managedCluster) {
        // Returns what must be installed for a requested component. A service unknown to the
        // cluster is created whole and returned as one entity. For an existing service, each
        // requested role is handled in stack order: a new role is returned whole, and on existing
        // roles only new instances or instances not yet fully installed and active are returned.
        // Pair and relation names are updated along the way.
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>,
                ? extends EventType>> retList = new ArrayList<>();

        // Nothing to install when no role is selected for the service.
        if(CollectionUtils.isEmpty(component.getRoleList())) {
            LOG.warn("No role selected for the service {}. So skipping.",
                    component.getName());
            return retList;
        }

        ManagedService managedService = getServiceByName(managedCluster.getId(), component.getName());
        if (managedService == null) {

            // we need to create new managed service object
            Map<String, List<NodeIdentity>> roleNodeMap = converterUtil.convertComponentToRoleNodeMap(component);

            // NO instance is mapped to role(s), so return empty list.
            if (roleNodeMap.isEmpty()) {
                LOG.warn("No instance selected for the role {}. So skipping.",
                        component.getName());
                return retList;
            }

            managedService = clsHandles.createManagedService(roleNodeMap, component.getName(), component.getComponentName(),
                    component.getDisplayName(), component.getDependOnServices(), component.getRelateToServices(),
                    ToolUtils.getPackNameFromComponentId(component.getComponentId()));
            // New services get default pair names from the cluster's stack before they are
            // attached, and are then added to the cluster model in place. The caller works on the
            // updated model even if installation later fails.
            clsHandles.initDefaultPairName(managedService, clsHandles.getClusterHandleById(managedCluster.getId()).getStackName());

            managedService.setAssociatedCluster(managedCluster);
            managedCluster.addService(managedService);

            retList.add(managedService);
        } else {
            // order the roles of the service
            stackDef.sortCompomentRoles(component.getRoleList(), component.getPackName(), component.getComponentName());
            com.huawei.bigdata.om.controller.api.model.Role pairRole = null;
            com.huawei.bigdata.om.controller.api.model.Role relationRole = null;
            List<Integer> relationRoleIdList = new ArrayList<>();
            Set<String> existPairs = new HashSet<>();
            for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList()) {
                String pairAddMode = null;
                // Roles without selected nodes are skipped.
                if (CollectionUtils.isEmpty(role.getNodes())) {
                    LOG.warn("No instance selected for the role {}. So skipping.",
                            component.getName());
                    continue;
                }
                // Role metadata is always read from DEFAULT_STACK. A non-empty pair name marks a
                // paired role, and the last such role in the list becomes pairRole.
                Role roleDefination = stackDef.getRawComponentRole("DEFAULT_STACK", component.getPackName(), component.getComponentName(), role.getName());
                if (StringUtils.isNotEmpty(roleDefination.getPairName())) {
                    pairRole = role;
                    pairAddMode =getPairAddMode(role);
                }
                if ("JournalNode".equals(role.getName())) {
                    relationRole = role;
                }
                ManagedRole managedRole = getRoleByName(role.getName(), managedService);
                // A role new to the service is created with an instance per requested node. Its
                // hosting nodes are registered on the service, and pair names are copied from the
                // request. The whole role is returned and its nodes are not processed further.
                if (null == managedRole) {
                    managedRole = clsHandles.createManagedRole(
                            converterUtil
                                    .convertNodeListToNodeIdentityList(role
                                            .getNodes()), role.getName());
                    managedRole.setAssociatedService(managedService);
                    managedService.addRole(managedRole);

                    for (ManagedRoleInstance newInstance : managedRole
                            .getRoleInstances()) {
                        managedService.addHostingNode(
                                newInstance.getAssociatedNode(),
                                newInstance);
                    }
                    handlePairName(managedRole, role, roleDefination);
                    retList.add(managedRole);

                    continue;
                } else {
                    // The pair names already used by the role are recorded before new instances
                    // are added.
                    if (StringUtils.isNotEmpty(roleDefination.getPairName())) {
                        for (ManagedRoleInstance existRoleInstance : managedRole.getRoleInstances()) {
                            existPairs.add(existRoleInstance.getPairName());
                        }
                    }
                    for (Node node : role.getNodes()) {
                        for (ManagedNode managedNode: managedCluster.getClusterDef().getAllocatedNodes()) {

                            // Requested nodes are matched to allocated nodes by IP, ignoring case.
                            // A requested node with no allocated match is silently skipped.
                            if (managedNode.getHostIP().equalsIgnoreCase(node.getIpAddress())) {
                                ManagedRoleInstance managedInstance = null;

                                if (!managedRole.getHostedInstancesData().keySet().contains(managedNode)) {
                                        managedInstance = clsHandles.createManagedRoleInstance(managedNode.getId());
                                        // The pair add mode decides how a new instance is named.
                                        // In "normal" mode it takes the pair name from the
                                        // request. In "observer" mode it also takes the request's
                                        // pair name and is marked observer. With a null mode no
                                        // pair name is set.
                                        if ("normal".equals(pairAddMode)) {
                                            String pairName = handlePairName(managedRole, node, roleDefination, existPairs, role.getNodes());
                                            managedInstance.setPairName(pairName);
                                        } else if ("observer".equals(pairAddMode)) {
                                            String pairName = handleObserverPairName(node, roleDefination, existPairs);
                                            managedInstance.setPairName(pairName);
                                            managedInstance.setAddition(pairAddMode);
                                        }
                                        managedInstance.setAssociatedRole(managedRole);

                                        // New instances always join the role's default instance
                                        // group.
                                        managedInstance.setAssociatedRoleInstanceGroup(managedRole.getDefaultRoleInstanceGroup());

                                        managedRole.addRoleInstance(managedInstance);
                                        managedRole.addHostingNode(
                                                managedInstance.getAssociatedNode(),
                                                managedInstance);
                                        retList.add(managedInstance);
                                        if ("JournalNode".equals(role.getName())) {
                                            relationRoleIdList.add(managedInstance.getId());
                                        }

                                        // A new instance is always returned, so the break skips
                                        // the state check below that applies to existing
                                        // instances.
                                        break;
                                } else {
                                    managedInstance = getRoleInstanceOnNode(managedNode, managedCluster.getId(),
                                            managedService.getId(), role.getName());
                                    // An existing instance keeps its pair name unless the request
                                    // supplies a non-empty one.
                                    String pairName = handlePairName(managedRole, node, roleDefination, existPairs, role.getNodes());
                                    if (StringUtils.isNotEmpty(pairName)) {
                                        managedInstance.setPairName(pairName);
                                    }
                                }

                                // Skip instances that are already installed and active.
                                State installState = managedInstance
                                        .getState(EventType.OperationCategory.OP_CATEGORY_INSTALL);
                                State lifecycleState = managedInstance
                                        .getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);

                                // An existing instance is skipped only when it is AVAILABLE for
                                // install and either ACTIVE or not subject to lifecycle
                                // operations. For example, an AVAILABLE but INACTIVE instance is
                                // returned again.
                                if (RoleInstanceState.AVAILABLE == installState &&
                                        (RoleInstanceState.ACTIVE == lifecycleState || !managedInstance.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE))) {
                                    break;
                                }
                                retList.add(managedInstance);
                                break;
                            }
                        }
                    }
                }
            }
            if (null != pairRole) {
                // Reads the pair name and relation ids from the first instance of the first
                // requested node of the paired role, so that node must carry at least one
                // instance.
                Node firstNode = pairRole.getNodes().iterator().next();
                String pairName = firstNode.getInstances().iterator().next().getPairName();
                ManagedRole managedRole = getRoleByName(pairRole.getName(), managedService);
                String pairRelations = firstNode.getInstances().iterator().next().getRelationInstances();
                if (StringUtils.isNotEmpty(pairRelations)) {
                    // Relation ids are comma-separated instance ids. For example, "12,15" adds the
                    // pair name to the relation sets of instances 12 and 15, and each link is also
                    // registered on the paired role. Every id must parse and resolve to an
                    // instance of the service.
                    String[] pairRelationsArr = pairRelations.split(",");
                    for (int i = 0; i < pairRelationsArr.length; i++) {
                        Set<String> relationPairList = managedService.getRoleInstance(Integer.valueOf(pairRelationsArr[i])).getRelationPair();
                        if (null == relationPairList) {
                            Set<String> jnPairList = new HashSet<>();
                            jnPairList.add(pairName);
                            managedService.getRoleInstance(Integer.valueOf(pairRelationsArr[i])).setRelationPair(jnPairList);
                        } else {
                            relationPairList.add(pairName);
                            managedService.getRoleInstance(Integer.valueOf(pairRelationsArr[i])).setRelationPair(relationPairList);
                        }
                        managedRole.addRelationPair(pairName, Integer.valueOf(pairRelationsArr[i]));
                    }
                } else {
                    // Without explicit relation ids, when the request also contains the
                    // JournalNode role, the relation pair names of its first requested instance
                    // are given to every JournalNode instance that has none yet.
                    if (null != relationRole) {
                        List<String> relationPairList = relationRole.getNodes().iterator().next().getInstances().iterator().next().getRelationPair();
                        ManagedRole managedRelationRole = getRoleByName(relationRole.getName(), managedService);
                        List<ManagedRoleInstance> managedRelationRoleInstanceList = managedRelationRole.getRoleInstances();
                        for (String relationPairStr: relationPairList) {
                            for (ManagedRoleInstance managedRoleInstance: managedRelationRoleInstanceList) {
                                if (CollectionUtils.isEmpty(managedRoleInstance.getRelationPair())) {
                                    Set<String> addRelationPairList = new HashSet<>();
                                    addRelationPairList.add(relationPairStr);
                                    managedRoleInstance.setRelationPair(addRelationPairList);
                                    managedRole.addRelationPair(relationPairStr, managedRoleInstance.getId());
                                }
                            }
                        }
                    } else {
                        // Otherwise, a pair name not used before is linked to every existing
                        // JournalNode instance of the service.
                        if (!existPairs.contains(pairName)) {
                            ManagedRole managedJNRole = managedService.getRole("JournalNode");
                            for (ManagedRoleInstance managedRoleInstance: managedJNRole.getRoleInstances()) {
                                managedRoleInstance.getRelationPair().add(pairName);
                                managedRole.addRelationPair(pairName, managedRoleInstance.getId());
                            }
                        } else {
                            LOG.info("Not here!");
                        }
                    }
                }
            }
        }

        return retList;
    }

    /**
     *
     * @param role role whose selected nodes are inspected
     * @return "normal" & "observer" & null
     */
    private String getPairAddMode(com.huawei.bigdata.om.controller.api.model.Role role) {
        // Each node with request instances votes "observer" if its first instance's addition is
        // "observer" and "normal" otherwise. A mode is returned only when all votes agree. For
        // example, [normal, observer] gives null and [observer, observer] gives "observer". Nodes
        // without instances do not vote.
        String instancesMode = null;
        if (role.getNodes() == null) {
            return null;
        }
        HashSet<String> allmode = new HashSet<>();
        for (Node node : role.getNodes()) {
            if (node.getInstances() != null && !node.getInstances().isEmpty()) {
                instancesMode = "normal";
                if ("observer".equals(node.getInstances().iterator().next().getAddtion())) {
                    instancesMode = "observer";
                }
                allmode.add(instancesMode);
            }
        }

        if (allmode.size() == 1) {
            return allmode.iterator().next();
        }

        return null;
    }

    private void handlePairName(ManagedRole managedRole, com.huawei.bigdata.om.controller.api.model.Role role, Role roleDefination) {
        // Roles without a pair definition are left alone. Otherwise each instance takes the pair
        // name from the requested node with the same IP. If several requested nodes share that IP,
        // the last non-empty name wins.
        if (StringUtils.isEmpty(roleDefination.getPairName())) {
            return;
        }
        for (ManagedRoleInstance managedRoleInstance : managedRole.getRoleInstances()) {
            if (role.getNodes() == null) break;
            for (Node node : role.getNodes()) {
                if (managedRoleInstance.getAssociatedNode().getHostIP().equals(node.getIpAddress())) {
                    String pairName = handlePairName(managedRole, node, roleDefination, new HashSet<>(), role.getNodes());
                    if (StringUtils.isNotEmpty(pairName)) {
                        managedRoleInstance.setPairName(pairName);
                    }
                }
            }
        }
    }

    public void verifyNameService(ManagedRole managedRole, String pairName) {
        // Groups the role's non-observer instances by pair name and rejects pairName once it
        // already has two or more. For example, pair "ns1" with two normal instances and one
        // observer throws, while one normal and one observer passes.
        List<ManagedRoleInstance> instances = managedRole.getRoleInstances();
        HashMap<String, List<ManagedRoleInstance>> pairMap = new HashMap<String, List<ManagedRoleInstance>>();
        for(ManagedRoleInstance instance : instances ){
            if ("observer".equals(instance.getAddition())) continue;
            if(pairMap.containsKey(instance.getPairName())){
                pairMap.get(instance.getPairName()).add(instance);
            }else {
                List<ManagedRoleInstance> instanceList = new ArrayList<>();
                instanceList.add(instance);
                pairMap.put(instance.getPairName(),instanceList);
            }
        }
        if(!(pairMap.containsKey(pairName) && pairMap.get(pairName).size() >=2)){
        }else{
            throw new IllegalArgumentException("The NameService '" + pairName + "' is already in use.");
        }
    }

    private String handleObserverPairName(Node node, Role roleDefination, Set<String> existPairs) {
        String pairName;
        // Returns the pair name of the node's first request instance when the role definition is
        // paired, and null otherwise.
        if (node.getInstances() != null && !(node.getInstances().isEmpty()) && StringUtils.isNotEmpty(roleDefination.getPairName())) {
            pairName = node.getInstances().iterator().next().getPairName();
            return pairName;
        } else return null;
    }

    private String handlePairName(ManagedRole managedRole, Node node, Role roleDefination, Set<String> existPairs, List<Node> allNodes) {
        String pairName;
        // Same rule as the observer variant. Existing pairs and the other nodes do not affect the
        // result.
        if (node.getInstances() != null && !(node.getInstances().isEmpty()) && StringUtils.isNotEmpty(roleDefination.getPairName())) {
            pairName = node.getInstances().iterator().next().getPairName();
            return pairName;
        } else return null;
    }

    public void verifyToBeExpandRoleInstanceNum(com.huawei.bigdata.om.controller.api.model.Role role, int expandInstanceNum, int existInstanceNum) {
        // A null role is rejected with IllegalArgumentException before any count is checked.
        if (null == role) {
            String errorMessage = "verifyToBeExpandRoleInstanceNum: input parameter Role is null.";
            LOG.error(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        // Expand instance number must reach the minimum expand step of the role
        if (expandInstanceNum != 0 && role.getStepMin() != 0 && expandInstanceNum < role.getStepMin()) {
            String errorMessage = String.format(Locale.ENGLISH,
                "Failed to verify expand instance number of Role %s, "
                    + "minumum required expand instance number is %d, now is %d.", role.getName(), role.getStepMin(),
                expandInstanceNum);

            LOG.error(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        // Take the expanded role instance number into consideration
        int postExpandInstanceNum = existInstanceNum + expandInstanceNum;

        // Total instance number must not exceed the role maximum
        if (postExpandInstanceNum > role.getMaxInstances()) {
            String errorMessage = String.format(Locale.ENGLISH,
                    "Cannot add instances for role %s. There are already "
                            + "%d, which will exceed the upper limit of %d after %d expansion.", role.getName(),
                    existInstanceNum, role.getMaxInstances(), expandInstanceNum);
            LOG.error(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        // Total instance number must not fall below the role minimum
        if (postExpandInstanceNum < role.getMinInstances()) {
            String errorMessage = String.format(Locale.ENGLISH,
                    "Cannot add instances for role %s. There are already "
                            + "%d, which need exceed the lower limit of %d after %d expansion.", role.getName(),
                    existInstanceNum, role.getMinInstances(), expandInstanceNum);
            LOG.error(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        // No instances at all and none to expand, no need to check parity
        if (expandInstanceNum == 0 && postExpandInstanceNum == 0) {
            // No parity check is done when nothing exists and nothing is added, because zero would
            // fail an "odd" limit.
            return;
        }

        // Check parity of the sum of the current number of instances and number to expand instances
        checksumParameterParity(role.getDeployLimit(), postExpandInstanceNum, role.getName());
    }

    public void verifyToBeInstalledRoleInstanceNum(Map<String, Map<String, List<NodeIdentity>>> topoMap,
                                                   Map<String, String> serviceNameAndPackNameMap,
                                                   String stackName) {
        // Checks every service in the topology, passing the pack name mapped to that service name.
        for (Iterator<Map.Entry<String, Map<String, List<NodeIdentity>>>> iterator = topoMap.entrySet().iterator();
             iterator.hasNext(); ) {
            Map.Entry<String, Map<String, List<NodeIdentity>>> entry = iterator.next();
            verifyToBeInstalledRoleInstanceNum(entry.getValue(), entry.getKey(), stackName,
                    serviceNameAndPackNameMap.get(entry.getKey()));
        }
    }

    public void verifyToBeInstalledRoleInstanceNum(Map<String, List<NodeIdentity>> roleNodeMap, String serviceName,
                                                   String stackName, String packName) {
        // Checks each role's planned node count against stack min and max and then against its
        // parity limit. Null inputs throw IllegalArgumentException.
        if (null == roleNodeMap || null == serviceName) {
            LOG.error("input parameter is null.");
            throw new IllegalArgumentException("input parameter is null.");
        }

        String componentName = ToolUtils.getComponentNameFromServiceName(serviceName);
        for (Iterator<Map.Entry<String, List<NodeIdentity>>> roleEntryIter = roleNodeMap.entrySet().iterator();
             roleEntryIter.hasNext(); ) {
            Map.Entry<String, List<NodeIdentity>> roleEntry = roleEntryIter.next();
            // minMax[0] is the minimum and minMax[1] the maximum for the role in that pack and
            // component.
            int[] minMax = stackDef.getMinMaxInstances(packName, componentName, roleEntry.getKey());
            int sizeOfRoleInstance = roleEntry.getValue() == null ? 0 : roleEntry.getValue().size();
            Boolean optional = stackDef.getOptional(packName, componentName, roleEntry.getKey());
            String deployLimit = stackDef.getDeployLimit(packName, componentName, roleEntry.getKey());
            // An optional role with no nodes is accepted without checking its minimum or parity.
            if (optional && 0 == sizeOfRoleInstance) {
                continue;
            }

            // For example, min 2 and max 3 with 4 planned nodes throws. The log line uses the
            // localized text, while the thrown message stays in English.
            if (sizeOfRoleInstance < minMax[0] || sizeOfRoleInstance > minMax[1]) {
                String errorMsgInstanceNum = String.format(Locale.ENGLISH,
                    LanguageRepository.getLanResById("en-us", "Failed to verify install instance number of Role %s, " + " minumum required number is %d, maximum required number is %d, now is %d."),
                    roleEntry.getKey(), minMax[0], minMax[1], sizeOfRoleInstance);
                LOG.error(errorMsgInstanceNum);
                throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to verify install instance number of Role %s, "
                                + " minumum required number is %d, maximum required number is %d, now is %d.",
                        roleEntry.getKey(), minMax[0], minMax[1], sizeOfRoleInstance));
            }

            // Check parity of the current number of instances against the deployment limit
            checksumParameterParity(deployLimit, sizeOfRoleInstance, roleEntry.getKey());
        }
    }

    /**
     * Check parity of the current number of instances against the deployment limit ("odd" or "even").
     */
    public void checksumParameterParity(String deployLimit, int sizeOfRoleInstance, String roleEntryKey) {
        // "odd" rejects even counts and "even" rejects odd ones. Any other limit value passes.
        // deployLimit must be non-null because equals is called on it. For example, "odd" with 4
        // throws and with 3 passes. Zero counts as even.
        if (deployLimit.equals("odd") && parityCheck(sizeOfRoleInstance)) {
            String errorSizeOfRoleInstance = String.format(Locale.ENGLISH,
                    LanguageRepository.getLanResById("en-us", "Failed to verify install instance number of Role %s, "
                            + "deployLimit required number is %s,now is %d."), roleEntryKey,
                    deployLimit, sizeOfRoleInstance);
            LOG.error("odd deployLimt " + StringHelper.replaceBlank(errorSizeOfRoleInstance));
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Failed to verify install instance number of Role %s, deployLimit required number is %s,now is %d.",
                    roleEntryKey, deployLimit, sizeOfRoleInstance));
        } else if (deployLimit.equals("even") && !parityCheck(sizeOfRoleInstance)) {
            String errorSizeOfRoleInstance = String.format(Locale.ENGLISH,
                    LanguageRepository.getLanResById("en-us", "Failed to verify install instance number of Role %s, "
                            + "deployLimit required number is %s,now is %d."), roleEntryKey, deployLimit,
                    sizeOfRoleInstance);
            LOG.error("even deployLimit" + StringHelper.replaceBlank(errorSizeOfRoleInstance));
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Failed to verify install instance number of Role %s, deployLimit required number is %s,now is %d.",
                    roleEntryKey, deployLimit, sizeOfRoleInstance));
        }
    }

    /**
     * Check whether the current number of instances is even.
     * Please note: number 0 is EVEN number
     */
    public Boolean parityCheck(int sizeOfRoleInstance) {
        // Negative odd values give remainder -1, so they count as odd as well.
        if ((sizeOfRoleInstance % 2) == 0) {
            return true;
        }
        return false;
    }

    public void verifyInstanceAssociateNodeStatus(Map<String, List<NodeIdentity>> roleNodeMap,
                                                   String serviceName, String stackName) {
        // Only nodes registered under their IP and marked ISOLATED block deployment. IPs unknown
        // to ManagedNode pass this check.
        if (null == roleNodeMap || null == serviceName) {
            LOG.error("input parameter is null.");
            throw new IllegalArgumentException("input parameter is null.");
        }

        for (Iterator<Map.Entry<String, List<NodeIdentity>>> roleEntryIter = roleNodeMap.entrySet().iterator();
             roleEntryIter.hasNext(); ) {
            Map.Entry<String, List<NodeIdentity>> roleEntry = roleEntryIter.next();
            List<NodeIdentity> nodeList = roleEntry.getValue();
            if (CollectionUtils.isEmpty(nodeList)) {
                continue;
            }
            for (NodeIdentity nodeIdentity : nodeList) {
                ManagedNode managedNode = ManagedNode.getManagedNodeByIP(nodeIdentity.getHostIP());
                if (managedNode != null && managedNode.getNodeOperationState() == NodeOperationState.ISOLATED) {
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                "The Node %s in isolation , can not be deployed instance.", nodeIdentity.getHostIP()));
                }
            }
        }
    }


    public void verifyNodesExsit(Map<String, List<NodeIdentity>> roleNodeMap) {
        // Each identity is turned into a node id from name, host name and IP and looked up in the
        // static node registry. The first unknown node throws, naming its IP.
        if (null == roleNodeMap) {
            LOG.error("input parameter is null.");
            throw new IllegalArgumentException("input parameter is null.");
        }

        for (List<NodeIdentity> nodeList : roleNodeMap.values()) {
            if (nodeList == null) {
                continue;
            }

            for (NodeIdentity nodeIdentity : nodeList) {
                String nodeId = ManagedNode.generateId(nodeIdentity.getName(), nodeIdentity.getHostName(),
                    nodeIdentity.getHostIP());
                ManagedNode hostingNode = ManagedNode.getInstance(nodeId);

                if (hostingNode == null) {
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                "Node host with IP '%s' does not exsit in the cluster.", nodeIdentity.getHostIP()));
                }
            }
        }
    }


    public void clearIsolatedEntites(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>,
            ? extends EventType>> entities) {
        // An entity whose link to its parent (role, service or cluster definition) is gone is
        // cleared and logged. Entities that are still linked are left untouched.
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> managedEntity : entities) {
            if (managedEntity instanceof ManagedRoleInstance) {
                if (((ManagedRoleInstance) managedEntity).getAssociatedRole() == null) {
                    LOG.error("Found ioslated instance {}", ((ManagedRoleInstance) managedEntity).getName());
                    ((ManagedRoleInstance) managedEntity).clear();
                }
            } else if (managedEntity instanceof ManagedRole) {
                if (((ManagedRole) managedEntity).getAssociatedService() == null) {
                    LOG.error("Found ioslated role {}", ((ManagedRole) managedEntity).getName());
                    ((ManagedRole) managedEntity).clear();
                }
            } else if (managedEntity instanceof ManagedService) {
                if (((ManagedService) managedEntity).getAssociatedCluster() == null) {
                    LOG.error("Found ioslated service {}", ((ManagedService) managedEntity).getName());
                    ((ManagedService) managedEntity).clear();
                }
            } else if (managedEntity instanceof ManagedCluster) {
                if (((ManagedCluster) managedEntity).getClusterDef() == null) {
                    LOG.error("Found ioslated cluster {}", ((ManagedCluster) managedEntity).getName());
                    ((ManagedCluster) managedEntity).clear();
                }
            } else {
                LOG.warn("Found unrecongnized entity {} type.", managedEntity);
            }
        }
    }

    /**
     * get names of the role instances whose lifecycle state is in the given state set
     */
    public List<String> getStartStopFailedInstanceList(List<ManagedService> servicesList,
            EnumSet<RoleInstanceState> stateSet) {
        // Returns names, not objects, of instances whose lifecycle state is in stateSet. Empty or
        // null inputs give an empty list.
        List<String> failedNameList = new ArrayList<String>();
        if (null == servicesList || servicesList.isEmpty() || null == stateSet) {
            return failedNameList;
        }
        for (ManagedService service : servicesList) {
            List<ManagedRoleInstance> roleinstances = service.getRoleInstances();
            if (null == roleinstances || roleinstances.isEmpty()) {
                continue;
            }
            for (ManagedRoleInstance roleInstance : roleinstances) {
                if (stateSet.contains(roleInstance.getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE))) {
                    failedNameList.add(roleInstance.getName());
                }
            }
        }
        return failedNameList;
    }

    /**
     * form start stop failed error message.
     */
    public StringBuffer getStartStopErrorMsg(List<String> stopFailedInstanceNameList,
            List<String> startFailedInstanceNameList) {
        // Builds the text for whichever lists are non-empty. For example, stop ["a"] and no start
        // failures give "Stop failed entities : [a]. ". Both lists must be non-null.
        StringBuffer buff = new StringBuffer();
        if (!stopFailedInstanceNameList.isEmpty()) {
            buff.append(String.format(Locale.ENGLISH, "Stop failed entities : %s", stopFailedInstanceNameList)).append(". ");
        }
        if (!startFailedInstanceNameList.isEmpty()) {
            buff.append(String.format(Locale.ENGLISH, "Start failed entities : %s", startFailedInstanceNameList)).append(". ");
        }
        return buff;
    }

    /**
     * Synchronized on this bean, so forbid and cancel never run their scripts at the same time.
     * The launcher script gets the target script path as its argument, and a non-zero exit becomes
     * a RuntimeException carrying no script output.
     */
    public synchronized void forbidSwitch() {
        LOG.info("Forbid active-standby switch over.");
        String[] forbitSwitchCmd = new String[]{controllerHome + "/sbin/scriptLauncher.sh",
            controllerHome + "/sbin/forbidSwitch.sh"};
        ScriptExecutionResult forbidSwitchResult = ShellUtil.executeShellScript(forbitSwitchCmd);
        if (0 != forbidSwitchResult.getExitCode()) {
            LOG.error("Failed to forbid active-standby switch, {}.", forbidSwitchResult.getOutput());
            throw new RuntimeException("Failed to forbid active-standby switch.");
        }
        LOG.info("Forbid active-standby switch succeed.");
    }

    public synchronized void cancelForbidSwitch() {
        // Mirror of forbidSwitch that runs the cancel script with the same launcher, locking and
        // error handling.
        LOG.info("Cancel forbid active-standby switch.");
        String[] cancleForbidSwitchCmd = new String[]{controllerHome + "/sbin/scriptLauncher.sh",
            controllerHome + "/sbin/cancelForbidSwitch.sh"};
        ScriptExecutionResult forbitSwitchResult = ShellUtil.executeShellScript(cancleForbidSwitchCmd);
        if (0 != forbitSwitchResult.getExitCode()) {
            LOG.error("Failed to cancel forbid active-standby switch, {}.", forbitSwitchResult.getOutput());
            throw new RuntimeException("Failed to cancel forbid active-standby switch.");
        }
        LOG.info("Cancel forbit active-standby switch succeed.");
    }

    public void isClusterUpdating() throws Exception {
        // Returns normally only when every handle and managed cluster exists and
        // ControllerUtil.verifyClusterUpdating accepts each cluster. A missing handle or cluster
        // throws an Exception whose message is the resource id.
        for (ClusterHandle clusterHandle : clusters.getClusters()) {
            if (clusterHandle == null) {
                LOG.error("clusterHandle is null.");
                throw new Exception("RESID_OM_SETUPAUDIT_0016");
            }
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            if (null == managedCluster) {
                String errMsg = LanguageRepository.getLanResById("en-us", "RESID_OM_SETUPAUDIT_0016");
                LOG.error(errMsg);
                throw new Exception("RESID_OM_SETUPAUDIT_0016");
            }
            ControllerUtil.verifyClusterUpdating(managedCluster);
        }
    }

    /**
     * Get the nodes of the given cluster; cluster id 0 means the nodes of all clusters
     * plus the OMS nodes that belong to no cluster.
     */
    public List<Node> getAllNodes(int clusterId, boolean isIncludeInstance) {
        //Construct return object
        List<Node> nodesList = new ArrayList<>();
        //Construct input object
        List<ManagedNode> allocatedNodes = new ArrayList<>();
        // Cluster id 0 gathers the nodes of all handles plus OMS nodes belonging to no cluster
        // (cluster id -1). Any other id uses only that cluster's allocated nodes, and an unknown
        // id gives an empty list.
        if (clusterId == 0) {
            for (ClusterHandle clusterHandle : clusters.getClusters()) {
                if (null == clusterHandle.getAllocatedNodes()) {
                    continue;
                }
                allocatedNodes.addAll(clusterHandle.getAllocatedNodes());
            }

            // add the OMS nodes that belong to no cluster
            List<ManagedNode> omsNodes = OMSUtil.getOMSNode();
            for (ManagedNode node : omsNodes) {
                if (node.getClusterId() == -1) {
                    allocatedNodes.add(node);
                }
            }
        } else {
            ClusterHandle clusterHandle = getClusterHandleById(clusterId);
            if (null == clusterHandle) {
                LOG.error("No clusterhandle found with cluster id: {}.", clusterId);
                return nodesList;
            }
            allocatedNodes = clusterHandle.getAllocatedNodes();
        }

        //Construct the Node which to be return
        if (CollectionUtils.isEmpty(allocatedNodes)) {
            return nodesList;
        }
        Node node;
        // Nodes are converted without web UI addresses. An exception on any node is logged and the
        // nodes converted before it are returned.
        try {
            for (ManagedNode managedNode : allocatedNodes) {
                node = convertNode(managedNode, isIncludeInstance, false);
                // set every role instance's serviceRole flag
                if (isIncludeInstance) {
                    populateServiceRoleType(clusterId,node.getInstances());
                }
                nodesList.add(node);
            }
        } catch (Exception e) {
            LOG.error("node convert error when get nodes!");
        }
        return nodesList;
    }

    private void populateServiceRoleType(int clusterId, Collection<RoleInstance> instances) {
        // Marks each instance as a service role when the component of its service is of service
        // type. Every instance's service must exist in the cluster.
        ClusterHandle clusterHandle = getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            LOG.error("Get clusterHandle failed");
            return;
        }
        for (Iterator<RoleInstance> iterator = instances.iterator(); iterator.hasNext(); ) {
            RoleInstance instance = iterator.next();
            String serviceName = instance.getServiceName();
            ManagedService managedService = clusterHandle.getManagedCluster().getService(serviceName);
            boolean isServiceRole = this.stackDef.isComponentServiceType(managedService.getComponentPackName(),
                managedService.getComponentName());
            instance.setServiceRole(isServiceRole);
        }
    }

    public List<String> getAllRolesList(String source) {
        // source must be a numeric cluster id, otherwise Integer.parseInt throws
        // NumberFormatException. An unknown cluster gives an empty list.
        ClusterHandle clusterHandle = getClusterHandleById(Integer.parseInt(source));
        List<String> allRolesList = new ArrayList<String>();
        if (clusterHandle != null) {
            allRolesList = stackDef.getAllOrderedRolesFromPackSet(new HashSet<>(clusterHandle.getClusterPacks()));
        }
        return allRolesList;
    }
    public Map<String, ManagedNode> getManagedNodesMap(int clusterId) {
        // Keys nodes by host IP, so a later node with the same IP replaces an earlier one. An
        // unknown cluster gives an empty map.
        Map<String, ManagedNode> nodesMap = new HashMap<>();
        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        if (cls != null && cls.getAllocatedNodes() != null) {
            for (ManagedNode node : cls.getAllocatedNodes()) {
                if (node == null) {
                    continue;
                }
                nodesMap.put(node.getHostIP(), node);
            }
        }
        return nodesMap;
    }

    /**
     * Get managed cluster by id.
     */
    public ManagedCluster getManagedClusterById(int clusterId) {
        // Scans handles instead of asking the registry by id, and skips handles with no managed
        // cluster yet.
        for (ClusterHandle ch : clsHandles.getClusters()) {
            ManagedCluster managedCluster = ch.getManagedCluster();
            if (managedCluster == null) {
                continue;
            }
            if (clusterId == managedCluster.getId()) {
                return managedCluster;
            }
        }
        return null;
    }

    /**
     * Get role from managed cluster by id.
     */
    public ManagedRole getRoleById(ManagedCluster cluster, int id) {
        // Scans every service's roles and returns the role carrying that id, or null when no role
        // has it.
        ValidateUtil.checkNull(cluster);
        ManagedRole find = null;
        for (ManagedService service : cluster.getServices()) {
            for (ManagedRole role : service.getRoles()) {
                if (role.getId() == id) {
                    find = role;
                    break;
                }
            }
        }
        return find;
    }

    /**
     * Get manage roleInstance by id.
     */
    public ManagedRoleInstance getRoleInstanceById(ManagedCluster managedCluster, int instanceId) {
        // A null cluster gives null. Otherwise instances are scanned service by service and the
        // first id match is returned.
        if (ValidateUtil.isNull(managedCluster)) {
            return null;
        }
        for (ManagedService service : managedCluster.getServices()) {
            for (ManagedRoleInstance instance : service.getRoleInstances()) {
                if (instance.getId() == instanceId) {
                    return instance;
                }
            }
        }
        return null;
    }

  public static void verifyInstanceNode(
      HashMap<String, NodeIdentity> map,
      ArrayList<com.huawei.bigdata.om.controller.api.model.Component> comps) {
    // Every requested node must be in the map under its IP, with the same IP and host name,
    // compared exactly. The first mismatch throws with its IP, role and component. Role node lists
    // must be non-null.
    if (comps == null) {
      return;
    }
    for (com.huawei.bigdata.om.controller.api.model.Component component : comps) {
      for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList()) {
        for (Node node : role.getNodes()) {
          boolean find = false;
          NodeIdentity findNode = map.get(node.getIpAddress());
          if (findNode != null) {
            if (node.getIpAddress().equals(findNode.getHostIP())
                && node.getHostName().equals(findNode.getHostName())) {
              find = true;
            }
          }
          if (!find) {
            throw new IllegalArgumentException(
                String.format(
                    Locale.ENGLISH,
                    "Node(IP address:%s; role:%s; component:%s) could not be verified"
                        + " because this node does't match any node to be installed. Please check.",
                    node.getIpAddress(),
                    role.getName(),
                    component.getName()));
          }
        }
      }
    }
  }

  /**
   * Replace the hardware info of the nodes with the one of the matching node identities.
   */
  public static void handleNodeInfoForLic(HashMap<String, NodeIdentity> map, List<Node> nodes) {
    // Copies CPU and board data from the identity keyed by each node's IP. The first node missing
    // from the map ends the method, and the nodes after it are not updated.
    if (CollectionUtils.isEmpty(nodes)) {
      return;
    }
    for (Node node : nodes) {
      NodeIdentity findNode = map.get(node.getIpAddress());
      if (findNode == null) {
        LOG.error("handleNodeInfoForLic findNode null,{}", node.getIpAddress());
        return;
      }

      node.setNoOfCPUs(findNode.getNoOfCPUs());
      node.setCpuArchitecture(findNode.getCpuArchitecture());
      node.setPhysicalNoOfCPUs(findNode.getPhysicalNoOfCPUs());
      node.setHardwareTypeOfBoards(findNode.getHardwareTypeOfBoards());
    }
  }

  /**
   * Convert <code>Extracmd</code> to <code>ExtracmdInfo</code> only mapping audit and targetrole
   * field.
   */
  public static ExtracmdInfo convertExtracmdToExtracmdInfo(Extracmd extracmd) {
    // A null input gives an empty info object. Target role values are joined with ';', for example
    // ["A","B"] gives "A;B", and a missing list gives "".
    ExtracmdInfo info = new ExtracmdInfo();
    if (extracmd == null) {
      return info;
    }
    info.setAuditID(extracmd.getAudit());
    String targetRoleName = "";
    if (extracmd.getTargetrole() == null) targetRoleName = "";
    else {
      List<String> rolesName = new ArrayList<String>();
      for (Targetrole role : extracmd.getTargetrole()) rolesName.add(role.getValue());
      targetRoleName = StringUtils.join(rolesName, ";");
    }
    info.setTargetRoleName(targetRoleName);
    return info;
  }

  /**
   * Convert <code>ManagedNode</code> to <code>Node</code>
   *
   * @param managedNode A <code>ManagedNode</code> object
   * @return A <code>Node</code> object fetched from controller part
   */
  public static Node convertNode(ManagedNode managedNode) {
    // Lightweight conversion covering cluster, IP, host name, CPU data and, unless isolated,
    // memory and disk count. Ids, status and instances are not filled.
    Node node = new Node();
    node.setClusterId(managedNode.getClusterId());
    node.setClusterName(
        managedNode.getAssociatedCluster() == null
            ? "OMS"
            : managedNode.getAssociatedCluster().getName());
    populateHostHardwardInfo(node, managedNode);
    return node;
  }

  /**
   * Convert <code>ManagedNode</code> to <code>Node</code>
   *
   * @param managedNode A <code>ManagedNode</code> object
   * @return A <code>Node</code> object fetched from controller part
   */
  public Node convertNode(ManagedNode managedNode, OMSStatusInfo omsStatusInfo) {
    // Adds instances without web UI addresses so populateHostType can classify the node. A node
    // outside any cluster is MN without further checks. The OMS role is read from OMSUtil, not
    // from omsStatusInfo.
    Node node = new Node();
    node.setClusterId(managedNode.getClusterId());
    node.setClusterName(
        managedNode.getAssociatedCluster() == null
            ? "OMS"
            : managedNode.getAssociatedCluster().getName());
    populateHostHardwardInfo(node, managedNode);

    populateRoleInstanceInNode(node, managedNode, false);

    // create a host type indicating whether the node should be treated as "Control Node" or "Data
    // Node".
    if (managedNode.getClusterId() == -1) {
      node.setHostType(NodeHostType.MN);
    } else {
      populateHostType(node);
    }
    populateOmsType(node);
    // point out if one node is Active or Standby OMS

    return node;
  }

  public static void populateOmsType(Node node) {
    // Matches by host name. The active OMS node is checked first, so a host matching both is
    // marked active, and a node matching neither keeps its previous OMS type.
    ManagedNode managedNode = OMSUtil.getActiveOMSManagedNode();
    if (managedNode != null && StringUtils.equals(node.getHostName(), managedNode.getHostName())) {
      node.setNodeOmsType(NodeOmsType.ACTIVE_OMS);
      return;
    }

    managedNode = OMSUtil.getStandByOMSManagedNode();
    if (managedNode != null && StringUtils.equals(node.getHostName(), managedNode.getHostName())) {
      node.setNodeOmsType(NodeOmsType.STANDBY_OMS);
    }
  }

  public static void populateOmsType(Node node, OMSStatusInfo omsStatusInfo) {
    // Same rule, but the active and standby host names come from the given status info instead of
    // OMSUtil.
    if (StringUtils.equals(node.getHostName(), omsStatusInfo.getActiveHost())) {
      node.setNodeOmsType(NodeOmsType.ACTIVE_OMS);
    } else if (StringUtils.equals(node.getHostName(), omsStatusInfo.getStandbyHost())) {
      node.setNodeOmsType(NodeOmsType.STANDBY_OMS);
    }
  }

  /**
   * Populate host's IP, host name, CPU, memory information
   *
   * @param node A <code>Node</code> object
   * @param managedNode A <code>ManagedNode</code> object
   */
  private static void populateHostHardwardInfo(Node node, ManagedNode managedNode) {
    // Sets only address, name and CPU data unconditionally. Memory and disk count follow the guard
    // below.
    node.setIpAddress(managedNode.getHostIP());
    node.setHostName(managedNode.getHostName());
    node.setCpuArchitecture(managedNode.getCpuArchitecture());
    node.setNoOfCPUs(managedNode.getNoOfCPUs());

    NodeMetrics metrics = managedNode.getNodeMetrics();
    // If the node status is isolated, do not care the total memory and disk amounts.
    if (metrics != null && managedNode.getNodeOperationState() != NodeOperationState.ISOLATED) {
      node.setTotalMemory((metrics.getTotalMemory()));
      node.setDiskCount(metrics.getDiskCount());
    }
  }

  /**
   * Get dependent <code>ManagedService</code> according to allDependOn information maintained by
   * current service.
   *
   * @param clusterId Cluster id which the service belong to
   * @param serviceName Current service name
   * @return A dependent <code>ManagedService</code> list
   */
  public List<ManagedService> getDependOnServices(int clusterId, String serviceName) {
    // The service must exist. There is no null check, and its full depend-on list is returned
    // as-is.
    ManagedService currentService = getServiceByName(clusterId, serviceName);
    return currentService.getAllDependOnServices();
  }

  /**
   * Get dependent <code>ManagedService</code> according to allDependOn information maintained by
   * current service.
   *
   * @param clusterId Cluster id which the service belong to
   * @param serviceName Current service name
   * @param componentName The dependent service component name
   * @return A dependent <code>ManagedService</code>
   */
  public ManagedService getDependOnService(int clusterId, String serviceName, String componentName) {
    // Delegates to the service to pick its dependency of the given component. The service must
    // exist.
    ManagedService currentService = getServiceByName(clusterId, serviceName);
    return currentService.getSpecificDependOnService(componentName);
  }

  /**
   * Get related <code>ManagedService</code> according to allRelateTo information maintained by
   * current service.
   *
   * @param clusterId Cluster id which the service belong to
   * @param serviceName Current service name
   * @return Related <code>ManagedService</code> list
   */
  public List<ManagedService> getRelateToServices(int clusterId, String serviceName) {
    // Returns the service's full relate-to list. The service must exist.
    ManagedService currentService = getServiceByName(clusterId, serviceName);
    return currentService.getAllRelateToServices();
  }

  /**
   * Get related <code>ManagedService</code> according to allRelateTo information maintained by
   * current service.
   *
   * @param clusterId Cluster id which the service belong to
   * @param serviceName Current service name
   * @param componentName The related service component name
   * @return A related <code>ManagedService</code>
   */
  public ManagedService getRelateToService(
      int clusterId, String serviceName, String componentName) {
    // Delegates the per-component selection to the service, which must exist.
    ManagedService currentService = getServiceByName(clusterId, serviceName);
    return currentService.getSpecificRelateToService(componentName);
  }

  /**
   * Get all <code>ManagedService</code> of a component belonging to a cluster
   *
   * @param clusterId Cluster id which the service belong to
   * @param componentName The component the services belong to
   * @return All <code>ManagedService</code> of the component belong to this cluster
   */
  public List<ManagedService> getAllService(int clusterId, String componentName) {
    // An unknown cluster gives an empty list. Component names are compared null-safely, so a null
    // componentName matches only services with no component name.
    ManagedCluster managedCluster = getManagedClusterById(clusterId);
    if (managedCluster == null) {
      return new ArrayList<>();
    }

    List<ManagedService> allManagedServices = managedCluster.getServices();
    List<ManagedService> retServices = new ArrayList<>();

    for (ManagedService service : allManagedServices) {
      if (StringUtils.equals(componentName, service.getComponentName())) {
        retServices.add(service);
      }
    }
    return retServices;
  }

  /**
   * Get all <code>HBase</code> <code>ManagedService</code> belonging to a cluster; also including
   * service "HBase".
   *
   * @param clusterId Cluster id which the service belong to
   * @param services All <code>ManagedService</code> belong to this cluster
   * @param componentName The component want to get
   */
  public void getHbaseService(
      int clusterId, List<ManagedService> services, String componentName) {
    // Appends to the caller's list instead of returning one. It runs only when componentName
    // starts with the "HBase" prefix, and then adds every cluster service whose component is one
    // of the five fixed names listed, in cluster order.
    List<String> hbaseList = new ArrayList<>();
    hbaseList.add("HBase");
    hbaseList.add("HBase1");
    hbaseList.add("HBase2");
    hbaseList.add("HBase3");
    hbaseList.add("HBase4");

    if (!componentName.startsWith("HBase")) {
      return;
    }

    ManagedCluster managedCluster = getManagedClusterById(clusterId);
    if (managedCluster == null) {
      return;
    }

    List<ManagedService> allManagedServices = managedCluster.getServices();
    for (ManagedService service : allManagedServices) {
      if (hbaseList.contains(service.getComponentName())) {
        services.add(service);
      }
    }
  }


  /**
   * Get all <code>ManagedService</code> of a component belonging to a cluster, sorted by name
   *
   * @param clusterId Cluster id which the service belong to
   * @param componentName The component the services belong to
   * @return All <code>ManagedService</code> of the component belong to this cluster
   */
  public List<ManagedService> getAllServiceSort(int clusterId, String componentName) {
    // Sorts in place with String.compareTo, which is case-sensitive and lexicographic, so "S10"
    // comes before "S2".
    List<ManagedService> services = getAllService(clusterId, componentName);
    Collections.sort(
        services,
        new Comparator<ManagedService>() {

          @Override
          public int compare(ManagedService dataLeft, ManagedService dataRight) {
            return dataLeft.getName().compareTo(dataRight.getName());
          }
        });
    return services;
  }

  public void verifyMutiServiceConflict(Cluster cluster) {
    // Checks every requested service against the other services of the same component in the same
    // request.
    for (com.huawei.bigdata.om.controller.api.model.Component service :
        cluster.getTopology().getComponents()) {
      // Check mutiservices conflicts for each mutiservice component
      verifyMutiServiceConflict(cluster, service);
    }
  }

  private void verifyMutiServiceConflict(
      Cluster cluster, com.huawei.bigdata.om.controller.api.model.Component service) {

    // Fails when a node IP hosts both this service and another service of its component in the
    // request. For example, S1 on [ip1, ip2] and S2 of the same component on [ip2] throws, naming
    // [ip2].
    List<Node> serviceAssocicateNodes = getServiceAssocicateNodes(service);
    List<Node> mutiServicesNodes = new ArrayList<>();

    for (com.huawei.bigdata.om.controller.api.model.Component otherService :
        getOtherServices4Component(cluster, service)) {
      // Collect all nodes that is associated to the given service's mutiservices
      mutiServicesNodes.addAll(getServiceAssocicateNodes(otherService));
    }

    List<String> serviceAssocicateIPs = conversionUtil.convertNodes2IpList(serviceAssocicateNodes);
    List<String> mutiServicesIPs = conversionUtil.convertNodes2IpList(mutiServicesNodes);
    // retainAll narrows the service's IP list to the IPs shared with the other services, so any
    // remaining entry is a conflict.
    serviceAssocicateIPs.retainAll(mutiServicesIPs);

    //Check conflict
    if (!org.springframework.util.CollectionUtils.isEmpty(serviceAssocicateIPs)) {
      throw new IllegalArgumentException(
          String.format(
              Locale.ENGLISH,
              "Nodes with IP '%s' are installed with more than one service of component '%s'.",
              serviceAssocicateIPs.toString(),
              service.getComponentName()));
    }
  }

  public void verifyMutiServiceConflict(
      int clusterId, com.huawei.bigdata.om.controller.api.model.Component serviceToInstall) {

    /* Get nodes associated to the installing mutiservice */
    List<Node> serviceAssocicateNodes = getServiceAssocicateNodes(serviceToInstall);
    List<Node> mutiServicesNodes = new ArrayList<>();

    /* For each mutiservice, get nodes it associate to */
    for (ManagedService service :
        getOtherServices4Component(
            clusterId, serviceToInstall.getName(), serviceToInstall.getComponentName())) {
      mutiServicesNodes.addAll(getServiceAssocicateNodes(service));
    }

    List<String> serviceAssocicateIPs = conversionUtil.convertNodes2IpList(serviceAssocicateNodes);
    List<String> mutiServicesIPs = conversionUtil.convertNodes2IpList(mutiServicesNodes);
    serviceAssocicateIPs.retainAll(mutiServicesIPs);

    if (!CollectionUtils.isEmpty(serviceAssocicateIPs)) {
      throw new IllegalArgumentException(
          String.format(
              Locale.ENGLISH,
              "Nodes with IP '%s' are installed with other mutil-service instances of"
                  + " component '%s'.",
              serviceAssocicateIPs.toString(),
              serviceToInstall.getComponentName()));
    }
  }

  // Get the other multi-services belonging to the same component
  public List<ManagedService> getOtherServices4Component(
      int clusterId, String serviceName, String compName) {
    // Returns the cluster's services of the same component but with another name. Empty names give
    // an empty list. The managed cluster must exist because it is not null-checked.
    List<ManagedService> managedServices = new ArrayList<ManagedService>();
    if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(compName)) {
      return managedServices;
    }
    ManagedCluster managedCluster = clsHandles.getManagedClusterById(clusterId);
    for (ManagedService service : managedCluster.getServices()) {
      if (compName.equals(service.getComponentName())
          && !serviceName.equals(service.getName())) { // service name should different
        managedServices.add(service);
      }
    }
    return managedServices;
  }

  @Deprecated
  public List<ManagedService> getOtherServices4Component(String serviceName, String compName) {
    // Same rule against the current managed cluster, whatever its id.
    List<ManagedService> managedServices = new ArrayList<ManagedService>();
    if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(compName)) {
      return managedServices;
    }
    for (ManagedService service : clsHandles.getCurrentManagedCluster().getServices()) {
      if (compName.equals(service.getComponentName())
          && !serviceName.equals(service.getName())) { // service name should different
        managedServices.add(service);
      }
    }
    return managedServices;
  }

  private List<com.huawei.bigdata.om.controller.api.model.Component> getOtherServices4Component(
      Cluster cluster, com.huawei.bigdata.om.controller.api.model.Component service) {
    // Selects, from the request's own topology, the components with the same component name but a
    // different service name. Null or empty identifiers throw IllegalArgumentException.
    List<com.huawei.bigdata.om.controller.api.model.Component> otherServices = new ArrayList<>();

    if (null == service
        || StringUtils.isEmpty(service.getComponentName())
        || StringUtils.isEmpty(service.getName())) {
      throw new IllegalArgumentException("Service, service name, or component name is null.");
    }

    for (com.huawei.bigdata.om.controller.api.model.Component otherServie :
        cluster.getTopology().getComponents()) {
      if (otherServie.getComponentName().equals(service.getComponentName())
          && !otherServie.getName().equals(service.getName())) {
        otherServices.add(otherServie);
      }
    }

    return otherServices;
  }

  public List<Node> getServiceAssocicateNodes(ManagedService service) {
    // Adds one lightweight Node per role instance, so several instances on a host give duplicate
    // entries. A null service gives an empty list.
    List<Node> nodes = new ArrayList<>();
    if (null == service) {
      return nodes;
    }
    for (ManagedRole role : service.getRoles()) {
      for (ManagedRoleInstance instance : role.getRoleInstances()) {
        nodes.add(convertNode(instance.getAssociatedNode()));
      }
    }

    return nodes;
  }

  private List<Node> getServiceAssocicateNodes(
      com.huawei.bigdata.om.controller.api.model.Component service) {
    // Uses the requested nodes of each role directly. Every role's node list must be non-null,
    // because addAll is called on it.
    List<Node> nodes = new ArrayList<>();

    if (null == service) {
      return nodes;
    }
    for (com.huawei.bigdata.om.controller.api.model.Role role : service.getRoleList()) {
      nodes.addAll(role.getNodes());
    }

    return nodes;
  }

  public void endRelationshipWithOtherServices(
      String deletedServiceName, ManagedCluster managedCluster) {
    // Removes the deleted service name from every other service's relate-to list in place. Empty
    // names or a null cluster only log a warning.
    if (StringUtils.isEmpty(deletedServiceName) || null == managedCluster) {
      LOG.warn("Invaid service name or managed cluster.");
      return;
    }
    for (ManagedService service : managedCluster.getServices()) {
      if (service.getRelateToServices().contains(deletedServiceName)) {
        service.getRelateToServices().remove(deletedServiceName);
        LOG.info("Delete {} from relation list for service {}.", deletedServiceName, service.getName());
      }
    }
  }

  /**
   * Read alarm info from the cluster packs and update it.
   *
   * @param components to be installed components.
   * @param clusterHandle Cluster handle.
   * @param source Cluster source.
   */
  public void updateAlarmData(ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components, ClusterHandle clusterHandle, String source) {
    // Pack paths are built as the big-data home, then "components", then the pack name. The three
    // loaders then run in order: report thresholds, baselines, then security thresholds, each
    // logging exceptions raised inside its own try block instead of propagating them.
    String stackPath = EnvUtil.getBigdataHome() + File.separator + "components";
    List<String> clusterPackPathList = new ArrayList<>();
    for (String clusterPackName : clusterHandle.getClusterPacks()) {
      clusterPackPathList.add(stackPath + File.separator + clusterPackName);
    }

    /* load and write all metric report alarm threshold into database */
    updateAlarmThresholdForReport(components, clusterHandle, source, clusterPackPathList);

    /* load and write all metric report alarm baseline into database */
    updateAlarmBaseline(components, clusterHandle, source, clusterPackPathList);

    /* load and write all metric security alarm threshold into database */
    updateAlarmThreshold(components, clusterHandle, source, clusterPackPathList);
  }


  /**
   * load and write all metric security alarm threshold into database
   *
   * @param components to be installed components.
   * @param clusterHandle Cluster handle.
   * @param source Cluster source.
   * @param clusterPackPathList cluster pack path.
   */
  private void updateAlarmThreshold(ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components, ClusterHandle clusterHandle, String source, List<String> clusterPackPathList) {
    AlarmXmlConfManager alarmXmlConfManager = new AlarmXmlConfManager();
    // Read outside the try block, so a failure here propagates to updateAlarmData.
    Map<String, AlarmHealthInfo> alarmThresholdMap = alarmXmlConfManager.getAlarmThresholdMap(clusterPackPathList);

    try {
      List<Metric> metricList = loadAllMetricFromXml(source);
      List<AlarmThresholdInfo> alarmInfos = new ArrayList<>();

      for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
        ManagedService managedService = clusterHandle.getManagedCluster().getService(component.getName());

        if (managedService == null)
        {
          LOG.info("The managedService is null, Service is {}", component.getName());
          continue;
        }

        String componentName = managedService.getComponentName();
        for (Metric metric : metricList) {
          // Only metrics whose uplimit is exactly "0" and whose collecting service is this
          // service's component produce thresholds.
          if (!StringUtils.equals(metric.getUplimit(), "0")) {
            continue;
          }
          if (metric.getCollectService().equals(componentName)) {
            AlarmHealthInfo alarmHealthInfo = alarmXmlConfManager.getAlarmHealthInfo(metric.getName(), alarmThresholdMap);
            // An empty alarm-enable value is treated as "true" before the threshold record is
            // built.
            if (StringUtils.isEmpty(alarmHealthInfo.getAlarmEnable())) {
              alarmHealthInfo.setAlarmEnable("true");
            }
            AlarmThresholdInfo alarmInfo = getAlarmThresholdInfo(source, alarmHealthInfo, component);
            alarmInfos.add(alarmInfo);
          }
        }
      }
      /* update into database */
      alarmThresholdManage.setAlarmThresholdList(alarmInfos);
      // The list must be set before the update call, which works on it. The alarm cache is then
      // reloaded so the new thresholds are used, and a failed reload is logged.
      alarmThresholdManage.alarmThresholdUpdate();

      /* update alarm config cache */
      if (!MonitorPmsService.getInstance().getPmsService().initalarmCacheMap()) {
        LOG.error("init AlarmCacheMap Fail ");
      }
    } catch (Exception e) {
      LOG.error("load metric xml failed, because: {}", e);
    }
  }


  /**
   * Build the alarm threshold info of a component from its alarm health info.
   *
   * @param source source cluster.
   * @param alarmHealthInfo alarm health info.
   * @param component component.
   * @return AlarmThresholdInfo alarm threshold info.
   */
  private AlarmThresholdInfo getAlarmThresholdInfo(String source, AlarmHealthInfo alarmHealthInfo, com.huawei.bigdata.om.controller.api.model.Component component) {
    // Fields are repurposed: the critical field carries the alarm id, the major field an enable
    // flag ("YES" or "NO"), the minor field the converted alarm bound, and the warning field a
    // fixed "-1". Alarm id "3500" always gets "NO". A compare mode of "0" maps to 0 and any other
    // value to 1.
    AlarmThresholdInfo alarmInfo = new AlarmThresholdInfo();
    alarmInfo.setMetricName(alarmHealthInfo.getMetricName());
    alarmInfo.setServiceName(component.getName());
    alarmInfo.setSource(source);
    alarmInfo.setServerType("FusionInsight");
    alarmInfo.setAlarmThrCritical(alarmHealthInfo.getAlarmId());
    if (alarmHealthInfo.getAlarmId().equals("3500")) {
      alarmInfo.setAlarmThrMajor("NO");
    } else if (StringUtils.equalsIgnoreCase(alarmHealthInfo.getAlarmEnable(), "false")) {
      alarmInfo.setAlarmThrMajor("NO");
    } else {
      alarmInfo.setAlarmThrMajor("YES");
    }
    alarmInfo.setAlarmThrMinor(alarmHealthInfo.getConverAlarmBound());
    alarmInfo.setAlarmThrWarning("-1");
    int compareMode = alarmHealthInfo.getCompareMode().equals("0") ? 0 : 1;
    alarmInfo.setCompareType(compareMode);
    return alarmInfo;
  }

    /**
     * 根据metric配置更新各服务的告警基线和基线模板
     */
    private void updateAlarmBaseline(ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components,
                                     ClusterHandle clusterHandle,
                                     String source,
                                     List<String> clusterPackPathList) {

        // Uses the same uplimit "0" and collect-service filter as updateAlarmThreshold. Each
        // metric yields a baseline row and a template row for the service. Empty lists are not
        // written, and write failures are logged.
        List<Metric> allXmlMetricList = null;
        List<BaseEntity<BaselineEntity>> bslEntityList = new ArrayList<>();
        List<BaseEntity<BaselineTempletEntity>> entityList = new ArrayList<>();

        AlarmXmlConfManager alarmXmlConfManager = new AlarmXmlConfManager();
        List<AlarmDefinition> alarmXmlDefinitions = alarmXmlConfManager.getAlarmXmlDefinitions(clusterPackPathList);
        try {
            allXmlMetricList = loadAllMetricFromXml(source);

            for (com.huawei.bigdata.om.controller.api.model.Component component : components) {

                ManagedService managedService = clusterHandle.getManagedCluster().getService(component.getName());
                if (managedService == null) {
                    LOG.info("The managedService is null, Service is {}", component.getName());
                    continue;
                }
                String componentName = managedService.getComponentName();
                for (Metric metric : allXmlMetricList) {
                    if (!StringUtils.equals(metric.getUplimit(), "0") || !metric.getCollectService().equals(componentName)) continue;
                    BaselineEntity baselineEntity = new BaselineEntity(metric, component.getName(), source);
                    bslEntityList.add(baselineEntity);
                    // 从告警定义里获取指标对应的告警，并设置告警等级
                    AlarmDefinition alarmDefinition = getMetricAlarmInfo(metric, alarmXmlDefinitions);
                    if (alarmDefinition != null) {
                        metric.setAlarmLevel(alarmDefinition.getIalarmseverity());
                    }
                    BaselineTempletEntity baselineTempletEntity = new BaselineTempletEntity(metric, component.getName(), source);
                    entityList.add(baselineTempletEntity);
                }
            }
            if (!bslEntityList.isEmpty() && !baselinePersist.addOrUpdate(bslEntityList)) {
                LOG.error("Failed to update baseline data, bslEntityList={}", bslEntityList);
            }
            if (!entityList.isEmpty() && !baselineTempletPersist.addOrUpdate(entityList)) {
                LOG.error("Failed to update baselineTemplet data, bslEntityList={}", bslEntityList);
            }
        } catch (Exception e) {
            LOG.error("load metric xml failed, because: {}", e);
        }
    }

    /**
     * <br> [功能简述] 从告警定义列表里获取指标对应的告警定义
     */
    public AlarmDefinition getMetricAlarmInfo(Metric metric, List<AlarmDefinition> alarmXmlDefinitions) {

        String alarmId = metric.getAlarmId();

        // Returns the first definition whose alarm id equals the metric's, or null when the metric
        // has no alarm id, the list is empty, or nothing matches.
        if (StringUtils.isEmpty(alarmId)) { // 证明没有告警ID
            LOG.error("The metric {} alarm id is empty.", metric.getName());
            return null;
        }
        if (CollectionUtils.isEmpty(alarmXmlDefinitions)) {
            LOG.error("The alarm definition list is empty.");
            return null;
        }
        for (AlarmDefinition alarmDefinition : alarmXmlDefinitions) {
            if (alarmId.equals(alarmDefinition.getSvalarmid())) {
                return alarmDefinition;
            }
        }
        LOG.error("The metric {} alarm id {} can not find in alarm definitions.", metric.getName(), alarmId);
        return null;
    }

    /*
     * 生成上报指标的告警阈值信息
     */
    private AlarmThresholdInfo getAlarmThresholdInfoForReport(String source,
                                                              String metricName,
                                                              MonitorReportAlarm reportAlarm,
                                                              com.huawei.bigdata.om.controller.api.model.Component component) {
        // Same field layout as getAlarmThresholdInfo, except that the minor field is the fixed
        // "node" instead of a converted bound and the metric name comes from the report key.
        AlarmThresholdInfo alarmInfo = new AlarmThresholdInfo();
        alarmInfo.setMetricName(metricName);
        alarmInfo.setServiceName(component.getName());
        alarmInfo.setSource(source);
        alarmInfo.setServerType("FusionInsight");
        alarmInfo.setAlarmThrCritical(reportAlarm.getAlarmId());
        if (reportAlarm.getAlarmId().equals("3500")) {
            alarmInfo.setAlarmThrMajor("NO");
        } else {
            if (StringUtils.equalsIgnoreCase(reportAlarm.getAlarmEnable(), "false")) {
                alarmInfo.setAlarmThrMajor("NO");
            } else {
                alarmInfo.setAlarmThrMajor("YES");
            }
        }
        alarmInfo.setAlarmThrMinor("node");
        alarmInfo.setAlarmThrWarning("-1");
        // 填充比较类型
        int compareMode = reportAlarm.getCompareMode().equals("0") ? 0 : 1;
        alarmInfo.setCompareType(compareMode);
        return alarmInfo;
    }

    /**
     * 根据上报配置更新告警阈值、告警基线和基线模板
     */
    private void updateAlarmThresholdForReport(ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components,
                                               ClusterHandle clusterHandle,
                                               String source,
                                               List<String> clusterPackPathList) {
        // The severity map is built before the emptiness check, so definitions are read even when
        // nothing is reported. reportAlarmMap goes component name → metric name → alarm config.
        Map<String, MonitorReportBasic> monitorReportBasicMap = PmsConfigUpdater.getMonitorReportBasicMap(source);
        // 每一个属性对应的服务，告警配置项
        Map<String, Map<String, MonitorReportAlarm>> reportAlarmMap = PmsConfigUpdater.getReportAttributeAlarmWithService(monitorReportBasicMap);
        Map<String, Integer> alarmDefinitionLevelMap = new HashMap<>();
        AlarmXmlConfManager alarmXmlConfManager = new AlarmXmlConfManager();
        List<AlarmDefinition> alarmXmlDefinitions = alarmXmlConfManager.getAlarmXmlDefinitions(clusterPackPathList);
        // 告警对应的告警级别
        for (AlarmDefinition alarmDefinition : alarmXmlDefinitions) {
            alarmDefinitionLevelMap.put(alarmDefinition.getSvalarmid(), alarmDefinition.getIalarmseverity());
        }
        // 如果告警配置为空，直接返回
        if (MapUtils.isEmpty(reportAlarmMap)) {
            return;
        }
        try {
            List<AlarmThresholdInfo> alarmInfos = new ArrayList<>();
            List<BaseEntity<BaselineEntity>> bslEntityList = new ArrayList<>();
            List<BaseEntity<BaselineTempletEntity>> templateEntityList = new ArrayList<>();
            for (com.huawei.bigdata.om.controller.api.model.Component component : components) {

                ManagedService managedService = clusterHandle.getManagedCluster().getService(component.getName());
                if (managedService == null) {
                    LOG.info("The managedService is null, Service is {}", component.getName());
                    continue;
                }

                // Services whose component has no report configuration produce nothing.
                if (!reportAlarmMap.containsKey(managedService.getComponentName())) continue;

                Map<String, MonitorReportAlarm> reportMetricMap = reportAlarmMap.get(managedService.getComponentName());
                for (Map.Entry<String, MonitorReportAlarm> entry : reportMetricMap.entrySet()) {
                    MonitorReportAlarm reportAlarm = entry.getValue();
                    // 产生告警阈值设置的包装对象
                    AlarmThresholdInfo alarmInfo = getAlarmThresholdInfoForReport(source, entry.getKey(), reportAlarm, component);
                    // 将每一个告警信息添加到alarmInfos
                    alarmInfos.add(alarmInfo);
                    // 将每一个指标的基线加入列表
                    BaselineEntity newBaselineEntity = new BaselineEntity(entry.getKey(), reportAlarm, component.getName(), source);
                    bslEntityList.add(newBaselineEntity);
                    // 补充每一个指标的属性模板
                    BaselineTempletEntity baselineTempletEntity = new BaselineTempletEntity(entry.getKey(), reportAlarm, component.getName(), alarmDefinitionLevelMap, source);
                    templateEntityList.add(baselineTempletEntity);
                }
            }
            // 更新内存里的告警配置
            alarmThresholdManage.setAlarmThresholdList(alarmInfos);
            // 上报阈值信息
            alarmThresholdManage.alarmThresholdUpdateReport();
            if (!MonitorPmsService.getInstance().getPmsService().initalarmCacheMap()) {
                LOG.error("init AlarmCacheMap Fail ");
            }
            if (!bslEntityList.isEmpty() && !baselinePersist.addOrUpdate(bslEntityList)) {
                LOG.error("Failed to update baseline data, bslEntityList={}", bslEntityList);
            }
            // 补充每一个指标的属性模板到数据库
            if (!templateEntityList.isEmpty() && !baselineTempletPersist.addOrUpdate(templateEntityList)) {
                LOG.error("Failed to update baselineTemplet data, bslEntityList={}", bslEntityList);
            }
        } catch (Exception e) {
            LOG.error("load metric xml failed, because: {}", e);
        }
    }


    public List<Metric> loadAllMetricFromXml(String source) throws Exception {
        // source must be a numeric cluster id. Metrics of all monitor types are gathered with any
        // duplicates kept, and health-check metrics are then added only if not already present
        // under Metric.equals.
        int clusterId = Integer.parseInt(source);
        MetricConfigManager metricConfigManager = getMetricConManger(clusterId);
        if (null == metricConfigManager) {
            LOG.error("Get null metricconfig");
            // Thrown when the per-cluster metric manager is unavailable, so callers receive
            // InvalidParameterException instead of an empty list.
            throw new InvalidParameterException("Can not create the metric file handle instance.");
        }

        List<String> serviceList = null;
        List<Metric> serviceMetricList = null;
        List<Metric> allMetricList = new ArrayList<>();
        List<String> typeList = metricConfigManager.getMintorType(clusterId);

        for (String typeName : typeList) {
            serviceList = metricConfigManager.getServices(clusterId, typeName);
            for (String serviceName : serviceList) {
                serviceMetricList = metricConfigManager.getAllMetricsOfService(clusterId, serviceName);
                allMetricList.addAll(serviceMetricList);
            }
        }

        LOG.info("_hc_ start add healthcheck metric");
        int healthCheckMetricCnt = 0;
        typeList = metricConfigManager.getHealthCheckMintorType(clusterId);
        LOG.info("_hc_ get healthcheck get monitorType={}", typeList);
        for (String typeName : typeList) {
            serviceList = metricConfigManager.getHealthCheckServices(clusterId, typeName);
            for (String serviceName : serviceList) {
                serviceMetricList = metricConfigManager.getHealthCheckMetricsByService(clusterId, serviceName);
                for (Metric m : serviceMetricList) {
                    if (!allMetricList.contains(m)) {
                        allMetricList.add(m);
                        healthCheckMetricCnt++;
                    }
                }
            }
        }
        LOG.info("_hc_ add health check metrix cnt={}", healthCheckMetricCnt);

        return allMetricList;
    }

    public MetricConfigManager getMetricConManger(int clusterId) {
        // Delegates to the per-cluster singleton of the metric manager.
        return MetricConfigManager.getInstance(clusterId);
    }

    /**
     * 删除服务的告警基线数据
     *
     * @param serviceName
     */
    private void clearBaselineData(String serviceName, String clusterId) {
        List<BaseEntity<BaselineEntity>> bslEntityList = new ArrayList<>();
        // Null rows from the query are dropped before deletion. A failed delete is logged, not
        // thrown.
        List<BaselineEntity> baselineEntityList = persistenceQueryHandler.getBaselineData(serviceName, clusterId);
        for (BaselineEntity baselineEntity : baselineEntityList) {
            if (baselineEntity != null) {
                bslEntityList.add(baselineEntity);
            }
        }

        if (!bslEntityList.isEmpty() && !baselinePersist.delete(bslEntityList)) {
            LOG.error("Failed to alarm bsl data, bslEntityList={}", bslEntityList);
        }
    }

    public void clearAlarmData(String serviceName, String clusterId) {
        // Baselines, templates and thresholds are deleted first, and the alarm cache is reloaded
        // last so it no longer holds the removed service's thresholds.
        clearBaselineData(serviceName, clusterId);
        clearBaselineTempletData(serviceName, clusterId);
        clearAlarmThreshold(serviceName, clusterId);
        if (!MonitorPmsService.getInstance().getPmsService().initalarmCacheMap()) {
            LOG.error("init AlarmCacheMap Fail ");
        }
    }

    /**
     * 删除服务的告警基线模板数据
     *
     * @param serviceName
     * @param clusterId
     */
    private void clearBaselineTempletData(String serviceName, String clusterId) {
        List<BaseEntity<BaselineTempletEntity>> bslTempEntityList = new ArrayList<>();
        // Null rows are dropped before deletion, and a failed delete is logged.
        List<BaselineTempletEntity> baselineTempletEntityList = persistenceQueryHandler.getBaselineTemplateData(serviceName, clusterId);
        for (BaselineTempletEntity baselineTempletEntity : baselineTempletEntityList) {
            if (baselineTempletEntity != null) {
                bslTempEntityList.add(baselineTempletEntity);
            }
        }

        if (!bslTempEntityList.isEmpty() && !baselineTempletPersist.delete(bslTempEntityList)) {
            LOG.error("Failed to alarm bsTemplet data, bslTempEntityList={}", bslTempEntityList);
        }
    }

    /**
     * 删除服务的告警阈值数据
     *
     * @param serviceName
     */
    private void clearAlarmThreshold(String serviceName, String clusterId) {
        List<BaseEntity<PmAlarmThresholdEntity>> presentAlarmList = new ArrayList<>();
        // Loads stored thresholds for the service and cluster, drops nulls and deletes the rest in
        // one call.
        List<PmAlarmThresholdEntity> pmAlarmThresholdEntityList = pmAlarmThresholdDao.getAlarmThresholdEntity(serviceName, clusterId);
        for (PmAlarmThresholdEntity pmAlarmThresholdEntity : pmAlarmThresholdEntityList) {
            if (pmAlarmThresholdEntity != null) {
                presentAlarmList.add(pmAlarmThresholdEntity);
            }
        }

        if (!presentAlarmList.isEmpty() && !dataPersist.delete(presentAlarmList)) {
            LOG.error("Failed to alarm threshold data, presentAlarmList={}", presentAlarmList);
        }
    }

    public void transmitService(List<com.huawei.bigdata.om.controller.api.model.Component> services, int clusterId, ManagedCluster managedCluster, boolean addInstance) {
        // For each configured target:components entry, pushes name-to-display-name maps to every
        // node hosting the target. If the request installs the target, the maps cover the request
        // plus existing services. If the request only installs a listed component, they are pushed
        // to the target's existing nodes. A failed push throws IllegalArgumentException.
        List<com.huawei.bigdata.om.controller.api.model.Component> servicesList = getComponents(services, managedCluster, addInstance);
        // targetServices格式: 目标组件:需要维护的组件名#目标组件:需要维护的组件名...
        ValidateUtil.checkNull(new String[]{targetServices});
        String[] components = targetServices.split("#");
        for (String component : components) {
            ValidateUtil.checkNull(new String[]{component});
            String targetService = component.split(":")[0];//目标组件名称
            String componentsName = component.split(":")[1];//需要维护的组件名
            boolean targetServiceExit = false;
            for (com.huawei.bigdata.om.controller.api.model.Component service : services) {
//              目标组件存在于本次服务列表中
                if (targetService.equals(service.getComponentName())) {
                    targetServiceExit = true;
                    Map<String, Map<String, String>> maps = getMap(servicesList, componentsName);
                    if (null != maps && !maps.isEmpty()) {
//                        查找目标组件所在节点的IP
                        List<String> ips = getTargetIps(targetService, managedCluster, addInstance, service);
                        for (String ip : ips) {
//                            在目标组件的各节点上维护组件名称与显示名的映射关系
                            boolean result = displayNameMaintenance(clusterId, targetService, ip, maps);
                            if (!result) {
                                throw new IllegalArgumentException("Transmit service name failed.");
                            }
                        }
                    }
                }
            }
//          目标组件不在本次服务列表中
            if (!targetServiceExit) {
                for (com.huawei.bigdata.om.controller.api.model.Component service : services) {
                    // contains here is a substring test on the raw components text, so a listed
                    // component matches when its name appears anywhere in it.
                    if (componentsName.contains(service.getComponentName())) {
//                        本次服务属于需要维护的组件时，仍向集群中已有的目标组件推送映射
                        Map<String, Map<String, String>> maps = getMap(servicesList, componentsName);
                        if (null != maps && !maps.isEmpty()) {
//                        查找目标组件所在节点的IP
                            List<String> ips = getTargetIps(targetService, managedCluster, addInstance, null);
                            for (String ip : ips) {
//                            在目标组件的各节点上维护组件名称与显示名的映射关系
                                boolean result = displayNameMaintenance(clusterId, targetService, ip, maps);
                                if (!result) {
                                    throw new IllegalArgumentException("Transmit service name failed.");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Groups services by component, keeping only components whose name occurs in componentsName.
     * For example, with "A,B", a service "A1" of component "A" displayed as "a-one" gives
     * {A:{A1:"a-one"}}. Duplicate service names collapse into one entry.
     */
    public Map<String, Map<String, String>> getMap(List<com.huawei.bigdata.om.controller.api.model.Component> servicesList, String componentsName) {
//      按组件类型收集需要维护的组件的名称与显示名映射
        Map<String, Map<String, String>> maps = new HashMap<>();
        for (com.huawei.bigdata.om.controller.api.model.Component comp : servicesList) {
            if (componentsName.contains(comp.getComponentName())) {
                if (maps.containsKey(comp.getComponentName())) {
                    maps.get(comp.getComponentName()).put(comp.getName(), comp.getDisplayName());
                    continue;
                }
                Map<String, String> mapStr = new HashMap<>();
                mapStr.put(comp.getName(), comp.getDisplayName());
                maps.put(comp.getComponentName(), mapStr);
            }
        }
        return maps;
    }

    public List<String> getTargetIps(String componentName, ManagedCluster managedCluster, boolean addInstance, com.huawei.bigdata.om.controller.api.model.Component service) {
        // Returns one IP per instance of every service of the component, so a host with two
        // instances appears twice and receives the push twice.
        List<String> ips = new ArrayList<>();
        List<ManagedService> managedServices = managedCluster.getServices();
        for (ManagedService one : managedServices) {
            if (one.getComponentName().equals(componentName)) {
                List<ManagedRoleInstance> managedRoleInstances = one.getRoleInstances();
                for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                    ManagedNode node = managedRoleInstance.getAssociatedNode();
                    ips.add(node.getHostIP());
                }
            }
        }
        return ips;
    }

    public List<com.huawei.bigdata.om.controller.api.model.Component> getComponents(List<com.huawei.bigdata.om.controller.api.model.Component> services, ManagedCluster managedCluster, boolean addInstance) {
        // The CopyOnWriteArrayList lets components be added while the list is iterated. Each loop
        // walks a snapshot, so the added ones are not revisited in that pass. Every pairing of a
        // request component with a different managed service adds a synthetic copy, and getMap
        // later collapses the repeats.
        List<com.huawei.bigdata.om.controller.api.model.Component> list = new CopyOnWriteArrayList<>();
        list.addAll(services);
        List<ManagedService> managedServices = managedCluster.getServices();
        // targetServices格式: 目标组件:需要维护的组件名#目标组件:需要维护的组件名...
        ValidateUtil.checkNull(new String[]{targetServices});
        String[] components = targetServices.split("#");
        for (String com1 : components) {
            ValidateUtil.checkNull(new String[]{com1});
            String targetService = com1.split(":")[0];//目标组件名称
            for (com.huawei.bigdata.om.controller.api.model.Component comp : list) {
                for (ManagedService one : managedServices) {
                    // When adding instances, services of the target component itself are not
                    // copied, and a managed service with the same name as the request component is
                    // skipped.
                    if ((addInstance && one.getComponentName().equals(targetService))
                            || comp.getName().equals(one.getName())) {
                        continue;
                    }
                    com.huawei.bigdata.om.controller.api.model.Component component = new com.huawei.bigdata.om.controller.api.model.Component();
                    component.setComponentName(one.getComponentName());
                    component.setDisplayName(one.getDisplayName());
                    component.setName(one.getName());
                    List<Node> nodeList = new ArrayList<>();
                    List<ManagedRoleInstance> managedRoleInstances = one.getRoleInstances();
                    for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                        Node newNode = new Node();
                        ManagedNode node = managedRoleInstance.getAssociatedNode();
                        newNode.setIpAddress(node.getHostIP());
                        nodeList.add(newNode);
                    }
                    ArrayList<com.huawei.bigdata.om.controller.api.model.Role> roleList = new ArrayList<>();
                    com.huawei.bigdata.om.controller.api.model.Role role = new com.huawei.bigdata.om.controller.api.model.Role();
                    role.setNodes(nodeList);
                    roleList.add(role);
                    component.setRoleList(roleList);
                    list.add(component);
                }
            }
        }
        return list;
    }

    public boolean displayNameMaintenance(int clusterId, String targetService,String hostIp,Map<String, Map<String, String>> map) {
        // Sends the map for one target service and host IP. The result is the first response
        // entry's JSON parsed as a boolean, so the response list must have at least one entry.
        DisplayNameBrowseRequest displayNameBrowseRequest = new DisplayNameBrowseRequest();
        displayNameBrowseRequest.setClusterId(clusterId);
        displayNameBrowseRequest.setTargetServiceName(targetService);

        DisplayNameMapRequest displayNameMapRequest = new DisplayNameMapRequest();
        displayNameMapRequest.setMap(map);
        displayNameBrowseRequest.setDisplayNameMapRequest(displayNameMapRequest);
        displayNameBrowseRequest.setHostIp(hostIp);

        ControllerMaintenanceResponse controllerMaintenanceResponse = displayNameSearchManager.pushDisplayName(displayNameBrowseRequest);
        return JsonUtil.json2Object(controllerMaintenanceResponse.getRspList().get(0).getResult(),boolean.class);
    }

    public static Map<String, List<String>> convert2LogicClusterShrinkLoops(List<LoopBasicInfo> loopList) {
        // Keys each loop by its hosts joined with trailing commas, for example ["h1","h2"] gives
        // "h1,h2,". Two loops with the same host list collapse into one entry.
        Map<String, List<String>> shrinkLoopsMap = new HashMap<>();
        for (LoopBasicInfo loopBasicInfo : loopList) {
            shrinkLoopsMap.put(generateLoopsName(loopBasicInfo.getHosts()), loopBasicInfo.getHosts());
        }
        return shrinkLoopsMap;
    }

    private static String generateLoopsName(List<String> hosts) {
        StringBuilder loopsNameSB = new StringBuilder();
        for (String host: hosts) {
            loopsNameSB.append(host);
            loopsNameSB.append(",");
        }
        return loopsNameSB.toString();
    }

    public void reinstallNodesTransmitService(List<ManagedRoleInstance> managedRoleInstanceList,ManagedCluster managedCluster) {
        // For every reinstalled instance of a target component, the display-name map built from
        // the whole cluster is pushed to that instance's host IP. An empty map skips the push and
        // a failed push throws.
        ValidateUtil.checkNull(targetServices);
        String[] components = targetServices.split("#");
        for (String component : components) {
            ValidateUtil.checkNull(component);
            String targetService = component.split(":")[0];
            String componentsName = component.split(":")[1];
            for (ManagedRoleInstance managedRoleInstance : managedRoleInstanceList) {
                ManagedService manageService = managedRoleInstance.getAssociatedService();
                String componentName = manageService.getComponentName();
                if (targetService.equals(componentName)) {
                    ManagedNode managedNode = managedRoleInstance.getAssociatedNode();
                    String ip = managedNode.getHostIP();

                    Map<String, Map<String, String>> map
                            = getMap(getAllComponets(managedCluster),componentsName);

                    if (null == map || map.isEmpty()) {
                        continue;
                    }

                    boolean result = displayNameMaintenance(managedCluster.getId(),targetService,ip,map);
                    if (!result) {
                        throw new IllegalArgumentException("Transmit service name failed.");
                    }
                }
            }
        }
    }

    private List<com.huawei.bigdata.om.controller.api.model.Component> getAllComponets(ManagedCluster managedCluster) {
        // Builds one synthetic component per managed service with a single unnamed role whose
        // nodes carry only the instance IPs, the shape getMap and the IP helpers need.
        List<com.huawei.bigdata.om.controller.api.model.Component> componentList = new ArrayList<>();
        List<ManagedService> managedServices = managedCluster.getServices();
        for (ManagedService one : managedServices) {
            com.huawei.bigdata.om.controller.api.model.Component component
                    = new com.huawei.bigdata.om.controller.api.model.Component();
            component.setComponentName(one.getComponentName());
            component.setDisplayName(one.getDisplayName());
            component.setName(one.getName());
            List<Node> nodeList = new ArrayList<>();
            List<ManagedRoleInstance> managedRoleInstances = one.getRoleInstances();
            for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                Node nodes = new Node();
                ManagedNode node = managedRoleInstance.getAssociatedNode();
                nodes.setIpAddress(node.getHostIP());
                nodeList.add(nodes);
            }
            ArrayList<com.huawei.bigdata.om.controller.api.model.Role> roleList = new ArrayList<>();
            com.huawei.bigdata.om.controller.api.model.Role role = new com.huawei.bigdata.om.controller.api.model.Role();
            role.setNodes(nodeList);
            roleList.add(role);
            component.setRoleList(roleList);
            componentList.add(component);
        }
        return componentList;
    }

    public Cluster getClusterById(int clusterId) {
        // Returns the API view of the handle, or null for an unknown cluster.
        ClusterHandle clusterHandle = getClusterHandleById(clusterId);
        return clusterHandle != null ? clusterHandle.getAsCluster() : null;
    }


    public ClusterHandle getClusterHandleById(int clusterId) {
        // Matches handles on their managed cluster's id and skips those without one.
        ClusterHandle clusterHandle = null;
        ClusterHandle ch = null;
        for (Iterator iterator = clsHandles.getClusters().iterator(); iterator.hasNext();) {
            ch = (ClusterHandle) iterator.next();
            ManagedCluster managedCluster = ch.getManagedCluster();
            if ((managedCluster != null) && (clusterId == managedCluster.getId())) {
                clusterHandle = ch;
                break;
            }
        }

        return clusterHandle;
    }

    public List<ClusterHandle> getAllClusterHandle() {
        return clsHandles.getClusters();
    }


    public String getStackNameByClusterId(int clusterId) {
        // Negative ids give "". An unknown cluster falls back to the first stack in the stack
        // definitions, or "" when there are none.
        if (clusterId < 0) {
            LOG.error("invalid clusterId.");
            return "";
        }
        ClusterHandle curHandle = getClusterHandleById(clusterId);
        if (curHandle == null) {
            LOG.warn("Can't get current cluster handle.");
            List<Stack> stackList = stackDef.getAllStacks();
            if (CollectionUtils.isEmpty(stackList)) {
                LOG.error("Can't get cluster stack list.");
                return "";
            } else {
                return stackList.get(0).getName();
            }
        }
        return curHandle.getStackName();
    }


    public String getClusterNameById(int clusterId) {
        // An unknown id gives "" instead of null and is only logged at debug level.
        ClusterHandle clusterHandle = getClusterHandleById(clusterId);

        if (clusterHandle == null) {
            LOG.debug("Cluster with id {} does not exist.", Integer.valueOf(clusterId));
            return "";
        }

        return clusterHandle.getName();
    }

    public void fillMRFloatIp(Cluster cluster) {
        // Adds a JHS_FLOAT_IP environment item for the JobHistoryServer role of each "Mapreduce"
        // service, creating missing configuration containers first. Roles are checked one at a
        // time, and the method returns at the first role whose JobHistoryServer instance count is
        // not exactly one, a role with another name counting as zero.
        if(cluster.getConfigurations() == null) {
            cluster.setConfigurations(new ConfigurationsSummary());
        }

        ConfigurationsSummary summary = cluster.getConfigurations();
        if(summary.getComponents() == null) {
            summary.setComponents(new ArrayList<>());
        }
        for(com.huawei.bigdata.om.controller.api.model.Component service : cluster.getTopology().getComponents()) {
            if(StringUtils.equals(service.getComponentName(), "Mapreduce")) {
                String ip = "";
                for(com.huawei.bigdata.om.controller.api.model.Role role : service.getRoleList()) {
                    int jhsNum = 0;
                    if(StringUtils.equals(role.getName(), "JobHistoryServer")) {
                        jhsNum = role.getRoleInstanceList().size();
                    }
                    // only a single JobHistoryServer instance is handled
                    if(jhsNum != 1) {
                        return;
                    }
                    ip = role.getRoleInstanceList().get(0).getNode().getBusinessIpAddress();
                    LOG.info("Only HistoryJobService ip is {}", ip);
                }

                // get service ComponentConfigurations
                if(summary.getComponent(service.getName()) == null) {
                    ComponentConfigurations newComponentConfigurations = new ComponentConfigurations();
                    newComponentConfigurations.setComponentName(service.getName());
                    summary.getComponents().add(newComponentConfigurations);
                }
                ComponentConfigurations componentConfigurations = summary.getComponent(service.getName());

                // get JobHistoryServer RoleConfigurations
                if(componentConfigurations.getChildren() == null) {
                    componentConfigurations.setChildren(new ArrayList<>());
                }
                if(componentConfigurations.getRole("JobHistoryServer") == null) {
                    RoleConfigurations newRoleConfigurations = new RoleConfigurations();
                    newRoleConfigurations.setRoleName("JobHistoryServer");
                    componentConfigurations.getChildren().add(newRoleConfigurations);
                }
                RoleConfigurations roleConfigurations = componentConfigurations.getRole("JobHistoryServer");

                // add ConfigurationDefinition
                boolean found = false;
                // An existing JHS_FLOAT_IP item is left untouched. Only a missing one is added
                // with the instance's business IP, without overwrite and without inherit.
                for(ConfigurationDefinition definition : roleConfigurations.getConfigurations()) {
                    if(StringUtils.equals(definition.getName(), "JHS_FLOAT_IP")) {
                        found = true;
                    }
                }
                if(!found) {
                    ConfigurationDefinition definition = new ConfigurationDefinition();
                    definition.setName("JHS_FLOAT_IP");
                    definition.setConfigGroup("ENV_VARS");
                    definition.setValue(ip);
                    definition.setOverwrite(false);
                    definition.setInherit(false);
                    roleConfigurations.getConfigurations().add(definition);
                }
            }
        }
    }

    public Map<String, String> checkEmptyInstance(Cluster cluster) {
        // Returns the first role that has no configuration children, as a map with keys
        // "serviceName" and "roleName", or an empty map when every role has some. The cluster's
        // configurations object must be non-null.
        Map<String, String> serviceAndRoleName = new HashMap<>();
        List<ComponentConfigurations> componentConfigurations = cluster.getConfigurations().getComponents();
        LOG.info("ComponentConfigurations.size : {}", componentConfigurations == null ? null : componentConfigurations.size());
        if (null == componentConfigurations || componentConfigurations.size() == 0) {
            return serviceAndRoleName;
        }

        for (ComponentConfigurations service : componentConfigurations) {
            List<RoleConfigurations> roles = service.getChildren();
            if (null == roles || roles.size() == 0) {
                continue;
            }

            for (RoleConfigurations role : roles) {
                if (null == role.getChildren() || role.getChildren().size() == 0) {
                    String serviceName = service.getComponentName();
                    String roleName = role.getRoleName();
                    serviceAndRoleName.put("serviceName", serviceName);
                    serviceAndRoleName.put("roleName", roleName);
                    return serviceAndRoleName;
                }
            }
        }
        return serviceAndRoleName;
    }


    // Returns -2 when the nodes belong to more than one cluster, otherwise the cluster id of the first node.
    public int getCrossClusterId(List<Node> nodesList) {
        // nodesList must be non-empty, because the single-cluster branch reads its first element.
        // For example, ids {3,3} give 3 and {3,4} give -2.
        int clusterId = 0;
        Set<Integer> hs = new HashSet<>();
        for (Node node : nodesList) {
            hs.add(node.getClusterId());
        }
        if (hs.size() > 1) // nodes span several clusters
        {
            clusterId = -2;
        } else {
            clusterId = nodesList.get(0).getClusterId();
        }

        return clusterId;
    }


    public boolean isContainsOMSNode(List<Node> nodesList) {
        // Reads the active and standby OMS IPs each time and compares each node's IP exactly. An
        // empty list, or any exception while reading, gives false.
        if (CollectionUtils.isEmpty(nodesList)) {
            return false;
        }
        boolean result = false;

        try {
            String activeIP = OMSUtil.getOMSIP(controllerHome, "active");
            String standbyIP = OMSUtil.getOMSIP(controllerHome, "standby");
            for(Node node : nodesList) {
                if (StringUtils.equals(node.getIpAddress(), activeIP) || StringUtils.equals(node.getIpAddress(), standbyIP)) {
                    result = true;
                }
            }
            return result;
        } catch (Exception e) {
            LOG.error("isContainsOMSNode failed while creating oms node due to exception.", e);
            return false;
        }
    }

    public int getClusterId(List<Action> actionList){
        // Collects each action's cluster id and reduces the set through the generic overload.
        return getClusterId(actionList, (clusterIdSet, action) -> clusterIdSet.add(action.getClusterId()));
    }

    public <T> int getClusterId(Collection<T> collections, BiConsumer<Set<Integer>, T> biConsumer) {
        // Returns -2 for an empty collection, a null consumer, an empty id set or ids from more
        // than one cluster. Otherwise it returns the single id. For example, ids {5,5} give 5.
        if (!CollectionUtils.isEmpty(collections) && biConsumer != null) {
            int clusterId = -2;
            Set<Integer> hs = new HashSet<>();
            collections.forEach(collection -> biConsumer.accept(hs, collection));
            if(CollectionUtils.isEmpty(hs)){
                return clusterId;
            }else{
                clusterId = hs.size() > 1 ? -2 : hs.iterator().next();
            }
            return clusterId;
        }
        return -2;
    }

    /**
     * The cluster node check that can be listed in the cluster
     * @param nodes nodes list
     * @return pair of status code and error message; 1 and an empty message on success
     */
    public MutablePair<Long, String> checkNodeExist(List<Node> nodes) {
        // Nodes with cluster id -1 are skipped. For any other node, its cluster must exist, and
        // the node must be found by IP with the same host name. A failure returns code -6 or -12
        // with a message, and success returns 1 and "".
        for (Node node : nodes) {
            if (node.getClusterId() == -1) {
                continue;
            }
            ManagedNode managedNode = getNodeByIP(node.getIpAddress(), getManagedClusterById(node.getClusterId()));
            if (managedNode == null) {
                LOG.error("Node " + node + " doesn't exist in cluster.");
                return MutablePair.of(-6L, String.format(Locale.ENGLISH, "Node %s doesn't exist in cluster.", node.getHostName()));
            }
            if (!node.getHostName().equals(managedNode.getHostName())) {
                LOG.error("Found invalid node, Node ip {} and hostname {} do not match." , node.getHostName() ,managedNode.getHostName());
                return MutablePair.of(-12L,
                        String.format(Locale.ENGLISH, "Found invalid node, Node ip %s and hostname %s do not match.", node.getHostName(), managedNode.getHostName()));
            }
        }
        return MutablePair.of(1L, "");
    }

    public List<String> getExistPacksFromManagedCluster(ManagedCluster managedCluster){
        // Distinct pack names of the cluster's services in first-seen order.
        List<String> existPacks = new ArrayList<>();
        for (ManagedService managedService : managedCluster.getServices()){
            if (!existPacks.contains(managedService.getComponentPackName())){
                existPacks.add(managedService.getComponentPackName());
            }
        }
        return existPacks;
    }

    public List<String> calculateClusterPacks(List<String> existPacks, List<String> selectPacks){
        List<String> targetClusterPack = new ArrayList<>();
        targetClusterPack.addAll(existPacks);

        // The index loop also covers packs appended during the loop, so dependencies of added
        // packs are resolved as well. Dependencies are display names. One counts as satisfied when
        // any pack in the list has that display name; otherwise a selected pack of that name is
        // added, else the only existing one, else the gap is logged.
        for (int i=0; i < targetClusterPack.size(); i++ ){
            PackInfo packInfo = packManager.getPackInfo(targetClusterPack.get(i));
            if (StringUtils.isNotEmpty(packInfo.getDepends())){
                List<String> lowerDepends = new ArrayList<>(Arrays.asList(packInfo.getDepends().split(",")));
                for (String depend : lowerDepends){

                    //check depend pack
                    boolean isExist = false;
                    for (String cPack : targetClusterPack){
                        PackInfo cPackInfo = packManager.getPackInfo(cPack);
                        if (StringUtils.equals(cPackInfo.getDisplayName(),depend)){
                            isExist = true;
                            break;
                        }
                    }
                    if(isExist){
                        continue;
                    }

                    // pack not found
                    // need add packs by selectPacks
                    List<Pack> packs = packManager.getPacksByDisplayName(depend);
                    boolean isFound = false;
                    for (Pack pack : packs){
                        // For example, when display name "D" has packs D1 and D2 and selectPacks
                        // contains D2, D2 is added and its own dependencies are processed later in
                        // the loop.
                        if (selectPacks.contains(pack.getPackName())){
                            LOG.info("Add more pack:{}",pack.getPackName());
                            targetClusterPack.add(pack.getPackName());
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound){
                        continue;
                    }

                    //if only one in packs, add automatic,
                    //otherwise log the missing pack
                    if (packs.size() == 1){
                        LOG.info("Auto add pack: {} ",packs.get(0).getPackName());
                        targetClusterPack.add(packs.get(0).getPackName());
                    }else{
                        LOG.error("Miss pack, pack display name is {}",depend);
                    }
                }
            }
        }
        return targetClusterPack;
    }

    //returns false if any managed cluster with a positive id exists
    public boolean isFirstCluster(){
        ClusterHandle ch;
        // Ids of zero or less do not count, so handles without a managed cluster or with such ids
        // still allow true.
        for (Iterator iterator = clsHandles.getClusters().iterator(); iterator.hasNext();) {
            ch = (ClusterHandle) iterator.next();
            ManagedCluster managedCluster = ch.getManagedCluster();

            if ((managedCluster != null) && (managedCluster.getId() > 0)){
                return false;
            }
        }
        return true;
    }

    public List<Action> getRoleInstanceActions(List<Integer> instanceIdList, int clusterId,String serviceName,String actionName) {
        List<Action> actions = new ArrayList<>();
        // For each id, the service is looked up again and all its instances are converted. The
        // last instance with a matching id wins. An unknown service skips that id, while an empty
        // instance list returns the actions collected so far.
        for (int instanceId : instanceIdList) {
            RoleInstance roleInstance = null;
            ManagedService managedService = getServiceByName(clusterId, serviceName);
            if (managedService == null) {
                LOG.info("The managedService is null, Service is {}", serviceName);
                continue;
            }
            Collection<RoleInstance> instances = getRoleInstances(managedService);
            if (instances == null || instances.size() == 0) {
                LOG.info("Instance list not exist, instances is {}, clusterId is {}, serviceName is {}", instances,clusterId,serviceName);
                return actions;
            }
            for (RoleInstance instance : instances) {
                if (Integer.valueOf(instance.getId()) == instanceId) {
                    roleInstance = instance;
                }
            }
            if (null == roleInstance) {
                LOG.info("The roleInstance is null.");
                continue;
            }
            Action action = new Action();
            action.setClusterId(clusterId);
            action.setActionName(actionName);
            action.setInstances(roleInstance.getNode().getIpAddress());
            action.setRoleName(roleInstance.getRoleName());
            action.setServiceName(roleInstance.getServiceName());
            actions.add(action);
        }
        return actions;
    }

    public boolean checkHostsIsSingleCluster(List<Node> nodes) {
        // An empty or null list counts as one cluster. Otherwise every node must share the first
        // node's cluster id.
        if (CollectionUtils.isEmpty(nodes)) {
            return true;
        }
        int clusterId = nodes.get(0).getClusterId();
        for (Node node : nodes) {
            if (node.getClusterId() != clusterId) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds each service's optional dependencies on services that exist in the cluster.
     * @param managedCluster cluster
     */
    public void buildOptionalDependOn(ManagedCluster managedCluster) {
        //Build the optional dependencies of all services.
        for (ManagedService managedService : managedCluster.getServices()) {
            // Optional dependencies are looked up as service names in the cluster. Each one that
            // exists and is not yet listed is appended to the service's depend-on list. The
            // component must resolve from the stack, since it is not null-checked.
            com.huawei.bigdata.om.controller.api.model.Component component = stackDef.getComponent(managedCluster.getClusterDef().getStackName(), managedService.getComponentPackName(), managedService.getComponentName());
            List<String> optionalDependencies = component.getOptionalDependencies();
            if (CollectionUtils.isEmpty(optionalDependencies)) {
                continue;
            }
            //Establishing a Dependency Relationship
            for (String optionalDepend : optionalDependencies) {
                ManagedService underService = managedCluster.getService(optionalDepend);
                if (underService == null || managedService.getDependOnServices().contains(optionalDepend)) {
                    continue;
                }
                LOG.info("Service {} depends on {} (optional)， ADD.", managedService.getName(), optionalDepend);
                managedService.getDependOnServices().add(optionalDepend);
            }
        }
    }

    /**
     * Removes the optional dependencies of the other services in the cluster on the given service.
     * @param managedService service that other services may optionally depend on
     */
    public void removeOptionalDependencies(ManagedService managedService) {
        // Finds services whose optional dependency list contains the removed service's component
        // name, and removes the removed service's name from their depend-on lists. Null inputs are
        // only logged.
        if (managedService == null) {
            LOG.error("The parameter is illegal. The specified service is empty.");
            return;
        }
        ManagedCluster managedCluster = managedService.getAssociatedCluster();
        if (managedCluster == null) {
            LOG.error("Failed to get the cluster associated with the service {}.", managedService.getComponentName());
            return;
        }
        for (ManagedService ms : managedCluster.getServices()) {
            com.huawei.bigdata.om.controller.api.model.Component component = stackDef.getComponent(managedCluster.getClusterDef().getStackName(), ms.getComponentPackName(), ms.getComponentName());
            if (component == null) {
                continue;
            }
            List<String> optionalDependencies = component.getOptionalDependencies();
            if (CollectionUtils.isEmpty(optionalDependencies)) {
                continue;
            }
            if (optionalDependencies.contains(managedService.getComponentName())) {
                if (ms.getDependOnServices().contains(managedService.getName())) {
                    ms.getDependOnServices().remove(managedService.getName());
                    LOG.info("Remove the optional dependent service {} for {}", managedService.getName(), ms.getName());
                }
            }
        }
    }

    /**
     * get optional dependent service
     * @param managedService managedService
     * @return optional dependent service
     */
    public List<String> getOptionalDependentService(ManagedService managedService) {
        // Returns an empty list for a null service, a missing cluster or an unknown component.
        // Otherwise it returns the component's own optional list as stored, which other methods
        // here treat as possibly null or empty.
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
        // Fills address, name and cluster id without extra per-node processing.
        addFullInfoToNode(nodes, null);
    }

    /***
     * add full node info for nodes
     * @param nodes
     */
    public void addFullInfoToNode(List<Node> nodes, BiConsumer<Node, ManagedNode> consumer) {
        // Fills a node from the managed node with the same host name, ignoring case, then runs the
        // optional consumer for that pair. Nodes with no matching host name are left unchanged.
        addFullInfoToElement(nodes, (node, managedNode) -> {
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
        // Calls the consumer for every pairing of a registered managed node and a list element, so
        // the consumer decides which pairs match. The cost grows with nodes times elements.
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
        // Cluster id 0 converts every registered node. Any other id converts that cluster's
        // allocated nodes, and the handle must exist. The consumer fills a fresh Node for each,
        // and a null consumer gives an empty list.
        List<Node> list = new LinkedList<>();
        if (consumer == null) {
            return list;
        }
        List<ManagedNode> managedNodes = new LinkedList<>();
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
        // Skips work for an empty list, a null node or a null consumer, and otherwise passes every
        // element with the node to the consumer.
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
            // Each current pack is replaced by every changed pack with the same display name, or
            // kept when none matches. For example, current [A_v1, B_v1] with changed [A_v2] gives
            // [A_v2, B_v1]. Every current pack must have an entity.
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
        // Resets the target packs to an empty list. An unknown cluster is only logged.
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("Cluster(id={}) did not exist. Do nothing.", clusterId);
            return;
        }
        clusterHandle.setClusterTargetPacks(new ArrayList<>());
        LOG.info("Clear cluster {} target pack set.", clusterId);
    }

    /**
     * update target pack set
     * @param clusterId cluster id
     * @param updateTargetPackList update target pack list
     */
    public void updateTargetPackSet4Cluster(int clusterId, List<String> updateTargetPackList) {
        // An unknown cluster throws, unlike the clear method. The target set is computed from the
        // cluster's current packs and stored on the handle.
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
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
        // Records the manager pack and every cluster pack that is not a base version as an ACTIVED
        // patch. Nothing is written when all are base versions. The cluster's handle must exist.
        List<String> patchPacks = new ArrayList<>();
        String managerPack = releaseReader.getPackName();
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
        // An unknown cluster throws IllegalArgumentException instead of falling back to an empty
        // pack list.
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("Cluster(id={}) did not exist.", clusterId);
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Cluster with id %s not found.", clusterId));
        }
        List<String> stackPacks;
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
        // Keeps only DEFAULT_STACK entries whose pack is in the cluster's pack list, and inverts
        // them to component → pack. When two listed packs carry the same component, the pack
        // appearing later in the cluster list wins.
        List<Map.Entry<String, String>> comps = stackInfoMgr.getPackCompsMap("DEFAULT_STACK");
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
            // setValue on a HashMap entry during iteration is allowed, because only values change
            // and no keys are added or removed.
            entry.setValue(correctServicePackName(clusterId, entry.getKey(), entry.getValue(), isUpdateScene));
        }

        LOG.debug("Leave getStackServicesPackMapping with packMapping={}.", mapping);
        return mapping;
    }

    public String getPackNameByComponentName(int clusterId, String componentName) {
        // Always uses the current pack list, not the target one, and then corrects the pack name.
        // An unknown component gives a null pack name, which the correction returns unchanged.
        Map<String, String> mapping = getRawServicesPackMapping4ClusterByStack(clusterId, false);
        String packName = mapping.get(componentName);

        LOG.info("Get pack name {} for component {} in cluster {}.", packName, componentName, clusterId);
        return correctServicePackName(clusterId, componentName, packName, false);
    }

    private String correctServicePackName(int clusterId, String componentName, String packName,
            boolean isUpdateScene) {
        LOG.debug("Enter correctServicePackName with clusterId:{}, componentName:{}, packName:{}, isUpdateScene:{}.",
                clusterId, componentName, packName, isUpdateScene);
        // Returns the name unchanged when it is empty or a base version, when its deploy view
        // version is below V3, or when it has no pack entity. Otherwise it asks the patch manager
        // for the latest installed pack of the service, based on the baseline stack of the name.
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
        // Only empty pack names are filled, from the raw component of the service name reduced to
        // its component name. The component must exist.
        for (ComponentConfigurations componentConfigurations : configurationsSummary.getComponents()) {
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
        // Takes the pack from the cluster's managed service with the configured name. Unknown
        // services are logged and left without a pack.
        for (ComponentConfigurations componentConfigurations : configurationsSummary.getComponents()) {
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
        // The pack name is derived from each component id, so components of one pack collapse into
        // one entry.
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
        // Collects the distinct packs of the given services.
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
        // Returns a new set, so neither input is modified.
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
        // Merges the request's packs with existingSet and groups them by display name. Two packs
        // with the same display name throw. For example, P_v1 and P_v2, both shown as "P", are
        // rejected. Every pack must have an entity.
        Set<String> newPacks = getPackSetFromComponentList(cluster.getTopology().getComponents());
        Set<String> allPacks = mergeStringSets(newPacks, existSet);
        Map<String, List<String>> classResult = new HashMap<>();
        for (String pack : allPacks) {
            PackEntity packEntity = packManager.getPackEntityByName(pack);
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
        // Checks each requested service's raw component in DEFAULT_STACK and the pack from its id.
        // A deprecated component throws, and an unknown one passes.
        for (com.huawei.bigdata.om.controller.api.model.Component toInstallService : cluster.getTopology().getComponents()) {
            com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent =
                    stackDef.getRawComponentByName("DEFAULT_STACK", ToolUtils.getPackNameFromComponentId(toInstallService.getComponentId()),
                            toInstallService.getComponentName());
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
        // Returns null for an unknown cluster, otherwise the handle's product value.
        ClusterHandle clusterHandle = getClusterHandleById(clusterId);
        return null == clusterHandle ? null : clusterHandle.getProduct();
    }

    /**
     * get upgrade time of cre cluster. If the cluster does not exist, return null
     * @param clusterId cluster id
     * @return upgrade time of cre cluster
     */
    public String getCreStackUpgradeTime(int clusterId) {
        // Returns null for an unknown cluster, otherwise the stored upgrade time text.
        ClusterHandle clusterHandle = getClusterHandleById(clusterId);
        return null == clusterHandle ? null : clusterHandle.getCreStackUpgradeTime();
    }

    public void fillMetaService4Cluster(Cluster cluster) {
        // get all packs
        Set<String> mentionedPacks = new HashSet<>();
        // The meta component is looked up only in packs named by the request's component ids.
        for (com.huawei.bigdata.om.controller.api.model.Component component : cluster.getTopology().getComponents()) {
            mentionedPacks.add(ToolUtils.getPackNameFromComponentId(component.getComponentId()));
        }
        LOG.info("Metioned PackSet is {}.", mentionedPacks);

        // get Meta Component
        com.huawei.bigdata.om.controller.model.stack.component.Component metaComponent = this.stackDef.getRawComponentByNameInPackSet("DEFAULT_STACK", mentionedPacks, "meta");
        // A non-service meta component is handled elsewhere, so the topology is not changed here.
        if (StringUtils.equals(metaComponent.getType(), "non-service")) {
            return;
        }
        boolean found = false;
        // An existing meta entry in the request has its role list replaced to cover every cluster
        // node. Otherwise a new meta component with id pack_meta is appended to the topology.
        for (com.huawei.bigdata.om.controller.api.model.Component component : cluster.getTopology().getComponents()) {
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
        // Creates one API role per raw meta role, each with every cluster node. The role's node
        // list holds the original node objects, while each role instance gets a fresh copy whose
        // name is set to the node's IP.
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
        // Writes each topology entry as key=value, preceded by the system line separator, so the
        // text starts with a separator. An empty map gives "".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Map<String, List<NodeIdentity>>> entry : topoMap.entrySet()) {
            sb.append(System.getProperty("line.separator")).append(entry.toString());
        }
        return sb.toString();
    }
}
