/*
 * Declares the HTTP calls for metric definitions, monitor report basics and chart sets at host,
 * cluster, service, role, tenant, service pool and dashboard level, and for saving each user's
 * chosen charts. GET calls take their keys, such as clusterId, service, role, report name and
 * userName, from the query. The customize calls are POSTs that pair those same query keys with the
 * chart ids as the XML body, and the meticulous monitor entity is updated or deleted by a POST
 * that carries a MeticulousMetricProperty body.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MeticulousMetricProperty;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricChart;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricGroupDefinitionBean;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;

/**
 * Monitoring queries of the controller.
 * The controller serves it under monitor and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("monitor")
public interface IMonitorService {
    /**
     * No input; host definitions are not scoped by cluster.
     */
    @GET
    @Path("/getHostsMetricDefinitions")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricDefinitionBean> getHostsMetricDefinitions();

    /**
     * clusterId and serviceName scope the definitions; an absent serviceName binds to null.
     */
    @GET
    @Path("/getServiceMetricDefinitions")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricDefinitionBean> getServiceMetricDefinitions(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName);

    /**
     * Adds roleName to the service scope of getServiceMetricDefinitions.
     */
    @GET
    @Path("/getRoleMetricDefinitions")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricDefinitionBean> getRoleMetricDefinitions(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName);

    /**
     * Returns one bean for a single metric, whereas getMetricDefinitionsByMetrics answers with a
     * list.
     */
    @GET
    @Path("/getMetricDefinitionBean")
    @Produces(MediaType.APPLICATION_XML)
    MetricDefinitionBean getMetricDefinitionBean(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("metric") String metric);

    /**
     * serviceName and reportName travel in the query and the property as the XML body; the answer
     * is a boolean.
     */
    @POST
    @Path("/updateMeticulousMonitorEntity")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean updateMeticulousMonitorEntity(@QueryParam("serviceName") String serviceName, @QueryParam("reportName") String reportName, MeticulousMetricProperty meticulousMetricProperty);

    /**
     * language is a plain query string sent along with the cluster and service.
     */
    @GET
    @Path("/getMonitorReportBasics")
    @Produces(MediaType.APPLICATION_XML)
    List<MonitorReportBasic> getMonitorReportBasics(@QueryParam("clusterId") int clusterId, @QueryParam("language") String language, @QueryParam("serviceName") String serviceName);

    /**
     * Narrows getMonitorReportBasics to a single reportName and returns one bean.
     */
    @GET
    @Path("/getMonitorReportBasic")
    @Produces(MediaType.APPLICATION_XML)
    MonitorReportBasic getMonitorReportBasic(@QueryParam("clusterId") int clusterId, @QueryParam("language") String language, @QueryParam("serviceName") String serviceName, @QueryParam("reportName") String reportName);

    /**
     * The metrics selection is a single String query value rather than a repeated parameter.
     */
    @GET
    @Path("/getMetricDefinitionsByMetrics")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricDefinitionBean> getMetricDefinitionsByMetrics(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("metrics") String metrics);

    /**
     * Selects by the group query string within clusterId and serviceName.
     */
    @GET
    @Path("/getMetricDefinitionsByGroup")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricDefinitionBean> getMetricDefinitionsByGroup(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("group") String group);

    /**
     * Returns MeticulousMetricProperty entries, the same type that the update and delete calls
     * accept as their body.
     */
    @GET
    @Path("/getMeticulousMetricPropertiesList")
    @Produces(MediaType.APPLICATION_XML)
    List<MeticulousMetricProperty> getMeticulousMetricPropertiesList(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("reportName") String reportName);

    /**
     * queryDisplay is a primitive boolean, so an absent value binds to false.
     */
    @GET
    @Path("/getTenantMetricCharts")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricChart> getTenantMetricCharts(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName, @QueryParam("queryDisplay") boolean queryDisplay);

    /**
     * Here clusterId is a String, not an int, so an absent value binds to null rather than 0; the
     * language key is named lan.
     */
    @GET
    @Path("/getServiceTaskDetailInfo")
    @Produces(MediaType.APPLICATION_XML)
    ListString getServiceTaskDetailInfo(@QueryParam("serviceName") String serviceName, @QueryParam("clusterId") String clusterId, @QueryParam("queryKey") String queryKey, @QueryParam("queryType") String queryType, @QueryParam("reportName") String reportName, @QueryParam("lan") String lan);

    /**
     * Same parameters as getTenantMetricCharts, at service-pool level.
     */
    @GET
    @Path("/getServicePoolMetricCharts")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricChart> getServicePoolMetricCharts(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName, @QueryParam("queryDisplay") boolean queryDisplay);

    /**
     * Adds serviceName to the userName and queryDisplay keys.
     */
    @GET
    @Path("/getServiceMetricCharts")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricChart> getServiceMetricCharts(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName, @QueryParam("serviceName") String serviceName, @QueryParam("queryDisplay") boolean queryDisplay);

    /**
     * Adds roleName to the keys of getServiceMetricCharts.
     */
    @GET
    @Path("/getRoleMetricCharts")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricChart> getRoleMetricCharts(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName, @QueryParam("queryDisplay") boolean queryDisplay);

    /**
     * No input, like getHostsMetricDefinitions.
     */
    @GET
    @Path("/getHostsResourceMetricDefinitions")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricDefinitionBean> getHostsResourceMetricDefinitions();

    /**
     * Answers with MetricDefinitionBean entries rather than MetricChart, and takes no queryDisplay
     * flag.
     */
    @GET
    @Path("/getHostsResourceMetricCharts")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricDefinitionBean> getHostsResourceMetricCharts(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName);

    /**
     * Host charts for one user; queryDisplay is false when absent.
     */
    @GET
    @Path("/getHostsMetricCharts")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricChart> getHostsMetricCharts(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName, @QueryParam("queryDisplay") boolean queryDisplay);

    /**
     * Returns a single group definition chosen by groupName within the service.
     */
    @GET
    @Path("/getGroupDefinitionByGroupName")
    @Produces(MediaType.APPLICATION_XML)
    MetricGroupDefinitionBean getGroupDefinitionByGroupName(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("groupName") String groupName);

    /**
     * Only userName keys the dashboard charts; no cluster is given.
     */
    @GET
    @Path("/getDashboardMetricCharts")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricDefinitionBean> getDashboardMetricCharts(@QueryParam("userName") String userName);

    @GET
    @Path("/getDashResourceMetricDefinitions")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricDefinitionBean> getDashResourceMetricDefinitions();

    /**
     * Like getHostsResourceMetricCharts, keyed by clusterId and userName and answering with
     * MetricDefinitionBean entries.
     */
    @GET
    @Path("/getClustersResourceMetricCharts")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricDefinitionBean> getClustersResourceMetricCharts(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName);

    @GET
    @Path("/getClusterMetricDefinitions")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricDefinitionBean> getClusterMetricDefinitions(@QueryParam("clusterId") int clusterId);

    /**
     * The cluster-level counterpart of getHostsMetricCharts, with the same three keys.
     */
    @GET
    @Path("/getClusterMetricCharts")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricChart> getClusterMetricCharts(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName, @QueryParam("queryDisplay") boolean queryDisplay);

    /**
     * A GET with no input and a void result, so JAX-RS answers it with 204 No Content.
     */
    @GET
    @Path("/dispatchTenantConfigToAgent")
    @Produces(MediaType.APPLICATION_XML)
    void dispatchTenantConfigToAgent();

    /**
     * Same inputs as updateMeticulousMonitorEntity, told apart only by its path.
     */
    @POST
    @Path("/deleteMeticulousMonitorEntity")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean deleteMeticulousMonitorEntity(@QueryParam("serviceName") String serviceName, @QueryParam("reportName") String reportName, MeticulousMetricProperty meticulousMetricProperty);

    /**
     * The chart ids are the XML body as a ListString, while clusterId and userName come from the
     * query.
     */
    @POST
    @Path("/customizeMetricTenantCharts")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean customizeMetricTenantCharts(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName, ListString chartIdList);

    /**
     * Same shape as customizeMetricTenantCharts, at service-pool level.
     */
    @POST
    @Path("/customizeMetricServicePoolCharts")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean customizeMetricServicePoolCharts(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName, ListString chartIdList);

    /**
     * Adds serviceName to the query keys.
     */
    @POST
    @Path("/customizeMetricServiceCharts")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean customizeMetricServiceCharts(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName, @QueryParam("serviceName") String serviceName, ListString chartIdList);

    /**
     * Adds roleName to the keys of customizeMetricServiceCharts.
     */
    @POST
    @Path("/customizeMetricInstanceCharts")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean customizeMetricInstanceCharts(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName, ListString chartIdList);

    /**
     * The host report version of the chart-list update, with the same three inputs as
     * customizeMetricHostCharts.
     */
    @POST
    @Path("/customizeMetricHostReport")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean customizeMetricHostReport(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName, ListString chartIdList);

    @POST
    @Path("/customizeMetricHostCharts")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean customizeMetricHostCharts(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName, ListString chartIdList);

    /**
     * No clusterId; only userName and the chart list are sent.
     */
    @POST
    @Path("/customizeMetricDashboardCharts")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean customizeMetricDashboardCharts(@QueryParam("userName") String userName, ListString chartIdList);

    /**
     * Unlike the other customize calls, the chart ids arrive as a bare List<String> body rather
     * than a ListString.
     */
    @POST
    @Path("/customizeMetricClusterReport")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean customizeMetricClusterReport(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName, List<String> chartIds);

    /**
     * Same inputs as customizeMetricHostCharts, at cluster level.
     */
    @POST
    @Path("/customizeMetricClusterCharts")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean customizeMetricClusterCharts(@QueryParam("clusterId") int clusterId, @QueryParam("userName") String userName, ListString chartIdList);
}
