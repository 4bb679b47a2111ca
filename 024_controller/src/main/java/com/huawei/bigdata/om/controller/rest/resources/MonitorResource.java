/*
 * Serves monitoring metadata by handing each request to a MonitorResourceManager, mostly as a
 * cluster id plus a MonitorQueryType and that type's string. Service and role lookups first turn a
 * service name into a component name through ClusterUtil. The two dashboard methods walk every
 * cluster from Clusters and run one shared filtering step over the merged result. Clusters whose
 * product is in DASHBOARD_PRODUCTS are queried by their own id, and other clusters are queried as
 * cluster 0. Apart from the injected collaborators, the class holds no state of its own.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import static com.huawei.bigdata.om.controller.api.common.Constants.DASHBOARD_PRODUCTS;
import static com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType.HOST_CLUSTER_REPORT;
import static com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType.HOST_RESOURCE_REPORT;
import static com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType.QUERY_CLUSTER;
import static com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType.QUERY_DASHBOARD;
import static com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType.QUERY_HOST;
import static com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType.QUERY_INSTANCE;
import static com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType.QUERY_SERVICE;
import static com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType.QUERY_STATIC_POOL;
import static com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType.QUERY_TENANT;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.DashBoardDisplayType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MeticulousMetricProperty;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricChart;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricGroupDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorCollectParams;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorCollectRequest;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.service.IMonitorService;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.pm.manager.MonitorResourceManager;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Monitor Object
 *
 */
@Service("monitorResource")
public class MonitorResource implements IMonitorService {
    /**
     * Cluster id used to fetch host resource report definitions that are not tied to one real
     * cluster; the dashboard code uses a literal 0 for the same purpose.
     */
    private static final int ALL_HOST_CLUSTER_ID = 0;

    /**
     * Every public method ends in a call on this manager.
     */
    @Autowired
    private MonitorResourceManager monitorResourceManager;

    /**
     * Resolves service names to component names and finds a cluster's services and pack names.
     */
    @Inject
    private ClusterUtil clusterUtil;

    /**
     * Gives the cluster list walked by the dashboard methods and the fallback cluster in
     * getMetricDefinitionsByGroup.
     */
    @Autowired
    Clusters clusterResource;

    @Autowired
    StackDefinitions stackDef;

    /**
     * The QUERY_CLUSTER type string stands where a component name goes in the service lookups.
     */
    public List<MetricDefinitionBean> getClusterMetricDefinitions(int clusterId) {
        return monitorResourceManager.getMetricDefinitions(clusterId, QUERY_CLUSTER.getType());
    }

    @Override
    public List<MetricDefinitionBean> getHostsMetricDefinitions() {
        // Falls back to cluster 1 when ManagedNode.getAllNodes() yields no nodes; otherwise the
        // loop takes the first node's cluster id and stops, so every host definition comes from
        // that single cluster.
        int clusterId = 1;
        for (ManagedNode managedNode : ManagedNode.getAllNodes()) {
            clusterId = managedNode.getClusterId();
            break;
        }
        return monitorResourceManager.getMetricDefinitions(clusterId, QUERY_HOST.getType());
    }

    public List<MetricDefinitionBean> getHostsResourceMetricDefinitions() {
        // Uses cluster 0 instead of a real cluster, so the result does not depend on which
        // clusters exist.
        int clusterId = ALL_HOST_CLUSTER_ID;
        return monitorResourceManager.getMetricDefinitions(clusterId, HOST_RESOURCE_REPORT.getType());
    }

    /**
     * HOST_RESOURCE_REPORT serves as both the query kind and the type string.
     */
    public List<MetricDefinitionBean> getHostsResourceMetricCharts(int clusterId, String userName) {
        return monitorResourceManager
                .getMetricReportCharts(clusterId, HOST_RESOURCE_REPORT, userName, HOST_RESOURCE_REPORT.getType());
    }

    /**
     * Builds the dashboard definition list from all clusters. Clusters with a dashboard product
     * add their own definitions, tagged with the cluster name. Every other cluster adds the
     * cluster 0 definitions, once per such cluster, so two such clusters add that set twice. The
     * merged list is then filtered and adjusted by handleMetricDefinitionBeans.
     */
    public List<MetricDefinitionBean> getDashResourceMetricDefinitions() {
        List<ClusterHandle> clusters = clusterResource.getClusters();
        List<MetricDefinitionBean> metricDefinitionBeans = new ArrayList<>();
        for (ClusterHandle cluster : clusters) {
            if (DASHBOARD_PRODUCTS.contains(cluster.getProduct())) {
                List<MetricDefinitionBean> tempMetricDefinitionBeans = monitorResourceManager
                        .getMetricDefinitions(cluster.getClusterInfo().getId(), QUERY_DASHBOARD.getType());
                // Tags the list before it is merged, while it still holds only this cluster's
                // beans.
                setClusterName(cluster.getName(), tempMetricDefinitionBeans);
                metricDefinitionBeans.addAll(tempMetricDefinitionBeans);
            } else {
                metricDefinitionBeans
                        .addAll(monitorResourceManager.getMetricDefinitions(0, QUERY_DASHBOARD.getType()));
            }
        }
        // Runs after all clusters are merged, so the filter sees each bean with the cluster id it
        // was fetched under.
        handleMetricDefinitionBeans(metricDefinitionBeans);
        return metricDefinitionBeans;
    }

    /**
     * Changes the list in place in two passes, and their order matters. The first pass removes
     * each non-HOST definition whose component has no managed service in the bean's cluster. The
     * second pass moves HOST definitions to cluster 0, then looks up a pack name with the possibly
     * updated cluster id. Pack names are set only when the display type string is neither SYSTEM
     * nor NONE.
     */
    private void handleMetricDefinitionBeans(List<MetricDefinitionBean> metricDefinitionBeans) {
        // CollectionUtils.isEmpty also covers null, so a null list is left alone instead of
        // throwing.
        if (CollectionUtils.isEmpty(metricDefinitionBeans)) {
            return;
        }
        // Removal goes through the iterator; calling remove on the list inside a for-each loop
        // would throw ConcurrentModificationException.
        for (Iterator<MetricDefinitionBean> iterable = metricDefinitionBeans.iterator(); iterable.hasNext();) {
            MetricDefinitionBean metricDefinitionBean = iterable.next();
            // HOST beans are never removed here, because a host metric has no service entry to
            // check.
            if (!"HOST".equals(metricDefinitionBean.getComponent())) {
                List<ManagedService> services = clusterUtil
                        .getServicesByComponentName(metricDefinitionBean.getClusterId(),
                                metricDefinitionBean.getComponent());
                if (CollectionUtils.isEmpty(services)) {
                    iterable.remove();
                }
            }
        }
        for (MetricDefinitionBean metricDefinitionBean : metricDefinitionBeans) {
            if ("HOST".equals(metricDefinitionBean.getComponent())) {
                // Moves host definitions to cluster 0 so that host metrics appear as
                // cluster-neutral, whichever cluster returned them.
                metricDefinitionBean.setClusterId(0);
            }
            // The display type is stored as a string, so each enum value is turned into a string
            // before the comparison; a null display type fails both checks and gets a pack name.
            if (!String.valueOf(DashBoardDisplayType.SYSTEM.getValue())
                    .equals(metricDefinitionBean.getShowOnDisplayType()) && !String
                    .valueOf(DashBoardDisplayType.NONE.getValue())
                    .equals(metricDefinitionBean.getShowOnDisplayType())) {
                String packName = clusterUtil.getPackNameByComponentName(metricDefinitionBean.getClusterId(),
                        metricDefinitionBean.getComponent());
                metricDefinitionBean.setPackName(packName);
            }
        }
    }

    /**
     * The query kind is HOST_CLUSTER_REPORT but the type string passed is HOST_RESOURCE_REPORT's,
     * while customizeMetricClusterReport passes HOST_CLUSTER_REPORT's.
     */
    public List<MetricDefinitionBean> getClustersResourceMetricCharts(int clusterId, String userName) {
        return monitorResourceManager
                .getMetricReportCharts(clusterId, HOST_CLUSTER_REPORT, userName, HOST_RESOURCE_REPORT.getType());
    }

    @Override
    public List<MetricDefinitionBean> getServiceMetricDefinitions(int clusterId, String serviceName) {
        // The service name is turned into its component name for this cluster before the manager
        // lookup.
        return monitorResourceManager
                .getMetricDefinitions(clusterId, clusterUtil.getComponentName(clusterId, serviceName));
    }

    @Override
    public List<MetricDefinitionBean> getRoleMetricDefinitions(int clusterId, String serviceName, String roleName) {
        // Same translation as above, with the role name narrowing the result to one role's
        // definitions.
        return monitorResourceManager
                .getMetricDefinitions(clusterId, clusterUtil.getComponentName(clusterId, serviceName), roleName);
    }

    public List<MetricDefinitionBean> getMetricDefinitionsByMetrics(int clusterId, String serviceName, String metrics) {
        // The metrics string goes to the manager unparsed.
        return monitorResourceManager
                .getMetricDefinitionsByMetrics(clusterId, clusterUtil.getComponentName(clusterId, serviceName),
                        metrics);
    }

    public List<MetricDefinitionBean> getMetricDefinitionsByGroup(int clusterId, String serviceName, String group) {
        // Cluster id 0 is replaced by the first cluster's id; an empty cluster list makes get(0)
        // throw IndexOutOfBoundsException. Unlike its neighbours, this method passes serviceName
        // on without turning it into a component name.
        if (clusterId == 0) {
            clusterId = clusterResource.getClusters().get(0).getClusterInfo().getId();
        }
        return monitorResourceManager.getMetricDefinitionsByGroup(clusterId, serviceName, group);
    }

    public MetricDefinitionBean getMetricDefinitionBean(int clusterId, String serviceName, String metric) {
        // Component name comes from the service name, as in getServiceMetricDefinitions.
        return monitorResourceManager.getMetricDefinitionBean(clusterId,
                clusterUtil.getComponentName(clusterId, serviceName), metric);
    }

    public MetricGroupDefinitionBean getGroupDefinitionByGroupName(int clusterId, String serviceName, String groupName) {
        return monitorResourceManager.getGroupDefinitionByGroupName(clusterId,
                clusterUtil.getComponentName(clusterId, serviceName), groupName);
    }

    public List<MonitorReportBasic> getMonitorReportBasics(int clusterId, String language, String serviceName) {
        // Language and service name are passed on unchanged; the manager picks the report texts.
        return monitorResourceManager.getMonitorReportBasics(clusterId, language, serviceName);
    }

    public MonitorReportBasic getMonitorReportBasic(int clusterId, String language, String serviceName,
            String reportName) {
        return monitorResourceManager.getMonitorReportBasic(clusterId, language, serviceName, reportName);
    }

    /**
     * Builds the dashboard charts. Non-HOST charts come only from dashboard-product clusters. Host
     * charts are collected per cluster id, and only those present in every cluster's set are kept.
     * For example, if cluster 1 gives host charts {cpu, mem} and cluster 2 gives {cpu}, only cpu
     * survives. Beans match by MetricDefinitionBean.equals. With no clusters the result is empty.
     */
    public List<MetricDefinitionBean> getDashboardMetricCharts(String userName) {
        List<ClusterHandle> clusters = clusterResource.getClusters();
        List<MetricDefinitionBean> metricDefinitionBeans = new ArrayList<>();
        Map<Integer, List<MetricDefinitionBean>> hostMetrics = new HashMap<>();
        for (ClusterHandle cluster : clusters) {
            if (DASHBOARD_PRODUCTS.contains(cluster.getProduct())) {
                List<MetricDefinitionBean> tempMetricDefinitionBeans = monitorResourceManager
                        .getMetricReportCharts(cluster.getClusterInfo().getId(), QUERY_DASHBOARD, userName,
                                QUERY_DASHBOARD.getType());
                setClusterName(cluster.getName(), tempMetricDefinitionBeans);
                // getHostMetrics also removes the HOST beans from the temp list, so the addAll
                // below adds only non-HOST charts and host charts are added once, after the
                // intersection.
                hostMetrics.put(cluster.getClusterInfo().getId(), getHostMetrics(tempMetricDefinitionBeans));
                metricDefinitionBeans.addAll(tempMetricDefinitionBeans);
            } else {
                List<MetricDefinitionBean> tempMetricDefinitionBeans = monitorResourceManager
                        .getMetricReportCharts(0, QUERY_DASHBOARD, userName, QUERY_DASHBOARD.getType());
                // Non-dashboard clusters contribute only their host charts, fetched as cluster 0
                // and filed under the real cluster id. This step matters because an empty host set
                // would empty the whole intersection.
                hostMetrics.put(cluster.getClusterInfo().getId(), getHostMetrics(tempMetricDefinitionBeans));
            }
        }
        List<MetricDefinitionBean> lastHostMetrics = new ArrayList<>();
        // Seeds the intersection with the first entry HashMap iteration returns; the surviving
        // beans are that entry's objects, but which beans survive does not depend on iteration
        // order.
        boolean isFilled = false;
        for (Entry<Integer, List<MetricDefinitionBean>> entry : hostMetrics.entrySet()) {
            if (!isFilled) {
                lastHostMetrics.addAll(entry.getValue());
                isFilled = true;
            }
            // On the seeding entry this retainAll changes nothing, since the list was just filled
            // from the same values.
            lastHostMetrics.retainAll(entry.getValue());
        }
        metricDefinitionBeans.addAll(lastHostMetrics);
        // The combined list goes through the same service check, HOST move to cluster 0 and
        // pack-name step as the definition dashboard.
        handleMetricDefinitionBeans(metricDefinitionBeans);
        return metricDefinitionBeans;
    }

    /**
     * Splits a list in place: each HOST bean is removed from the given list and returned in a new
     * one, so the caller's list keeps only non-HOST beans.
     */
    private List<MetricDefinitionBean> getHostMetrics(List<MetricDefinitionBean> metricDefinitionBeans) {
        List<MetricDefinitionBean> hostMetrics = new ArrayList<>();
        for (Iterator<MetricDefinitionBean> iterator = metricDefinitionBeans.iterator(); iterator.hasNext();) {
            MetricDefinitionBean metricDefinitionBean = iterator.next();
            if ("HOST".equals(metricDefinitionBean.getComponent())) {
                hostMetrics.add(metricDefinitionBean);
                iterator.remove();
            }
        }
        return hostMetrics;
    }

    private void setClusterName(String clusterName, List<MetricDefinitionBean> tempMetricDefinitionBeans) {
        for (MetricDefinitionBean metricDefinitionBean : tempMetricDefinitionBeans) {
            // HOST beans get no cluster name, matching their later move to cluster 0.
            if (!"HOST".equals(metricDefinitionBean.getComponent())) {
                metricDefinitionBean.setClusterName(clusterName);
            }
        }
    }

    public List<MetricChart> getClusterMetricCharts(int clusterId, String userName, boolean queryDisplay) {
        // queryDisplay is passed through; the manager decides what it changes.
        return monitorResourceManager.getMetricCharts(clusterId, QUERY_CLUSTER, userName, QUERY_CLUSTER.getType(),
                queryDisplay);
    }

    public List<MetricChart> getHostsMetricCharts(int clusterId, String userName, boolean queryDisplay) {
        return monitorResourceManager
                .getMetricCharts(clusterId, QUERY_HOST, userName, QUERY_HOST.getType(), queryDisplay);
    }

    public List<MetricChart> getServiceMetricCharts(int clusterId, String userName, String serviceName,
            boolean queryDisplay) {
        // The service name takes the type-string slot, so the charts are keyed by service rather
        // than by QUERY_SERVICE's type.
        return monitorResourceManager
                .getMetricCharts(clusterId, QUERY_SERVICE, userName, serviceName, queryDisplay);
    }

    public List<MetricChart> getRoleMetricCharts(int clusterId, String userName, String serviceName, String roleName,
            boolean queryDisplay) {
        // Instance charts are keyed by both service name and role name.
        return monitorResourceManager
                .getMetricCharts(clusterId, QUERY_INSTANCE, userName, serviceName, roleName, queryDisplay);
    }

    public List<MetricChart> getTenantMetricCharts(int clusterId, String userName, boolean queryDisplay) {
        // Tenant charts are looked up with QUERY_TENANT as both the query kind and the type
        // string.
        return monitorResourceManager
                .getMetricCharts(clusterId, QUERY_TENANT, userName, QUERY_TENANT.getType(), queryDisplay);
    }

    public List<MetricChart> getServicePoolMetricCharts(int clusterId, String userName, boolean queryDisplay) {
        // Static-pool charts are looked up with QUERY_STATIC_POOL as both the query kind and the
        // type string.
        return monitorResourceManager.getMetricCharts(clusterId, QUERY_STATIC_POOL, userName,
                QUERY_STATIC_POOL.getType(), queryDisplay);
    }

    /**
     * Packs the loose arguments into a collect request. clusterId stays a String here.
     */
    public ListString getServiceTaskDetailInfo(String serviceName, String clusterId, String queryKey, String queryType,
            String reportName, String lan) {
        MonitorCollectRequest monitorCollectRequest = new MonitorCollectRequest();
        MonitorCollectParams queryParams = new MonitorCollectParams();
        // queryType goes into the query-object field and queryKey into the query-type field;
        // callers must pass them in this order.
        queryParams.setQueryObject(queryType);
        queryParams.setQueryType(queryKey);
        queryParams.setReportName(reportName);
        monitorCollectRequest.setParams(queryParams);
        monitorCollectRequest.setClusterId(clusterId);
        monitorCollectRequest.setServiceName(serviceName);
        return monitorResourceManager.getServiceTaskDetailInfo(monitorCollectRequest, lan);
    }

    public boolean customizeMetricDashboardCharts(String userName, ListString chartIdList) {
        // A null wrapper or a null inner list becomes an empty list, so the manager always gets a
        // non-null list.
        List<String> chartIds = new ArrayList<>();
        if (chartIdList != null && chartIdList.getList() != null) {
            chartIds = chartIdList.getList();
        }
        // Dashboard customization is always stored under cluster 0, whatever clusters exist.
        return monitorResourceManager
                .customizeMetricCharts(0, QUERY_DASHBOARD, userName, QUERY_DASHBOARD.getType(), chartIds);
    }

    public boolean customizeMetricClusterCharts(int clusterId, String userName, ListString chartIdList) {
        // Same null-to-empty handling as the dashboard case, stored under the given cluster with
        // QUERY_CLUSTER.
        List<String> chartIds = new ArrayList<>();
        if (chartIdList != null && chartIdList.getList() != null) {
            chartIds = chartIdList.getList();
        }
        return monitorResourceManager
                .customizeMetricCharts(clusterId, QUERY_CLUSTER, userName, QUERY_CLUSTER.getType(), chartIds);
    }

    public boolean customizeMetricHostCharts(int clusterId, String userName, ListString chartIdList) {
        // Same null-to-empty handling, stored with QUERY_HOST.
        List<String> chartIds = new ArrayList<>();
        if (chartIdList != null && chartIdList.getList() != null) {
            chartIds = chartIdList.getList();
        }
        return monitorResourceManager
                .customizeMetricCharts(clusterId, QUERY_HOST, userName, QUERY_HOST.getType(), chartIds);
    }

    public boolean customizeMetricHostReport(int clusterId, String userName, ListString chartIdList) {
        // Same null-to-empty handling, but saved with customizeMetricReport rather than
        // customizeMetricCharts, under HOST_RESOURCE_REPORT.
        List<String> chartIds = new ArrayList<>();
        if (chartIdList != null && chartIdList.getList() != null) {
            chartIds = chartIdList.getList();
        }
        return monitorResourceManager
                .customizeMetricReport(clusterId, HOST_RESOURCE_REPORT, userName, HOST_RESOURCE_REPORT.getType(),
                        chartIds);
    }

    public boolean customizeMetricTenantCharts(int clusterId, String userName, ListString chartIdList) {
        // Same null-to-empty handling, stored with QUERY_TENANT.
        List<String> chartIds = new ArrayList<>();
        if (chartIdList != null && chartIdList.getList() != null) {
            chartIds = chartIdList.getList();
        }
        return monitorResourceManager
                .customizeMetricCharts(clusterId, QUERY_TENANT, userName, QUERY_TENANT.getType(), chartIds);
    }

    public boolean customizeMetricServicePoolCharts(int clusterId, String userName, ListString chartIdList) {
        // Same null-to-empty handling, stored with QUERY_STATIC_POOL.
        List<String> chartIds = new ArrayList<>();
        if (chartIdList != null && chartIdList.getList() != null) {
            chartIds = chartIdList.getList();
        }
        return monitorResourceManager
                .customizeMetricCharts(clusterId, QUERY_STATIC_POOL, userName, QUERY_STATIC_POOL.getType(), chartIds);
    }

    public boolean customizeMetricServiceCharts(int clusterId, String userName, String serviceName,
            ListString chartIdList) {
        List<String> chartIds = new ArrayList<>();
        // Same null-to-empty handling; the service name takes the type-string slot, as in
        // getServiceMetricCharts.
        if (chartIdList != null && chartIdList.getList() != null) {
            chartIds = chartIdList.getList();
        }
        return monitorResourceManager
                .customizeMetricCharts(clusterId, QUERY_SERVICE, userName, serviceName, chartIds);
    }

    public boolean customizeMetricInstanceCharts(int clusterId, String userName, String serviceName, String roleName,
            ListString chartIdList) {
        List<String> chartIds = new ArrayList<>();
        // Same null-to-empty handling, keyed by both service and role name.
        if (chartIdList != null && chartIdList.getList() != null) {
            chartIds = chartIdList.getList();
        }
        return monitorResourceManager
                .customizeMetricCharts(clusterId, QUERY_INSTANCE, userName, serviceName, roleName, chartIds);
    }

    public List<MeticulousMetricProperty> getMeticulousMetricPropertiesList(int clusterId, String serviceName,
            String reportName) {
        // Service and report names are passed raw, with no component-name step.
        return monitorResourceManager.getMeticulousMetricPropertiesList(clusterId, serviceName, reportName);
    }

    public boolean updateMeticulousMonitorEntity(String serviceName, String reportName,
            MeticulousMetricProperty meticulousMetricProperty) {
        // The result is the manager's success flag, returned unchanged.
        return monitorResourceManager.updateMeticulousMonitorEntity(serviceName, reportName, meticulousMetricProperty);
    }

    public boolean deleteMeticulousMonitorEntity(String serviceName, String reportName,
            MeticulousMetricProperty meticulousMetricProperty) {
        return monitorResourceManager.deleteMeticulousMonitorEntity(serviceName, reportName, meticulousMetricProperty);
    }

    public void dispatchTenantConfigToAgent() {
        // The whole step is left to the manager; nothing is checked here.
        monitorResourceManager.dispatchTenantConfigToAgent();
    }

    /**
     * Takes a plain List<String> without the null-to-empty handling of the other customize
     * methods, so a null list reaches the manager as null.
     */
    public boolean customizeMetricClusterReport(int clusterId, String userName, List<String> chartIds) {
        return monitorResourceManager
                .customizeMetricReport(clusterId, HOST_CLUSTER_REPORT, userName, HOST_CLUSTER_REPORT.getType(),
                        chartIds);
    }
}
