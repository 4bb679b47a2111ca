/*
 * Binds a single POST at auth/doAuthentication: the XML body is unmarshalled into an
 * AuthenticationRequest and the returned Result is marshalled back as XML, as the class-level
 * media types set.
 */
package com.huawei.bigdata.om.acs.api.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.auth.AuthenticationRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Login of a user with password or keytab.
 */
@Path("auth")
@Consumes(MediaType.APPLICATION_XML)
@Produces(MediaType.APPLICATION_XML)
public interface IAuthenticateService {
    @POST
    @Path("doAuthentication")
    Result doAuthentication(AuthenticationRequest authUserRequest);
}
