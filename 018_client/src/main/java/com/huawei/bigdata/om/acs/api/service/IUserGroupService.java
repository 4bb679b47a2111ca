/*
 * Maps user-group operations onto paths under usergroup for use as a JAX-RS client proxy or server
 * resource. Lookups and single removals are GETs keyed by query parameters, while additions,
 * modifications, batch removal, export and syncDrUserGroup are POSTs carrying one XML body.
 * Several lookups pass a lan query parameter alongside names and filters. Two Java overloads named
 * listUserGroup can coexist because each is bound to a different path and HTTP method.
 */
package com.huawei.bigdata.om.acs.api.service;

import javax.ws.rs.POST;
import javax.ws.rs.Path;

import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.SyncDrUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequestWithDes;
import com.huawei.bigdata.om.acs.api.model.security.acs.AcsCommonResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchNameRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListStringResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * REST contract of the account service (ACS) for user groups (add, modify, remove, list, export).
 * The controller client (018) proxies it under acs.rest.server.url and 014_acs implements it. Its
 * operations carry the account service's request and response beans and are declared together with
 * those beans.
 */
@Path("usergroup")
public interface IUserGroupService {
    /**
     * Unlike the other operations it declares no media types, so the body and answer formats
     * follow whichever provider negotiation picks instead of being pinned to XML.
     */
    @POST
    @Path("list")
    ListUserGroupResponse listUserGroup(ListUserGroupRequest listUserGroupRequest);

    @GET
    @Path("/removeUserGroup")
    @Produces(MediaType.APPLICATION_XML)
    Result removeUserGroup(@QueryParam("groupName") String groupName);

    /**
     * Answers a BatchExportResponse typed with UserGroup, so its exported entries are groups.
     */
    @POST
    @Path("/exportGroup")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    BatchExportResponse<UserGroup> exportGroup(BatchExportRequest batchExportRequest);

    @GET
    @Path("/listUserGroupByName")
    @Produces(MediaType.APPLICATION_XML)
    ListUserGroupResponse listUserGroup(@QueryParam("groupName") String groupName, @QueryParam("lan") String lan);

    /**
     * An absent containIamGroup query parameter binds to false, because JAX-RS gives a missing
     * primitive its default value.
     */
    @GET
    @Path("/getAllUserGroupNames")
    @Produces(MediaType.APPLICATION_XML)
    ListStringResponse getAllUserGroupNames(@QueryParam("filter") String filter, @QueryParam("lan") String lan,
        @QueryParam("containIamGroup") boolean containIamGroup);

    @GET
    @Path("/queryUsersByGroupName")
    @Produces(MediaType.APPLICATION_XML)
    ListUserResponse queryUsersByGroupName(@QueryParam("groupName") String groupName);

    /**
     * Registration goes over GET with groupName, clusterId and lan as query parameters, so it
     * carries no body.
     */
    @GET
    @Path("/registerSuperGroup")
    @Produces(MediaType.APPLICATION_XML)
    Result registerSuperGroup(@QueryParam("groupName") String groupName, @QueryParam("clusterId") String clusterId,
        @QueryParam("lan") String lan);

    @POST
    @Path("/addDefaultUserGroupWithDes")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Result addDefaultUserGroupWithDes(UserGroupRequestWithDes userGroupRequestWithDes);

    @POST
    @Path("/forceModifyUserGroupWithDes")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Result forceModifyUserGroupWithDes(UserGroupRequestWithDes userGroupRequestWithDes);

    /**
     * Batch removal answers an AcsCommonResponse instead of a Result, unlike the single
     * removeUserGroup and forceRemoveUserGroup GETs.
     */
    @POST
    @Path("/batchdeletegroup")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    AcsCommonResponse batchRemoveGroup(BatchNameRequest batchNameRequest);

    @GET
    @Path("/forceRemoveUserGroup")
    @Produces(MediaType.APPLICATION_XML)
    Result forceRemoveUserGroup(@QueryParam("groupName") String groupName);

    /**
     * Answers a ListStringResponse instead of a Result.
     */
    @POST
    @Path("/syncDrUserGroup")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ListStringResponse syncDrUserGroup(SyncDrUserGroupRequest syncDrUserGroupRequest);
}
