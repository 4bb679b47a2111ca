/*
 * Declares user operations under user/xml and sets XML once at class level for every body and
 * answer. Reads are GETs driven by query parameters. Deletions, additions, modifications, password
 * changes and upgrades are POSTs that each carry one request bean.
 */
package com.huawei.bigdata.om.acs.api.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.IsFirstLoginResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListGroupsByUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.RemindDaysResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.RemoveUserResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ResetPasswordRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.SetUserIndepdtRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UpgradeUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The user operations of the account service that the web console and the controller call in XML
 * under acs.rest.server.url + "/user/xml".
 */
@Path("user/xml")
@Consumes(MediaType.APPLICATION_XML)
@Produces(MediaType.APPLICATION_XML)
public interface IUserServiceXml {
    /**
     * offset and limit bind to 0 when absent, and each String filter such as userType, userSource
     * or filter binds to null.
     */
    @GET
    @Path("listUser")
    ListUserResponse listUser(@QueryParam("offset") int offset, @QueryParam("limit") int limit, @QueryParam("userType") String userType, @QueryParam("defaultUser") String defaultUser, @QueryParam("userSource") String userSource, @QueryParam("lan") String lan, @QueryParam("filter") String filter);

    /**
     * Runs the same query as listUser but without the userSource parameter, at its own path
     * listUserInternal.
     */
    @GET
    @Path("listUserInternal")
    ListUserResponse listUserInternal(@QueryParam("offset") int offset, @QueryParam("limit") int limit, @QueryParam("userType") String userType, @QueryParam("defaultUser") String defaultUser, @QueryParam("lan") String lan, @QueryParam("filter") String filter);

    /**
     * Looks up one user by the username query key with lan alongside; a key that is absent binds
     * to null.
     */
    @GET
    @Path("queryuser")
    ListUserResponse queryUser(@QueryParam("username") String userName, @QueryParam("lan") String lan);

    @POST
    @Path("listUserForXml")
    ListUserResponse listUserForXml(ListUserRequest listUserRequest);

    @GET
    @Path("listgn")
    ListGroupsByUserResponse queryGroupsByUser(@QueryParam("username") String userName);

    /**
     * Deletion goes by POST with a RemoveUserResquest body instead of by a query parameter.
     */
    @POST
    @Path("deleteuser")
    Result deleteUserForXml(RemoveUserResquest removeUserResquest);

    @POST
    @Path("adduser")
    Result addUserForXml(AddUserRequest addUserRequest);

    @POST
    @Path("modifyuser")
    Result modifyUserForXml(User user);

    /**
     * AD users are modified through their own path, using the same User body that modifyuser
     * takes.
     */
    @POST
    @Path("modifyaduser")
    Result modifyAdUserForXml(User user);

    @GET
    @Path("queryaduser")
    ListUserResponse queryAdUser(@QueryParam("username") String username);

    @POST
    @Path("upgradeuser")
    Result upgradeUser(UpgradeUserRequest upgradeUserRequest);

    /**
     * Password change and password reset take different request beans, ModifyUserPwdRequest and
     * ResetPasswordRequest, at separate paths.
     */
    @POST
    @Path("modifypassword")
    Result modifyPassword(ModifyUserPwdRequest modifyUserRequest);

    @POST
    @Path("setindepdt")
    Result setIndepdt(SetUserIndepdtRequest setUserIndepdtRequest);

    @POST
    @Path("resetpassword")
    Result resetPassword(ResetPasswordRequest resetPasswordRequest);

    @GET
    @Path("reminddays")
    RemindDaysResponse getRemindDays(@QueryParam("username") String userName);

    /**
     * Takes no parameters and answers a Result.
     */
    @GET
    @Path("usertableupdate")
    Result updateRemindUserTable();

    /**
     * The query key here is userName in camel case, which differs from the username key of
     * queryuser, listgn and reminddays, since JAX-RS matches names exactly.
     */
    @GET
    @Path("isfirstlogin")
    IsFirstLoginResponse isFirstLogin(@QueryParam("userName") String userName);
}
