/*
 * Converts host data between the web API beans and the controller models, in both directions. For
 * cluster creation, the request's services and hosts become a Cluster's configuration summary,
 * topology, node list and logic cluster name. Along the way every instance IP is normalized with
 * InetAddress and matched against the request's host list to fill in business IP, hostname and
 * rack. The outbound methods turn controller results into API beans: nodes, discovery, isolation,
 * status statistics, host resources and processes. The resource and process methods first parse
 * delimited agent content strings into maps keyed by process id or path. All methods are static,
 * and the logger is the only shared state.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.Category;
import com.huawei.bigdata.om.controller.api.common.metrics.FileSystemDetails;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostProcessAgentResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostProcessInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostResourceAgentResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostUpgradePolicy;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.ProcessData;
import com.huawei.bigdata.om.controller.api.common.node.NodeDiscoveryResult;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.DiscoveryDefinition;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.ExpandCard;
import com.huawei.bigdata.om.controller.api.model.HostConcurrentUpgradeType;
import com.huawei.bigdata.om.controller.api.model.HostTagRequest;
import com.huawei.bigdata.om.controller.api.model.HostTagStatus;
import com.huawei.bigdata.om.controller.api.model.HostUpgradeType;
import com.huawei.bigdata.om.controller.api.model.LogSearchSupportRole;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeHostType;
import com.huawei.bigdata.om.controller.api.model.NodeIsolateInfo;
import com.huawei.bigdata.om.controller.api.model.NodeOmsType;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.cluster.APIExpandCard;
import com.huawei.bigdata.om.web.api.model.cluster.APIExpandHostModel;
import com.huawei.bigdata.om.web.api.model.cluster.APIFileSystemDetails;
import com.huawei.bigdata.om.web.api.model.command.ApiProcessStatus;
import com.huawei.bigdata.om.web.api.model.config.APIConfiguration;
import com.huawei.bigdata.om.web.api.model.config.APIHostConcurrentUpgradePolicy;
import com.huawei.bigdata.om.web.api.model.config.APIHostUpgradePolicy;
import com.huawei.bigdata.om.web.api.model.config.APIUpgradePolicy;
import com.huawei.bigdata.om.web.api.model.config.ApiPathType;
import com.huawei.bigdata.om.web.api.model.host.APIHost;
import com.huawei.bigdata.om.web.api.model.host.APIHostExpand;
import com.huawei.bigdata.om.web.api.model.host.APIHostModel;
import com.huawei.bigdata.om.web.api.model.host.APIHostRack;
import com.huawei.bigdata.om.web.api.model.host.APIHostStatus;
import com.huawei.bigdata.om.web.api.model.host.APIHostStatusInfo;
import com.huawei.bigdata.om.web.api.model.host.APIHostStatusStatistics;
import com.huawei.bigdata.om.web.api.model.host.APIHostTagRequst;
import com.huawei.bigdata.om.web.api.model.host.APIHostTagStatus;
import com.huawei.bigdata.om.web.api.model.host.APIHostType;
import com.huawei.bigdata.om.web.api.model.host.APIHostTypeStat;
import com.huawei.bigdata.om.web.api.model.host.APIHosts;
import com.huawei.bigdata.om.web.api.model.host.APILightHost;
import com.huawei.bigdata.om.web.api.model.host.APINodeIsolateInfo;
import com.huawei.bigdata.om.web.api.model.host.APINodeOMSType;
import com.huawei.bigdata.om.web.api.model.host.APIRack;
import com.huawei.bigdata.om.web.api.model.host.ApiHostCpuResource;
import com.huawei.bigdata.om.web.api.model.host.ApiHostDiskResource;
import com.huawei.bigdata.om.web.api.model.host.ApiHostMemoryResource;
import com.huawei.bigdata.om.web.api.model.host.ApiHostPortResource;
import com.huawei.bigdata.om.web.api.model.host.ApiHostProcess;
import com.huawei.bigdata.om.web.api.model.host.ApiHostResource;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupModel;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceInfo;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceModel;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupportCategory;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupportRole;
import com.huawei.bigdata.om.web.api.model.role.APIRoleModel;
import com.huawei.bigdata.om.web.api.model.role.APISupportDecomNodeRoles;
import com.huawei.bigdata.om.web.api.model.service.APIServiceHostCreateRequest;
import com.huawei.bigdata.om.web.api.model.service.APIServiceModel;
import com.huawei.bigdata.om.web.api.model.tool.APIHostDiscoverFailed;
import com.huawei.bigdata.om.web.api.model.tool.APIHostDiscoverRequest;
import com.huawei.bigdata.om.web.api.model.tool.APIHostDiscoverResponse;
import com.huawei.bigdata.om.web.api.model.tool.APIHostDiscoverState;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Host相关的类转换
 */
public class HostConverter {
    /**
     * Written to only by convertData, when a process's content value does not split into exactly
     * three comma-separated parts.
     */
    private static final Logger LOG = LoggerFactory.getLogger(HostConverter.class);

    /**
     * percent suffix
     */
    public static final String PERCENT_SUFFIX = "%";

    /**
     * split
     */
    public static final String SPLIT = "@";

    /**
     * Produces one ComponentConfigurations per service, in request order. The host list is passed
     * down so each instance's node can carry host details. An UnknownHostException from any
     * instance IP aborts the whole summary; no partial result is returned.
     */
    private static ConfigurationsSummary convert2ConfigurationsSummary(List<APIServiceModel> services,
        List<APIHostModel> apiHostModels) throws UnknownHostException {
        ConfigurationsSummary confSummary = new ConfigurationsSummary();
        ArrayList<ComponentConfigurations> componentConfigurationsList = new ArrayList<>();
        for (APIServiceModel apiServiceModel : services) {
            ComponentConfigurations componentConfigurations = convert2ComponentConfigurations(apiServiceModel,
                apiHostModels);
            componentConfigurationsList.add(componentConfigurations);
        }
        confSummary.setComponents(componentConfigurationsList);
        return confSummary;
    }

    /**
     * Each component gets the service-level parameters plus one child per role, built from the
     * same host list.
     */
    private static ComponentConfigurations convert2ComponentConfigurations(APIServiceModel apiServiceModel,
        List<APIHostModel> apiHostModels) throws UnknownHostException {
        ComponentConfigurations componentConfigurations = new ComponentConfigurations();
        componentConfigurations.setComponentName(apiServiceModel.getName());
        componentConfigurations.setConfigurations(convert2ConfigurationDefinitionList(apiServiceModel.getConfigurations()));
        componentConfigurations.setChildren(convert2RoleConfigurationsList(apiServiceModel.getRoles(), apiHostModels));
        return componentConfigurations;
    }

    /**
     * Keeps the role order of the service model and makes exactly one entry per role.
     */
    private static List<RoleConfigurations> convert2RoleConfigurationsList(List<APIRoleModel> roles,
        List<APIHostModel> apiHostModels) throws UnknownHostException {
        List<RoleConfigurations> roleConfs = new ArrayList<>();
        for (APIRoleModel apiRoleModel : roles) {
            RoleConfigurations roleConfigurations = convert2RoleConfigurations(apiRoleModel, apiHostModels);
            roleConfs.add(roleConfigurations);
        }
        return roleConfs;
    }

    /**
     * A role's configuration combines three layers: its own parameters, per-instance parameters
     * with a resolved node, and instance-group parameters. The group layer comes from
     * InstanceConverter, not from the private group converter in this class.
     */
    private static RoleConfigurations convert2RoleConfigurations(APIRoleModel apiRoleModel,
        List<APIHostModel> apiHostModels) throws UnknownHostException {
        RoleConfigurations roleConfigurations = new RoleConfigurations();
        roleConfigurations.setRoleName(apiRoleModel.getName());
        roleConfigurations.setConfigurations(convert2ConfigurationDefinitionList(apiRoleModel.getConfigurations()));
        roleConfigurations.setChildren(convert2RoleInstanceConfiguration(apiRoleModel.getInstances(), apiHostModels));
        roleConfigurations.setRoleInstanceGroupConfigurations(InstanceConverter.convert2RoleInstanceGroupConfigurations(apiRoleModel.getInstanceGroups()));
        return roleConfigurations;
    }

    /**
     * One definition per API configuration, in the same order. An empty input list gives an empty,
     * non-null list.
     */
    private static List<ConfigurationDefinition> convert2ConfigurationDefinitionList(
        List<APIConfiguration> apiConfigurations) {
        List<ConfigurationDefinition> configurations = new ArrayList<>();
        for (APIConfiguration apiConfiguration : apiConfigurations) {
            ConfigurationDefinition configuration = convert2ConfigurationDefinition(apiConfiguration);
            configurations.add(configuration);
        }
        return configurations;
    }

    /**
     * One entry per instance, in instance order. Any unresolvable instance IP stops the loop with
     * an exception.
     */
    private static List<RoleInstanceConfiguration> convert2RoleInstanceConfiguration(List<APIInstanceModel> instances,
        List<APIHostModel> apiHostModels) throws UnknownHostException {
        List<RoleInstanceConfiguration> instanceConfigurations = new ArrayList<>();
        for (APIInstanceModel apiInstanceModel : instances) {
            RoleInstanceConfiguration roleInstanceConfiguration = convert2RoleInstanceConfiguration(apiInstanceModel,
                apiHostModels);
            instanceConfigurations.add(roleInstanceConfiguration);
        }
        return instanceConfigurations;
    }

    private static RoleInstanceConfiguration convert2RoleInstanceConfiguration(APIInstanceModel apiInstanceModel,
                                                                               List<APIHostModel> apiHostModels) throws UnknownHostException {
        RoleInstanceConfiguration roleInstanceConfiguration = new RoleInstanceConfiguration();
        String ip = InetAddress.getByName(apiInstanceModel.getIp()).getHostAddress();
        Node node = convert2Node(ip, apiHostModels);
        roleInstanceConfiguration.setNode(node);
        roleInstanceConfiguration.setConfigurations(convert2ConfigurationDefinitionList(apiInstanceModel.getConfigurations()));
        return roleInstanceConfiguration;
    }

    /**
     * Carries only the group name and its configurations.
     */
    private static RoleInstanceGroupConfigurations convert2RoleInstanceGroupConfigurations(
        APIInstanceGroupModel apiInstanceGroupModel) {
        RoleInstanceGroupConfigurations instanceGroupConfiguration = new RoleInstanceGroupConfigurations();
        instanceGroupConfiguration.setName(apiInstanceGroupModel.getName());
        instanceGroupConfiguration.setConfigurations(convert2ConfigurationDefinitionList(apiInstanceGroupModel.getConfigurations()));
        return instanceGroupConfiguration;
    }

    /**
     * The API field configFile is stored as the controller's configGroup, so the parameter's file
     * name serves as its grouping key.
     */
    private static ConfigurationDefinition convert2ConfigurationDefinition(APIConfiguration apiConfiguration) {
        ConfigurationDefinition configuration = new ConfigurationDefinition();
        configuration.setName(apiConfiguration.getName());
        configuration.setValue(apiConfiguration.getValue());
        configuration.setConfigGroup(apiConfiguration.getConfigFile());
        return configuration;
    }

    /**
     * 转化configuration
     *
     * @param cluster 目标对象
     * @param createRequest 创建请求
     * @throws UnknownHostException 未知主机异常
     */
    public static void wrapCluster(Cluster cluster, APIServiceHostCreateRequest createRequest)
        throws UnknownHostException {
        // The OS user name and password are copied unchanged onto the cluster.
        cluster.setUserName(createRequest.getOsUserName());
        cluster.setPasswords(createRequest.getOsPassword());
        // The configuration summary and the topology below each walk all services and resolve
        // every instance IP. If a later step throws UnknownHostException, the fields already set
        // on the cluster stay set.
        ConfigurationsSummary confSummary = convert2ConfigurationsSummary(createRequest.getServices(),
            createRequest.getHosts());
        cluster.setConfigurations(confSummary);
        // The topology is built from the same services and hosts as the summary, so both describe
        // the same role-to-node layout.
        ClusterTopology topology = conver2Topology(createRequest);
        cluster.setTopology(topology);
        // The node list comes straight from the request's host list, independent of which roles
        // use each host.
        List<Node> nodeInfos = convert2NodeInfos(createRequest.getHosts());
        cluster.setNodeInfos(nodeInfos);
        // Resolves to an empty string when no matching service supplies a logic cluster name.
        String logicClusterName = convert2LogicClusterName(createRequest.getServices());
        cluster.setLogicClusterName(logicClusterName);
    }

    /**
     * Scans services in order and returns the logic cluster name of the first service that has one
     * of the two names compared below and a non-blank logic cluster name. For example, with
     * services [X named by the first literal with a blank name, Y named by the second literal with
     * "lc1"], the result is "lc1". If none qualifies, the result is "".
     */
    private static String convert2LogicClusterName(List<APIServiceModel> services) {
        for (APIServiceModel apiServiceModel : services) {
            if ((StringUtils.equals("MPPDB", apiServiceModel.getName())
                || StringUtils.equals("GaussDB300", apiServiceModel.getName()))
                && StringUtils.isNotBlank(apiServiceModel.getLogicClusterName())) {
                return apiServiceModel.getLogicClusterName();
            }
        }
        return "";
    }

    /**
     * Makes one Component per service, in request order, and passes the full host list to each.
     */
    private static ClusterTopology conver2Topology(APIServiceHostCreateRequest createRequest)
        throws UnknownHostException {
        ClusterTopology topology = new ClusterTopology();
        ArrayList<Component> components = new ArrayList<>();
        List<APIServiceModel> services = createRequest.getServices();
        for (APIServiceModel apiServiceModel : services) {
            Component component = convert2Componet(apiServiceModel, createRequest.getHosts());
            components.add(component);
        }
        topology.setComponents(components);
        return topology;
    }

    /**
     * The service's associates become the component's relateToServices, and its dependOnServices
     * are copied as-is.
     */
    private static Component convert2Componet(APIServiceModel apiServiceModel, List<APIHostModel> apiHostModels)
        throws UnknownHostException {
        Component component = new Component();
        component.setName(apiServiceModel.getName());
        component.setComponentName(apiServiceModel.getComponentName());
        component.setDisplayName(apiServiceModel.getDisplayName());
        component.setDependOnServices(apiServiceModel.getDependOnServices());
        component.setRelateToServices(apiServiceModel.getAssociates());
        component.setRoleList(convert2RoleList(apiServiceModel.getRoles(), apiHostModels));
        return component;
    }

    /**
     * Makes one Role per role model, in the same order. The first unresolvable IP aborts the list.
     */
    private static ArrayList<Role> convert2RoleList(List<APIRoleModel> roles, List<APIHostModel> apiHostModels)
        throws UnknownHostException {
        ArrayList<Role> roleList = new ArrayList<>();
        for (APIRoleModel apiRoleModel : roles) {
            Role role = convert2Role(apiRoleModel, apiHostModels);
            roleList.add(role);
        }
        return roleList;
    }

    /**
     * The instance list is walked twice. The first pass builds RoleInstances with their node and
     * group name. The second, through convert2Nodes, builds nodes that also carry any pair name.
     * Both resulting lists have the same length and order as the instances.
     */
    private static Role convert2Role(APIRoleModel apiRoleModel, List<APIHostModel> apiHostModels)
        throws UnknownHostException {
        Role role = new Role();
        role.setName(apiRoleModel.getName());
        List<RoleInstance> instances = new ArrayList<>();
        for (APIInstanceModel apiInstanceModel : apiRoleModel.getInstances()) {
            RoleInstance instance = convert2RoleInstance(apiInstanceModel, apiHostModels);
            instances.add(instance);
        }
        role.setRoleInstanceList(instances);
        // Instance groups are converted by name and description only; their configurations are
        // handled separately by the configuration summary path.
        List<RoleInstanceGroup> instanceGroups = new ArrayList<>();
        for (APIInstanceGroupModel apiInstanceGroupModel : apiRoleModel.getInstanceGroups()) {
            RoleInstanceGroup instanceGroup = convert2RoleInstanceGroup(apiInstanceGroupModel);
            instanceGroups.add(instanceGroup);
        }
        role.setInstanceGroupList(instanceGroups);
        role.setNodes(convert2Nodes(apiRoleModel.getInstances(), apiHostModels));

        return role;
    }

    /**
     * Makes one node per instance, in instance order, so each node lines up with the role instance
     * at the same index.
     */
    private static List<Node> convert2Nodes(List<APIInstanceModel> apiInstanceModels, List<APIHostModel> apiHostModels)
        throws UnknownHostException {
        List<Node> nodes = new ArrayList<>();
        for (APIInstanceModel model : apiInstanceModels) {
            Node node = convert2Node(model, apiHostModels);
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Builds the node from the instance IP. When the instance has a non-empty pair name, the node
     * also gets a one-element instance list holding a bare RoleInstance with only that pair name
     * set. Without a pair name, the node's instances are left unset.
     */
    private static Node convert2Node(APIInstanceModel apiInstanceModel, List<APIHostModel> apiHostModels)
        throws UnknownHostException {
        Node node = convert2Node(apiInstanceModel.getIp(), apiHostModels);
        if (StringUtils.isNotEmpty(apiInstanceModel.getPairName())) {
            RoleInstance roleInstance = new RoleInstance();
            roleInstance.setPairName(apiInstanceModel.getPairName());
            List<RoleInstance> roleInstances = new ArrayList<>();
            roleInstances.add(roleInstance);
            node.setInstances(roleInstances);
        }
        return node;
    }

    /**
     * The instance group is a new RoleInstanceGroup made from the instance's group name alone. It
     * is not looked up among the role's declared groups.
     */
    private static RoleInstance convert2RoleInstance(APIInstanceModel apiInstanceModel, List<APIHostModel> apiHostModels)
        throws UnknownHostException {
        RoleInstance instance = new RoleInstance();
        String ip = InetAddress.getByName(apiInstanceModel.getIp()).getHostAddress();
        Node node = convert2Node(ip, apiHostModels);
        instance.setNode(node);
        instance.setInstanceGroup(new RoleInstanceGroup(apiInstanceModel.getInstanceGroupName()));
        return instance;
    }

    /**
     * Name and description are passed to the constructor; nothing else from the group model is
     * kept.
     */
    private static RoleInstanceGroup convert2RoleInstanceGroup(APIInstanceGroupModel apiInstanceGroupModel) {
        RoleInstanceGroup instanceGroup = new RoleInstanceGroup(apiInstanceGroupModel.getName(),
            apiInstanceGroupModel.getDescription());
        return instanceGroup;
    }

    /**
     * Makes one Node per requested host. As in convert2Node, the node name is the normalized IP.
     * Unlike convert2Node, AZ and node group are copied here as well.
     */
    private static List<Node> convert2NodeInfos(List<APIHostModel> hosts) throws UnknownHostException {
        List<Node> nodeInfos = new ArrayList<>();
        for (APIHostModel apiHostModel : hosts) {
            Node node = new Node();
            String ip = InetAddress.getByName(apiHostModel.getIp()).getHostAddress();
            node.setIpAddress(ip);
            node.setHostName(apiHostModel.getHostName());
            // The business IP is resolved separately from the management IP; a value that cannot
            // be resolved throws and ends the conversion.
            String businessIP = InetAddress.getByName(apiHostModel.getBusinessIp()).getHostAddress();
            node.setBusinessIpAddress(businessIP);
            node.setRack(apiHostModel.getRack());
            node.setName(ip);
            node.setAz(apiHostModel.getAz());
            node.setNodeGroup(apiHostModel.getNodeGroup());
            nodeInfos.add(node);
        }
        return nodeInfos;
    }

    /**
     * A linear search that returns the first host whose normalized IP equals the normalized lookup
     * IP, or null when none matches. Because both sides go through InetAddress, a hostname and the
     * literal address it resolves to compare equal. The case-insensitive compare keeps hex letters
     * in IPv6 text from causing mismatches.
     */
    private static APIHostModel findAPIHostModel(String ip, List<APIHostModel> apiHostModels)
        throws UnknownHostException {
        for (APIHostModel apiHostModel : apiHostModels) {
            // The lookup IP is normalized again on each iteration; after the first pass the value
            // no longer changes.
            ip = InetAddress.getByName(ip).getHostAddress();
            String apiIP = InetAddress.getByName(apiHostModel.getIp()).getHostAddress();
            if (StringUtils.equalsIgnoreCase(ip, apiIP)) {
                return apiHostModel;
            }
        }
        return null;
    }

    private static Node convert2Node(String ip, List<APIHostModel> apiHostModels) throws UnknownHostException {
        Node node = new Node();
        ip = InetAddress.getByName(ip).getHostAddress();
        node.setIpAddress(ip);
        node.setName(ip);

        APIHostModel apiHostModel = findAPIHostModel(ip, apiHostModels);
        if (apiHostModel != null) {
            // The matched host's business IP is also normalized, so it has the same textual form
            // as the management IP.
            String businessIP = InetAddress.getByName(apiHostModel.getBusinessIp()).getHostAddress();
            node.setBusinessIpAddress(businessIP);
            node.setHostName(apiHostModel.getHostName());
            node.setRack(apiHostModel.getRack());
        }
        return node;
    }

    /**
     * 出参路转化
     *
     * @param hosts 机主集合
     * @return 节点集合
     */
    public static List<Node> convert2NodeList(List<String> hosts) {
        // Each node carries only the hostname; every other field is left at its default.
        List<Node> nodes = new ArrayList<>();
        for (String host : hosts) {
            Node node = new Node();
            node.setHostName(host);
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * 出参路转化
     *
     * @param queryResult 结果集信息
     * @return 机主信息集合
     * @throws UnknownHostException 机主名错误
     */
    public static List<APILightHost> convert2APILightHosts(NodeQueryResult queryResult) throws UnknownHostException {
        // Makes one light host per queried node, in query order, with both IPs normalized through
        // InetAddress. The host type is mapped by convert2APIHostType, so unlisted types appear as
        // NOTUSE.
        List<APILightHost> apiHosts = new ArrayList<>();
        for (Node node : queryResult.getNodes()) {
            APILightHost apiHost = new APILightHost();
            apiHost.setClusterId(node.getClusterId());
            String ip = InetAddress.getByName(node.getIpAddress()).getHostAddress();
            apiHost.setIp(ip);
            String businessIP = InetAddress.getByName(node.getBusinessIpAddress()).getHostAddress();
            apiHost.setBusinessIp(businessIP);
            apiHost.setHostname(node.getHostName());
            apiHost.setHostType(convert2APIHostType(node.getHostType()));
            apiHost.setRack(node.getRack());
            apiHost.setAz(node.getAz());
            // The maintenance mode is mapped to the API enum by name through valueOf.
            apiHost.setMaintenanceMode(APIMaintenanceMode.valueOf(node.getMaintenanceMode()));
            apiHost.setNodeGroup(node.getNodeGroup());
            apiHosts.add(apiHost);
        }
        return apiHosts;
    }

    /**
     * The hosts list is attached before it is filled. Because the same list object is then
     * appended to, the returned bean sees every converted host. The total count and origin count
     * come from the query result, not from the size of this list.
     */
    public static APIHosts convert2APIHosts(NodeQueryResult queryResult) throws UnknownHostException {
        APIHosts apiHosts = new APIHosts();
        List<APIHost> hosts = new ArrayList<>();
        apiHosts.setHosts(hosts);
        apiHosts.setTotalCount(queryResult.getTotalSize());
        apiHosts.setOriginCount(queryResult.getOriginCount());
        for (Node node : queryResult.getNodes()) {
            APIHost apiHost = convert2APIHost(node);
            hosts.add(apiHost);
        }
        return apiHosts;
    }

    /**
     * A straight one-to-one mapping for seven combinations. Any other value, including null, falls
     * through to NOTUSE.
     */
    private static APIHostType convert2APIHostType(NodeHostType type) {
        if (type == NodeHostType.MN) {
            return APIHostType.MN;
        }

        if (type == NodeHostType.CN) {
            return APIHostType.CN;
        }

        if (type == NodeHostType.DN) {
            return APIHostType.DN;
        }

        if (type == NodeHostType.MN_CN) {
            return APIHostType.MN_CN;
        }

        if (type == NodeHostType.MN_DN) {
            return APIHostType.MN_DN;
        }

        if (type == NodeHostType.CN_DN) {
            return APIHostType.CN_DN;
        }

        if (type == NodeHostType.MN_CN_DN) {
            return APIHostType.MN_CN_DN;
        }

        return APIHostType.NOTUSE;

    }

    /**
     * 出参转化
     *
     * @param node 节点信息
     * @return 机主信息
     * @throws UnknownHostException 机主名错误
     */
    public static APIHost convert2APIHost(Node node) throws UnknownHostException {
        // A null node returns an empty APIHost instead of throwing, so list conversions tolerate
        // null entries.
        APIHost apiHost = new APIHost();
        if (node == null) {
            return apiHost;
        }
        apiHost.setClusterId(node.getClusterId());
        apiHost.setClusterName(node.getClusterName());
        String ip = InetAddress.getByName(node.getIpAddress()).getHostAddress();
        apiHost.setIp(ip);
        String businessIP = InetAddress.getByName(node.getBusinessIpAddress()).getHostAddress();
        apiHost.setBusinessIp(businessIP);
        apiHost.setHostname(node.getHostName());
        apiHost.setHostType(convert2APIHostType(node.getHostType()));
        apiHost.setNodeOMSType(convert2APINodeOMSType(node.getNodeOmsType()));
        apiHost.setTotalMemory(node.getTotalMemory());
        apiHost.setAvailableMemory(node.getAvailableMemory());
        apiHost.setTotalHardDiskSpace(node.getTotalHardDiskSpace());
        apiHost.setAvailableHardDiskSpace(node.getAvailableHardDiskSpace());
        apiHost.setCpuCores(node.getNoOfCPUs());
        apiHost.setAvailableSwapMemory(node.getAvailableSwapMemory());
        apiHost.setTotalSwapMemory(node.getTotalSwapMemory());
        apiHost.setCpuUsage(node.getCpuUsage());
        // A null node status is treated as UNKNOWN before it is combined with the operational
        // state. The operational state still takes precedence, as described in
        // convert2APIHostStatus.
        apiHost.setRunningStatus(convert2APIHostStatus(node.getOperationalState(),
            node.getNodeStatus() == null ? EntityHealthState.UNKNOWN : node.getNodeStatus()));
        // The node's file system array is iterated directly by the converter, so it must be
        // non-null.
        apiHost.setFileSystemDetails(convert2APIFileSystemDetailsArray(node.getFileSystemDetails()));
        apiHost.setRack(node.getRack());
        apiHost.setNodeGroup(node.getNodeGroup());
        apiHost.setFireWallOn(node.getFirewallOn());
        apiHost.setNetworkRead(node.getNetworkRead());
        apiHost.setNetworkWrite(node.getNetworkWrite());
        // Instance details are converted by InstanceConverter. filterAPIHostInfo later clears each
        // instance's host back-reference.
        apiHost.setInstances(InstanceConverter.convert2APIInstanceInfoList(node.getInstances()));
        apiHost.setOsType(node.getOsVersion());
        apiHost.setPlatform(node.getCpuArchitecture());
        apiHost.setPhysicalCpuCores(node.getPhysicalNoOfCPUs());
        apiHost.setAz(node.getAz());
        // A null expand card list becomes an empty list rather than null.
        apiHost.setExpandCards(convert2APIExpandCardList(node.getExpandCards()));
        apiHost.setExclusiveMachine(node.isExclusiveMachine());
        apiHost.setMaintenanceMode(APIMaintenanceMode.valueOf(node.getMaintenanceMode()));
        return apiHost;
    }

    /**
     * convert2APINodeOMSType
     *
     * @param type NodeOmsType
     * @return APINodeOMSType
     */
    public static APINodeOMSType convert2APINodeOMSType(NodeOmsType type) {
        // Only the standby and active values map through. Everything else, including null, becomes
        // NON_OMS.
        if (type == NodeOmsType.STANDBY_OMS) {
            return APINodeOMSType.STANDBY_OMS;
        } else if (type == NodeOmsType.ACTIVE_OMS) {
            return APINodeOMSType.ACTIVE_OMS;
        } else {
            return APINodeOMSType.NON_OMS;
        }
    }

    /**
     * 遍历判断EntityState
     *
     * @param operationalState operationalState
     * @param healthState healthState
     * @return APIHostStatus
     */
    public static APIHostStatus convert2APIHostStatus(EntityState operationalState, EntityHealthState healthState) {
        // Precedence is SUSPENDED, then ISOLATED, both taken from the operational state and both
        // overriding health. After that come BAD, then GOOD, from the health state; anything else
        // is UNKNOWN. For example, ISOLATED with GOOD health gives ISOLATED, and a null
        // operational state with BAD health gives BAD.
        if (operationalState == EntityState.SUSPENDED) {
            return APIHostStatus.SUSPENDED;
        } else if (operationalState == EntityState.ISOLATED) {
            return APIHostStatus.ISOLATED;
        } else if (healthState == EntityHealthState.BAD) {
            return APIHostStatus.BAD;
        } else if (healthState == EntityHealthState.GOOD) {
            return APIHostStatus.GOOD;
        } else {
            return APIHostStatus.UNKNOWN;
        }
    }

    /**
     * 文件BEAN转list
     *
     * @see FileSystemDetails
     * @param fileSystemDetailsArray 实体
     * @return List 列表
     */
    public static List<APIFileSystemDetails> convert2APIFileSystemDetailsArray(
        FileSystemDetails[] fileSystemDetailsArray) {
        // Makes one API bean per array element, in index order. An empty array gives an empty
        // list.
        List<APIFileSystemDetails> apiFileSystemDetailsList = new ArrayList<>();
        for (int i = 0; i < fileSystemDetailsArray.length; i++) {
            apiFileSystemDetailsList.add(convert2APIFileSystemDetails(fileSystemDetailsArray[i]));
        }
        return apiFileSystemDetailsList;
    }

    /**
     * 文件BEAN转LIST, 为单个
     *
     * @see FileSystemDetails
     * @param fileSystemDetails 实体
     * @return APIFileSystemDetails 单个文件系统
     */
    public static APIFileSystemDetails convert2APIFileSystemDetails(FileSystemDetails fileSystemDetails) {
        // Copies the name, free space, total space and mount point with no unit conversion.
        APIFileSystemDetails apiFileSystemDetails = new APIFileSystemDetails();
        apiFileSystemDetails.setFilesystemName(fileSystemDetails.getFilesystemName());
        apiFileSystemDetails.setFreeSpace(fileSystemDetails.getFreeSpace());
        apiFileSystemDetails.setTotalSpace(fileSystemDetails.getTotalSpace());
        apiFileSystemDetails.setMountPoint(fileSystemDetails.getMountPoint());
        return apiFileSystemDetails;
    }

    /**
     * 公共过滤
     *
     * @param apiHosts 机主信息
     * @see APIHosts
     */
    public static void filterAPIHostsInfo(APIHosts apiHosts) {
        // Edits each host in place; nothing new is returned.
        for (APIHost apiHost : apiHosts.getHosts()) {
            filterAPIHostInfo(apiHost);
        }
    }

    /**
     * 公共过滤
     *
     * @see APIHost
     * @param apiHost 机主信息
     */
    public static void filterAPIHostInfo(APIHost apiHost) {
        // Clears the host reference on every instance, unless ValidateUtil.isNull reports the list
        // as null. This drops the back-link from each instance to its host in the output.
        List<APIInstanceInfo> instances = apiHost.getInstances();
        if (!ValidateUtil.isNull(instances)) {
            for (APIInstanceInfo apiInstanceInfo : instances) {
                apiInstanceInfo.setHost(null);
            }
        }
        // The percent sign is appended only when NumberUtils accepts the value as a number. For
        // example, "12.5" becomes "12.5%". Running the filter a second time leaves "12.5%"
        // unchanged, because that text is not a number.
        if (NumberUtils.isNumber(apiHost.getCpuUsage())) {
            apiHost.setCpuUsage(apiHost.getCpuUsage() + PERCENT_SUFFIX);
        }

    }

    /**
     * New rack list.
     *
     * @param nodes the nodes
     * @return the list
     */
    public static List<APIRack> convert2APIRackList(List<Node> nodes) {
        // Groups nodes by rack name and counts hosts per rack. Racks appear in the order they are
        // first seen. The scan is linear over the racks found so far. For example, nodes on racks
        // [r1, r2, r1] give [r1 with 2 hosts, r2 with 1 host].
        List<APIRack> racks = new ArrayList<APIRack>();
        for (Node node : nodes) {
            String rackName = node.getRack();
            boolean found = false;
            for (APIRack rack : racks) {
                if (rackName.equals(rack.getRackName())) {
                    found = true;
                    rack.setHostNum(rack.getHostNum() + 1);
                    break;
                }
            }
            if (!found) {
                APIRack rack = new APIRack();
                rack.setHostNum(1);
                rack.setRackName(rackName);
                racks.add(rack);
            }
        }
        return racks;
    }

    /**
     * 路转化
     *
     * @param apiHostRacks 机架信息
     * @return 节点集合
     */
    public static List<Node> convert2NodeListFromRack(List<APIHostRack> apiHostRacks) {
        // Each node carries only hostname and rack, for use as a rack-assignment request.
        List<Node> nodes = new ArrayList<>();
        for (APIHostRack apiHostRack : apiHostRacks) {
            Node node = new Node();
            node.setHostName(apiHostRack.getHostname());
            node.setRack(apiHostRack.getRack());
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * 模拟节点转换
     *
     * @param expandHosts 模拟机主
     * @return List 节点集合
     * @throws UnknownHostException 未知主机异常
     */
    public static List<Node> convert2MockedNodes(APIHostExpand expandHosts) throws UnknownHostException {
        // Builds nodes for hosts that are not yet in the cluster from the expand request. Both IPs
        // are normalized, and the capacity figures are copied. Health and operational state are
        // both set to UNKNOWN, so convert2APIHostStatus reports these nodes as UNKNOWN.
        List<Node> mockedNodes = new ArrayList<>();
        for (APIExpandHostModel apiExpandHostModel : expandHosts.getExpandHosts()) {
            Node node = new Node();
            String ip = InetAddress.getByName(apiExpandHostModel.getIp()).getHostAddress();
            node.setIpAddress(ip);
            String businessIP = InetAddress.getByName(apiExpandHostModel.getBusinessIp()).getHostAddress();
            node.setBusinessIpAddress(businessIP);
            node.setHostName(apiExpandHostModel.getHostName());
            node.setRack(apiExpandHostModel.getRack());
            node.setNodeGroup(apiExpandHostModel.getNodeGroup());
            node.setNoOfCPUs(apiExpandHostModel.getCpuCores());
            node.setTotalMemory(apiExpandHostModel.getTotalMemory());
            node.setTotalHardDiskSpace(apiExpandHostModel.getTotalHardDiskSpace());
            node.setCpuArchitecture(apiExpandHostModel.getPlatform());
            node.setNodeStatus(EntityHealthState.UNKNOWN);
            node.setOperationalState(EntityState.UNKNOWN);
            node.setAz(apiExpandHostModel.getAz());
            mockedNodes.add(node);
        }
        return mockedNodes;
    }

    /**
     * New deom node roles list.
     *
     * @param allNodes the node list
     * @return the convert node roles
     */
    public static List<APISupportDecomNodeRoles> convert2APISupportDecomNodeRolesList(List<Node> allNodes) {
        // Null or empty input returns an empty list. Only nodes with at least one role instance
        // get an entry, whose needDecom holds one role name per instance. If two instances share a
        // role, that role name appears twice.
        List<APISupportDecomNodeRoles> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(allNodes)) {
            return list;
        }
        allNodes.forEach(node -> {
            APISupportDecomNodeRoles support = new APISupportDecomNodeRoles();
            Collection<RoleInstance> roleInstances = node.getInstances();
            if (CollectionUtils.isNotEmpty(roleInstances)) {
                List<String> needDecoms = new LinkedList<>();
                roleInstances.forEach(ins -> {
                    needDecoms.add(ins.getRoleName());
                });
                support.setNeedDecom(needDecoms);
                support.setHostName(node.getHostName());
                list.add(support);
            }
        });
        return list;
    }

    /**
     * The user name, password and IP pattern are passed through unchanged; the pattern becomes the
     * discovery range expression.
     */
    public static DiscoveryDefinition convert2DiscoveryDefinition(APIHostDiscoverRequest hostDiscoverRequest) {
        DiscoveryDefinition discoveryDefinition = new DiscoveryDefinition();
        discoveryDefinition.setUserName(hostDiscoverRequest.getOsName());
        discoveryDefinition.setPassword(hostDiscoverRequest.getOsPassword());
        discoveryDefinition.setRangeExpression(hostDiscoverRequest.getIpPattern());
        return discoveryDefinition;
    }

    /**
     * Successful nodes become full APIHost beans. Failed nodes become an IP plus a localized
     * cause. The command id and the mapped state are carried over.
     */
    public static APIHostDiscoverResponse convert2APIHostDiscoverResponse(NodeDiscoveryResult nodeDiscoveryResult)
        throws UnknownHostException {
        APIHostDiscoverResponse response = new APIHostDiscoverResponse();
        response.setCommandId(nodeDiscoveryResult.getId());
        response.setState(convert2APIHostDiscoverState(nodeDiscoveryResult.getState()));
        response.setHosts(convert2APIHostList(nodeDiscoveryResult.getSuccessNodeList()));
        response.setFailedHosts(convert2APIHostDiscoverFailedList(nodeDiscoveryResult.getFailNodeList()));
        return response;
    }

    /**
     * Converts each node in order. A null entry yields an empty APIHost, because of the null check
     * in convert2APIHost.
     */
    public static List<APIHost> convert2APIHostList(List<Node> nodes) throws UnknownHostException {
        List<APIHost> apiHosts = new ArrayList<>();
        for (Node node : nodes) {
            APIHost apiHost = convert2APIHost(node);
            apiHosts.add(apiHost);
        }
        return apiHosts;
    }

    /**
     * For failed nodes, the value read from the node's hostname field is what gets localized into
     * the cause, using the current request language from APIContextUtil. The IP is normalized as
     * elsewhere.
     */
    public static List<APIHostDiscoverFailed> convert2APIHostDiscoverFailedList(List<Node> nodes)
        throws UnknownHostException {
        List<APIHostDiscoverFailed> apiHostDiscoverFaileds = new ArrayList<>();
        for (Node node : nodes) {
            APIHostDiscoverFailed fail = new APIHostDiscoverFailed();
            String ip = InetAddress.getByName(node.getIpAddress()).getHostAddress();
            fail.setIp(ip);
            fail.setCause(
                LanguageRepository.getUnpackedMessage(node.getHostName(), APIContextUtil.getLanguage()));
            apiHostDiscoverFaileds.add(fail);
        }
        return apiHostDiscoverFaileds;
    }

    /**
     * STOPPED and FAILED map directly. COMPLETE and SUCCESS_WITH_FLAW both report COMPLETE. Every
     * other state, including null, reports INPROGRESS.
     */
    public static APIHostDiscoverState convert2APIHostDiscoverState(State state) {
        if (state == State.STOPPED) {
            return APIHostDiscoverState.STOPPED;
        } else if (state == State.FAILED) {
            return APIHostDiscoverState.FAILED;
        } else if (state == State.COMPLETE || state == State.SUCCESS_WITH_FLAW) {
            return APIHostDiscoverState.COMPLETE;
        } else {
            return APIHostDiscoverState.INPROGRESS;
        }
    }

    /**
     * 隔离信息转化
     *
     * @param resultNodeList 节点集合
     * @return APINodeIsolateInfo 节点隔离信息
     */
    public static List<APINodeIsolateInfo> convert2APINodeIsolateInfo(List<NodeIsolateInfo> resultNodeList) {
        // A null list gives an empty list. Otherwise there is one entry per node, in order.
        List<APINodeIsolateInfo> apiNodeIsolateInfos = new ArrayList<>();
        if (resultNodeList != null) {
            for (NodeIsolateInfo info : resultNodeList) {
                APINodeIsolateInfo apiNodeIsolateInfo = convert2APINodeIsolateInfo(info);
                apiNodeIsolateInfos.add(apiNodeIsolateInfo);
            }
        }
        return apiNodeIsolateInfos;

    }

    /**
     * 隔离信息转化
     *
     * @param info NodeIsolateInfo
     * @return APINodeIsolateInfo 节点隔离信息
     */
    public static APINodeIsolateInfo convert2APINodeIsolateInfo(NodeIsolateInfo info) {
        // Health is fixed at UNKNOWN. The status can therefore only be SUSPENDED or ISOLATED, from
        // the operational state, or UNKNOWN; it is never GOOD or BAD.
        APINodeIsolateInfo apiNodeIsolateInfo = new APINodeIsolateInfo();
        apiNodeIsolateInfo.setHostname(info.getHostName());
        apiNodeIsolateInfo
            .setRunningStatus(convert2APIHostStatus(info.getOperationalState(), EntityHealthState.UNKNOWN));
        apiNodeIsolateInfo.setIsolateTime(info.getIsolateTime());
        apiNodeIsolateInfo.setIsolateCause(info.getIsolateCause());
        return apiNodeIsolateInfo;
    }

    /**
     * 主机的状态 信息统计
     *
     * @param nodes 节点集合
     * @return APIHostStatusStatistics 目标结果
     */
    public static APIHostStatusStatistics convert2APIHostStatusStatistics(List<Node> nodes) {
        // Computes the total host count, the health rate and per-type status counts. The nested
        // map is pre-filled with zero for every host type and every status, so the counting loop
        // only ever increments existing entries.
        APIHostStatusStatistics apiHostStatusStatistics = new APIHostStatusStatistics();
        int hostCount = 0;
        int goodHostCount = 0;
        // 每种节点类型下各状态的计数
        Map<NodeHostType, Map<APIHostStatus, Integer>> map = new HashMap<>();
        for (NodeHostType nodeHostType : NodeHostType.values()) {
            Map<APIHostStatus, Integer> mapCount = new HashMap<>();
            for (APIHostStatus apiHostStatus : APIHostStatus.values()) {
                mapCount.put(apiHostStatus, 0);
            }
            map.put(nodeHostType, mapCount);
        }
        // Every node counts toward hostCount and, if GOOD, toward goodHostCount, whatever its
        // type. A node with a null host type matches no map key and is left out of the per-type
        // counts.
        for (Node node : nodes) {
            APIHostStatus status = convert2APIHostStatus(node.getOperationalState(),
                node.getNodeStatus() == null ? EntityHealthState.UNKNOWN : node.getNodeStatus());
            hostCount++;
            if (status == APIHostStatus.GOOD) {
                goodHostCount++;
            }
            // Finds the node's type and status by scanning the entries and increments through
            // setValue. This gives the same result as a direct lookup in the pre-filled map.
            for (Map.Entry<NodeHostType, Map<APIHostStatus, Integer>> entry : map.entrySet()) {
                if (node.getHostType() == entry.getKey()) {
                    for (Map.Entry<APIHostStatus, Integer> entryMap : entry.getValue().entrySet()) {
                        if (status == entryMap.getKey()) {
                            int num = entryMap.getValue();
                            num++;
                            entryMap.setValue(num);
                        }
                    }
                }

            }

        }
        apiHostStatusStatistics.setHostCount(hostCount);
        // The health rate is the GOOD share as a whole percent, truncated. For example, 2 good
        // hosts out of 3 give 66.67, which is stored as 66. With no hosts, the rate is 0 instead
        // of a division by zero.
        if (hostCount != 0) {
            Double rate = (goodHostCount * 1.0 / hostCount * 100);
            apiHostStatusStatistics.setHealthRate(rate.intValue());
        } else {
            apiHostStatusStatistics.setHealthRate(0);
        }


        // Only GOOD, BAD, UNKNOWN and ISOLATED are read out per type, so SUSPENDED hosts count in
        // hostCount but appear in no type entry. The order of typeStat follows HashMap iteration,
        // not enum declaration order.
        List<APIHostTypeStat> typeStat = new ArrayList<>();
        // 对给定的map进行遍历
        for (Map.Entry<NodeHostType, Map<APIHostStatus, Integer>> entry : map.entrySet()) {
            int good = 0;
            int bad = 0;
            int unknown = 0;
            int isolate = 0;
            for (Map.Entry<APIHostStatus, Integer> entryMap : entry.getValue().entrySet()) {
                if (entryMap.getKey() == APIHostStatus.GOOD) {
                    good = entryMap.getValue();
                }
                if (entryMap.getKey() == APIHostStatus.BAD) {
                    bad = entryMap.getValue();
                }
                if (entryMap.getKey() == APIHostStatus.UNKNOWN) {
                    unknown = entryMap.getValue();
                }
                if (entryMap.getKey() == APIHostStatus.ISOLATED) {
                    isolate = entryMap.getValue();
                }
            }
            getTypeStat(good, bad, isolate, unknown, typeStat, entry.getKey());
        }
        apiHostStatusStatistics.setTypeStat(typeStat);
        return apiHostStatusStatistics;
    }

    /**
     * 统计不同节点状态的个数
     *
     * @param good 状态好的个数
     * @param bad 状态坏的个数
     * @param isolate 状态被隔离的个数
     * @param unknown 状态未知的个数
     * @param typeStat 统计结果列表
     * @param nodeHostType 节点类型
     */
    public static void getTypeStat(int good, int bad, int isolate, int unknown, List<APIHostTypeStat> typeStat,
        NodeHostType nodeHostType) {
        // A type is added only if at least one of the four reported counts is non-zero. A type
        // whose only hosts are SUSPENDED is therefore omitted. The counts are stored through
        // setCnStatus for every host type.
        if (!(good == 0 && bad == 0 && isolate == 0 && unknown == 0)) {
            APIHostStatusInfo notUseStatus = new APIHostStatusInfo();
            notUseStatus.setGoodNum(good);
            notUseStatus.setBadNum(bad);
            notUseStatus.setIsolatedNum(isolate);
            notUseStatus.setUnknownNum(unknown);
            APIHostTypeStat apiHostTypeStat = new APIHostTypeStat();
            apiHostTypeStat.setHostType(convert2APIHostType(nodeHostType));
            apiHostTypeStat.setCnStatus(notUseStatus);
            typeStat.add(apiHostTypeStat);
        }
    }

    /**
     * Copies the six card fields one-to-one.
     */
    private static APIExpandCard convert2APIExpandCard(ExpandCard expandCard) {
        APIExpandCard apiExpandCard = new APIExpandCard();
        apiExpandCard.setCudaVersion(expandCard.getCudaVersion());
        apiExpandCard.setDriverVersion(expandCard.getDriverVersion());
        apiExpandCard.setModel(expandCard.getModel());
        apiExpandCard.setPosition(expandCard.getPosition());
        apiExpandCard.setState(expandCard.getState());
        apiExpandCard.setType(expandCard.getType());
        return apiExpandCard;
    }

    /**
     *  expand card 转换
     *
     * @param expandCards 扩展卡集合
     * @return List
     */
    public static List<APIExpandCard>  convert2APIExpandCardList(List<ExpandCard> expandCards) {
        // A null card list gives an empty list. Otherwise there is one API card per card, in
        // order.
        List<APIExpandCard> apiExpandCards = new ArrayList<>();
        if (expandCards == null) {
            return apiExpandCards;
        }
        for (ExpandCard expandCard : expandCards) {
            apiExpandCards.add(convert2APIExpandCard(expandCard));
        }
        return apiExpandCards;
    }

    /**
     * 日志信息转化
     *
     * @param logfiles 日志集合
     * @return List
     */
    public static List<APILogSearchSupportRole> convert2APILogSearchSupportRole(List<LogSearchSupportRole> logfiles) {
        // A null input gives an empty list. Each role's categories are copied field by field into
        // new API category beans; a role's category list is iterated directly, so it must be
        // non-null.
        List<APILogSearchSupportRole> apiLogSearchSupportRoles = new ArrayList<>();
        if (logfiles == null) {
            return apiLogSearchSupportRoles;
        }

        for (LogSearchSupportRole logSearchSupportRole : logfiles) {
            APILogSearchSupportRole apiLogSearchSupportRole = new APILogSearchSupportRole();
            apiLogSearchSupportRole.setName(logSearchSupportRole.getName());
            List<Category> categories = logSearchSupportRole.getCategorys();
            List<APILogSearchSupportCategory> apiLogSearchSupportCategoryList = new ArrayList<>();
            for (Category category : categories) {
                APILogSearchSupportCategory apiLogSearchSupportCategory = new APILogSearchSupportCategory();
                apiLogSearchSupportCategory.setName(category.getName());
                apiLogSearchSupportCategory.setLogFileName(category.getLogFileName());
                apiLogSearchSupportCategory.setPath(category.getPath());
                apiLogSearchSupportCategoryList.add(apiLogSearchSupportCategory);
            }
            apiLogSearchSupportRole.setCategorys(apiLogSearchSupportCategoryList);
            apiLogSearchSupportRoles.add(apiLogSearchSupportRole);
        }
        return apiLogSearchSupportRoles;
    }

    /**
     * HostResource对象转换为ApiHostResource对象
     *
     * @param hostResourceAgentResult HostResourceAgentResult
     * @return ApiHostResource
     */
    public static ApiHostResource convert2APIHostResource(HostResourceAgentResult hostResourceAgentResult) {
        // If the process list is null, an empty resource is returned with none of its four lists
        // set. Otherwise the content, log disk and data disk strings are each parsed by splitValue
        // into maps. The log and data disk strings are dereferenced by isEmpty, so they must be
        // non-null.
        ApiHostResource apiHostResource = new ApiHostResource();
        if (hostResourceAgentResult.getHostProcessInfos() == null) {
            return apiHostResource;
        }
        List<ApiHostCpuResource> cpuResourceList = new ArrayList<ApiHostCpuResource>();
        List<ApiHostMemoryResource> memoryResourceList = new ArrayList<ApiHostMemoryResource>();
        List<ApiHostDiskResource> diskResourceList = new ArrayList<ApiHostDiskResource>();

        List<ApiHostPortResource> portResourceList = new ArrayList<>();
        String content = hostResourceAgentResult.getContent();
        Map<String, String> mapLogUrlDisk = new HashMap<String, String>();
        Map<String, String> mapDataUrlDisk = new HashMap<String, String>();
        // mapContent maps a process id to "cpu,memory,ports". The disk maps map a path to its disk
        // figure.
        Map<String, String> mapContent = splitValue(content);
        if (!hostResourceAgentResult.getLogUrlDisk().isEmpty()) {
            String logUrlDisk = hostResourceAgentResult.getLogUrlDisk();
            mapLogUrlDisk = splitValue(logUrlDisk);
        }
        if (!hostResourceAgentResult.getDataUrlDisk().isEmpty()) {
            String dataUrlDisk = hostResourceAgentResult.getDataUrlDisk();
            mapDataUrlDisk = splitValue(dataUrlDisk);
        }

        convertData(hostResourceAgentResult, mapContent, mapLogUrlDisk, mapDataUrlDisk, cpuResourceList, memoryResourceList,
                diskResourceList, portResourceList);
        apiHostResource.setCpuResourceList(cpuResourceList);
        apiHostResource.setDiskResourceList(diskResourceList);
        apiHostResource.setMemoryResourceList(memoryResourceList);
        apiHostResource.setPortResourceList(portResourceList);
        return apiHostResource;
    }

    /**
     * For each process, builds four beans that share the role identity fields. Their usage fields
     * are filled from the maps, and each bean is appended to its matching output list, so the
     * lists stay index-aligned per process. The exception is data-path disk beans, which are added
     * only when present.
     */
    private static void convertData(HostResourceAgentResult hostResourceAgentResult,
                                    Map<String, String> mapContent,
                                    Map<String, String> mapLogUrlDisk,
                                    Map<String, String> mapDataUrlDisk,
                                    List<ApiHostCpuResource> cpuResourceList,
                                    List<ApiHostMemoryResource> memoryResourceList,
                                    List<ApiHostDiskResource> diskResourceList,
                                    List<ApiHostPortResource>portResourceList) {
        for (HostProcessInfo hostProcessInfo : hostResourceAgentResult.getHostProcessInfos()) {
            ApiHostCpuResource apiHostCpuResource = new ApiHostCpuResource();
            ApiHostMemoryResource apiHostMemoryResource = new ApiHostMemoryResource();
            ApiHostDiskResource apiHostDiskResource = new ApiHostDiskResource();
            ApiHostPortResource apiHostPortResource = new ApiHostPortResource();

            setRoleBasicInfo(hostProcessInfo, apiHostCpuResource, apiHostMemoryResource, apiHostDiskResource, apiHostPortResource);

            // Content values must have exactly three comma-separated parts. For example,
            // "1.2,3.4,8080@8081" gives cpu "1.2", memory "3.4" and ports ["8080", "8081"]. A
            // value with a different part count logs a warning and skips the process entirely, so
            // none of its four beans is added. A process with no content entry still gets beans,
            // with only the identity fields set.
            if (mapContent.containsKey(hostProcessInfo.getPid())) {
                String[] split = mapContent.get(hostProcessInfo.getPid())
                        .split(",");
                if (split.length != 3) {
                    LOG.warn("value is error. roleName is {}.", hostProcessInfo.getRoleName());
                    continue;
                }
                apiHostCpuResource.setCpuUsed(split[0]);
                apiHostMemoryResource.setMemoryUsed(split[1]);
                List<String> portList = Arrays
                        .asList(split[2].split("@"));
                apiHostPortResource.setPort(portList);
            }

            // Each log path with a disk entry becomes a "path=figure" string; paths missing from
            // the map are dropped. The LOG path type is set only when the process has a non-null
            // log path list.
            List<String> diskPathMemoryList = new ArrayList<>();
            if (hostProcessInfo.getLogUrlList() != null) {
                for (String logUrl : hostProcessInfo.getLogUrlList()) {
                    if (mapLogUrlDisk.get(logUrl) != null) {
                        diskPathMemoryList.add(logUrl + "=" + mapLogUrlDisk.get(logUrl));
                    }
                }
                apiHostDiskResource.setDiskPathMemory(diskPathMemoryList);
                apiHostDiskResource.setPathType(ApiPathType.LOG);
            }
            // The data-path bean is a copy holding only the identity fields. It is made before any
            // data paths are added, so log and data figures end up in separate disk entries.
            ApiHostDiskResource apiHostDiskResourceClone = new ApiHostDiskResource();
            cloneHostDisResource(apiHostDiskResourceClone,apiHostDiskResource);
            List<String> diskDataPathMemoryList = new ArrayList<>();
            if (hostProcessInfo.getDataUrlList() != null) {
                for (String dataUrl : hostProcessInfo.getDataUrlList()) {
                    if (mapDataUrlDisk.get(dataUrl) != null) {
                        diskDataPathMemoryList.add(dataUrl + "=" + mapDataUrlDisk.get(dataUrl));
                    }
                }
                apiHostDiskResourceClone.setDiskPathMemory(diskDataPathMemoryList);
                apiHostDiskResourceClone.setPathType(ApiPathType.DATA);
            }

            cpuResourceList.add(apiHostCpuResource);
            memoryResourceList.add(apiHostMemoryResource);
            diskResourceList.add(apiHostDiskResource);
            // The log disk bean is always added, but the data disk bean only when at least one
            // data path matched. A process can therefore contribute one or two disk entries.
            if(CollectionUtils.isNotEmpty(diskDataPathMemoryList))
                diskResourceList.add(apiHostDiskResourceClone);
            portResourceList.add(apiHostPortResource);

        }
    }

    /**
     * Copies the six identity fields from the second argument onto the first; usage fields are
     * left untouched.
     */
    private static void cloneHostDisResource(ApiHostDiskResource apiHostDiskResource, ApiHostDiskResource apiHostDiskResourceSour) {
        apiHostDiskResource.setComponentName(apiHostDiskResourceSour.getComponentName());
        apiHostDiskResource.setServiceName(apiHostDiskResourceSour.getServiceName());
        apiHostDiskResource.setDisplayName(apiHostDiskResourceSour.getDisplayName());
        apiHostDiskResource.setInstanceGroupName(apiHostDiskResourceSour.getInstanceGroupName());
        apiHostDiskResource.setRoleName(apiHostDiskResourceSour.getRoleName());
        apiHostDiskResource.setRoleId(apiHostDiskResourceSour.getRoleId());
    }

    private static void setRoleBasicInfo(HostProcessInfo hostProcessInfo,
                                         ApiHostCpuResource apiHostCpuResource,
                                         ApiHostMemoryResource apiHostMemoryResource,
                                         ApiHostDiskResource apiHostDiskResource,
                                         ApiHostPortResource apiHostPortResource) {
        // The numeric instance id is turned into a string once and used as roleId on all four
        // beans.
        String roleId = String.valueOf(hostProcessInfo.getInstanceId());
        apiHostCpuResource.setComponentName(hostProcessInfo.getComponentName());
        apiHostCpuResource.setServiceName(hostProcessInfo.getServiceName());
        apiHostCpuResource.setDisplayName(hostProcessInfo.getDisplayName());
        apiHostCpuResource.setInstanceGroupName(hostProcessInfo.getInstanceGroupName());
        apiHostCpuResource.setRoleName(hostProcessInfo.getRoleName());
        apiHostCpuResource.setRoleId(roleId);

        apiHostMemoryResource.setComponentName(hostProcessInfo.getComponentName());
        apiHostMemoryResource.setServiceName(hostProcessInfo.getServiceName());
        apiHostMemoryResource.setDisplayName(hostProcessInfo.getDisplayName());
        apiHostMemoryResource.setInstanceGroupName(hostProcessInfo.getInstanceGroupName());
        apiHostMemoryResource.setRoleName(hostProcessInfo.getRoleName());
        apiHostMemoryResource.setRoleId(roleId);

        apiHostDiskResource.setComponentName(hostProcessInfo.getComponentName());
        apiHostDiskResource.setServiceName(hostProcessInfo.getServiceName());
        apiHostDiskResource.setDisplayName(hostProcessInfo.getDisplayName());
        apiHostDiskResource.setInstanceGroupName(hostProcessInfo.getInstanceGroupName());
        apiHostDiskResource.setRoleName(hostProcessInfo.getRoleName());
        apiHostDiskResource.setRoleId(roleId);

        apiHostPortResource.setComponentName(hostProcessInfo.getComponentName());
        apiHostPortResource.setServiceName(hostProcessInfo.getServiceName());
        apiHostPortResource.setDisplayName(hostProcessInfo.getDisplayName());
        apiHostPortResource.setInstanceGroupName(hostProcessInfo.getInstanceGroupName());
        apiHostPortResource.setRoleName(hostProcessInfo.getRoleName());
        apiHostPortResource.setRoleId(roleId);
    }

    /**
     * Input without a ";" gives an empty map, so a single entry with no ";" is not parsed.
     * Otherwise each ";"-separated segment is split on ":" into alternating keys and values, and
     * each value is trimmed. For example, "123:1.0,2.0,80;456:0.5,1.0,90" gives {123 →
     * "1.0,2.0,80", 456 → "0.5,1.0,90"}. A repeated key keeps its last value.
     */
    private static Map splitValue(String str) {
        if (StringUtils.isEmpty(str) || !str.contains(";")) {
            return new HashMap<String, String>();
        }
        Map<String, String> map = new HashMap<String, String>();
        String[] values = str.split(";");
        for (String value : values) {
            String[] split = value.split(":");
            for (int i = 0; i < split.length; i = i + 2) {
                map.put(split[i], split[i + 1].trim());
            }
        }
        return map;
    }

    /**
     * Works like splitValue, but pairs are separated by "#" and values are not trimmed. For
     * example, "100#3600;200#oms@7200" gives {100 → "3600", 200 → "oms@7200"}.
     */
    private static Map splitValueForProcess(String str) {
        if (StringUtils.isEmpty(str) || !str.contains(";")) {
            return new HashMap<String, String>();
        }
        Map<String, String> map = new HashMap<String, String>();
        String[] values = str.split(";");
        for (String value : values) {
            String[] split = value.split("#");
            for (int i = 0; i < split.length; i = i + 2) {
                map.put(split[i], split[i + 1]);
            }
        }
        return map;
    }

    /**
     * ProcessBean转化为APIHostProcess
     *
     * @param hostResourceAgentResult HostResourceAgentResult
     * @param logList APILogSearchSupportRole
     * @return List
     */
    public static List<ApiHostProcess> convert2APIHostProcess(HostProcessAgentResult hostResourceAgentResult,
                                                              List<APILogSearchSupportRole> logList) {
        // A null agent result gives an empty list. Service processes are built first, keyed by
        // role name. The remaining content entries whose value has the form "name@time" are then
        // added as processes under the fixed service name "OMS", also keyed by role name. Any OMS
        // entry whose name equals a service role name replaces that service process.
        List<ApiHostProcess> apiHostProcessList = new ArrayList<ApiHostProcess>();
        if (hostResourceAgentResult == null) {
            return apiHostProcessList;
        }
        Map<String, String> mapContent = splitValueForProcess(hostResourceAgentResult.getContent());
        Map<String, ApiHostProcess> apiHostProcessMap = new HashMap<>();
        if (hostResourceAgentResult.getHostProcessInfos() != null) {
            apiHostProcessMap = getServiceProcess(hostResourceAgentResult, mapContent);
        }
        for (Map.Entry<String, String> entry : mapContent.entrySet()) {
            String time = entry.getValue();
            // Values without "@" belong to service processes, or to pids matching no process, and
            // are skipped here. For example, "4321" → "ctl@3600" adds a process named "ctl" with
            // running time "3600" and pid "4321".
            if (!time.contains("@")) {
                continue;
            }
            String[] split = time.split("@");
            ApiHostProcess apiHostProcess = new ApiHostProcess();
            apiHostProcess.setServiceName("OMS");
            apiHostProcess.setRoleName(split[0]);
            apiHostProcess.setProcessName(split[0]);
            apiHostProcess.setRunningTime(split[1]);
            apiHostProcess.setProcessId(entry.getKey());
            apiHostProcess.setProcessStatus(ApiProcessStatus.STARTED);
            apiHostProcessMap.put(apiHostProcess.getRoleName(), apiHostProcess);
        }
        // Categories are attached last, so log categories apply to OMS and service processes
        // alike.
        apiHostProcessList = addLogInformation(apiHostProcessMap, logList);
        return apiHostProcessList;
    }

    /**
     * Builds one process per ProcessData. The running time is taken from the content only when
     * that pid's value has no "@"; such an entry is removed from the shared mapContent. The map is
     * keyed by role name, so when two processes share a role, the last one wins.
     */
    private static Map<String, ApiHostProcess> getServiceProcess(HostProcessAgentResult hostResourceAgentResult,
                                                                 Map<String, String> mapContent) {
        Map<String, ApiHostProcess> serviceProcessMap = new HashMap<>();
        for (ProcessData processData : hostResourceAgentResult.getHostProcessInfos()) {
            String pid = processData.getProcessId();
            ApiHostProcess apiHostProcess = new ApiHostProcess();
            if (mapContent.containsKey(pid)) {
                String time = mapContent.get(pid);
                if (!time.contains("@")) {
                    apiHostProcess.setRunningTime(time);
                    mapContent.remove(pid);
                }
            }
            apiHostProcess.setComponentName(processData.getComponentName());
            apiHostProcess.setServiceName(processData.getServiceName());
            apiHostProcess.setDisplayName(processData.getDisplayName());
            apiHostProcess.setInstanceGroupName(processData.getInstanceGroupName());
            apiHostProcess.setRoleName(processData.getRoleName());
            apiHostProcess.setRoleId(String.valueOf(processData.getInstanceId()));
            String processName = processData.getProcessName();
            // A name containing "_" is replaced by its third underscore-separated part. For
            // example, "a_b_c_d" becomes "c". Such a name must have at least three parts.
            if (processName.contains("_")) {
                String[] pName = processName.split("_");
                processName = pName[2];
            }
            apiHostProcess.setProcessName(processName);
            apiHostProcess.setProcessId(pid);
            // The status is carried across by enum name through toString and valueOf, so both
            // enums must share the constant names.
            apiHostProcess.setProcessStatus(ApiProcessStatus.valueOf(processData.getProcessStatus().toString()));
            serviceProcessMap.put(apiHostProcess.getRoleName(), apiHostProcess);
        }
        return serviceProcessMap;
    }

    /**
     * Each role in logList whose name matches a process key gives that process its categories;
     * roles without a process are ignored. logList is iterated directly, so it must be non-null.
     * The output order follows HashMap iteration.
     */
    private static List<ApiHostProcess> addLogInformation(Map<String, ApiHostProcess> apiHostProcessMap,
            List<APILogSearchSupportRole> logList) {
        List<ApiHostProcess> apiHostProcessList = new ArrayList<>();
        for (APILogSearchSupportRole roleLog : logList) {
            String roleName = roleLog.getName();
            if (apiHostProcessMap.containsKey(roleName)) {
                apiHostProcessMap.get(roleName).setCategorys(roleLog.getCategorys());
            }
        }
        for (Map.Entry<String, ApiHostProcess> entry : apiHostProcessMap.entrySet()) {
            apiHostProcessList.add(entry.getValue());
        }
        return apiHostProcessList;
    }

    /**
     * 状态信息接口定义
     *
     * @param apiHostTagRequst APIHostTagRequst主机
     * @return 通用标签信息
     */
    public static HostTagRequest convert2HostTagRequest(APIHostTagRequst apiHostTagRequst) {
        // The host list is passed through unchanged; only the tag status is mapped.
        HostTagRequest hostTagRequest = new HostTagRequest();
        hostTagRequest.setHosts(apiHostTagRequst.getHosts());
        hostTagRequest.setHostTagStatus(convert2HostTagStatus(apiHostTagRequst.getApiHostTagStatus()));
        return hostTagRequest;
    }

    private static HostTagStatus convert2HostTagStatus(APIHostTagStatus apiHostTagStatus) {
        // Only GOOD maps to GOOD. Every other value, including null, becomes BAD.
        if (apiHostTagStatus == APIHostTagStatus.GOOD) {
            return HostTagStatus.GOOD;
        }
        return HostTagStatus.BAD;
    }

    /**
     * 在线升级状态
     *
     * @param hostUpgradePolicy 升级状态信息
     * @return APIUpgradePolicy 目标在线升级状态
     */
    public static APIUpgradePolicy convert2APIUpgradePolicy(HostUpgradePolicy hostUpgradePolicy) {
        // Maps the upgrade support flag and the concurrency mode to their API enums, and copies
        // the detail text unchanged.
        APIUpgradePolicy apiUpgradePolicy = new APIUpgradePolicy();
        apiUpgradePolicy.setSupportUpgrade(conver2APISupportUpgrade(hostUpgradePolicy.getSupportUpgrade()));
        apiUpgradePolicy.setSupportConcurrentOperations(
            conver2APIHostConcurrentUpgradePolicy(hostUpgradePolicy.getSupportConcurrentOperations()));
        apiUpgradePolicy.setDetail(hostUpgradePolicy.getDetail());
        return apiUpgradePolicy;
    }

    /**
     * HostConcurrentUpgradeType 转化APIHostConcurrentUpgradePolicy
     *
     * @param supportConcurrentOperations HostConcurrentUpgradeType
     * @return APIHostConcurrentUpgradePolicy 批量操作机主
     */
    private static APIHostConcurrentUpgradePolicy conver2APIHostConcurrentUpgradePolicy(
        HostConcurrentUpgradeType supportConcurrentOperations) {
        // Only PARALLELISM maps through. Any other value, including null, becomes SERIAL.
        if (supportConcurrentOperations == HostConcurrentUpgradeType.PARALLELISM) {
            return APIHostConcurrentUpgradePolicy.PARALLELISM;
        }
        return APIHostConcurrentUpgradePolicy.SERIAL;
    }

    /**
     * host升级转化
     *
     * @param supportUpgrade HostUpgradeType
     * @return APIHostUpgradePolicy
     */
    private static APIHostUpgradePolicy conver2APISupportUpgrade(HostUpgradeType supportUpgrade) {
        // Only SUPPORTS_UPGRADE maps through. Any other value, including null, becomes
        // NO_SUPPORTS_UPGRADE.
        if (supportUpgrade == HostUpgradeType.SUPPORTS_UPGRADE) {
            return APIHostUpgradePolicy.SUPPORTS_UPGRADE;
        }
        return APIHostUpgradePolicy.NO_SUPPORTS_UPGRADE;
    }

}
