/*
 * Turns install, scale and add-service requests into the request bodies the management side
 * consumes: the HA ini text and a cluster-setup template for a new cluster, a scale template for
 * new nodes, an add-service host request, and a pass that sorts user custom configs into
 * service-level, role-level and rejected sets. The install path checks AZs, maps roles to nodes
 * and groups, builds each service and role with fixed, float-IP, lake-format and resolved
 * per-group configs, then assigns data directories from dataDirConf.xml by disk count. State
 * shared across calls lives in static fields: the endpoint, the AZ switch, the parsed data-dir
 * definitions, the group-name map that the node-group data-dir lookups read, and the per-IP disk
 * counts used for add-service. Those maps must be filled before any data-dir step reads them.
 */
package com.huawei.bigdata.executor.service;

import com.google.common.collect.Lists;
import com.huawei.bigdata.common.constant.ClusterType;
import com.huawei.bigdata.common.constant.FiConstant;
import com.huawei.bigdata.common.constant.NodeGroupType;
import com.huawei.bigdata.executor.utils.ConfigurationUtil;
import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.common.util.PrestoUtils;
import com.huawei.bigdata.executor.bean.datadir.Components;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.service.beans.ficonfig.ComponentConfigurations;
import com.huawei.bigdata.executor.service.beans.ficonfig.FloatIp;
import com.huawei.bigdata.executor.service.beans.ficonfig.RoleConfigurations;
import com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Config;
import com.huawei.bigdata.executor.service.clustersetup.Cluster;
import com.huawei.bigdata.executor.service.clustersetup.ClusterService;
import com.huawei.bigdata.executor.service.clustersetup.ClusterTemplate;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;
import com.huawei.bigdata.executor.service.clustersetup.HostAz;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.clustersetup.Role;
import com.huawei.bigdata.executor.service.clustersetup.RoleInstance;
import com.huawei.bigdata.executor.service.clustersetup.ScaleCluster;
import com.huawei.bigdata.executor.service.clustersetup.ScaleTemplate;
import com.huawei.bigdata.executor.service.dlcatalog.DLCatalogServiceImpl;
import com.huawei.bigdata.executor.service.firequest.AddServicesRequest;
import com.huawei.bigdata.executor.service.firequest.ApiConfiguration;
import com.huawei.bigdata.executor.service.firequest.ApiHostModel;
import com.huawei.bigdata.executor.service.firequest.ApiInstanceModel;
import com.huawei.bigdata.executor.service.firequest.ApiRoleModel;
import com.huawei.bigdata.executor.service.firequest.ApiServiceHostCreateRequest;
import com.huawei.bigdata.executor.service.firequest.ApiServiceModel;
import com.huawei.bigdata.executor.service.firequest.Component;
import com.huawei.bigdata.executor.service.firequest.EnabledFeature;
import com.huawei.bigdata.executor.service.firequest.InstallRequest;
import com.huawei.bigdata.executor.service.firequest.Instance;
import com.huawei.bigdata.executor.service.firequest.NodeGroup;
import com.huawei.bigdata.executor.service.firequest.ScaleRequest;
import com.huawei.bigdata.executor.service.step.utils.ClusterUtil;
import com.huawei.bigdata.executor.service.step.utils.InstallUtil;
import com.huawei.bigdata.om.common.login.exception.InvalidInputParamException;
import com.huawei.bigdata.om.common.utils.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * fi manager  class
 */
@Service
@Lazy(value = true)
public class FiMngServiceImpl implements FiConstant {

    private static final Logger LOG = LoggerFactory.getLogger(FiMngServiceImpl.class);

    private static final String PRESTO_HA_CONFIG_PROPERTIES = "ENV_VARS";

    /**
     * Shared by all requests. Only verifyClusterAzs changes it: each call resets it to true, and
     * a request that disables AZ sets it to false for the cluster it builds.
     */
    private static boolean enableAz = true;

    /**
     * Read once when the class loads; buildFiClusterSetupJson overwrites it with any non-empty
     * udsUrl, and that value then stays for every later caller of getObsEndpoint.
     */
    private static String obsEndpoint = ServiceBrokerConfig.getInstance().getObsEndpoint();

    /**
     * Group name to node group, filled by buildNodeGroupMap before data-dir assignment; nothing in
     * this class clears it, so a later request's group of the same name replaces the earlier
     * entry.
     */
    private static Map<String, NodeGroup> nodeGroupMap = new HashMap<>();

    /**
     * Host IP to disk count for the add-service path; setDataDir4Services clears and refills it on
     * each call, before the per-instance lookups run.
     */
    private static Map<String, Integer> hostsMapDiskNum = new HashMap<>();

    /**
     * Parsed data-dir definitions; reloaded at the start of every data-dir pass, so edits to the
     * XML apply to the next request.
     */
    private static Components datadirComponents;

    /**
     * Returns the broker-configured endpoint, or the udsUrl of the last install request that
     * carried one.
     */
    public static String getObsEndpoint() {
        return obsEndpoint;
    }
    /**
     * Synchronized on the class so that two loads cannot interleave; the parse is validated
     * against dataDirConf.xsd.
     */
    private static synchronized void loadDatadirComponents() {
        // Cleared first, so a failed parse never leaves the previous request's definitions in
        // place.
        datadirComponents = null;
        try (FileInputStream inputStream = new FileInputStream(new File(FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "webapps/executor/WEB-INF/classes/dataDirConf.xml"))) {
            datadirComponents = (Components) XMLUtils.xmlToObject(
                    inputStream,
                    Components.class, "dataDirConf.xsd");
            LOG.info("Succeed to load dataDirConf.xml.");
        } catch (Exception e) {
            LOG.error("Faile to load dataDifConf.xml.", e);
            // The cause is only logged; setDataDirConfigurations4Cluster lets this exception end
            // the whole build, while buildFiAddServiceJson catches it and still returns its
            // request.
            throw new IllegalArgumentException("Failed to load dataDirConf.xml.");
        }
    }

    /**
     * 构建FusionInsight中HA.ini文件
     *
     * @param installRequest 安装集群请求的body对象
     * @return 字符串类型的ini内容
     */
    public static String buildInstallIni(InstallRequest installRequest) throws Exception {
        // The first two master instances supply local_ip1 and peer_ip1 for the double HA mode
        // written below.
        List<Instance> masterInstances = InstallUtil.calMasterInstances(installRequest.getNodeGroups());
        int clusterScale = InstallUtil.calClusterScales(installRequest.getNodeGroups());
        String ipMaster1 = InstallUtil.calMaster1Ip(masterInstances);
        String ipMaster2 = InstallUtil.calMaster2Ip(masterInstances);
        // The OMS_IP float IP is reused for both the ws_ and the om_ entries, along with the same
        // interface, mask and gateway.
        String wsFloatIp = InstallUtil.getInstanceFloatIp("OMS_IP", installRequest);
        String model = InstallUtil.calModel(installRequest.getEnabledFeatures());
        String eipFeature = InstallUtil.calEipFeature(installRequest.getEnabledFeatures());
        String clusterId = installRequest.getClusterId();
        // The interface name is derived from master 1's IP, and the ":wsom" suffix is added to it
        // for both float IP interface keys.
        String floatIpCard = InstallUtil.calFloatIpCard(ipMaster1);
        String mask = InstallUtil.calMask();
        String gateWay = InstallUtil.callGateway();
        String domainName = InstallUtil.calDomainName(clusterId);
        String ntpServerIp = InstallUtil.calNtpServerIp();
        // Each key is written as "key=value" on its own line, indented by two spaces after "[HA]",
        // and the block ends with " [/HA]"; om_mediator_ip takes the gateway value.
        StringBuffer installStr = new StringBuffer();

        // 创建HA.ini 开始
        installStr.append("[HA]").append("\n  ").append("ha_mode=double").append("\n  ")
                .append("local_ip1=" + ipMaster1).append("\n  ").append("peer_ip1=" + ipMaster2).append("\n  ")
                .append("ws_float_ip=" + wsFloatIp).append("\n  ")
                .append("ws_float_ip_interface=" + floatIpCard + ":wsom").append("\n  ")
                .append("ws_float_ip_netmask=" + mask).append("\n  ").append("ws_gateway=" + gateWay).append("\n  ")
                .append("om_float_ip=" + wsFloatIp).append("\n  ")
                .append("om_float_ip_interface=" + floatIpCard + ":wsom").append("\n  ")
                .append("om_float_ip_netmask=" + mask).append("\n  ").append("om_gateway=" + gateWay).append("\n  ")
                .append("ntp_server_ip=" + ntpServerIp).append("\n  ").append("om_mediator_ip=" + gateWay)
                .append("\n  ").append("model=" + model).append("\n  ").append("domainname=" + domainName)
                .append("\n  ").append("eip_feature=" + eipFeature).append("\n  ")
                .append("algorithm_category=" + InstallUtil.calEncryptType(installRequest.getEnabledFeatures()))
                .append("\n  ").append("cluster_name=" + installRequest.getClusterName()).append("\n  ")
                .append("cluster_scale=" + clusterScale).append("\n [/HA]");
        // 创建HA.ini 结束

        return installStr.toString();
    }

    /**
     * 构建FusionInsight 安装报文
     *
     * @param installRequest 安装集群请求的body对象
     * @return 集群安装配置对应的json实体
     */
    public static ClusterTemplate buildFiClusterSetupJson(InstallRequest installRequest) throws Exception {
        // Must run first: it rejects bad AZ input before any work is done and resets the shared
        // enableAz flag that buildAZinfoForCluster reads at the end of this method.
        Set<String> clusterAzInfo = verifyClusterAzs(installRequest);

        String model = InstallUtil.calModel(installRequest.getEnabledFeatures());
        Boolean dlcatalogEnable = InstallUtil.calDlcatalogEnable(installRequest.getEnabledFeatures());
        String udsUrl = InstallUtil.calUdsUrl(installRequest.getEnabledFeatures());
        // A non-empty udsUrl replaces the process-wide endpoint, not just this request's; the same
        // udsUrl also feeds the HDFS and NameNode configs.
        if (StringUtils.isNotEmpty(udsUrl)) {
            obsEndpoint = udsUrl;
        }

        //需要解析的资源（此处的配置会有slave）
        Map<String, Map<String, Object>> allResoleConf = ConfigurationUtil.resolveConf(installRequest);

        // 构建节点
        List<Node> nodeList = new ArrayList<>();
        // 构建角色所在节点的映射关系
        Map<String, List<Node>> roleToInstance = new HashMap<>();
        // Group name to every role placed in it, both base roles and per-instance extra roles;
        // calRoleMap and the NodeManager CPU count read it.
        Map<String, List<String>> groupToRole = new HashMap<>();
        // Fills nodeList and roleToInstance together; only roles that appear as keys here are kept
        // by getClusterServices.
        buildRoleMap(installRequest, nodeList, roleToInstance);
        buildGroupRoleMap(installRequest.getNodeGroups(), groupToRole);

        // Roles are configured and attached to their service here, so the data-dir step below can
        // already walk each service's role instances.
        List<ClusterService> serviceList = getClusterServices(installRequest, model, dlcatalogEnable, udsUrl,
                allResoleConf, roleToInstance, groupToRole);

        // Receives the fully built service list and changes it in place before data directories
        // are set.
        PrestoUtils.specialHandlePresto4AddCluster(installRequest.getNodeGroups(), serviceList);

        // set datadir for components when add cluster
        setDataDirConfigurations4Cluster(installRequest.getNodeGroups(), serviceList);

        // 构建集群信息
        Cluster cluster = new Cluster();
        cluster.setId(-1);
        cluster.setName(installRequest.getClusterName());
        cluster.setStack("DEFAULT_STACK");
        cluster.setServiceList(serviceList);
        cluster.setNodeList(nodeList);
        cluster.setStackModel(model);
        cluster.setEipFeature(InstallUtil.calEipFeature(installRequest.getEnabledFeatures()));
        // Adds AZ fields only when verifyClusterAzs returned a non-empty set, which happens only
        // with a MULTI_AZ feature.
        buildAZinfoForCluster(cluster, clusterAzInfo);

        // Wraps the cluster with the login user, decrypted password and start flag.
        return constructClusterTemplate(installRequest, cluster);
    }

    /**
     * 安装集群准备
     *
     * @throws Exception
     */
    private static List<ClusterService> getClusterServices(InstallRequest installRequest, String model, Boolean dlcatalogEnable
            , String udsUrl, Map<String, Map<String, Object>> allConfig, Map<String, List<Node>> roleToInstance,
                                                           Map<String, List<String>> groupToRole) throws Exception {
        // One ClusterService per requested component, in request order; a component whose roles
        // all lack nodes is still added with an empty role list.
        List<ClusterService> serviceList = new ArrayList<>();

        for (Component component : installRequest.getComponents()) {
            List<Role> roleList = new ArrayList<>();

            // Mutates the request's own Role objects and reuses them in the template.
            for (Role role : component.getRoles()) {
                List<RoleInstance> roleInstances = Lists.newArrayList();

                // 该角色没有部署节点时跳过
                if (null == roleToInstance.get(role.getName())) {
                    // A role no node group or extra role names has no entry in roleToInstance and
                    // is dropped from the template.
                    LOG.info("Skip role {}", role.getName());
                    continue;
                }

                LOG.info("set role {} config", role.getName());

                // Must precede setRoleInstanceList: configRoleInstance copies configs from the
                // role's request-supplied instance list, which the next lines replace.
                configRoleInstance(roleInstances, roleToInstance, role);

                // Guarantees a non-null list, since every later step appends to
                // role.getConfigurations().
                role.setConfigurations(Objects.isNull(role.getConfigurations()) ? new ArrayList<>() : role.getConfigurations());
                role.setRoleInstanceList(roleInstances);

                // Fixed role configs, then float IP configs, then lake-format configs are appended
                // in that order; calRoleMap then appends the resolved per-group entries after
                // them.
                setConfigurations4ClusterRole(installRequest, dlcatalogEnable, udsUrl, groupToRole, role, allConfig);
                calRoleMap(allConfig, groupToRole, role);
                roleList.add(role);
            }

            LOG.info("set component {} config", component.getName());

            // Service-level configs are built after all roles, using the same resolved config map.
            ClusterService clusterService = constructClusterService(installRequest, model, dlcatalogEnable, udsUrl, allConfig, component, roleList);
            serviceList.add(clusterService);
        }
        return serviceList;
    }

    /**
     * Creates one instance per node hosting the role; each new instance receives the configs of
     * every instance the request supplied for the role, not only one on the same node. Example:
     * two supplied instances with configs A and B and three nodes give three instances each
     * holding A and B.
     */
    private static void configRoleInstance(List<RoleInstance> roleInstances, Map<String, List<Node>> roleToInstance, Role role) {
        for (Node node : roleToInstance.get(role.getName())) {
            RoleInstance roleInstance = new RoleInstance();
            roleInstance.setNode(node);
            roleInstance.setConfigurations(new ArrayList<>());
            // 判断是否为namenode角色
            if ("NameNode".equals(role.getName())) {
                // Every NameNode instance gets the same pair name "hacluster".
                roleInstance.setPairName("hacluster");
            }

            if (CollectionUtils.isNotEmpty(role.getRoleInstanceList())) {
                for (RoleInstance instance : role.getRoleInstanceList()) {
                    roleInstance.getConfigurations().addAll(instance.getConfigurations());
                }
            }
            roleInstances.add(roleInstance);
        }
    }

    /**
     * Shared by the install path and configRole; the lake-format step reads LAKEFORMAT_CONF_KEY
     * from allConfig only when the request's enabled features turn lake format on.
     */
    private static void setConfigurations4ClusterRole(InstallRequest installRequest, Boolean dlcatalogEnable,
                                                      String udsUrl, Map<String, List<String>> groupToRole, Role role
            , Map<String, Map<String, Object>> allConfig) throws Exception {

        /**
         * 其他固定角色配置项设置
         */
        setOtherConfigs(role, installRequest, groupToRole, udsUrl, dlcatalogEnable);

        /**
         * 构建浮动ip配置项
         */
        setFloatIpConfigs(role, installRequest);


        if (ClusterUtil.isEnableLakeforMation(installRequest.getEnabledFeatures())) {
            setLakeFormatConfigs(role, installRequest, allConfig.get("LAKEFORMAT_CONF_KEY"));
        }
    }

    /**
     * For every lake-format component definition, each role definition whose name equals this
     * role's name contributes configs built with the request's lake-format parameters.
     */
    private static void setLakeFormatConfigs(Role role, InstallRequest installRequest, Map<String, Object> lakeFormatConf) {
        // Rebuilt on every call, once per role, from the request's enabled features.
        Map<String, String> lakeFormatParameters = getLakeFormatParameters(installRequest);
        for (Map.Entry<String, Object> iterator : lakeFormatConf.entrySet()) {
            com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Component component
                    = (com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Component) iterator.getValue();
            List<com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Role> confRoles = component.getRoles();
            if (confRoles == null) {
                continue;
            }

            for (com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Role confRole : confRoles) {

                // Role names are matched exactly and case-sensitively.
                if (confRole.getName().equals(role.getName())) {
                    List<Config> roleConfigs = confRole.getConfigs();
                    if (CollectionUtils.isEmpty(roleConfigs)) {
                        LOG.info("component {} role {} lakeformation config is null,skip.", component.getName(), role.getName());
                        // Returns rather than continues, so an empty config list on a matching
                        // role definition ends the scan; matching definitions in later components
                        // are then not applied.
                        return;
                    }

                    role.getConfigurations().addAll(InstallUtil.constructLakeFormatConfig(roleConfigs, lakeFormatParameters));
                }
            }
        }
    }

    /**
     * Collects name-to-value pairs from every LAKEFORMATION_ENABLE feature; names are lower-cased
     * with Locale.ROOT, and a repeated name keeps the last value seen.
     */
    private static Map<String, String> getLakeFormatParameters(InstallRequest installRequest) {
        List<EnabledFeature> enabledFeatures = installRequest.getEnabledFeatures();
        Map<String, String> lakeFormatParameters = new HashMap<>();
        for (EnabledFeature enabledFeature : enabledFeatures) {
            if (enabledFeature.getName().equals("LAKEFORMATION_ENABLE")) {
                List<Configuration> config = enabledFeature.getConfig();
                for (Configuration configuration : config) {
                    lakeFormatParameters.put(configuration.getName().toLowerCase(Locale.ROOT), configuration.getValue());
                }
            }
        }

        // An empty result is only logged; callers still build configs with the empty map.
        if (lakeFormatParameters.isEmpty()) {
            LOG.error("enabled lakeFormat,but params is empty.");
        }
        return lakeFormatParameters;
    }

    /**
     * Reads Fi_floatIp.json from the classpath and parses it again on each call, that is once per
     * role, then looks the role's name up in the role-to-float-IP map built from it.
     */
    private static void setFloatIpConfigs(Role role, InstallRequest installRequest) throws IOException {
        String allFloatIpConfigs = FileUtil.readFile(FiMngServiceImpl.class.getClassLoader().getResource("Fi_floatIp.json").getPath());
        com.huawei.bigdata.executor.service.beans.ficonfig.Config config = JsonUtils.toJavaBean(allFloatIpConfigs,
                com.huawei.bigdata.executor.service.beans.ficonfig.Config.class);
        Map<String, FloatIp> floatIpMap = InstallUtil.getRoleMapFloatIp(config);

        String roleName = role.getName();
        if (floatIpMap.containsKey(roleName)) {
            LOG.info("Setting the floating IP address for role {}.", roleName);
            FloatIp floatIpConfig = floatIpMap.get(roleName);
            // The value comes from InstallUtil, which may substitute an instance IP for
            // single-instance or single-master layouts.
            String floatIpValue = InstallUtil.getInstanceFloatIp(roleName, installRequest);


            Collection<? extends Configuration> configurations = InstallUtil.constructFloatConfig(floatIpConfig, floatIpValue);
            role.getConfigurations().addAll(configurations);
        }
    }

    /**
     * Adds fixed role-specific entries; roles not listed get nothing here.
     */
    private static void setOtherConfigs(Role role, InstallRequest installRequest, Map<String, List<String>> groupToRole,
                                        String udsUrl, Boolean dlcatalogEnable) {
        switch (role.getName()) {
            case "NodeManager":
                // Sets vcores from the smallest non-zero CPU count among groups that host
                // NodeManager.
                role.getConfigurations().addAll(constructNodeManagerConfigs(installRequest, groupToRole));
                break;
            case "NameNode":
                role.getConfigurations().addAll(InstallUtil.constructRoleConfigurations4NameNode(udsUrl));
                break;
            case "KerberosServer":
                role.getConfigurations().add(new Configuration("num_workers", "50"));
                break;
            case "HiveServer":
                // The catalog configs are added only when the request enabled the catalog feature.
                if (dlcatalogEnable) {
                    role.getConfigurations().addAll(DLCatalogServiceImpl.getInstance().getDLCatalogConfigurations("HiveServer"));
                }
                break;
            default:
                // 其他角色不处理
                break;
        }
    }

    private static ClusterService constructClusterService(InstallRequest installRequest, String model
            , Boolean dlcatalogEnable, String udsUrl, Map<String, Map<String, Object>> allConfigs, Component component, List<Role> roleList) {
        ClusterService clusterService = new ClusterService();
        clusterService.setName(component.getName());
        clusterService.setConfigurations(new ArrayList<>());

        // 设置Service级配置项
        if ("HDFS".equals(component.getName())) {
            // hdfs添加obs相关配置
            clusterService.setConfigurations(constructHDFSConfigList(udsUrl));
        } else if ("Solr".equals(component.getName())) {
            // solr组件增加浮动ip配置项
            List<Configuration> solrConfList = Lists.newArrayList();
            // The Solr service float IP comes from the SolrServerAdmin role's float IP in the
            // request.
            solrConfList.add(new Configuration("SOLRHASERVER_FLOAT_IP",
                    InstallUtil.getInstanceFloatIp("SolrServerAdmin", installRequest)));
            clusterService.setConfigurations(solrConfList);
        } else if ("Hive".equals(component.getName()) && dlcatalogEnable) {
            clusterService.setConfigurations(DLCatalogServiceImpl.getInstance().getDLCatalogConfigurations("Hive"));
        }

        // Appends to whatever base list was set above, or to the empty list for other components.
        if (ClusterUtil.isEnableLakeforMation(installRequest.getEnabledFeatures())) {
            clusterService.getConfigurations().addAll(setServiceLakeFormatConfigs(component, installRequest, allConfigs.get("LAKEFORMAT_CONF_KEY")));
        }

        if ("NoSec".equals(model) && "ZooKeeper".equals(component.getName())) {
            clusterService.setConfigurations(Lists.newArrayList(new Configuration("skipACL", "yes")));
        }

        if (CollectionUtils.isNotEmpty(component.getConfig())) {
            // User-supplied component configs are added as-is; rebuildConfigsToSupportFI later
            // sorts them against the management side's definitions.
            clusterService.getConfigurations().addAll(component.getConfig());
        }


        //service config
        Map<String, String> componentServiceConf = (Map<String, String>) allConfigs.get("SERVICE_CONF_KEY")
                .get(component.getName());
        // The resolved map has no entry for components without service-level settings, in which
        // case nothing is added.
        if (componentServiceConf != null) {
            setRoleConfiguration(componentServiceConf, clusterService.getConfigurations());
        }

        clusterService.setRoleList(roleList);
        return clusterService;
    }

    /**
     * Returns, rather than applies, the configs built from the lake-format definition keyed by
     * this component's name; an empty list when no definition or no configs exist.
     */
    private static Collection<? extends Configuration> setServiceLakeFormatConfigs(Component component,
                                                                                   InstallRequest installRequest, Map<String, Object> lakeFormatConfMap) {
        Map<String, String> lakeFormatParameters = getLakeFormatParameters(installRequest);

        // Keys are compared case-sensitively with the component name, and the first matching entry
        // decides the result.
        for (Map.Entry<String, Object> entry : lakeFormatConfMap.entrySet()) {
            if (entry.getKey().equals(component.getName())) {
                com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Component lkComponent
                        = (com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Component) entry.getValue();
                List<Config> componentConfigs = lkComponent.getConfigs();
                if (CollectionUtils.isEmpty(componentConfigs)) {
                    LOG.info("component {} lakeformation config is null,skip.", component.getName());
                    return new ArrayList<>();
                }
                return InstallUtil.constructLakeFormatConfig(componentConfigs, lakeFormatParameters);
            }
        }
        return new ArrayList<>();
    }


    /**
     * Chooses which resolved per-group map supplies the role's configs: master group first, then
     * the analysis core group, then the streaming core group, else the group found by getRoleGroup
     * upper-cased. Example: a role only in core_node_analysis_group reads
     * memMap["CORE_NODE_ANALYSIS_GROUP"]. The request must contain a group named
     * master_node_default_group, because its role list is read without a null check.
     */
    private static void calRoleMap(Map<String, Map<String, Object>> memMap, Map<String, List<String>> groupToRole,
                                   Role role) {
        Map<String, String> roleMap;
        // A role placed in both a master and a core group takes the master group's settings.
        if (groupToRole.get("master_node_default_group").contains(role.getName())) {
            roleMap = (Map<String, String>) memMap.get(NodeGroupType.MASTER_NODE_DEFAULT_GROUP.name())
                    .get(role.getName());
        } else if (null != groupToRole.get("core_node_analysis_group")
                && groupToRole.get("core_node_analysis_group").contains(role.getName())) {
            roleMap = (Map<String, String>) memMap.get(NodeGroupType.CORE_NODE_ANALYSIS_GROUP.name())
                    .get(role.getName());
        } else if (null != groupToRole.get("core_node_streaming_group")
                && groupToRole.get("core_node_streaming_group").contains(role.getName())) {
            roleMap = (Map<String, String>) memMap.get(NodeGroupType.CORE_NODE_STREAMING_GROUP.name())
                    .get(role.getName());
        } else {
            // getRoleGroup returns a lower-case group name, which is upper-cased with Locale.ROOT
            // to match the enum-style keys of memMap.
            roleMap = (Map<String, String>) memMap.get(getRoleGroup(role.getName(), groupToRole).toUpperCase(Locale.ROOT))
                    .get(role.getName());
        }

        // Roles without resolved settings in their group are left as they are.
        if (roleMap != null) {
            setRoleConfiguration(roleMap, role.getConfigurations());
        }

    }

    /**
     * Takes the smallest non-zero CPU count among the groups hosting NodeManager and doubles it.
     * Example: groups with 8 and 16 CPUs give "16"; if every such group reports 0, or none hosts
     * NodeManager, the value is "0".
     */
    private static List<Configuration> constructNodeManagerConfigs(InstallRequest installRequest
            , Map<String, List<String>> groupToRole) {
        List<Configuration> nodeManagerConfList = Lists.newArrayList();
        int cpuCore = 0;
        // 遍历nodeGroup取最小值
        for (NodeGroup nodeGroup : installRequest.getNodeGroups()) {
            // Every node-group name is present in groupToRole because buildGroupRoleMap adds an
            // entry for each group, even one with no roles.
            if (groupToRole.get(nodeGroup.getGroup()).contains("NodeManager")) {
                // A zero CPU value is ignored, and the first non-zero value seeds the minimum.
                if (0 != nodeGroup.getSpecInfo().getCpu() && (cpuCore > nodeGroup.getSpecInfo().getCpu() || 0 == cpuCore)) {
                    cpuCore = nodeGroup.getSpecInfo().getCpu();
                }
            }
        }
        nodeManagerConfList.add(new Configuration(
                "yarn.nodemanager.resource.cpu-vcores", String.valueOf(cpuCore * 2)));
        return nodeManagerConfList;
    }

    /**
     * Appends each group's nodes to nodeList and to every base role the group declares; extra
     * roles are added per instance by addExtraRoleToInstance.
     */
    private static void buildRoleMap(InstallRequest installRequest, List<Node> nodeList
            , Map<String, List<Node>> roleToInstance) {
        for (NodeGroup nodeGroup : installRequest.getNodeGroups()) {
            // The same Node objects are shared by nodeList and the base-role lists, while the
            // nodes made for extra roles are separate objects without an AZ.
            List<Node> fiNodes = convertNodes(nodeGroup);
            if (!CollectionUtils.isEmpty(nodeGroup.getRoles())) {
                for (String role : nodeGroup.getRoles()) {
                    if (!roleToInstance.containsKey(role)) {
                        roleToInstance.put(role, new ArrayList<>());
                    }
                    // A role declared by two groups collects the nodes of both.
                    roleToInstance.get(role).addAll(fiNodes);
                }
            }
            addExtraRoleToInstance(nodeGroup, roleToInstance);
            nodeList.addAll(fiNodes);
        }
    }

    /**
     * Repeated role names are kept; two groups with the same name merge into one list.
     */
    private static void buildGroupRoleMap(List<NodeGroup> nodeGroups, Map<String, List<String>> groupToRole) {
        for (NodeGroup nodeGroup : nodeGroups) {
            List<String> roleNames = new ArrayList<>();
            if (!CollectionUtils.isEmpty(nodeGroup.getRoles())) {
                roleNames.addAll(nodeGroup.getRoles());
            }

            // Extra roles of every instance are counted as belonging to the whole group.
            for (Instance instance : nodeGroup.getInstances()) {
                if (instance.getExtraRole() != null) {
                    roleNames.addAll(instance.getExtraRole());
                }
            }

            if (!groupToRole.containsKey(nodeGroup.getGroup())) {
                groupToRole.put(nodeGroup.getGroup(), new ArrayList<>());
            }
            groupToRole.get(nodeGroup.getGroup()).addAll(roleNames);
        }
    }

    /**
     * Runs the password handling on the enabled features before building the template; the
     * template's password itself is decrypted from the broker's configured default.
     */
    private static ClusterTemplate constructClusterTemplate(InstallRequest installRequest, Cluster cluster) {
        InstallUtil.processOmmLoginPwd(installRequest.getEnabledFeatures());
        // 拼接创建集群请求参数
        ClusterTemplate clusterTemplate = new ClusterTemplate();
        clusterTemplate.setUserName("omm");
        clusterTemplate.setPassword(CrypterUtil.decrypt(ServiceBrokerConfig.getInstance().getClusterOmmPwDefault()));
        clusterTemplate.setStartAfterInstall(installRequest.getStartComponent());
        clusterTemplate.setUpgradeModel("normal");
        clusterTemplate.setCluster(cluster);
        return clusterTemplate;
    }

    /**
     * Uses udsUrl unchanged as the endpoint value, even when the request left it empty, and turns
     * SSL off for that connection.
     */
    private static List<Configuration> constructHDFSConfigList(String udsUrl) {
        List<Configuration> hdfsConfList = Lists.newArrayList();
        hdfsConfList.add(new Configuration("fs.s3a.endpoint", udsUrl));
        hdfsConfList.add(new Configuration("fs.s3a.connection.ssl.enabled", "false"));
        return hdfsConfList;
    }

    /**
     * Set datadir for components when add cluster.
     *
     * @param nodeGroups  node groups
     * @param serviceList services
     */
    private static void setDataDirConfigurations4Cluster(List<NodeGroup> nodeGroups, List<ClusterService> serviceList) {
        // Reloads the XML every time; a load failure throws and aborts the enclosing template
        // build.
        loadDatadirComponents();
        if (isDatadirComponentsDefEmpty()) {
            return;
        }
        // Must run before the loop: buildDataDir4ConfigItem, getNodeHostMapDiskNum and
        // setDataDir4InstanceByTurns read disk counts through nodeGroupMap.
        buildNodeGroupMap(nodeGroups);
        for (ClusterService service : serviceList) {
            // Services without a definition in the XML keep whatever data dirs they already have.
            com.huawei.bigdata.executor.bean.datadir.Component curComponent = getCurComponent(service.getName());
            if (isCurComponentDefEmpty(curComponent)) {
                continue;
            }
            // Each role definition selects one of three modes: without cycleCount every config
            // gets a fixed suffix adapted to the disk count; with cycleCount alone each instance
            // takes one disk chosen by its role-name number; with cycleCount and multiDisks the
            // matching roles are gathered and each host's disks are divided among them.
            for (com.huawei.bigdata.executor.bean.datadir.Role roleDef : curComponent.getRoles().getRole()) {
                if (isRoleDefEmpty(roleDef)) {
                    continue;
                }
                List<com.huawei.bigdata.executor.service.clustersetup.Role> similarRoles = new ArrayList<>();
                for (com.huawei.bigdata.executor.service.clustersetup.Role role : service.getRoleList()) {
                    // One role definition can match several roles, such as numbered copies of the
                    // same role.
                    if (!isMatcherRoleName(role.getName(), roleDef.getPattern())) {
                        continue;
                    }
                    LOG.info("Begin to set datadir for service {},role {}.", service.getName(), role.getName());
                    if (!roleDef.isCycleCount()) {
                        setDataDir4Role(role, roleDef.getConfigs().getConfig());
                        continue;
                    }
                    if (roleDef.isCycleCount()) {
                        if (!roleDef.isMultiDisks()) {
                            setDataDir4RoleByTurns(service.getName(), role,
                                    roleDef.getConfigs().getConfig().get(0));
                            continue;
                        }
                        similarRoles.add(role);
                    }
                }
                // Runs once per role definition, after all matching roles are collected, so disks
                // are divided per host across every collected role.
                if (CollectionUtils.isNotEmpty(similarRoles)) {
                    setDataDirForRoleInstanceByTurns(service.getName(), similarRoles,
                            roleDef.getConfigs().getConfig().get(0));
                }
            }
        }
    }

    /**
     * Absent definitions are logged and make the caller skip data-dir assignment instead of
     * failing.
     */
    private static boolean isDatadirComponentsDefEmpty() {
        if (datadirComponents == null || datadirComponents.getComponent() == null) {
            LOG.error("datadirComponents can't be null.");
            return true;
        }
        return false;
    }

    /**
     * Exact equality short-circuits; otherwise the pattern must match the whole role name, because
     * matches() is used rather than find(). The pattern is compiled on every call.
     */
    private static boolean isMatcherRoleName(String roleName, String roleNamePattern) {
        if (!StringUtils.equals(roleName, roleNamePattern)) {
            if (!Pattern.compile(roleNamePattern).matcher(roleName).matches()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isCurComponentDefEmpty(com.huawei.bigdata.executor.bean.datadir.Component curComponent) {
        return curComponent == null || curComponent.getRoles() == null || curComponent.getRoles().getRole() == null;
    }

    /**
     * Returns the first definition whose name equals the service name, or null when none does.
     */
    private static com.huawei.bigdata.executor.bean.datadir.Component getCurComponent(String serviceName) {
        com.huawei.bigdata.executor.bean.datadir.Component curComponent = null;
        for (com.huawei.bigdata.executor.bean.datadir.Component component : datadirComponents.getComponent()) {
            if (StringUtils.equals(component.getName(), serviceName)) {
                curComponent = component;
                break;
            }
        }
        return curComponent;
    }

    /**
     * Role definitions without configs are skipped, which lets callers read getConfig().get(0)
     * without a size check.
     */
    private static boolean isRoleDefEmpty(com.huawei.bigdata.executor.bean.datadir.Role roleDef) {
        return roleDef.getConfigs() == null || roleDef.getConfigs().getConfig() == null
                || roleDef.getConfigs().getConfig().isEmpty();
    }

    /**
     * A later group with the same name overwrites the earlier entry.
     */
    private static void buildNodeGroupMap(List<NodeGroup> nodeGroups) {
        for (NodeGroup nodeGroup : nodeGroups) {
            nodeGroupMap.put(nodeGroup.getGroup(), nodeGroup);
        }
    }

    /**
     * Every instance of the role gets the same config list, adapted to its own node's disk count.
     */
    private static void setDataDir4Role(com.huawei.bigdata.executor.service.clustersetup.Role role,
                                        List<com.huawei.bigdata.executor.bean.datadir.Config> configList) {
        for (RoleInstance instance : role.getRoleInstanceList()) {
            setDataDir4Instance(instance, configList);
        }
    }

    /**
     * A config name the instance already carries, either supplied by the user or copied in by
     * configRoleInstance, is left untouched.
     */
    private static void setDataDir4Instance(RoleInstance instance,
                                            List<com.huawei.bigdata.executor.bean.datadir.Config> configList) {
        for (com.huawei.bigdata.executor.bean.datadir.Config config : configList) {
            if (instance.getConfigurations().stream().anyMatch(custom -> custom.getName().equals(config.getName()))) {
                continue; // use user's config
            }
            Configuration configuration = buildDataDir4ConfigItem(instance, config);
            if (null != configuration) {
                instance.getConfigurations().add(configuration);
            }
        }
    }

    /**
     * Looks up the instance's node group by name to get its disk count; a node whose group was
     * never put in nodeGroupMap has no entry here.
     */
    private static Configuration buildDataDir4ConfigItem(RoleInstance instance,
                                                         com.huawei.bigdata.executor.bean.datadir.Config config) {
        NodeGroup nodeGroup = nodeGroupMap.get(instance.getNode().getNodeGroup());
        // Zero disks yields null, which is logged and skipped rather than added.
        String value = mergeDataDisk(nodeGroup.getSpecInfo().getDiskNum(), config.getValueSuffix());
        if (StringUtils.isNotEmpty(value)) {
            return new Configuration(config.getName(), value);
        }
        LOG.warn("Failed to get data dir for instance {} ({}) with config item {}.", instance,
                instance.getNode().getIpAddress(), config);
        return null;
    }

    /**
     * Prefixes the data home when missing (plain concatenation, no separator added), then folds
     * disk numbers into the disks that exist. Example: suffix "/data4/x" with 3 disks becomes home
     * + "/data2/x"; with 1 disk any data2 to data4 becomes data1; with 2 disks data3 and data4
     * become data1 and data2; 4 or more disks leave it unchanged; 0 returns null.
     */
    private static String mergeDataDisk(int nodeDiskNum, String dataDir) { //NOSONAR
        if (!dataDir.startsWith(EnvUtil.getBigdataDataHome())) {
            dataDir = EnvUtil.getBigdataDataHome() + dataDir;
        }
        // replaceAll acts on the whole path, so every matching "dataN" substring is rewritten, not
        // just the disk segment.
        switch (nodeDiskNum) {
            case 0:
                return null;
            case 1:
                return dataDir.replaceAll("data[2-4]", "data1");
            case 2:
                return dataDir.replaceAll("data3", "data1").replaceAll("data4", "data2");
            case 3:
                return dataDir.replaceAll("data4", "data2");
            default:
                return dataDir;
        }
    }

    /**
     * Each instance gets one directory picked from its role name's trailing number.
     */
    private static void setDataDir4RoleByTurns(String serviceName, Role role,
                                               com.huawei.bigdata.executor.bean.datadir.Config config) {
        for (RoleInstance instance : role.getRoleInstanceList()) {
            setDataDir4InstanceByTurns(serviceName, role.getName(), instance, config);
        }
    }

    /**
     * Groups the instances of all collected roles by host name, then per host either shares disks
     * (disks no more than instances) or spreads them (more disks than instances). Example:
     * DataNode.1 to DataNode.3 on a 2-disk host share, giving data1, data2, data1 via getDiskInfo.
     */
    private static void setDataDirForRoleInstanceByTurns(String serviceName, List<Role> similarRoles,
                                                         com.huawei.bigdata.executor.bean.datadir.Config config) {
        // Instances are grouped by host name, while the disk count comes from each node's group.
        Map<String, Map<String, RoleInstance>> hostMapInstances = getNodeHostMapInstancesNum(similarRoles);
        Map<String, Integer> nodeMapDiskNum = getNodeHostMapDiskNum(similarRoles);
        LOG.info("Node disk information {}.", nodeMapDiskNum);

        for (Map.Entry<String, Map<String, RoleInstance>> hostInstance : hostMapInstances.entrySet()) {
            // Every host key here also exists in the disk map, because both maps are built from
            // the same instances.
            int hostDiskNum = nodeMapDiskNum.get(hostInstance.getKey());
            if (hostDiskNum == 0) {
                continue;
            }
            Map<String, RoleInstance> allInstancesPerHost = hostInstance.getValue();

            // Equal counts also take the shared path, where each instance still ends up with one
            // distinct disk when its role number runs 1 to n.
            if (hostDiskNum <= allInstancesPerHost.size()) {
                shareAllocatedDisksToRoleInstance(allInstancesPerHost, hostDiskNum, config, serviceName);

            } else {
                // Each instance may receive several comma-separated directories.
                exclusiveAllocatedDisksToRoleInstance(allInstancesPerHost, hostDiskNum, config, serviceName);
            }
        }
    }

    /**
     * Each instance independently takes the disk its role-name number maps to, so two instances
     * may share one disk.
     */
    private static void shareAllocatedDisksToRoleInstance(Map<String, RoleInstance> allInstancesPerHost,
                                                          int hostDiskNum, com.huawei.bigdata.executor.bean.datadir.Config config, String serviceName) {
        for (Map.Entry<String, RoleInstance> roleNameRoleInstance : allInstancesPerHost.entrySet()) {
            String roleName = roleNameRoleInstance.getKey();
            RoleInstance roleInstance = roleNameRoleInstance.getValue();
            setInstanceDataHome(serviceName, roleName, hostDiskNum, roleInstance, config);
        }
    }

    /**
     * Keys are host names and values are TreeMaps ordered by role name; two instances of the same
     * role on one host keep only the last.
     */
    private static Map<String, Map<String, RoleInstance>> getNodeHostMapInstancesNum(List<Role> similarRoles) {
        Map<String, Map<String, RoleInstance>> map = new HashMap<>();
        for (Role role : similarRoles) {
            String roleName = role.getName();
            for (RoleInstance roleInstance : role.getRoleInstanceList()) {
                // Host name, not IP, is the grouping key on this path.
                String hostName = roleInstance.getNode().getHostName();
                if (map.containsKey(hostName)) {
                    map.get(hostName).put(roleName, roleInstance);
                } else {
                    Map<String, RoleInstance> roleNameMapRoleInstance = new TreeMap<>();
                    roleNameMapRoleInstance.put(roleName, roleInstance);
                    map.put(hostName, roleNameMapRoleInstance);
                }
            }
        }
        return map;
    }

    /**
     * Disk count per host name; the first instance seen on a host decides, via its node's group in
     * nodeGroupMap.
     */
    private static Map<String, Integer> getNodeHostMapDiskNum(List<Role> similarRoles) {
        Map<String, Integer> map = new HashMap<>();
        for (Role role : similarRoles) {
            for (RoleInstance roleInstance : role.getRoleInstanceList()) {
                Node node = roleInstance.getNode();
                if (map.containsKey(node.getHostName())) {
                    continue;
                }
                // The group must already be in nodeGroupMap, which
                // setDataDirConfigurations4Cluster ensures for the groups of the current request.
                int diskNum = nodeGroupMap.get(node.getNodeGroup()).getSpecInfo().getDiskNum();
                map.put(node.getHostName(), diskNum);
            }
        }
        return map;
    }

    /**
     * Only reached when the host has more disks than instances, so each instance index receives at
     * least one disk.
     */
    private static void exclusiveAllocatedDisksToRoleInstance(Map<String, RoleInstance> allInstancesPerHost,
                                                              int hostDiskNum, com.huawei.bigdata.executor.bean.datadir.Config config, String serviceName) {
        // 计算分配给每个instance的磁盘列表
        Map<Integer, List<Integer>> instanceIndexMapDiskNums = getInstanceIndexMapDiskNums(allInstancesPerHost.size()
                , hostDiskNum);
        // 给instance的datadir赋值
        updateInstanceDataHomes(instanceIndexMapDiskNums, allInstancesPerHost, config, serviceName);
    }

    /**
     * The first existing entry with the same name receives the value, whatever its group; only if
     * none exists is a new entry added, carrying the definition's category as its config group.
     */
    private static void updateInstanceDataHome(RoleInstance roleInstance,
                                               com.huawei.bigdata.executor.bean.datadir.Config config, String configValue) {
        // Guards against instances built elsewhere without a configuration list.
        if (roleInstance.getConfigurations() == null) {
            roleInstance.setConfigurations(new ArrayList<>());
        }
        String configGroup = config.getCategory();
        String configName = config.getName();
        for (Configuration configuration : roleInstance.getConfigurations()) {
            if (StringUtils.equals(configuration.getName(), configName) &&
                    StringUtils.equals(configuration.getConfigGroup(), configGroup)) {
                configuration.setValue(configValue);
                return;
            }
            if (StringUtils.equals(configuration.getName(), configName)) {
                configuration.setValue(configValue);
                return;
            }
        }
        // The XML category becomes the configuration's group.
        Configuration configuration = new Configuration(configName, configValue, configGroup);
        roleInstance.getConfigurations().add(configuration);
    }

    /**
     * 给instance的datadir赋值
     *
     * @param instanceIndexMapDiskNums key instance的Index，value分给该instance的disk
     * @param allInstancesPerHost      key roleName，value roleInstance
     * @param config                   xml中的config
     */
    private static void updateInstanceDataHomes(Map<Integer, List<Integer>> instanceIndexMapDiskNums
            , Map<String, RoleInstance> allInstancesPerHost, com.huawei.bigdata.executor.bean.datadir.Config config,
                                                String serviceName) {

        // The disk map's keys are 1-based instance indexes; each is matched to the role whose
        // trailing number equals it.
        Iterator<Map.Entry<Integer, List<Integer>>> iterator = instanceIndexMapDiskNums.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<Integer>> integerListEntry = iterator.next();
            int instanceRoleIndex = integerListEntry.getKey();

            // The index must equal some role name's trailing number; otherwise the index is logged
            // and its disks go unassigned. Example: roles DataNode.2 and DataNode.3 on one host
            // give indexes 1 and 2, so index 1 finds no role and only DataNode.2 is set.
            String roleName = getRoleNameByInstanceRoleIndex(instanceRoleIndex, allInstancesPerHost);

            if (StringUtils.isEmpty(roleName)) {
                LOG.error("current roleIndex {} cannot be found.", instanceRoleIndex);
                continue;
            }

            List<Integer> instanceDiskNums = integerListEntry.getValue();
            // Assured non-empty by getInstanceIndexMapDiskNums, but kept so the comma trim below
            // never runs on an empty builder.
            if (CollectionUtils.isEmpty(instanceDiskNums)) {
                continue;
            }
            StringBuilder configValues = new StringBuilder();
            for (Integer diskNum : instanceDiskNums) {
                // Directory format is home + "/dataN/" + lower-case service + "/" + lower-case
                // role name.
                String configValue = EnvUtil.getBigdataDataHome() + "/data" + diskNum + "/" +
                        serviceName.toLowerCase(Locale.ROOT) + "/" + roleName.toLowerCase(Locale.ROOT);
                configValues.append(configValue).append(",");
            }

            // Drops the trailing comma, giving a comma-separated list such as
            // ".../data1/..,.../data3/..".
            String configValue = configValues.substring(0, configValues.length() - 1);
            LOG.info("share disk to service {},role {},configValue {}.", serviceName, roleName, configValue);
            // Writes the list under the single config name from the XML definition.
            updateInstanceDataHome(allInstancesPerHost.get(roleName), config, configValue);
        }
    }

    /**
     * Returns the first role whose trailing number equals the index, or "" when none does.
     */
    private static String getRoleNameByInstanceRoleIndex(int instanceRoleIndex, Map<String,
            RoleInstance> allInstancesPerHost) {
        for (Map.Entry<String, RoleInstance> roleInstanceEntry : allInstancesPerHost.entrySet()) {
            String roleName = roleInstanceEntry.getKey();
            int roleNameIndex = getRoleNameIndexByRoleName(roleName);
            if (instanceRoleIndex == roleNameIndex) {
                return roleName;
            }
        }
        return "";
    }

    /**
     * 假设输入为DataNode.2,则返回2
     * 假设输入为BalanceNode.2,则返回2
     *
     * @param roleName Example:DataNode.2
     */
    private static int getRoleNameIndexByRoleName(String roleName) {
        // The greedy prefix strips everything up to the last non-digit that is followed by digits,
        // so "a1.23" gives 23; a name with no trailing digits is left whole and Integer.valueOf
        // throws NumberFormatException.
        return Integer.valueOf(roleName.replaceAll(".*[^\\d](?=(\\d+))", ""));
    }

    /**
     * 计算该instance在本node 角色中的index.
     * 例如: hostDiskIndex=1,instanceSize=4,则返回1
     * hostDiskIndex=5,instanceSize=4,则返回1
     * hostDiskIndex=6,instanceSize=4,则返回2
     *
     * @param hostDiskIndex 本node上角色名集合中的索引,从1开始
     * @param instanceSize  本node上角色名集合的大小
     */
    private static int getInstanceIndexInfo(int hostDiskIndex, int instanceSize) {
        // Maps a 1-based disk position to an instance index in 1..instanceSize, so disks cycle
        // round-robin over instances.
        int tmp = hostDiskIndex % instanceSize;
        if (tmp == 0) {
            return instanceSize;
        }
        return tmp;
    }

    /**
     * Maps an instance number into "data1" to "dataN" for N disks. Example: index 5 with 4 disks
     * gives data1, and index 4 gives data4. Callers skip zero disks first, since a zero divisor
     * would throw ArithmeticException.
     */
    private static String getDiskInfo(int instanceIndex, int hostDiskNum) { // NOSONAR
        int diskIndex = instanceIndex % hostDiskNum;
        if (diskIndex == 0) {
            return "data" + hostDiskNum;
        }
        return "data" + diskIndex;
    }

    /**
     * Depends on the role name ending in a number, as getRoleNameIndexByRoleName requires.
     */
    private static String getDiskName(String roleName, int hostDiskNum) {
        // 计算当前role的序号，eg:DataNode.2 返回2
        int instanceIndex = getRoleNameIndexByRoleName(roleName);
        return getDiskInfo(instanceIndex, hostDiskNum);
    }

    /**
     * Skips an instance whose configs already name this setting, then uses its node group's disk
     * count.
     */
    private static void setDataDir4InstanceByTurns(String serviceName, String roleName, RoleInstance instance,
                                                   com.huawei.bigdata.executor.bean.datadir.Config config) {
        if (instance.getConfigurations().stream().anyMatch(custom -> custom.getName().equals(config.getName()))) {
            return; // use user's config
        }
        // The node group must be in nodeGroupMap, which the calling pass filled from the current
        // request.
        NodeGroup nodeGroup = nodeGroupMap.get(instance.getNode().getNodeGroup());
        int diskNum = nodeGroup.getSpecInfo().getDiskNum();
        if (diskNum == 0) {
            LOG.info("diskNum is 0.");
            return;
        }
        setInstanceDataHome(serviceName, roleName, diskNum, instance, config);
    }

    /**
     * Builds one directory from the role's number and the host's disk count and writes it.
     * Example: service "HDFS", role "DataNode.2", 4 disks give home + "/data2/hdfs/datanode.2".
     */
    private static void setInstanceDataHome(String serviceName, String roleName, int hostDiskNum,
                                            RoleInstance roleInstance, com.huawei.bigdata.executor.bean.datadir.Config config) {
        String diskName = getDiskName(roleName, hostDiskNum);
        String configValue = EnvUtil.getBigdataDataHome() + "/" + diskName + "/" + serviceName.toLowerCase(Locale.ROOT)
                + "/" + roleName.toLowerCase(Locale.ROOT);
        LOG.info("share disk to service {},role {},diskName {}.", serviceName, roleName, diskName);
        updateInstanceDataHome(roleInstance, config, configValue);
    }

    /**
     * 根据角色名找到组名
     */
    private static String getRoleGroup(String roleName, Map<String, List<String>> groupToRole) {
        // Returns the first group in HashMap iteration order whose role list contains the role, so
        // a role in several groups may map to any of them; "" when none.
        for (Map.Entry<String, List<String>> entrySet : groupToRole.entrySet()) {
            List<String> list = groupToRole.get(entrySet.getKey());
            if (list.contains(roleName)) {
                return entrySet.getKey();
            }
        }
        return "";
    }

    /**
     * 在支持FusionInsight的情况下
     * 处理用户传入的自定义配置项并服务于集群变更任务生成的模版上
     * 返回既不能配置到service也不能配置到role的配置列表
     * return  key: service value: 配置列表
     */
    public static Map<String, List<Configuration>> rebuildConfigsToSupportFI(InstallRequest request, ClusterTemplate template) {
        // For each service with user configs, the management side's definitions split them into
        // service-level, role-level and neither; only the last group is returned, keyed by service
        // name.
        LOG.info("Enter into rebuild configs to support fi-config.");
        List<ClusterService> serviceList = template.getCluster().getServiceList();
        String stack = template.getCluster().getStack();
        String stackMode = template.getCluster().getStackModel();

        Map<String, List<Configuration>> invalidConfigMap = new HashMap<>();
        // Services without user configs in the request are not touched and cause no remote lookup.
        for (ClusterService service : serviceList) {
            // 此处是去用户传入的请求请求体里找需要处理的config配置项，经由客户端调用FI接口后，整理出来的合法配置设置到template
            List<Configuration> configTmps = getCustomConfigs(request.getComponents(), service.getName());
            // The remote definitions are fetched only when the request carries configs for this
            // service.
            if (CollectionUtils.isNotEmpty(configTmps)) {
                ComponentConfigurations componentConfigurations = FiMngSourceClient.getInstallServiceConfigurations(
                        stack, service.getName(), stackMode);

                // 将用户传入的属于影响整个服务的配置项设置到服务的conf文件中，并返回这部分配置
                List<Configuration> setedServiceConfigs = setCustomConfigAtServiceLevel(service, configTmps, componentConfigurations);
                // 去用户传入的请求体里去除不属于各个节点的配置项
                List<Configuration> roleConfigs = (List<Configuration>) CollectionUtils.removeAll(configTmps, setedServiceConfigs);
                // 将用户传入的属于影响各个节点的配置项设置到各个节点的conf文件中，并返回这部分配置
                List<Configuration> setedRoleConfigs = setCustomConfigAtRoleLevel(service, roleConfigs, componentConfigurations);
                // 筛选出既不属于服务范围也不属于节点范围的配置项
                List<Configuration> invalidConfigs = (List<Configuration>) CollectionUtils.removeAll(roleConfigs, setedRoleConfigs);

                //记录无效配置
                if (CollectionUtils.isNotEmpty(invalidConfigs)) {
                    // Only services with leftovers appear in the result, so an empty map means
                    // every user config was placed.
                    invalidConfigMap.put(service.getName(), invalidConfigs);
                }
            }
        }
        return invalidConfigMap;
    }

    /**
     * 获取用户传入的自定义配置列表
     */
    private static List<Configuration> getCustomConfigs(List<Component> components, String service) {
        // Returns the first component of that name's config list; null either when the component
        // is missing or when its config is null.
        for (Component component : components) {
            if (StringUtils.equals(service, component.getName())) {
                return component.getConfig();
            }
        }

        return null;
    }

    /**
     * 构建用户传入的服务级的配置项
     *
     * @param customConfigs 用户传入的自定义配置
     */
    private static List<Configuration> setCustomConfigAtServiceLevel(ClusterService service,
                                                                     List<Configuration> customConfigs, ComponentConfigurations componentConfigs) {
        //校验服务范围配置 customConfig
        if (null == componentConfigs || CollectionUtils.isEmpty(componentConfigs.getConfigurations())) {
            return new ArrayList<>();
        }
        // Membership in the definitions uses Configuration.equals, and the HashSet collapses
        // duplicates, so the order of the resulting list is not kept.
        HashSet<Configuration> resultDates = new HashSet<>();
        for (Configuration item : customConfigs) {
            if (componentConfigs.getConfigurations().contains(item)) {
                resultDates.add(item);
            }
        }

        // The service's existing configs are merged in, so the returned list also holds them;
        // removing it from the user list then removes only the user entries that matched.
        if (CollectionUtils.isNotEmpty(service.getConfigurations())) {
            resultDates.addAll(service.getConfigurations());
        }
        // Replaces the service's configs with the merged set; when no definitions exist the
        // service is left as it was.
        service.setConfigurations(new ArrayList<>(resultDates));
        return new ArrayList<>(resultDates);
    }

    private static List<Configuration> setCustomConfigAtRoleLevel(ClusterService service,
                                                                  List<Configuration> customConfigs, ComponentConfigurations componentConfigs) {
        // 构造resultData, 对于上service的conf的map+customConfig的剩余配置项都放在这里(存在角色范围的配置项)
        HashSet<Configuration> resultDates = new HashSet<>();
        // Without user configs or definitions, no role changes and nothing counts as placed.
        if (CollectionUtils.isEmpty(customConfigs) || null == componentConfigs) {
            LOG.info("no roles's config need to set.");
            return new ArrayList<>();
        }

        // A user config valid for several roles is added to each of them.
        for (Role role : service.getRoleList()) {
            // 构造resultTmp，对于上service的conf的map+customConfig的剩余配置项都放在这里
            HashSet<Configuration> resultTmp = new HashSet<>();
            // 判断当前role是否有传入该service的
            RoleConfigurations ficonfigurations = getRoleConfigurations(componentConfigs.getChildren(), role.getName());
            // Roles absent from the definitions are logged and keep their existing configs.
            if (ficonfigurations == null) {
                LOG.error("{} is invalid role.", role.getName());
                continue;
            }

            for (Configuration item : customConfigs) {
                if (ficonfigurations.getConfigurations().contains(item)) {
                    resultTmp.add(item);
                }
            }
            // Only user configs accepted by some role count as placed; the roles' own existing
            // configs are not added to the result.
            resultDates.addAll(resultTmp);
            if (CollectionUtils.isNotEmpty(role.getConfigurations())) {
                resultTmp.addAll(role.getConfigurations());
            }

            // The role's configs become the set of accepted user configs plus its earlier ones, in
            // no fixed order.
            role.setConfigurations(new ArrayList<>(resultTmp));
        }

        return new ArrayList<>(resultDates);
    }

    /**
     * Returns the definition whose role name equals the given name, or null.
     */
    private static RoleConfigurations getRoleConfigurations(List<RoleConfigurations> roleConfigurations, String role) {
        for (RoleConfigurations configurations : roleConfigurations) {
            if (StringUtils.equals(role, configurations.getRoleName())) {
                return configurations;
            }
        }
        return null;
    }

    /**
     * 构建FusionInsight Scale变更报文
     *
     * @param scaleRequest 变更集群规模body对象
     * @param clusterId    集群id
     * @return 变更集群配置对应的json实体
     */
    public static ScaleTemplate buildFiScaleJson(ScaleRequest scaleRequest, String clusterId) throws Exception {
        // The scale flow mirrors the install flow for roles and nodes, but derives services from
        // the roles found on the new node groups instead of from request components.
        List<Node> nodeList = new ArrayList<>();
        Map<String, List<Node>> roleToInstance = new HashMap<>();
        Set<String> compNames = new HashSet<>();
        Map<String, List<String>> compWithRole = new HashMap<>();

        List<Component> components = scaleRequest.getComponents();
        // Each group's roles must be non-null here, since they are iterated without the empty
        // check buildRoleMap uses.
        for (NodeGroup nodeGroup : scaleRequest.getNodeGroups()) {
            List<Node> fiNodes = convertNodes(nodeGroup);
            for (String role : nodeGroup.getRoles()) {
                if (!roleToInstance.containsKey(role)) {
                    roleToInstance.put(role, new ArrayList<>());
                }
                roleToInstance.get(role).addAll(fiNodes);
            }
            // Extra-role nodes are built separately and are not added to nodeList, only to the
            // role map.
            addExtraRoleToInstance(nodeGroup, roleToInstance);
            nodeList.addAll(fiNodes);
            // Logs the list gathered so far, so it grows with each group.
            LOG.info("FiScale nodeList info {}.", JsonUtils.objToJson(nodeList));
            //根据节点所配置的角色获取对应组件，辅助后续填充通用配置项的配置角色列表
            for (String role : nodeGroup.getRoles()) {
                // Links each role to every component that declares it, by exact name. Example: a
                // group with roles [A, B] where component X declares A gives compWithRole {X: [A]}
                // and compNames {X}; a role found in two groups is added twice.
                components.forEach(component -> {
                    if (CollectionUtils.isNotEmpty(component.getRoles())) {
                        // Within a component only the first role of that name counts.
                        Optional<Role> optional = component.getRoles().stream().filter(compRole -> compRole.getName().equals(role)).findFirst();
                        optional.ifPresent(value -> {
                            if (!compWithRole.containsKey(component.getName())) {
                                compWithRole.put(component.getName(), new ArrayList<>());
                            }
                            compWithRole.get(component.getName()).add(role);
                            compNames.add(component.getName());
                        });
                    }
                });
            }
        }

        // Services are built only for components that declare at least one role present on the new
        // nodes.
        List<ClusterService> serviceList = InstallUtil.calClusterServices(roleToInstance, compNames, compWithRole);

        // Float IP configs are added only when the scale request supplies at least one float IP.
        if (Objects.nonNull(scaleRequest.getExtraResource())
                && Objects.nonNull(scaleRequest.getExtraResource().getFloatIps())
                && !scaleRequest.getExtraResource().getFloatIps().isEmpty()) {
            configRole(scaleRequest, serviceList);
        }

        // The same data-dir pass as install runs next, reading disk counts from the scale
        // request's node groups.
        PrestoUtils.specialHandlePresto4AddNodes(scaleRequest.getNodeGroups(), serviceList);

        // set datadir for components
        setDataDirConfigurations4Cluster(scaleRequest.getNodeGroups(), serviceList);

        // 构建集群信息
        ScaleCluster cluster = new ScaleCluster();
        // The existing cluster's id is passed through as given, unlike install's fixed id.
        cluster.setId(clusterId);
        cluster.setStack("DEFAULT_STACK");
        cluster.setServiceList(serviceList);
        cluster.setNodeList(nodeList);

        //构建变更模版
        ScaleTemplate clusterTemplate = new ScaleTemplate();
        // Same login user and decrypted default password as the install template.
        clusterTemplate.setUserName("omm");
        clusterTemplate.setPassword(CrypterUtil.decrypt(ServiceBrokerConfig.getInstance().getClusterOmmPwDefault()));
        clusterTemplate.setCluster(cluster);
        clusterTemplate.setStartAfterInstall(scaleRequest.getStartComponent());
        return clusterTemplate;
    }

    // 配置浮动ip相关角色
    private static void configRole(ScaleRequest scaleRequest, List<ClusterService> serviceList) {
        // Group-to-role mapping is rebuilt from the scale request only, so NodeManager CPU counts
        // consider only the new groups.
        Map<String, List<String>> groupToRole = new HashMap<>();
        buildGroupRoleMap(scaleRequest.getNodeGroups(), groupToRole);

        // 用扩容请求构造install request实例，以统一配置角色
        InstallRequest installRequest = new InstallRequest();
        // Only extra resources and node groups are copied; enabled features and components are
        // left unset in this stand-alone request.
        installRequest.setExtraResource(scaleRequest.getExtraResource());
        installRequest.setNodeGroups(scaleRequest.getNodeGroups());

        // Runs the install-time role config steps for every role of every service being scaled.
        serviceList.forEach(service -> service.getRoleList().forEach(role -> {
            try {
                // Catalog is disabled, the udsUrl is empty and no resolved config map is passed.
                setConfigurations4ClusterRole(installRequest, false, "", groupToRole, role, null);
            } catch (Exception e) {
                // A failing role is logged and the remaining roles are still configured.
                LOG.error("Handle role config failed.", e);
            }
        }));
    }

    /**
     * 构建FusionInsight 添加服务报文
     *
     * @param addServicesRequest body
     * @return 调用RM接口需要的body格式
     */
    public static ApiServiceHostCreateRequest buildFiAddServiceJson(AddServicesRequest addServicesRequest)
            throws Exception {

        // 获取clusterId
        String clusterId = FiMngClient.getInstance().getFiClusterId();
        // The id comes from the live cluster rather than the request.
        LOG.info("Add services for cluster id is {}", clusterId);

        // 构建api_service_host_create json
        ApiServiceHostCreateRequest apiServiceHostCreateRequest = new ApiServiceHostCreateRequest();
        // The retry flag is passed through unchanged from the request.
        apiServiceHostCreateRequest.setClusterId(clusterId);
        apiServiceHostCreateRequest.setRetry(addServicesRequest.isRetry());

        // 构建节点
        InstallUtil.constructNodeList4AddService(addServicesRequest, apiServiceHostCreateRequest);
        // 构建服务
        InstallUtil.constructServiceList4AddService(addServicesRequest, apiServiceHostCreateRequest);
        // Data dirs depend on the hosts and services built just above, so this must come last.
        try {
            setDataDir4Services(apiServiceHostCreateRequest);
        } catch (Exception e) {
            // A data-dir failure, including a failed XML load, is only logged; the request is
            // returned without those dirs.
            LOG.error("", e);
        }
        LOG.info("Fi add services info is {}.", JsonUtils.objToJson(apiServiceHostCreateRequest));
        return apiServiceHostCreateRequest;
    }

    /**
     * Mirrors setDataDirConfigurations4Cluster for the add-service model, but takes disk counts
     * per host IP from the request's hosts instead of node groups.
     */
    public static void setDataDir4Services(ApiServiceHostCreateRequest apiServiceCreateRequest) {
        // A null request or one without services is logged and left unchanged.
        if (apiServiceCreateRequest == null || CollectionUtils.isEmpty(apiServiceCreateRequest.getServices())) {
            LOG.warn("no services found.");
            return;
        }
        loadDatadirComponents();
        if (isDatadirComponentsDefEmpty()) {
            return;
        }
        // Must be cleared before refilling so hosts of an earlier request cannot supply disk
        // counts now.
        hostsMapDiskNum.clear();
        // Must precede the loop: every per-instance lookup below reads disk counts by IP from this
        // map.
        buildhostsMapDiskNum(apiServiceCreateRequest.getHosts());
        // Services without a data-dir definition are skipped.
        for (ApiServiceModel apiService : apiServiceCreateRequest.getServices()) {
            com.huawei.bigdata.executor.bean.datadir.Component curComponent = getCurComponent(apiService.getName());
            if (isCurComponentDefEmpty(curComponent)) {
                continue;
            }
            for (com.huawei.bigdata.executor.bean.datadir.Role roleDef : curComponent.getRoles().getRole()) {
                if (isRoleDefEmpty(roleDef)) {
                    continue;
                }
                List<ApiRoleModel> similarRoles = new ArrayList<>();
                for (ApiRoleModel apiRoleModel : apiService.getRoles()) {
                    if (!isMatcherRoleName(apiRoleModel.getName(), roleDef.getPattern())) {
                        continue;
                    }
                    LOG.info("Begin to set datadir for service {},role {}.", apiService.getName(), apiRoleModel.getName());
                    // Same three modes as the install path: fixed suffixes, one disk per instance
                    // by role number, or disks split per host across all matching roles.
                    if (!roleDef.isCycleCount()) {
                        setDataDir4Role(apiRoleModel, roleDef.getConfigs().getConfig());
                        continue;
                    }
                    if (roleDef.isCycleCount()) {
                        if (!roleDef.isMultiDisks()) {
                            setDataDir4ApiRoleByTurns(apiService.getName(), apiRoleModel,
                                    roleDef.getConfigs().getConfig().get(0));
                            continue;
                        }
                        // Collected roles are handled together after the inner loop, once per role
                        // definition.
                        similarRoles.add(apiRoleModel);
                    }
                }
                if (CollectionUtils.isNotEmpty(similarRoles)) {
                    setDataDirForApiInstanceByTurns(apiService.getName(), similarRoles,
                            roleDef.getConfigs().getConfig().get(0));
                }
            }
        }
    }

    /**
     * A host IP listed twice keeps the last disk count.
     */
    private static void buildhostsMapDiskNum(List<ApiHostModel> hosts) {
        for (ApiHostModel host : hosts) {
            hostsMapDiskNum.put(host.getIp(), host.getDiskNum());
        }
    }

    /**
     * Each instance of the role gets one directory chosen from the role name's number.
     */
    private static void setDataDir4ApiRoleByTurns(String serviceName, ApiRoleModel apiRoleModel,
                                                  com.huawei.bigdata.executor.bean.datadir.Config config) {
        for (ApiInstanceModel apiInstanceModel : apiRoleModel.getInstances()) {
            setDataDir4ApiInstanceByTurns(serviceName, apiRoleModel.getName(), apiInstanceModel, config);
        }
    }

    /**
     * Same sharing rule as setDataDirForRoleInstanceByTurns, keyed by instance IP instead of host
     * name.
     */
    private static void setDataDirForApiInstanceByTurns(String serviceName, List<ApiRoleModel> similarRoles,
                                                        com.huawei.bigdata.executor.bean.datadir.Config config) {
        // Groups instances of all collected roles by IP, each host's roles sorted by name.
        Map<String, Map<String, ApiInstanceModel>> hostIpMapInstances = getNodeIpMapInstanceNum(similarRoles);
        // Disk counts come from hostsMapDiskNum, which must hold every instance IP.
        Map<String, Integer> nodeMapDiskNum = getNodeIpMapDiskNum(similarRoles);
        LOG.info("Node disk information {}.", nodeMapDiskNum);
        for (Iterator<Map.Entry<String, Map<String, ApiInstanceModel>>> iterator = hostIpMapInstances.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Map<String, ApiInstanceModel>> next = iterator.next();
            String hostIp = next.getKey();
            // Unboxed from the map; an instance IP missing from the request's hosts yields null
            // here.
            int hostDiskNum = nodeMapDiskNum.get(hostIp);
            if (hostDiskNum == 0) {
                continue;
            }
            Map<String, ApiInstanceModel> allInstancesPerHost = next.getValue();
            // Hosts with no more disks than instances share disks; others spread disks round-robin
            // over instance indexes.
            if (hostDiskNum <= allInstancesPerHost.size()) {
                shareAllocatedDisksToApiInstance(allInstancesPerHost, hostDiskNum, config, serviceName);
            } else {
                exclusiveAllocatedDisksToApiInstance(allInstancesPerHost, hostDiskNum, config, serviceName);
            }
        }
    }

    /**
     * Two instances of the same role on one IP keep only the last.
     */
    private static Map<String, Map<String, ApiInstanceModel>> getNodeIpMapInstanceNum(List<ApiRoleModel> similarRoles) {
        Map<String, Map<String, ApiInstanceModel>> map = new HashMap<>();
        for (ApiRoleModel apiRoleModel : similarRoles) {
            String roleModelName = apiRoleModel.getName();
            for (ApiInstanceModel apiInstanceModel : apiRoleModel.getInstances()) {
                String nodeIp = apiInstanceModel.getIp();
                if (map.containsKey(nodeIp)) {
                    map.get(nodeIp).put(roleModelName, apiInstanceModel);
                } else {
                    Map<String, ApiInstanceModel> hostRoleInstances = new TreeMap<>();
                    hostRoleInstances.put(roleModelName, apiInstanceModel);
                    map.put(nodeIp, hostRoleInstances);
                }
            }
        }
        return map;
    }

    /**
     * The first instance seen per IP records that host's disk count.
     */
    private static Map<String, Integer> getNodeIpMapDiskNum(List<ApiRoleModel> similarRoles) {
        Map<String, Integer> map = new HashMap<>();
        for (ApiRoleModel apiRoleModel : similarRoles) {
            for (ApiInstanceModel instance : apiRoleModel.getInstances()) {
                String hostIp = instance.getIp();
                if (map.containsKey(hostIp)) {
                    continue;
                }
                // Reads the host list count; an IP absent from the hosts stores null.
                map.put(hostIp, hostsMapDiskNum.get(hostIp));
            }
        }
        return map;
    }

    /**
     * Each instance picks its disk from its role name's number, so two instances may land on the
     * same disk.
     */
    private static void shareAllocatedDisksToApiInstance(Map<String, ApiInstanceModel> allInstancesPerHost,
                                                         int hostDiskNum, com.huawei.bigdata.executor.bean.datadir.Config config, String serviceName) {
        for (Map.Entry<String, ApiInstanceModel> roleNameRoleInstance : allInstancesPerHost.entrySet()) {
            String roleName = roleNameRoleInstance.getKey();
            ApiInstanceModel apiInstanceModel = roleNameRoleInstance.getValue();
            setApiInstanceDataHome(serviceName, roleName, hostDiskNum, apiInstanceModel, config);
        }
    }

    /**
     * Same path format as setInstanceDataHome: home, disk, lower-case service and lower-case role.
     */
    private static void setApiInstanceDataHome(String apiServiceName, String apiRoleModelName, int hostDiskNum,
                                               ApiInstanceModel apiInstanceModel, com.huawei.bigdata.executor.bean.datadir.Config config) {
        String diskName = getDiskName(apiRoleModelName, hostDiskNum);
        String configValue = EnvUtil.getBigdataDataHome() + "/" + diskName + "/" + apiServiceName.toLowerCase(Locale.ROOT)
                + "/" + apiRoleModelName.toLowerCase(Locale.ROOT);
        LOG.info("share disk to service {},role {},diskName {}.", apiServiceName, apiRoleModelName, diskName);
        updateApiInstanceDataHome(apiInstanceModel, config, configValue);
    }

    /**
     * Only reached when disks outnumber instances, so every index receives at least one disk.
     */
    private static void exclusiveAllocatedDisksToApiInstance(Map<String, ApiInstanceModel> allApiInstancesPerHost
            , int hostDiskNum, com.huawei.bigdata.executor.bean.datadir.Config config, String serviceName) {
        // 计算分配给每个instance的磁盘列表
        Map<Integer, List<Integer>> instanceIndexMapDiskNums = getInstanceIndexMapDiskNums(
                allApiInstancesPerHost.size(), hostDiskNum);
        // 给instance的datadir赋值
        updateApiInstanceDataHomes(instanceIndexMapDiskNums, allApiInstancesPerHost, config, serviceName);
    }

    /**
     * Updates the first existing entry with the same name, whatever its config file; only when
     * none exists is a new entry added with the category as its config file.
     */
    private static void updateApiInstanceDataHome(ApiInstanceModel apiInstanceModel,
                                                  com.huawei.bigdata.executor.bean.datadir.Config config, String configValue) {
        if (apiInstanceModel.getConfigurations() == null) {
            apiInstanceModel.setConfigurations(new ArrayList<>());
        }
        // Entries in other config files are updated too, as long as the name matches.
        for (ApiConfiguration configuration : apiInstanceModel.getConfigurations()) {
            if (StringUtils.equals(configuration.getConfigFile(), config.getCategory()) &&
                    StringUtils.equals(configuration.getName(), config.getName())) {
                configuration.setValue(configValue);
                return;
            }
            if (StringUtils.equals(configuration.getName(), config.getName())) {
                configuration.setValue(configValue);
                return;
            }
        }

        ApiConfiguration apiConfiguration = new ApiConfiguration();
        apiConfiguration.setConfigFile(config.getCategory());
        apiConfiguration.setName(config.getName());
        apiConfiguration.setValue(configValue);
        apiInstanceModel.getConfigurations().add(apiConfiguration);
    }

    /**
     * Deals 1-based disk numbers round-robin to instance indexes. Example: 3 instances and 7 disks
     * give {1:[1,4,7], 2:[2,5], 3:[3,6]}; with fewer disks than instances, some indexes get none.
     */
    private static Map<Integer, List<Integer>> getInstanceIndexMapDiskNums(int instanceSize, int hostDiskNum) {
        Map<Integer, List<Integer>> instanceIndexMapDiskNums = new HashMap<>();

        // Disk numbers are 1-based to match the "dataN" directory names.
        for (int i = 0; i < hostDiskNum; i++) {
            // 计算该instance在本node 角色中的index
            int instanceIndex = getInstanceIndexInfo(i + 1, instanceSize);
            // Lists keep disk order, so directory lists come out ascending.
            if (instanceIndexMapDiskNums.containsKey(instanceIndex)) {
                instanceIndexMapDiskNums.get(instanceIndex).add(i + 1);
            } else {
                List<Integer> diskNums = new ArrayList<>();
                diskNums.add(i + 1);
                instanceIndexMapDiskNums.put(instanceIndex, diskNums);
            }
        }
        return instanceIndexMapDiskNums;
    }

    /**
     * 给instance的datadir赋值
     *
     * @param instanceIndexMapDiskNums key instance的Index，value分给该instance的disk
     * @param allApiInstancesPerHost   key roleName，value roleInstance
     * @param config                   xml中的config
     */
    private static void updateApiInstanceDataHomes(Map<Integer, List<Integer>> instanceIndexMapDiskNums,
                                                   Map<String, ApiInstanceModel> allApiInstancesPerHost,
                                                   com.huawei.bigdata.executor.bean.datadir.Config config, String serviceName) {

        // Same rule as updateInstanceDataHomes: an index without a role of that trailing number is
        // logged and its disks go unassigned.
        Iterator<Map.Entry<Integer, List<Integer>>> iterator = instanceIndexMapDiskNums.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<Integer>> integerListEntry = iterator.next();
            int instanceIndex = integerListEntry.getKey();
            List<Integer> diskNums = integerListEntry.getValue();
            if (CollectionUtils.isEmpty(diskNums)) {
                continue;
            }
            // Looks up the role whose trailing number equals the index; "" means no such role on
            // this host.
            String roleName = getRoleNameByApiInstanceRoleIndex(instanceIndex, allApiInstancesPerHost);
            if (StringUtils.isEmpty(roleName)) {
                LOG.error("current roleIndex {} cannot be found.", instanceIndex);
                continue;
            }
            StringBuilder configValues = new StringBuilder();
            for (Integer diskNum : diskNums) {
                String configValue = EnvUtil.getBigdataDataHome() + "/data" + diskNum + "/" + serviceName.toLowerCase(Locale.ROOT)
                        + "/" + roleName.toLowerCase(Locale.ROOT);
                configValues.append(configValue).append(",");
            }
            // Drops the trailing comma left by the loop above.
            String configValue = configValues.substring(0, configValues.length() - 1);
            LOG.info("share disk to service {},role {},configValue {}.", serviceName, roleName, configValue);
            updateApiInstanceDataHome(allApiInstancesPerHost.get(roleName), config, configValue);
        }
    }

    /**
     * Returns the first role whose trailing number equals the index, or "" when none does.
     */
    private static String getRoleNameByApiInstanceRoleIndex(int instanceIndex
            , Map<String, ApiInstanceModel> allApiInstancesPerHost) {
        for (Map.Entry<String, ApiInstanceModel> apiRoleInstanceEntry : allApiInstancesPerHost.entrySet()) {
            String roleName = apiRoleInstanceEntry.getKey();
            int roleNameIndex = getRoleNameIndexByRoleName(roleName);
            if (instanceIndex == roleNameIndex) {
                return roleName;
            }
        }
        return "";
    }

    /**
     * Unlike the node-group variant, this does not skip instances that already carry the setting;
     * an existing entry of that name is overwritten.
     */
    private static void setDataDir4ApiInstanceByTurns(String apiServiceName, String apiRoleModelName,
                                                      ApiInstanceModel apiInstanceModel, com.huawei.bigdata.executor.bean.datadir.Config config) {
        // The IP must be present in hostsMapDiskNum; a zero count leaves the instance without a
        // data dir.
        int diskNum = hostsMapDiskNum.get(apiInstanceModel.getIp());
        if (diskNum == 0) {
            LOG.info("diskNum is 0.");
            return;
        }
        setApiInstanceDataHome(apiServiceName, apiRoleModelName, diskNum, apiInstanceModel, config);
    }

    /**
     * Every instance gets the full config list, each value adapted to its host's disk count.
     */
    private static void setDataDir4Role(ApiRoleModel apiRoleModel,
                                        List<com.huawei.bigdata.executor.bean.datadir.Config> configList) {
        for (ApiInstanceModel apiInstanceModel : apiRoleModel.getInstances()) {
            setDataDir4Instance(apiInstanceModel, configList);
        }
    }

    /**
     * Appends a new entry for each config even when the instance already has one with that name,
     * unlike the RoleInstance variant.
     */
    private static void setDataDir4Instance(ApiInstanceModel apiInstanceModel,
                                            List<com.huawei.bigdata.executor.bean.datadir.Config> configList) {
        for (com.huawei.bigdata.executor.bean.datadir.Config config : configList) {
            // The disk count is looked up by the instance's IP, once for each config.
            int diskNum = hostsMapDiskNum.get(apiInstanceModel.getIp());
            String value = mergeDataDisk(diskNum, config.getValueSuffix());
            if (StringUtils.isEmpty(value)) {
                LOG.error("Failed to get data dir for node {} with value {}.", apiInstanceModel.getIp(),
                        config.getValueSuffix());
                continue;
            }
            ApiConfiguration apiConfiguration = new ApiConfiguration();
            apiConfiguration.setName(config.getName());
            apiConfiguration.setConfigFile(config.getCategory());
            apiConfiguration.setValue(value);
            // The list is created only when the first value is actually added.
            if (apiInstanceModel.getConfigurations() == null) {
                apiInstanceModel.setConfigurations(new ArrayList<>());
            }
            apiInstanceModel.getConfigurations().add(apiConfiguration);
        }
    }

    /**
     * One node per instance: the IP fills both the address and the business address, and the group
     * name is recorded so data-dir steps can find the group's disk count.
     */
    public static List<Node> convertNodes(NodeGroup nodeGroup) {
        LOG.info("Expansion node group information {}.", JsonUtils.objToJson(nodeGroup));
        List<Node> fiNodes = Lists.newArrayList();

        for (Instance instance : nodeGroup.getInstances()) {

            Node fiNode = new Node();
            // Rack and AZ are copied straight from the instance.
            fiNode.setIpAddress(instance.getIp());
            fiNode.setNodeGroup(nodeGroup.getGroup());
            fiNode.setBusinessIpAddress(instance.getIp());
            fiNode.setRack(instance.getRack());
            // The raw host name is converted by Node before it is stored.
            fiNode.convertAndSetHostName(instance.getHostname());
            fiNode.setAz(instance.getAz());
            fiNodes.add(fiNode);
        }

        return fiNodes;
    }


    /**
     * 将配置map中的每一项转为配置项加入配置列表
     *
     * @param roleConfig 角色配置
     * @param confList   全局配置列表
     */
    public static void setRoleConfiguration(Map<String, String> roleConfig, List confList) {
        // The raw list takes one new Configuration per map entry, appended in map iteration order
        // without checking for existing names.
        for (Map.Entry<String, String> entry : roleConfig.entrySet()) {
            confList.add(new Configuration(entry.getKey(), entry.getValue()));
        }
    }


    /**
     * Builds a fresh node for each instance and adds it to the list of every extra role that
     * instance names; these nodes carry no AZ and are not added to the cluster's node list.
     */
    public static void addExtraRoleToInstance(NodeGroup nodeGroup, Map<String, List<Node>> roleToInstance) {
        for (Instance instance : nodeGroup.getInstances()) {

            Node fiNode = new Node();
            fiNode.setIpAddress(instance.getIp());
            fiNode.setNodeGroup(nodeGroup.getGroup());
            fiNode.setBusinessIpAddress(instance.getIp());
            fiNode.setRack(instance.getRack());
            fiNode.convertAndSetHostName(instance.getHostname());

            // Instances without extra roles still get a node built, but it is discarded.
            if (instance.getExtraRole() != null) {
                for (String extraRole : instance.getExtraRole()) {
                    if (!roleToInstance.containsKey(extraRole)) {
                        roleToInstance.put(extraRole, new ArrayList<>());
                    }
                    roleToInstance.get(extraRole).add(fiNode);
                }
            }
        }
    }

    /**
     * 检查集群是否是单master节点
     */
    public static boolean checkSingleMaster(InstallRequest installRequest) throws Exception {
        // True exactly when getSingleMasterLocalIp finds a master group holding one instance.
        boolean singleMasterFlag = false;
        String singleMasterLocalIp = getSingleMasterLocalIp(installRequest);
        if (!StringUtils.isEmpty(singleMasterLocalIp)) {
            singleMasterFlag = true;
        }
        return singleMasterFlag;
    }


    /**
     * Returns the IP of the first master group that holds exactly one instance, or null when every
     * master group holds several.
     */
    public static String getSingleMasterLocalIp(InstallRequest installRequest) throws InvalidInputParamException {
        String singleMasterLocalIp = null;
        if (installRequest == null) {
            throw new InvalidInputParamException("Get single master local ip failed, install Request is null.");
        }
        List<NodeGroup> nodeGroups = installRequest.getNodeGroups();
        if (CollectionUtils.isEmpty(nodeGroups)) {
            throw new InvalidInputParamException("Get single master local ip failed, list of nodeGroup is empty.");
        }
        // Groups that are not master groups are ignored entirely.
        for (NodeGroup nodeGroup : nodeGroups) {
            if (!NodeGroupType.isMasterGroup(nodeGroup.getGroup())) {
                continue;
            }
            List<Instance> instances = nodeGroup.getInstances();
            // A master group with no instances throws before the size check, so one empty master
            // group fails the whole call.
            if (CollectionUtils.isEmpty(instances)) {
                throw new InvalidInputParamException("Get single master local ip failed, list of instance is empty.");
            }
            // Groups with more than one instance are skipped, and later master groups are still
            // checked.
            if (instances.size() != 1) {
                continue;
            }
            singleMasterLocalIp = instances.get(0).getIp();
            if (StringUtils.isEmpty(singleMasterLocalIp)) {
                throw new InvalidInputParamException("Get single master local ip failed, singleMasterLocalIp is empty.");
            }
            break;
        }
        return singleMasterLocalIp;
    }

    /**
     * Chooses the float IP: for a custom cluster whose role has one master-group instance, that
     * instance's IP; for analysis or mixed clusters with a single master, the master's IP;
     * otherwise the given value. Cluster types are compared case-insensitively.
     */
    public static String getComponentFloatIp(InstallRequest installRequest, String roleName, String floatIp)
            throws Exception {
        String obtainFloatIp = floatIp;
        // The custom-cluster branch has precedence; a custom cluster never takes the single-master
        // branch.
        if (ClusterType.CUSTOM.toName().equalsIgnoreCase(installRequest.getClusterType())
                && checkComponentSingleInstance(installRequest, roleName)) {
            // 当单实例时浮动ip为实例ip
            obtainFloatIp = obtainRoleIpMap(installRequest, roleName).get(roleName).get(0);
        } else if ((ClusterType.ANALYSIS.toName().equalsIgnoreCase(installRequest.getClusterType())
                || ClusterType.MIXED.toName().equalsIgnoreCase(installRequest.getClusterType()))
                && checkSingleMaster(installRequest)) {
            // 单master节点场景，主节点浮动IP为节点IP
            obtainFloatIp = getSingleMasterLocalIp(installRequest);
        }
        // Logs the chosen value for every role asked about.
        LOG.info("Float ip for {} is {}.", roleName, obtainFloatIp);
        return obtainFloatIp;
    }

    /**
     * True only when exactly one instance in the first master group lists the role among its extra
     * roles.
     */
    public static boolean checkComponentSingleInstance(InstallRequest installRequest, String roleName)
            throws Exception {
        boolean singleInstanceFlag = false;
        HashMap<String, List<String>> roleIpMap = obtainRoleIpMap(installRequest, roleName);
        List<String> instanceIps = roleIpMap.get(roleName);
        // Two or more instances with the role, or none, give false.
        if (instanceIps.size() == 1) {
            singleInstanceFlag = true;
        }
        return singleInstanceFlag;
    }

    /**
     * Collects the IPs of instances in the first master group that list the role as an extra role;
     * the result has at most one key, the given role name.
     */
    public static HashMap<String, List<String>> obtainRoleIpMap(InstallRequest installRequest, String roleName
    ) throws InvalidInputParamException {
        // A null request or an empty role name is rejected before any lookup.
        if (installRequest == null || StringUtils.isEmpty(roleName)) {
            throw new InvalidInputParamException("check component single instance failed, invalid parameter.");
        }
        List<NodeGroup> nodeGroups = installRequest.getNodeGroups();
        if (CollectionUtils.isEmpty(nodeGroups)) {
            throw new InvalidInputParamException("check component single instance failed, list of nodeGroup is empty.");
        }
        //返回值  key: roleName  value: 实例ip列表
        HashMap<String, List<String>> roleNameIpMap = new HashMap<>();
        List<String> instanceIps = new ArrayList<>();
        // Non-master groups are skipped; only the first master group is examined, because the loop
        // stops after it.
        for (NodeGroup nodeGroup : nodeGroups) {
            if (!NodeGroupType.isMasterGroup(nodeGroup.getGroup())) {
                continue;
            }
            List<Instance> instances = nodeGroup.getInstances();
            if (CollectionUtils.isEmpty(instances)) {
                throw new InvalidInputParamException("check component single instance failed, list of instance is empty.");
            }
            for (Instance instance : instances) {
                List<String> extraRoles = instance.getExtraRole();
                // Every instance in that master group must list at least one extra role, even
                // instances unrelated to the role asked about.
                if (CollectionUtils.isEmpty(extraRoles)) {
                    throw new InvalidInputParamException("check component single instance failed, list of extraRoles is empty.");
                }
                if (extraRoles.contains(roleName)) {
                    String instanceIp = instance.getIp();
                    if (StringUtils.isEmpty(instanceIp)) {
                        throw new InvalidInputParamException("check component single instance failed, instanceIps is empty.");
                    }
                    instanceIps.add(instanceIp);
                }
            }
            // Stored even when empty, so a master group without the role yields an empty list
            // rather than no key.
            roleNameIpMap.put(roleName, instanceIps);
            break;
        }
        return roleNameIpMap;
    }


    /**
     * Validates the first MULTI_AZ feature: its az_list is split on commas into a set that needs
     * at least three distinct names, and every instance in every group must name one of them.
     * Returns that set, or an empty set when no MULTI_AZ feature exists.
     */
    private static Set<String> verifyClusterAzs(InstallRequest installRequest) {
        List<EnabledFeature> features = installRequest.getEnabledFeatures();
        Set<String> azValues = new HashSet<>(0);
        // Reset on every call so a previous request's disabled setting does not carry over.
        enableAz = true;
        // Only the first MULTI_AZ feature is read, since the loop breaks after handling it.
        for (EnabledFeature feature : features) {
            String featureName = feature.getName();
            if (!"MULTI_AZ".equals(featureName)) {
                continue;
            }
            LOG.info("MULTI_AZ feature info {}.", JsonUtils.objToJson(feature));

            // 从配置项获取az列表
            List<Configuration> configurations = feature.getConfig();
            for (Configuration configuration : configurations) {
                if (configuration.getName().equals("az_list")) {
                    // Values are not trimmed, so "az1, az2" yields " az2"; duplicates collapse, so
                    // "az1,az2,az1" counts as two and fails the check.
                    azValues = Stream.of(configuration.getValue().split(",")).collect(Collectors.toSet());
                    // 如果AZ数量小于3个，抛出异常
                    if (azValues.size() < 3) {
                        // The limit of three distinct AZs applies before any node is checked.
                        LOG.error("AZ list is {}, must contain at least {}.", JsonUtils.objToJson(azValues), 3);
                        throw new IllegalArgumentException("az number is less than 3az");
                    }
                }

                // Any value other than the exact lower-case "true" turns the AZ switch off.
                if (configuration.getName().equals("enable") && !configuration.getValue().equals("true")) {
                    enableAz = false;
                }
            }

            // 检验所有节点的az信息是否正确
            List<NodeGroup> nodeGroups = installRequest.getNodeGroups();
            // If the feature has no az_list the set stays empty, so any instance fails this check.
            for (NodeGroup nodeGroup : nodeGroups) {
                List<Instance> instances = nodeGroup.getInstances();
                for (Instance instance : instances) {
                    String azName = instance.getAz();
                    boolean contains = azValues.contains(azName);
                    if (StringUtils.isEmpty(azName) || !contains) {
                        LOG.error("node az information is empty, or the node az information does not match, node info {},az info {}.",
                                JsonUtils.objToJson(instance), JsonUtils.objToJson(azValues));
                        throw new IllegalArgumentException("Node az information is abnormal");
                    }
                }
            }
            // Later MULTI_AZ features are ignored.
            break;
        }
        return azValues;
    }

    /**
     * Leaves the cluster's AZ fields unset when the set is empty, that is when the request had no
     * MULTI_AZ feature.
     */
    private static void buildAZinfoForCluster(Cluster cluster, Set<String> clusterAzInfo) {
        List<HostAz> azList = new ArrayList<>();
        // Each AZ gets the same priority "1", and AZ mode is turned on whenever the list is set.
        if (!CollectionUtils.isEmpty(clusterAzInfo)) {
            for (String azName : clusterAzInfo) {
                HostAz hostAz = new HostAz();
                hostAz.setName(azName);
                hostAz.setPriority("1");
                azList.add(hostAz);
            }
            cluster.setAzMode("ON");
            cluster.setAzList(azList);

            // 启用多AZ时才打开AZ开关
            if (enableAz) {
                // The switch is turned on only if verifyClusterAzs left enableAz true, so a
                // feature with enable set to anything but "true" lists AZs without switching them
                // on.
                cluster.setAzSwitch("ON");
            }
        }
    }
}
