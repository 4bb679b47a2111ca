/*
 * Manages services and their role instances through JAX-RS paths under servicemanagement. Adding
 * and removing services or instances returns a long, while getInstances lists the instances of one
 * service. A set of instances is named by the single strInstanceIds query string, and new layouts
 * arrive as a Cluster body.
 */
package com.huawei.bigdata.om.controller.api.service;


import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import java.util.Collection;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;

/**
 * Management of the installed services.
 * The controller serves it under servicemanagement and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("servicemanagement")
public interface ServiceManagementService {
    /**
     * This POST carries no body; the instance is chosen by the int roleInstanceId and the target
     * by ip.
     */
    @POST
    @Path("/warmReplaceInstance")
    @Produces(MediaType.APPLICATION_XML)
    long warmReplaceInstance(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleInstanceId") int roleInstanceId, @QueryParam("ip") String ip);

    /**
     * strInstanceIds is a single query string covering every instance; cleanupComponentData is
     * false when absent.
     */
    @GET
    @Path("/reinstallRoleInstances")
    @Produces(MediaType.APPLICATION_XML)
    long reinstallRoleInstances(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("strInstanceIds") String strInstanceIds, @QueryParam("userName") String userName, @QueryParam("password") String password, @QueryParam("cleanupComponentData") boolean cleanupComponentData);

    /**
     * Names its instances through the same strInstanceIds string as reinstallRoleInstances.
     */
    @GET
    @Path("/deleteRoleInstances")
    @Produces(MediaType.APPLICATION_XML)
    long deleteRoleInstances(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("strInstanceIds") String strInstanceIds, @QueryParam("userName") String userName, @QueryParam("password") String password);

    /**
     * The Cluster body describes what to add; isRetry is false when left out of the query.
     */
    @POST
    @Path("/addService")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long addService(@QueryParam("clusterId") int clusterId, Cluster cluster, @QueryParam("isRetry") boolean isRetry);

    /**
     * The target service comes from query keys, and the instances to add come from the Cluster
     * body.
     */
    @POST
    @Path("/addRoleInstances")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long addRoleInstances(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, Cluster cluster, @QueryParam("userName") String userName, @QueryParam("password") String password);

    /**
     * A read-only lookup returning the RoleInstance collection of one service.
     */
    @GET
    @Path("/getInstances")
    @Produces(MediaType.APPLICATION_XML)
    Collection<RoleInstance> getInstances(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName);

    /**
     * Removes a whole service, identified by clusterId and serviceName in the query.
     */
    @GET
    @Path("/deleteService")
    @Produces(MediaType.APPLICATION_XML)
    long deleteService(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("userName") String userName, @QueryParam("password") String password);
}
