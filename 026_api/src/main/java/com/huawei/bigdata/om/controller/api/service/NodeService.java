package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.data.response.Response;
import com.huawei.bigdata.om.controller.api.common.data.update.Entities;
import com.huawei.bigdata.om.controller.api.model.APIQueryBasicsInfo;
import com.huawei.bigdata.om.controller.api.model.DiskIsolationInfo;
import com.huawei.bigdata.om.controller.api.model.IsolationNodes;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.controller.api.model.QueryHostLightInfo;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Host operations of the controller: start and stop the instances of hosts, isolate them, and query them.
 * The controller serves it under nodes and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("nodes")
public interface NodeService {
    @POST
    @Path("/startAllInstances")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long startAllInstances(List<Node> nodes);

    @POST
    @Path("/stopAllInstances")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long stopAllInstances(List<Node> nodes);

    @POST
    @Path("/startHostsHealthCheck")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long startHostsHealthCheck(List<Node> hostList);

    @POST
    @Path("/isolateNodes")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long isolateNodes(IsolationNodes isolationNodes);

    @POST
    @Path("/deisolateNodes")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long deisolateNodes(IsolationNodes isolationNodes);

    @GET
    @Path("/isExistNode")
    @Produces(MediaType.APPLICATION_XML)
    boolean isExistNode(@QueryParam("clusterId") int clusterId, @QueryParam("hostName") String hostName);

    @GET
    @Path("/queryHostsList")
    @Produces(MediaType.APPLICATION_XML)
    NodeQueryResult queryHostsList();

    @GET
    @Path("/queryHostsInfo")
    @Produces(MediaType.APPLICATION_XML)
    APIQueryBasicsInfo queryHostsInfo(@QueryParam("clusterId") int clusterId);

    @POST
    @Path("/queryHostLightInfo")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<QueryHostLightInfo> queryHostLightInfo(Entities<String> entities);

    @POST
    @Path("/diskIsolation")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response diskIsolation(DiskIsolationInfo diskIsolationInfo, @QueryParam("action") String action);

    @POST
    @Path("/diskNodeIsolation")
    @Produces(MediaType.APPLICATION_XML)
    Response diskNodeIsolation(@QueryParam("hostName") String hostName, @QueryParam("action") String action);
}
