package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.certificate.CertResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * The certificates of the cluster.
 * The controller serves it under certificates and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("certificates")
public interface CertificateService {
    @POST
    @Path("/importCertificate")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_XML)
    CertResponse importCertificate(byte[] buffer);
}
