/*
 * Persists and reads two kinds of per-user monitoring settings. The first is which metric charts a
 * user shows at a given place (dashboard, cluster, service, instance, reports and so on). The
 * second is user-defined properties for meticulous metrics. Saving charts turns the requested
 * "#"-separated chart keys into entities, dropping invalid keys. It then gathers the user's
 * existing rows for the same place and cluster ids, deletes those not in the new selection, and
 * persists the new set, or a single "NULL" placeholder when the set is empty. Reads scan every
 * stored row and filter it in memory with the same pairwise matching helper. Meticulous properties
 * are grouped under "service#report" keys.
 */
package com.huawei.bigdata.om.controller.pm.manager;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorConstants;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorServiceUtils;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MeticulousMetricProperty;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.MeticulousMonitorEntity;
import com.huawei.bigdata.om.controller.persistence.entities.MonitorCustomizeEntity;
import com.huawei.bigdata.om.controller.pm.persistence.MeticulousMonitorPersistHandler;
import com.huawei.bigdata.om.controller.pm.persistence.MonitorPersistHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MonitorDatabaseManager {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorResourceManager.class);

    /**
     * Step size for doubleParamsEquals, which reads its arguments as (actual, expected) pairs.
     */
    private static final int NUMBER = 2;

    @Autowired private MonitorPersistHandler monitorPersistHandler;

    @Autowired private MeticulousMonitorPersistHandler meticulousMonitorPersistHandler;

    /**
     * Obtained from a static getInstance rather than injected, so it exists before the injected
     * handlers are set.
     */
    private MonitorInformationsManager informationsManager =
            MonitorInformationsManager.getInstance();

    @Inject private ClusterUtil clusterUtil;

    /**
     * Entry for views keyed by service and role; the four-argument overload below passes an empty
     * role, which matches every role.
     */
    List<String> getCustomizeMetricCharts(
            int clusterId,
            MonitorQueryType monitorQueryType,
            String userName,
            String serviceName,
            String roleName) {
        return loadDisplayChart(clusterId, monitorQueryType, userName, serviceName, roleName);
    }

    List<String> getCustomizeMetricCharts(
            int clusterId, MonitorQueryType monitorQueryType, String userName, String typeName) {
        return loadDisplayChart(
                clusterId,
                monitorQueryType,
                userName,
                typeName,
                MonitorConstants.EMPTY);
    }

    /**
     * Keeps rows whose user and show place match, then applies the place-specific cluster, service
     * and role filter. Chart keys are service + metric name, or cluster id + service + metric name
     * when serviceName equals the dashboard type string. For example, cluster "1", service "HOST"
     * and metric "cpu" on the dashboard give "1HOSTcpu".
     */
    private List<String> loadDisplayChart(
            int clusterId,
            MonitorQueryType queryType,
            String userName,
            String serviceName,
            String roleName) {
        LOG.info(
                "Load display charts, clusterId: {}, monitorQueryType: {}, userName: {}, serviceName {}, roleName:{}",
                clusterId,
                queryType,
                userName,
                serviceName,
                roleName);
        List<String> displayChart = new ArrayList<>();
        for (MonitorCustomizeEntity entity : monitorPersistHandler.getMonitorCustomizeEntities()) {
            if (doubleParamsEquals(
                            entity.getUserid(),
                            userName,
                            entity.getShowplace(),
                            queryType.getType())
                    && componentDataCheck(queryType, entity, serviceName, roleName, clusterId)) {
                if (serviceName.equals(MonitorQueryType.QUERY_DASHBOARD.getType())) {
                    displayChart.add(
                            entity.getClusterid()
                                    + entity.getService()
                                    + entity.getMetricname());
                } else {
                    displayChart.add(entity.getService() + entity.getMetricname());
                }
            }
        }
        LOG.info("Display charts size is {}", displayChart.size());
        return displayChart;
    }

    /**
     * New entities must be built before old ones are fetched. Building them adds every valid
     * chart's cluster id to clusterIds, so the old rows are gathered for all those clusters, not
     * only the requested one.
     */
    boolean customizeMetricCharts(
            int clusterId,
            MonitorQueryType monitorQueryType,
            String userName,
            String serviceName,
            String roleName,
            List<String> charts) {
        LOG.info(
                "Customize metric charts, clusterId {}, monitorQueryType {}, userName {}, serviceName {}, roleName {}, charts {},",
                clusterId,
                monitorQueryType,
                userName,
                serviceName,
                roleName,
                charts);
        Set<Integer> clusterIds = new HashSet<>();
        clusterIds.add(clusterId);

        List<MonitorCustomizeEntity> monitorCustomizeEntities =
                getCustomizeMonitorCustomizeEntities(
                        monitorQueryType, userName, roleName, charts, clusterIds);
        List<MonitorCustomizeEntity> monitorCustomizeEntitiesOld =
                getOldMonitorCustomizeEntities(
                        clusterIds, monitorQueryType, userName, serviceName, roleName);
        // List.removeAll compares entities with equals, so a stored row that matches a new one is
        // kept out of the delete list and is only persisted again.
        monitorCustomizeEntitiesOld.removeAll(monitorCustomizeEntities);
        /*
            1, 移除旧数据，更新新数据
            2, 新数据为零时，插入一条指标名为NULL的特殊数据在表中
        */
        LOG.info(
                "Customize metric charts, delete size is {}, update size is {}.",
                monitorCustomizeEntitiesOld.size(),
                monitorCustomizeEntities.size());
        // Persisting runs only if the delete succeeded, because of the && short circuit; a failed
        // delete returns false with nothing inserted.
        return deleteCustomizeMetricCharts(monitorCustomizeEntitiesOld)
                && persistMonitorCustomizeEntities(
                        clusterId,
                        monitorQueryType,
                        userName,
                        serviceName,
                        roleName,
                        monitorCustomizeEntities);
    }

    boolean customizeMetricCharts(
            int clusterId,
            MonitorQueryType monitorQueryType,
            String userName,
            String typeName,
            List<String> charts) {
        return customizeMetricCharts(
                clusterId,
                monitorQueryType,
                userName,
                typeName,
                MonitorConstants.EMPTY,
                charts);
    }

    /**
     * The cluster id is parsed from each chart key with Integer.parseInt, so a non-numeric id
     * throws NumberFormatException and aborts the whole save. A chart that fails validation is
     * skipped, and its cluster id is not added to clusterIds. Each entity keeps the cluster id as
     * a string and an empty last field.
     */
    private List<MonitorCustomizeEntity> getCustomizeMonitorCustomizeEntities(
            MonitorQueryType queryType,
            String userName,
            String roleName,
            List<String> charts,
            Set<Integer> clusterIds) {
        List<MonitorCustomizeEntity> monitorCustomizeEntities = new ArrayList<>();
        for (String chart : charts) {
            String[] chartResource = chart.split("#");
            String serviceName = MonitorServiceUtils.getServiceName(chartResource);
            String realChart = MonitorServiceUtils.getMetricName(chartResource);
            String clusterId = MonitorServiceUtils.getClusterId(chartResource);
            if (isInValidateChart(
                    Integer.parseInt(clusterId),
                    queryType,
                    clusterUtil.getComponentName(Integer.parseInt(clusterId), serviceName),
                    realChart)) {
                // Logs the full chart list, not only the rejected chart.
                LOG.error("Invalid chart name {}.", charts);
                continue;
            }
            clusterIds.add(Integer.valueOf(clusterId));
            MonitorCustomizeEntity monitorCustomizeEntity =
                    new MonitorCustomizeEntity(
                            userName,
                            queryType.getType(),
                            realChart,
                            clusterId,
                            serviceName,
                            roleName,
                            MonitorConstants.EMPTY);
            monitorCustomizeEntities.add(monitorCustomizeEntity);
        }
        return monitorCustomizeEntities;
    }

    /**
     * Returns true for an invalid chart. Host reports need an exact metric definition, and the
     * dashboard needs a match among the dashboard definitions. Every other place needs a metric
     * group definition for the component and chart.
     */
    private boolean isInValidateChart(
            int clusterId, MonitorQueryType queryType, String componentName, String realChart) {
        switch (queryType) {
            case HOST_CLUSTER_REPORT:
            case HOST_RESOURCE_REPORT:
                return ValidateUtil.isNull(
                        informationsManager.getMetricDefinition(
                                clusterId, componentName, realChart));
            case QUERY_DASHBOARD:
                return !isValidateChartForDashBoard(clusterId, componentName, realChart);
            default:
                return ValidateUtil.isNull(
                        informationsManager.getMetricGroupDefinition(
                                clusterId, componentName, realChart));
        }
    }

    /**
     * A dashboard chart is accepted when a definition has the same component and either its name
     * or its support note equals the chart name.
     */
    private boolean isValidateChartForDashBoard(
            int clusterId, String componentName, String realChart) {
        List<MetricDefinitionBean> metricDefinitionBeans =
                informationsManager.getMetricDefinitions(
                        clusterId, MonitorQueryType.QUERY_DASHBOARD.getType());
        for (MetricDefinitionBean metricDefinitionBean : metricDefinitionBeans) {
            if (StringUtils.equals(metricDefinitionBean.getComponent(), componentName)
                    && (StringUtils.equals(metricDefinitionBean.getName(), realChart)
                            || StringUtils.equals(
                                    metricDefinitionBean.getSupportNote(), realChart))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rescans all stored rows once per cluster id. For a place that falls to the default branch,
     * such as the dashboard, the cluster filter always passes. The same row can then be added once
     * for each id in the set.
     */
    private List<MonitorCustomizeEntity> getOldMonitorCustomizeEntities(
            Set<Integer> clusterIds,
            MonitorQueryType queryType,
            String userName,
            String serviceName,
            String roleName) {
        List<MonitorCustomizeEntity> monitorCustomizeEntitiesOld = new ArrayList<>();
        for (Integer clusterId : clusterIds) {
            for (MonitorCustomizeEntity entity :
                    monitorPersistHandler.getMonitorCustomizeEntities()) {
                if (doubleParamsEquals(
                                entity.getUserid(),
                                userName,
                                entity.getShowplace(),
                                queryType.getType())
                        && componentDataCheckForOld(
                                queryType, entity, serviceName, roleName, clusterId)) {
                    monitorCustomizeEntitiesOld.add(entity);
                }
            }
        }
        return monitorCustomizeEntitiesOld;
    }

    private String getStringClusterId(int clusterId) {
        return String.valueOf(clusterId);
    }

    /**
     * On the dashboard, a row is shown if it belongs to HOST, if it belongs to this cluster, or if
     * it is a "NULL" placeholder. Cluster, static pool and tenant places match on cluster id
     * alone. Service and instance places also match on service and role. Any other place accepts
     * every row.
     */
    private boolean componentDataCheck(
            MonitorQueryType queryType,
            MonitorCustomizeEntity entity,
            String serviceName,
            String roleName,
            int clusterId) {
        switch (queryType) {
            case QUERY_DASHBOARD:
                return "HOST".equals(entity.getService())
                        || doubleParamsEquals(
                                entity.getClusterid(),
                                getStringClusterId(clusterId))
                        || "NULL".equals(entity.getMetricname());
            case QUERY_CLUSTER:
            case QUERY_STATIC_POOL:
            case QUERY_TENANT:
                return doubleParamsEquals(
                        entity.getClusterid(), getStringClusterId(clusterId));
            case QUERY_SERVICE:
            case QUERY_INSTANCE:
                return doubleParamsEquals(
                        entity.getClusterid(),
                        getStringClusterId(clusterId),
                        entity.getService(),
                        serviceName,
                        entity.getRole(),
                        roleName);
            default:
                return true;
        }
    }

    /**
     * Same as componentDataCheck except for the dashboard case, which falls to the default branch
     * here.
     */
    private boolean componentDataCheckForOld(
            MonitorQueryType queryType,
            MonitorCustomizeEntity entity,
            String serviceName,
            String roleName,
            int clusterId) {
        switch (queryType) {
            case QUERY_CLUSTER:
            case QUERY_STATIC_POOL:
            case QUERY_TENANT:
                return doubleParamsEquals(
                        entity.getClusterid(), getStringClusterId(clusterId));
            case QUERY_SERVICE:
            case QUERY_INSTANCE:
                return doubleParamsEquals(
                        entity.getClusterid(),
                        getStringClusterId(clusterId),
                        entity.getService(),
                        serviceName,
                        entity.getRole(),
                        roleName);
            default:
                return true;
        }
    }

    /**
     * 为了减少校验部分的代码，双参校验
     *
     * @param strings 参数组合
     * @return boolean
     */
    private boolean doubleParamsEquals(String... strings) {
        // An empty or null expected value (the second of each pair) skips that pair, so an empty
        // role matches any role. For example, ("1","1","HDFS","") gives true, while ("2","1")
        // gives false. Arguments must come in pairs, because strings[i + 1] is read for each even
        // i.
        for (int i = 0; i < strings.length; i += NUMBER) {
            if (StringUtils.isNotEmpty(strings[i + 1])
                    && !StringUtils.equals(strings[i], strings[i + 1])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 用户自定义报表删除方法
     *
     * @param monitorCustomizeEntities 用户自定义报表信息实体类
     * @return true 删除数据成功，false，删除数据失败
     */
    private boolean deleteCustomizeMetricCharts(
            List<MonitorCustomizeEntity> monitorCustomizeEntities) {
        // Copies into a list typed as BaseEntity to match the persist handler's signature.
        List<BaseEntity<MonitorCustomizeEntity>> baseEntities = new ArrayList<>();
        baseEntities.addAll(monitorCustomizeEntities);
        return monitorPersistHandler.deleteMonitorCustomizeEntities(baseEntities);
    }

    /**
     * 用户自定义报表插入方法
     *
     * @param monitorCustomizeEntities 用户自定义报表信息实体类
     * @return true 插入数据成功，false，插入数据失败
     */
    private boolean persistMonitorCustomizeEntities(
            int clusterId,
            MonitorQueryType monitorQueryType,
            String userName,
            String serviceName,
            String roleName,
            List<MonitorCustomizeEntity> monitorCustomizeEntities) {
        List<BaseEntity<MonitorCustomizeEntity>> baseEntities = new ArrayList<>();
        // The placeholder takes the requested cluster id, service and role. The dashboard filter
        // in componentDataCheck matches such "NULL" rows for any cluster.
        if (monitorCustomizeEntities.size() != 0) {
            baseEntities.addAll(monitorCustomizeEntities);
        } else {
            MonitorCustomizeEntity monitorCustomizeEntity =
                    new MonitorCustomizeEntity(
                            userName,
                            monitorQueryType.getType(),
                            "NULL",
                            getStringClusterId(clusterId),
                            serviceName,
                            roleName,
                            MonitorConstants.EMPTY);
            baseEntities.add(monitorCustomizeEntity);
        }
        return monitorPersistHandler.persistMonitorCustomizeEntities(baseEntities);
    }

    /**
     * Groups stored entities under "service#report". Each entry's name and value come from the
     * user-defined name and properties, and each entry is marked default. List order follows the
     * handler's return order, and an empty store gives an empty map.
     */
    Map<String, List<MeticulousMetricProperty>> getMeticulousMetricPropertiesMap() {
        // 获取细化指标修改数据
        Map<String, List<MeticulousMetricProperty>> meticulousMetricPropertiesMap = new HashMap<>();
        List<MeticulousMonitorEntity> meticulousMonitorEntities =
                meticulousMonitorPersistHandler.getMeticulousMonitorEntities();
        if (CollectionUtils.isEmpty(meticulousMonitorEntities)) {
            return meticulousMetricPropertiesMap;
        }
        for (MeticulousMonitorEntity meticulousMonitorEntity : meticulousMonitorEntities) {
            MeticulousMetricProperty meticulousMetricProperty = new MeticulousMetricProperty();
            meticulousMetricProperty.setName(meticulousMonitorEntity.getUserDefinedName());
            meticulousMetricProperty.setValue(meticulousMonitorEntity.getUserDefinedProperties());
            meticulousMetricProperty.setDefault(true);
            String key =
                    meticulousMonitorEntity.getServiceName()
                            + "#"
                            + meticulousMonitorEntity.getReportName();
            if (meticulousMetricPropertiesMap.containsKey(key)) {
                meticulousMetricPropertiesMap.get(key).add(meticulousMetricProperty);
            } else {
                meticulousMetricPropertiesMap.put(
                        key,
                        new ArrayList<>(Collections.singletonList(meticulousMetricProperty)));
            }
        }
        return meticulousMetricPropertiesMap;
    }

    // 获取对应指标的自定义公式
    public Map<String, List<String>> getPropertiesMap() {
        List<MeticulousMonitorEntity> meticulousMonitorEntities =
                meticulousMonitorPersistHandler.getMeticulousMonitorEntities();
        if (CollectionUtils.isEmpty(meticulousMonitorEntities)) {
            return new HashMap<>();
        }
        // Same grouping as getMeticulousMetricPropertiesMap, but only the raw user-defined
        // property strings are kept, so several rows for one service and report give a list with
        // several entries.
        Map<String, List<String>> meticulousMetricPropertiesMap = new HashMap<>();
        for (MeticulousMonitorEntity meticulousMonitorEntity : meticulousMonitorEntities) {
            String key =
                    meticulousMonitorEntity.getServiceName()
                            + "#"
                            + meticulousMonitorEntity.getReportName();
            if (!meticulousMetricPropertiesMap.containsKey(key)) {
                meticulousMetricPropertiesMap.put(
                        key,
                        new ArrayList<>(
                                Collections.singletonList(
                                        meticulousMonitorEntity.getUserDefinedProperties())));
            } else {
                meticulousMetricPropertiesMap
                        .get(key)
                        .add(meticulousMonitorEntity.getUserDefinedProperties());
            }
        }
        return meticulousMetricPropertiesMap;
    }

    /**
     * Builds an entity from the four fields via convertToEntity and hands it to the persist
     * handler, which decides between insert and update.
     */
    boolean updateMeticulousMonitorEntity(
            String serviceName,
            String reportName,
            MeticulousMetricProperty meticulousMetricProperty) {
        return meticulousMonitorPersistHandler.persistMeticulousMonitorEntity(
                convertToEntity(serviceName, reportName, meticulousMetricProperty));
    }

    boolean deleteMeticulousMonitorEntity(
            String serviceName,
            String reportName,
            MeticulousMetricProperty meticulousMetricProperty) {
        return meticulousMonitorPersistHandler.deleteMeticulousMonitorEntity(
                convertToEntity(serviceName, reportName, meticulousMetricProperty));
    }

    /**
     * Fills only service name, report name, user-defined name and user-defined properties; every
     * other field keeps the entity's default.
     */
    private MeticulousMonitorEntity convertToEntity(
            String serviceName,
            String reportName,
            MeticulousMetricProperty meticulousMetricProperty) {
        MeticulousMonitorEntity meticulousMonitorEntity = new MeticulousMonitorEntity();
        meticulousMonitorEntity.setServiceName(serviceName);
        meticulousMonitorEntity.setReportName(reportName);
        meticulousMonitorEntity.setUserDefinedName(meticulousMetricProperty.getName());
        meticulousMonitorEntity.setUserDefinedProperties(meticulousMetricProperty.getValue());
        return meticulousMonitorEntity;
    }
}
