/*
 * Reads the state of controller commands and aborts them, keyed by a numeric command id. Only
 * abortCommand uses POST; every other method is a GET with no body. JAX-RS matches query names
 * exactly, so callers must send cmdId to the first two methods and commandId to the others. An
 * omitted primitive parameter binds as 0 or false, and an omitted lan binds as null.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.node.NodeDiscoveryResult;
import com.huawei.bigdata.om.controller.api.model.progress.CommandAbortStatus;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.ParallelCommandSummary;
import com.huawei.bigdata.om.controller.api.model.progress.SimpleCommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.StepInfo;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Progress of the controller's commands: their status, steps and results.
 * The controller serves it under commands and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("commands")
public interface CommandStatusService {
    @GET
    @Path("/getCommandProfile")
    @Produces(MediaType.APPLICATION_XML)
    CommandProfile getCommandProfile(@QueryParam("cmdId") long cmdId);

    @GET
    @Path("/queryNodeDiscoveryResult")
    @Produces(MediaType.APPLICATION_XML)
    NodeDiscoveryResult queryNodeDiscoveryResult(@QueryParam("cmdId") long cmdId);

    /**
     * Takes a cluster id and lan and returns a list of ParallelCommandSummary rows rather than a
     * single profile.
     */
    @GET
    @Path("/getRecentCommandProfile")
    @Produces(MediaType.APPLICATION_XML)
    List<ParallelCommandSummary> getRecentCommandProfile(@QueryParam("clusterId") int clusterId, @QueryParam("lan") String lan);

    /**
     * The only POST in this interface; an absent commandId reaches the server as 0.
     */
    @POST
    @Path("/abortCommand")
    @Produces(MediaType.APPLICATION_XML)
    CommandAbortStatus abortCommand(@QueryParam("commandId") long commandId);

    /**
     * Same as getCommandStepInfo plus an int lineNo query parameter, which arrives as 0 when
     * absent.
     */
    @GET
    @Path("/getCommandStepLineInfo")
    @Produces(MediaType.APPLICATION_XML)
    StepInfo getCommandStepLineInfo(@QueryParam("commandId") long commandId, @QueryParam("stepName") String stepName, @QueryParam("lineNo") int lineNo, @QueryParam("lan") String lan);

    @GET
    @Path("/getCommandStepInfo")
    @Produces(MediaType.APPLICATION_XML)
    StepInfo getCommandStepInfo(@QueryParam("commandId") long commandId, @QueryParam("stepName") String stepName, @QueryParam("lan") String lan);

    /**
     * limit and offset are ints that become 0 when omitted, and includeDetails becomes false.
     */
    @GET
    @Path("/getCommandSteps")
    @Produces(MediaType.APPLICATION_XML)
    SimpleCommandProfile getCommandSteps(@QueryParam("commandId") long commandId, @QueryParam("includeDetails") boolean includeDetails, @QueryParam("limit") int limit, @QueryParam("offset") int offset, @QueryParam("lan") String lan);
}
