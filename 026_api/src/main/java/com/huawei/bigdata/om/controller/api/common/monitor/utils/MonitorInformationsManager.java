/*
 * Builds per-cluster lookup tables of metric and metric-group definitions from dom4j XML monitor
 * configuration, and serves metric definitions and localized report descriptions. A lookup through
 * getMetricDefinition goes to getMonitorMetricDefinitionMap, which can trigger
 * initMonitorDefinition. That method clears the cluster's entries, has MonitorConfigManager load
 * the config, and walks the XML with loadMonitorDefinition. For each group, updateMonitorMap
 * builds group and metric beans and routes them into four static maps keyed first by cluster id
 * and then by concatenated strings. All calls share those maps, a per-metric reload counter, an
 * old-map snapshot and the last-reload timestamp through one eagerly created singleton.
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("all")
public class MonitorInformationsManager {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorInformationsManager.class);

    /**
     * Compared exactly (case-sensitive) with a service's name attribute; a service named this way
     * is stored under the QUERY_HOST type string instead.
     */
    private static final String HOST_IDENTIFICATION = "Host";

    /**
     * Value of a metric's report type that makes its group "FINAL"; any other value gives
     * "AVERAGE".
     */
    private static final int ISFINAL = 1;

    /**
     * Cluster id to a flat map keyed by component, static-pool or tenant prefix plus metric name,
     * for example component "C" and metric "m" give key "Cm"; inner maps are plain HashMaps built
     * during a load.
     */
    private static Map<Integer, Map<String, MetricDefinitionBean>> monitorMetricDefinitionMap = new ConcurrentHashMap<>();

    /**
     * Shallow copy of monitorMetricDefinitionMap, filled only when empty on a lookup miss and
     * handed out while a background reload is pending; each reload clears it.
     */
    private static Map<Integer, Map<String, MetricDefinitionBean>> monitorMetricDefinitionMapOld = new ConcurrentHashMap<>();

    /**
     * Per lookup key (component plus metric name), the number of reloads its misses have caused:
     * the synchronous reload sets it to 1 and each background reload adds 1; above 5, misses stop
     * scheduling reloads.
     */
    private static final Map<String, Integer> MONITOR_METRIC_DEF_RELOAD = new ConcurrentHashMap<>();

    /**
     * Cluster id to view key to a duplicate-free list of metric beans; keys include component plus
     * role, component, component plus showOnRole, pool or tenant prefix plus group, report and
     * dashboard types, and component plus group.
     */
    private static Map<Integer, Map<String, List<MetricDefinitionBean>>> monitorMetricDefinitionsMap = new ConcurrentHashMap<>();

    /**
     * Cluster id to component, pool or tenant prefix plus group name to group bean; statistic
     * metrics also get their own entry under their metric name.
     */
    private static Map<Integer, Map<String, MetricGroupDefinitionBean>> monitorGroupDefinitionMap = new ConcurrentHashMap<>();

    /**
     * Cluster id to view key (cluster, dashboard, component, component plus role, pool, tenant) to
     * the group beans shown there.
     */
    private static Map<Integer, Map<String, List<MetricGroupDefinitionBean>>> monitorGroupDefinitionsMap = new ConcurrentHashMap<>();

    private static MonitorInformationsManager instance = new MonitorInformationsManager();

    /**
     * Milliseconds of the last reload started from a lookup miss; both reload paths need more than
     * 60000 ms since then, and the starting 0 lets the first miss reload at once. It is read and
     * written only under this object's lock, and one value is shared by all clusters and keys.
     */
    private long preInitMonitorDefinition = 0;

    /**
     * getInstance
     *
     * @return MonitorInformationsManager
     */
    public static MonitorInformationsManager getInstance() {
        return instance;
    }

    private MonitorInformationsManager() {
    }

    /**
     * initMonitorDefinition
     *
     * @param clusterId 集群 ID
     */
    private void initMonitorDefinition(int clusterId) {
        this.initMonitorDefinition(MonitorConfigManager.getInstanceAndClearCache(clusterId), clusterId);
    }

    /**
     * initMonitorDefinition
     *
     * @param clusterId   集群 ID
     * @param packNameList 服务名称 list
     */
    private void initMonitorDefinition(int clusterId, List<String> packNameList) {
        LOG.info("Enter initMonitorDefinition.");
        if (!containsEmptyMap(monitorMetricDefinitionMap.get(clusterId), monitorMetricDefinitionsMap.get(clusterId),
                monitorGroupDefinitionMap.get(clusterId), monitorGroupDefinitionsMap.get(clusterId))) {
            LOG.info("The metric map has been init.");
            return;
        }
        this.initMonitorDefinition(MonitorConfigManager.getInstance(clusterId, packNameList), clusterId);
    }

    /**
     * initMonitorDefinition
     *
     * @param monitorConfigManager monitor configuration manager
     * @param clusterId             集群 ID
     */
    private void initMonitorDefinition(MonitorConfigManager monitorConfigManager, int clusterId) {
        // Clearing comes first, so while parsing runs the cluster has no entries, and the update
        // helpers recreate the inner maps from scratch.
        clearMapByCluster(clusterId,
                monitorMetricDefinitionMap,
                monitorMetricDefinitionsMap,
                monitorGroupDefinitionMap,
                monitorGroupDefinitionsMap);

        // A failed load is only logged; parsing still runs on whatever element list the manager
        // then holds for this cluster.
        try {
            monitorConfigManager.setMonitorConfigElement(clusterId, monitorConfigManager.loadConfig(clusterId));
        } catch (Exception e) {
            LOG.error("Failed to load monitor definitions.Exception is {}", e);
        }

        this.loadMonitorDefinition(monitorConfigManager.getMonitorConfigElement(clusterId), clusterId);
        // These sizes count clusters in the outer maps, not definitions.
        LOG.info(String.format(Locale.ENGLISH, "monitorMetricDefinitionMap size %s, monitorMetricDefinitionsMap size %s, " +
                        "monitorGroupDefinitionMap size %s, monitorGroupDefinitionsMap size %s.",
                monitorMetricDefinitionMap.size(),
                monitorMetricDefinitionsMap.size(),
                monitorGroupDefinitionMap.size(),
                monitorGroupDefinitionsMap.size()));
    }

    /**
     * 按集群id遍历移除Map
     */
    private static void clearMapByCluster(int clusterId, Map... maps) {
        for (Map map : maps) {
            if (MapUtils.isEmpty(map)) {
                continue;
            }

            Iterator<Map.Entry<Integer, Map<String, MetricDefinitionBean>>> entryIterator = map.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<Integer, Map<String, MetricDefinitionBean>> entry = entryIterator.next();
                if (entry.getKey().intValue() == clusterId) {
                    entryIterator.remove();
                }
            }
        }
    }

    /**
     * True when any argument is null or empty, false when all are non-empty or when no maps are
     * passed.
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
     * loadMonitorDefinition
     *
     * @param monitorDefinitionsElementList monitor definitions element list
     * @param clusterId                      集群 ID
     */
    private void loadMonitorDefinition(List<Element> monitorDefinitionsElementList, int clusterId) {
        String url = "./typeName/service";
        for (Element monitorDefinitionsElement : monitorDefinitionsElementList) {
            for (Node node : monitorDefinitionsElement.selectNodes(url)) {
                Element elementComponent = (Element) node;
                String componentName = elementComponent.attributeValue("name");
                String urlHost = url + "[@name=\'" + componentName + "\']/category/group";
                getMonitorDefinitionsElementSelectNodes(clusterId, monitorDefinitionsElement, componentName, "", urlHost);
                String urlComponent = url + "[@name=\'" + componentName + "\']/group";
                getMonitorDefinitionsElementSelectNodes(clusterId, monitorDefinitionsElement, componentName, "", urlComponent);
                String urlRole = url + "[@name=\'" + componentName + "\']/role";
                for (Node nodeRole : monitorDefinitionsElement.selectNodes(urlRole)) {
                    Element elementRole = (Element) nodeRole;
                    String roleName = elementRole.attributeValue("name");
                    String urlGroup = urlRole + "[@name=\'" + roleName + "\']/group";
                    getMonitorDefinitionsElementSelectNodes(clusterId, monitorDefinitionsElement, componentName, roleName, urlGroup);
                }
            }
        }
    }

    /**
     * getMonitorDefinitionsElementSelectNodes
     *
     * @param clusterId                 集群 ID
     * @param monitorDefinitionsElement 监视器定义元素
     * @param componentName             组件名称
     * @param roleName                  角色名称
     * @param urlGroup                  URL 组
     */
    private void getMonitorDefinitionsElementSelectNodes(int clusterId, Element monitorDefinitionsElement, String componentName, String roleName, String urlGroup) {
        for (Node nodeGroup : monitorDefinitionsElement.selectNodes(urlGroup)) {
            Element elementGroup = (Element) nodeGroup;
            updateMonitorMap(elementGroup, monitorDefinitionsElement, urlGroup, componentName, roleName, clusterId);
        }
    }

    /**
     * Null-safe: a null or any name other than "Host" is returned unchanged.
     */
    private String hostToUpperCase(String componentName) {
        return StringUtils.equals(HOST_IDENTIFICATION, componentName) ? MonitorQueryType.QUERY_HOST.getType() : componentName;
    }

    /**
     * updateMonitorMap
     *
     * @param elementGroup              组元素
     * @param monitorDefinitionsElement 监视器定义元素
     * @param url                       URL
     * @param serviceName               service名称
     * @param roleName                  角色名称
     * @param clusterId                 集群 ID
     */
    private void updateMonitorMap(Element elementGroup, Element monitorDefinitionsElement, String url, String serviceName, String roleName, int clusterId) {

        String comName = hostToUpperCase(serviceName);
        String groupName = elementGroup.attributeValue("name");
        MetricShowObject showObject = new MetricShowObject(comName, roleName, elementGroup);
        MetricGroupDefinitionBean metricGroupDefinitionBean = new MetricGroupDefinitionBean(elementGroup, comName, clusterId);
        // Metrics are found by group name under the same path, so every group at that path with
        // this name contributes its metrics.
        List<Node> elementMetrics = monitorDefinitionsElement.selectNodes(url + "[@name=\'" + groupName + "\']/metric");
        for (Node nodeMetric : elementMetrics) {
            LOG.debug("Enter update monitorMap, groupName is {}.", groupName);
            Element elementMetric = (Element) nodeMetric;
            // Only the first metric with metricSceneType "1" sets the group's supportNote; once it
            // is set, later metrics leave it alone.
            if (StringUtils.isEmpty(metricGroupDefinitionBean.getSupportNote()) && elementMetric.attributeValue("metricSceneType").equals("1")) {
                metricGroupDefinitionBean.setSupportNote(groupName);
            }

            MetricDefinitionBean newMetricDefinitionBean = new MetricDefinitionBean(elementMetric, comName, clusterId);
            newMetricDefinitionBean.setSupportNote(groupName);
            // Unit, data type and report type are overwritten by each metric, so the group keeps
            // the last metric's values; roles accumulate.
            updateGroupMonitorGroupDefinition(metricGroupDefinitionBean, newMetricDefinitionBean);
            // Refreshed on every metric because the previous call may have switched the group's
            // component to the report type; all keys built later use the new component.
            showObject.setComponentName(metricGroupDefinitionBean.getComponent());

            String metricName = elementMetric.attributeValue("name");
            MetricStatisticsType metricStatisticsType = MetricStatisticsType.getMetricStatisticsType(elementMetric.attributeValue("topType"));
            // Copies are made for every metric but registered only when topType is not NA, so the
            // original beans never take the statistic settings.
            MetricDefinitionBean statisticMetricDefinition = newMetricDefinitionBean.copyBean();
            MetricGroupDefinitionBean statisticMetricGroupDefinition = metricGroupDefinitionBean.copyGroupBean();
            if (!metricStatisticsType.equals(MetricStatisticsType.NA)) {
                statisticMetricDefinition.setTopType(metricStatisticsType);
                statisticMetricGroupDefinition.setGroupName(statisticMetricDefinition.getName());
                statisticMetricGroupDefinition.setChartType(MetricChartType.getChartTypeByStatistic(statisticMetricDefinition.getTopType()));
                statisticMetricGroupDefinition.setSupportNote(groupName);
                statisticMetricGroupDefinition.setShowControl(elementMetric.attributeValue("showControl"));

                //聚合信息处理
                if (StringUtils.equals(elementMetric.attributeValue("level"), "1")) {
                    // Aggregated level-"1" statistics show on the cluster view as "1" when the
                    // group has exactly one metric, otherwise "2".
                    statisticMetricGroupDefinition.setShowOnCluster(elementMetrics.size() == 1 ? "1" : "2");
                }

                // groupName is the metric name here, so the copy's definitions key becomes
                // component plus metric name.
                updateMetricMonitorMap(clusterId, showObject, metricName, metricName, statisticMetricDefinition);
                updateGroupMonitorMap(clusterId, showObject, metricName, statisticMetricGroupDefinition);
            }
            // Uses the same flat key as the call at 242, so this original bean replaces the
            // statistic copy in monitorMetricDefinitionMap, and lookups by component plus metric
            // name return it.
            updateMetricMonitorMap(clusterId, showObject, groupName, metricName, newMetricDefinitionBean);
        }

        updateGroupMonitorMap(clusterId, showObject, groupName, metricGroupDefinitionBean);
    }

    /**
     * Folds one metric into its group bean. A metric name matched by isMetricEndWithAny switches
     * the group's component to the report type, and nothing within the group switches it back. The
     * report type follows the latest metric: 1 gives "FINAL", anything else "AVERAGE". The
     * metric's role is added to the group's role set.
     */
    private void updateGroupMonitorGroupDefinition(MetricGroupDefinitionBean metricGroupDefinitionBean, MetricDefinitionBean definitionBean) {
        if (MonitorConstants.isMetricEndWithAny(definitionBean.getName())) {
            metricGroupDefinitionBean.setComponent(MonitorQueryType.QUERY_REPORT.getType());
        }
        if (definitionBean.getMetricReportType() == ISFINAL) {
            metricGroupDefinitionBean.setMetricReportType("FINAL");
        } else {
            metricGroupDefinitionBean.setMetricReportType("AVERAGE");
        }
        metricGroupDefinitionBean.setUnit(definitionBean.getUnit());
        metricGroupDefinitionBean.setDataType(definitionBean.getDataType());
        metricGroupDefinitionBean.getContainRoles().add(definitionBean.getBelongRole());
    }

    /**
     * updateGroupMonitorMap
     *
     * @param clusterId               集群 ID
     * @param showObject              显示对象
     * @param groupName               组名
     * @param groupDefinitionBean 组定义 bean
     */
    private void updateGroupMonitorMap(int clusterId, MetricShowObject showObject, String groupName, MetricGroupDefinitionBean groupDefinitionBean) {
        Map<String, MetricGroupDefinitionBean> metricGroupDefinitionBeanHashMap = new HashMap<>();
        if (monitorGroupDefinitionMap.get(clusterId) == null) {
            monitorGroupDefinitionMap.put(clusterId, metricGroupDefinitionBeanHashMap);
        }
        monitorGroupDefinitionMap.get(clusterId).put(showObject.getComponentName() + groupName, groupDefinitionBean);
        if (Boolean.valueOf(showObject.getBelongServicePool())) {
            monitorGroupDefinitionMap.get(clusterId).put(MonitorQueryType.QUERY_STATIC_POOL.getType() + groupName, groupDefinitionBean);
        }
        if (Boolean.valueOf(showObject.getBelongTenantPool())) {
            monitorGroupDefinitionMap.get(clusterId).put(MonitorQueryType.QUERY_TENANT.getType() + groupName, groupDefinitionBean);
        }

        updateGroupMonitorDefinitionsMap(clusterId, showObject, groupDefinitionBean);
    }

    /**
     * updateGroupMonitorDefinitionsMap
     *
     * @param clusterId               集群 ID
     * @param showObject              显示对象
     * @param groupDefinitionBean 组定义 bean
     */
    private void updateGroupMonitorDefinitionsMap(int clusterId, MetricShowObject showObject,
                                                  MetricGroupDefinitionBean groupDefinitionBean) {
        String componentName = showObject.getComponentName();
        String roleName = showObject.getRoleName();
        String showOnRole = showObject.getShowOnRole();

        if (MonitorConstants.SHOW_ON.contains(groupDefinitionBean.getShowOnCluster())) {
            updateGroupMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_CLUSTER.getType(), groupDefinitionBean);
        }
        if (MonitorConstants.SHOW_ON.contains(groupDefinitionBean.getShowOnDashBoard())) {
            updateGroupMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_DASHBOARD.getType(), groupDefinitionBean);
        }

        if (MetricChartType.isStatisticChart(groupDefinitionBean.getChartType()) && MonitorConstants.SHOW_ON.contains(groupDefinitionBean.getShowControl())) {
            if (!StringUtils.equals(MonitorQueryType.QUERY_HOST.getType(), componentName)) {
                updateGroupMonitorDefinitionsMapByClusterId(clusterId, componentName, groupDefinitionBean);
            }
        } else {
            if (MonitorConstants.SHOW_ON.contains(groupDefinitionBean.getShowControl())) {
                if (StringUtils.isNotEmpty(roleName)) {
                    updateGroupMonitorDefinitionsMapByClusterId(clusterId, componentName + roleName, groupDefinitionBean);
                } else {
                    updateGroupMonitorDefinitionsMapByClusterId(clusterId, componentName, groupDefinitionBean);
                }

                if (StringUtils.isNotEmpty(showOnRole)) {
                    updateGroupMonitorDefinitionsMapByClusterId(clusterId, componentName + showOnRole, groupDefinitionBean);
                }

                if (Boolean.valueOf(showObject.getBelongServicePool())) {
                    updateGroupMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_STATIC_POOL.getType(), groupDefinitionBean);
                }
            }

            // Tenant-pool groups are listed under the tenant key even when showControl is outside
            // SHOW_ON. The bean's showControl becomes "1", which also changes the same object held
            // in monitorGroupDefinitionMap; statistic charts never reach this branch.
            if (Boolean.valueOf(showObject.getBelongTenantPool())) {
                groupDefinitionBean.setShowControl("1");
                updateGroupMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_TENANT.getType(), groupDefinitionBean);
            }
        }
    }

    /**
     * updateGroupMonitorDefinitionsMapByClusterId
     *
     * @param clusterId               集群 ID
     * @param key                     键
     * @param groupDefinitionBean 组定义 bean
     */
    private void updateGroupMonitorDefinitionsMapByClusterId(int clusterId, String key, MetricGroupDefinitionBean groupDefinitionBean) {
        if (monitorGroupDefinitionsMap.get(clusterId) == null) {
            Map<String, List<MetricGroupDefinitionBean>> groupBeanMap = new HashMap<>();
            monitorGroupDefinitionsMap.put(clusterId, groupBeanMap);
        }
        if (monitorGroupDefinitionsMap.get(clusterId).containsKey(key)) {
            if (!monitorGroupDefinitionsMap.get(clusterId).get(key).contains(groupDefinitionBean)) {
                monitorGroupDefinitionsMap.get(clusterId).get(key).add(groupDefinitionBean);
            }
        } else {
            List<MetricGroupDefinitionBean> metricDefinitionsBean = new ArrayList<>();
            metricDefinitionsBean.add(groupDefinitionBean);
            monitorGroupDefinitionsMap.get(clusterId).put(key, metricDefinitionsBean);
        }
    }

    /**
     * updateMetricMonitorDefinitionsMap
     *
     * @param clusterId          集群 ID
     * @param showObject         显示对象
     * @param groupName          组名
     * @param definitionBean definition bean
     */
    private void updateMetricMonitorDefinitionsMap(int clusterId, MetricShowObject showObject,
                                                   String groupName, MetricDefinitionBean definitionBean) {
        String componentName = showObject.getComponentName();
        String showOnRole = showObject.getShowOnRole();

        if (definitionBean.getTopType().equals(MetricStatisticsType.NA)) {
            if (StringUtils.isNotEmpty(showObject.getRoleName())) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, componentName + showObject.getRoleName(), definitionBean);
            } else {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, componentName, definitionBean);
            }

            if (StringUtils.isNotEmpty(showOnRole)) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, componentName + showOnRole, definitionBean);
            }

            if (Boolean.valueOf(showObject.getBelongServicePool())) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_STATIC_POOL.getType() + groupName, definitionBean);
            }

            if (Boolean.valueOf(showObject.getBelongTenantPool())) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_TENANT.getType() + groupName, definitionBean);
            }

            if (definitionBean.getShowOnReport().equals("1") || definitionBean.getShowOnReport().equals("2")) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.HOST_RESOURCE_REPORT.getType(), definitionBean);
            }
            if (definitionBean.getShowOnDisplayType().matches("[0-2]")) {
                updateMetricMonitorDefinitionsMapByClusterId(clusterId, MonitorQueryType.QUERY_DASHBOARD.getType(), definitionBean);
            }
        }
        updateMetricMonitorDefinitionsMapByClusterId(clusterId, componentName + groupName, definitionBean);
    }

    /**
     * updateMetricMonitorMap
     *
     * @param clusterId          集群 ID
     * @param showObject         显示对象
     * @param groupName          组名
     * @param metricName         量度名称
     * @param definitionBean definition bean
     */
    private void updateMetricMonitorMap(int clusterId, MetricShowObject showObject, String groupName, String metricName,
                                        MetricDefinitionBean definitionBean) {
        Map<String, MetricDefinitionBean> monitorMetricMap = new HashMap<>();
        if (monitorMetricDefinitionMap.get(clusterId) == null) {
            monitorMetricDefinitionMap.put(clusterId, monitorMetricMap);
        }
        monitorMetricDefinitionMap.get(clusterId).put(showObject.getComponentName() + metricName, definitionBean);
        if (Boolean.valueOf(showObject.getBelongServicePool())) {
            monitorMetricDefinitionMap.get(clusterId).put(MonitorQueryType.QUERY_STATIC_POOL.getType() + metricName, definitionBean);
        }
        if (Boolean.valueOf(showObject.getBelongTenantPool())) {
            monitorMetricDefinitionMap.get(clusterId).put(MonitorQueryType.QUERY_TENANT.getType() + metricName, definitionBean);
        }

        updateMetricMonitorDefinitionsMap(clusterId, showObject, groupName, definitionBean);
    }

    /**
     * Same create-on-first-use and skip-if-contained rule as the group version, applied to metric
     * beans.
     */
    private void updateMetricMonitorDefinitionsMapByClusterId(int clusterId, String key, MetricDefinitionBean definitionBean) {
        if (monitorMetricDefinitionsMap.get(clusterId) == null) {
            Map<String, List<MetricDefinitionBean>> monitorMetricMap = new HashMap<>();
            monitorMetricDefinitionsMap.put(clusterId, monitorMetricMap);
        }
        if (monitorMetricDefinitionsMap.get(clusterId).containsKey(key)) {
            if (!monitorMetricDefinitionsMap.get(clusterId).get(key).contains(definitionBean)) {
                monitorMetricDefinitionsMap.get(clusterId).get(key).add(definitionBean);
            }
        } else {
            List<MetricDefinitionBean> metricDefinitionsBean = new ArrayList<>();
            metricDefinitionsBean.add(definitionBean);
            monitorMetricDefinitionsMap.get(clusterId).put(key, metricDefinitionsBean);
        }
    }

    /**
     * getMonitorMetricDefinitionMap
     *
     * @param clusterId   集群 ID
     * @param packNameList 服务名称 list
     * @param queryMetric  query 指标
     * @return {@link Map}
     */
    private synchronized Map<String, MetricDefinitionBean> getMonitorMetricDefinitionMap(int clusterId, List<String> packNameList, String queryMetric) {
        if (monitorMetricDefinitionMap.get(clusterId) != null && monitorMetricDefinitionMap.get(clusterId).get(queryMetric) != null) {
            return monitorMetricDefinitionMap.get(clusterId);
        }
        // The count check limits the synchronous reload to the key's first miss; later misses of
        // that key only reach the background path.
        if (!MONITOR_METRIC_DEF_RELOAD.containsKey(queryMetric) && System.currentTimeMillis() - preInitMonitorDefinition > 60000) {
            preInitMonitorDefinition = System.currentTimeMillis();
            initMonitorDefinition(clusterId);
            // Run after the rebuild, so the next miss takes a snapshot of the freshly built maps.
            monitorMetricDefinitionMapOld.clear();
            MONITOR_METRIC_DEF_RELOAD.put(queryMetric, 1);
        }
        if (monitorMetricDefinitionMap.get(clusterId) != null && monitorMetricDefinitionMap.get(clusterId).get(queryMetric) != null) {
            return monitorMetricDefinitionMap.get(clusterId);
        }

        // Returns the live inner map even though the key is absent, so the caller then finds
        // nothing for it; this can be null when the cluster has no map.
        if (MapUtils.getIntValue(MONITOR_METRIC_DEF_RELOAD, queryMetric, 0) > 5) {
            return monitorMetricDefinitionMap.get(clusterId);
        }

        // This is a shallow copy of the outer map. A reload removes the cluster's entry and builds
        // a new inner map, so the snapshot still points at the inner map from before the reload.
        // The reload task holds this object's lock, so callers here wait for it to finish.
        if (monitorMetricDefinitionMapOld.isEmpty()) {
            monitorMetricDefinitionMapOld.putAll(monitorMetricDefinitionMap);
        }
        // This runs on the common pool and takes this object's lock itself. It repeats the 60000 ms check,
        // so a miss within a minute of the last reload schedules a task that does nothing. The
        // count rises only when a reload actually runs.
        CompletableFuture.runAsync(() -> {
            synchronized (this) {
                try {
                    if (System.currentTimeMillis() - preInitMonitorDefinition > 60000) {
                        preInitMonitorDefinition = System.currentTimeMillis();
                        LOG.info("cant get metric information from monitorMetricDefinitionMap, queryMetric: {}, count: {}", queryMetric, MapUtils.getIntValue(MONITOR_METRIC_DEF_RELOAD, queryMetric, 0));
                        initMonitorDefinition(clusterId);
                        monitorMetricDefinitionMapOld.clear();
                        MONITOR_METRIC_DEF_RELOAD.put(queryMetric, MapUtils.getIntValue(MONITOR_METRIC_DEF_RELOAD, queryMetric, 0) + 1);
                    }
                } catch (Exception e) {
                    LOG.error("getMonitorMetricDefinitionMap: ", e);
                }
            }
        });

        // Null when the snapshot has no entry for this cluster, for example when the cluster never
        // loaded.
        return monitorMetricDefinitionMapOld.get(clusterId);
    }

    /**
     * getMetricDefinition
     *
     * @param clusterId      集群 ID
     * @param componentName 组件名称
     * @param metricName    指标名称
     * @param packNameList   服务名称 list
     * @return {@link MetricDefinitionBean}
     */
    public MetricDefinitionBean getMetricDefinition(int clusterId, String componentName, String metricName,
                                                    List<String> packNameList) {
        Map<String, MetricDefinitionBean> result = this.getMonitorMetricDefinitionMap(clusterId, packNameList, componentName + metricName);
        if (result != null && result.containsKey(componentName + metricName)) {
            return result.get(componentName + metricName);
        } else {
            return null;
        }
    }

    /**
     * Null becomes a new empty list; any other list is returned as the same object.
     */
    private List returnEmptyOrList(List list) {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * getMonitorReportBasics
     *
     * @param language      language
     * @param componentName 组件名称
     * @return {@link List}
     */
    List<MonitorReportBasic> getMonitorReportBasics(String language, String componentName) {
        List<MonitorReportBasic> monitorReportBasicList = new ArrayList<>(
                MonitorPmsService.getInstance().getMonitorReportBasics(componentName));
        // update language
        for (MonitorReportBasic monitorReportBasic : monitorReportBasicList) {
            monitorReportBasic.setTitle(LanguageRepository.getLanResById(language, monitorReportBasic.getTitle()));
            for (MonitorReportAttribute attribute :
                    monitorReportBasic.getAttributes().getMonitorReportAttributes()) {
                attribute.setTitle(LanguageRepository.getLanResById(language, attribute.getTitle()));
                attribute.setDescription(LanguageRepository.getLanResById(language, attribute.getDescription()));
            }
        }
        return monitorReportBasicList;
    }

    /**
     * GetMonitorReportBasic
     *
     * @param language 语言
     * @param componentName 组件名称
     * @param reportName 报表名称
     * @return {@link MonitorReportBasic}
     */
    MonitorReportBasic getMonitorReportBasic(String language, String componentName, String reportName) {
        List<MonitorReportBasic> monitorReportBasicList = new ArrayList<>(
                MonitorPmsService.getInstance().getMonitorReportBasics(componentName));
        for (MonitorReportBasic monitorReportBasic : monitorReportBasicList) {
            if (monitorReportBasic.getName().equals(reportName)) {
                // update language
                monitorReportBasic.setTitle(LanguageRepository.getLanResById(language, monitorReportBasic.getTitle()));
                for (MonitorReportAttribute attribute :
                        monitorReportBasic.getAttributes().getMonitorReportAttributes()) {
                    attribute.setTitle(LanguageRepository.getLanResById(language, attribute.getTitle()));
                    attribute.setDescription(LanguageRepository.getLanResById(language, attribute.getDescription()));
                }
                return monitorReportBasic;
            }
        }
        return null;
    }
}
