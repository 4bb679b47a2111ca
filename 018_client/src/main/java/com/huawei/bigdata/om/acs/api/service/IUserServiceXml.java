package com.huawei.bigdata.om.acs.api.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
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
 * The user operations of the account service that the controller calls in XML.
 */
@Path("userxml")
@Consumes(MediaType.APPLICATION_XML)
@Produces(MediaType.APPLICATION_XML)
public interface IUserServiceXml {
    @GET
    @Path("listUser")
    ListUserResponse listUser(@QueryParam("offset") int offset, @QueryParam("limit") int limit, @QueryParam("userType") String userType, @QueryParam("defaultUser") String defaultUser, @QueryParam("userSource") String userSource, @QueryParam("lan") String lan, @QueryParam("filter") String filter);

    @GET
    @Path("listUserInternal")
    ListUserResponse listUserInternal(@QueryParam("offset") int offset, @QueryParam("limit") int limit, @QueryParam("userType") String userType, @QueryParam("defaultUser") String defaultUser, @QueryParam("lan") String lan, @QueryParam("filter") String filter);

    @GET
    @Path("queryUser")
    ListUserResponse queryUser(@QueryParam("userName") String userName, @QueryParam("lan") String lan);

    @POST
    @Path("listUserForXml")
    ListUserResponse listUserForXml(ListUserRequest listUserRequest);

    @GET
    @Path("queryGroupsByUser")
    ListGroupsByUserResponse queryGroupsByUser(@QueryParam("userName") String userName);

    @POST
    @Path("deleteUserForXml")
    Result deleteUserForXml(RemoveUserResquest removeUserResquest);

    @POST
    @Path("addUserForXml")
    Result addUserForXml(AddUserRequest addUserRequest);

    @POST
    @Path("modifyUserForXml")
    Result modifyUserForXml(User user);

    @POST
    @Path("modifyAdUserForXml")
    Result modifyAdUserForXml(User user);

    @GET
    @Path("queryAdUser")
    ListUserResponse queryAdUser(@QueryParam("username") String username);

    @POST
    @Path("upgradeUser")
    Result upgradeUser(UpgradeUserRequest upgradeUserRequest);

    @POST
    @Path("modifyPassword")
    Result modifyPassword(ModifyUserPwdRequest modifyUserRequest);

    @POST
    @Path("setIndepdt")
    Result setIndepdt(SetUserIndepdtRequest setUserIndepdtRequest);

    @POST
    @Path("resetPassword")
    Result resetPassword(ResetPasswordRequest resetPasswordRequest);

    @GET
    @Path("getRemindDays")
    RemindDaysResponse getRemindDays(@QueryParam("userName") String userName);

    @POST
    @Path("updateRemindUserTable")
    Result updateRemindUserTable();
}
