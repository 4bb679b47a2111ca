/*
 * Declares user-group operations under usergroup/xml and sets XML once at class level, so every
 * operation reads and writes XML. Writes are POSTs that each carry one request bean. List reads
 * are either GETs driven by query parameters or a POST carrying a ListUserGroupRequest.
 */
package com.huawei.bigdata.om.acs.api.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.BatchGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.BatchResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.SetUserToGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UpgradeUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The user group operations of the account service that the web console and the controller call in
 * XML under acs.rest.server.url + "/usergroup/xml".
 */
@Path("usergroup/xml")
@Consumes(MediaType.APPLICATION_XML)
@Produces(MediaType.APPLICATION_XML)
public interface IUserGroupServiceXml {
    @POST
    @Path("addUserGroup")
    Result addUserGroup(UserGroupRequest request);

    /**
     * Paging arrives as offset and limit query parameters, and JAX-RS binds either one to 0 when
     * it is absent; a missing String filter binds to null.
     */
    @GET
    @Path("listUserGroup")
    ListUserGroupResponse listUserGroup(@QueryParam("offset") int offset, @QueryParam("limit") int limit, @QueryParam("lan") String lan, @QueryParam("filter") String filter, @QueryParam("sourceFilter") String sourceFilter, @QueryParam("serviceFilter") String serviceFilter, @QueryParam("groupSource") String groupSource);

    @POST
    @Path("listUserGroupForXml")
    ListUserGroupResponse listUserGroupForXml(ListUserGroupRequest listUserGroupRequest);

    /**
     * The path listUserGroup2 tells this overload apart, because Java overloading does not reach
     * the URL.
     */
    @GET
    @Path("listUserGroup2")
    ListUserGroupResponse listUserGroup(@QueryParam("groupName") String groupName, @QueryParam("lan") String lan);

    @POST
    @Path("removeUserGroup")
    Result removeUserGroup(UserGroupRequest userGroup);

    @POST
    @Path("modifyUserGroup")
    Result modifyUserGroup(UserGroupRequest userGroup);

    @POST
    @Path("setUserToGroup")
    Result setUserToGroup(SetUserToGroupRequest setUserToGroupRequest);

    /**
     * Takes a BatchGroupRequest and answers a BatchResponse instead of a single Result.
     */
    @POST
    @Path("addGroupsForRole")
    BatchResponse addGroupsForRole(BatchGroupRequest batchUserGroupRequest);

    @POST
    @Path("upgradeusergroup")
    Result upgradeUserGroup(UpgradeUserGroupRequest upgradeUserGroupRequest);

    /**
     * The web variants of add and modify use their own lowercase paths but take the same
     * UserGroupRequest body as addUserGroup and modifyUserGroup.
     */
    @POST
    @Path("addusergroupforweb")
    Result addUserGroupForWeb(UserGroupRequest userGroup);

    @POST
    @Path("modifyusergroupforweb")
    Result modifyUserGroupForweb(UserGroupRequest userGroup);
}
