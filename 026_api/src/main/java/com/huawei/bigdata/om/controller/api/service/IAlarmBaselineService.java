/*
 * Declares the HTTP contract for baseline templates keyed by metric, template name, service name
 * and source, for shielded alarms and for threshold lookups. Every POST here takes its whole input
 * as one XML bean and answers with a bare int, while the GET calls take only query strings. A
 * template read through baselineTemplateData comes back as a BaselineCreateBean, the same type
 * that the create, update and config POSTs accept, so a caller can read a template, edit it and
 * post it back.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.MapString;
import com.huawei.bigdata.om.controller.api.model.config.MonitorThresholdConfigurations;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import com.huawei.bigdata.om.controller.api.common.monitor.ShieldAlarmInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineCreateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineDataBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineTemplateBean;
import java.util.List;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;

/**
 * Alarm baselines of monitored metrics.
 * The controller serves it under alarmbaseline and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("alarmbaseline")
public interface IAlarmBaselineService {
    /**
     * Both arguments are strings, so a missing one binds to null rather than failing; the query
     * name is clusterID with a capital D, while IAlarmService and IAzService use clusterId, and
     * names match case-sensitively.
     */
    @GET
    @Path("/getShieldAlarmMap")
    @Produces(MediaType.APPLICATION_XML)
    MapString getShieldAlarmMap(@QueryParam("serviceName") String serviceName, @QueryParam("clusterID") String clusterID);

    /**
     * The source string is the only selector, and it binds to null when the request leaves it out.
     */
    @GET
    @Path("/getMonitorThresholdConfigs")
    @Produces(MediaType.APPLICATION_XML)
    MonitorThresholdConfigurations getMonitorThresholdConfigs(@QueryParam("source") String source);

    /**
     * The result list is wrapped in ListString rather than returned as a bare List, unlike
     * baselineTemplateTable.
     */
    @GET
    @Path("/getMonitorThresholdSupportSevices")
    @Produces(MediaType.APPLICATION_XML)
    ListString getMonitorThresholdSupportSevices(@QueryParam("clusterID") String clusterID);

    /**
     * The default threshold comes back as a single String, not a typed bean.
     */
    @GET
    @Path("/getAlarmDefaultThreshold")
    @Produces(MediaType.APPLICATION_XML)
    String getAlarmDefaultThreshold(@QueryParam("metricName") String metricName, @QueryParam("serviceName") String serviceName, @QueryParam("source") String source);

    /**
     * Uses metricID with capital ID, while getBaselineShiledAlarm and baselineTemplateData use
     * metricId; query names match case-sensitively, so a client must send each spelling exactly as
     * declared.
     */
    @GET
    @Path("/baselineTemplateTable")
    @Produces(MediaType.APPLICATION_XML)
    List<BaselineTemplateBean> baselineTemplateTable(@QueryParam("metricID") String metricID, @QueryParam("serviceName") String serviceName, @QueryParam("source") String source);

    /**
     * Its result type is also the body that shieldAlarm accepts.
     */
    @GET
    @Path("/getBaselineShiledAlarm")
    @Produces(MediaType.APPLICATION_XML)
    ShieldAlarmInfo getBaselineShiledAlarm(@QueryParam("metricId") String metricId, @QueryParam("serviceName") String serviceName, @QueryParam("source") String source);

    /**
     * Runs as a GET rather than a POST, with all four keys in the query, and answers with a list
     * of BaselineTemplateBean, the same shape that baselineTemplateTable returns.
     */
    @GET
    @Path("/baselineTemplateDelete")
    @Produces(MediaType.APPLICATION_XML)
    List<BaselineTemplateBean> baselineTemplateDelete(@QueryParam("metricID") String metricID, @QueryParam("templateName") String templateName, @QueryParam("serviceName") String serviceName, @QueryParam("source") String source);

    /**
     * No query parameter narrows this call, so whatever identifies the template can come only from
     * the bean body.
     */
    @POST
    @Path("/updateBaselineTemplate")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    int updateBaselineTemplate(BaselineCreateBean data);

    /**
     * Same body type and path style as updateBaselineTemplate; only the path tells the server
     * which of the two to run.
     */
    @POST
    @Path("/createBaselineTemplate")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    int createBaselineTemplate(BaselineCreateBean data);

    /**
     * Takes a BaselineDataBean, the element type that baselineMonitorData lists, rather than the
     * template bean.
     */
    @POST
    @Path("/templateApply")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    int templateApply(BaselineDataBean data);

    /**
     * The body has the same ShieldAlarmInfo shape that getBaselineShiledAlarm returns.
     */
    @POST
    @Path("/shieldAlarm")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    int shieldAlarm(ShieldAlarmInfo shiledAlarmInfo);

    /**
     * Here the query name is metricId with a lower-case d, while baselineTemplateChartData and
     * baselineTemplateDelete expect metricID.
     */
    @GET
    @Path("/baselineTemplateData")
    @Produces(MediaType.APPLICATION_XML)
    BaselineCreateBean baselineTemplateData(@QueryParam("metricId") String metricId, @QueryParam("templateName") String templateName, @QueryParam("serviceName") String serviceName, @QueryParam("source") String source);

    /**
     * A third POST on BaselineCreateBean beside create and update, told apart from them only by
     * its path.
     */
    @POST
    @Path("/baselineTemplateConfig")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    int baselineTemplateConfig(BaselineCreateBean data);

    /**
     * Chart data comes back as one String rather than a typed list, under the same four keys as
     * baselineTemplateDelete.
     */
    @GET
    @Path("/baselineTemplateChartData")
    @Produces(MediaType.APPLICATION_XML)
    String baselineTemplateChartData(@QueryParam("metricID") String metricID, @QueryParam("templateName") String templateName, @QueryParam("serviceName") String serviceName, @QueryParam("source") String source);

    /**
     * Lists monitor data by groupID and source; an absent groupID binds to null.
     */
    @GET
    @Path("/baselineMonitorData")
    @Produces(MediaType.APPLICATION_XML)
    List<BaselineDataBean> baselineMonitorData(@QueryParam("groupID") String groupID, @QueryParam("source") String source);
}
