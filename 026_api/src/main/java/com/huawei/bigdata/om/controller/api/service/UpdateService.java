/*
 * Declares the JAX-RS contract for upgrading and patching clusters. It covers looking clusters up,
 * distributing files, and installing, configuring, restarting and uninstalling entities. It also
 * covers registering, checking, activating and deactivating packages and patches, switching update
 * mode and the observation period, and upgrading, committing or rolling back accounts. Most entity
 * operations answer with a bare long, the same type that getCommandProgress accepts as its
 * commandId. Each GET here takes at most one query parameter and never a body, while every POST
 * that carries a bean declares XML input.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.data.pack.request.UpgradePacksRequest;
import com.huawei.bigdata.om.controller.api.common.data.response.RESTResponse;
import com.huawei.bigdata.om.controller.api.common.data.response.Response;
import com.huawei.bigdata.om.controller.api.common.data.update.Cluster;
import com.huawei.bigdata.om.controller.api.common.data.update.Entities;
import com.huawei.bigdata.om.controller.api.common.data.update.IsolatedEntities;
import com.huawei.bigdata.om.controller.api.common.data.update.OperateEntities;
import com.huawei.bigdata.om.controller.api.common.data.update.RestartEntityInfo;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntity;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntityInfo;
import com.huawei.bigdata.om.controller.api.common.data.update.request.AffectedEntitiesRequest;
import com.huawei.bigdata.om.controller.api.common.data.update.request.FileDistributionRequest;
import com.huawei.bigdata.om.controller.api.common.data.update.request.ObservationPeriodRequest;
import com.huawei.bigdata.om.controller.api.common.data.update.request.UpdateModeRequest;
import com.huawei.bigdata.om.controller.api.common.patch.PackageInfo;
import com.huawei.bigdata.om.controller.api.common.patch.PackageResponse;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackInfo;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackRegisterResult;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPkg;
import com.huawei.bigdata.om.controller.api.common.upgrade.UpgradeAccountResult;
import com.huawei.bigdata.om.controller.api.model.ListString;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Upgrades and patches of the cluster: projects, entities and their progress.
 * The controller serves it under update and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("update")
public interface UpdateService {
    /**
     * Takes no parameter and wraps the update-package Cluster in RESTResponse, whereas
     * getAllClusters returns a plain List of the same type. That Cluster type is a different class
     * from the model Cluster used by the SSP service.
     */
    @GET
    @Path("/getCurrentCluster")
    @Produces(MediaType.APPLICATION_XML)
    RESTResponse<Cluster> getCurrentCluster();

    @GET
    @Path("/getClusterById")
    @Produces(MediaType.APPLICATION_XML)
    RESTResponse<Cluster> getClusterById(@QueryParam("clusterId") int clusterId);

    /**
     * Answers with a bare long rather than a response bean. The install, configuration, patch,
     * restart, operate and refresh calls below do the same.
     */
    @POST
    @Path("/distributeFiles")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long distributeFiles(@QueryParam("clusterId") int clusterId, FileDistributionRequest request);

    /**
     * installEntities, generateConfigurations, postInstallEntities, uninstallEntities,
     * installPatch and uninstallPatch all take the same UpdateEntityInfo body and the same
     * clusterId. They differ only in their path, so the path alone tells the server which step to
     * run.
     */
    @POST
    @Path("/installEntities")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long installEntities(@QueryParam("clusterId") int clusterId, UpdateEntityInfo request);

    @POST
    @Path("/generateConfigurations")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long generateConfigurations(@QueryParam("clusterId") int clusterId, UpdateEntityInfo request);

    @POST
    @Path("/postInstallEntities")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long postInstallEntities(@QueryParam("clusterId") int clusterId, UpdateEntityInfo request);

    @POST
    @Path("/uninstallEntities")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long uninstallEntities(@QueryParam("clusterId") int clusterId, UpdateEntityInfo request);

    @POST
    @Path("/installPatch")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long installPatch(@QueryParam("clusterId") int clusterId, UpdateEntityInfo request);

    @POST
    @Path("/uninstallPatch")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long uninstallPatch(@QueryParam("clusterId") int clusterId, UpdateEntityInfo request);

    /**
     * The silent variant takes raw PatchPkg entries while registerPatchPack takes PatchPackInfo
     * entries. Both return PatchPackRegisterResult instead of the PackageResponse of the package
     * calls.
     */
    @POST
    @Path("/registerPatchPackSilent")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    PatchPackRegisterResult registerPatchPackSilent(@QueryParam("clusterId") int clusterId, Entities<PatchPkg> pkgs);

    @POST
    @Path("/registerPatchPack")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    PatchPackRegisterResult registerPatchPack(@QueryParam("clusterId") int clusterId, Entities<PatchPackInfo> patchPacks);

    /**
     * registerPatchSilent and registerPatch send no clusterId query parameter, unlike
     * registerPackage and registerPackageSilent, so their only input is the PatchPkg body.
     */
    @POST
    @Path("/registerPatchSilent")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    PackageResponse registerPatchSilent(Entities<PatchPkg> pkgs);

    @POST
    @Path("/registerPackage")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    PackageResponse registerPackage(@QueryParam("clusterId") int clusterId, Entities<PatchPkg> pkgs);

    @POST
    @Path("/registerPackageSilent")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    PackageResponse registerPackageSilent(@QueryParam("clusterId") int clusterId, Entities<PatchPkg> pkgs);

    @POST
    @Path("/registerPatch")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    PackageResponse registerPatch(Entities<PatchPkg> pkgs);

    /**
     * unregisterPatch, activePackage and deactivePackage send an Entities of plain strings rather
     * than PatchPkg beans.
     */
    @POST
    @Path("/unregisterPatch")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    PackageResponse unregisterPatch(Entities<String> pkgs);

    @POST
    @Path("/checkPackage")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    PackageResponse checkPackage(@QueryParam("clusterId") int clusterId, Entities<PatchPkg> pkgs);

    @POST
    @Path("/activePackage")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    PackageResponse activePackage(@QueryParam("clusterId") int clusterId, Entities<String> pkgs);

    @POST
    @Path("/deactivePackage")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    PackageResponse deactivePackage(@QueryParam("clusterId") int clusterId, Entities<String> pkgs);

    /**
     * activePatch and deactivePatch carry their strings in a ListString body instead of the
     * Entities<String> used by the package calls.
     */
    @POST
    @Path("/activePatch")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    PackageResponse activePatch(@QueryParam("clusterId") int clusterId, ListString packs);

    @POST
    @Path("/deactivePatch")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    PackageResponse deactivePatch(@QueryParam("clusterId") int clusterId, ListString packs);

    /**
     * Returns a bare list with no response wrapper around the package entries.
     */
    @GET
    @Path("/getClusterPatchInfo")
    @Produces(MediaType.APPLICATION_XML)
    List<PackageInfo> getClusterPatchInfo(@QueryParam("clusterId") int clusterId);

    @POST
    @Path("/restartEntities")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long restartEntities(@QueryParam("clusterId") int clusterId, RestartEntityInfo request);

    /**
     * commandId is a long, the same type the entity operations above return.
     */
    @GET
    @Path("/getCommandProgress")
    @Produces(MediaType.APPLICATION_XML)
    Response getCommandProgress(@QueryParam("commandId") long commandId);

    @POST
    @Path("/operateEntities")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long operateEntities(@QueryParam("clusterId") int clusterId, OperateEntities request);

    /**
     * enableUpdateMode and disableUpdateMode share UpdateModeRequest and answer with a boolean.
     * isUpdateModeEnabled reads the state back with only the clusterId.
     */
    @POST
    @Path("/enableUpdateMode")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean enableUpdateMode(@QueryParam("clusterId") int clusterId, UpdateModeRequest request);

    @POST
    @Path("/disableUpdateMode")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean disableUpdateMode(@QueryParam("clusterId") int clusterId, UpdateModeRequest request);

    @GET
    @Path("/isUpdateModeEnabled")
    @Produces(MediaType.APPLICATION_XML)
    boolean isUpdateModeEnabled(@QueryParam("clusterId") int clusterId);

    /**
     * The observation-period pair follows the same shape as the update-mode pair: the same request
     * type for entering and leaving, and a boolean answer.
     */
    @POST
    @Path("/enterObservationPeriod")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean enterObservationPeriod(@QueryParam("clusterId") int clusterId, ObservationPeriodRequest request);

    @POST
    @Path("/exitObservationPeriod")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean exitObservationPeriod(@QueryParam("clusterId") int clusterId, ObservationPeriodRequest request);

    /**
     * POST is used so the AffectedEntitiesRequest can travel as an XML body, since the GET methods
     * here take no body.
     */
    @POST
    @Path("/getAffectedEntities")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Entities<UpdateEntity> getAffectedEntities(@QueryParam("clusterId") int clusterId, AffectedEntitiesRequest request);

    /**
     * Neither heartbeat switch names a cluster or takes a body. Each only answers with a boolean.
     */
    @POST
    @Path("/disableHeartbeatCheck")
    @Produces(MediaType.APPLICATION_XML)
    boolean disableHeartbeatCheck();

    @POST
    @Path("/enableHeartbeatCheck")
    @Produces(MediaType.APPLICATION_XML)
    boolean enableHeartbeatCheck();

    @POST
    @Path("/refreshConfigurations")
    @Produces(MediaType.APPLICATION_XML)
    long refreshConfigurations(@QueryParam("clusterId") int clusterId);

    /**
     * upgradeAccount, commitAccount and rollbackAccount share UpgradePacksRequest and
     * UpgradeAccountResult and differ only in path.
     */
    @POST
    @Path("/upgradeAccount")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    UpgradeAccountResult upgradeAccount(@QueryParam("clusterId") int clusterId, UpgradePacksRequest request);

    @POST
    @Path("/commitAccount")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    UpgradeAccountResult commitAccount(@QueryParam("clusterId") int clusterId, UpgradePacksRequest request);

    @POST
    @Path("/rollbackAccount")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    UpgradeAccountResult rollbackAccount(@QueryParam("clusterId") int clusterId, UpgradePacksRequest request);

    @GET
    @Path("/getIsolatedEntities")
    @Produces(MediaType.APPLICATION_XML)
    IsolatedEntities getIsolatedEntities(@QueryParam("clusterId") int clusterId);

    @GET
    @Path("/getCurrentClusterStage")
    @Produces(MediaType.APPLICATION_XML)
    int getCurrentClusterStage();

    @GET
    @Path("/getCurrentClusterStage")
    @Produces(MediaType.APPLICATION_XML)
    int getCurrentClusterStage(@QueryParam("clusterId") int clusterId);

    @GET
    @Path("/getAllClusters")
    @Produces(MediaType.APPLICATION_XML)
    List<Cluster> getAllClusters();
}
