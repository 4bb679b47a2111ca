/*
 * Builds monitoring metric definitions and chart layouts for callers. It combines group and metric
 * definitions from MonitorInformationsManager with each user's saved chart keys from
 * MonitorDatabaseManager and with the installed-service view from ClusterUtil and ClusterResource.
 * A chart query first reads the user's customize keys and the component's group definitions, then
 * stamps the cluster id on each group. It then copies each group once per installed service
 * instance, or per cluster for the dashboard, and loadMetricCharts keeps the installed, visible
 * groups and merges them into charts keyed by cluster, service and group. Write methods persist
 * customizations or fine-grained metric entries and, on success, flag all hosts for agent
 * dispatch; two further methods derive fine-grained properties from cluster configuration and
 * fetch task details through a synchronous maintenance command.
 */
package com.huawei.bigdata.om.controller.pm.manager;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MeticulousMetricProperty;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricChart;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricGroupDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricSeries;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorCollectRequest;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.ServiceQueryResult;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.extern.monitor.table.DataColumn;
import com.huawei.bigdata.om.extern.monitor.table.DataRow;
import com.huawei.bigdata.om.extern.monitor.table.DataTable;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.web.api.model.report.APITaskInfo;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

@Service
@DependsOn("controllerInitialize")
public class MonitorResourceManager {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorResourceManager.class);
    /**
     * Compared against the HA status text of a role instance when picking the instance that
     * receives the task-detail maintenance command.
     */
    private static final String ACTIVE = "ACTIVE";
    /**
     * Compared against the role type of a role instance in getServiceTaskDetailInfo; only an
     * instance with this type and an ACTIVE status is chosen.
     */
    private static final String CN = "CN";
    /**
     * Flag value of showOnReport meaning the metric is part of the default report when the user
     * has no customization.
     */
    private static final String IS_SHOW_ON_REPORT = "1";
    private static final int ZERO = 0;
    /**
     * Configuration values containing this character are skipped when building fine-grained metric
     * properties.
     */
    private static final String CONFIGURATIONS_SYMBOL = "%";
    /**
     * Configuration names are matched with contains, so any definition whose name includes this
     * key is considered.
     */
    private static final String CONFIGURATIONS_NAME = "hadoop.hdfs.default.dir";

    /**
     * Taken from the singleton accessor at construction rather than injected, so every lookup of
     * metric and group definitions goes through that one shared instance.
     */
    private MonitorInformationsManager informationsManager = MonitorInformationsManager.getInstance();

    @Autowired
    private ClusterResource clusterResource;

    @Autowired
    private MonitorDatabaseManager monitorDatabaseManager;

    @Autowired
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    @Inject
    private ClusterUtil clusterUtil;

    @Autowired
    private ConfigDefinitionRepository configDefinitionRepository;

    @Autowired
    private MaintenanceHandler maintenanceHandler;

    /**
     * 获取组件下指定分组的指标信息
     *
     * @param clusterId 集群Id
     * @param firstLevel 组件名称
     * @param secondLevel 指标分组
     * @return List<MetricDefinitionBean>
     */
    public List<MetricDefinitionBean> getMetricDefinitions(int clusterId, String firstLevel, String secondLevel)
    {
        // Pure delegation; any filtering or caching of definitions happens in the informations
        // manager.
        return this.informationsManager.getMetricDefinitions(clusterId, firstLevel, secondLevel);
    }

    /**
     * 获取所有组件下的指标信息
     * @param clusterId 集群Id
     * @param level 组件名称
     * @return List<MetricDefinitionBean>
     */
    public List<MetricDefinitionBean> getMetricDefinitions(int clusterId, String level)
    {
        // Used by loadMetricCharts with the group's component as the first argument and the group
        // name as the second.
        return this.informationsManager.getMetricDefinitions(clusterId, level);
    }

    /**
     * 获取指标信息
     * @param clusterId 集群Id
     * @param serviceName 服务名称
     * @param metric 指标数据Id
     * @return MetricDefinitionBean
     */
    public MetricDefinitionBean getMetricDefinitionBean(int clusterId, String serviceName, String metric)
    {
        // Returns whatever the informations manager holds for this service and metric id.
        return this.informationsManager.getMetricDefinition(clusterId, serviceName, metric);
    }

    /**
     * 根据指标名称获取指标数据
     * @param clusterId 集群Id
     * @param serviceName 服务名称
     * @param metrics 指标名称
     * @return List<MetricDefinitionBean>
     */
    public List<MetricDefinitionBean> getMetricDefinitionsByMetrics(int clusterId, String serviceName, String metrics)
    {
        List<MetricDefinitionBean> metricDefinitionBeans = new ArrayList<>();
        // StringUtils.split drops empty tokens, so "a,,b" yields a and b; the HashSet removes
        // duplicates, so the returned list follows set iteration order, not the order in the input
        // string.
        Set<String> metricSet = new HashSet<>(Arrays.asList(StringUtils.split(metrics, ",")));
        for (String metric : metricSet)
        {
            // One lookup per distinct metric name, added exactly as returned by the informations
            // manager.
            metricDefinitionBeans.add(this.informationsManager.getMetricDefinition(clusterId, serviceName, metric));
        }
        return metricDefinitionBeans;
    }

    /**
     * 获取指标项图表信息
     *
     * @param clusterId 集群Id
     * @param queryType 查询类型
     * @param userName 用户名
     * @param serviceName 服务名称
     * @param roleName 角色名称
     * @param queryDisplay true:仅查询标志位为显示的指标项
     * @return List<MetricChart>
     */
    public List<MetricChart> getMetricCharts(int clusterId, MonitorQueryType queryType, String userName,
            String serviceName, String roleName, boolean queryDisplay)
    {
        // 查询用户自定义页面
        List<String> customizeData = this.monitorDatabaseManager.getCustomizeMetricCharts(
                clusterId, queryType, userName, serviceName, roleName);

        // Group definitions are looked up by the component that the service name resolves to,
        // narrowed by role, and then stamped with the requested cluster id.
        List<MetricGroupDefinitionBean> metricGroupBeans = getClusterId(clusterId,
                this.informationsManager.getMetricGroupDefinitions(clusterId, this.clusterUtil.getComponentName(clusterId, serviceName), roleName));

        // Every group is pinned to the requested service and its pack name, with an empty display
        // name, before filtering and merging into charts.
        return loadMetricCharts( clusterId, extendMulti(metricGroupBeans, serviceName, getPakcName(clusterId, serviceName)), queryType, customizeData,
                queryDisplay);
    }

    /**
     * Resolves the pack name of an installed service, or an empty string when the
     * installed-services result is null or has no entry for this cluster and service.
     */
    private String getPakcName(int clusterId, String serviceName) {
        ServiceQueryResult serviceQueryResult = clusterResource.getAllInstalledServices();
        String packName = "";
        if (serviceQueryResult != null) {
            Map<String, Component> services = serviceQueryResult.getServices();
            // The services map is keyed by cluster id followed directly by service name, so
            // cluster 3 and service "svc" give the key "3svc".
            if (null != services.get(clusterId + serviceName)) {
                packName = services.get(clusterId + serviceName).getPackName();
            }
        }
        return packName;
    }

    /**
     * 获取指标项图表信息
     *
     * @param clusterId 集群Id
     * @param queryType 查询类型
     * @param userName 用户名
     * @param typeName 服务或节点主机名
     * @param queryDisplay true:仅查询标志位为显示的指标项
     * @return List<MetricChart> 图表列表信息
     */
    public List<MetricChart> getMetricCharts(int clusterId, MonitorQueryType queryType, String userName,
            String typeName, boolean queryDisplay)
    {
        // 查询用户自定义页面
        List<String> customizeData = this.monitorDatabaseManager.getCustomizeMetricCharts(
                clusterId, queryType, userName, typeName);
        // 获取组件名称
        // 获取原始数据
        String componentName = getComponentName(clusterId, typeName);
        // Groups are fetched by component name, not by the raw type name, because the type name
        // may be a service or host name that ClusterUtil maps to a component.
        List<MetricGroupDefinitionBean> metricGroupBeans = getClusterId(clusterId, this.informationsManager.getMetricGroupDefinitions(clusterId, componentName));

        // 扩展多集群与服务分别查询
        metricGroupBeans = getClusterId(clusterId, metricGroupBeans);
        // The query type decides how each template group is multiplied into concrete service-bound
        // copies; types not listed keep the groups as fetched, with the service they already
        // carry.
        switch (queryType) {
            case QUERY_DASHBOARD:
                // Dashboard groups are expanded for every cluster known to ClusterResource, not
                // only the requested one.
                metricGroupBeans = extendDashMulti(metricGroupBeans);
                break;
            case QUERY_TENANT:
            case QUERY_CLUSTER:
                // Tenant and cluster views get one copy per installed instance of each group's
                // component in this cluster.
                metricGroupBeans = extendMulti(clusterId, metricGroupBeans);
                break;
            case QUERY_SERVICE:
                // A service view binds every group to that one service and looks up its pack name.
                metricGroupBeans = extendMulti(metricGroupBeans, typeName, getPakcName(clusterId, typeName));
                break;
            case QUERY_HOST:
            case QUERY_STATIC_POOL:
                // Host and static pool views bind every group to the type name with no display or
                // pack name.
                metricGroupBeans = extendMulti(metricGroupBeans, typeName);
                break;
            default:
                break;
        }

        return loadMetricCharts( clusterId, metricGroupBeans, queryType, customizeData, queryDisplay);
    }

    private String getComponentName(int clusterId, String typeName) {
        return this.clusterUtil.getComponentName(clusterId, typeName);
    }

    /**
     * Mutates each bean in place and returns the same list, so callers that still hold the list
     * see the new cluster id.
     */
    private List<MetricGroupDefinitionBean> getClusterId(int clusterId, List<MetricGroupDefinitionBean> metricGroupBeans) {
        for (MetricGroupDefinitionBean metricGroupDefinitionBean : metricGroupBeans) {
            metricGroupDefinitionBean.setClusterId(String.valueOf(clusterId));
        }
        return metricGroupBeans;
    }

    /**
     * The inner list holds the same bean objects as the input, so setting the cluster id changes
     * the templates themselves; it must happen before getExtendsServices copies them, because each
     * copy takes the cluster id the template has at that moment.
     */
    private List<MetricGroupDefinitionBean> extendDashMulti(List<MetricGroupDefinitionBean> metricGroupBeans) {
        List<MetricGroupDefinitionBean> metricGroupDefinitionBeans = new ArrayList<>();
        List<Cluster> clusterInfos = clusterResource.getClusterInfos();
        for (Cluster cluster : clusterInfos) {
            List<MetricGroupDefinitionBean> extendMetricGroupBeans = new ArrayList<>(metricGroupBeans);
            for (MetricGroupDefinitionBean metricGroupDefinitionBean : extendMetricGroupBeans) {
                metricGroupDefinitionBean.setClusterId(String.valueOf(cluster.getId()));
                // 查询当前集群安装的所有服务
                getExtendsServices(metricGroupDefinitionBeans, cluster.getId(), metricGroupDefinitionBean, "DASHBOARD");
            }
        }
        return metricGroupDefinitionBeans;
    }

    /**
     * Appends one copy of the template per installed service of its component, in the order
     * returned by getAllServiceSort, to the caller's list.
     */
    private void getExtendsServices(List<MetricGroupDefinitionBean> metricGroupDefinitionBeans, int clusterId, MetricGroupDefinitionBean metricGroupDefinitionBean, String type) {
        MetricGroupDefinitionBean metricBean;// 查询当前集群安装的所有服务
        String componentName = metricGroupDefinitionBean.getComponent();
        // Lists the installed services that belong to the group's component in the given cluster.
        List<ManagedService> services = this.clusterUtil.getAllServiceSort(clusterId, componentName);
        if (CollectionUtils.isNotEmpty(services)) {
            for (int i = 0; i < services.size(); i++) {
                ManagedService service = services.get(i);
                //服务明确
                metricBean = updateMultiBean(metricGroupDefinitionBean, service.getName(), service.getDisplayName(),getClusterPackName(clusterId, service.getName()));
                // Only the first installed instance keeps its default-visibility flag. Later
                // copies get "2", which isDefaultDisplay does not accept as "1", so with three
                // instances only the first chart is shown by default and the other two are hidden
                // unless the user picks them.
                if (i != 0) {
                    LOG.info("service {}", service.getName());
                    // The type string selects which flag to demote: the dashboard flag for
                    // dashboard expansion, the cluster flag for tenant and cluster expansion.
                    if (StringUtils.equals(type, "DASHBOARD")) {
                        metricBean.setShowOnDashBoard("2");
                    } else {
                        metricBean.setShowOnCluster("2");
                    }
                }
                metricGroupDefinitionBeans.add(metricBean);
            }
        } else {
            // When no service is installed for the component, a single copy is kept with the
            // component name as both service and display name and no pack name, so host and report
            // groups still appear.
            metricGroupDefinitionBeans.add(updateMultiBean(metricGroupDefinitionBean, componentName, componentName,""));
        }
    }

    private String getClusterPackName(int clusterId, String service) {
        // HOST and REPORT are not looked up as installed services, so they get an empty pack name.
        if (StringUtils.equals(service, "HOST") || StringUtils.equals(service, "REPORT")) {
            return "";
        }
        return getPakcName(clusterId, service);
    }

    /**
     * Cluster-scoped expansion; unlike the dashboard path it keeps the cluster id already stamped
     * on each group.
     */
    private List<MetricGroupDefinitionBean> extendMulti(int clusterId, List<MetricGroupDefinitionBean> metricGroupBeans) {
        List<MetricGroupDefinitionBean> metricGroupDefinitionBeans = new ArrayList<>();
        for (MetricGroupDefinitionBean metricGroupBean : metricGroupBeans)
        {
            // 查询当前集群安装的所有服务
            getExtendsServices(metricGroupDefinitionBeans, clusterId, metricGroupBean, "CLUSTER");
        }
        return metricGroupDefinitionBeans;
    }

    /**
     * Works on a copy from copyGroupBean so the template group stays unchanged and can be copied
     * again for other services or clusters.
     */
    private MetricGroupDefinitionBean updateMultiBean(MetricGroupDefinitionBean metricGroupBean,
                                                      String serviceName, String displayName, String packName) {
        MetricGroupDefinitionBean metricBean = metricGroupBean.copyGroupBean();
        metricBean.setService(serviceName);
        metricBean.setDisplayName(displayName);
        metricBean.setPackName(packName);
        return metricBean;
    }

    /**
     * Host and static pool copies carry no display name and no pack name.
     */
    private List<MetricGroupDefinitionBean> extendMulti(List<MetricGroupDefinitionBean> metricGroupBeans, String service) {
        List<MetricGroupDefinitionBean> metricGroupDefinitionBeans = new ArrayList<>();
        for (MetricGroupDefinitionBean metricGroupBean : metricGroupBeans) {
            metricGroupDefinitionBeans.add(updateMultiBean(metricGroupBean, service, "", ""));
        }
        return metricGroupDefinitionBeans;
    }

    /**
     * Same as the two-argument overload but records the service's pack name on each copy.
     */
    private List<MetricGroupDefinitionBean> extendMulti(List<MetricGroupDefinitionBean> metricGroupBeans, String service, String packName) {
        List<MetricGroupDefinitionBean> metricGroupDefinitionBeans = new ArrayList<>();
        for (MetricGroupDefinitionBean metricGroupBean : metricGroupBeans) {
            metricGroupDefinitionBeans.add(updateMultiBean(metricGroupBean, service, "", packName));
        }
        return metricGroupDefinitionBeans;
    }

    /**
     * Report customization works on individual metric definitions rather than on chart groups, and
     * involves no service expansion or install check.
     */
    public List<MetricDefinitionBean> getMetricReportCharts(int clusterId, MonitorQueryType queryType, String userName, String typeName) {
        LOG.debug("Enter getMetricReportCharts monitorQueryType={}", queryType);

        List<String> customizeData = this.monitorDatabaseManager.getCustomizeMetricCharts(clusterId, queryType, userName, typeName);
        // 获取原始数据
        List<MetricDefinitionBean> metricDefinitionBeenList = this.informationsManager.getMetricDefinitions(clusterId, typeName);
        return loadMetricReportCharts(metricDefinitionBeenList, customizeData);
    }

    /**
     * 集群报告独有的数据处理逻辑
     *
     * @param metricDefinitionBeanList 所有报告指标信息（包含是否选取为报告的标志）
     * @param customizeData 当前用户存在于数据库的自定义的指标信息
     * @return List<MetricDefinitionBean>
     */
    private List<MetricDefinitionBean> loadMetricReportCharts(
            List<MetricDefinitionBean> metricDefinitionBeanList, List<String> customizeData) {
        LOG.info("Enter loadMetricCharts, metricDefinitionBeenList size is {}, customize size is {}.",
                metricDefinitionBeanList.size(), customizeData.size());
        List<MetricDefinitionBean> resultList = new ArrayList<>();
        // With no saved customization, the report falls back to the metrics whose definitions are
        // flagged for the report.
        if (CollectionUtils.isEmpty(customizeData)) {
            // 数据库中没有该用户的自定义数据，直接根据原始数据中是否配置为报告来筛选要显示的指标
            for (MetricDefinitionBean metricDefinitionBean : metricDefinitionBeanList) {
                // 根据showOnReport字段来筛选
                if (metricDefinitionBean.getShowOnReport().equals(IS_SHOW_ON_REPORT)) {
                    resultList.add(metricDefinitionBean);
                }
            }
        } else {
            // 用户自定义有数据，将需要显示的指标与自定义数据进行筛选匹配
            for (MetricDefinitionBean metricDefinitionBean : metricDefinitionBeanList) {
                // 匹配数据代表要显示的数据，不匹配的不显示
                for (String customizeDataParam : customizeData) {
                    // customize 数据封装了组件名+指标名; dashboard data carries the cluster id in
                    // front, so the name must end the customize data.
                    String metricName = metricDefinitionBean.getComponent() + metricDefinitionBean.getName();
                    String displayTypeMetricName =
                            metricDefinitionBean.getComponent() + metricDefinitionBean.getSupportNote();
                    // Matching by suffix lets one key form serve both views. For component "HOST"
                    // and metric "cpu_usage" the key part is "HOSTcpu_usage", which matches both
                    // "HOSTcpu_usage" and a dashboard key such as "1HOSTcpu_usage". The second
                    // form matches on the support note instead of the name.
                    if (StringUtils.endsWith(customizeDataParam , metricName) || StringUtils.endsWith(customizeDataParam , displayTypeMetricName)) {
                        resultList.add(metricDefinitionBean);
                        // Stops at the first matching key so a metric is added at most once even
                        // if several saved keys end with its name.
                        break;
                    }
                }
            }
        }
        LOG.info("End loadMetricCharts, resultList size is {}", resultList);
        return resultList;
    }

    /**
     * 根据是否是自定义界面对图表进行筛选，如果是自定义界面筛选出用户所设置的图表，否者的话筛选出默认界面的图表数据
     *
     * @param clusterId 集群Id
     * @param metricGroupDefinitionBeans 图表分组数据
     * @param queryType 查询类型
     * @param customizeData 当前用户存在于数据库的自定义的图表数据
     * @param queryDisplay true:仅查询标志位为显示的图表
     * @return List<MetricChart>
     */
    private List<MetricChart> loadMetricCharts(int clusterId, List<MetricGroupDefinitionBean> metricGroupDefinitionBeans, MonitorQueryType queryType,
            List<String> customizeData, boolean queryDisplay) {
        LOG.info("Enter loadMetricCharts, metricGroupDefinitionBeans size is {}, customize size is {}.",
                metricGroupDefinitionBeans.size(), customizeData.size());

        // Charts are merged by the id built in getMetricChart, so several groups with the same
        // cluster, service and group name feed one chart; HashMap means the returned list has no
        // defined order.
        Map<String, MetricChart> metricCharts = new HashMap<>();
        for (MetricGroupDefinitionBean metricGroupDefinitionBean : metricGroupDefinitionBeans) {
            // 对应的服务已经部署，或是主机与报告图表的情况下
            if (isExistService(clusterId, queryType, metricGroupDefinitionBean)) {
                // 默认展示
                boolean displayDefault = isDefaultDisplay(queryType, metricGroupDefinitionBean);
                // 用户自定义的展示结果，自定义列表为空时使用默认展示
                String groupName = metricGroupDefinitionBean.getGroupName();
                // A user with no saved keys sees the defaults; once any key is saved, only charts
                // whose key is in the list count as displayed, even ones that are visible by
                // default.
                boolean displayReal = customizeData.isEmpty()
                        ? displayDefault
                        : isCustomizeChart(queryType, metricGroupDefinitionBean, customizeData);
                // With queryDisplay false, hidden charts are still returned with both flags set,
                // so a settings page can list every chart and mark which are on.
                if (queryDisplay && !displayReal) {
                    continue;
                }

                // Definitions are looked up by the group's component and group name, not by the
                // expanded service name, so every service copy gets the same metric list.
                List<MetricDefinitionBean> metricDefinitionBeanList = getMetricDefinitions(clusterId, metricGroupDefinitionBean.getComponent(), groupName);
                // A group that contains any report-only tenant metric is left out of the charts.
                if (isSpecialTenantMetric(metricDefinitionBeanList)) {
                    LOG.info("{}:special tenant top metrics no display",groupName);
                    continue;
                }
                // 获取或创建图表（将同一图表下的指标封装到一个包含图表所有属性的对象上面）
                MetricChart metricChart =
                        getMetricChart(metricGroupDefinitionBean, queryType, metricCharts, displayDefault, displayReal);
                // A repeat of the same chart id appends its series to the chart created first, so
                // each chart gathers the series of all groups that share its id.
                for (MetricDefinitionBean metricDefinitionBean : metricDefinitionBeanList) {
                    metricChart.getSeriesList().add(new MetricSeries(metricDefinitionBean));
                }
            }
        }


        LOG.info("Load return chart, metricCharts size {}.", metricCharts.size());
        return new ArrayList<>(metricCharts.values());
    }

    /**
     * 判断租户资源指标
     * @param metricDefinitionBeanList 指标列表
     * @return boolean
     */
    private boolean isSpecialTenantMetric(List<MetricDefinitionBean> metricDefinitionBeanList) {
        // Returns true as soon as one metric has display type 0, 1 or 2 and a name starting with
        // "report_"; String.matches requires the whole string to match, so a display type of "12"
        // does not count.
        for (MetricDefinitionBean metricDefinitionBean : metricDefinitionBeanList) {
            if (metricDefinitionBean.getShowOnDisplayType().matches("[0-2]") && metricDefinitionBean.getName().matches("^report_.*$")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断该图表是否在自定义的列表中
     *
     * @param queryType 查询类型
     * @param metricGroupBean 包含有该图表属性信息的Bean
     * @param customizeData 当前用户存在于数据库中的自定义数据
     * @return true or false
     */
    private boolean isCustomizeChart(MonitorQueryType queryType,
            MetricGroupDefinitionBean metricGroupBean, List<String> customizeData) {
        // Builds the saved-key form used by each query type and checks membership. Dashboard keys
        // carry cluster id, service and group, e.g. "3" + "svc" + "cpu" = "3svccpu"; service-level
        // types use service plus group; static pool and host report use the query type string plus
        // group; any other type uses component plus group.
        switch (queryType) {
            case QUERY_DASHBOARD:
                return customizeData.contains(
                        metricGroupBean.getClusterId() + metricGroupBean.getService() + metricGroupBean.getGroupName());
            case QUERY_TENANT:
            case QUERY_CLUSTER:
            case QUERY_SERVICE:
            case QUERY_HOST:
            case QUERY_INSTANCE:
                return customizeData.contains(metricGroupBean.getService() + metricGroupBean.getGroupName());
            case QUERY_STATIC_POOL:
            case HOST_RESOURCE_REPORT:
                return customizeData.contains(queryType.getType() + metricGroupBean.getGroupName());
            default:
                return customizeData.contains(metricGroupBean.getComponent() + metricGroupBean.getGroupName());
        }
    }

    /**
     * 判断对应的服务在这个集群中是否已经安装
     *
     * @param clusterId 集群ID
     *
     * @param queryType 查询类型
     * @param metricGroupBean *MetricGroupDefinitionBean* 一组图表的属性信息
     * @return true or false
     */
    private boolean isExistService(int clusterId, MonitorQueryType queryType,
                                   MetricGroupDefinitionBean metricGroupBean) {
        // Host and report components bypass the install check, since they are not installed
        // services.
        return isHostOrReportChart(metricGroupBean.getComponent()) ||
                serviceInstall(clusterId, queryType, metricGroupBean);
    }

    private boolean isHostOrReportChart(String component) {
        // Comparison ignores case against the type strings of the host and report query types.
        return StringUtils.equalsIgnoreCase(MonitorQueryType.QUERY_HOST.getType(), component)
                        || StringUtils.equalsIgnoreCase(MonitorQueryType.QUERY_REPORT.getType(), component);
    }

    private boolean serviceInstall(int clusterId, MonitorQueryType queryType, MetricGroupDefinitionBean metricGroupiBean) {
        String service = metricGroupiBean.getService();
        String component = metricGroupiBean.getComponent();
        Set<String> roles = metricGroupiBean.getContainRoles();
        // Dashboard and cluster groups are checked against the cluster id stored on the group
        // itself, since dashboard copies can belong to other clusters; Integer.parseInt throws
        // NumberFormatException if that id is not numeric. Service and instance views check the
        // group's bound service; all other types check the component name as if it were a service.
        switch (queryType) {
            case QUERY_DASHBOARD:
            case QUERY_CLUSTER:
                return isCollectObjectInstallByClusterId(Integer.parseInt(metricGroupiBean.getClusterId()), service,
                    component, roles);
            case QUERY_SERVICE:
            case QUERY_INSTANCE:
                return isCollectObjectInstall(clusterId, service, component, roles);
            default:
                return isCollectObjectInstall(clusterId, component, component, roles);
        }

    }

    /**
     * 通过集群Id判断服务或者角色是否部署或者安装
     *
     * @param clusterId 集群Id
     * @param service 服务名称
     * @param component 组件名称
     * @param collectRoles 角色名称
     * @return boolean
     */
    private boolean isCollectObjectInstall(int clusterId, String service, String component,
                                           Set<String> collectRoles) {
        Map<String, List<String>> servicesRoles = this.clusterUtil.getInstalledServicesAndRolesById(clusterId);
        // True only when the service is installed and either its collect roles name the component
        // itself or at least one installed role of the service is also a collect role.
        // CollectionUtils.retainAll returns a new collection of the common elements without
        // changing either argument, e.g. installed [A, B] and collect {B, C} give [B], so the
        // group counts as installed.
        return servicesRoles.containsKey(service) &&
                (collectRoles.contains(component) ||
                        !CollectionUtils.isEmpty(CollectionUtils.retainAll(servicesRoles.get(service), collectRoles))
                );
    }

    /*
     * 通过集群Id判断服务或者角色是否安装
     *
     * @param clusterId   集群Id
     * @param service     服务名称
     * @param component   组件名称
     * @param collectRoles 角色名称
     * @return boolean
     */
    private boolean isCollectObjectInstallByClusterId(int clusterId, String service, String component,
                                           Set<String> collectRoles) {
        // Same rule as isCollectObjectInstall but the service-to-roles map comes from the
        // ByClusterId lookup, which the dashboard and cluster views rely on.
        Map<String, List<String>> servicesRoles = this.clusterUtil.getInstalledServicesAndRolesByClusterId(
            clusterId);
        return servicesRoles.containsKey(service) && (collectRoles.contains(component) || !CollectionUtils.isEmpty(CollectionUtils.retainAll(servicesRoles.get(service), collectRoles)));
    }

    /**
     * 判断图表在当前查询类型下是否默认显示
     *
     * @param queryType 查询类型
     * @param metricGroupBean 一组图表的属性信息
     * @return true or false
     */
    private boolean isDefaultDisplay(MonitorQueryType queryType, MetricGroupDefinitionBean metricGroupBean) {
        // Default visibility reads a different flag per query type and accepts only "1"; static
        // pool charts are always visible by default, and every type not named uses showControl.
        switch (queryType) {
            case QUERY_DASHBOARD : return StringUtils.equals("1", metricGroupBean.getShowOnDashBoard());
            case QUERY_CLUSTER : return StringUtils.equals("1", metricGroupBean.getShowOnCluster());
            case QUERY_STATIC_POOL: return true;
            default: return StringUtils.equals("1", metricGroupBean.getShowControl());
        }
    }

    private MetricChart getMetricChart(MetricGroupDefinitionBean metricGroupDefinitionBean,
                                       MonitorQueryType monitorQueryType,
                                       Map<String, MetricChart> metricCharts,
                                       boolean displayDefault,
                                       boolean displayReal) {
        // The chart id is cluster id, service and group name joined with no separator, e.g. "3" +
        // "svc" + "cpu" = "3svccpu"; it must match across groups that belong in the same chart.
        String chartId = metricGroupDefinitionBean.getClusterId() + metricGroupDefinitionBean.getService() + metricGroupDefinitionBean.getGroupName();
        MetricChart metricChart;
        // The flags of the first group to create a chart are the ones the chart keeps; later
        // groups with the same id only add series.
        if (!metricCharts.containsKey(chartId)) {
            metricChart = getMetricChart(monitorQueryType, metricGroupDefinitionBean, displayDefault, displayReal);
            // 把新的图表放入map中
            metricCharts.put(chartId, metricChart);
        } else {
            metricChart = metricCharts.get(chartId);
        }
        return metricChart;
    }

    private MetricChart getMetricChart(MonitorQueryType monitorQueryType, MetricGroupDefinitionBean metricGroupDefinitionBean,
                                       boolean displayDefault, boolean displayReal) {
        // Static pool charts use the constructor that also takes the query type string; all other
        // types use the plain one.
        if (monitorQueryType.equals(MonitorQueryType.QUERY_STATIC_POOL)) {
            return new MetricChart(metricGroupDefinitionBean, monitorQueryType.getType(), displayDefault, displayReal);
        }
        return new MetricChart(metricGroupDefinitionBean, displayDefault, displayReal);
    }

    /**
     * 更新自定义界面
     *
     * @param clusterId 集群ID
     * @param queryType 查询类型
     * @param userName 用户名
     * @param typeName 服务或节点主机名
     * @param charts 图表id
     * @return True if success.
     */
    public boolean customizeMetricCharts(int clusterId, MonitorQueryType queryType,
            String userName, String typeName, List<String> charts) {
        // Agent dispatch is only flagged when the database update reports success; a failed write
        // leaves the agents untouched.
        boolean result = this.monitorDatabaseManager.customizeMetricCharts(clusterId, queryType, userName, typeName,
                charts);
        if (result) {
            // 修改配置下发Agent
            this.realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        }
        return result;
    }

    /**
     * 更新自定义界面
     *
     * @param clusterId 集群ID
     * @param queryType 查询类型
     * @param userName 用户名
     * @param serviceName 服务名称
     * @param roleName 角色名称
     * @param charts 图表id
     * @return True if success.
     */
    public boolean customizeMetricCharts(int clusterId, MonitorQueryType queryType, String userName,
            String serviceName, String roleName, List<String> charts) {
        // Role-scoped variant; the service and role both take part in how the database manager
        // stores the selection.
        boolean result = this.monitorDatabaseManager.customizeMetricCharts(clusterId, queryType, userName, serviceName,
                roleName, charts);
        if (result) {
            // 修改配置下发Agent
            this.realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        }
        return result;
    }

    /**
     * 更新报告项指标配置
     * @param clusterId 集群ID
     * @param monitorQueryType 查询类型
     * @param userName 用户名
     * @param typeName 组件名称
     * @param charts 图表id
     * @return True if success.
     */
    public boolean customizeMetricReport(int clusterId, MonitorQueryType monitorQueryType, String userName, String typeName, List<String> charts) {
        // Report customization is only persisted; unlike chart customization it does not flag
        // hosts for agent dispatch.
        return this.monitorDatabaseManager.customizeMetricCharts(clusterId, monitorQueryType, userName, typeName,
                charts);
    }

    /**
     * getMetricDefinitionsByGroup
     * 
     * @param clusterId clusterId
     * @param serviceName serviceName
     * @param group group
     * @return metricDefinitionBeans
     */
    public List<MetricDefinitionBean> getMetricDefinitionsByGroup(int clusterId, String serviceName, String group) {
        List<MetricDefinitionBean> metricBeans = new ArrayList<>();
        String componentName = getComponentName(clusterId, serviceName);
        List<MetricDefinitionBean> definitions =
                this.informationsManager.getMetricDefinitionsByGroup(clusterId, componentName, group);
        // Returns null, not an empty list, when the group has no definitions; a tenant or static
        // pool query with definitions but no installed services returns an empty list instead.
        if (CollectionUtils.isEmpty(definitions)) {
            return null;
        }
        for (MetricDefinitionBean metricBean : definitions) {
            // The service name itself is mapped to a query type, so a tenant or static pool
            // pseudo-service expands into its installed services while any real service name falls
            // to the default branch.
            switch (MonitorQueryType.getMonitorQueryType(serviceName)) {
                case QUERY_TENANT:
                case QUERY_STATIC_POOL:
                    // 租户、静态服务池按已安装服务扩展
                    metricBeans.addAll(extendMultiStaticPoolAndTenant(clusterId, metricBean));
                    break;
                default:
                    // Copies the definition before setting cluster and service so the shared
                    // definition from the informations manager is not changed.
                    metricBean = metricBean.copyBean();
                    metricBean.setClusterId(clusterId);
                    metricBean.setService(serviceName);
                    metricBeans.add(metricBean);
            }
        }
        return metricBeans;
    }

    /**
     * Produces one copy of the metric per installed service of its component, with the service's
     * display name; with no installed services the list is empty and the metric adds nothing.
     */
    private List<MetricDefinitionBean> extendMultiStaticPoolAndTenant(int clusterId, MetricDefinitionBean metricBean) {
        List<ManagedService> services = this.clusterUtil.getAllServiceSort(clusterId, metricBean.getComponent());
        List<MetricDefinitionBean> metricBeans = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(services)) {
            for (ManagedService service : services) {
                MetricDefinitionBean metricDefinitionBean = metricBean.copyBean();
                metricDefinitionBean.setClusterId(clusterId);
                metricDefinitionBean.setService(service.getName());
                metricDefinitionBean.setDisplay(service.getDisplayName());
                metricBeans.add(metricDefinitionBean);
            }
        }
        return metricBeans;
    }

    public MetricGroupDefinitionBean getGroupDefinitionByGroupName(int clusterId, String serviceName, String groupName) {
        return this.informationsManager.getMetricGroupDefinition(clusterId, serviceName, groupName);
    }

    /**
     * Get report all monitor report basic list.
     *
     * @param clusterId Cluster id
     * @param language  Language
     * @param serviceName Service name
     * @return MonitorReportBasic list
     */
    public List<MonitorReportBasic> getMonitorReportBasics(int clusterId, String language, String serviceName) {
        return this.informationsManager.getMonitorReportBasics(clusterId, language, serviceName);
    }

    /**
     * Get report monitor report basic.
     *
     * @param clusterId  Cluster id
     * @param language   Language
     * @param serviceName Service name
     * @param reportName Report name
     * @return MonitorReportBasic
     */
    public MonitorReportBasic getMonitorReportBasic(int clusterId, String language, String serviceName, String reportName) {
        return this.informationsManager.getMonitorReportBasic(clusterId, language, serviceName, reportName);
    }

    /**
     * Get meticulous metric properties list.
     *
     * @param clusterId Cluster id
     * @param serviceName Service name
     * @param reportName Report name
     * @return meticulousMetricPropertyList MeticulousMetricProperty list.
     */
    public List<MeticulousMetricProperty> getMeticulousMetricPropertiesList(int clusterId, String serviceName,
            String reportName) {
        // Entries derived from cluster configuration come first; saved database entries for the
        // same service and report are appended after them.
        List<MeticulousMetricProperty> meticulousMetricPropertyList = getMeticulousMetricPropertyByXml(clusterId);
        if (CollectionUtils.isNotEmpty(
                this.monitorDatabaseManager.getMeticulousMetricPropertiesMap().get(serviceName + "#" + reportName))) {
            meticulousMetricPropertyList.addAll(
                    this.monitorDatabaseManager.getMeticulousMetricPropertiesMap().get(serviceName + "#" + reportName));
        }
        return meticulousMetricPropertyList;
    }

    /**
     * Update meticulous monitor entity.
     *
     * @param serviceName                Service name
     * @param reportName                 Report name
     * @param meticulousMetricProperty   MeticulousMetricProperty
     * @return True if success
     */
    public boolean updateMeticulousMonitorEntity(String serviceName, String reportName,
            MeticulousMetricProperty meticulousMetricProperty) {
        boolean result = this.monitorDatabaseManager.updateMeticulousMonitorEntity(serviceName,
                reportName, meticulousMetricProperty);
        if (result) {
            this.realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        }
        return result;
    }

    /**
     * Delete meticulous monitor entity.
     *
     * @param serviceName                Service name
     * @param reportName                 Report name
     * @param meticulousMetricProperty   MeticulousMetricProperty
     * @return True if success
     */
    public boolean deleteMeticulousMonitorEntity(String serviceName, String reportName,
            MeticulousMetricProperty meticulousMetricProperty) {
        boolean result = this.monitorDatabaseManager.deleteMeticulousMonitorEntity(serviceName, reportName,
                meticulousMetricProperty);
        if (result) {
            this.realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        }
        return result;
    }

    /**
     * 租户配置更新数据库后下发至Agent
     */
    public void dispatchTenantConfigToAgent() {
        this.realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
    }

    /**
     * 从集群配置中获取细粒度指标信息
     *
     * @param clusterId 集群Id
     * @return meticulousMetricPropertyList 细粒度指标list
     */
    public List<MeticulousMetricProperty> getMeticulousMetricPropertyByXml(int clusterId) {
        List<MeticulousMetricProperty> meticulousMetricPropertyList = new ArrayList<>();

        // An unknown cluster gives an empty list instead of failing.
        ClusterHandle clusterHandle = this.clusterUtil.getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            LOG.warn("clusterHandle is null");
            return meticulousMetricPropertyList;
        }
        String stackName = clusterHandle.getStackName();
        // Configuration definitions are always read with the "en-us" language, whatever the
        // caller's locale.
        ConfigurationsSummary configSummary = this.configDefinitionRepository.getClusterConfigurations(
                clusterHandle.getManagedCluster().getId(), stackName, "en-us");
        for (ComponentConfigurations componentConfigurations : configSummary.getComponents()) {
            for (ConfigurationDefinition configurationDefinition : componentConfigurations.getConfigurations()) {
                // Keeps definitions whose name contains the configured key and whose value has no
                // "%" in it.
                if (configurationDefinition.getName().contains(CONFIGURATIONS_NAME) &&
                        !configurationDefinition.getValue().contains(CONFIGURATIONS_SYMBOL)) {
                    MeticulousMetricProperty meticulousMetricProperty = new MeticulousMetricProperty();
                    // Takes the text after the last slash, so "/a/b/dir1" gives "dir1"; a value
                    // without a slash has lastIndexOf -1, which yields the whole value.
                    String value =
                            configurationDefinition.getValue().substring(configurationDefinition.getValue().lastIndexOf("/") + 1,
                                    configurationDefinition.getValue().length());
                    // The property name is the component name, "_" and that last segment, e.g.
                    // component "svc" and "dir1" give "svc_dir1"; the full configured value is
                    // kept as the property value.
                    meticulousMetricProperty.setName(String.format(Locale.ENGLISH, "%s%s%s",
                            componentConfigurations.getComponentName(), "_", value));
                    meticulousMetricProperty.setValue(configurationDefinition.getValue());
                    meticulousMetricPropertyList.add(meticulousMetricProperty);
                }
            }
        }
        return meticulousMetricPropertyList;
    }

    /**
     * get task detail info
     * @param request MonitorCollectRequest
     * @param lan language
     * @return ListString
     */
    public ListString getServiceTaskDetailInfo(MonitorCollectRequest request, String lan) {
        LOG.info("Start getServiceTaskDetailInfo request={}", request);
        // Get cn host list
        Collection<RoleInstance> instances = this.clusterResource.getRoleInstances(Integer.valueOf(request.getClusterId()), request.getServiceName());
        for (RoleInstance instance : instances) {
            if (instance.getHaStatus().toString().equals(ACTIVE) && instance.getRoleType().equals(CN)) {
                request.setIpList(Collections.singletonList(instance.getNode().getIpAddress()));
                request.getParams().setInstanceName(instance.getRoleName());
                break;
            }
        }
        // get maintenances data
        ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
        maintenanceRequest.setClusterId(Integer.valueOf(request.getClusterId()));
        maintenanceRequest.setInstanceIdList(request.getIpList());
        // The command is the TASK_INFORMATION prefix followed by the request parameters serialized
        // to JSON, sent to the instances in the request's IP list.
        maintenanceRequest.setOperationCmd("TASK_INFORMATION:" + JsonUtil.object2Json(request.getParams()));
        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());
        maintenanceRequest.setRecvTime(System.currentTimeMillis());
        maintenanceRequest.setStack("DEFAULT_STACK");
        // 下发维护任务
        ControllerMaintenanceResponse response = this.maintenanceHandler.maintenance(maintenanceRequest);
        MaintenanceActionResponse dataResponse = response.getRspList().get(0);
        // Any overall status other than COMPLETE makes the method return null instead of a partial
        // result.
        if (!StringUtils.equals(response.getStatus(), MaintenanceStatusEnum.COMPLETE.name())) {
            LOG.error("Failed to assign maintenance task.");
            return null;
        }
        LOG.info("Success to assign maintenance task Description={} .", dataResponse.getResult());
        ListString resultList = new ListString();
        List<String> result = new ArrayList<>();
        // result data
        String resultJson = dataResponse.getResult();
        // The first response's result is parsed as a DataTable; only its first row is read, giving
        // one label and value pair per column.
        DataTable dataTable = JsonUtil.json2Object(resultJson, DataTable.class);
        List<DataColumn> dataColumnList = dataTable.getMetaData().getColumns();
        for (DataColumn dataColumn : dataColumnList) {
            APITaskInfo apiTaskInfo = new APITaskInfo();
            // label: localized column description
            String label = LanguageRepository.getLanResById(lan, dataColumn.getDescription());
            String value = dataTable.getRows().get(0).getValue(dataColumn.getIndex()).toString();
            if (!dataColumn.getUnit().isEmpty()) {
                // The unit is appended without a space, so a value 12 with unit "ms" becomes
                // "12ms".
                value += dataColumn.getUnit();
            }
            apiTaskInfo.setLabel(label);
            apiTaskInfo.setValue(value);
            // reset result data by json string
            result.add(JsonUtil.object2Json(apiTaskInfo));
        }
        resultList.setList(result);
        return resultList;
    }

}
