/*
 * Maps user operations onto paths under user for use as a JAX-RS client proxy or server resource.
 * Lookups by name and single removals are GETs with query parameters. Creation, modification,
 * locking, unlocking, listing by request, export, batch removal and syncDrUser are POSTs carrying
 * one XML body. Every operation pins its answer to XML except queryAdIntegrationModel, which
 * answers plain text, and most reads answer a ListUserResponse.
 */
package com.huawei.bigdata.om.acs.api.service;

import javax.ws.rs.Path;

import java.util.List;

import com.huawei.bigdata.om.acs.api.model.security.acs.AcsCommonResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchNameRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequestWithDes;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.IndepdtStatusResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListGroupsByUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListStringResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.LockUserResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SyncDrUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UnlockUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * REST contract of the account service (ACS) for users (add, modify, lock, list, export). The
 * controller client (018) proxies it under acs.rest.server.url and 014_acs implements it. Its
 * operations carry the account service's request and response beans and are declared together with
 * those beans.
 */
@Path("user")
public interface IUserService {

    /**
     * userName and lan come from the query string, and a missing one binds to null instead of
     * failing the call.
     */
    @GET
    @Path("/queryUserByName")
    @Produces(MediaType.APPLICATION_XML)
    ListUserResponse queryUserByName(@QueryParam("userName") String userName, @QueryParam("lan") String lan);

    @GET
    @Path("/queryAdUser")
    @Produces(MediaType.APPLICATION_XML)
    ListUserResponse queryAdUser(@QueryParam("userName") String userName);

    @POST
    @Path("/listUser")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ListUserResponse listUser(ListUserRequest listUserRequest);

    @GET
    @Path("/queryAllUser")
    @Produces(MediaType.APPLICATION_XML)
    ListUserResponse queryAllUser(@QueryParam("userName") String userName, @QueryParam("lan") String lan);

    /**
     * Lists users from an AddUserRequestWithDes body, the same bean that addUserWithDes creates
     * users from.
     */
    @POST
    @Path("/listUserWithReal")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ListUserResponse listUserWithReal(AddUserRequestWithDes addUserRequestWithDes);

    @GET
    @Path("/queryAllGroupsByUser")
    @Produces(MediaType.APPLICATION_XML)
    ListGroupsByUserResponse queryAllGroupsByUser(@QueryParam("userName") String userName);

    @GET
    @Path("/getAllUserNames")
    @Produces(MediaType.APPLICATION_XML)
    ListStringResponse getAllUserNames(@QueryParam("filter") String filter, @QueryParam("lan") String lan);

    @GET
    @Path("/getIndepdtInConfig")
    @Produces(MediaType.APPLICATION_XML)
    IndepdtStatusResponse getIndepdtInConfig();

    @POST
    @Path("/addUser")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Result addUser(AddUserRequest addUserRequest);

    @POST
    @Path("/addUserWithDes")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Result addUserWithDes(AddUserRequestWithDes addUserRequestWithDes);

    /**
     * Sends the whole User bean as the XML body; forceRemoveUser below is its GET counterpart,
     * keyed only by userName.
     */
    @POST
    @Path("/forceModifyUser")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Result forceModifyUser(User user);

    /**
     * The body is a whole List of AddUserRequestWithDes while oldRealm travels in the query
     * string, so the XML provider must bind a collection instead of a single bean.
     */
    @POST
    @Path("/modifyUserAfterTransformRegion")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Result modifyUserAfterTransformRegion(List<AddUserRequestWithDes> users, @QueryParam("oldRealm") String oldRealm);

    @GET
    @Path("/forceRemoveUser")
    @Produces(MediaType.APPLICATION_XML)
    Result forceRemoveUser(@QueryParam("userName") String userName);

    /**
     * Lock and unlock are separate POSTs, and each takes its own request bean as the XML body.
     */
    @POST
    @Path("/lockUser")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Result lockUser(LockUserResquest lockUserResquest);

    @POST
    @Path("/unlockUser")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Result unlockUser(UnlockUserRequest unlockUserRequest);

    /**
     * Answers a BatchExportResponse typed with User, the user counterpart of the group export.
     */
    @POST
    @Path("/exportUser")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    BatchExportResponse<User> exportUser(BatchExportRequest batchExportRequest);

    @POST
    @Path("/listAdUser")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ListUserResponse listAdUser(ListUserRequest listUserRequest);

    @GET
    @Path("/removeAdUser")
    @Produces(MediaType.APPLICATION_XML)
    Result removeAdUser(@QueryParam("userName") String userName);

    /**
     * Takes no parameters and answers the users as a ListUserResponse.
     */
    @GET
    @Path("/syschroUsers")
    @Produces(MediaType.APPLICATION_XML)
    ListUserResponse syschroUsers();

    /**
     * This is the contract's only plain-text answer, so the String comes back as the raw response
     * text instead of an XML document.
     */
    @GET
    @Path("/queryAdIntegrationModel")
    @Produces(MediaType.TEXT_PLAIN)
    String queryAdIntegrationModel();

    /**
     * The names to remove come in the XML body and loginname, lowercase in the URL, comes from the
     * query string; the answer is an AcsCommonResponse.
     */
    @POST
    @Path("/batchdeleteuser")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    AcsCommonResponse batchRemoveUser(BatchNameRequest batchNameRequest, @QueryParam("loginname") String loginName);

    /**
     * Answers a ListStringResponse instead of a Result, like syncDrUserGroup in the group
     * contract.
     */
    @POST
    @Path("/syncDrUser")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ListStringResponse syncDrUser(SyncDrUserRequest syncDrUserRequest);
}
