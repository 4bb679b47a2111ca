/*
 * Handles software packs through JAX-RS paths under packs. Delete, uninstall, patch uninstall, the
 * compatibility check and activation post a request bean as the XML body. Reads are GETs whose
 * results come wrapped in RESTResponse. activatePacks returns a long, unlike the other writes,
 * which return Response or a RESTResponse.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.data.pack.CompatibleCheckRet;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.ActivatePacksRequest;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.CheckCompatRequest;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.DeletePackRequest;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.UninstallPackRequest;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.UninstallPatchPackRequest;
import com.huawei.bigdata.om.controller.api.common.data.response.RESTResponse;
import com.huawei.bigdata.om.controller.api.common.data.response.Response;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfoList;
import com.huawei.bigdata.om.controller.api.common.data.pack.Packs;
import javax.ws.rs.GET;

/**
 * Software packs: register, activate, delete and query.
 * The controller serves it under packs and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("packs")
public interface PackManagementService {
    /**
     * The pack to delete is described by the DeletePackRequest body.
     */
    @POST
    @Path("/deletePack")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response deletePack(DeletePackRequest request);

    /**
     * The UninstallPackRequest body selects what is uninstalled.
     */
    @POST
    @Path("/uninstallPack")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response uninstallPack(UninstallPackRequest request);

    /**
     * Patch packs have their own request bean and path, separate from uninstallPack.
     */
    @POST
    @Path("/uninstallPatchPack")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response uninstallPatchPack(UninstallPatchPackRequest uninstallPatchRequest);

    /**
     * Runs the check with only the request bean, and wraps the CompatibleCheckRet in a
     * RESTResponse.
     */
    @POST
    @Path("/checkCompatible")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    RESTResponse<CompatibleCheckRet> checkCompatible(CheckCompatRequest params);

    /**
     * Adds clusterId as a query parameter beside the same CheckCompatRequest body; when the query
     * omits it, the value is 0.
     */
    @POST
    @Path("/checkCompatible")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    RESTResponse<CompatibleCheckRet> checkCompatible(@QueryParam("clusterId") int clusterId, CheckCompatRequest params);

    /**
     * clusterId comes from the query and the packs to activate come from the ActivatePacksRequest
     * body.
     */
    @POST
    @Path("/activatePacks")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long activatePacks(@QueryParam("clusterId") int clusterId, ActivatePacksRequest activatePackReq);

    /**
     * Takes no parameters; the installed packs come wrapped in RESTResponse<Packs>.
     */
    @GET
    @Path("/getInstalledPack")
    @Produces(MediaType.APPLICATION_XML)
    RESTResponse<Packs> getInstalledPack();

    /**
     * Same reply shape as getInstalledPack, read from its own path.
     */
    @GET
    @Path("/getInstalledBaselinePack")
    @Produces(MediaType.APPLICATION_XML)
    RESTResponse<Packs> getInstalledBaselinePack();

    /**
     * product arrives as null and referenceClusterId as 0 when either is absent from the query.
     */
    @GET
    @Path("/getPackCombination")
    @Produces(MediaType.APPLICATION_XML)
    RESTResponse<PackInfoList> getPackCombination(@QueryParam("product") String product, @QueryParam("referenceClusterId") int referenceClusterId);

    /**
     * Returns the base pack name as a plain String for one service of the cluster.
     */
    @GET
    @Path("/getBasePackNameByServiceName")
    @Produces(MediaType.APPLICATION_XML)
    String getBasePackNameByServiceName(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName);
}
