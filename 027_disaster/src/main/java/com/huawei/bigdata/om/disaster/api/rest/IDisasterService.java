/*
 * Declares the JAX-RS contract, rooted at the resource path disaster, for the disaster-recovery
 * operations between paired clusters. It covers peer discovery and lookup of the peer cluster, its
 * domain, tenants and per-service peer configuration, plus heartbeat and configuration sync,
 * switchover and recovery, command status, and conflict, data and pair checks. Most paths address
 * a cluster and a protection through clusterId and protectionId path variables. A switchover is
 * started by a POST, and its status is read through a separate GET at switchover/progress on the
 * same protection. Every method declares XML for both the bodies it consumes and those it
 * produces.
 */
package com.huawei.bigdata.om.disaster.api.rest;

import com.huawei.bigdata.om.disaster.api.model.conflicheckmodel.DisasterConflictCheck;
import com.huawei.bigdata.om.disaster.api.model.conflicheckmodel.DisasterConflictCheckResponse;
import com.huawei.bigdata.om.disaster.api.model.data.DataCheckRequest;
import com.huawei.bigdata.om.disaster.api.model.data.DataCheckResponse;
import com.huawei.bigdata.om.disaster.api.model.data.ServiceDataRequest;
import com.huawei.bigdata.om.disaster.api.model.data.ServiceDataResponse;
import com.huawei.bigdata.om.disaster.api.model.operation.DisasterNotifyPeerOperation;
import com.huawei.bigdata.om.disaster.api.model.operation.DisasterOperationProgressResponse;
import com.huawei.bigdata.om.disaster.api.model.operation.DisasterProtectSwitchoverOptions;
import com.huawei.bigdata.om.disaster.api.model.paircheck.SetPairCheckRequest;
import com.huawei.bigdata.om.disaster.api.model.paircheck.SetPairCheckResponse;
import com.huawei.bigdata.om.disaster.api.model.protect.DisasterClusterInfo;
import com.huawei.bigdata.om.disaster.api.model.protect.DisasterProtectRecoverResponse;
import com.huawei.bigdata.om.disaster.api.model.protect.DiscoverPeerRequest;
import com.huawei.bigdata.om.disaster.api.model.protect.DiscoverPeerResponse;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.DisasterGetTenantsResponse;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.DisasterTenantRequest;
import com.huawei.bigdata.om.disaster.api.model.response.DisasterCommandResponse;
import com.huawei.bigdata.om.disaster.api.model.response.Response;
import com.huawei.bigdata.om.disaster.api.model.service.PeerConfig;
import com.huawei.bigdata.om.disaster.api.model.service.ServiceKeyConfig;
import com.huawei.bigdata.om.disaster.api.model.synchronize.HeartBeatResponse;
import com.huawei.bigdata.om.disaster.api.model.synchronize.SynchronizeRequest;
import com.huawei.bigdata.om.disaster.api.model.synchronize.SynchronizeResponse;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * getServicePeerConfig is the only method here with a query parameter. For example, GET
 * disaster/peer/clusters/3/peer_config/services/svc?name_service=ns1 binds clusterId 3, name svc
 * and nameService ns1, and if name_service is left out, nameService is null. syncNotice takes its
 * three strings from the path in the order name, type, operation and binds them to configId,
 * configType and type; its unannotated long version is read from the request body. queryCommand
 * and queryCurrentCommand are POSTs that take no body, and even the plain String and Boolean
 * results are declared as XML output.
 */
@Path("disaster")
public interface IDisasterService {

    /**
     * 指定集群配对.
     * //POST /disaster/discover_peer
     *
     * @param modifyReq 配置参数
     */
    @POST
    @Path("/discover_peer")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    DiscoverPeerResponse discoverPeerCluster(DiscoverPeerRequest modifyReq);

    /**
     * 获取对端集群信息.
     * //GET /disaster/peer/cluster
     */
    @GET
    @Path("/peer/cluster")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    DisasterClusterInfo getPeerCluster();

    /**
     * 获取对应服务的对应实例peer配置.
     * //GET /disaster/peer/clusters/{cluster_id}/peer_config/services/{service_name}?name_service={name_service}
     */
    @GET
    @Path("/peer/clusters/{cluster_id}/peer_config/services/{service_name}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    PeerConfig getServicePeerConfig(@PathParam("cluster_id") int clusterId, @PathParam("service_name") String name, @QueryParam("name_service") String nameService);

    /**
     * 获取对端集群域名.
     * //GET /disaster/peer/cluster/domain
     */
    @GET
    @Path("/peer/cluster/domain")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    String getPeerClusterDomain();

    /**
     * 获取当前集群服务数据.
     * //POST /disaster/get_service_data
     */
    @POST
    @Path("/get_service_data")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ServiceDataResponse getServiceData(ServiceDataRequest request);

    /**
     * 获取对端租户信息
     */
    @POST
    @Path("/{clusterId}/tenants")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    DisasterGetTenantsResponse getTenants(@PathParam("clusterId") int clusterId, DisasterTenantRequest id);

    /**
     * 查询对端心跳状态
     * GET /disaster/peer/clusters/{cluster_id}/protections/{protection_id}/heartbeat
     */
    @GET
    @Path("/peer/clusters/{clusterId}/protections/{protectionId}/heartbeat")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    HeartBeatResponse heartBeat(@PathParam("clusterId") int clusterId,
                                @PathParam("protectionId") String protectionId);

    /**
     * 配置同步
     * POST /disaster/peer/clusters/clusters/{cluster_id}/protections/{protection_id}/synchronize
     */
    @POST
    @Path("/peer/clusters/clusters/{clusterId}/protections/{protectionId}/synchronize")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    SynchronizeResponse synchronize(@PathParam("clusterId") int clusterId,
                                    @PathParam("protectionId") String protectionId,
                                    SynchronizeRequest request);

    /**
     * 查询服务切换进度
     * GET /disaster/clusters/{cluster_id}/protections/{protection_id}/switchover/progress
     */
    @GET
    @Path("/clusters/{clusterId}/protections/{protectionId}/switchover/progress")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    DisasterOperationProgressResponse getProtectSwitchoverProgress(@PathParam("clusterId") int clusterId,
                                                                   @PathParam("protectionId") String protectionId);

    /**
     * 切换
     * POST /disaster/clusters/{cluster_id}/protections/{protection_id}/switchover
     */
    @POST
    @Path("/clusters/{clusterId}/protections/{protectionId}/switchover")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response protectSwitchover(@PathParam("clusterId") int clusterId,
                               @PathParam("protectionId") String protectionId,
                               DisasterProtectSwitchoverOptions options);

    /**
     * 对端切换
     * POST /disaster/peer/clusters/{cluster_id}/protections/{protection_id}/switchover
     */
    @POST
    @Path("/peer/clusters/{clusterId}/protections/{protectionId}/switchover")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response peerProtectSwitchover(@PathParam("clusterId") int clusterId,
                                   @PathParam("protectionId") String protectionId,
                                   DisasterNotifyPeerOperation operation);

    /**
     * disaster内部同步通知
     * POST /disaster/synchronize_notice/{name}/{type}/{operation}
     */
    @POST
    @Path("/synchronize_notice/{name}/{type}/{operation}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Boolean syncNotice(@PathParam("name") String configId,
                       @PathParam("type") String configType,
                       @PathParam("operation") String type,
                       long version);

    /**
     * 查询命令执行状态
     * POST /disaster/clusters/commandInfo/{commandId}
     *
     * @param commandId 消息Id
     */
    @POST
    @Path("/clusters/commandInfo/{commandId}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    DisasterCommandResponse queryCommand(@PathParam("commandId") long commandId);

    /**
     * 查询最近一次命令执行情况
     * POST /disaster/clusters/currentCommand/
     *
     **/
    @POST
    @Path("/clusters/currentCommand/")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    DisasterCommandResponse queryCurrentCommand();

    /**
     * 保护关系创建前置检查
     * POST /disaster/clusters/{cluster_id}/protections/{protection_id}/conflict_check
     */
    @POST
    @Path("/clusters/{clusterId}/protections/{protectionId}/conflict_check")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    DisasterConflictCheckResponse conflictCheck(@PathParam("clusterId") int clusterId,
                                                @PathParam("protectionId") String protectionId,
                                                DisasterConflictCheck disasterConflictCheckRequest);

    /**
     * 从异常现场恢复
     * POST /disaster/clusters/{cluster_id}/protections/{protection_id}/recover
     */
    @POST
    @Path("/clusters/{clusterId}/protections/{protectionId}/recover")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    DisasterProtectRecoverResponse protectRecover(@PathParam("clusterId") int clusterId,
                                                  @PathParam("protectionId") String protectionId);

    /**
     * peer端主机宕机恢复
     * POST /disaster/clusters/peer/{cluster_id}/protections/{protection_id}/recover
     */
    @POST
    @Path("/clusters/peer/{clusterId}/protections/{protectionId}/recover")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response peerProtectRecover(@PathParam("clusterId") int clusterId,
                                @PathParam("protectionId") String protectionId);

    /**
     * 数据校验
     * POST /disaster/clusters/{cluster_id}/protections/{protection_id}/data_check
     */
    @POST
    @Path("/clusters/{clusterId}/protections/{protectionId}/data_check")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    DataCheckResponse dataCheck(@PathParam("clusterId") int clusterId, @PathParam("protectionId") String protectionId,
                                DataCheckRequest request);

    /**
     * 查询服务DR配置信息
     * GET /disaster/clusters/{cluster_id}/protections/{protection_id}/services_config
     */
    @GET
    @Path("/clusters/{clusterId}/protections/{protectionId}/services_config")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<ServiceKeyConfig> getServicesConfig(@PathParam("clusterId") int clusterId,
                                                                     @PathParam("protectionId") String protectionId);

    /**
     * 修改保护状态
     * POST /disaster/clusters/{cluster_id}/set_pair_check
     */
    @POST
    @Path("/clusters/{clusterId}/set_pair_check")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    SetPairCheckResponse setPairCheck(@PathParam("clusterId") int clusterId, SetPairCheckRequest request);
}
