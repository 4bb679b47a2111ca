package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.model.ces.CesAgentRequest;
import com.huawei.bigdata.om.controller.api.model.ces.ResDomainCertificateRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * The CES agent of the nodes.
 * The controller serves it under cesagent and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("cesagent")
public interface ICesAgentService {
    @POST
    @Path("/refreshCesAgentCertificate")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Boolean refreshCesAgentCertificate(ResDomainCertificateRequest res);

    @POST
    @Path("/cesAgentAction")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long cesAgentAction(CesAgentRequest cesAgentRequest);

    @GET
    @Path("/checkCesAgentCertificate")
    @Produces(MediaType.APPLICATION_XML)
    boolean checkCesAgentCertificate();
}
