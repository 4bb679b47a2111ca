package com.huawei.bigdata.om.controller.pm;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricGroupDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackInfoMgr;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import com.huawei.bigdata.om.controller.pm.manager.MonitorInformationsManager;
import com.huawei.bigdata.om.controller.pm.model.MetricGroupBean;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.util.AppContextUtils;
import com.huawei.bigdata.om.controller.util.HandleProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Both constructors are private, so instances come only from the static factories. Apart from
 * resetInstance, the query methods are not synchronized; they read whichever pair of maps was last
 * assigned to the instance.
 */
public class MetricConfigManager {
    private static final Logger LOG = LoggerFactory.getLogger(MetricConfigManager.class);

    /**
     * Shared instance built from the first pack of each stack version. It stays null until
     * getInstance() succeeds, so a failed call leaves it null and the next call tries again.
     */
    private static MetricConfigManager instance = null;

    /**
     * 定义监控管理对象
     */
    private static MonitorInformationsManager informationsManager = MonitorInformationsManager.getInstance();

    /**
     * Names of tenant metric groups, shared by every instance and every cluster. Entries are added
     * without duplicates and are never removed. The show-metric methods use it as the fallback
     * test for metrics whose showControl is empty or "0".
     */
    private static List<String> tenantMetricGroupName = Collections.synchronizedList(new ArrayList<>());

    /**
     * 单例模式，按照集群的ID来区分
     */
    private static Map<Integer,MetricConfigManager> instanceMap = new HashMap<>();

    /**
     * The property value is appended straight to the controller home, and "monitor_param" is
     * appended straight to this result with no separator in between. The property value must
     * therefore end with a path separator for the per-pack paths to resolve.
     */
    private static final String METRIC_CONFIG_FILE_PATH = EnvUtil.getControllerHome() + (String) HandleProperties
            .readProperties("controller-private.properties").get("controller.pm.monitor.path");

    /**
     * Built from the same property as METRIC_CONFIG_FILE_PATH, so the healthcheck_param and
     * monitor_param directories sit under the same base directory.
     */
    private static final String HEALTH_CHECK_CONFIG_PATH = EnvUtil.getControllerHome() + (String) HandleProperties
            .readProperties("controller-private.properties").get("controller.pm.monitor.path");

    /**
     * monitor-param.xml的属性参数
     */
    private static final String UNIT_ATTR = "unit";

    private static final String COLLECT_PERIOD_ATTR = "collectPeriod";

    private static final String METRICVALUETYPE_ATTR = "metricValueType";

    private static final String METRICSCENETYPE_ATTR = "metricSceneType";

    private static final String METRICTREETABLE_ATTR = "treeTable";

    /**
     * Pack name to root element of that pack's monitor-param.xml. A pack whose file did not exist
     * has no key, and every lookup below checks for that before running its XPath.
     */
    private Map<String, Element> nodeRootMap;

    /**
     * Same layout as nodeRootMap, but built from healthcheck-param.xml files. Only the
     * health-check query variants read it.
     */
    private Map<String, Element> healthCheckNodeRootMap;

    /**
     * 构造函数
     *
     * @param strFilePath 文件路径
     * @throws DocumentException
     * @throws SAXException
     * @throws IOException
     * @throws SecurityException
     * @throws FileNotFoundException
     */
    private MetricConfigManager(String strFilePath)
        throws DocumentException, FileNotFoundException, SecurityException, IOException, SAXException {
        // The pack list here is the first pack of each stack version plus HOST, not a cluster's
        // packs. getFirstPackList reads the stack bean from the application context, so the
        // context must be up before this constructor runs.
        List<String> firstPackNames = getFirstPackList();

        Map<String,String> metricFileMap = new HashMap<>();
        Map<String,String> healthcheckMap = new HashMap<>();

        for(String firstPackName : firstPackNames) {
            // For strFilePath "/base/" and pack "P" on a Unix system, the entries become
            // "/base/monitor_param/P/monitor-param.xml" and
            // "/base/healthcheck_param/P/healthcheck-param.xml".
            metricFileMap.put(firstPackName,strFilePath + "monitor_param" + File.separator + firstPackName + File.separator + "monitor-param.xml");
            healthcheckMap.put(firstPackName,strFilePath + "healthcheck_param" + File.separator + firstPackName + File.separator + "healthcheck-param.xml");
        }
        LOG.debug("strFileMap is {}.", metricFileMap);
        // Each load throws if its map is empty or a file fails to parse. A missing file is only
        // logged, so a pack without a health-check file still gets its monitor root.
        this.nodeRootMap = loadConfig(metricFileMap);
        this.healthCheckNodeRootMap = loadConfig(healthcheckMap);
    }

    private MetricConfigManager(Map<String,String> metricFileMap,Map<String,String> healthcheckMap)
            throws DocumentException, FileNotFoundException, SecurityException, IOException, SAXException{
        // Callers build both maps from getPackNameListByClusterId, which adds HOST, so neither map
        // is empty and loadConfig does not throw for emptiness.
        this.nodeRootMap = loadConfig(metricFileMap);
        this.healthCheckNodeRootMap = loadConfig(healthcheckMap);
    }

    /**
     * 创建单件实例
     *
     * @return MetricConfigManager实例
     */
    public static synchronized MetricConfigManager getInstance() {
        // The check and the construction both run under the class lock, so two threads cannot
        // build the shared instance twice.
        if (null == instance) {
            try {
                // 判断路径是否存在
                File configPath = new File(METRIC_CONFIG_FILE_PATH + "monitor_param");
                if (!configPath.isDirectory()) {
                    LOG.error("The monitor-param path does not exist");
                    return null;
                }
                // Any exception from loading, such as a parse error in one pack's file, is caught
                // below and turned into a null result with instance left unset.
                instance = new MetricConfigManager(METRIC_CONFIG_FILE_PATH);
            } catch (Exception e) {
                LOG.error("Init MetricConfigManager error.", e);
                return null;
            }
        }
        return instance;
    }

    /**
     * 创建监控归档实例
     *
     * @return MetricConfigManager实例
     */
    public static synchronized MetricConfigManager getMonitorDumpInstance() {
        // Builds a new instance on every call and does not store it, so each caller gets its own
        // copy of the parsed files. Unlike getInstance(), this does not test that the
        // monitor_param directory exists.
        MetricConfigManager metricConfigManager = null;
        try {
            metricConfigManager = new MetricConfigManager(METRIC_CONFIG_FILE_PATH);
        } catch (Exception e) {
            LOG.error("Init MetricConfigManager error.", e);
            return null;
        }
        return metricConfigManager;
    }

    /**
     * getInstance
     *
     * @param clusterId clusterId
     * @return MetricConfigManager
     */
    public static synchronized MetricConfigManager getInstance(int clusterId) {
        // Per-cluster lookup. A cluster whose handle cannot be found still gets an instance, built
        // from the HOST pack alone, because getPackNameListByClusterId always adds HOST.
        if(instanceMap.get(clusterId)==null){
            try {
                Map<String, String> metricFileMap = new HashMap<>();
                Map<String,String> healthcheckFileMap = new HashMap<>();

                // Each pack maps to its own pair of files under the shared base path; see
                // getMonitorFilePath and getHealtFilePath for the exact layout.
                for (String packfile : getPackNameListByClusterId(clusterId)) {
                    metricFileMap.put(packfile, getMonitorFilePath(packfile));
                    healthcheckFileMap.put(packfile, getHealtFilePath(packfile));
                }

                // The instance is cached only after the tenant group names are read. If reading
                // them throws, this call returns null and nothing is cached, so a later call tries
                // again.
                MetricConfigManager metricConfigManager = new MetricConfigManager(metricFileMap,healthcheckFileMap);

                // 初始化个性化页面指标组名称列表
                List<MetricGroupDefinitionBean> tmpBeans = informationsManager.getMetricGroupDefinitions(clusterId,
                        "TENANT");
                convertNameList(tmpBeans);
                instanceMap.put(clusterId,metricConfigManager);

            } catch (Exception e) {
                LOG.error("Init MetricConfigManager error.", e);
                return null;
            }
        }
        // When the entry was just stored this returns it. When construction failed, the method has
        // already returned null above.
        return instanceMap.get(clusterId);
    }

    /**
     * 将从MONITOR库中获取的指标组实例转换为名称列表
     *
     * @param tmpBeans list of metricGroupDefinitionBean
     */
    private static void convertNameList(List<MetricGroupDefinitionBean> tmpBeans) {
        // A null or empty definition list adds nothing and leaves the shared name list as it was.
        if (CollectionUtils.isEmpty(tmpBeans)) {
            return;
        }
        for (MetricGroupDefinitionBean bean : tmpBeans) {
            String groupName = bean.getGroupName();
            // Empty names are skipped, and a name already in the list is not added again. For
            // beans named "A", "", "A" and "B", the list gains "A" and "B" once each.
            if ((!groupName.isEmpty()) && (!tenantMetricGroupName.contains(groupName))) {
                tenantMetricGroupName.add(groupName);
            }
        }
    }

    /**
     * Rebuilds the cluster's instance from the current pack list and replaces the cached entry. On
     * any failure the error is logged and the old entry, if any, stays in place. Unlike
     * getInstance(int), this does not refresh the tenant group names.
     */
    public static synchronized void reloadInstance(int clusterId) {
        try {
            Map<String, String> metricFileMap = new HashMap<>();
            Map<String,String> healthcheckFileMap = new HashMap<>();

            for (String packfile : getPackNameListByClusterId(clusterId)) {
                metricFileMap.put(packfile, getMonitorFilePath(packfile));
                healthcheckFileMap.put(packfile, getHealtFilePath(packfile));
            }

            MetricConfigManager metricConfigManager = new MetricConfigManager(metricFileMap,healthcheckFileMap);
            // The new instance replaces the old one in the map. Callers that still hold the old
            // instance keep using its maps.
            instanceMap.put(clusterId, metricConfigManager);
        } catch (Exception e) {
            LOG.error("Init MetricConfigManager error.", e);
        }
    }

    /**
     * For pack "P" this yields HEALTH_CHECK_CONFIG_PATH +
     * "healthcheck_param/P/healthcheck-param.xml", using the platform separator.
     */
    private static String getHealtFilePath(String packfile) {
        return HEALTH_CHECK_CONFIG_PATH + "healthcheck_param" + File.separator  + packfile + File.separator + "healthcheck-param.xml";
    }


    /**
     * For pack "P" this yields METRIC_CONFIG_FILE_PATH + "monitor_param/P/monitor-param.xml",
     * using the platform separator.
     */
    private static String getMonitorFilePath(String packfile) {
        return METRIC_CONFIG_FILE_PATH + "monitor_param" + File.separator  + packfile + File.separator + "monitor-param.xml";
    }

    /**
     * 装载配置文件
     *
     * @param strFileMap 文件名Map
     * @throws DocumentException
     * @throws FileNotFoundException
     * @throws SAXException
     * @throws IOException
     * @throws SecurityException
     */
    private Map<String,Element> loadConfig(Map<String, String> strFileMap)
        throws FileNotFoundException, DocumentException, SecurityException, IOException, SAXException {
        // An empty map throws here. A non-empty map whose files are all missing does not throw; it
        // returns an empty map, and every later query then finds nothing.
        if (strFileMap.isEmpty()) {
            LOG.error("Init MetricConfigManager error, the parameter of strFilePath is null.");
            FileNotFoundException exception = new FileNotFoundException("strFilePath is null");
            throw exception;
        }

        // Keys are the pack names from the input map, so queries can pick the root that belongs to
        // each of a cluster's packs.
        Map<String,Element> rootNodeMap = new HashMap<>();

        for(Map.Entry<String, String> entry : strFileMap.entrySet()) {

            File packNameFile = FileUtils.getFile(entry.getValue());
            // A missing file is logged and skipped, and its pack gets no entry in the result.
            if (!packNameFile.exists()) {
                LOG.error("packNameFile{} is not exists", packNameFile);
                continue;
            }

            InputStream is = null;

            try {
                //load packName.xml
                is = new FileInputStream(packNameFile);
                SAXReader reader = new SAXReader();
                // The reader is set to reject any DOCTYPE declaration and not to load external
                // general entities, external parameter entities or external DTDs, so a file that
                // declares a DOCTYPE fails to parse and the exception leaves this method.
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = reader.read(is);
                // Only the root element is kept. Its owning document stays reachable through it,
                // so later XPath queries run against the full parsed tree.
                rootNodeMap.put(entry.getKey(),doc.getRootElement());

            } finally {
                // Closes the stream whether or not parsing succeeded. When parsing throws, the
                // exception still propagates after the close and aborts the whole load.
                IOUtils.closeQuietly(is);
            }
        }
        return rootNodeMap;
    }

    public synchronized boolean resetInstance(int clusterId) {
        try {
            // Reloads this instance in place from the cluster's current packs, without touching
            // instanceMap. The method is synchronized on this instance only, so it does not
            // exclude the static factories.
            List<String> packNameLists = getPackNameListByClusterId(clusterId);

            Map<String,String> metricFileMap = new HashMap<>();
            Map<String,String> healthCheckFileMap = new HashMap<>();
            for(String firstPackName : packNameLists) {
                metricFileMap.put(firstPackName,getMonitorFilePath(firstPackName));
                healthCheckFileMap.put(firstPackName,getHealtFilePath(firstPackName));
            }
            // Both maps are loaded before either is replaced. If a load throws, neither map is
            // replaced, and false is returned.
            Map<String, Element> newNodeRootMap = loadConfig(metricFileMap);
            Map<String, Element> newHealthCheckNodeRootMap = loadConfig(healthCheckFileMap);
            this.nodeRootMap = newNodeRootMap;
            this.healthCheckNodeRootMap = newHealthCheckNodeRootMap;
            return true;
        } catch (Exception e) {
            LOG.error("reset MetricConfigManager's instance error, for " + e.getMessage());
            return false;
        }
    }
    

    /**
     * 获取所有的监控类型
     *
     * @return List 监控类型列表
     */
    public List<String> getMintorType(int clusterId) {
        // Returns typeName names from the monitor files of the cluster's packs, in pack order and
        // without duplicates.
        return getMintorTypeByObject(clusterId,getNodeRootMap());
    }

    public List<String> getHealthCheckMintorType(int clusterId) {
        return getMintorTypeByObject(clusterId,healthCheckNodeRootMap);
    }

    /**
     * Every typeName directly under each pack's root contributes its name attribute. A typeName
     * without a name contributes null, which the dedupe keeps as a single entry.
     */
    private List<String> getMintorTypeByObject(int clusterId,Map<String, Element> rootMap) {
        List<String> mintorTypeList = new ArrayList<>();
        List<String> packNameLists = getPackNameListByClusterId(clusterId);

        List<Node> nodeList = new ArrayList<>();
        for(String packNameList : packNameLists){
            if (null != rootMap.get(packNameList)) {
                nodeList.addAll(rootMap.get(packNameList).selectNodes("./typeName"));
            }
        }

        for (Node node : nodeList) {
            Element element = (Element) node;
            mintorTypeList.add(element.attributeValue("name"));
        }

        //去重
        LinkedHashSet<String> set = new LinkedHashSet<String>(mintorTypeList.size());
        set.addAll(mintorTypeList);
        mintorTypeList.clear();
        mintorTypeList.addAll(set);

        return mintorTypeList;
    }

    /**
     * 根据监控类型，获取service列表
     *
     * @return List service名称列表
     */
    public List<String> getServices(int clusterId, String strMonitorType) {
        return getServicesByObject(clusterId,strMonitorType,getNodeRootMap());
    }

    public List<String> getHealthCheckServices(int clusterId, String strMonitorType) {
        return getServicesByObject(clusterId,strMonitorType,healthCheckNodeRootMap);
    }

    /**
     * Unlike the type list, this result is not deduplicated, so a service defined under the same
     * type in two packs appears twice. A null type returns an empty list.
     */
    private List<String> getServicesByObject(int clusterId, String strMonitorType,Map<String, Element> rootMap) {
        List<String> serviceList = new ArrayList<>();
        if (null == strMonitorType) {
            LOG.error("End to getServices, for strMonitorType is null");
            return serviceList;
        }
        List<String> packNameLists = getPackNameListByClusterId(clusterId);

        List<Node> nodeList = new ArrayList<>();
        for(String packName : packNameLists){
            if (null != rootMap.get(packName)) {
                nodeList.addAll(
                        rootMap.get(packName).selectNodes("./typeName[@name='" + strMonitorType + "']/service"));
            }
        }

        for (Node node : nodeList) {
            Element element = (Element) node;
            serviceList.add(element.attributeValue("name"));
        }

        return serviceList;
    }

    /**
     * 根据服务名称服务，获取角色列表
     *
     * @param strService 服务名称
     * @return List 角色名称列表
     */
    public List<String> getRolesByService(int clusterId, String strService) {
        return getRolesByServiceWithType(clusterId,strService,getNodeRootMap());
    }

    private List<String> getHealthCheckRolesByService(int clusterId, String strService) {
        return getRolesByServiceWithType(clusterId,strService,healthCheckNodeRootMap);
    }

    /**
     * Roles are collected across all typeName elements, not just one type. Duplicates are kept,
     * one per matching role element in each pack.
     */
    private List<String> getRolesByServiceWithType(int clusterId, String strService,Map<String, Element> rootMap) {
        List<String> roleList = new ArrayList<>();

        if (null == strService) {
            LOG.error("End to getRolesByService, for strService is null");
            return roleList;
        }
        List<String> packNameLists = getPackNameListByClusterId(clusterId);
        List<Node> nodeList = new ArrayList<>();
        for(String packName : packNameLists){
            if(null != rootMap.get(packName)){
                nodeList.addAll(rootMap.get(packName).selectNodes(
                        "./typeName/service[@name='" + strService + "']/role"));
            }
        }

        for (Node node : nodeList) {
            Element element = (Element) node;
            roleList.add(element.attributeValue("name"));
        }

        return roleList;
    }

    /**
     * 根据服务名称服务，获取category名称列表
     *
     * @param strService 服务名称
     * @return List category列表
     */
    public List<String> getCategorysByService(int clusterId, String strService) {

        List<String> categoryList = new ArrayList<>();

        if (null == strService) {
            LOG.error("End to getCategorysByService, for strService is null");
            return categoryList;
        }

        // Runs against the monitor roots only; there is no health-check variant of this query.
        List<Node> nodeList = getNodeList(clusterId, "./typeName/service[@name='" + strService + "']/category");

        for (Node node : nodeList) {
            Element element = (Element) node;
            categoryList.add(element.attributeValue("name"));
        }

        return categoryList;
    }

    /**
     * 根据服务名称服务，获取所有对象列表
     *
     * @param strService 服务名称
     * @return List 对象名称列表
     */
    public List<String> getObjectsByService(int clusterId, String strService) {
        // Object elements come straight under the service, and the monitor roots of the cluster's
        // packs are read in pack order.
        List<String> objectList = new ArrayList<String>();
        List<String> packNameLists = getPackNameListByClusterId(clusterId);

        List<Node> nodeList = new ArrayList<>();
        for(String packName : packNameLists){
            if(null != getNodeRootMap().get(packName)){
                nodeList.addAll(getNodeRootMap().get(packName).selectNodes("./typeName/service[@name='" + strService + "']/object"));
            }
        }
        for (Node node : nodeList) {
            Element element = (Element) node;
            objectList.add(element.attributeValue("name"));
        }

        return objectList;
    }

    /**
     * 根据服务名称获取监控指标
     *
     * @return List 指标列表
     */
    public List<Metric> getMetricsByService(int clusterId, String strService) {
        return getMetricsByServiceWithDifferentObject(clusterId,strService,getNodeRootMap());
    }

    /**
     * Merges service-level and role-level health-check metrics by name. Service-level metrics go
     * in first; among them a later one with the same name replaces an earlier one. A role metric
     * is added only when no metric of that name is there yet, so service-level entries take
     * precedence.
     */
    public List<Metric> getHealthCheckMetricsByService(int clusterId, String strService) {
        LOG.debug("Service {} begin to get health check metric", strService);
        Map<String,Metric> serviceMetricList = new HashMap<String,Metric>();
        for(Metric m: getMetricsByServiceWithDifferentObject(clusterId,strService,healthCheckNodeRootMap)){
            serviceMetricList.put(m.getName(),m);
        }

        for (String roleName : getHealthCheckRolesByService(clusterId, strService)) {
            for (Metric metric : getHealthCheckMetricsByRole(clusterId, strService, roleName)) {
                if (!serviceMetricList.containsKey(metric.getName())) {
                    serviceMetricList.put(metric.getName(),metric);
                }
            }
        }

        // The returned order follows the HashMap's iteration, not the order of the configuration
        // files.
        return new LinkedList<Metric>(serviceMetricList.values());
    }

    private List<Metric> getMetricsByServiceWithDifferentObject(int clusterId, String strService,
            Map<String, Element> rootMap) {
        List<Metric> metricList = new ArrayList<Metric>();
        if (null == strService) {
            LOG.error("End to getMetricsByService, for strService is null");
            return metricList;
        }
        List<Element> elementList = new ArrayList<Element>();
        getMetricList(clusterId,strService,rootMap,metricList,elementList);
        return metricList;
    }

    /**
     * Fills metricList in place. For each pack, metrics under service/category/group come before
     * those under service/group; metrics under role groups are not read here. elementList collects
     * all matched elements before any Metric is built.
     */
    private void getMetricList(int clusterId,String strService,Map<String, Element> rootMap,List<Metric> metricList,List<Element> elementList){
        List<String> packNameLists = getPackNameListByClusterId(clusterId);
        for(String packName : packNameLists){
            if(null != rootMap.get(packName)){
                List<Node> nodesCate = rootMap.get(packName).selectNodes(
                        "./typeName/service[@name='" + strService + "']/category/group/metric");
                addNodestoElements(elementList,nodesCate);

                List<Node> nodesGroup = rootMap.get(packName).selectNodes(
                        "./typeName/service[@name='" + strService + "']/group/metric");
                addNodestoElements(elementList,nodesGroup);
            }
        }

        for (Element element : elementList) {
            Metric metric = buildMetricByElement(element);
            metricList.add(metric);
        }
    }

    /**
     * Builds a Metric from a metric element whose parent is a group. The group's ancestors supply
     * the config group, role name, chart type and collecting service. Optional attributes that are
     * absent leave the matching Metric fields untouched, except beSent, which becomes false.
     */
    private Metric buildMetricByElement(Element element){
        Metric metric = new Metric();
        setMetricInfo(element, metric);
        // getPath() lists the element names from the root down, so this tests whether a category
        // element sits on the path. For service/category C/group G/metric, both configGroup and
        // roleName become C.
        if (element.getPath().contains("category")) {
            metric.setConfigGroup(element.getParent().getParent().attributeValue("name"));
            metric.setRoleName(element.getParent().getParent().attributeValue("name"));
        } else {
            // For service S/group G/metric, configGroup is G and roleName is S. For service S/role
            // R/group G/metric, configGroup is G and roleName is R.
            metric.setConfigGroup(element.getParent().attributeValue("name"));
            metric.setRoleName(element.getParent().getParent().attributeValue("name"));
        }
        // The chart type comes from the enclosing group's type attribute, not from the metric.
        metric.setChartType(element.getParent().attributeValue("type"));
        // Boolean.valueOf gives true only for "true" in any letter case; a missing or other value
        // gives false.
        metric.setBeSent(Boolean.valueOf(element.attributeValue("beSent")));
        // With a category or a role between service and group, the service is three levels up;
        // with a group directly under the service it is two levels up. In all three layouts
        // collectService is the service's name.
        if (element.getPath().contains("category") || element.getPath().contains("role")) {
            metric.setCollectService(element.getParent().getParent().getParent().attributeValue("name"));
        } else {
            metric.setCollectService(element.getParent().getParent().attributeValue("name"));
        }
        // get Metric isKeyMetric
        String keyProperty = element.attributeValue("isKeyMetric");
        // Only the exact lowercase string "true" sets the flag. Any other value, or no attribute,
        // leaves the Metric's own default in place.
        if (keyProperty != null && "true".equals(keyProperty)) {
            metric.setKeyMetric(true);
        }
        // get Metric isDefaultSelect
        String defaultSelectValue = element.attributeValue("isDefaultSelect");
        if (defaultSelectValue != null && "true".equals(defaultSelectValue)) {
            metric.setDefaultSelect(true);
        }

        // get Metric collectPeriod
        String collectPeriodStr = element.attributeValue("collectPeriod");
        // A parsable value such as "60" sets 60. A non-numeric value is logged and sets 0. A
        // missing attribute leaves the field unset.
        if (collectPeriodStr != null) {
            int period = 0;
            try {
                period = Integer.parseInt(collectPeriodStr);
            } catch (Exception e) {
                LOG.error("parse period failed: metricName={}, period={}.", metric.getName(), collectPeriodStr);
            }
            metric.setCollectPeriod(period);
        }

        setIfShowOnStatus(element, metric);

        return metric;
    }

    /**
     * Any present value other than "true" in any letter case sets false. Only a missing attribute
     * leaves the field untouched.
     */
    private void setIfShowOnStatus(Element element, Metric metric) {
        String ifShowOnStatus = element.attributeValue("ifShowOnStatus");
        if (ifShowOnStatus != null) {
            if ("true".equalsIgnoreCase(ifShowOnStatus)) {
                metric.setIfShowOnStatus(true);
            } else {
                metric.setIfShowOnStatus(false);
            }
        }
    }

    private void setMetricInfo(Element element, Metric metric) {
        // Integer.valueOf throws NumberFormatException when monitortype is missing or not a
        // number, and nothing in this class catches it, so the exception ends the whole query that
        // is building metrics. Every other attribute here may be missing and is then stored as
        // null.
        metric.setMonitortype(Integer.valueOf(element.attributeValue("monitortype")));
        metric.setName(element.attributeValue("name"));
        metric.setUnit(element.attributeValue(UNIT_ATTR));
        metric.setObjTreeTableName(element.attributeValue(METRICTREETABLE_ATTR));
        metric.setBaseline(element.attributeValue("baseline"));
        metric.setUplimit(element.attributeValue("uplimit"));
        metric.setTopType(element.attributeValue("topType"));
        metric.setOriginalMetric(element.attributeValue("originalMetric"));
        metric.setSmoothCount(element.attributeValue("smoothCount"));
        metric.setHealthCheckType(element.attributeValue("healthCheckType"));
        metric.setCompareType(element.attributeValue("compareType"));
        metric.setCollectRole(element.attributeValue("collectRole"));
        metric.setDataType(element.attributeValue(METRICVALUETYPE_ATTR));
        metric.setMetricGroup(element.attributeValue("group"));
        metric.setMetricSequence(element.attributeValue("metricSequence"));
        metric.setShowControl(element.attributeValue("showControl"));
        metric.setAlarmId(element.attributeValue("alarmID"));
        metric.setAlarmBound(element.attributeValue("alarmBound"));
        metric.setAlarmEnable(element.attributeValue("alarmEnable"));
    }


    public List<Metric> getMetricsByRole(int clusterId, String strService, String strRole) {
        return getMetricsByRoleWithDifferentObject(clusterId,strService,strRole,getNodeRootMap());
    }

    private List<Metric> getHealthCheckMetricsByRole(int clusterId, String strService, String strRole) {
        return getMetricsByRoleWithDifferentObject(clusterId,strService,strRole,healthCheckNodeRootMap);
    }

    /**
     * Reads only metrics in groups directly under the named role of the named service. Results are
     * in pack order. A null service or role returns an empty list before any XPath is run.
     */
    private List<Metric> getMetricsByRoleWithDifferentObject(int clusterId, String strService, String strRole, Map<String, Element> rootMap) {
        List<Metric> objectsList = new ArrayList<Metric>();
        if (null == strService) {
            LOG.error("End to getMetricsByRole, for strService is null");
            return objectsList;
        }
        if (null == strRole) {
            LOG.error("End to getMetricsByRole, for strRole is null");
            return objectsList;
        }
        List<String> packNameLists = getPackNameListByClusterId(clusterId);
        List<Node> nodeList = new ArrayList<>();
        for(String packName : packNameLists){
            if(null != rootMap.get(packName)){
                nodeList.addAll(rootMap.get(packName).selectNodes("./typeName/service[@name='" + strService
                        + "']/role[@name='" + strRole + "']/group/metric"));
            }
        }

        for (Node node : nodeList) {
            Element element = (Element) node;
            Metric metric = buildMetricByElement(element);
            objectsList.add(metric);
        }

        LOG.debug("getMetricsByRoleWithDifferentObject strService={} strRole={} metricList.size={}", strService,
                strRole, objectsList.size());
        return objectsList;
    }

    /**
     * 获取系列出来的首页展示图表配置
     *
     * @param isDefault true-默认展示页面，false-工作负载
     * @return 首页展示图表配置
     */
    public List<MetricGroupBean> getDashBoardConfig(int clusterId, boolean isDefault) {

        // Default mode selects level-1 groups shown on the cluster page; getGroupName then also
        // requires default='true'. Service-level groups are listed first, then category groups.
        String hostXmlPath = "./typeName/service/category/group[@level='1' and @showOnCluster='1']";
        String xmlPath = "./typeName/service/group[@level='1' and @showOnCluster='1']";
        if (!isDefault) {
            // XPath binds "and" tighter than "or", so these select level-1 groups with
            // showOnCluster '1', plus any group with showOnCluster '2' whatever its level.
            // isDefault is false on this branch, so no default filter is added.
            xmlPath = "./typeName/service/group[@level='1' and @showOnCluster='1' or @showOnCluster='2']";
            hostXmlPath = "./typeName/service/category/group[@level='1' and @showOnCluster='1' or @showOnCluster='2']";
        }
        List<MetricGroupBean> resultList = new ArrayList<MetricGroupBean>();
        resultList.addAll(getGroupName(clusterId, xmlPath, isDefault));
        resultList.addAll(getGroupName(clusterId, hostXmlPath, isDefault));

        return resultList;
    }

    /**
     * 获取主机展示配置
     *
     * @param isDefault true-默认展示页面，false-工作负载
     * @return 主机展示图表配置
     */
    public List<MetricGroupBean> getHostConfig(int clusterId, boolean isDefault) {
        // In XPath, "@groupShowControl!='0'" is false when the attribute is absent, so only Device
        // category groups that carry groupShowControl with a value other than '0' are returned.
        return getGroupName(clusterId, "./typeName[@name='Device']/service/category/group[@groupShowControl!='0']",
                isDefault);
    }

    /**
     * 获取某个服务展示配置
     *
     * @param isDefault   是否默认展示页面
     * @param serviceName 服务名称
     * @param showOnRole
     * @message showOnRole 如果想获取某个角色的数据，可以传这个参数，
     * 如果不需要，就填null
     * return 服务展示图表配置
     */
    public List<MetricGroupBean> getServiceConfig(int clusterId, boolean isDefault, String serviceName, String showOnRole) {
        LOG.info("getServiceConfig, the param isDefault={}, serviceName={}, showOnRole={}.", isDefault, serviceName,
                showOnRole);

        // Returns null rather than an empty list for a null or empty service name. Callers such as
        // getRoleInstanceConfig test the result with isNotEmpty, which handles both.
        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("getServiceConfig, the serviceName is null.");
            return null;
        }

        String dataPattern = "./typeName[@name='Service']/service" + "[@name='" + serviceName
                + "']/group[@groupShowControl!='0']";
        if (!StringUtils.isEmpty(showOnRole)) {
            // Adds a second predicate, so a group must carry both a groupShowControl not equal to
            // '0' and showOnRole equal to the role.
            dataPattern += "[@showOnRole='" + showOnRole + "']";
        }

        return getGroupName(clusterId, dataPattern, isDefault);
    }

    /**
     * 获取静态注册的服务池服务
     *
     * @param clusterId   集群id
     * @param isDefault   是否默认展示页面
     * @param serviceList 服务列表
     * @return 配置bean
     */
    public List<MetricGroupBean> getStaticServicePoolConfig(int clusterId, boolean isDefault, List<String> serviceList) {
        LOG.info("enter getStaticServicePoolConfig, serviceList={}.", serviceList);
        List<MetricGroupBean> beanList = new ArrayList<MetricGroupBean>();
        // A null or empty list means all services: one query collects every flagged group of every
        // Service-type service.
        if (CollectionUtils.isEmpty(serviceList)) {
            String xmlPath = "./typeName[@name='Service']/service"
                    + "/group[@groupShowControl!='0' and @groupIsBelongtoStaticServicePool='true']";
            beanList = getGroupName(clusterId, xmlPath, isDefault);
        } else {
            for (String service : serviceList) {
                // Each name is trimmed before use, and a null entry becomes the empty string.
                // Results are appended in the order of serviceList.
                String serviceName = StringUtils.trimToEmpty(service);
                String path = "./typeName[@name='Service']/service" + "[@name='" + serviceName
                        + "']/group[@groupShowControl!='0' and @groupIsBelongtoStaticServicePool='true']";
                List<MetricGroupBean> tmpList = getGroupName(clusterId, path, isDefault);
                if (CollectionUtils.isNotEmpty(tmpList)) {
                    beanList.addAll(tmpList);
                }
            }
        }

        return beanList;
    }

    /**
     * 获取某个实例的展示配置
     *
     * @param isDefault   是否默认展示页面
     * @param serviceName 服务名称
     * @param roleName    角色名称
     * @return 实例展示图表配置
     */
    public List<MetricGroupBean> getRoleInstanceConfig(int clusterId, boolean isDefault, String serviceName,
                                                       String roleName) {
        LOG.info("getRoleInstanceConfig, the param isDefault={}, serviceName={}, roleName={}.", isDefault, serviceName,
                roleName);

        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("getRoleInstanceConfig, the serviceName is null.");
            return null;
        }

        if (StringUtils.isEmpty(roleName)) {
            LOG.error("getRoleInstanceConfig, the roleName is null.");
            return null;
        }

        List<MetricGroupBean> resultList = new ArrayList<MetricGroupBean>();
        // First the service-level groups tagged with showOnRole equal to this role, then the
        // groups placed directly under the role element.
        List<MetricGroupBean> serviceList = getServiceConfig(clusterId, isDefault, serviceName, roleName);
        if (CollectionUtils.isNotEmpty(serviceList)) {
            resultList.addAll(serviceList);
        }

        String dataPattern = "./typeName[@name='Service']/service" + "[@name='" + serviceName + "']/role" + "[@name='"
                + roleName + "']/group[@groupShowControl!='0']";
        List<MetricGroupBean> roleList = getGroupName(clusterId, dataPattern, isDefault);
        if (CollectionUtils.isNotEmpty(roleList)) {
            resultList.addAll(roleList);
        }
        LOG.info("succeed to get RoleInstanceConfig, resultList size = {}.", resultList.size());

        return resultList;
    }

    /**
     * 获取系列出来的报表展示配置
     *
     * @param isDefault true-默认展示页面，false-工作负载
     * @param clusterId 集群id
     * @return 报表展示图表配置
     */
    public List<MetricGroupBean> getReportConfig(int clusterId, boolean isDefault) {
        // Same selection as getDashBoardConfig without the level filter, read from the cluster's
        // packs. In non-default mode each expression matches groups with showOnCluster '1' or '2'.
        String hostXmlPath = "./typeName/service/category/group[@showOnCluster='1']";
        String xmlPath = "./typeName/service/group[@showOnCluster='1']";
        if (!isDefault) {
            xmlPath = "./typeName/service/group[@showOnCluster='1' or @showOnCluster='2']";
            hostXmlPath = "./typeName/service/category/group[@showOnCluster='1' or @showOnCluster='2']";
        }
        List<MetricGroupBean> resultList = new ArrayList<MetricGroupBean>();
        resultList.addAll(getGroupName(clusterId, xmlPath, isDefault));
        resultList.addAll(getGroupName(clusterId, hostXmlPath, isDefault));

        return resultList;
    }

    /**
     * 获取系列出来的报表展示配置
     *
     * @param isDefault true-默认展示页面，false-工作负载
     * @return 报表展示图表配置
     */
    public List<MetricGroupBean> getReportConfig(boolean isDefault) {
        // Same expressions as the cluster variant, but read through getFirstNodes from the first
        // pack of each stack version plus HOST.
        String hostXmlPath = "./typeName/service/category/group[@showOnCluster='1']";
        String xmlPath = "./typeName/service/group[@showOnCluster='1']";
        if (!isDefault) {
            xmlPath = "./typeName/service/group[@showOnCluster='1' or @showOnCluster='2']";
            hostXmlPath = "./typeName/service/category/group[@showOnCluster='1' or @showOnCluster='2']";
        }
        List<MetricGroupBean> resultList = new ArrayList<MetricGroupBean>();
        resultList.addAll(getGroupName(xmlPath, isDefault));
        resultList.addAll(getGroupName(hostXmlPath, isDefault));

        return resultList;
    }

    /**
     * 获取系列出来的告警展示配置
     *
     * @param isDefault true-默认展示页面，false-工作负载
     * @return 告警展示图表配置
     */
    public List<MetricGroupBean> getAlarmConfig(boolean isDefault) {
        // Filters on showOnService instead of showOnCluster, read from the first pack of each
        // stack version plus HOST.
        String hostXmlPath = "./typeName/service/category/group[@showOnService='1']";
        String xmlPath = "./typeName/service/group[@showOnService='1']";
        if (!isDefault) {
            xmlPath = "./typeName/service/group[@showOnService='1' or @showOnService='2']";
            hostXmlPath = "./typeName/service/category/group[@showOnService='1' or @showOnService='2']";
        }
        List<MetricGroupBean> resultList = new ArrayList<MetricGroupBean>();
        resultList.addAll(getGroupName(xmlPath, isDefault));
        resultList.addAll(getGroupName(hostXmlPath, isDefault));

        return resultList;
    }

    /**
     * 通过groupName获取下面的所有指标
     *
     * @param groupName 组名称
     * @return 指标列表
     */
    public List<Metric> getMetricByGroup(int clusterId, String groupName) {

        LOG.debug("getMetricByGroup, the param groupName={}.", groupName);

        List<Metric> resultList = new ArrayList<Metric>();

        // Metrics of a group with this name are gathered from category groups, then service
        // groups, then role groups. Groups sharing the name in different places or packs all
        // contribute, and duplicate metrics are kept.
        List<Metric> serviceList =
                getMetricsFromXml(clusterId, "./typeName/service/category/group[@name='" + groupName + "']/metric");
        if (CollectionUtils.isNotEmpty(serviceList)) {
            resultList.addAll(serviceList);
        }

        serviceList = getMetricsFromXml(clusterId, "./typeName/service/group[@name='" + groupName + "']/metric");
        if (CollectionUtils.isNotEmpty(serviceList)) {
            resultList.addAll(serviceList);
        }

        List<Metric> roleList =
                getMetricsFromXml(clusterId, "./typeName/service/role/group[@name='" + groupName + "']/metric");

        if (null != roleList) {
            resultList.addAll(roleList);
        }

        return resultList;
    }

    /**
     * 通过groupName获取下面的所有指标
     *
     * @param groupName 组名称
     * @return 指标列表
     */
    public List<Metric> getMetricByGroup(String groupName) {

        // Same lookup as the cluster variant, but over the first pack of each stack version plus
        // HOST.
        LOG.debug("getMetricByGroup, the param groupName={}.", groupName);

        List<Metric> resultList = new ArrayList<Metric>();

        List<Metric> serviceList =
                getMetricsFromXml("./typeName/service/category/group[@name='" + groupName + "']/metric");
        if (CollectionUtils.isNotEmpty(serviceList)) {
            resultList.addAll(serviceList);
        }

        serviceList = getMetricsFromXml("./typeName/service/group[@name='" + groupName + "']/metric");
        if (CollectionUtils.isNotEmpty(serviceList)) {
            resultList.addAll(serviceList);
        }

        List<Metric> roleList = getMetricsFromXml("./typeName/service/role/group[@name='" + groupName + "']/metric");

        if (null != roleList) {
            resultList.addAll(roleList);
        }

        return resultList;
    }

    /**
     * 通过groupName获取所属的serviceName
     *
     * @param groupName 组名称
     * @return 服务名称
     */
    public String getServiceByGroupName(int clusterId, String groupName, boolean isGetHostName) {

        // A category group's parent is the category and its grandparent the service, so
        // isGetHostName true returns the service name and false returns the category name. If no
        // category group matches, the service-level and then the role-level groups are tried. When
        // none match the result is null.
        String serviceFormat = "./typeName/service/category/group[@name='" + groupName + "']";
        String result = getServiceName(clusterId, serviceFormat, isGetHostName);
        if (StringUtils.isEmpty(result)) {
            serviceFormat = "./typeName/service/group[@name='" + groupName + "']";
            // For a group placed directly under a service, the parent is the service itself, so
            // one level up is enough.
            result = getServiceName(clusterId, serviceFormat, false);
        }

        if (StringUtils.isEmpty(result)) {
            String roleFormat = "./typeName/service/role/group[@name='" + groupName + "']";
            // For a role group the parent is the role, so the lookup goes two levels up to reach
            // the service.
            result = getServiceName(clusterId, roleFormat, true);
        }

        return result;
    }

    /**
     * 通过groupName获取groupBean
     *
     * @param clusterId 集群id
     * @param groupName 组名
     * @return 组bean
     */
    public MetricGroupBean getGroupBeanByName(int clusterId, String groupName) {
        // Tried in the order service group, role group, category group; the first non-empty search
        // wins and its first match is returned. isDefault is false in all three, so the default
        // attribute is not checked.
        String serviceFormat = "./typeName/service/group[@name='" + groupName + "']";
        List<MetricGroupBean> groupBeanList = getGroupName(clusterId, serviceFormat, false);
        if (CollectionUtils.isEmpty(groupBeanList)) {
            String roleFormat = "./typeName/service/role/group[@name='" + groupName + "']";
            groupBeanList = getGroupName(clusterId, roleFormat, false);
            if (CollectionUtils.isEmpty(groupBeanList)) {
                String hostFormat = "./typeName/service/category/group[@name='" + groupName + "']";
                groupBeanList = getGroupName(clusterId, hostFormat, false);
            }
        }
        if (CollectionUtils.isEmpty(groupBeanList)) {
            LOG.error("getGroupBeanByName, groupBeanList is empty, groupName={}.", groupName);
            return null;
        }

        return groupBeanList.get(0);
    }

    /**
     * 通过groupName获取集群页面的groupBean
     *
     * @param clusterId 集群id
     * @param groupName 组名
     * @return 组bean
     */
    public MetricGroupBean getClusterGroupBeanByName(int clusterId, String groupName) {
        String serviceFormat = "./typeName/service/group[@name='" + groupName + "' ]";
        List<MetricGroupBean> groupBeanList = getGroupName(clusterId, serviceFormat, false);
        if (CollectionUtils.isEmpty(groupBeanList)) {
            String hostFormat = "./typeName/service/category/group[@name='" + groupName + "' ]";
            groupBeanList = getGroupName(clusterId, hostFormat, false);
        }

        // Returns null unless exactly one group matched. Two groups with the same name, in one
        // pack or across packs, count as a repeat.
        if (1 != groupBeanList.size()) {
            LOG.error("getClusterGroupBeanByName, the groupName repeat, groupName={}.", groupName);
            return null;
        }

        return groupBeanList.get(0);
    }


    /**
     * Names of the service's directly owned groups, filtered through getGroupName(int, String):
     * PIE and BAR groups are dropped.
     */
    public List<String> getServiceConfigGroup(int clusterId, String serviceName) {
        return getGroupName(clusterId, "./typeName[@name='Service']/service[@name='" + serviceName + "']/group");
    }

    public List<String> getRoleConfigGroup(int clusterId, String serviceName, String roleName) {
        return getGroupName(clusterId,
                "./typeName[@name='Service']/service[@name='" + serviceName + "']/role[@name='" + roleName + "']/group");
    }

    public List<String> getCategoryConfigGroup(int clusterId, String serviceName, String categoryName) {
        // Groups of a Device category. When the category is named "Host", a group is kept only if
        // it holds at least one child that is not PIE or BAR; see getGroupName(int, String).
        LOG.debug("getRoleConfigGroup, the paramserviceName={}, roleName={}.", serviceName, categoryName);

        return getGroupName(clusterId,
                "./typeName[@name='Device']/service[@name='" + serviceName + "']/category[@name='" + categoryName
                        + "']/group");
    }

    /**
     * 在指定xml中选取metric
     *
     * @param xmlPath XPath路径
     * @return 指标列表
     */
    private List<Metric> getMetricsFromXml(int clusterId, String xmlPath) {
        // Cluster-scoped variant: reads the monitor roots of the cluster's packs plus HOST.
        List<Metric> metricList = new ArrayList<Metric>();

        List<Node> nodeList = getNodeList(clusterId, xmlPath);

        for (Node node : nodeList) {
            Element element = (Element) node;
            Metric metric = buildMetricByElement(element);
            metricList.add(metric);
        }

        return metricList;
    }

    /**
     * Stack-scoped variant: reads the monitor roots of the first pack of each stack version plus
     * HOST.
     */
    private List<Metric> getMetricsFromXml(String xmlPath){
        List<Metric> metricList = new ArrayList<Metric>();

        List<Node> nodeList = getFirstNodes(xmlPath);

        for (Node node : nodeList) {
            Element element = (Element) node;
            Metric metric = buildMetricByElement(element);
            metricList.add(metric);
        }

        return metricList;
    }

    /**
     * Runs the XPath on each first-pack root that was loaded and concatenates the results in pack
     * order. Packs without a loaded file are skipped.
     */
    private List<Node> getFirstNodes(String xmlPath){
        List<String> firstPackList = getFirstPackList();

        List<Node> nodeList = new ArrayList<>();
        for( String packName : firstPackList){
            if(null != getNodeRootMap().get(packName)){
                nodeList.addAll(getNodeRootMap().get(packName).selectNodes(xmlPath));
            }
        }
        return nodeList;
    }

    /**
     * 根据groupName获取sericeName/roleName
     *
     * @param xmlPath       XPath路径
     * @param isRoleService 是否取上两级节点名称
     * @return 服务名称或角色名称
     */
    private String getServiceName(int clusterId, String xmlPath, boolean isRoleService) {
        // Uses the first pack, in pack order, whose root has a match, and only the first match
        // within that root; later packs are not searched.
        String result = null;
        List<String> packNameList = getPackNameListByClusterId(clusterId);

        Node node = null;
        for(String packName : packNameList){
            if(null == getNodeRootMap().get(packName)){
                continue;
            }
            node = getNodeRootMap().get(packName).selectSingleNode(xmlPath);
            if(node != null){
                break;
            }
        }

        if (null == node) {
            return result;
        }

        Element elemlent = (Element) node;
        // One level up from the group gives its direct owner: the service, category or role. Two
        // levels up gives that owner's parent.
        result = elemlent.getParent().attributeValue("name");

        if (isRoleService) {
            result = elemlent.getParent().getParent().attributeValue("name");
        }

        return result;
    }

    /**
     * 根据groupName获取group-bean
     *
     * @param isDefault 是否只取默认展示的组
     * @param xmlPath   XPath路径
     * @return 组bean列表
     */
    private List<MetricGroupBean> getGroupName(int clusterId, String xmlPath, boolean isDefault) {
        // Returns one MetricGroupBean per matched group element, in pack order. A null or empty
        // path returns an empty list.
        String path = xmlPath;
        List<MetricGroupBean> groupList = new ArrayList<MetricGroupBean>();

        if (null == path || path.isEmpty()) {
            LOG.error("getGroupName, the xmlPath is empty.");
            return groupList;
        }

        if (isDefault) {
            LOG.info("default value is true.");
            // Adds a predicate to the last step. For
            // "./typeName/service/group[@showOnCluster='1']" the path becomes
            // "./typeName/service/group[@showOnCluster='1'][@default='true']", so only groups with
            // both attributes match.
            path += "[@default='true']";
        }

        List<Node> nodeList = getNodeList(clusterId, path);

        for (Node node : nodeList) {
            Element element = (Element) node;
            MetricGroupBean metricBean = new MetricGroupBean();
            metricBean.setBeanValue(element);
            groupList.add(metricBean);
        }

        return groupList;
    }


    /**
     * Same as the cluster variant, but the nodes come from getFirstNodes.
     */
    private List<MetricGroupBean> getGroupName(String xmlPath, boolean isDefault) {
        String path = xmlPath;
        List<MetricGroupBean> groupList = new ArrayList<MetricGroupBean>();

        if (null == path || path.isEmpty()) {
            LOG.error("getGroupName, the xmlPath is empty.");
            return groupList;
        }

        if (isDefault) {
            LOG.info("default value is true.");
            path += "[@default='true']";
        }

        List<Node> nodeList = getFirstNodes(path);

        for (Node node : nodeList) {
            Element element = (Element) node;
            MetricGroupBean metricBean = new MetricGroupBean();
            metricBean.setBeanValue(element);
            groupList.add(metricBean);
        }

        return groupList;
    }

    /**
     * 获取匹配规则的node列表
     *
     * @param clusterId cluster id
     * @param xmlPath   xpath expression
     * @return matching node list
     */
    private List<Node> getNodeList(int clusterId, String xmlPath) {
        // Shared by the cluster-scoped queries: one pass over the cluster's packs plus HOST,
        // skipping packs with no loaded monitor file. Health-check roots are never read here.
        List<String> packNameList = getPackNameListByClusterId(clusterId);

        List<Node> nodeList = new ArrayList<>();
        for(String packName : packNameList){
            if(null != getNodeRootMap().get(packName)){
                nodeList.addAll(getNodeRootMap().get(packName).selectNodes(xmlPath));
            }
        }
        return nodeList;
    }

    /**
     * 根据groupName获取group
     *
     * @param xmlPath XPath路径
     * @return 组名称列表
     */
    private List<String> getGroupName(int clusterId, String xmlPath) {
        // Returns group names rather than beans, and drops chart types that this list does not
        // carry.
        List<String> groupList = new ArrayList<String>();

        if (null == xmlPath || xmlPath.isEmpty()) {
            LOG.error("getGroupName, the xmlPath is empty.");
            return groupList;
        }

        List<Node> nodeList = getNodeList(clusterId, xmlPath);

        for (Node node : nodeList) {
            Element element = (Element) node;
            if (null == element) {
                continue;
            }

            // For a group whose parent is named "Host", the test looks at the group's children
            // instead of the group's own type.
            if ("Host".equals(element.getParent().attributeValue("name"))) {
                if (checkHostChildNode(element)) {
                    groupList.add(element.attributeValue("name"));
                }
            } else {
                String groupType = element.attributeValue("type");
                // Any other group is dropped only when its own type is exactly PIE or BAR. A group
                // with no type attribute is kept.
                if (("PIE".equals(groupType)) || ("BAR".equals(groupType))) {
                    continue;
                }
                groupList.add(element.attributeValue("name"));
            }

        }
        return groupList;
    }

    /**
     * check host child node type
     *
     * @param element group node
     * @return true-exist   false-not exist
     */
    private boolean checkHostChildNode(Element element) {
        // Returns true as soon as one child element has a type other than PIE or BAR; a child with
        // no type attribute counts. A group with no child elements returns false.
        boolean isExistFlag = false;
        String groupType = null;
        for (Iterator iter = element.elementIterator(); iter.hasNext(); ) {
            Element childEle = (Element) iter.next();
            groupType = childEle.attributeValue("type");
            if ((!"PIE".equals(groupType)) && (!"BAR".equals(groupType))) {
                isExistFlag = true;
                break;
            }
        }

        return isExistFlag;
    }

    /**
     * 获取topMetric List
     *
     * @return topMetricList
     */
    public List<String> getTopMetricList(int clusterId) {
        // Names of metrics whose topType is '1' or '2', listed as category metrics, then
        // service-group metrics, then role-group metrics. A name defined in several places appears
        // once per definition.
        List<Metric> resultList = new ArrayList<Metric>();
        List<Metric> metricList = getMetricsFromXml(clusterId,
                "./typeName/service/category/group/metric[@topType='1' or @topType='2']");
        if ((null != metricList) && (!metricList.isEmpty())) {
            resultList.addAll(metricList);
        }

        metricList = getMetricsFromXml(clusterId, "./typeName/service/group/metric[@topType='1' or @topType='2']");
        if ((null != metricList) && (!metricList.isEmpty())) {
            resultList.addAll(metricList);
        }

        metricList = getMetricsFromXml(clusterId, "./typeName/service/role/group/metric[@topType='1' or @topType='2']");
        if ((null != metricList) && (!metricList.isEmpty())) {
            resultList.addAll(metricList);
        }
        List<String> topMetricList = new ArrayList<String>();
        for (Metric metric : resultList) {
            topMetricList.add(metric.getName());
        }

        return topMetricList;
    }

    /**
     * 根据指标名称获取指标单位
     *
     * @param metricName 指标名称
     * @return 单位
     */
    public String getUnitByMetricName(String metricName) {
        return getValueFromXmlByFirstName(metricName,UNIT_ATTR);
    }

    public String getUnitByMetricName(int clusterId, String metricName){
        return getValueFromXmlByName(clusterId,metricName,UNIT_ATTR);
    }

    /**
     * get metric's collect period by metric name.
     *
     * @param clusterId cluster id
     * @param metricName metric name
     * @return metric collect period
     */
    public int getCollectPeriodByMetricName(int clusterId, String metricName){
        LOG.info("Enter get collect period by metricName, clusterId is {}, metricName is {}", clusterId, metricName);
        // The attribute comes from the first matching metric definition in pack order; see
        // getValueFromXmlByName.
        String collectPeriod = getValueFromXmlByName(clusterId, metricName, COLLECT_PERIOD_ATTR);
        LOG.info("collectPeriod is {}", collectPeriod);
        // An unknown metric gives "", and a metric without collectPeriod gives null; both return
        // 0. A non-numeric value also ends as 0, after logging.
        if (StringUtils.isEmpty(collectPeriod)) {
            return 0;
        }
        int period = 0;
        try {
            period = Integer.parseInt(collectPeriod);
        } catch (NumberFormatException e) {
            LOG.error("Parse collect period error. collectPeriod is {}", collectPeriod);
        }
        return period;
    }

    private String getMetricSenceTypeByMetricName(int clusterId, String metricName){
        return getValueFromXmlByName(clusterId,metricName,METRICSCENETYPE_ATTR);
    }

    private String getDataTypeByMetricName(int clusterId, String metricName) {
        return getValueFromXmlByName(clusterId, metricName, METRICVALUETYPE_ATTR);
    }

    /**
     * Collects every definition of the metric across the cluster's packs, in the order category,
     * service group, role group within each pack. The attribute is then read from the first one.
     */
    private String getValueFromXmlByName(int clusterId,String metricName,String xmlAttrbutionName){
        List<Element> elementList = new ArrayList<Element>();

        List<String> packNameLists = getPackNameListByClusterId(clusterId);
        for(String packNameLst : packNameLists){
            if(null != getNodeRootMap().get(packNameLst)){
                List<Node> nodesCate = getNodeRootMap().get(packNameLst)
                        .selectNodes("./typeName/service/category/group/metric[@name='" + metricName + "']");
                addNodestoElements(elementList, nodesCate);

                List<Node> nodesGroup = getNodeRootMap().get(packNameLst)
                        .selectNodes("./typeName/service/group/metric[@name='" + metricName + "']");
                addNodestoElements(elementList, nodesGroup);

                List<Node> nodesRole = getNodeRootMap().get(packNameLst)
                        .selectNodes("./typeName/service/role/group/metric[@name='" + metricName + "']");
                addNodestoElements(elementList, nodesRole);
            }
        }
        // The loop returns on its first pass, so only the first collected element is read. If that
        // element lacks the attribute the result is null, while an empty list gives "".
        for (Element element : elementList) {
            return element.attributeValue(xmlAttrbutionName);
        }
        LOG.warn("Get metric: {} attribute: {} is empty.",metricName,xmlAttrbutionName);
        return "";
    }

    /**
     * Same search as getValueFromXmlByName, but over the first pack of each stack version plus
     * HOST.
     */
    private String getValueFromXmlByFirstName(String metricName, String xmlAttrbutionName){
        List<Element> elementList = new ArrayList<Element>();
        List<String> packNameLists = getFirstPackList();
        for(String packNameList : packNameLists){
            if(null != getNodeRootMap().get(packNameList)){
                List<Node> nodesCate = getNodeRootMap().get(packNameList)
                        .selectNodes("./typeName/service/category/group/metric[@name='" + metricName + "']");
                addNodestoElements(elementList, nodesCate);

                List<Node> nodesGroup = getNodeRootMap().get(packNameList)
                        .selectNodes("./typeName/service/group/metric[@name='" + metricName + "']");
                addNodestoElements(elementList, nodesGroup);

                List<Node> nodesRole = getNodeRootMap().get(packNameList)
                        .selectNodes("./typeName/service/role/group/metric[@name='" + metricName + "']");
                addNodestoElements(elementList, nodesRole);
            }
        }
        for (Element element : elementList) {
            return element.attributeValue(xmlAttrbutionName);
        }
        LOG.warn("Get metric {} attribute {} is empty.",metricName,xmlAttrbutionName);
        return "";
    }

    /**
     * 根据指标名称获取指标单位数据类型和场景
     *
     * @param metricName 指标名称
     * @return BoardDisplayBean
     */
    public BoardDisplayBean getMetricInfoByMetricName(int clusterId, String metricName) {
        // Each of the three attributes is looked up with its own full search, so one metric name
        // is searched three times. Each value comes from the first matching definition and may be
        // null or "".
        if (StringUtils.isEmpty(metricName)) {
            return null;
        }
        BoardDisplayBean displayBean = new BoardDisplayBean();
        displayBean.setUnit(getUnitByMetricName(clusterId, metricName));
        displayBean.setDataType(getDataTypeByMetricName(clusterId, metricName));
        displayBean.setMetricSceneType(getMetricSenceTypeByMetricName(clusterId, metricName));
        return displayBean;
    }

    /**
     * 获取treetable名称
     *
     * @param metricName 指标名称
     * @return treetable名称
     */
    public String getTreeTableByMetricName(String metricName) {
        return getValueFromXmlByFirstName(metricName,METRICTREETABLE_ATTR);

    }

    /**
     * 根据服务名称获取该服务下所有指标
     *
     * @param serviceName 服务名称
     * @return metric列表
     */
    public List<Metric> getAllMetricsOfService(int clusterId, String serviceName) {
        // Returns null for a null or empty service name. Otherwise service metrics come first,
        // then each role's metrics in role order.
        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("serviceName is null.");
            return null;
        }

        List<Metric> rtMetricList = new ArrayList<Metric>();

        List<Metric> tmpSrvMetricList = null;
        List<Metric> tmpRolMetricList = null;
        List<String> roleList = null;

        // 获取service下面的所有指标
        tmpSrvMetricList = getMetricsByService(clusterId, serviceName);
        if (CollectionUtils.isNotEmpty(tmpSrvMetricList)) {
            rtMetricList.addAll(tmpSrvMetricList);
        }

        // 获取所有角色指标
        roleList = getRolesByService(clusterId, serviceName);
        // A role listed in more than one pack is returned more than once by getRolesByService, so
        // its metrics are added once per listing.
        for (String roleName : roleList) {
            tmpRolMetricList = getMetricsByRole(clusterId, serviceName, roleName);
            if (CollectionUtils.isNotEmpty(tmpRolMetricList)) {
                rtMetricList.addAll(tmpRolMetricList);
            }
        }

        return rtMetricList;
    }

    /**
     * 返回模型配置中所有显示的指标
     *
     * @return 指标列表
     */
    public List<Metric> getAllShowMetric() {

        // Gathers every metric defined under category groups, service groups and role groups of
        // the first pack of each stack version plus HOST.
        List<String> firstPackLists = getFirstPackList();

        List<Element> elementList = new ArrayList<>();
        for(String firstPackList : firstPackLists){
            if(null != getNodeRootMap().get(firstPackList)){
                List<Node> nodesCate = getNodeRootMap().get(firstPackList)
                        .selectNodes("./typeName/service/category/group/metric");
                addNodestoElements(elementList,nodesCate);

                List<Node> nodesGroup = getNodeRootMap().get(firstPackList).selectNodes("./typeName/service/group/metric");
                addNodestoElements(elementList,nodesGroup);

                List<Node> nodesRole = getNodeRootMap().get(firstPackList)
                        .selectNodes("./typeName/service/role/group/metric");
                addNodestoElements(elementList,nodesRole);
            }
        }

        List<Metric> metricList = new ArrayList<Metric>();
        Metric metricByElement = null;
        for (Element element : elementList) {
            metricByElement = buildMetricByElement(element);
            // A metric is kept when showControl is present and not "0". Otherwise its group
            // attribute must be in tenantMetricGroupName. For example, showControl "0" with group
            // "T" is kept only if "T" was listed as a tenant group by an earlier getInstance(int)
            // call.
            if (!StringUtils.isEmpty(metricByElement.getShowControl())
                    && !metricByElement.getShowControl().equals("0")) {
                metricList.add(metricByElement);
            } else {
                if (tenantMetricGroupName.contains(metricByElement.getMetricGroup())) {
                    metricList.add(metricByElement);
                }
            }
        }

        LOG.info("get all show metric, metricList.size={}", metricList.size());
        return metricList;
    }

    /**
     * 获取需要进行历史数据归档的指标
     *
     * @return 指标列表
     */
    public List<Metric> getMonitorDumpAllShowMetric() {
        // Applies the same showControl and tenant-group rule as getAllShowMetric. It is meant for
        // instances built by getMonitorDumpInstance.
        List<Metric> metricList = new ArrayList<Metric>();

        List<Element> elementList = new ArrayList<>();

        List<String> firstPackNames = getFirstPackList();
        for(String firstPackName : firstPackNames){
            // A pack whose monitor file was not loaded has no key and is skipped before any XPath
            // runs.
            if(!getNodeRootMap().containsKey(firstPackName)){
                continue;
            }

            List<Node> nodesCate = getNodeRootMap().get(firstPackName).selectNodes("./typeName/service/category/group/metric");
            addNodestoElements(elementList,nodesCate);

            List<Node> nodesGroup = getNodeRootMap().get(firstPackName).selectNodes("./typeName/service/group/metric");
            addNodestoElements(elementList,nodesGroup);

            List<Node> nodesRole = getNodeRootMap().get(firstPackName)
                    .selectNodes("./typeName/service/role/group/metric");
            addNodestoElements(elementList,nodesRole);

        }

        for (Element element : elementList) {

            Metric metric = buildMetricByElement(element);

            if (!StringUtils.isEmpty(metric.getShowControl()) && !metric.getShowControl().equals("0")) {
                metricList.add(metric);
            } else {
                if (tenantMetricGroupName.contains(metric.getMetricGroup())) {
                    metricList.add(metric);
                }
            }
        }
        LOG.info("get all show metric, metricList.size={}", metricList.size());
        return metricList;
    }


    /**
     * Returns the field itself, so callers see a map that a later resetInstance will have
     * replaced, not one that is updated in place.
     */
    public Map<String, Element> getNodeRootMap() {
        return nodeRootMap;
    }

    /**
     * Appends to the caller's list. A null target list or an empty or null node list leaves it
     * unchanged. Each node is cast to Element, so the XPath supplying nodeList must select
     * elements only.
     */
    public void addNodestoElements(List<Element> elementList, List<Node> nodeList){
        if ((null == elementList) || (CollectionUtils.isEmpty(nodeList))) {
            return ;
        }

        for (Node node : nodeList) {
            Element element = (Element) node;
            elementList.add(element);
        }

    }

    /**
     * Looked up by bean name from the application context on each call; nothing is cached.
     */
    private static ClusterUtil getClusterUtils() {
        return (ClusterUtil) AppContextUtils.getBean("clusterUtil");
    }

    /**
     * Looked up by bean name from the application context on each call; nothing is cached.
     */
    private static StackInfoMgr getStackInfoMgr() {
        return (StackInfoMgr)AppContextUtils.getBean("stackInfoMgr");
    }

    /**
     * One entry per stack version: the first pack of that version's ordered list, followed by HOST
     * last. An empty pack list for some version makes get(0) throw IndexOutOfBoundsException.
     */
    public List<String> getFirstPackList(){
        Map<String, List<Pack>> orderPackListByVersion = getStackInfoMgr().getOrderPackListByVersion();

        List<String> firstPackList = new ArrayList<>();

        for(Map.Entry<String, List<Pack>> entry : orderPackListByVersion.entrySet()){
            // The order of entries follows the iteration order of the map returned by the stack
            // bean.
            firstPackList.add(entry.getValue().get(0).getPackName());
        }
        firstPackList.add("HOST");
        return firstPackList;
    }

    /**
     * The cluster's pack names in handle order, then HOST. An unknown cluster id, for which no
     * handle is found, yields just ["HOST"].
     */
    private static List<String> getPackNameListByClusterId(int clusterId) {
        List<String> clusterPackPathList = new ArrayList<>();
        ClusterUtil clusterUtil = getClusterUtils();
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
        if(clusterHandle != null){
            for(String clusterPackName : clusterHandle.getClusterPacks()){
                clusterPackPathList.add(clusterPackName);
            }
        }
        // HOST is added for every cluster, so host-level definitions take part in every
        // cluster-scoped query.
        clusterPackPathList.add("HOST");
        return clusterPackPathList;
    }

    /**
     * Decides from the metric's collectRole attribute. It returns true when collectRole equals the
     * service name or appears in the installed list; a missing collectRole is logged and returns
     * false.
     */
    private boolean isNeedDisplayMetric(Element element, List<String> clusterServiceAndRoleList, String serviceName) {
        String metricName = element.attributeValue("name");
        String roleName = element.attributeValue("collectRole");
        if (null == roleName) {
            LOG.error("roleName in monitor-param.xml is null. metricName is {}, serviceName is {}.", metricName,
                    serviceName);
            return false;
        }
        if(roleName.equals(serviceName)){
            return true;
        }

        for (String installedRole : clusterServiceAndRoleList) {
            if (roleName.equals(installedRole)) {
                return true;
            }
        }
        LOG.warn("roleName = {} is not install, metric name is {}.", roleName, metricName);
        return false;
    }

}
