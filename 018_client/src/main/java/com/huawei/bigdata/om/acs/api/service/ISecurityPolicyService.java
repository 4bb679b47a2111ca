/*
 * Maps password-policy and keytab operations onto paths under securitypolicy, so a JAX-RS client
 * proxy or server resource turns each call into the HTTP method, path, query parameters and XML
 * body its annotations give. JAX-RS ignores the leading slash on most paths, so
 * /queryPasswordPolicy resolves to securitypolicy/queryPasswordPolicy, just as checkPassword's
 * bare path does. Each method takes at most one unannotated parameter, which is the request body,
 * and the rest travel in the query string.
 */
package com.huawei.bigdata.om.acs.api.service;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.ListPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.MapPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PwdPolicyRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyDetailResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST contract of the account service (ACS) for password policies and keytabs (password checks,
 * policies, keytab files). The controller client (018) proxies it under acs.rest.server.url and
 * 014_acs implements it. Its operations carry the account service's request and response beans and
 * are declared together with those beans.
 */
@Path("securitypolicy")
public interface ISecurityPolicyService {
    @GET
    @Path("checkPassword")
    Result checkPassword(@QueryParam("userName") String userName, @QueryParam("password") String password,
        @QueryParam("isAdd") boolean isAdd);

    @GET
    @Path("/queryPasswordPolicy")
    @Produces(MediaType.APPLICATION_XML)
    QueryPwdPolicyResponse queryPasswordPolicy(@QueryParam("policyName") String policyName);

    /**
     * The PasswordPolicy is the XML body while the name of the policy to change comes from the
     * query string, so a caller must send both.
     */
    @POST
    @Path("/modifyPasswordPolicy")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Result modifyPasswordPolicy(PasswordPolicy passwordPolicy, @QueryParam("policyName") String policyName);

    @POST
    @Path("/getKeytabFiles")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    GetKeytabResponse getKeytabFiles(GetKeytabResquest getKeytabResquest);

    @GET
    @Path("/queryPasswordExpiredTime")
    @Produces(MediaType.APPLICATION_XML)
    QueryPwdPolicyDetailResponse queryPasswordExpiredTime(@QueryParam("userName") String userName);

    /**
     * POST with a PwdPolicyRequest body that answers a list response;
     * queryPasswordPolicyByUserNameList takes the same request type but answers a map response.
     */
    @POST
    @Path("/queryAllPasswordPolicy")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ListPwdPolicyResponse queryAllPasswordPolicy(PwdPolicyRequest pwdPolicyRequest);

    @POST
    @Path("/queryPasswordPolicyByUserNameList")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    MapPwdPolicyResponse queryPasswordPolicyByUserNameList(PwdPolicyRequest pwdPolicyRequest);

    @POST
    @Path("/addPasswordPolicy")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Result addPasswordPolicy(PasswordPolicy passwordPolicy);

    @GET
    @Path("/removePasswordPolicy")
    @Produces(MediaType.APPLICATION_XML)
    Result removePasswordPolicy(@QueryParam("policyName") String policyName);
}
