package com.huawei.bigdata.om.acs.api.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyResponse;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * The password policy queries of the account service that the web console calls in XML under
 * acs.rest.server.url + "/policy".
 */
@Path("policy")
@Produces(MediaType.APPLICATION_XML)
public interface ISecurityPolicyServiceXml {
    @GET
    @Path("getsecuritypolicy")
    QueryPwdPolicyResponse getPasswordPolicy();

    @GET
    @Path("querysecuritypolicy/{userName}")
    QueryPwdPolicyResponse queryUserPasswordPolicy(@PathParam("userName") String userName);
}
