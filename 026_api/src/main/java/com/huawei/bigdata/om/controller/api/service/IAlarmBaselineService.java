package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.MapString;
import com.huawei.bigdata.om.controller.api.model.config.MonitorThresholdConfigurations;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Alarm baselines of monitored metrics.
 * The controller serves it under alarmbaseline and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("alarmbaseline")
public interface IAlarmBaselineService {
    @GET
    @Path("/getShieldAlarmMap")
    @Produces(MediaType.APPLICATION_XML)
    MapString getShieldAlarmMap(@QueryParam("serviceName") String serviceName, @QueryParam("clusterID") String clusterID);

    @GET
    @Path("/getMonitorThresholdConfigs")
    @Produces(MediaType.APPLICATION_XML)
    MonitorThresholdConfigurations getMonitorThresholdConfigs(@QueryParam("source") String source);

    @GET
    @Path("/getMonitorThresholdSupportSevices")
    @Produces(MediaType.APPLICATION_XML)
    ListString getMonitorThresholdSupportSevices(@QueryParam("clusterID") String clusterID);

    @GET
    @Path("/getAlarmDefaultThreshold")
    @Produces(MediaType.APPLICATION_XML)
    String getAlarmDefaultThreshold(@QueryParam("metricName") String metricName, @QueryParam("serviceName") String serviceName, @QueryParam("source") String source);
}
