/*
 * Builds and serves per-cluster lookup tables of metric and metric-group definitions parsed from
 * the monitor XML files, and localizes monitor report descriptions. getMetricDefinition starts the
 * lazy build: initMonitorDefinition gets the cluster's MonitorConfigManager, clears the cluster's
 * entries, reloads the XML and walks it in loadMonitorDefinition, which passes each group and its
 * metrics to updateMonitorMap. updateMonitorMap then fills four static maps keyed by cluster ID,
 * for metrics and for groups, holding either one definition per key or a list of definitions per
 * key. Each key concatenates a component, role, pool or query type name with a group or metric
 * name.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.utils;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorConstants;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricChartType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricGroupDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricShowObject;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricStatisticsType;
import com.zennorex.extern.pms.been.parse.MonitorReportAttribute;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class <code>MonitorInformationsManager</code> 监控信息管理类
 *
 */

public class MonitorInformationsManager {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorInformationsManager.class);

    // 主机IDENTIFICATION
    private static final String HOST_IDENTIFICATION = "Host";

    // 指标上报类型为1时表示FINAL
    private static final int ISFINAL = 1;

    /**
     * Maps a cluster ID to keys of component or pool name plus metric name, each holding one
     * metric definition. A later put with the same key replaces the earlier definition.
     */
    private static Map<Integer, Map<String, MetricDefinitionBean>> monitorMetricDefinitionMap
                    = new ConcurrentHashMap<Integer, Map<String, MetricDefinitionBean>>();

    /**
     * Maps a cluster ID to display keys, such as component plus role or component plus group name,
     * each holding the metric definitions listed under it. Duplicates are kept out by equals.
     */
    private static Map<Integer, Map<String, List<MetricDefinitionBean>>> monitorMetricDefinitionsMap
                    = new ConcurrentHashMap<Integer, Map<String, List<MetricDefinitionBean>>>();

    /**
     * Maps a cluster ID to keys of component or pool name plus group name, each holding one group
     * definition.
     */
    private static Map<Integer, Map<String, MetricGroupDefinitionBean>> monitorGroupDefinitionMap
                    = new ConcurrentHashMap<Integer, Map<String, MetricGroupDefinitionBean>>();

    /**
     * Maps a cluster ID to view keys such as the cluster, the dashboard, a component, or component
     * plus role, each holding the group definitions listed in that view.
     */
    private static Map<Integer, Map<String, List<MetricGroupDefinitionBean>>> monitorGroupDefinitionsMap
                    = new ConcurrentHashMap<Integer, Map<String, List<MetricGroupDefinitionBean>>>();

    private static MonitorInformationsManager instance = new MonitorInformationsManager();

    public static MonitorInformationsManager getInstance() {
        return instance;
    }

    private MonitorInformationsManager() {
    }

    /**
     * 初始化监控指标
     *
     * @param clusterId 集群ID
     */
    private synchronized void initMonitorDefinition(int clusterId, List<String> packNameList) {
        LOG.info("Enter initMonitorDefinition.");
        // The rebuild is skipped only when all four maps for the cluster exist and are non-empty.
        // If any one of them is missing or empty, all four are cleared and rebuilt.
        if (!containsEmptyMap(monitorMetricDefinitionMap.get(clusterId), monitorMetricDefinitionsMap.get(clusterId),
                monitorGroupDefinitionMap.get(clusterId), monitorGroupDefinitionsMap.get(clusterId))) {
            LOG.info("The metric map has been init.");
            return;
        }

        // 获取监控指标配置文件数据
        MonitorConfigManager monitorConfigManager = MonitorConfigManager.getInstance(clusterId, packNameList);
        // 清除该集群的监控指标映射
        clearMapByCluster(clusterId, monitorMetricDefinitionMap, monitorMetricDefinitionsMap,
                monitorGroupDefinitionMap, monitorGroupDefinitionsMap);

        // Reparses the files even though the instance parsed them when it was created. If parsing
        // fails, the elements stored earlier stay in place and are used below.
        try {
            monitorConfigManager.setMonitorConfigElement(clusterId, monitorConfigManager.loadConfig(clusterId));
        } catch (Exception e) {
            LOG.error("Failed to load monitor definitions.Exception is {}", e);
        }

        // The sizes logged afterwards are the number of clusters in each map, not the number of
        // definitions.
        loadMonitorDefinition(monitorConfigManager.getMonitorConfigElement(clusterId), clusterId);

        LOG.info(
                        "monitorMetricDefinitionMap size {}, monitorMetricDefinitionsMap size {}, "
                                        + "monitorGroupDefinitionMap size {}, monitorGroupDefinitionsMap size {}.",
                        monitorMetricDefinitionMap.size(), monitorMetricDefinitionsMap.size(),
                        monitorGroupDefinitionMap.size(), monitorGroupDefinitionsMap.size());
    }

    /**
     * Removes each entry whose key equals the cluster ID from every given map. Keys are cast to
     * int, so the maps must be keyed by Integer.
     */
    private static void clearMapByCluster(int clusterId, Map... maps) {
        for (Map map : maps) {
            for (Object key : map.keySet()) {
                if ((int) key == clusterId) {
                    map.remove(key);
                }
            }
        }
    }

    /**
     * Returns true when any given map is null or empty, and false when no maps are passed.
     */
    private static boolean containsEmptyMap(Map... maps) {
        for (Map map : maps) {
            if (MapUtils.isEmpty(map)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks each root element with XPath. For each typeName/service element, groups are taken from
     * three places: service/category/group, service/group and service/role/group. Each group's
     * metrics are selected by repeating the path with the service, role and group names as
     * predicates. Service-level and category-level groups pass an empty role name, while role
     * groups pass the role's name attribute.
     */
    private void loadMonitorDefinition(List<Element> monitorDefinitionsElementList, int clusterId) {
        String componentName;
        List<Node> elementMetrics;
        String url = "./typeName/service";

        for (Element monitorDefinitionsElement : monitorDefinitionsElementList) {
            List<Node> nodes = monitorDefinitionsElement.selectNodes(url);
            // 转换为Element
            for (Node node : nodes) {
                Element elementComponent = (Element) node;
                componentName = elementComponent.attributeValue("name");
                // host组件目录
                String urlHost = url + "[@name='" + componentName + "']/category/group";
                List<Node> elementGroupsHost = monitorDefinitionsElement.selectNodes(urlHost);
                for (Node nodeGroup : elementGroupsHost) {
                    Element elementGroup = (Element) nodeGroup;
                    elementMetrics = monitorDefinitionsElement
                                    .selectNodes(urlHost + "[@name='" + elementGroup.attributeValue("name")
                                                    + "']/metric");
                    updateMonitorMap(elementGroup, elementMetrics, componentName, "", clusterId);
                }

                // 服务组件目录
                String urlComponent = url + "[@name='" + componentName + "']/group";
                List<Node> elementGroupsComponent = monitorDefinitionsElement.selectNodes(urlComponent);
                for (Node nodeGroup : elementGroupsComponent) {
                    Element elementGroup = (Element) nodeGroup;
                    elementMetrics = monitorDefinitionsElement.selectNodes(
                                    urlComponent + "[@name='" + elementGroup.attributeValue("name")
                                                    + "']/metric");
                    updateMonitorMap(elementGroup, elementMetrics, componentName, "", clusterId);
                }
                // 角色分组
                String urlRole = url + "[@name='" + componentName + "']/role";
                List<Node> nodesRole = monitorDefinitionsElement.selectNodes(urlRole);
                // 获取角色类型
                for (Node nodeRole : nodesRole) {
                    Element elementRole = (Element) nodeRole;
                    String roleName = elementRole.attributeValue("name");
                    // 遍历进行元素的转化
                    String urlGroup = urlRole + "[@name='" + roleName + "']/group";
                    List<Node> elementGroups = monitorDefinitionsElement.selectNodes(urlGroup);
                    for (Node nodeGroup : elementGroups) {
                        Element elementGroup = (Element) nodeGroup;
                        elementMetrics = monitorDefinitionsElement
                                        .selectNodes(urlGroup + "[@name='"
                                                        + elementGroup.attributeValue("name")
                                                        + "']/metric");
                        updateMonitorMap(elementGroup, elementMetrics, componentName, roleName, clusterId);
                    }
                }
            }
        }
    }

    /**
     * Replaces only the exact name "Host" with the host query type string; any other name is
     * returned unchanged.
     */
    private String hostToUpperCase(String componentName) {
        return StringUtils.equals(HOST_IDENTIFICATION, componentName) ? MonitorQueryType.QUERY_HOST.getType()
                        : componentName;
    }

    /**
     * Registers one group and its metrics for the cluster. Each metric is stored under its group.
     * A metric whose topType maps to a statistics type other than NA is also registered as its own
     * single-metric group named after the metric, built from copies of the metric and group beans.
     * The shared group bean is stored once, after the loop, so it carries the values set by the
     * last metric.
     */
    private void updateMonitorMap(Element elementGroup, List<Node> elementMetrics, String componentName,
                    String roleName, int clusterId) {
        componentName = hostToUpperCase(componentName);
        String groupName = elementGroup.attributeValue("name");
        MetricShowObject showObject = new MetricShowObject(componentName, roleName, elementGroup);
        MetricGroupDefinitionBean metricGroupDefinitionBean = new MetricGroupDefinitionBean(elementGroup,
                componentName, clusterId);
        MetricDefinitionBean metricDefinitionBean;
        // 遍历Metric
        for (Node nodeMetric : elementMetrics) {
            LOG.debug("Enter update monitorMap, groupName is {}.", groupName);
            Element elementMetric = (Element) nodeMetric;
            // 如果SupportNote为空，并且场景类型为1，则补全
            if (StringUtils.isEmpty(metricGroupDefinitionBean.getSupportNote())) {
                if (elementMetric.attributeValue("metricSceneType")
                                .equals("1")) {
                    metricGroupDefinitionBean.setSupportNote(groupName);
                }
            }
            // 单个metric节点的属性存入metricDefinitionBean,单个指标全量存入指标-组map
            metricDefinitionBean = new MetricDefinitionBean(elementMetric, componentName, clusterId);
            metricDefinitionBean.setSupportNote(groupName);
            // Merges the metric into the group bean. Unit, data type and report type are
            // overwritten by each metric, so the last metric wins, while each metric's role is
            // added to the group's role collection.
            updateGroupMonitorGroupDefinition(metricGroupDefinitionBean, metricDefinitionBean);
            showObject.setComponentName(metricGroupDefinitionBean.getComponent());
            String metricName = elementMetric.attributeValue("name");
            // 创建新的对象, 此处表示单个指标信息
            MetricStatisticsType metricStatisticsType = MetricStatisticsType
                            .getMetricStatisticsType(elementMetric.attributeValue("topType"));
            // The copies are taken after the group bean has absorbed this metric, so the statistic
            // group carries this metric's unit, data type and report type.
            MetricDefinitionBean statisticMetricDefinition = metricDefinitionBean.copyBean();
            MetricGroupDefinitionBean statisticMetricGroupDefinition = metricGroupDefinitionBean.copyGroupBean();
            // 对于支持聚合统计值的指标数据在这里需要在此等到聚合统计类型
            if (!metricStatisticsType.equals(MetricStatisticsType.NA)) {
                statisticMetricDefinition.setTopType(metricStatisticsType);
                // The statistic group takes the metric's name as its group name and gets a chart
                // type derived from the statistics type.
                statisticMetricGroupDefinition.setGroupName(statisticMetricDefinition.getName());
                statisticMetricGroupDefinition.setChartType(
                                MetricChartType.getChartTypeByStatistic(statisticMetricDefinition.getTopType()));
                statisticMetricGroupDefinition.setSupportNote(groupName);
                statisticMetricGroupDefinition
                                .setShowControl(elementMetric.attributeValue("showControl"));
                // 判断单实例指标如果只有一个，游标指定为全部，否则游标指定为实例
                if (StringUtils.equals(elementMetric.attributeValue("level"), "1")) {
                    statisticMetricGroupDefinition
                                    .setShowOnCluster(elementMetrics.size() == 1 ? "1"
                                                    : "2");
                }
                // The statistic metric is keyed by its own name in both calls, so it is listed
                // under component plus metric name rather than component plus group name.
                updateMetricMonitorMap(clusterId, showObject, metricName, metricName, statisticMetricDefinition);
                updateGroupMonitorMap(clusterId, showObject, metricName, statisticMetricGroupDefinition);
            }
            updateMetricMonitorMap(clusterId, showObject, groupName, metricName, metricDefinitionBean);
        }
        updateGroupMonitorMap(clusterId, showObject, groupName, metricGroupDefinitionBean);
    }

    // 对单个指标进行更新到分组定义Bean中
    private void updateGroupMonitorGroupDefinition(MetricGroupDefinitionBean metricGroupDefinitionBean,
                    MetricDefinitionBean metricDefinitionBean) {
        // A metric whose name ends with any of MonitorConstants.REPORT_DATA switches the group's
        // component to the report query type. Nothing switches it back for later metrics.
        if (StringUtils.endsWithAny(metricDefinitionBean.getName(), MonitorConstants.REPORT_DATA)) {
            metricGroupDefinitionBean.setComponent(MonitorQueryType.QUERY_REPORT.getType());
        }

        // Report type 1 becomes FINAL; any other value becomes AVERAGE.
        if (metricDefinitionBean.getMetricReportType() == ISFINAL) {
            metricGroupDefinitionBean.setMetricReportType("FINAL");
        } else {
            metricGroupDefinitionBean.setMetricReportType("AVERAGE");
        }
        metricGroupDefinitionBean.setUnit(metricDefinitionBean.getUnit());
        metricGroupDefinitionBean.setDataType(metricDefinitionBean.getDataType());
        metricGroupDefinitionBean.getContainRoles().add(metricDefinitionBean.getBelongRole());
    }

    /**
     * Stores the group bean under component plus group name. It is also stored under the static
     * pool or tenant query type plus group name when the show object marks the group as part of
     * that pool. The bean is then added to the list map.
     */
    private void updateGroupMonitorMap(int clusterId, MetricShowObject showObject, String groupName,
                    MetricGroupDefinitionBean metricGroupDefinitionBean) {
        // A new map is built on every call but is stored only when the cluster has no map yet.
        Map<String, MetricGroupDefinitionBean> monitorGroupMap = new HashMap<String, MetricGroupDefinitionBean>();
        if (monitorGroupDefinitionMap.get(clusterId) == null) {
            monitorGroupDefinitionMap.put(clusterId, monitorGroupMap);
        }
        monitorGroupDefinitionMap.get(clusterId)
                                 .put(showObject.getComponentName() + groupName, metricGroupDefinitionBean);
        if (Boolean.valueOf(showObject.getBelongServicePool())) {
            monitorGroupDefinitionMap.get(clusterId).put(MonitorQueryType.QUERY_STATIC_POOL.getType() + groupName,
                            metricGroupDefinitionBean);
        }
        if (Boolean.valueOf(showObject.getBelongTenantPool())) {
            monitorGroupDefinitionMap.get(clusterId).put(MonitorQueryType.QUERY_TENANT.getType() + groupName,
                            metricGroupDefinitionBean);
        }
        updateGroupMonitorDefinitionsMap(clusterId, showObject, metricGroupDefinitionBean);
    }

    /**
     * Decides which view keys list the group. The cluster and dashboard lists depend only on
     * whether the group's own flags are in SHOW_ON.
     */
    private void updateGroupMonitorDefinitionsMap(int clusterId, MetricShowObject showObject,
                    MetricGroupDefinitionBean metricGroupDefinitionBean) {
        String componentName = showObject.getComponentName();
        String roleName = showObject.getRoleName();
        String showOnRole = showObject.getShowOnRole();

        // cluster
        if (MonitorConstants.SHOW_ON.contains(metricGroupDefinitionBean.getShowOnCluster())) {
            updateGroupMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_CLUSTER.getType(),
                            metricGroupDefinitionBean);
        }

        // dashboard
        if (MonitorConstants.SHOW_ON.contains(metricGroupDefinitionBean.getShowOnDashBoard())) {
            updateGroupMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_DASHBOARD.getType(),
                            metricGroupDefinitionBean);
        }

        // 对于statistic类型的单独处理
        if (MetricChartType.isStatisticChart(metricGroupDefinitionBean.getChartType())
                        && MonitorConstants.SHOW_ON.contains(metricGroupDefinitionBean.getShowControl())) {
            // Statistic chart groups with showControl in SHOW_ON are listed only under the
            // component name, and not at all for the host component. They are never added to role,
            // pool or tenant lists.
            if (!StringUtils.equals(MonitorQueryType.QUERY_HOST.getType(), componentName)) {
                updateGroupMonitorDefinitionsMapByClusterId(clusterId, componentName, metricGroupDefinitionBean);
            }

        } else {
            // Other groups are listed under component plus role when a role is set, or under the
            // component alone otherwise. They are also listed under component plus showOnRole and
            // under the static pool. All of these apply only when showControl is in SHOW_ON.
            if (MonitorConstants.SHOW_ON.contains(metricGroupDefinitionBean.getShowControl())) {
                // 组件, componentId
                if (StringUtils.isNotEmpty(roleName)) {
                    updateGroupMonitorDefinitionsMapByClusterId(clusterId, componentName + roleName,
                                    metricGroupDefinitionBean);
                } else {
                    updateGroupMonitorDefinitionsMapByClusterId(clusterId, componentName, metricGroupDefinitionBean);
                }

                // 角色, componentId
                if (StringUtils.isNotEmpty(showOnRole)) {
                    updateGroupMonitorDefinitionsMapByClusterId(clusterId, componentName + showOnRole,
                                    metricGroupDefinitionBean);
                }

                if (Boolean.valueOf(showObject.getBelongServicePool())) {
                    updateGroupMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_STATIC_POOL.getType(),
                                    metricGroupDefinitionBean);
                }
            }
            // tenant
            if (Boolean.valueOf(showObject.getBelongTenantPool())) {
                // Tenant groups are listed whatever their showControl. showControl is first set to
                // 1 on the shared bean, which changes it in every map that already holds that
                // bean.
                metricGroupDefinitionBean.setShowControl("1");
                updateGroupMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_TENANT.getType(),
                                metricGroupDefinitionBean);
            }
        }
    }

    /**
     * Appends the bean to the list under key, creating the cluster map and the list when needed. A
     * bean that equals one already in the list is not added again.
     */
    private void updateGroupMonitorDefinitionsMapByClusterId(int clusterId, String key,
                    MetricGroupDefinitionBean metricGroupDefinitionBean) {
        if (monitorGroupDefinitionsMap.get(clusterId) == null) {
            Map<String, List<MetricGroupDefinitionBean>> monitorGroupMap
                            = new HashMap<String, List<MetricGroupDefinitionBean>>();
            monitorGroupDefinitionsMap.put(clusterId, monitorGroupMap);
        }

        if (monitorGroupDefinitionsMap.get(clusterId).containsKey(key)) {
            if (!monitorGroupDefinitionsMap.get(clusterId).get(key).contains(metricGroupDefinitionBean)) {
                monitorGroupDefinitionsMap.get(clusterId).get(key).add(metricGroupDefinitionBean);
            }
        } else {
            List<MetricGroupDefinitionBean> metricDefinitionsBean = new ArrayList<MetricGroupDefinitionBean>();
            metricDefinitionsBean.add(metricGroupDefinitionBean);
            monitorGroupDefinitionsMap.get(clusterId).put(key, metricDefinitionsBean);
        }
    }

    /**
     * Metrics with topType NA are listed under several keys: component plus role (or the component
     * alone), component plus showOnRole, static pool or tenant plus group name, and the host
     * resource report key when showOnReport is 1 or 2. Every metric is also listed under component
     * plus group name. For a statistic metric, groupName here is the metric's own name.
     */
    private void updateMetricMonitorDefinitionsMap(int clusterId, MetricShowObject showObject, String groupName,
                    MetricDefinitionBean metricDefinitionBean) {
        String componentName = showObject.getComponentName();
        String showOnRole = showObject.getShowOnRole();

        if (metricDefinitionBean.getTopType().equals(MetricStatisticsType.NA)) {
            // 组件, componentId
            if (StringUtils.isNotEmpty(showObject.getRoleName())) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, componentName + showObject.getRoleName(),
                                metricDefinitionBean);
            } else {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, componentName, metricDefinitionBean);
            }

            // 角色, componentId
            if (StringUtils.isNotEmpty(showOnRole)) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, componentName + showOnRole,
                                metricDefinitionBean);
            }

            if (Boolean.valueOf(showObject.getBelongServicePool())) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId,
                                MonitorQueryType.QUERY_STATIC_POOL.getType() + groupName, metricDefinitionBean);
            }

            // tenant
            if (Boolean.valueOf(showObject.getBelongTenantPool())) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId,
                                MonitorQueryType.QUERY_TENANT.getType() + groupName, metricDefinitionBean);
            }
            if (metricDefinitionBean.getShowOnReport().equals("1")
                            || metricDefinitionBean.getShowOnReport().equals("2")) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.HOST_RESOURCE_REPORT.getType(),
                                metricDefinitionBean);
            }
        }

        updateMetricMonitorDefinitionsMapByClusterId(clusterId, componentName + groupName, metricDefinitionBean);
    }

    /**
     * The single-definition keys use metricName rather than groupName. A metric is therefore found
     * by component plus metric name, and the same metric name in another group of the same
     * component replaces the earlier entry.
     */
    private void updateMetricMonitorMap(int clusterId, MetricShowObject showObject, String groupName, String metricName,
                    MetricDefinitionBean metricDefinitionBean) {
        Map<String, MetricDefinitionBean> monitorMetricMap = new HashMap<String, MetricDefinitionBean>();
        if (monitorMetricDefinitionMap.get(clusterId) == null) {
            monitorMetricDefinitionMap.put(clusterId, monitorMetricMap);
        }
        monitorMetricDefinitionMap.get(clusterId)
                                  .put(showObject.getComponentName() + metricName, metricDefinitionBean);
        if (Boolean.valueOf(showObject.getBelongServicePool())) {
            monitorMetricDefinitionMap.get(clusterId).put(MonitorQueryType.QUERY_STATIC_POOL.getType() + metricName,
                            metricDefinitionBean);
        }
        if (Boolean.valueOf(showObject.getBelongTenantPool())) {
            monitorMetricDefinitionMap.get(clusterId).put(MonitorQueryType.QUERY_TENANT.getType() + metricName,
                            metricDefinitionBean);
        }
        updateMetricMonitorDefinitionsMap(clusterId, showObject, groupName, metricDefinitionBean);
    }

    private void updateMetricMonitorDefinitionsMapByClusterId(int clusterId, String key,
                    MetricDefinitionBean metricDefinitionBean) {
        if (monitorMetricDefinitionsMap.get(clusterId) == null) {
            Map<String, List<MetricDefinitionBean>> monitorMetricMap
                            = new HashMap<String, List<MetricDefinitionBean>>();
            monitorMetricDefinitionsMap.put(clusterId, monitorMetricMap);
        }

        if (monitorMetricDefinitionsMap.get(clusterId).containsKey(key)) {
            if (!monitorMetricDefinitionsMap.get(clusterId).get(key).contains(metricDefinitionBean)) {
                monitorMetricDefinitionsMap.get(clusterId).get(key).add(metricDefinitionBean);
            }
        } else {
            List<MetricDefinitionBean> metricDefinitionsBean = new ArrayList<MetricDefinitionBean>();
            metricDefinitionsBean.add(metricDefinitionBean);
            monitorMetricDefinitionsMap.get(clusterId).put(key, metricDefinitionsBean);
        }
    }

    /**
     * Builds the cluster's maps on first use, when no metric map exists for the cluster. The pack
     * name list matters only on that first build, since MonitorConfigManager keeps the first path
     * list for each cluster.
     */
    private synchronized Map<String, MetricDefinitionBean> getMonitorMetricDefinitionMap(int clusterId,
                    List<String> packNameList) {
        if (monitorMetricDefinitionMap.get(clusterId) == null) {
            initMonitorDefinition(clusterId, packNameList);
        }
        return monitorMetricDefinitionMap.get(clusterId);
    }

    public MetricDefinitionBean getMetricDefinition(int clusterId, String componentName, String metricName,
                    List<String> packNameList) {
        Map<String, MetricDefinitionBean> metricMap = getMonitorMetricDefinitionMap(clusterId, packNameList);
        // The lookup key is componentName + metricName, matching the keys written by
        // updateMetricMonitorMap. A host metric is stored under the host query type string, not
        // under Host.
        return metricMap == null ? null : metricMap.get(componentName + metricName);
    }

    /**
     * Returns a new empty list in place of null.
     */
    private List returnEmptyOrList(List list) {
        return list == null ? new ArrayList() : list;
    }

    /**
     * Copies the list from MonitorPmsService into a new list, but the report and attribute objects
     * are the same ones. Their titles and descriptions are replaced in place with the text
     * LanguageRepository returns for the given language.
     */
    List<MonitorReportBasic> getMonitorReportBasics(String language, String componentName) {
        List<MonitorReportBasic> monitorReportBasicList = new ArrayList<MonitorReportBasic>(
                        MonitorPmsService.getInstance().getMonitorReportBasics(componentName));

        for (MonitorReportBasic monitorReportBasic : monitorReportBasicList) {
            monitorReportBasic.setTitle(LanguageRepository.getLanResById(language, monitorReportBasic.getTitle()));
            for (MonitorReportAttribute attribute : (monitorReportBasic.getAttributes()
                                                                       .getMonitorReportAttributes())) {
                attribute.setTitle(LanguageRepository.getLanResById(language, attribute.getTitle()));
                attribute.setDescription(
                                LanguageRepository.getLanResById(language, attribute.getDescription()));
            }
        }
        return monitorReportBasicList;
    }

    /**
     * Applies the same in-place localization, but only to the first report whose name equals
     * reportName. Returns null when no report matches.
     */
    MonitorReportBasic getMonitorReportBasic(String language, String componentName, String reportName) {
        List<MonitorReportBasic> monitorReportBasicList = new ArrayList<MonitorReportBasic>(
                        MonitorPmsService.getInstance().getMonitorReportBasics(componentName));

        for (MonitorReportBasic monitorReportBasic : monitorReportBasicList) {
            if (monitorReportBasic.getName().equals(reportName)) {
                monitorReportBasic.setTitle(LanguageRepository.getLanResById(language, monitorReportBasic.getTitle()));
                for (MonitorReportAttribute attribute : (monitorReportBasic.getAttributes()
                                                                           .getMonitorReportAttributes())) {
                    attribute.setTitle(LanguageRepository.getLanResById(language, attribute.getTitle()));
                    attribute.setDescription(
                                    LanguageRepository.getLanResById(language, attribute.getDescription()));
                }
                return monitorReportBasic;
            }
        }
        return null;
    }
}
