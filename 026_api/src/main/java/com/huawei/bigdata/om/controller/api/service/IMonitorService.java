package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Monitoring queries of the controller.
 * The controller serves it under monitor and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("monitor")
public interface IMonitorService {
    @GET
    @Path("/getHostsMetricDefinitions")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricDefinitionBean> getHostsMetricDefinitions();

    @GET
    @Path("/getServiceMetricDefinitions")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricDefinitionBean> getServiceMetricDefinitions(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName);

    @GET
    @Path("/getRoleMetricDefinitions")
    @Produces(MediaType.APPLICATION_XML)
    List<MetricDefinitionBean> getRoleMetricDefinitions(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName);
}
