/*
 * Declares an XML-only REST resource at /rolexml/user: POST takes a SetUserRoleRequest and answers
 * with a CommonResponse, while GET returns a SetUserRoleRequest.
 */
package com.huawei.bigdata.om.acs.extern.security.aos.service;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/rolexml")
@Consumes(MediaType.APPLICATION_XML)
@Produces(MediaType.APPLICATION_XML)
public interface IRoleRestServiceXml {
    @POST
    @Path("/user")
    CommonResponse setUserRole(SetUserRoleRequest setUserRoleRequest);

    @GET
    @Path("/user")
    SetUserRoleRequest getUserRole();
}
