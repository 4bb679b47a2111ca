/*
 * Builds and caches, per cluster ID, four lookup tables of metric and metric-group definitions
 * parsed from XML monitor configuration, and hands out localized copies of monitor report
 * definitions. initMonitorDefinition loads the configuration through MonitorConfigManager, then
 * loadMonitorDefinition walks each service's category groups, plain groups and role groups and
 * passes every group to updateMonitorMap. updateMonitorMap fans each metric and its group into the
 * maps under composite string keys such as component plus metric, component plus group, dashboard,
 * cluster, static pool, tenant and host report. The four maps are static and shared by every
 * caller, while the pack-name list lives on the single instance; the private getters rebuild a
 * cluster's data when its map is absent. The report methods copy definitions obtained from
 * PmsConfigUpdater and translate their titles and descriptions through StackLanguageRepository.
 */
package com.huawei.bigdata.om.controller.pm.manager;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorConstants;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricChartType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricGroupDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricShowObject;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricStatisticsType;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackLanguageRepository;
import com.huawei.bigdata.om.controller.pm.configupdater.PmsConfigUpdater;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.util.AppContextUtils;
import com.zennorex.extern.pms.been.parse.MonitorReportAttribute;
import com.zennorex.extern.pms.been.parse.MonitorReportAttributes;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监控定义数据加载器
 *
 */
public class MonitorInformationsManager {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorInformationsManager.class);

    /**
     * Compared case-sensitively against the service name in hostToUpperCase; only an exact match
     * is replaced by the QUERY_HOST query type.
     */
    private static final String HOST_IDENTIFICATION = "Host";

    /**
     * A metric whose report type equals this value makes its group's report type "FINAL"; any
     * other value gives "AVERAGE".
     */
    private static final int ISFINAL = 1;

    // Map[集群ID, Map[service/host/role名称+指标名称, 监控指标定义]]
    private static Map<Integer, Map<String, MetricDefinitionBean>> monitorMetricDefinitionMap = new HashMap<>();

    // Map[集群ID, Map[service/host/role/主机资源名称+指标分组名称, 指标定义列表]]
    private static Map<Integer, Map<String, List<MetricDefinitionBean>>> monitorMetricDefinitionsMap = new HashMap<>();

    // Map[集群ID, Map[service/host/role名称+指标分组名称, 指标分组定义]]
    private static Map<Integer, Map<String, MetricGroupDefinitionBean>> monitorGroupDefinitionMap = new HashMap<>();

    // Map[集群ID, Map[service/host/role/主机资源名称/总览+指标分组名称, 指标分组定义列表]]
    private static Map<Integer, Map<String, List<MetricGroupDefinitionBean>>> monitorGroupDefinitionsMap = new HashMap<>();

    /**
     * Created eagerly when the class loads; together with the private constructor this is the only
     * instance.
     */
    private static MonitorInformationsManager instance = new MonitorInformationsManager();

    public static MonitorInformationsManager getInstance() {
        return instance;
    }

    // 包名字列表
    private Map<Integer, List<String>> packNameMapList = new HashMap<>();

    private MonitorInformationsManager() {
    }

    /**
     * Returns early only when all four maps for the cluster exist and are non-empty; if even one
     * is missing or empty, all four are cleared and rebuilt. For example, if cluster 3 has three
     * filled maps but no group-list map, the whole cluster is reloaded.
     */
    public void initMonitorDefinition(int clusterId) {
        LOG.info("Enter initMonitorDefinition.");
        if (!containsEmptyMap(monitorMetricDefinitionMap.get(clusterId), monitorMetricDefinitionsMap.get(clusterId),
                monitorGroupDefinitionMap.get(clusterId), monitorGroupDefinitionsMap.get(clusterId))) {
            LOG.info("The metric map has been init.");
            return;
        }

        MonitorConfigManager monitorConfigManager = MonitorConfigManager.getInstance(clusterId);
        // The update methods only put entries, so clearing first keeps keys from an earlier
        // configuration from surviving the reload.
        clearMapByCluster(clusterId, monitorMetricDefinitionMap, monitorMetricDefinitionsMap, monitorGroupDefinitionMap, monitorGroupDefinitionsMap);

        try {
            // A failure here is only logged; loading still continues below with whatever element
            // list the config manager holds for the cluster.
            monitorConfigManager.setMonitorConfigElement(clusterId, monitorConfigManager.loadConfig(clusterId));
            if (packNameMapList.get(clusterId) != null) {
                packNameMapList.remove(Integer.valueOf(clusterId));
            }
            // put replaces any earlier list for the cluster, so the remove above only matters when
            // the new value differs in presence.
            packNameMapList.put(clusterId, monitorConfigManager.getPackNameLists());
        } catch (Exception e) {
            LOG.error("Failed to load monitor definitions.Exception is {}", e);
        }

        // Must run after the clear above, since every map entry for this cluster is rebuilt from
        // these elements.
        loadMonitorDefinition(monitorConfigManager.getMonitorConfigElement(clusterId), clusterId);
        LOG.info("monitorMetricDefinitionMap size {}, monitorMetricDefinitionsMap size {}, monitorGroupDefinitionMap size {}, monitorGroupDefinitionsMap size {}.",
                MapUtils.emptyIfNull(monitorMetricDefinitionMap.get(clusterId)).size(), MapUtils.emptyIfNull(monitorMetricDefinitionsMap.get(clusterId)).size(),
                MapUtils.emptyIfNull(monitorGroupDefinitionMap.get(clusterId)).size(), MapUtils.emptyIfNull(monitorGroupDefinitionsMap.get(clusterId)).size());
    }

    /**
     * Removes the entry keyed by clusterId from each outer map through the iterator, which avoids
     * a concurrent-modification error while iterating; the Integer key is unboxed for the
     * comparison. Null or empty maps are skipped.
     */
    private static void clearMapByCluster(int clusterId, Map... maps) {
        for (Map map : maps) {
            if (!MapUtils.isEmpty(map)) {
                Iterator<Map.Entry<Integer, Map<String, MetricDefinitionBean>>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Map<String, MetricDefinitionBean>> entry = iterator.next();
                    if (entry.getKey() == clusterId) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Same effect as allClearMap, done with direct removes; clusters without an entry are left
     * untouched and the pack-name list is not cleared.
     */
    public static void clearAllMapByCluster(int clusterId) {
        if (monitorMetricDefinitionMap.get(clusterId) != null) {
            monitorMetricDefinitionMap.remove(Integer.valueOf(clusterId));
        }
        if (monitorMetricDefinitionsMap.get(clusterId) != null) {
            monitorMetricDefinitionsMap.remove(Integer.valueOf(clusterId));
        }

        if (monitorGroupDefinitionMap.get(clusterId) != null) {
            monitorGroupDefinitionMap.remove(Integer.valueOf(clusterId));
        }
        if (monitorGroupDefinitionsMap.get(clusterId) != null) {
            monitorGroupDefinitionsMap.remove(Integer.valueOf(clusterId));
        }
    }

    /**
     * True when any argument is null or empty; with no arguments it returns false.
     */
    private static boolean containsEmptyMap(Map... maps) {
        for (Map map : maps) {
            if (MapUtils.isEmpty(map)) {
                return true;
            }
        }
        return false;
    }

    /*
     *解析监控指标
     **/
    private void loadMonitorDefinition(List<Element> monitorDefinitionsElementList, int clusterId) {
        // XPath relative to each configuration element; the service name taken from each node is
        // inserted into the predicates below to reach that service's children.
        String url = "./typeName/service";
        for (Element monitorDefinitionsElement : monitorDefinitionsElementList) {
            for (Node nodeComponent : monitorDefinitionsElement.selectNodes(url)) {
                Element elementComponent = (Element) nodeComponent;
                String componentName = elementComponent.attributeValue("name");
                // Groups nested under a category and groups directly under the service are both
                // passed with an empty role name, so both are treated as component-level groups.
                String urlHost = url + "[@name='" + componentName + "']/category/group";
                for (Node nodeGroup : monitorDefinitionsElement.selectNodes(urlHost)) {
                    Element elementGroup = (Element) nodeGroup;
                    // The group path, not the group element's own path, is passed;
                    // updateMonitorMap appends the group-name predicate and "/metric" to it.
                    updateMonitorMap(elementGroup, monitorDefinitionsElement, urlHost, componentName, "", clusterId);
                }
                String urlComponent = url + "[@name='" + componentName + "']/group";
                for (Node nodeGroup : monitorDefinitionsElement.selectNodes(urlComponent)) {
                    Element elementGroup = (Element) nodeGroup;
                    updateMonitorMap(elementGroup, monitorDefinitionsElement, urlComponent, componentName, "", clusterId);
                }
                String urlRole = url + "[@name='" + componentName + "']/role";
                // Role groups are handled separately so each group is registered with its role
                // name.
                updateMonitorDataInfo(clusterId, monitorDefinitionsElement, componentName, urlRole);
            }
        }
    }

    /**
     * For every role of the service, selects that role's groups by role name and registers each
     * one with the role name attached.
     */
    private void updateMonitorDataInfo(int clusterId, Element monitorDefinitionsElement, String componentName, String urlRole) {
        for (Node nodeRole : monitorDefinitionsElement.selectNodes(urlRole)) {
            Element elementRole = (Element) nodeRole;
            String roleName = elementRole.attributeValue("name");
            String urlGroup = urlRole + "[@name='" + roleName + "']/group";
            for (Node nodeGroup : monitorDefinitionsElement.selectNodes(urlGroup)) {
                Element elementGroup = (Element) nodeGroup;
                updateMonitorMap(elementGroup, monitorDefinitionsElement, urlGroup, componentName, roleName, clusterId);
            }
        }
    }

    /**
     * Example: "Host" becomes the QUERY_HOST type string, while any other name, including "host",
     * is returned unchanged.
     */
    private String hostToUpperCase(String componentName) {
        return StringUtils.equals(HOST_IDENTIFICATION, componentName) ? MonitorQueryType.QUERY_HOST.getType() : componentName;
    }

    /*
     *更新监控指标相关Map
     **/
    private void updateMonitorMap(Element elementGroup, Element monitorDefinitionsElement, String url, String serviceName, String roleName, int clusterId) {
        // Host services are normalized first so every key built below uses the same component name
        // for hosts.
        String componentName = hostToUpperCase(serviceName);
        String groupName = elementGroup.attributeValue("name");
        // The show object carries component, role and pool/tenant membership and decides which
        // keys each metric and group is stored under.
        MetricShowObject showObject = new MetricShowObject(componentName, roleName, elementGroup);
        MetricGroupDefinitionBean metricGroupDefinitionBean = new MetricGroupDefinitionBean(elementGroup, componentName, clusterId);
        // Metrics are selected from the whole configuration element by the group's name attribute
        // under the given path.
        List<Node> nodeMetrics = monitorDefinitionsElement.selectNodes(url + "[@name='" + groupName + "']/metric");
        // Becomes true once any metric in the group has a statistic type other than NA.
        boolean haveStaticMetric = false;
        for (Node nodeMetric : nodeMetrics) {
            Element elementMetric = (Element) nodeMetric;
            LOG.debug("Enter update monitorMap, groupName is {},metricGroupDefinitionBean is {}.", groupName, metricGroupDefinitionBean);

            // The first metric with metricSceneType "1" sets the group's support note to the group
            // name; once set it is non-empty, so later metrics do not change it.
            if (StringUtils.isEmpty(metricGroupDefinitionBean.getSupportNote()) && elementMetric.attributeValue("metricSceneType")
                    .equals("1")) {
                metricGroupDefinitionBean.setSupportNote(groupName);// 云化分组中，至少有一个指标是静态资源指标，用于标记当前分组属于静态资源监控
            }
            /*
             * 重新构建指标定义和分组类，配置文件中定义的分组信息和指标信息，最终只会拼接成一份分组定义，{分组定义}1 -1 {指标定义}n
             */
            MetricDefinitionBean metricDefinitionBean = new MetricDefinitionBean(elementMetric, componentName, clusterId);
            // Every metric records the name of the group it came from.
            metricDefinitionBean.setSupportNote(groupName);
            // Merges this metric into the group bean: unit, data type and report type are
            // overwritten per metric, so the last metric's values remain, while roles accumulate.
            updateGroupMonitorGroupDefinition(metricGroupDefinitionBean, metricDefinitionBean);

            // Picks up a component that may have been switched to QUERY_REPORT by the merge above,
            // so all keys from this point on use the merged component.
            showObject.setComponentName(metricGroupDefinitionBean.getComponent());
            String metricName = elementMetric.attributeValue("name");
            MetricStatisticsType metricStatisticsType = MetricStatisticsType.getMetricStatisticsType(elementMetric.attributeValue("topType"));
            // Copies are taken after the merge so the statistic group starts from the group state
            // as it stands for this metric.
            MetricDefinitionBean statisticMetricDefinition = metricDefinitionBean.copyBean();
            MetricGroupDefinitionBean statisticMetricGroupDefinition = metricGroupDefinitionBean.copyGroupBean();
            // 统计指标不是NA
            if (!metricStatisticsType.equals(MetricStatisticsType.NA)) {
                // 指标对应多个statisticMetric,动态指标无控制TOP功能，但是统计指标数据默认需要统计动态数据，则对主机默认显示TOP10数据
                haveStaticMetric = true;
                // A statistic metric gets its own one-metric group named after the metric, with a
                // chart type derived from its statistic type.
                statisticMetricDefinition.setTopType(metricStatisticsType);
                statisticMetricGroupDefinition.setGroupName(statisticMetricDefinition.getName());
                statisticMetricGroupDefinition.setChartType(MetricChartType.getChartTypeByStatistic(statisticMetricDefinition.getTopType()));
                statisticMetricGroupDefinition.setSupportNote(groupName);
                statisticMetricGroupDefinition.setShowControl(elementMetric.attributeValue("showControl"));
                // For level "1" metrics, showOnCluster is "1" only when the group has exactly one
                // metric and showControl is "1"; a level "1" metric in a group of three gives "2".
                if (StringUtils.equals(elementMetric.attributeValue("level"), "1")) {
                    statisticMetricGroupDefinition.setShowOnCluster(nodeMetrics.size() == 1 && statisticMetricGroupDefinition.getShowControl().equals("1") ?
                            "1" :
                            "2");
                }
                // The metric name is passed as the group name, so the statistic copy is listed
                // under component plus metric name in the list map; its single-definition entry is
                // overwritten by the plain definition registered just below.
                updateMetricMonitorMap(clusterId, showObject, metricName, metricName, statisticMetricDefinition);
                // Stores the one-metric group under component plus metric name, apart from the
                // original group.
                updateGroupMonitorMap(clusterId, showObject, metricName, statisticMetricGroupDefinition);
            }
            // Every metric, statistic or not, is also registered under its real group name with
            // the plain definition.
            updateMetricMonitorMap(clusterId, showObject, groupName, metricName, metricDefinitionBean);
        }
        // 单图表中不应该控制TOP,即使该组下面有非统计类指标，也是对统计指标查询TOP
        if (haveStaticMetric) {
            // Set before the group is stored because updateGroupMonitorDefinitionsMap reads
            // showOnDashBoard to decide on the dashboard list.
            metricGroupDefinitionBean.setShowOnDashBoard("0");
        }
        // The merged group is stored once, after all its metrics have been applied.
        updateGroupMonitorMap(clusterId, showObject, groupName, metricGroupDefinitionBean);
    }

    /*
     *指标聚合过程中对指标分组的重构
     **/
    private void updateGroupMonitorGroupDefinition(MetricGroupDefinitionBean metricGroupDefinitionBean, MetricDefinitionBean metricDefinitionBean) {
        // 对命名空间名称是需要进行单独处理的：将组件名称改为QUERY_REPORT
        if (MonitorConstants.isMetricEndWithAny(metricDefinitionBean.getName())) {
            // Once any metric name matches, the whole group moves to the QUERY_REPORT component;
            // later metrics never switch it back.
            metricGroupDefinitionBean.setComponent(MonitorQueryType.QUERY_REPORT.getType());
        }

        // Overwritten for each metric, so the group's report type follows the last metric
        // processed.
        if (metricDefinitionBean.getMetricReportType() == ISFINAL) {
            metricGroupDefinitionBean.setMetricReportType("FINAL");
        } else {
            metricGroupDefinitionBean.setMetricReportType("AVERAGE");
        }

        // Unit and data type are likewise taken from the last metric processed in the group.
        metricGroupDefinitionBean.setUnit(metricDefinitionBean.getUnit());
        metricGroupDefinitionBean.setDataType(metricDefinitionBean.getDataType());
        // Collects the owning role of every metric in the group.
        metricGroupDefinitionBean.getContainRoles().add(metricDefinitionBean.getBelongRole());
    }

    /*
     *更新指标分组相关Map MonitorGroupDefinitionMap, MonitorGroupDefinitionsMap
     **/
    private void updateGroupMonitorMap(int clusterId, MetricShowObject showObject, String groupName, MetricGroupDefinitionBean metricGroupDefinitionBean) {
        // clusterId为key，Map<"聚合后的组件名称+指标分组名称",指标分组定义>为value
        Map<String, MetricGroupDefinitionBean> monitorGroupMap = new HashMap<>();
        // Creates the cluster's inner map on first use; the empty map allocated above is otherwise
        // discarded.
        if (monitorGroupDefinitionMap.get(clusterId) == null) {
            monitorGroupDefinitionMap.put(clusterId, monitorGroupMap);
        }
        // Groups with the same name under different roles of one component share this key, so the
        // one processed last remains.
        monitorGroupDefinitionMap.get(clusterId).put(showObject.getComponentName() + groupName, metricGroupDefinitionBean);
        // 指标分组加入静态资源池信息
        if (Boolean.valueOf(showObject.getBelongServicePool())) {
            // Boolean.valueOf yields true only for the text "true", ignoring case; null or any
            // other text gives false.
            monitorGroupDefinitionMap.get(clusterId).put(MonitorQueryType.QUERY_STATIC_POOL.getType() + groupName, metricGroupDefinitionBean);
        }
        // 指标分组加入租户信息
        if (Boolean.valueOf(showObject.getBelongTenantPool())) {
            monitorGroupDefinitionMap.get(clusterId).put(MonitorQueryType.QUERY_TENANT.getType() + groupName, metricGroupDefinitionBean);
        }
        // After the single-definition map, the group is also added to the list keys it qualifies
        // for.
        updateGroupMonitorDefinitionsMap(clusterId, showObject, metricGroupDefinitionBean);
    }

    /**
     * 更新指标分组定义
     *
     * @param clusterId              集群ID
     * @param showObject             指标定义展示对象
     * @param metricGroupDefinitionBean 指标分组定义
     */
    private void updateGroupMonitorDefinitionsMap(int clusterId, MetricShowObject showObject, MetricGroupDefinitionBean metricGroupDefinitionBean) {
        String componentName = showObject.getComponentName();
        String roleName = showObject.getRoleName();
        String showOnRole = showObject.getShowOnRole();

        // The cluster list only takes component-level groups; any group belonging to a role is
        // excluded even when showOnCluster matches.
        if (MonitorConstants.SHOW_ON.contains(metricGroupDefinitionBean.getShowOnCluster()) && StringUtils.isEmpty(roleName)) {
            updateGroupMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_CLUSTER.getType(), metricGroupDefinitionBean);
        }

        // Groups with a statistic metric were set to "0" in updateMonitorMap, which decides this
        // check for them.
        if (MonitorConstants.SHOW_ON.contains(metricGroupDefinitionBean.getShowOnDashBoard())) {
            updateGroupMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_DASHBOARD.getType(), metricGroupDefinitionBean);
        }

        // Visible statistic-chart groups are listed only under the component key, and host
        // statistic groups are not listed here at all.
        if (MetricChartType.isStatisticChart(metricGroupDefinitionBean.getChartType())
                && MonitorConstants.SHOW_ON.contains(metricGroupDefinitionBean.getShowControl())) {// 生成component分组
            if (!StringUtils.equals(MonitorQueryType.QUERY_HOST.getType(), componentName)) {
                updateGroupMonitorDefinitionsMapByClusterId(clusterId, componentName, metricGroupDefinitionBean);
            }
        } else {
            if (MonitorConstants.SHOW_ON.contains(metricGroupDefinitionBean.getShowControl())) {
                // 根据角色分String不为空，生成角色分组
                if (StringUtils.isNotEmpty(roleName)) {
                    // Role groups are keyed by component plus role name, component-level groups by
                    // the component alone.
                    updateGroupMonitorDefinitionsMapByClusterId(clusterId, (componentName + roleName), metricGroupDefinitionBean);
                } else {
                    // 根据角色分String为空，生成组件分组
                    updateGroupMonitorDefinitionsMapByClusterId(clusterId, componentName, metricGroupDefinitionBean);
                }

                // A group may additionally be shown under a second role given by showOnRole.
                if (StringUtils.isNotEmpty(showOnRole)) {
                    updateGroupMonitorDefinitionsMapByClusterId(clusterId, (componentName + showOnRole), metricGroupDefinitionBean);
                }

                if (Boolean.valueOf(showObject.getBelongServicePool())) {
                    updateGroupMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_STATIC_POOL.getType(), metricGroupDefinitionBean);
                }
            }
            // 指标分组加入租户信息
            if (Boolean.valueOf(showObject.getBelongTenantPool())) {
                // Tenant-pool groups are forced visible; this changes the shared bean, which is
                // also the object stored in the other maps and lists.
                metricGroupDefinitionBean.setShowControl("1");
                updateGroupMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_TENANT.getType(), metricGroupDefinitionBean);
            }
        }
    }

    /**
     * 添加指标分组定义
     *
     * @param clusterId              集群ID
     * @param key                    查询关键字
     * @param metricGroupDefinitionBean 指标分组定义
     */
    private void updateGroupMonitorDefinitionsMapByClusterId(int clusterId, String key, MetricGroupDefinitionBean metricGroupDefinitionBean) {
        // Creates the cluster's list map on first use.
        if (monitorGroupDefinitionsMap.get(clusterId) == null) {
            Map<String, List<MetricGroupDefinitionBean>> monitorGroupMap = new HashMap<>();
            monitorGroupDefinitionsMap.put(clusterId, monitorGroupMap);
        }
        // Adds the group to the key's list unless the list already contains an equal bean, so
        // registering the same group twice leaves one entry.
        if (monitorGroupDefinitionsMap.get(clusterId).containsKey(key)) {
            if (!monitorGroupDefinitionsMap.get(clusterId).get(key).contains(metricGroupDefinitionBean)) {
                monitorGroupDefinitionsMap.get(clusterId).get(key).add(metricGroupDefinitionBean);
            }
        } else {
            // A key seen for the first time starts a new single-element list.
            List<MetricGroupDefinitionBean> metricDefinitionsBean = new ArrayList<>();
            metricDefinitionsBean.add(metricGroupDefinitionBean);
            monitorGroupDefinitionsMap.get(clusterId).put(key, metricDefinitionsBean);
        }
    }

    /*
     *更新指标定义相关Map
     **/
    private void updateMetricMonitorMap(int clusterId, MetricShowObject showObject, String groupName, String metricName,
                                        MetricDefinitionBean metricDefinitionBean) {
        // clusterId为key，Map<"聚合后的组件名称+指标名称",指标定义>为value
        if (monitorMetricDefinitionMap.get(clusterId) == null) {
            // Creates the cluster's single-definition map on first use.
            Map<String, MetricDefinitionBean> monitorMetricMap = new HashMap<>();
            monitorMetricDefinitionMap.put(clusterId, monitorMetricMap);
        }
        // A later metric with the same component and name replaces an earlier one under this key.
        monitorMetricDefinitionMap.get(clusterId).put(showObject.getComponentName() + metricName, metricDefinitionBean);
        // 指标加入静态资源池信息
        if (Boolean.valueOf(showObject.getBelongServicePool())) {
            monitorMetricDefinitionMap.get(clusterId).put(MonitorQueryType.QUERY_STATIC_POOL.getType() + metricName, metricDefinitionBean);
        }
        // 指标加入租户信息
        if (Boolean.valueOf(showObject.getBelongTenantPool())) {
            monitorMetricDefinitionMap.get(clusterId).put(MonitorQueryType.QUERY_TENANT.getType() + metricName, metricDefinitionBean);
        }
        // Show-on-report values "1" and "2" both expose the metric under the host resource report
        // key.
        if (metricDefinitionBean.getShowOnReport().equals("1") || metricDefinitionBean.getShowOnReport().equals("2")) {
            monitorMetricDefinitionMap.get(clusterId).put(MonitorQueryType.HOST_RESOURCE_REPORT.getType() + metricName, metricDefinitionBean);
        }
        // The metric is also added to the list keys it qualifies for.
        updateMetricMonitorDefinitionsMap(clusterId, showObject, groupName, metricDefinitionBean);
    }

    /**
     * 更新指标分组的定义
     *
     * @param clusterId              集群ID
     * @param showObject             指标定义展示对象
     * @param groupName              指标分组名称
     * @param metricDefinitionBean   指标定义实体
     */
    private void updateMetricMonitorDefinitionsMap(int clusterId, MetricShowObject showObject, String groupName, MetricDefinitionBean metricDefinitionBean) {
        String componentName = showObject.getComponentName();
        String showOnRole = showObject.getShowOnRole();

        // Only plain metrics (statistic type NA) go into the role, component, pool, tenant and
        // report lists; statistic copies reach only the dashboard and component-plus-group lists
        // below.
        if (metricDefinitionBean.getTopType().equals(MetricStatisticsType.NA)) {
            if (StringUtils.isNotEmpty(showObject.getRoleName())) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, (componentName + showObject.getRoleName()), metricDefinitionBean);
            } else {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, componentName, metricDefinitionBean);
            }

            if (StringUtils.isNotEmpty(showOnRole)) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, (componentName + showOnRole), metricDefinitionBean);
            }

            if (Boolean.valueOf(showObject.getBelongServicePool())) {
                // Unlike the single-definition map, the pool and tenant list keys here have the
                // group name appended.
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_STATIC_POOL.getType() + groupName, metricDefinitionBean);
            }

            if (Boolean.valueOf(showObject.getBelongTenantPool())) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_TENANT.getType() + groupName, metricDefinitionBean);
            }

            if (metricDefinitionBean.getShowOnReport().equals("1") || metricDefinitionBean.getShowOnReport().equals("2")) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.HOST_RESOURCE_REPORT.getType(), metricDefinitionBean);
            }
        }

        // Matches exactly one character from 0 to 2; values such as "3" or "12" keep the metric
        // off the dashboard list.
        if (metricDefinitionBean.getShowOnDisplayType().matches("[0-2]")) {
            updateMetricMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_DASHBOARD.getType(), metricDefinitionBean);
        }

        // Each metric is listed under component plus group name; for statistic copies the group
        // name is the metric name.
        updateMetricMonitorDefinitionsMapByClusterId(clusterId, (componentName + groupName), metricDefinitionBean);
    }

    /**
     * 添加指标的分组的定义信息
     *
     * @param clusterId              集群ID
     * @param key                    查询关键字
     * @param metricDefinitionBean   指标定义实体
     */
    private void updateMetricMonitorDefinitionsMapByClusterId(int clusterId, String key, MetricDefinitionBean metricDefinitionBean) {
        // Creates the cluster's list map on first use.
        if (monitorMetricDefinitionsMap.get(clusterId) == null) {
            Map<String, List<MetricDefinitionBean>> monitorMetricMap = new HashMap<>();
            monitorMetricDefinitionsMap.put(clusterId, monitorMetricMap);
        }
        // Adds the metric unless an equal bean is already in the key's list, keeping one entry per
        // definition.
        if (monitorMetricDefinitionsMap.get(clusterId).containsKey(key)) {
            if (!monitorMetricDefinitionsMap.get(clusterId).get(key).contains(metricDefinitionBean)) {
                monitorMetricDefinitionsMap.get(clusterId).get(key).add(metricDefinitionBean);
            }
        } else {
            // A key seen for the first time starts a new single-element list.
            List<MetricDefinitionBean> metricDefinitionsBean = new ArrayList<>();
            metricDefinitionsBean.add(metricDefinitionBean);
            monitorMetricDefinitionsMap.get(clusterId).put(key, metricDefinitionsBean);
        }
    }

    /**
     * 获取指标定义MAP
     *
     * @param clusterId 集群ID
     * @return 指标定义MAP
     */
    private Map<String, MetricDefinitionBean> getMonitorMetricDefinitionMap(int clusterId) {
        // Triggers loading only when the cluster has no map at all; an existing empty map is
        // returned as is. initMonitorDefinition does not call these getters, so there is no
        // recursion.
        if (monitorMetricDefinitionMap.get(clusterId) == null) {
            initMonitorDefinition(clusterId);
        }
        // Turns a map still missing after the load into an empty map, so callers never get null
        // here.
        return MapUtils.emptyIfNull(monitorMetricDefinitionMap.get(clusterId));
    }

    /**
     * 获取指标的分组定义
     *
     * @param clusterId 集群ID
     * @return 指标分组MAP
     */
    private Map<String, List<MetricDefinitionBean>> getMonitorMetricDefinitionsMap(int clusterId) {
        // Same lazy load as above, for the metric list map.
        if (monitorMetricDefinitionsMap.get(clusterId) == null) {
            initMonitorDefinition(clusterId);
        }
        return MapUtils.emptyIfNull(monitorMetricDefinitionsMap.get(clusterId));
    }

    /**
     * 获取指标分组定义Map
     *
     * @param clusterId 集群ID
     * @return 指标分组Map
     */
    private Map<String, MetricGroupDefinitionBean> getMonitorGroupDefinitionMap(int clusterId) {
        // Same lazy load, for the single group-definition map.
        if (monitorGroupDefinitionMap.get(clusterId) == null) {
            initMonitorDefinition(clusterId);
        }
        return MapUtils.emptyIfNull(monitorGroupDefinitionMap.get(clusterId));
    }

    /**
     * 获取指标分组定义列表
     *
     * @param clusterId 集群ID
     * @return 指标分组定义列表MAP
     */
    private Map<String, List<MetricGroupDefinitionBean>> getMonitorGroupDefinitionsMap(int clusterId) {
        // Same lazy load, for the group list map.
        if (monitorGroupDefinitionsMap.get(clusterId) == null) {
            initMonitorDefinition(clusterId);
        }
        return MapUtils.emptyIfNull(monitorGroupDefinitionsMap.get(clusterId));
    }

    /**
     * Returns null for a cluster that has never been initialized.
     */
    public List<String> getPackNameMapList(int clusterId) {
        return packNameMapList.get(clusterId);
    }

    /*
     *获取指标定义
     **/
    MetricDefinitionBean getMetricDefinition(int clusterId, String componentName, String metricName) {
        // The key is the plain concatenation of component and metric name, matching how
        // updateMetricMonitorMap stored it; null when absent.
        return getMonitorMetricDefinitionMap(clusterId).get(componentName + metricName);
    }

    /*
     *获取指标定义列表
     **/
    List<MetricDefinitionBean> getMetricDefinitions(int clusterId, String firstLevel, String secondLevel) {
        // Concatenates the two levels into one key, so first level "A" and second level "b" look
        // up "Ab".
        return getMetricDefinitions(clusterId, firstLevel + secondLevel);
    }

    /**
     * 获取指标定义
     *
     * @param clusterId 集群ID
     * @param level     查询关键字
     * @return 指标定义列表
     */
    List<MetricDefinitionBean> getMetricDefinitions(int clusterId, String level) {
        // Missing keys produce an empty list instead of null.
        List<MetricDefinitionBean> metricDefinitionBeans = getMonitorMetricDefinitionsMap(clusterId).get(level);
        return returnEmptyOrList(metricDefinitionBeans);
    }

    /*
     *获取分组定义
     **/
    MetricGroupDefinitionBean getMetricGroupDefinition(int clusterId, String componentName, String groupName) {
        // Looks up component plus group name; null when absent.
        return getMonitorGroupDefinitionMap(clusterId).get(componentName + groupName);
    }

    /*
     *获取分组定义列表
     **/
    List<MetricGroupDefinitionBean> getMetricGroupDefinitions(int clusterId, String firstLevel, String secondLevel) {
        // Concatenates the two levels into one key, as for the metric lists.
        return getMetricGroupDefinitions(clusterId, firstLevel + secondLevel);
    }

    /*
     *获取分组定义列表（指定查询具体角色/组件/Host指标分组）
     **/
    public List<MetricGroupDefinitionBean> getMetricGroupDefinitions(int clusterId, String level) {
        LOG.debug("Enter get metricGroupDefinitions, level is {}.", level);
        // Keys include component, component plus role, and the cluster, dashboard, static-pool and
        // tenant query types.
        List<MetricGroupDefinitionBean> metricGroupDefinitionBeans = getMonitorGroupDefinitionsMap(clusterId).get(level);
        LOG.debug("Get metricGroupDefinitions are {}.", metricGroupDefinitionBeans);
        return returnEmptyOrList(metricGroupDefinitionBeans);
    }

    /**
     * Returns the cached list itself when present, so callers see the stored list object; a new
     * empty list otherwise.
     */
    private List returnEmptyOrList(List list) {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Unlike getMetricDefinitions, returns null when the key is absent.
     */
    List<MetricDefinitionBean> getMetricDefinitionsByGroup(int clusterId, String componentName, String group) {
        return getMonitorMetricDefinitionsMap(clusterId).get(componentName + group);
    }

    /**
     * Copies each report definition for the service, translates its title and its attributes'
     * titles and descriptions into the requested language, and returns the copies.
     */
    List<MonitorReportBasic> getMonitorReportBasics(int clusterId, String language, String serviceName) {
        // Wraps the source list in a new list so iterating here is independent of the list object
        // returned by PmsConfigUpdater.
        List<MonitorReportBasic> monitorReportBasicList = new ArrayList<>(PmsConfigUpdater.getMonitorReportBasics(clusterId, serviceName));
        List<MonitorReportBasic> monitorReportBasicListOut = new ArrayList<>();
        // The service is looked up once; its pack and component names select the language
        // resources for every translation below.
        ManagedService managedService = getClusterUtils().getServiceByName(clusterId, serviceName);
        for (MonitorReportBasic monitorReportBasic : monitorReportBasicList) {
            MonitorReportBasic newMonitorReport = new MonitorReportBasic();
            // Reports whose property copy fails are logged by copyBean and left out of the result.
            if (!copyBean(newMonitorReport, monitorReportBasic)) {
                continue;
            }
            // The attributes are replaced with fresh objects so the translations below change only
            // the copies, not the definitions held by PmsConfigUpdater.
            copyAttribuutes(newMonitorReport, monitorReportBasic);
            newMonitorReport.setTitle(
                    getStackLanguageRepository().getLanRes("DEFAULT_STACK", managedService.getComponentPackName(), managedService.getComponentName(),
                            language, newMonitorReport.getTitle()));
            for (MonitorReportAttribute attribute : newMonitorReport.getAttributes().getMonitorReportAttributes()) {
                attribute.setTitle(
                        getStackLanguageRepository().getLanRes("DEFAULT_STACK", managedService.getComponentPackName(), managedService.getComponentName(),
                                language, attribute.getTitle()));
                attribute.setDescription(
                        getStackLanguageRepository().getLanRes("DEFAULT_STACK", managedService.getComponentPackName(), managedService.getComponentName(),
                                language, attribute.getDescription()));
            }
            monitorReportBasicListOut.add(newMonitorReport);
        }
        return monitorReportBasicListOut;
    }

    /**
     * Builds a new attribute container with a new object per attribute, copying each field; the
     * alarm setting object itself is shared with the source.
     */
    private void copyAttribuutes(MonitorReportBasic monitorReport, MonitorReportBasic monitorReportBasic) {
        MonitorReportAttributes monitorReportAttributes = new MonitorReportAttributes();
        List<MonitorReportAttribute> monitorReportAttributeList = new ArrayList<>();
        for (MonitorReportAttribute monitorReportAttribute : monitorReportBasic.getAttributes().getMonitorReportAttributes()) {
            MonitorReportAttribute attribute = new MonitorReportAttribute();
            attribute.setKeyObject(monitorReportAttribute.isKeyObject());
            attribute.setName(monitorReportAttribute.getName());
            attribute.setDataType(monitorReportAttribute.getDataType());
            attribute.setUnit(monitorReportAttribute.getUnit());
            attribute.setAssembleMode(monitorReportAttribute.getAssembleMode());
            attribute.setMonitorReportAlarm(monitorReportAttribute.getMonitorReportAlarm());
            attribute.setTitle(monitorReportAttribute.getTitle());
            attribute.setDescription(monitorReportAttribute.getDescription());
            monitorReportAttributeList.add(attribute);
        }
        monitorReportAttributes.setMonitorReportAttributes(monitorReportAttributeList);
        monitorReport.setAttributes(monitorReportAttributes);
    }

    /**
     * Copies every readable source property to the matching writable target property; reflection
     * failures are logged and turn into false instead of an exception.
     */
    static boolean copyBean(Object target, Object source) {
        try {
            PropertyUtils.copyProperties(target, source);
            return true;
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | IllegalArgumentException e) {
            LOG.warn("Failed to copy {} to {}, ", source, target, e);
            return false;
        }
    }

    /**
     * Returns a translated copy of the first report with the given name; if its copy fails, later
     * reports with the same name are tried, and null is returned when none match.
     */
    MonitorReportBasic getMonitorReportBasic(int clusterId, String language, String serviceName, String reportName) {
        List<MonitorReportBasic> monitorReportBasicList = new ArrayList<>(PmsConfigUpdater.getMonitorReportBasics(clusterId, serviceName));
        ManagedService managedService = getClusterUtils().getServiceByName(clusterId, serviceName);
        for (MonitorReportBasic monitorReportBasic : monitorReportBasicList) {
            // Compared with equals on the stored name, so the match is case-sensitive.
            if (monitorReportBasic.getName().equals(reportName)) {
                MonitorReportBasic monitorReport = new MonitorReportBasic();
                if (!copyBean(monitorReport, monitorReportBasic)) {
                    continue;
                }
                copyAttribuutes(monitorReport, monitorReportBasic);
                monitorReport.setTitle(
                        getStackLanguageRepository().getLanRes("DEFAULT_STACK", managedService.getComponentPackName(), managedService.getComponentName(),
                                language, monitorReport.getTitle()));
                for (MonitorReportAttribute attribute : monitorReport.getAttributes().getMonitorReportAttributes()) {
                    attribute.setTitle(
                            getStackLanguageRepository().getLanRes("DEFAULT_STACK", managedService.getComponentPackName(), managedService.getComponentName(),
                                    language, attribute.getTitle()));
                    attribute.setDescription(
                            getStackLanguageRepository().getLanRes("DEFAULT_STACK", managedService.getComponentPackName(), managedService.getComponentName(),
                                    language, attribute.getDescription()));
                }
                // Translation is applied the same way as in getMonitorReportBasics, on copied
                // attributes only.
                return monitorReport;
            }
        }
        return null;
    }

    private static StackLanguageRepository getStackLanguageRepository() {
        // Fetched by bean name from the application context on every call rather than held in a
        // field.
        return ((StackLanguageRepository) AppContextUtils.getBean("stackLanguageRepository"));
    }

    private static ClusterUtil getClusterUtils() {
        // Fetched by bean name from the application context on every call, like the language
        // repository.
        return ((ClusterUtil) AppContextUtils.getBean("clusterUtil"));
    }

    /**
     * Removes the cluster from all four definition maps; the pack-name list is kept.
     */
    public static void allClearMap(int clusterId) {
        clearMapByCluster(clusterId, monitorMetricDefinitionMap, monitorMetricDefinitionsMap, monitorGroupDefinitionMap, monitorGroupDefinitionsMap);
    }
}
