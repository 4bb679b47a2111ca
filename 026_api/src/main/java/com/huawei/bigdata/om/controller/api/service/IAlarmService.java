/*
 * Declares the HTTP calls for raising, querying and clearing alarms and events, and for reading
 * alarm definitions. raiseAlarm and raiseEvent return void, so JAX-RS answers them with 204 No
 * Content.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmType;
import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.alarms.bean.DefinitionsQueryCondition;
import com.huawei.bigdata.om.controller.api.common.alarms.response.AlarmServicesResponse;
import com.huawei.bigdata.om.controller.api.common.alarms.response.DefinitionsResponse;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Alarms of the cluster.
 * The controller serves it under alarms and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("alarms")
public interface IAlarmService {
    /**
     * clusterId is a primitive int, so an absent value binds to 0, and a non-numeric one is
     * rejected by JAX-RS with 404 before this method runs.
     */
    @GET
    @Path("/getAlarmServices")
    @Produces(MediaType.APPLICATION_XML)
    AlarmServicesResponse getAlarmServices(@QueryParam("clusterId") int clusterId);

    /**
     * Takes no input; for a filtered set, use getDefinitions with a query condition body.
     */
    @GET
    @Path("/getAlarmDefinitions")
    @Produces(MediaType.APPLICATION_XML)
    List<AlarmDefinitionBean> getAlarmDefinitions();

    /**
     * Uses POST so that the condition can travel as the XML body.
     */
    @POST
    @Path("/getDefinitions")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    DefinitionsResponse getDefinitions(DefinitionsQueryCondition queryCondition);

    /**
     * Serial numbers come as a repeated alarmSerialNums query parameter, once per number, and
     * JAX-RS binds an empty list when none are sent; there is no body, hence no Consumes.
     */
    @POST
    @Path("/cleanAlarms")
    @Produces(MediaType.APPLICATION_XML)
    int cleanAlarms(@QueryParam("alarmSerialNums") List<Long> alarmSerialNums);

    /**
     * The Alarm is the body, and the cause is a query int that becomes 0 when absent; the order of
     * the parameters does not affect binding.
     */
    @POST
    @Path("/raiseAlarm")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    void raiseAlarm(Alarm alarm, @QueryParam("alarmCause") int alarmCause);

    /**
     * Like raiseAlarm, but the extra value is a String result that binds to null when absent.
     */
    @POST
    @Path("/raiseEvent")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    void raiseEvent(Alarm event, @QueryParam("result") String result);

    /**
     * Both keys are query strings, and there is no body.
     */
    @POST
    @Path("/clearAlarm")
    @Produces(MediaType.APPLICATION_XML)
    boolean clearAlarm(@QueryParam("type") String type, @QueryParam("source") String source);

    /**
     * The AlarmType is the body while source stays in the query, the reverse of the parameter
     * order in raiseAlarm.
     */
    @POST
    @Path("/isAlarmRaised")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean isAlarmRaised(@QueryParam("source") String source, AlarmType alarmType);

    /**
     * A POST with no body; nodeId is read only from the query.
     */
    @POST
    @Path("/gainHostNameByNodeId")
    @Produces(MediaType.APPLICATION_XML)
    String gainHostNameByNodeId(@QueryParam("nodeId") String nodeId);
}
