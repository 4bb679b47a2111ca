package com.huawei.bigdata.om.controller.api.service;


import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Management of the installed services.
 * The controller serves it under servicemanagement and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("servicemanagement")
public interface ServiceManagementService {
    @POST
    @Path("/warmReplaceInstance")
    @Produces(MediaType.APPLICATION_XML)
    long warmReplaceInstance(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleInstanceId") int roleInstanceId, @QueryParam("ip") String ip);
}
