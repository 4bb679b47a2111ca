/*
 * Exposes licence handling as JAX-RS calls, most of them keyed by clusterId. A licence file enters
 * through importLicense as a raw octet-stream body and leaves through downloadLicense the same
 * way. The remaining calls report status, licence items, usage and the ESN as XML beans.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.license.GetEsnRsp;
import com.huawei.bigdata.om.controller.api.common.license.LicCurrentUsedInfo;
import com.huawei.bigdata.om.controller.api.common.license.LicKeyInfoRsp;
import com.huawei.bigdata.om.controller.api.common.license.LicStatus;
import com.huawei.bigdata.om.controller.api.common.license.Response;
import com.huawei.bigdata.om.controller.api.common.license.StatusRsp;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The cluster licence: its state, items and files.
 * The controller serves it under license and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("license")
public interface LicenseService {
    @GET
    @Path("/getStatus")
    @Produces(MediaType.APPLICATION_XML)
    StatusRsp getStatus(@QueryParam("clusterId") int clusterId);

    /**
     * The byte[] parameter is the request entity, read unconverted from the octet-stream body,
     * while clusterId still comes from the query string.
     */
    @POST
    @Path("/importLicense")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_XML)
    Response importLicense(byte[] buffer, @QueryParam("clusterId") int clusterId);

    /**
     * Returns the same LicKeyInfoRsp type as getUsedLicense, from a separate path.
     */
    @GET
    @Path("/getTempLicense")
    @Produces(MediaType.APPLICATION_XML)
    LicKeyInfoRsp getTempLicense(@QueryParam("clusterId") int clusterId);

    /**
     * This POST carries no body; only clusterId is sent.
     */
    @POST
    @Path("/activateLicense")
    @Produces(MediaType.APPLICATION_XML)
    Response activateLicense(@QueryParam("clusterId") int clusterId);

    @GET
    @Path("/getUsedLicense")
    @Produces(MediaType.APPLICATION_XML)
    LicKeyInfoRsp getUsedLicense(@QueryParam("clusterId") int clusterId);

    /**
     * Unlike most licence calls it takes no clusterId, and it returns the file bytes raw instead
     * of an XML bean.
     */
    @POST
    @Path("/downloadLicense")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    byte[] downloadLicense();

    @GET
    @Path("/getEsn")
    @Produces(MediaType.APPLICATION_XML)
    GetEsnRsp getEsn(@QueryParam("clusterId") int clusterId);

    /**
     * Returns a LicStatus bean rather than the StatusRsp that getStatus gives.
     */
    @GET
    @Path("/isValidLicStatus")
    @Produces(MediaType.APPLICATION_XML)
    LicStatus isValidLicStatus(@QueryParam("clusterId") int clusterId);

    @GET
    @Path("/getCurrentUsedInfo")
    @Produces(MediaType.APPLICATION_XML)
    LicCurrentUsedInfo getCurrentUsedInfo(@QueryParam("clusterId") int clusterId);

    /**
     * Takes no clusterId, and answers with the licence package's own Response type rather than the
     * common one used by other services.
     */
    @GET
    @Path("/checkAlarm")
    @Produces(MediaType.APPLICATION_XML)
    Response checkAlarm();
}
