package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.model.disaster.DRConfigCreateRequest;
import com.huawei.bigdata.om.controller.api.model.disaster.DRConfigDeleteRequest;
import com.huawei.bigdata.om.controller.api.model.disaster.DRConfigPeerModifyRequest;
import com.huawei.bigdata.om.controller.api.model.disaster.DRConfigUpdateRequest;
import com.huawei.bigdata.om.controller.api.model.disaster.SynchronizeHosts;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Disaster recovery settings of the controller as the client sees them: the protections of a
 * cluster (created on the master or the disaster side), their peers and pair settings, and the
 * hosts synchronized to the peer. Each operation starts a command and returns its id.
 */
@Path("disasterconfig")
public interface DisasterConfigService {
    @POST
    @Path("/createProtect")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long createProtect(@QueryParam("clusterId") int clusterId, @QueryParam("role") Constants.DisasterConfig role,
            DRConfigCreateRequest drConfigCreateRequest);

    @POST
    @Path("/deleteProtect")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long deleteProtect(@QueryParam("clusterId") int clusterId, @QueryParam("protectionId") String protectionId,
            DRConfigDeleteRequest deleteRequest);

    @POST
    @Path("/modifyProtectPeer")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long modifyProtectPeer(@QueryParam("clusterId") int clusterId, @QueryParam("protectionId") String protectionId,
            DRConfigPeerModifyRequest modifyRequest);

    @POST
    @Path("/updatePairConfig")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long updatePairConfig(@QueryParam("clusterId") int clusterId, @QueryParam("protectionId") String protectionId,
            DRConfigUpdateRequest updateRequest);

    @POST
    @Path("/synchronizeHosts")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long synchronizeHosts(@QueryParam("clusterId") int clusterId, SynchronizeHosts synchronizeHosts);
}
