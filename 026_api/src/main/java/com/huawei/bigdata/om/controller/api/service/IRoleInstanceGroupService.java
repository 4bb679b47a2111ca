/*
 * Declares the role instance group calls as JAX-RS resource methods, so one interface fixes the
 * paths for both the server and the client proxy. Lookups narrow step by step from a service, to a
 * role, to one group found by numeric ID or by name. Create and modify send the whole
 * RoleInstanceGroup bean. Delete identifies the group by cluster, service, role and ID.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.data.response.Response;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.ServiceRoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.request.MoveRoleInstanceGroupRequest;
import java.util.Collection;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Role instance groups: create, change, delete and query.
 * The controller serves it under roleinstancegroups and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("roleinstancegroups")
public interface IRoleInstanceGroupService {
    /**
     * The full request path is roleinstancegroups/queryRoleInstanceGroupByService. A clusterId
     * missing from the query reaches the method as 0, the int default, and JAX-RS rejects a
     * non-numeric one with 404 before the method runs.
     */
    @GET
    @Path("/queryRoleInstanceGroupByService")
    @Produces(MediaType.APPLICATION_XML)
    Collection<RoleInstanceGroup> queryRoleInstanceGroupByService(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName);

    /**
     * Adds roleName to the service filter; String query parameters left out of the request arrive
     * as null.
     */
    @GET
    @Path("/queryRoleInstanceGroupByRole")
    @Produces(MediaType.APPLICATION_XML)
    Collection<RoleInstanceGroup> queryRoleInstanceGroupByRole(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName);

    /**
     * Looks up a single group by its groupID within the given cluster, service and role.
     */
    @GET
    @Path("/queryRoleInstanceGroupNameByID")
    @Produces(MediaType.APPLICATION_XML)
    RoleInstanceGroup queryRoleInstanceGroupNameByID(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName, @QueryParam("groupID") int groupID);

    /**
     * The unannotated RoleInstanceGroup parameter is the request entity, read from the XML body.
     */
    @POST
    @Path("/createRoleInstanceGroup")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response createRoleInstanceGroup(RoleInstanceGroup request);

    /**
     * Takes the same bean shape as createRoleInstanceGroup, posted to a different path.
     */
    @POST
    @Path("/modifyRoleInstanceGroup")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response modifyRoleInstanceGroup(RoleInstanceGroup request);

    @POST
    @Path("/deleteRoleInstanceGroup")
    @Produces(MediaType.APPLICATION_XML)
    Response deleteRoleInstanceGroup(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName, @QueryParam("instanceGroupID") int instanceGroupID);

    /**
     * Takes a MoveRoleInstanceGroupRequest body and replies with a bare long rather than a
     * Response.
     */
    @POST
    @Path("/moveRoleInstanceGroup")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long moveRoleInstanceGroup(MoveRoleInstanceGroupRequest request);

    /**
     * The name-based counterpart of queryRoleInstanceGroupNameByID; it takes groupName in place of
     * groupID.
     */
    @GET
    @Path("/queryRoleInstanceGroupByName")
    @Produces(MediaType.APPLICATION_XML)
    RoleInstanceGroup queryRoleInstanceGroupByName(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, @QueryParam("roleName") String roleName, @QueryParam("groupName") String groupName);

    /**
     * Takes all services in the single serviceNames query string and returns
     * ServiceRoleInstanceGroup entries rather than bare groups.
     */
    @GET
    @Path("/queryRoleInstanceGroup")
    @Produces(MediaType.APPLICATION_XML)
    List<ServiceRoleInstanceGroup> queryRoleInstanceGroup(@QueryParam("clusterId") int clusterId, @QueryParam("serviceNames") String serviceNames);
}
