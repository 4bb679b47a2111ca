/*
 * Works out license usage per feature for a cluster. Each feature's license items (bboms) are
 * mapped to the services they cover, then to the roles and nodes running them, and the result is
 * counted as cores, vCPUs, CPU counts or node counts. init loads two properties files and builds
 * the static feature-to-services table, which getFeatureBbomServiceMap reads on every call.
 * getFeatureBbomNodesMap is the central path: it caches per-cluster HD and MRS results in static
 * maps, guarded by flags that updateHardInfoMark sets back to true. The class also reads monitored
 * metric values, computes and stores upgrade gift quantities on the cluster's UpgradeMarkEntity,
 * and appends missing MRS license items to a parsed license.
 */
package com.huawei.bigdata.om.controller.license;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.license.LicFeature;
import com.huawei.bigdata.om.controller.api.common.license.LicItem;
import com.huawei.bigdata.om.controller.api.common.license.LicKeyInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.QueryCommandResponse;
import com.huawei.bigdata.om.controller.command.QueryOperationCommand;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.license.exception.LicenseTaskException;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.entities.LicenseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.UpgradeMarkEntity;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.CpuType;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.HandleProperties;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.wcc.framework.util.encrypt.PasswordUtil;

@Component
public class LicContentManager {
    private static final Logger LOG = LoggerFactory.getLogger(LicBasicApp.class);
    private static final int ERROR_CODE = -1;
    private static final int SUCCESS_CODE = 0;
    private static final String LICENSE_LIMIT_FILE = "license_limit.properties";
    private static final String LICENSE_PROPERTIES_FILE = "license.properties";
    /**
     * Upper bounds used by getDefaultLimit when it clamps a configured limit; FREE_USED_NO_HD also
     * serves as the starting default for "HD", and FREE_USED_NO_MPPDB is the starting default for
     * every other name.
     */
    private static final int FREE_USED_NO_HD = 160;
    private static final int FREE_USED_NO_MRS = 320;
    private static final int FREE_USED_NO_MIN = 0;
    private static final int FREE_USED_NO_MPPDB = 10;
    private static final int FREE_USED_NO_HCS_DWS = 10;
    private static final String SPLIT_COMMA = ",";
    private static final String SPLIT_COLON = ":";
    private static final String SPLIT_SEMICOLON = ";";
    private static final long DEFAULT_USED_VOLUME = 0;
    /**
     * Turned into property keys for licensePropertiesMap by inserting the feature name; for
     * example "MODELARTSDLS" becomes "MODELARTSDLS.used_metric_name".
     */
    private static final String FORMAT_METRIC_NAME = "%s.used_metric_name";
    private static final String FORMAT_SERVICE_NAME = "%s.metric_service_name";
    /**
     * Lowest per-node core maximum assumed in the COMM gift formula when licensed nodes exceed
     * used nodes; getMaxPreHCore starts its search from this value.
     */
    public static final int LICENSE_GIFT_MAX_PER = 48;
    /**
     * Cores deducted per node (licensed or used) when getGiftAmount turns a total core count into
     * a gift quantity.
     */
    public static final int LICENSE_CHANGE_DEFAULT_PRE = 16;
    private static final String AUTHORIZATION = "true";
    private static final String NON_AUTHORIZATION = "false";
    /**
     * getManagedNodeIps stops collecting once it holds this many healthy node IPs.
     */
    private static final int MANAGED_NODE_IPS_SIZE = 2;
    /**
     * Written into a newly created UpgradeMarkEntity as its old and new pack versions by
     * isImportAndUpdateGiftAmountByLicenseOfV100R002.
     */
    private static final String OLD_LICENSE_VERSION = "V100R002C70,V100R002C80";
    private static final String NEW_LICENSE_VERSION = "6.5";
    /**
     * Default multiplier for ARM nodes in getMaxPreHCore when the board type has no entry in the
     * exclusive machine map; 64 physical CPUs count as 32.
     */
    private static final double HD_ARM_TO_HALF_H_CORE = 0.5;
    /**
     * Tested with StringUtils.contains, which is a substring check, so any component name found
     * inside this string is left out of the lic switch list, for example "Presto" or "HetuEngine".
     */
    private static final String HETU_FEATURE_NAME = "HetuServer,Presto,HetuEngine";
    /**
     * Static feature name to comma-separated service names table, shared by all instances;
     * initLicenseFeature seeds it once and fillLicenseFeature appends components whose lic switch
     * is Y.
     */
    private static Map<String, String> licenseFeature = new HashMap<>();
    /**
     * Per-cluster flags: true means the next getFeatureBbomNodesMap call rebuilds the HD (or MRS)
     * bbom node map instead of reusing the cached one; a missing key is treated as true on first
     * use.
     */
    private static volatile Map<Integer, Boolean> isRecalculateForHD = new HashMap<>();
    private static volatile Map<Integer, Boolean> isRecalculateForMRS = new HashMap<>();
    /**
     * Per-cluster caches of the last computed HD and MRS bbom-to-nodes maps, filled only while the
     * matching recalculate flag is true.
     */
    private static Map<Integer, Map<String, Set<Node>>> hdBbomNodesMap = new ConcurrentHashMap<>();
    private static Map<Integer, Map<String, Set<Node>>> mrsBbomNodesMap = new ConcurrentHashMap<>();

    @Autowired
    private StackDefinitions stackDefinitions;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private LicConfig licConfig;

    @Autowired
    private MonitorPmsService pmsService;

    @Autowired
    private LicAlarmManager licAlarmManager;

    @Autowired
    private ConversionUtil conversionUtil;

    @Autowired
    private LicBasicApp licBasicApp;

    @Autowired
    private LicenseDataManager licenseDataManager;

    @Autowired
    private MethodLevelInstanceFactory factory;

    /**
     * Both maps are replaced in init by the contents of the properties files, so lookups before
     * init see empty maps.
     */
    private Map<String, String> licenseLimitMap = new ConcurrentHashMap<>();

    private Map<String, String> licensePropertiesMap = new ConcurrentHashMap<>();

    /**
     * Components allowed to have no lic switch in the stack definition; any other component
     * without one makes parseLicSwitchFromComponets throw and stops init.
     */
    private List<String> supportComponentsList = new ArrayList<>(
            Arrays.asList("meta", "KrbServer", "KrbClient", "LdapServer",
                "LdapClient", "DBService", "Elasticsearch", "Elk", "Flink", "Flume",
                "FTP-Server", "HBase", "HBase1", "HBase2", "HBase3", "HBase4",
                "HDFS", "Hive", "Hive1", "Hive2", "Hive3", "Hive4", "Hue", "Kafka",
                "Loader", "Mapreduce", "Metadata", "Oozie", "Pollux", "Redis",
                "SmallFS", "Solr", "Spark", "Spark1", "Spark2", "Spark2x",
                "Spark2x1", "Spark2x2", "Spark2x3", "Spark2x4", "Spark3",
                "Spark4", "Storm", "Streaming", "Yarn", "ZooKeeper", "MPPDB", "Tez"));

    /**
     * 启动时加载license配置文件并初始化特性服务列表
     */
    @PostConstruct
    public void init() throws Exception {
        // The properties files are read before fillLicenseFeature so the limits and metric keys
        // are available even if lic switch parsing then throws and fails bean initialization.
        licenseLimitMap = HandleProperties.readProperties(LICENSE_LIMIT_FILE);
        licensePropertiesMap = HandleProperties.readProperties(LICENSE_PROPERTIES_FILE);
        fillLicenseFeature();
    }

    /**
     * Sets both HD and MRS flags together; passing true makes the next uncached call to
     * getFeatureBbomNodesMap rebuild and recache both maps for this cluster.
     */
    public void updateHardInfoMark(int clusterId, boolean mark) {
        isRecalculateForHD.put(clusterId, mark);
        isRecalculateForMRS.put(clusterId, mark);
    }

    /**
     * Returns the usage figure for one feature, counted the way its license is measured: HD in
     * hcores, MRS in vCPUs, FARMER and MINER in CPU count, and MPPDB, HCSBDR and GAUSSDB300 in
     * nodes. Unknown or empty names give 0.
     */
    public int getFeatureUsed(String featureName, int clusterId) {
        if (StringUtils.isEmpty(featureName)) {
            LOG.error("FeatureName is empty.");
            return 0;
        }
        // Uses the cached path (no cluster, isToExtended false), so HD and MRS nodes come from the
        // cache unless a recalculate flag is set.
        Map<String, Map<String, Set<Node>>> featureNodesMap = getFeatureBbomNodesMap(null, false, clusterId);
        if (featureNodesMap == null) {
            LOG.warn("featureNodesMap is empty.");
            return 0;
        }
        if ("HD".equalsIgnoreCase(featureName)) {
            Set<Node> nodeSet = licAlarmManager.getNodesOfPlatform(featureNodesMap, "HD");
            // The metric sum is truncated to int before it is added; for example hcore 96.7 and
            // metrics 3.5 give 96 + 3 = 99. The metrics are queried even when the node set is
            // empty, but are then not added.
            int modelArtsHcore = (int) getModelArtsHcore(clusterId);
            return CollectionUtils.isEmpty(nodeSet) ? 0 : (int) licBasicApp.getHcore(nodeSet, true) + modelArtsHcore;
        } else if ("MRS".equalsIgnoreCase(featureName)) {
            Set<Node> nodeSet = licAlarmManager.getNodesOfPlatform(featureNodesMap, "MRS");
            return (int) licBasicApp.getVcpu(nodeSet);
        } else if ("FARMER".equalsIgnoreCase(featureName)
                || "MINER".equalsIgnoreCase(featureName)) {
            // May return -1 when no nodes exist or a CPU count does not parse; that value is
            // passed on to the caller unchanged.
            return getSumOfNodeCpu(licAlarmManager.getNodesOfPlatform(featureNodesMap, featureName));
        } else if ("MPPDB".equalsIgnoreCase(featureName) || "HCSBDR"
                .equalsIgnoreCase(featureName)) {
            Set<Node> nodeSet = licAlarmManager.getNodesOfPlatform(featureNodesMap, "MPPDB");
            return CollectionUtils.isEmpty(nodeSet) ? 0 : nodeSet.size();
        } else if ("GAUSSDB300".equalsIgnoreCase(featureName)) {
            Set<Node> nodeSet = licAlarmManager.getNodesOfPlatform(featureNodesMap, "GAUSSDB300");
            return CollectionUtils.isEmpty(nodeSet) ? 0 : nodeSet.size();
        }
        return 0;
    }

    /**
     * 获取节点CPU总数
     *
     * @param nodes 节点集合
     * @return 节点CPU总数，节点为空或CPU数无效时返回-1
     */
    public int getSumOfNodeCpu(Set<Node> nodes) {
        // A single unparsable count makes the whole sum -1, not a partial total; a null count also
        // ends here because Integer.parseInt(null) throws NumberFormatException.
        if (CollectionUtils.isEmpty(nodes)) {
            return -1;
        }
        int sumOfNodeCpu = 0;
        try {
            for (Node node : nodes) {
                // Trimming lets padded values parse, so "8" and " 16 " add up to 24.
                sumOfNodeCpu += Integer.parseInt(StringUtils.trim(node.getNoOfCPUs()));
            }
        } catch (NumberFormatException e) {
            LOG.warn("The number of node CPU is error.", e);
            return -1;
        }
        return sumOfNodeCpu;
    }

    /**
     * Maps each feature and bbom to the installed non-OMS nodes carrying one of its roles; the
     * empty stack name is passed to getComponentRoles for every role lookup.
     */
    public Map<String, Map<String, Set<Node>>> getFeatureNodesMap() {
        LOG.debug("To get Feature Node Info.");
        Map<String, Map<String, Set<String>>> featureRolesMap = getRolesByFeature("");

        Map<Node, List<String>> roleNode = clusterUtil.extractInstalledRoleNodesExceptOMS();
        return getCurrentClusterNodes(featureRolesMap, roleNode);

    }

    /**
     * Rebuilds the "HD" entry of the item map from licConfig. Each advanced item keeps its own
     * service, and the standard, advanced-version and service-version license items all map to the
     * HD services that no advanced item claims. The rebuilt entry is put into the map returned by
     * licConfig.getItemMaps(), and that same map is returned.
     */
    public Map<String, Map<String, String>> getFeatureBbomServiceMap() {
        List<String> servicesList = new ArrayList<>();
        String[] services = getLicenseFeature().get("HD").split(SPLIT_COMMA);
        for (String service : services) {
            servicesList.add(service.trim());
        }

        Map<String, Map<String, String>> properties = licConfig.getItemMaps();
        Map<String, String> advancedItemMaps = licConfig.getAdvancedItemMaps();
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, String> entry : advancedItemMaps.entrySet()) {
            // Removes the service listed for this advanced item under "HD"; List.remove drops only
            // the first equal entry and does nothing when it is absent. Example: with advanced
            // item X mapped to "Elasticsearch", the base items no longer include Elasticsearch.
            servicesList.remove(properties.get("HD").get(entry.getKey()));
            map.put(entry.getKey(), entry.getValue());
        }
        LOG.debug("servicesList:{}", servicesList.toString());
        String standardLicense6 = licConfig.getStandardLicense6();
        String advancedVerLicense = licConfig.getAdvancedVerLicense();
        String serviceVerLicense = licConfig.getServiceVerLicense();
        // The three base items get the same comma-joined list, so they all resolve to the same set
        // of roles and nodes.
        map.put(standardLicense6, StringUtils.join(servicesList, SPLIT_COMMA));
        map.put(advancedVerLicense, StringUtils.join(servicesList, SPLIT_COMMA));
        map.put(serviceVerLicense, StringUtils.join(servicesList, SPLIT_COMMA));
        properties.put("HD", map);
        LOG.debug("properties:{}", properties);
        return properties;
    }

    /**
     * Resolves every bbom's comma-separated services into the set of role names that the stack
     * defines for them. Services with no roles add nothing, so a bbom can end up with an empty
     * role set.
     */
    public Map<String, Map<String, Set<String>>> getRolesByFeature(String stackName) {
        LOG.debug("Enter to get roles by feature for {}.", StringHelper.replaceBlank(stackName));
        Map<String, Map<String, Set<String>>> featuresMap = new HashMap<>();
        Map<String, Set<String>> bomFeatureRoles = new HashMap<>();
        Map<String, Map<String, String>> properties = getFeatureBbomServiceMap();
        if (properties == null) {
            LOG.error("The properties is empty.");
            return featuresMap;
        }
        Set<String> platformSet = properties.keySet();
        if (CollectionUtils.isEmpty(platformSet)) {
            LOG.error("The platform is empty.");
            return featuresMap;
        }
        for (Map.Entry<String, Map<String, String>> propertyEntry : properties.entrySet()) {
            Map<String, String> bomMap = propertyEntry.getValue();
            if (MapUtils.isEmpty(bomMap)) {
                LOG.warn("The bomAndServiceStr is empty.");
                continue;
            }
            for (Map.Entry<String, String> bomEntry : bomMap.entrySet()) {
                Set<String> roleSet = new HashSet<>();
                String[] serviceArray = bomEntry.getValue().split(SPLIT_COMMA);
                LOG.info("bom:{},serviceArray:{}", bomEntry.getKey(), serviceArray);
                for (String service : serviceArray) {
                    // Role names from each service are merged into one set, so a role shared by
                    // two services is counted once per bbom.
                    List<Role> roles = clusterUtil.getComponentRoles(stackName, service.trim());
                    String trimmedService = service.trim();
                    LOG.info("roles:{},service:{}", roles, service);
                    LOG.info("service:{},equalsStr:{}", service, service.equals(trimmedService));
                    if (!CollectionUtils.isEmpty(roles)) {
                        for (Role role : roles) {
                            roleSet.add(role.getName());
                        }
                    }
                }
                bomFeatureRoles.put(bomEntry.getKey(), roleSet);
            }
            featuresMap.put(propertyEntry.getKey(), bomFeatureRoles);
        }
        LOG.info("The featuresMap is {}.", featuresMap.toString());
        return featuresMap;
    }

    /**
     * For each feature and bbom, collects every node whose role list contains at least one of the
     * bbom's role names. A null or empty node map or feature map gives an empty result rather than
     * an error.
     */
    public Map<String, Map<String, Set<Node>>> getCurrentClusterNodes(Map<String, Map<String, Set<String>>> featureMap,
                                                                      Map<Node, List<String>> roleNode) {
        LOG.info("roleNode:{}", roleNode);
        Map<String, Map<String, Set<Node>>> fMap = new HashMap<>();
        if (roleNode == null) {
            LOG.error("The roleNode is empty.");
            return fMap;
        }
        if (roleNode == null || roleNode.isEmpty()) {
            LOG.error("The nodes is empty.");
            return fMap;
        }
        if (featureMap == null) {
            LOG.error("The featureMap is empty.");
            return fMap;
        }
        if (featureMap.isEmpty()) {
            LOG.error("The features is empty.");
            return fMap;
        }
        for (Map.Entry<String, Map<String, Set<String>>> entry : featureMap.entrySet()) {
            Map<String, Set<String>> bomFeatureRoleMap = entry.getValue();
            Map<String, Set<Node>> bomServicesMap = new HashMap<>();
            for (Map.Entry<String, Set<String>> bomEntry : bomFeatureRoleMap.entrySet()) {
                Set<Node> hostNameSet = new HashSet<>();
                // Scans all nodes for every role of the bbom; a node that matches several roles is
                // added repeatedly, but the set keeps one copy.
                for (String fRoleName : bomEntry.getValue()) {
                    for (Map.Entry<Node, List<String>> nodeEntry : roleNode.entrySet()) {
                        LOG.info("bom:{},node:{}", bomEntry.getKey(), nodeEntry.getKey());
                        List<String> roleList = nodeEntry.getValue();
                        for (String roleName : roleList) {
                            if (fRoleName.equals(roleName)) {
                                hostNameSet.add(nodeEntry.getKey());
                            }
                        }
                    }
                }
                bomServicesMap.put(bomEntry.getKey(), hostNameSet);
            }
            fMap.put(entry.getKey(), bomServicesMap);
        }
        LOG.info("The fMap is {}.", fMap);
        return fMap;
    }

    /**
     * 获取集群已安装及待安装的节点
     **/
    public Map<String, Map<String, Set<Node>>> extractClusterNodes(Cluster cluster) {
        LOG.debug("To extract cluster nodes.");
        Map<String, Map<String, Set<String>>> featureRolesMap = getRolesByFeature(cluster.getStack());
        Map<Node, List<String>> hostVsRolesInstalled = clusterUtil.extractInstalledRoleNodesExceptOMS();
        Map<Node, List<String>> hostVsRolesToBeInstalled = clusterUtil.extractNodeVsRolesExceptOMS(cluster);
        // 将待安装节点角色集合与已安装节点角色集合合并成 所有节点角色集合
        Map<Node, List<String>> allHostVsRolesMap = clusterUtil
                .combinedHostRoles(hostVsRolesToBeInstalled, hostVsRolesInstalled);
        return getCurrentClusterNodes(featureRolesMap, allHostVsRolesMap);
    }

    /**
     * 获取所有特性下各bbom所在节点map信息
     * isToExtended为false时，HD和MRS在无需重新计算时复用缓存结果
     * isToExtended为true时，总是重新计算
     */
    public Map<String, Map<String, Set<Node>>> getFeatureBbomNodesMap(Cluster cluster, boolean isToExtended,
                                                                      int clusterId) {
        // The bbom-to-services table is rebuilt on every call, while only the HD and MRS node
        // results can come from the static caches.
        Map<String, Map<String, String>> featureBbomServicesMap = getFeatureBbomServiceMap();
        Map<String, Map<String, Set<Node>>> featureBbomNodesMap = new HashMap<>();
        for (Map.Entry<String, Map<String, String>> entry : featureBbomServicesMap.entrySet()) {
            String featureName = entry.getKey();
            Map<String, String> bbomServicesMap = entry.getValue();
            Map<String, Set<Node>> bbomNodesMap = new HashMap<>();
            // The first call for a cluster initializes both flags to true, so both HD and MRS maps
            // are computed and cached on that call.
            if (!isRecalculateForHD.containsKey(clusterId) || !isRecalculateForMRS.containsKey(clusterId)) {
                updateHardInfoMark(clusterId, true);
            }
            LOG.info("isRecalculateForHD:{}，isRecalculateForMRS:{}", isRecalculateForHD.get(clusterId),
                    isRecalculateForMRS.get(clusterId));
            // Cached maps are reused only for non-extended calls; an extended call (with a planned
            // cluster) always recomputes.
            if (!isToExtended) {
                if ("HD".equals(featureName) && !isRecalculateForHD.get(clusterId)) {
                    LOG.info("{} out isRecalculate", featureName);
                    featureBbomNodesMap.put(featureName, hdBbomNodesMap.get(clusterId));
                    continue;
                } else if ("MRS".equals(featureName) && !isRecalculateForMRS.get(clusterId)) {
                    LOG.info("{} out isRecalculate", featureName);
                    featureBbomNodesMap.put(featureName, mrsBbomNodesMap.get(clusterId));
                    continue;
                }
            }
            for (Map.Entry<String, String> bBomEntry : bbomServicesMap.entrySet()) {
                String bBom = bBomEntry.getKey();
                Set<Node> nodeSet = new HashSet<>();
                // 非高级特性的bbom及GAUSSDB300取集群全部节点，高级特性的bbom按组件取节点
                if (("HD".equals(featureName) && !licConfig.getAdvancedItemMaps().containsKey(bBom))
                        || ("MRS".equals(featureName)
                        && !licConfig.getMRSAdvancedItemMaps().containsKey(bBom))
                        || "GAUSSDB300".equals(featureName)) {
                    List<Node> nodes = clusterUtil.getAllNodes(clusterId, false);
                    LOG.debug("getAllNodes:{}", nodes);
                    if (CollectionUtils.isNotEmpty(nodes)) {
                        nodeSet.addAll(nodes);
                    }
                    if (null != cluster) {
                        nodeSet.addAll(cluster.getNodeInfos());
                        LOG.debug("cluster.getNodeInfos():{}", cluster.getNodeInfos());
                    }
                } else {
                    String[] services = bBomEntry.getValue().split(SPLIT_COMMA);
                    LOG.debug("bom:{},services:{}", bBom, services);
                    for (String service : services) {
                        // Each service named in the advanced bbom adds its installed role nodes
                        // and, when a cluster is given, the nodes planned for it.
                        nodeSet.addAll(getNodesByComponentName(cluster, clusterId, service));
                    }
                }
                LOG.debug("bbom:{},nodeSet:{}", bBom, nodeSet);
                // Missing CPU fields are filled from the managed node data before the set is
                // stored, so later core counts have the hardware values they need.
                handleHCoreParams(nodeSet);
                bbomNodesMap.put(bBom, nodeSet);
            }
            // nodeList stays empty without a cluster, and updateNodeInfoOfAdvancedFeature then
            // returns each set unchanged.
            List<Node> nodeList = new ArrayList<>();
            if (null != cluster) {
                nodeList = cluster.getNodeInfos();
                LOG.debug("extended nodesInfo:{}", nodeList);
            }
            // Runs before OMS removal and CPU refresh, so any set it copies into other items is
            // also filtered and refreshed by the loop below.
            handleHetuNodes(clusterId, featureName, bbomNodesMap);
            for (Map.Entry<String, Set<Node>> bomNodeEntry : bbomNodesMap.entrySet()) {
                // 获取bbom下节点时，若聚合前的节点信息中包含OMS节点，则聚合时需要将bbom下的OMS节点去掉
                removeOmsNodes(bomNodeEntry.getValue());
                // Advanced and DWS items take CPU details from the planned cluster's node infos
                // matched by IP. Replacing the value of an existing key during entrySet iteration
                // is not a structural change and does not throw ConcurrentModificationException.
                if (licConfig.getAdvancedItemMaps().containsKey(bomNodeEntry.getKey())
                        || licConfig.getMRSAdvancedItemMaps().containsKey(bomNodeEntry.getKey())
                        || licConfig.getHcsDwsLicenseItemName().equals(bomNodeEntry.getKey())
                        || licConfig.getDwsLicenseItemName().equals(bomNodeEntry.getKey())) {
                    Set<Node> nodeSet = updateNodeInfoOfAdvancedFeature(nodeList, bomNodeEntry.getValue());
                    bbomNodesMap.put(bomNodeEntry.getKey(), nodeSet);
                }
            }
            LOG.debug("bbomNodesMap:{}", bbomNodesMap);
            // Whenever a flag is still true here, the freshly built map is cached and the flag
            // cleared, whatever the value of isToExtended, so the next non-extended call reuses
            // this result.
            if (isRecalculateForHD.get(clusterId) && "HD".equals(featureName)) {
                LOG.debug("{} into isRecalculate", featureName);
                hdBbomNodesMap.put(clusterId, bbomNodesMap);
                isRecalculateForHD.put(clusterId, false);
            }
            if (isRecalculateForMRS.get(clusterId) && "MRS".equals(featureName)) {
                LOG.debug("{} into isRecalculate", featureName);
                mrsBbomNodesMap.put(clusterId, bbomNodesMap);
                isRecalculateForMRS.put(clusterId, false);
            }
            featureBbomNodesMap.put(featureName, bbomNodesMap);
        }
        LOG.debug("featureBbomNodesMap:{}", featureBbomNodesMap);
        return featureBbomNodesMap;
    }

    /**
     * For MRS, the HetuEngine item (only if it already has nodes) and the AZ item (only when AZ
     * switching is on) are given the node set of the CBP LTS item. These items are then counted on
     * the same nodes, and they share one Set instance, so later in-place changes affect all of
     * them. Without CBP LTS nodes nothing changes.
     */
    private void handleHetuNodes(int clusterId, String featureName, Map<String, Set<Node>> bbomNodesMap) {
        if ("MRS".equals(featureName) && !MapUtils.isEmpty(bbomNodesMap)) {
            Set<Node> nodes = bbomNodesMap.get(licConfig.getMrsCBPLtsItemName());
            if (CollectionUtils.isEmpty(nodes)) {
                LOG.warn("handleHeTuNodes failed:{}", bbomNodesMap);
                return;
            }
            if (CollectionUtils.isNotEmpty(bbomNodesMap.get(licConfig.getHetuEngineLtsItemName()))) {
                LOG.debug("cluster deploy HetuEngine.");
                bbomNodesMap.put(licConfig.getHetuEngineLtsItemName(), nodes);
            }
            if (isAZSwitchModel(clusterId)) {
                LOG.debug("cluster start AZ DR.");
                bbomNodesMap.put(licConfig.getMrsAZItemName(), nodes);
            }
        } else {
            LOG.debug("no contains MRS Feature");
        }
    }

    /**
     * Converts every managed node of the cluster to the API Node model; a null or empty collection
     * gives an empty list.
     */
    private List<Node> getAllInstalledNodes(int clusterId) {
        List<Node> nodes = new ArrayList<>();
        Collection<ManagedNode> managedNodes = clusterUtil.getManagedNode(clusterId);
        if (CollectionUtils.isEmpty(managedNodes)) {
            return nodes;
        }
        for (ManagedNode managedNode : managedNodes) {
            nodes.add(conversionUtil.convertManagedNodeToNode(managedNode));
        }
        return nodes;
    }

    /**
     * Flattens the nodes of every role of the given components into one list; duplicates are kept,
     * and a null or empty input gives an empty list.
     */
    public List<Node> getToInstallNodes(List<com.huawei.bigdata.om.controller.api.model.Component> toInstallComponent) {
        List<Node> nodesList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(toInstallComponent)) {
            for (com.huawei.bigdata.om.controller.api.model.Component component : toInstallComponent) {
                ArrayList<com.huawei.bigdata.om.controller.api.model.Role> roles = component.getRoleList();
                LOG.debug("size:{},roles:{}", roles.size(), roles);
                for (com.huawei.bigdata.om.controller.api.model.Role role : roles) {
                    nodesList.addAll(role.getNodes());
                    LOG.info("after add:{},nodeSets:{}", role.getNodes(), nodesList);
                }
            }
        }
        return nodesList;
    }

    /**
     * Removes, in place, every node whose IP appears in the OMS node IP list; the set must
     * therefore support Iterator.remove.
     */
    public void removeOmsNodes(Set<Node> nodesSet) {
        if (CollectionUtils.isNotEmpty(nodesSet)) {
            LOG.debug("nodesSet:{}", nodesSet.toArray());
            ListString omsIPs = ClusterUtil.getOMSNodesIp();
            Iterator<Node> nodeIterator = nodesSet.iterator();
            while (nodeIterator.hasNext()) {
                Node node = nodeIterator.next();
                if (omsIPs.getList().contains(node.getIpAddress())) {
                    nodeIterator.remove();
                }
            }
        }
    }

    /**
     * 返回指定组件的节点清单
     */
    public Set<Node> getNodesByComponentName(Cluster cluster, int clusterId, String componentName) {
        Set<Node> nodesSet = new HashSet<>();
        String lastComponentName = componentName;
        // 单独处理Tagram
        if (componentName.equals("Tagram")) {
            lastComponentName = "HBase";
        }
        List<ManagedService> managedServices = clusterUtil.getAllService(clusterId, lastComponentName);
        if (componentName.equals("Tagram")) {
            // 仅保留安装了Tagram的HBase服务
            remianTagramServiceInstalled(clusterId, managedServices);
        }
        if (CollectionUtils.isNotEmpty(managedServices)) {
            for (ManagedService managedService : managedServices) {
                List<ManagedRole> managedRoles = managedService.getRoles();
                for (ManagedRole managerRole : managedRoles) {
                    for (ManagedRoleInstance managedRoleInstance : managerRole.getRoleInstances()) {
                        Node node = conversionUtil.convertManagedNodeToNode(managedRoleInstance.getAssociatedNode());
                        nodesSet.add(node);
                    }
                }
            }
        }

        List<com.huawei.bigdata.om.controller.api.model.Component> toInstallComponent = new ArrayList<>();

        if (cluster != null) {
            // Only runs with a planned cluster; a null result from getComponentsToBeInstall is
            // treated as empty by getToInstallNodes.
            toInstallComponent = getComponentsToBeInstall(clusterId, cluster.getTopology().getComponents(),
                    componentName);
        }
        nodesSet.addAll(getToInstallNodes(toInstallComponent));
        LOG.debug("[LicContentManager]" + "[getNodesByComponentName] componentName:{},nodesSet:{}", componentName,
                nodesSet);
        return nodesSet;
    }

    /**
     * When any of the four CPU fields of a node is empty, all four are overwritten from the
     * managed node with the same IP. Nodes unknown as managed nodes keep their partial data and
     * only a warning is logged.
     */
    private void handleHCoreParams(Set<Node> nodes) {
        if (CollectionUtils.isEmpty(nodes)) {
            LOG.debug("nodes is null");
            return;
        }
        for (Node node : nodes) {
            if (StringUtils.isEmpty(node.getCpuArchitecture()) || StringUtils.isEmpty(node.getPhysicalNoOfCPUs())
                    || StringUtils.isEmpty(node.getHardwareTypeOfBoards())
                    || StringUtils.isEmpty(node.getNoOfCPUs())) {
                if (ManagedNode.getManagedNodeByIP(node.getIpAddress()) == null) {
                    LOG.warn("setHCoreParams null,ip:{}", node.getIpAddress());
                    continue;
                }
                Node temp = conversionUtil
                        .convertManagedNodeToNode(ManagedNode.getManagedNodeByIP(node.getIpAddress()));
                node.setPhysicalNoOfCPUs(temp.getPhysicalNoOfCPUs());
                node.setNoOfCPUs(temp.getNoOfCPUs());
                node.setCpuArchitecture(temp.getCpuArchitecture());
                node.setHardwareTypeOfBoards(temp.getHardwareTypeOfBoards());
                LOG.debug("node info:{}", node.toString());
            }
        }
    }

    /**
     * Filters the given list in place, dropping HBase services without Tagram; the list must
     * support Iterator.remove.
     */
    private void remianTagramServiceInstalled(int clusterId, List<ManagedService> managedServices) {
        if (CollectionUtils.isEmpty(managedServices)) {
            LOG.info("managedServices is null");
            return;
        }
        Iterator<ManagedService> managedServiceIterator = managedServices.iterator();
        while (managedServiceIterator.hasNext()) {
            ManagedService managedService = managedServiceIterator.next();
            if (!licAlarmManager.isInstalledTagram(clusterId, managedService.getName())) {
                managedServiceIterator.remove();
            }
        }
    }

    /**
     * Returns the planned components whose name, derived from the service name by ToolUtils,
     * equals componentName. A null or empty input is returned as is.
     */
    private List<com.huawei.bigdata.om.controller.api.model.Component> getComponentsToBeInstall(int clusterId,
            ArrayList<com.huawei.bigdata.om.controller.api.model.Component> toInstallComponents,
            String componentName) {
        if (CollectionUtils.isEmpty(toInstallComponents)) {
            return toInstallComponents;
        }
        List<com.huawei.bigdata.om.controller.api.model.Component> components = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.api.model.Component component : toInstallComponents) {
            LOG.debug("component:{}", component.toString());
            String componentNameTemp = ToolUtils.getComponentNameFromServiceName(component.getName());
            LOG.debug("componentNameTemp：{}", componentNameTemp);
            // Tagram只取第一个安装了Tagram的HBase组件
            if (StringUtils.equals(componentName, "Tagram")
                    && StringUtils.equals(componentNameTemp, "HBase")
                    && licAlarmManager.isInstalledTagram(clusterId, component.getName())) {
                components.add(component);
                LOG.debug("components:{}", components);
                return components;
            }
            if (componentName.equals(componentNameTemp)) {
                components.add(component);
            }
        }
        LOG.debug("components:{}", components);
        return components;
    }

    /**
     * Seeds the table only when it is empty, so Y switches appended earlier by fillLicenseFeature
     * are not reset if this runs again.
     */
    private static void initLicenseFeature() {
        if (licenseFeature.isEmpty()) {
            licenseFeature.put("HD",
                    "ZooKeeper,HBase,HDFS,MapReduce,Yarn,Spark,Kafka,Hive,Impala,Hcatalog,Streaming,Elasticsearch,Pollux,Redis,Flink,Storm");
            licenseFeature.put("FARMER", "ZooKeeper,Containers,Redis");
            licenseFeature.put("MINER", "Miner");
            licenseFeature.put("MPPDB", "MPPDB");
            licenseFeature.put("GAUSSDB300", "GaussDB300");
            licenseFeature.put("HCSBDR", "MPPDB");
        }
    }

    private Map<String, String> getLicenseFeature() {
        return licenseFeature;
    }

    /**
     * Appends components whose decrypted lic switch says Y for a platform to that platform's
     * service list. Each entry has the form "Component,PLATFORM:Y|N,..."; for example "Tez,HD:Y"
     * turns the HD list into "...,Storm,Tez". Any malformed pair or unknown platform throws and
     * stops init.
     */
    private void fillLicenseFeature() throws Exception {
        initLicenseFeature();
        List<String> licSwitchList = parseLicSwitchFromComponets();
        if (null == licSwitchList) {
            throw new LicenseTaskException("Execute task failed. Cause:Failed to parse lic switch from components.");
        }
        for (String licSwitchItem : licSwitchList) {
            String[] licSwitchInfo = licSwitchItem.split(SPLIT_COMMA);
            String componentName = licSwitchInfo[0];
            for (int i = 1; i < licSwitchInfo.length; i++) {
                String[] licSwitchOfPlatform = licSwitchInfo[i].split(SPLIT_COLON);
                if (licSwitchOfPlatform.length != 2) {
                    LOG.error("The lic switch configuration for {} is wrong.", componentName);
                    throw new LicenseTaskException(
                            "Execute task failed. Cause:The platform switch of lic switch configuration is wrong.");
                }
                String platform = licSwitchOfPlatform[0];
                String licSwitch = licSwitchOfPlatform[1];
                if (!platform.equals("HD") && !platform.equals("MPPDB") && !platform
                        .equals("FARMER") && !platform.equals("MINER")) {
                    LOG.error("The platform {} of lic switch configuration for {} is wrong.", platform, componentName);
                    throw new LicenseTaskException(
                            "Execute task failed. Cause:The platform of lic switch configuration is wrong.");
                }
                // The presence test is a substring match on the comma-joined string, so a name
                // contained in an existing one (for example "Hive" when "Hive" is listed) is not
                // appended again, while "Spark2x" would still be appended.
                if (licSwitch.equals("Y") && !licenseFeature.get(platform).contains(componentName)) {
                    LOG.debug("The lic switch configuration for {} on platform {} is Y.", componentName, platform);
                    licenseFeature.put(platform, licenseFeature.get(platform) + SPLIT_COMMA + componentName);
                } else {
                    LOG.debug("The lic switch configuration for {} on platform {} is N.", componentName, platform);
                }
            }
        }
    }

    /**
     * 从components中解析服务维度的lic开关配置
     *
     * @return lic开关
     * @throws LicenseTaskException lic异常
     */
    private List<String> parseLicSwitchFromComponets() throws LicenseTaskException {
        List<com.huawei.bigdata.om.controller.api.model.Component> components = stackDefinitions
                .getAllServicesAsComponenets("DEFAULT_STACK").getComponentList();
        if (components == null) {
            LOG.error("Get resources configs components failed by stack, components is null");
            return null;
        }
        List<String> componentLicSwitchList = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
            if (null == component.getLicswitch()) {
                if (!supportComponentsList.contains(component.getName())) {
                    LOG.error("There is need to config lic switch for {}.", component.getName());
                    throw new LicenseTaskException(
                            "Execute task failed. Cause:There is need to config lic switch.");
                }
                continue;
            }
            LOG.info("There is lic switch configuration for {}.", component.getName());
            String licSwitchInfo = PasswordUtil.decryptByAes256(component.getLicswitch());
            // An empty decryption result is treated as failure.
            if (licSwitchInfo.equals("")) {
                LOG.error("The lic switch configuration for {} is decrypted failed.", component.getName());
                throw new LicenseTaskException(
                        "Execute task failed. Cause:The lic switch configuration is decrypted failed.");
            }
            LOG.debug("licSwitchInfo:{}", licSwitchInfo);
            if (!licSwitchInfo.split(SPLIT_COMMA)[0].equals(component.getName())) {
                LOG.error("The lic switch configuration {} for {} is wrong.", licSwitchInfo, component.getName());
                throw new LicenseTaskException(
                        "Execute task failed. Cause:The lic switch configuration is wrong");
            }
            // GraphBase及Hetu相关服务不加入lic开关列表
            if (component.getName().equals("GraphBase")) {
                LOG.debug("component.getName:{}", component.getName());
                continue;
            }
            if (StringUtils.contains(HETU_FEATURE_NAME, component.getName())) {
                continue;
            }
            componentLicSwitchList.add(licSwitchInfo);
        }
        LOG.info("The lic switch configuration is {}.", componentLicSwitchList.toString());
        return componentLicSwitchList;
    }

    /**
     * Starts from 160 for "HD" and 10 for every other name; a missing or non-numeric configured
     * value keeps that default, since Integer.parseInt(null) also throws NumberFormatException.
     * HD, MRS, MPPDB and HCSBDR are then clamped: "HD"=200 gives 160, "HD"=-5 gives 0, and
     * unconfigured "MRS" stays 10. Other names are returned unclamped.
     */
    public int getDefaultLimit(String name) {
        int limit = "HD".equals(name) ? FREE_USED_NO_HD : FREE_USED_NO_MPPDB;
        try {
            limit = Integer.parseInt(licenseLimitMap.get(name));
        } catch (NumberFormatException e) {
            LOG.warn("Default value is invalid.");
        }
        // 安全校验  hd的可用license的取值范围为[0-160]，多了取160，少了取 0
        if (name.equals("HD")) {
            return Math.min(Math.max(FREE_USED_NO_MIN, limit), FREE_USED_NO_HD);
        } else if (name.equals("MRS")) {
            return Math.min(Math.max(FREE_USED_NO_MIN, limit), FREE_USED_NO_MRS);
        } else if (name.equals("MPPDB")) {
            return Math.min(Math.max(FREE_USED_NO_MIN, limit), FREE_USED_NO_MPPDB);
        } else if (name.equals(("HCSBDR"))) {
            return Math.min(Math.max(FREE_USED_NO_MIN, limit), FREE_USED_NO_HCS_DWS);
        } else {
            return limit;
        }
    }

    /**
     * 通过监控指标获取已使用某个特功包数量
     *
     * @param featureName     特功包名称
     * @param clusterId       集群id
     * @param innerServiceName 监控服务名称
     * @return 已使用某个特功个数
     */
    public double getFeatureUsedByMonitorValue(String featureName, int clusterId, String innerServiceName) {
        if (StringUtils.isEmpty(featureName)) {
            LOG.warn("The featureName is empty.");
            return 0;
        }
        String mericNameKey = String.format(Locale.ENGLISH, FORMAT_METRIC_NAME, featureName);
        String serviceNameKey = String.format(Locale.ENGLISH, FORMAT_SERVICE_NAME, featureName);
        LOG.info("mericNameKey:{}", mericNameKey);
        LOG.info("serviceNameKey:{}", serviceNameKey);
        String serviceName = StringUtils
                .defaultIfEmpty(innerServiceName, licensePropertiesMap.get(serviceNameKey));
        String metricName = licensePropertiesMap.get(mericNameKey);
        if (StringUtils.isEmpty(metricName) || StringUtils.isEmpty(serviceName)) {
            LOG.warn("The metricName is empty.");
            return 0;
        }
        List<MetricInfo> metricList = new ArrayList<>();
        metricList.add(new MetricInfo(clusterId, serviceName, metricName));
        double metricValue = 0.0;
        List<Map<String, List<BaseMetricInfoBean>>> metricBeanList = pmsService
                .queryRealTimeBeanDataList(null, metricList);
        LOG.debug("metricBeanList:{}", metricBeanList);
        if (CollectionUtils.isEmpty(metricBeanList)) {
            return 0;
        }
        for (Map<String, List<BaseMetricInfoBean>> hostData : metricBeanList) {
            if (MapUtils.isEmpty(hostData) || CollectionUtils.isEmpty(hostData.get(metricList.get(0).getKey()))) {
                LOG.debug("queryRealTimeBeanDataList result:{}", metricBeanList);
                continue;
            }
            List<BaseMetricInfoBean> singleMetricData = hostData.get(metricList.get(0).getKey());
            // Each valid value overwrites the previous one, so the last parsed value wins. An
            // empty or unparsable value stops the scan and returns what was held so far; values
            // "3", "", "5" return 3.
            for (BaseMetricInfoBean infoBean : singleMetricData) {
                if (infoBean == null) {
                    LOG.debug("queryRealTimeBeanDataList result:{}", metricBeanList);
                    continue;
                }
                if (StringUtils.isEmpty(infoBean.getItemValue())) {
                    return metricValue;
                }
                try {
                    metricValue = Double.parseDouble(infoBean.getItemValue());
                } catch (NumberFormatException e) {
                    return metricValue;
                }
            }
        }
        LOG.debug("metricValue:{}", metricValue);
        return metricValue;
    }

    /**
     * Only two bbom names have monitored usage: the first sums two metric features and the second
     * reads one. Empty innerServiceName means the configured service name is used.
     */
    public double getModelArtsUsedByMonitor(String name, int clusterId) {
        if (name.equals("LFH00FMIND01")) {
            return getFeatureUsedByMonitorValue("MODELARTSDLS", clusterId, "") + getFeatureUsedByMonitorValue(
                    "MODELARTSMINER", clusterId, "");
        } else if (name.equals("LFH00FMIND02")) {
            return getFeatureUsedByMonitorValue("MODELARTSINF", clusterId, "");
        }
        return 0;
    }

    /**
     * Queries each feature's metric separately; repeated names collapse into one map key.
     */
    public HashMap<String, Double> getModelArtsUsedByMonitor(String[] names, int clusterId) {
        HashMap<String, Double> monitorMetrics = new HashMap<>();
        for (String featureName : names) {
            double result = getFeatureUsedByMonitorValue(featureName, clusterId, "");
            monitorMetrics.put(featureName, result);
        }
        return monitorMetrics;
    }

    /**
     * Adds up the three monitored values; for example 2.0 + 1.5 + 0.0 gives 3.5, which
     * getFeatureUsed truncates to 3.
     */
    private double getModelArtsHcore(int clusterId) {
        String[] names = {"MODELARTSDLS", "MODELARTSINF", "MODELARTSMINER"};
        HashMap<String, Double> metrics = getModelArtsUsedByMonitor(names, clusterId);
        Object[] values = metrics.values().toArray();
        double hcore = 0;
        for (Object value : values) {
            hcore += (double) value;
        }
        return hcore;
    }

    /**
     * Computes the gift quantity once for the HD permanent feature's first gift item and stores it
     * encrypted. It writes only when an upgrade mark entity already exists and has no gift yet,
     * and only when the quantity is positive.
     */
    public void updateGiftAmount(int clusterId) {
        LicKeyInfo licKeyInfo = licBasicApp.getLicenseInfoForUpgrade(clusterId);
        LicFeature licFeature = getLicFeatureByLickeyInfoOfHD(clusterId, licKeyInfo);
        if (null == licFeature) {
            LOG.info("no contains HD product,no need updateGiftAmount");
            return;
        }
        // getLicFeatureByLickeyInfoOfHD already returns only PERMANENT features, so the COMM test
        // here effectively depends on the feature type being 0.
        boolean isCOMM = licFeature.getFeatureType() == 0 && "PERMANENT".equals(licFeature.getSwDeadline());
        if (isCOMM) {
            LOG.info("{} License is COMM", licFeature.getFeatureName());
        }
        LicItem licItem = null;
        for (LicItem licItemTemp : licFeature.getLicItemList()) {
            if (licConfig.getGiftBBOMsMap().containsKey(licItemTemp.getName())) {
                licItem = licItemTemp;
                break;
            }
        }
        if (null == licItem) {
            LOG.info("no contains HD product upgrade BBOM,no need updateGiftAmount");
            return;
        }
        Set<Node> hdNodesSet = getHdNodeSetByLicItemOfHD(clusterId, licItem);
        if (CollectionUtils.isEmpty(hdNodesSet)) {
            LOG.info("hdNodesSet is empty,no need updateGiftAmount");
            return;
        }
        // Total hcores are truncated to int before the gift formula runs.
        int hcore = (int) licBasicApp.getHcore(hdNodesSet, true);
        UpgradeMarkEntity upgradeMarkEntity = licenseDataManager
                .getUpgradeMarkEntityByClusterId(String.valueOf(clusterId));
        if (null != upgradeMarkEntity && StringUtils.isBlank(upgradeMarkEntity.getGiftQuantity())) {
            int giftQuantity = getGiftAmount(hdNodesSet, licItem, hcore, isCOMM);
            if (giftQuantity > 0) {
                upgradeMarkEntity.setGiftQuantity(licenseDataManager.encryptValue(String.valueOf(giftQuantity)));
                licenseDataManager.updateUpMarkEntity(upgradeMarkEntity);
            }
        }
    }

    /**
     * Example non-COMM: 3 nodes with 80 hcores give 80 - 3*16 = 32. COMM with 5 licensed nodes, 3
     * used and a per-node maximum of 64 gives 80 + 2*64 - 5*16 = 128. COMM with 2 licensed nodes,
     * 3 used and a maximum of 40 gives 2*40 - 32 = 48. Negative results become 0.
     */
    public int getGiftAmount(Set<Node> nodes, LicItem licItem, int totalHCore, boolean isCOMM) {
        if (CollectionUtils.isEmpty(nodes) || licItem == null) {
            LOG.error("getGiftAmount error,nodes or licItem is null");
            return 0;
        }
        // 非COMM：赠送数量 = 总核数 - 节点数*16核，不足时为0
        if (!isCOMM) {
            int tempChangeTotalHCore = nodes.size() * LICENSE_CHANGE_DEFAULT_PRE;
            return totalHCore > tempChangeTotalHCore ? totalHCore - tempChangeTotalHCore : 0;
        }
        // COMM：授权节点数 >= 已使用节点数时，赠送数量 = 总核数 + (授权节点数 - 已使用节点数)*单节点最大核数(至少48) - 授权节点数*16核
        // 授权节点数 < 已使用节点数时，赠送数量 = 授权节点数*单节点最大核数 - 授权节点数*16核
        int giftQuantity = 0;
        int nodeLicenseNum = (int) licItem.getLimitValue();
        int changeTotalHCore = nodeLicenseNum * LICENSE_CHANGE_DEFAULT_PRE;
        if (nodeLicenseNum >= nodes.size()) {
            // The double product is truncated by the int cast only after the subtraction.
            giftQuantity = (int) (totalHCore + (nodeLicenseNum - nodes.size()) * getMaxPreHCore(nodes,
                    LICENSE_GIFT_MAX_PER) - changeTotalHCore);
        } else {
            giftQuantity = (int) (nodeLicenseNum * getMaxPreHCore(nodes, 0) - changeTotalHCore);
        }
        return Math.max(0, giftQuantity);
    }

    /**
     * Returns the largest per-node hcore value, never less than the given floor. An x86 node
     * counts its physical CPUs; an ARM node counts physical CPUs times the board's coefficient
     * from the exclusive machine map, or 0.5 when absent. Nodes without physical CPU count or
     * architecture are skipped.
     */
    private double getMaxPreHCore(Set<Node> nodes, int max) {
        double maxPerHCore = max;
        double perHCore = 0;
        Map<String, String> exclusiveMachineMap = LicBasicApp.getExclusiveMachineMap();
        for (Node node : nodes) {
            if (node == null || StringUtils.isBlank(node.getPhysicalNoOfCPUs()) || StringUtils
                    .isBlank(node.getCpuArchitecture())) {
                LOG.warn("node data is invalid");
                continue;
            }
            if (StringUtils.equals(CpuType.X86_64.getDirField(), node.getCpuArchitecture())) {
                perHCore = Double.parseDouble(node.getPhysicalNoOfCPUs());
            } else if (StringUtils.equals(CpuType.ARM_64.getDirField(), node.getCpuArchitecture())) {
                double coefficient = exclusiveMachineMap.containsKey(node.getHardwareTypeOfBoards()) ?
                        Double.parseDouble(exclusiveMachineMap.get(node.getHardwareTypeOfBoards())) :
                        HD_ARM_TO_HALF_H_CORE;
                perHCore = Double.parseDouble(node.getPhysicalNoOfCPUs()) * coefficient;
            }
            if (maxPerHCore < perHCore) {
                maxPerHCore = perHCore;
            }
        }
        return maxPerHCore;
    }

    /**
     * 通过已导入特功包的值  转换mppdb下所有bom的导入的值
     *
     * @param clusterId 集群id
     * @param licFeature 特功包
     * @return 已导入实例资源
     */
    public String convertAllBbomofMppdbByImportedBbom(int clusterId, LicFeature licFeature) {
        Map<String, String> allBbomofMppdb = licConfig.getAllBbomOfMppdb();
        List<LicItem> licItemList = licFeature.getLicItemList();
        StringBuilder stringBuilder = new StringBuilder();
        for (String bBom : allBbomofMppdb.keySet()) {
            if (licAlarmManager.isContainSpecialBbom(licItemList, bBom)) {
                stringBuilder.append(bBom).append(SPLIT_COMMA).append(AUTHORIZATION).append(SPLIT_COMMA)
                        .append(clusterId).append(SPLIT_COMMA).append(licFeature.getSwDeadline())
                        .append(SPLIT_SEMICOLON);
            } else {
                stringBuilder.append(bBom).append(SPLIT_COMMA).append(NON_AUTHORIZATION).append(SPLIT_COMMA)
                        .append(clusterId).append(SPLIT_COMMA).append("1970-01-01").append(SPLIT_SEMICOLON);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Builds a query command for the service through the factory and runs it on the given node
     * IPs. Only a NullPointerException from doQuery is caught; it yields a response with
     * ERROR_CODE and result "false".
     */
    public QueryCommandResponse getGaussAuthorization(int clusterId, String serviceName, String queryCmdName,
                                                      List<String> nodeIpList, String queryArgs) {
        QueryOperationCommand queryOperationCommand = factory
                .produce(QueryOperationCommand.class, new Object[]{clusterId, serviceName, queryCmdName});
        queryOperationCommand.setNodeIpList(nodeIpList);
        queryOperationCommand.setQueryArgs(queryArgs);
        QueryCommandResponse queryCommandResponse = new QueryCommandResponse();
        try {
            queryCommandResponse = queryOperationCommand.doQuery("");
        } catch (NullPointerException e) {
            LOG.error("doQuery is exception");
            queryCommandResponse.setRetCode(ERROR_CODE);
            queryCommandResponse.setResult(NON_AUTHORIZATION);
        }
        return queryCommandResponse;
    }

    /**
     * 获取管理节点的IP
     *
     * @param clusterId   集群id
     * @param serviceName 服务名
     * @param roleName    角色名
     * @return 管理节点的IP集合
     */
    public List<String> getManagedNodeIps(int clusterId, String serviceName, String roleName) {
        List<String> managedNodeIps = new ArrayList<>();
        ManagedRole managedRole = clusterUtil.getRoleByName(clusterId, serviceName, roleName);
        if (null == managedRole) {
            LOG.info("managedRole is null");
            return managedNodeIps;
        }
        List<ManagedRoleInstance> managedRoleInstanceList = managedRole.getRoleInstances();
        if (CollectionUtils.isEmpty(managedRoleInstanceList)) {
            LOG.info("managedRoleInstanceList is empty");
            return managedNodeIps;
        }
        for (ManagedRoleInstance managedRoleInstance : managedRoleInstanceList) {
            ManagedNode managedNode = managedRoleInstance.getAssociatedNode();
            if (null == managedNode) {
                LOG.info("managedNode is null");
                continue;
            }
            if (managedNode.getNodeStatus() == NodeStatus.GOOD) {
                managedNodeIps.add(managedNode.getHostIP());
            }
            if (managedNodeIps.size() == MANAGED_NODE_IPS_SIZE) {
                return managedNodeIps;
            }
        }
        return managedNodeIps;
    }

    /**
     * Returns the advanced items that are not licensed but are in use, mapped to the service that
     * triggered them. Empty inputs give an empty map.
     */
    public Map<String, String> getInvalidInstalledFeatureServices(Map<String, String> advancedItemMaps,
                                                                  List<String> installedServiceNames,
                                                                  List<String> bbomNameList, int clusterId) {
        Map<String, String> invalidInstalledFeatureServices = new HashMap<>();
        if (MapUtils.isEmpty(advancedItemMaps) || CollectionUtils.isEmpty(installedServiceNames) || CollectionUtils
                .isEmpty(bbomNameList)) {
            return invalidInstalledFeatureServices;
        }
        for (Map.Entry<String, String> feature : advancedItemMaps.entrySet()) {
            boolean isInvalidInstalledFeatureServices = false;
            // 已授权的bbom跳过
            if (bbomNameList.contains(feature.getKey())) {
                continue;
            }
            // Tagram按是否安装了Tagram判断，其他按服务是否已安装判断
            isInvalidInstalledFeatureServices =
                    (feature.getValue())
                            .equals("Tagram") && licAlarmManager
                            .isInstalledTagram(clusterId, installedServiceNames) || installedServiceNames
                            .contains(feature.getValue());
            // For comma-separated values, the first installed member is recorded as the value; a
            // later put for the same key replaces it.
            if (StringUtils.contains(feature.getValue(), SPLIT_COMMA)) {
                String[] bbomValues = StringUtils.split(feature.getValue(), SPLIT_COMMA);
                for (String value : bbomValues) {
                    if (installedServiceNames.contains(value)) {
                        invalidInstalledFeatureServices.put(feature.getKey(), value);
                        break;
                    }
                }
            }
            if (isInvalidInstalledFeatureServices) {
                invalidInstalledFeatureServices.put(feature.getKey(), feature.getValue());
            } else if (feature.getKey().equals("LFH00FMIND01") || feature.getKey()
                    .equals("LFH00FMIND02")) {
                String key = feature.getKey();
                if (!bbomNameList.contains(key) && getModelArtsUsedByMonitor(key, clusterId) > 0) {
                    invalidInstalledFeatureServices.put(key, feature.getValue());
                }
            }
            // The AZ check sits inside the loop after the licensed-item skip, so it runs only when
            // at least one advanced item is unlicensed; it then adds the same entry on each such
            // pass.
            String mrsAZItemName = licConfig.getMrsAZItemName();
            if (isAZSwitchModel(clusterId) && !bbomNameList.contains(mrsAZItemName)) {
                invalidInstalledFeatureServices.put(mrsAZItemName, advancedItemMaps.get(mrsAZItemName));
            }
        }
        return invalidInstalledFeatureServices;
    }

    /**
     * Returns true only for a COMM HD permanent feature with a gift item and HD nodes, even when
     * the computed gift is 0. A positive gift is stored in a new upgrade mark entity, or in an
     * existing one that has no gift yet.
     */
    public boolean isImportAndUpdateGiftAmountByLicenseOfV100R002(int clusterId, LicKeyInfo licKeyInfo) {
        LicFeature licFeature = getLicFeatureByLickeyInfoOfHD(clusterId, licKeyInfo);
        if (null == licFeature || CollectionUtils.isEmpty(licFeature.getLicItemList())) {
            LOG.info("licFeature is null");
            return false;
        }
        LicItem licItem = null;
        for (LicItem licItemTemp : licFeature.getLicItemList()) {
            if (licConfig.getGiftBBOMsMap().containsKey(licItemTemp.getName())) {
                licItem = licItemTemp;
                break;
            }
        }
        if (null == licItem) {
            LOG.info("licItem is null");
            return false;
        }
        Set<Node> hdNodesSet = getHdNodeSetByLicItemOfHD(clusterId, licItem);
        if (CollectionUtils.isEmpty(hdNodesSet)) {
            LOG.info("hdNodesSet is empty.");
            return false;
        }
        boolean isCOMM = licFeature.getFeatureType() == 0 && "PERMANENT".equals(licFeature.getSwDeadline());
        if (isCOMM) {
            int hcore = (int) licBasicApp.getHcore(hdNodesSet, true);
            int giftQuantity = getGiftAmount(hdNodesSet, licItem, hcore, true);
            if (giftQuantity > 0) {
                UpgradeMarkEntity upgradeMarkEntity = licenseDataManager
                        .getUpgradeMarkEntityByClusterId(String.valueOf(clusterId));
                if (null == upgradeMarkEntity) {
                    upgradeMarkEntity = new UpgradeMarkEntity();
                    upgradeMarkEntity.setClusterId(String.valueOf(clusterId));
                    upgradeMarkEntity.setOldPackVersion(OLD_LICENSE_VERSION);
                    upgradeMarkEntity.setNewPackVersion(NEW_LICENSE_VERSION);
                    upgradeMarkEntity.setFeature(licFeature.getFeatureName());
                    upgradeMarkEntity
                            .setGiftQuantity(licenseDataManager.encryptValue(String.valueOf(giftQuantity)));
                    licenseDataManager.updateUpMarkEntity(upgradeMarkEntity);
                    LOG.debug("update upgradeMarkEntity success.");
                } else if (StringUtils.isBlank(upgradeMarkEntity.getGiftQuantity())) {
                    LOG.debug("update new giftQuantity.");
                    upgradeMarkEntity.setGiftQuantity(licenseDataManager.encryptValue(String.valueOf(giftQuantity)));
                    licenseDataManager.updateUpMarkEntity(upgradeMarkEntity);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 将HD赠送BBOM的授权值更新为赠送数量的两倍
     *
     * @param clusterId  集群id
     * @param licKeyInfo license信息
     */
    public void updateLickeyInfoByLicenseOfV100R002(int clusterId, LicKeyInfo licKeyInfo) {
        LicFeature licFeature = getLicFeatureByLickeyInfoOfHD(clusterId, licKeyInfo);
        if (null == licFeature || CollectionUtils.isEmpty(licFeature.getLicItemList())) {
            LOG.info("licFeature is null or licItemList is empty.");
            return;
        }
        for (LicItem licItem : licFeature.getLicItemList()) {
            int giftQuantity = 0;
            if (licConfig.getGiftBBOMsMap().containsKey(licItem.getName())) {
                UpgradeMarkEntity upgradeMarkEntity = licenseDataManager
                    .getUpgradeMarkEntityByClusterId(String.valueOf(clusterId));
                if (null != upgradeMarkEntity && StringUtils.isNotBlank(upgradeMarkEntity.getGiftQuantity())) {
                    // The stored value is encrypted, so it is decrypted before parsing; a
                    // non-numeric result throws NumberFormatException to the caller.
                    giftQuantity = Integer.parseInt(
                        licenseDataManager.decryptValue(upgradeMarkEntity.getGiftQuantity()));
                }
                licItem.setLimitValue(giftQuantity * 2);
                break;
            }
        }
    }

    /**
     * Accepts the license only when the cluster's stored license entity has the same ESN, then
     * returns the first feature named "HD" with a PERMANENT deadline, or null.
     */
    public LicFeature getLicFeatureByLickeyInfoOfHD(int clusterId, LicKeyInfo licKeyInfo) {
        LicFeature licFeature = null;
        if (null == licKeyInfo || CollectionUtils.isEmpty(licKeyInfo.getLicFeatureList())) {
            LOG.info("licKeyInfo no contains HD product");
            return licFeature;
        }
        LicenseEntity licenseEntity = licenseDataManager.getLicenseEntityByClusterId(String.valueOf(clusterId));
        if (null == licenseEntity || !licenseEntity.getEsn().equals(licKeyInfo.getEsn())) {
            LOG.info("clusterId {} esn  is  different from {}", clusterId, licKeyInfo.getEsn());
            return licFeature;
        }
        for (LicFeature licFeatureTemp : licKeyInfo.getLicFeatureList()) {
            if (StringUtils.equals(licFeatureTemp.getFeatureName(), "HD")
                    && "PERMANENT".equals(licFeatureTemp.getSwDeadline())) {
                licFeature = licFeatureTemp;
                break;
            }
        }
        return licFeature;
    }

    /**
     * Maps the old gift item to its new bbom through the gift map and returns that bbom's HD nodes
     * from the cached path. A bbom absent from the HD map yields null, which callers handle
     * through CollectionUtils.isEmpty.
     */
    public Set<Node> getHdNodeSetByLicItemOfHD(int clusterId, LicItem licItem) {
        Set<Node> hdNodesSet = new HashSet<>();
        String newBBOM = licConfig.getGiftBBOMsMap().get(licItem.getName());
        Map<String, Map<String, Set<Node>>> featureNodesMap = getFeatureBbomNodesMap(null, false, clusterId);
        if (StringUtils.isBlank(newBBOM) || MapUtils.isEmpty(featureNodesMap)) {
            LOG.info("get featureNodesMap failed");
            return hdNodesSet;
        }
        Map<String, Set<Node>> hdNodesMap = featureNodesMap.get("HD");
        if (MapUtils.isEmpty(hdNodesMap)) {
            LOG.info("get hdNodesMap failed");
            return hdNodesSet;
        }
        return hdNodesMap.get(newBBOM);
    }

    /**
     * 用聚合前的节点信息更新高级特功节点的CPU信息
     *
     * @param nodeList        聚合前的节点信息
     * @param nodeSet         已安装的节点信息
     * @return nodeSet
     */
    private Set<Node> updateNodeInfoOfAdvancedFeature(List<Node> nodeList, Set<Node> nodeSet) {
        if (CollectionUtils.isEmpty(nodeList) || CollectionUtils.isEmpty(nodeSet)) {
            LOG.debug("nodeList or nodeSet is empty,update nodes info of advanced feature failed.");
            return nodeSet;
        }
        for (Node nodeOfSet : nodeSet) {
            for (Node nodeOfList : nodeList) {
                if (StringUtils.equals(nodeOfSet.getIpAddress(), nodeOfList.getIpAddress())) {
                    nodeOfSet.setPhysicalNoOfCPUs(nodeOfList.getPhysicalNoOfCPUs());
                    nodeOfSet.setNoOfCPUs(nodeOfList.getNoOfCPUs());
                    nodeOfSet.setCpuArchitecture(nodeOfList.getCpuArchitecture());
                    nodeOfSet.setHardwareTypeOfBoards(nodeOfList.getHardwareTypeOfBoards());
                    break;
                }
            }
        }
        return nodeSet;
    }

    /**
     * 判断集群是否开启AZ切换
     *
     * @param clusterId 集群id
     * @return 是否开启AZ切换
     */
    public boolean isAZSwitchModel(int clusterId) {
        // A missing cluster handle counts as AZ switching off.
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.warn("get clusterHandle info error.");
            return false;
        }
        return clusterHandle.getAzSwitch().equals(Constants.AzSwitch.ON);
    }

    /**
     * 适配代码BBOM
     *
     * @param licKeyInfo licKeyInfo
     * @param clusterId  clusterId
     */
    public void adapterBbomCodeItem(LicKeyInfo licKeyInfo, int clusterId) {
        Map<String, Map<String, Set<Node>>> proBbomNodes = getFeatureBbomNodesMap(null, false, clusterId);
        Map<String, Set<Node>> mrsBbomNodes = proBbomNodes.get("MRS");
        if (MapUtils.isEmpty(mrsBbomNodes)) {
            return;
        }
        List<LicFeature> features = licKeyInfo.getLicFeatureList();
        Map<String, LicItem> existedBbomCodeItems = new HashMap<>();
        List<LicItem> resultItems = new ArrayList<>();
        for (LicFeature licFeature : features) {
            if (!StringUtils.equals("MRS", licFeature.getFeatureName())) {
                continue;
            } else {
                // When several MRS features exist, items from all of them count as existing, but
                // new items go to the last feature's list.
                resultItems = licFeature.getLicItemList();
                for (LicItem licItem : licFeature.getLicItemList()) {
                    existedBbomCodeItems.put(licItem.getName(), licItem);
                }
            }
        }
        if (MapUtils.isEmpty(existedBbomCodeItems)) {
            return;
        }
        for (Map.Entry<String, Set<Node>> entry : mrsBbomNodes.entrySet()) {
            if (existedBbomCodeItems.containsKey(entry.getKey()) || !licConfig.getMRSAdvancedItemMaps()
                    .containsKey(entry.getKey())) {
                continue;
            }
            // Bboms whose nodes give zero vCPUs are not added, so only items that are actually
            // used appear.
            long currentValue = licBasicApp.getVcpu(entry.getValue());
            if (currentValue == 0) {
                continue;
            }
            if ((existedBbomCodeItems.containsKey(licConfig.getMrsWHDLLicense())) && StringUtils
                    .equals(entry.getKey(), licConfig.getHetuEngineLtsItemName())) {
                continue;
            }
            if (existedBbomCodeItems.containsKey(licConfig.getMrsNWHDLLicense()) && (StringUtils
                    .equals(entry.getKey(), licConfig.getHetuEngineLtsItemName()) || StringUtils
                    .equals(entry.getKey(), licConfig.getMrsAZItemName()))) {
                continue;
            }
            LicItem licItem = new LicItem();
            licItem.setName(entry.getKey());
            licItem.setCurrentValue(currentValue);
            licItem.setLimitValue(DEFAULT_USED_VOLUME);
            licItem.setType(0);
            licItem.setAuthorizationCN(licBasicApp.getBpartCnDescMap().get(entry.getKey()));
            licItem.setAuthorizationEN(licBasicApp.getBpartCnDescMap().get(entry.getKey()));
            resultItems.add(licItem);
        }
    }
}
