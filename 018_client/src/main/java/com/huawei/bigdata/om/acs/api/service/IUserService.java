package com.huawei.bigdata.om.acs.api.service;

import javax.ws.rs.Path;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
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
}
