package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.model.AzAvailableRole;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Availability zones of the cluster.
 * The controller serves it under az and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("az")
public interface IAzService {
    @GET
    @Path("/getAzAvailableRole")
    @Produces(MediaType.APPLICATION_XML)
    List<AzAvailableRole> getAzAvailableRole(@QueryParam("clusterId") int clusterId);
}
