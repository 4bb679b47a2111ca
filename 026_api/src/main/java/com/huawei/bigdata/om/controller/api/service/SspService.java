/*
 * Declares the JAX-RS contract for a cluster's static service pool settings. It reads the cluster
 * and its current pool configuration, turns a coarse summary into a generated allocation, and
 * saves a configuration. It also has the per-cluster queries, config-group generation and saves
 * that answer with CommonSspResponse. Every call produces XML, and each POST that carries a bean
 * also declares that it consumes XML.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.config.ClusterProperties;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.CommonSspResponse;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.TenantSspGenerateResult;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.TenantSspQueryResult;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.TenantSspSaveConfigResult;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SaveSspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspGenConfigRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Service pool (SSP) configuration of the cluster.
 * The controller serves it under ssp and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("ssp")
public interface SspService {
    /**
     * The query parameter is spelled clusterID here, while every other method uses clusterId.
     * JAX-RS matches query names case-sensitively, so a caller must send this exact spelling.
     */
    @GET
    @Path("/getCluster")
    @Produces(MediaType.APPLICATION_XML)
    Cluster getCluster(@QueryParam("clusterID") int clusterID);

    /**
     * The parameter binds to a primitive int, so a request that omits clusterId reaches the server
     * as 0 rather than failing to bind.
     */
    @GET
    @Path("/queryStaticServicePoolConfig")
    @Produces(MediaType.APPLICATION_XML)
    TenantSspQueryResult queryStaticServicePoolConfig(@QueryParam("clusterId") int clusterId);

    @POST
    @Path("/saveStaticServicePoolConfig")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    TenantSspSaveConfigResult saveStaticServicePoolConfig(SspConfigSummary sspConfigSummary);

    /**
     * The input is the coarse summary type, not the SspConfigSummary that
     * saveStaticServicePoolConfig takes, and the answer is its own result type.
     */
    @POST
    @Path("/generateStaticServicePoolAllocationConfig")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    TenantSspGenerateResult generateStaticServicePoolAllocationConfig(SspCoarseConfigSummary sspCoarseConfigSummary);

    @GET
    @Path("/querySspSspSupportedServices")
    @Produces(MediaType.APPLICATION_XML)
    CommonSspResponse querySspSspSupportedServices(@QueryParam("clusterId") int clusterId);

    @GET
    @Path("/querySspClusterConfig")
    @Produces(MediaType.APPLICATION_XML)
    CommonSspResponse querySspClusterConfig(@QueryParam("clusterId") int clusterId);

    /**
     * The cluster is picked by query parameter and the generation request arrives as the XML body
     * of the same POST.
     */
    @POST
    @Path("/genSspSerivcesConfigGroup")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    CommonSspResponse genSspSerivcesConfigGroup(@QueryParam("clusterId") int clusterId, SspGenConfigRequest sspGenConfigRequest);

    @POST
    @Path("/saveSspClusterConfig")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    CommonSspResponse saveSspClusterConfig(@QueryParam("clusterId") int clusterId, SaveSspClusterConfiguration saveSspClusterConfiguration);

    /**
     * The cluster is named by clusterName rather than by a numeric id, unlike the other
     * cluster-scoped methods in this interface.
     */
    @POST
    @Path("/modifySspClusterProperty")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean modifySspClusterProperty(@QueryParam("clusterName") String clusterName, ClusterProperties properties);

    @POST
    @Path("/cleanSspPersistConfigsByServiceName")
    @Produces(MediaType.APPLICATION_XML)
    boolean cleanSspPersistConfigsByServiceName(@QueryParam("serviceName") String serviceName);
}
