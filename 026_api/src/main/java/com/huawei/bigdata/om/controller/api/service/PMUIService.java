/*
 * Serves monitoring data to the web console over JAX-RS paths under pmui. Metric metadata lookups
 * are GETs keyed by clusterId and a service or metric name. The realtime, report and alarm queries
 * each post their own request bean and get a matching result bean. Dashboard customisation posts a
 * CustomizeRequestData either to read the board layout or to save it.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayGroupBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.CustomizeRequestData;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryRequestBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryResultBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataResult;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Performance monitoring data for the web console.
 * The controller serves it under pmui and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("pmui")
public interface PMUIService {
    /**
     * strService is the service name and arrives as null when omitted; clusterId is then 0 when
     * also omitted.
     */
    @GET
    @Path("/getMetricsByService")
    @Produces(MediaType.APPLICATION_XML)
    List<Metric> getMetricsByService(@QueryParam("clusterId") int clusterId, @QueryParam("strService") String strService);

    /**
     * Returns the board group for the customisation request; metricCustomizeSave takes the same
     * bean type.
     */
    @POST
    @Path("/metricCustomizeData")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    BoardDisplayGroupBean metricCustomizeData(CustomizeRequestData data);

    /**
     * Posts the same CustomizeRequestData as metricCustomizeData and returns only a boolean.
     */
    @POST
    @Path("/metricCustomizeSave")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean metricCustomizeSave(CustomizeRequestData data);

    /**
     * Returns the unit as a plain String for one metric name in the cluster.
     */
    @GET
    @Path("/getUnitByMetricName")
    @Produces(MediaType.APPLICATION_XML)
    String getUnitByMetricName(@QueryParam("clusterId") int clusterId, @QueryParam("metricName") String metricName);

    /**
     * Returns the full BoardDisplayBean for the metric rather than just its unit.
     */
    @GET
    @Path("/getMetricInfoByMetricName")
    @Produces(MediaType.APPLICATION_XML)
    BoardDisplayBean getMetricInfoByMetricName(@QueryParam("clusterId") int clusterId, @QueryParam("metricName") String metricName);

    /**
     * The list form takes MonitorQueryRequest, while queryRealtimeData takes
     * MonitorQueryRequestBean; the two beans are separate types and do not substitute for each
     * other.
     */
    @POST
    @Path("/queryRealtimeDataList")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    MonitorQueryResult queryRealtimeDataList(MonitorQueryRequest request);

    /**
     * The single-bean counterpart of queryRealtimeDataList, returning a MonitorQueryResultBean.
     */
    @POST
    @Path("/queryRealtimeData")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    MonitorQueryResultBean queryRealtimeData(MonitorQueryRequestBean request);

    /**
     * Report queries use their own MonitorReportDataRequest and MonitorReportDataResult pair.
     */
    @POST
    @Path("/queryReportDataList")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    MonitorReportDataResult queryReportDataList(MonitorReportDataRequest request);

    /**
     * Alarm queries use their own MonitorAlarmDataRequest and MonitorAlarmDataResult pair.
     */
    @POST
    @Path("/queryAlarmDataList")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    MonitorAlarmDataResult queryAlarmDataList(MonitorAlarmDataRequest request);
}
