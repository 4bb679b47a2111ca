package com.huawei.bigdata.om.controller.core;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeHostType;
import com.huawei.bigdata.om.controller.api.model.OMSStatusInfo;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.model.reader.HuePortPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.AppContextUtils;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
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
 * Singleton bean that answers dependency checks for stop operations and converts managed nodes and
 * role instances into API model objects.
 */
@Singleton
@Named("clusterUtil")
public class ClusterUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterUtil.class);

    @Inject
    private Clusters clsHandles;

    @Inject
    private StackDefinitions stackDef;

    @Inject
    private Clusters clusters;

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
        // Does not return false. It throws IllegalStateException when a role requiring roleName is
        // not INACTIVE. It returns true only when every dependent role is INACTIVE, or when there
        // are none.
        ManagedService service = getServiceById(clusterId, serviceId);
        List<ManagedRole> roles = service.getRoles();

        for (ManagedRole role : roles) {

            // Roles are checked against the stack definition's required-role list for this
            // cluster's stack and the service's component.
            List<String> dependsOn = stackDef.getRequiredRoles(clsHandles.getClusterHandleById(clusterId).getStackName(),
                    service.getComponentPackName(), service.getComponentName(), role.getName());

            if (dependsOn.contains(roleName)) {
                Preconditions.checkState(role.getStartupStatus() == RoleState.INACTIVE,
                        "Dependent Role %s is in invalid state of %s for Stop operation of %s", role.getName(),
                        role.getStartupStatus(), roleName);
            }
        }
        return true;
    }

    public boolean areDependentServicesInActive(int clusterId, int serviceId) {
        ManagedCluster cluster = clsHandles.getClusterHandleById(clusterId).getManagedCluster();
        List<ManagedService> services = cluster.getServices();
        ManagedService thatService = getServiceById(clusterId, serviceId);

        for (ManagedService service : services) {

            List<String> dependsOn = service.getDependOnServices();

            // Matches by service name against each service's direct depend-on list. A dependent
            // service that is not INACTIVE throws IllegalStateException.
            if (dependsOn.contains(thatService.getName())) {
                Preconditions.checkState(service.getStartupStatus() == ServiceState.INACTIVE,
                        "Dependent Service %s is in invalid state of %s for Stop operation of %s", service.getName(),
                        service.getStartupStatus(), thatService);
            }
        }
        return true;
    }

    /**
     * Replaces the contents of the given list in place with the services plus all their direct and
     * indirect dependencies. Duplicates collapse, and the original order is not kept because a
     * HashSet is used.
     */
    public void populateServiceDependencies(int clusterId, List<ManagedService> services) {
        Set<ManagedService> serviceSet = new HashSet<>();
        serviceSet.addAll(services);

        for (ManagedService service : services) {
            serviceSet.addAll(service.getAllDependOnWithIndirectServices());
        }

        services.clear();
        services.addAll(serviceSet);
    }

    /**
     * Same in-place expansion as populateServiceDependencies. The list must be modifiable.
     */
    public void populateRequiredServices(int clusterId, List<ManagedService> services) {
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
        // Returns the first cluster handle that has a managed cluster, or null when none has one.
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
        Map<String, List<String>> installedServicesAndRoles = new HashMap<String, List<String>>();
        ClusterHandle cls = clsHandles.getClusterHandleById(clusterId);
        // An unknown cluster id gives an empty map, not null.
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
        // Null services, services with a null role list, and services without any non-null role
        // are left out. Two services with the same name keep the later one.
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
        // An unknown cluster gives an empty list.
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
        checkNull(node);
        checkNull(managedNode);

        List<ManagedRoleInstance> managedRoleInstances = managedNode.getHostedRoleInstances();
        Collection<RoleInstance> instances = null;
        instances = convertRoleInstances(managedRoleInstances, isIncludeVerbose);
        node.setInstances(instances);
    }

    /**
     * Keeps the order of the input collection, with one RoleInstance per managed instance.
     */
    public static Collection<RoleInstance> convertRoleInstances(Collection<ManagedRoleInstance> nodeinstances,
            boolean isIncludeVerbose) {
        checkNull(nodeinstances);
        Collection<RoleInstance> instances = new ArrayList<RoleInstance>();
        for (ManagedRoleInstance mri : nodeinstances) {
            RoleInstance instance = convertRoleInstance(mri, isIncludeVerbose);
            instances.add(instance);
        }
        return instances;
    }

    /**
     * Defaults to verbose, so each instance gets its proxied web UI address.
     */
    public static Collection<RoleInstance> convertRoleInstances(Collection<ManagedRoleInstance> nodeinstances) {
        return convertRoleInstances(nodeinstances, true);
    }

    /**
     * 获取最后的反向代理地址
     */
    public static String getReverseProxyUrl(ManagedRoleInstance mri) {
        String reverseProxyUrl = "";
        String proxyPrefix = "";
        String insUrl = mri.getWebUIAddress();
        Map<String, ConfigItem> monitorMap = (Map<String, ConfigItem>) mri.getResolvedConfigurations()
                .get("haCheck.properties");
        if (null == monitorMap || null == monitorMap.get("monitor.webui")) {
            // Returns null, not an empty string, when haCheck.properties has no monitor.webui
            // item. The caller then sets a null web UI address.
            return null;
        }
        ManagedService associatedService = mri.getAssociatedRole().getAssociatedService();
        ManagedCluster cluster = associatedService.getAssociatedCluster();
        boolean enableProxy = cluster.getControllerPropertyReader().getHttpdSwitch();
        // With the httpd switch off, the prefix stays empty and the instance URL is returned
        // unchanged.
        if (enableProxy) {
            Map<String, String> reverseMap = new HashMap<String, String>();
            Map<String, String> newReverseMap = new HashMap<String, String>();
            if (mri
                    .getAssociatedRole()
                    .getResolvedConfigurations()
                    .containsKey("httpdReverseProxy")) {
                proxyPrefix = getReverseProxyPrefix(cluster);
                Map<String, ConfigItem> itemsMap = (Map<String, ConfigItem>) mri.getAssociatedRole()
                        .getResolvedConfigurations().get("httpdReverseProxy");
                String[] floatIpComponents = cluster.getControllerPropertyReader().getFloatIpComponents();
                for (ConfigItem item : itemsMap.values()) {
                    String name = item.getName();
                    String value = (String) item.getValue().get("value");
                    reverseMap.put(name, value);
                    newReverseMap.put(name, OMSUtil.convertConfigValue(floatIpComponents, name, value));
                }
            }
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
                // When the role has both httpdReverseProxy and httpdProxy, this Hue prefix
                // replaces the reverse-proxy prefix set above.
                proxyPrefix = newProxyPrefix;
                Map<String, ConfigItem> itemsMap = (Map<String, ConfigItem>) mri.getAssociatedRole()
                        .getResolvedConfigurations().get("httpdProxy");
                for (ConfigItem item : itemsMap.values()) {
                    // Every httpdProxy value goes under the same key, so each put overwrites the
                    // previous one and only the last value read is kept. A match then replaces
                    // that value in the URL with this key.
                    reverseMap.put("", (String) item.getValue().get("value"));
                }
            }
            // Only the first matching value is replaced. Raw configured values are tried before
            // the float-IP-converted ones in newReverseMap.
            boolean found = false;
            for (Map.Entry<String, String> item : reverseMap.entrySet()) {
                if (StringUtils.contains(insUrl, item.getValue())) {
                    insUrl = StringUtils.replace(insUrl, item.getValue(), item.getKey());
                    found = true;
                    break;
                }
            }
            // The converted values are tried only when no raw value occurred in the URL.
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
        // A null web UI address gives just the prefix, or an empty string when proxying is off.
        if (null == insUrl) {
            insUrl = "";
        }
        reverseProxyUrl = proxyPrefix + insUrl;
        return reverseProxyUrl;
    }

    private static String getReverseProxyPrefix(ManagedCluster cluster) {
        String reverseProxyPrefix = cluster.getControllerPropertyReader().getHttpdReverseProxyPrefix();
        return reverseProxyPrefix;
    }

    private static String getHueProxyPrefix(ManagedCluster cluster) {
        String hueProxyPrefix = cluster.getControllerPropertyReader().getHttpdHueProxyPrefix();
        return hueProxyPrefix;
    }

    public static RoleInstance convertRoleInstance(ManagedRoleInstance mri, boolean isIncludeVerbose) {
        checkNull(mri);
        RoleInstance instance = new RoleInstance();
        instance.setName(mri.getName());
        // get the node basic info - not required to populate the roleinstances
        // again here
        Node node = convertNode(mri.getAssociatedNode(), false);
        RoleInstanceGroup roleInstanceGroup = new RoleInstanceGroup(mri.getAssociatedRoleInstanceGroup().getId(), mri
                .getAssociatedRoleInstanceGroup().getName(), "");
        instance.setInstanceGroup(roleInstanceGroup);
        instance.setNode(node);
        instance.setId(String.valueOf(mri.getId()));
        // The proxied web UI address is only computed in verbose mode, because it reads resolved
        // configurations of the instance, role and cluster.
        if (isIncludeVerbose) {
            instance.setWebUIAddress(getReverseProxyUrl(mri));
        }
        // populate RoleName, ServiceName
        instance.setRoleName(mri.getAssociatedRole().getName());
        instance.setServiceName(mri.getAssociatedRole().getAssociatedService().getName());
        instance.setConfigStatus(mri.getConfigurationsExpiredState());
        // This health value is a default. setInstanceStatus below overrides it for most startup
        // states, so it has to be set first.
        instance.setHealthStatus(EntityHealthState.valueOf(mri.getHealthState().name()));

        instance.setPairName(mri.getPairName());

        instance.setRelationPair(new ArrayList<>(mri.getRelationPair()));

        // Assumes the associated role is a RoleImpl. Any other implementation fails with
        // ClassCastException.
        Role metaRole = ((RoleImpl) mri.getAssociatedRole()).getMetaRole();
        instance.setSupportDecom(metaRole.isSupportDecom());
        instance.setSupportReinstall(metaRole.isSupportReinstall());
        instance.setCodename(metaRole.getCodename());
        instance.setRoleType(metaRole.getRoleType());
        setInstanceStatus(instance, mri);
        // An "observer" addition always reports OBSERVER. Otherwise the HA state is copied from
        // the managed instance.
        if ("observer".equals(mri.getAddition())) {
            instance.setHaStatus(ProcessHAState.OBSERVER);
        } else {
            instance.setHaStatus(mri.getHaState());
        }
        return instance;
    }

    public static void setInstanceStatus(RoleInstance instance, ManagedRoleInstance mri) {
        RoleInstanceState state = mri.getStartupStatus();
        Role metaRole = ((RoleImpl) mri.getAssociatedRole()).getMetaRole();
        // Maps the startup state to an operational state. STOP_FAILED, DECOMMISSIONING and
        // RECOMMISSIONING keep the health status already set. ACTIVE forces GOOD only for
        // deploy-all roles. Any state not listed, such as INACTIVE, is reported as STOPPED with
        // UNKNOWN health.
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
        // Instances whose HA state is NONE have no HA role and keep that value. Only HA-capable
        // instances become UNKNOWN.
        if (!mri.getHaState().equals(ProcessHAState.NONE)) {
            instance.setHaStatus(ProcessHAState.UNKNOWN);
        }
    }

    public static Node convertNode(ManagedNode managedNode, boolean isIncludeRoleInstance, boolean isIncludeVerbose) {
        Node node = new Node();
        node.setClusterId(managedNode.getClusterId());
        // A node with no associated cluster is reported under the cluster name "OMS".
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
        Node node = new Node();
        node.setClusterId(managedNode.getClusterId());
        node.setClusterName(managedNode.getAssociatedCluster() == null ? "OMS" : managedNode
                .getAssociatedCluster().getName());

        // populate devices
        populateHardwardInfo(node, managedNode);

        // Instances are always filled in here, because populateHostType reads node.getInstances().
        // They are removed afterwards if the caller did not ask for them.
        populateRoleInstanceInNode(node, managedNode, isIncludeVerbose);
        // Cluster id -1 is handled as a management node only, without looking at hosted roles.
        if (node.getClusterId() == -1) {
            // 处理Oms of Oms的hostType
            node.setHostType(getHostType(true, false, false));
        } else {
            // 填充hostType
            populateHostType(node);
        }
        // 填充是否为OMS Node
        populateOmsType(node);
        // Clearing must come after populateHostType and populateOmsType, or the host type would
        // see no instances.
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
        // A node counts as a management node if its host name equals that of the active or the
        // standby OMS node. A null host name on either side never matches.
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
        boolean isDnType = false;
        boolean isCnType = false;
        Collection<RoleInstance> instances = node.getInstances();
        // Instances whose service is not found in this cluster, or is not a service-type
        // component, do not affect DN or CN.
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
        // A null node is reported as NOTUSE.
        if (managedNode == null) {
            return NodeHostType.NOTUSE;
        }
        List<ManagedRoleInstance> instances = managedNode.getHostedRoleInstances();
        // Unlike the Node overload, management status here is decided by host IP.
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
                // Roles that are not RoleImpl have no meta role to read the type from, so they are
                // skipped.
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
        // Each combination of the three flags maps to one type. For example, management plus DN
        // gives MN_DN. All three false gives NOTUSE.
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

    /**
     * Verbose by default. When instances are included, each one carries its proxied web UI
     * address.
     */
    public static Node convertNode(ManagedNode managedNode, boolean isIncludeRoleInstance) {
        return convertNode(managedNode, isIncludeRoleInstance, true);
    }

}
