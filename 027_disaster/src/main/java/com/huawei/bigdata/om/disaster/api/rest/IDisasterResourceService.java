/*
 * Declares the JAX-RS contract, rooted at the resource path dr, for a disaster-recovery protection
 * between two clusters. It covers the life of a protection configuration: create it, edit it,
 * enable or disable it, and delete it. It also covers pairing the configuration's services with
 * peer hosts, protect groups with their copy runs, records, trends and logs, and the sync of
 * backup metadata, hosts, services, realm trust and licence data. Each request reaches the
 * implementation through the method whose HTTP verb and path template match. Protect-group paths
 * nest under a protection, so a caller needs a clusterId and a configId before it can address a
 * groupId.
 */
package com.huawei.bigdata.om.disaster.api.rest;

import com.huawei.bigdata.om.disaster.api.model.DRRemoteLoginInfo;
import com.huawei.bigdata.om.disaster.api.model.license.LicenceNeedInfo;
import com.huawei.bigdata.om.disaster.api.model.protect.DRConfigCreateRequest;
import com.huawei.bigdata.om.disaster.api.model.protect.DRConfigDisableRequest;
import com.huawei.bigdata.om.disaster.api.model.protect.DRConfigInfo;
import com.huawei.bigdata.om.disaster.api.model.protect.DRConfigModifyRequest;
import com.huawei.bigdata.om.disaster.api.model.protect.DRServiceConfigsUpdateRequest;
import com.huawei.bigdata.om.disaster.api.model.protect.DRServicesModifyRequest;
import com.huawei.bigdata.om.disaster.api.model.protect.DisasterBackupOMS;
import com.huawei.bigdata.om.disaster.api.model.protect.DiscoverPeerResponse;
import com.huawei.bigdata.om.disaster.api.model.protect.PairResponse;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupDetail;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupLightInfo;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupLogs;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupRecord;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupTrends;
import com.huawei.bigdata.om.disaster.api.model.realm.MutualRealmInfo;
import com.huawei.bigdata.om.disaster.api.model.response.DisableDRConfigResponse;
import com.huawei.bigdata.om.disaster.api.model.response.DisableProtectGroupResponse;
import com.huawei.bigdata.om.disaster.api.model.response.Response;
import com.huawei.bigdata.om.disaster.api.model.service.DisasterServiceInfo;
import com.huawei.bigdata.om.disaster.api.model.synchronize.ClusterInfoUpdateRequest;
import com.huawei.bigdata.om.disaster.api.model.synchronize.DeleteHosts;
import com.huawei.bigdata.om.disaster.api.model.synchronize.ServiceInfoUpdateRequest;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("dr")
public interface IDisasterResourceService {
    /**
     * 在彼此集群产生一对保护关系，开始配对.
     * //POST /dr/clusters/{cluster_id}/protections
     *
     * @param reqNew 保护配对参数
     * @return 配对成功的保护配置Id
     */
    @POST
    @Path("/clusters/{clusterId}/protections")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    PairResponse createDRConfig(@PathParam("clusterId") int clusterId, final DRConfigCreateRequest reqNew);

    /**
     * 编辑保护配置.
     * //PUT /dr/clusters/{cluster_id}/protections/change
     *
     * @param modifyReq 保护配置参数
     */
    @PUT
    @Path("/clusters/{clusterId}/protections/change")
    @Consumes(MediaType.APPLICATION_XML)
    Response updateDRConfig(@PathParam("clusterId") int clusterId, DRConfigCreateRequest modifyReq);

    /**
     * 查询服务的状态、参数和角色信息
     * //GET /dr/clusters/{cluster_id}/protections/{protection_id}/services
     *
     * @param clusterId 本端集群ID
     * @param configId  保护id
     */
    @GET
    @Path("/clusters/{clusterId}/protections/{configId}/services")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    DiscoverPeerResponse getDisasterServices(@PathParam("clusterId") int clusterId, @PathParam("configId") final String configId);

    /**
     * 编辑保护配置.
     * //PUT /dr/disaster/clusters/{cluster_id}/protections/{protection_id}
     *
     * @param modifyReq 保护配置参数
     */
    @PUT
    @Path("/disaster/clusters/{clusterId}/protections/{configId}")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    Response modifyDRConfig(@PathParam("clusterId") int clusterId, @PathParam("configId") String configId, DRConfigModifyRequest modifyReq);

    /**
     * 编辑服务级保护配置.
     * //PUT /dr/clusters/{cluster_id}/protections/{protection_id}/service_peer
     *
     * @param modifyReq 保护配置参数
     */
    @PUT
    @Path("/clusters/{clusterId}/protections/{configId}/service_peer")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    PairResponse modifyDRServicePair(@PathParam("clusterId") int clusterId, @PathParam("configId") String configId,
                                     DRServicesModifyRequest modifyReq);

    /**
     * 清除集群服务的配置变更标识.
     * //POST /dr/clusters/{cluster_id}/protections/{protection_id}/pair_config_clear
     *
     * @param request 更新标识请求体
     */
    @POST
    @Path("/clusters/{clusterId}/protections/{configId}/pair_config_clear")
    @Consumes(MediaType.APPLICATION_XML)
    Response clearConfigUpdateStatus(@PathParam("clusterId") int clusterId, @PathParam("configId") String configId,
                                     DRServiceConfigsUpdateRequest request);

    /**
     * 配置服务的对端主机.
     * //PUT /dr/clusters/{cluster_id}/protections/{protection_id}/pair_config
     *
     * @param request 配置服务IP请求体
     */
    @PUT
    @Path("/clusters/{clusterId}/protections/{configId}/pair_config")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    PairResponse updateServiceConfigs(@PathParam("clusterId") int clusterId, @PathParam("configId") String configId,
                                      DRServiceConfigsUpdateRequest request);

    /**
     * 删除本端保护配置
     * //DELETE /dr/clusters/{cluster_id}/protections/{protection_id}
     *
     * @param clusterId 本端集群ID
     * @param configId  保护配置Id
     * @return 删除响应
     */
    @DELETE
    @Path("/clusters/{clusterId}/protections/{configId}")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    PairResponse deleteLocalDRConfig(@PathParam("clusterId") int clusterId, @PathParam("configId") String configId);

    /**
     * 启用保护配置
     * //POST /dr/disaster/clusters/{cluster_id}/protections/{protection_id}/enable
     *
     * @param clusterId 本端集群ID
     * @param configId  保护配置Id
     * @return 响应
     */
    @POST
    @Path("/disaster/clusters/{clusterId}/protections/{configId}/enable")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    Response enableDRConfig(@PathParam("clusterId") int clusterId, @PathParam("configId") String configId);

    /**
     * 停用保护配置
     * //POST /dr/disaster/clusters/{cluster_id}/protections/{protection_id}/disable
     *
     * @param clusterId  本端集群ID
     * @param configId  保护配置Id
     * @param config  停用请求体
     * @return 停用响应
     */
    @POST
    @Path("/disaster/clusters/{clusterId}/protections/{configId}/disable")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    DisableDRConfigResponse disableDRConfig(@PathParam("clusterId") int clusterId, @PathParam("configId") String configId,
                                            DRConfigDisableRequest config);

    /**
     * 获取当前集群对外提供服务的保护信息
     * //GET /dr/clusters
     *
     * @return 当前集群对外提供服务的保护信息(包括多个配置)
     */
    @GET
    @Path("/clusters")
    @Produces(MediaType.APPLICATION_XML)
    List<DRConfigInfo> getDRConfigs();

    /**
     * 获取当前集群对外提供服务的保护信息
     * //GET /dr/clusters/{cluster_id}/protections
     *
     * @param clusterId 集群ID
     * @return 当前集群对外提供服务的保护配置信息
     */
    @GET
    @Path("/clusters/{clusterId}/protections")
    @Produces(MediaType.APPLICATION_XML)
    DRConfigInfo getDRConfigs(@PathParam("clusterId") int clusterId);

    /**
     * 获取当前本端集群的免密登录所需信息
     * //GET /dr/peer/clusters/{cluster_id}/protections/{protection_id}/login
     *
     * @param clusterId           集群ID
     * @param primaryProtectionId 保护配置ID
     * @return 免密登录所需信息
     */
    @GET
    @Path("/peer/clusters/{clusterId}/protections/{configId}/login")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    DRRemoteLoginInfo getRemoteDRLogin(@PathParam("clusterId") int clusterId, @PathParam("configId") String primaryProtectionId);

    /**
     * 创建保护组
     *
     * @param configId           保护配置Id
     * @param detail 保护组信息
     */
    @POST
    @Path("/clusters/{clusterId}/protections/{configId}/groups")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    Response createProtectGroup(@PathParam("clusterId") int clusterId, @PathParam("configId") String configId, final ProtectGroupDetail detail);

    /**
     * 编辑保护组
     *
     * @param configId           保护配置Id
     * @param detail 保护组信息
     */
    @PUT
    @Path("/clusters/{clusterId}/protections/{configId}/groups/{groupId}")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    Response modifyProtectGroup(@PathParam("clusterId") int clusterId, @PathParam("configId") String configId,
                                @PathParam("groupId") long groupId, final ProtectGroupDetail detail);

    /**
     * 获取保护组信息
     *
     * @param configId           保护配置Id
     * @return 当前集群所有的保护组信息
     */
    @GET
    @Path("/clusters/{clusterId}/protections/{configId}/groups")
    @Produces(MediaType.APPLICATION_XML)
    List<ProtectGroupLightInfo> getProtectGroupLightInfo(@PathParam("clusterId") int clusterId, @PathParam("configId") String configId);

    /**
     * 获取保护组配置
     *
     * @param configId           保护配置Id
     * @param groupId 保护组id
     * @return 当前集群对应保护组的详细信息
     */
    @GET
    @Path("/clusters/{clusterId}/protections/{configId}/groups/{groupId}")
    @Produces(MediaType.APPLICATION_XML)
    ProtectGroupDetail getProtectGroupDetail(@PathParam("clusterId") int clusterId,
                                                                  @PathParam("configId") String configId,
                                                                  @PathParam("groupId") long groupId);

    /**
     * 启动保护组执行备份
     *
     * @param configId           保护配置Id
     * @param groupId 保护组id
     */
    @POST
    @Path("/clusters/{clusterId}/protections/{configId}/groups/{groupId}/enable")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    Response protectGroupEnable(@PathParam("clusterId") int clusterId,
                                    @PathParam("configId") String configId,
                                    @PathParam("groupId") long groupId) throws Exception;

    /**
     * 停止保护组执行备份
     *
     * @param configId           保护配置Id
     * @param groupId 保护组id
     * @param force 是否强制停止
     */
    @POST
    @Path("/clusters/{clusterId}/protections/{configId}/groups/{groupId}/disable")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    DisableProtectGroupResponse protectGroupDisable(@PathParam("clusterId") int clusterId,
                                                    @PathParam("configId") String configId,
                                                    @PathParam("groupId") long groupId, boolean force) throws Exception;

    /**
     * 删除保护组
     *
     * @param configId           保护配置Id
     * @param groupId 保护组id
     */
    @DELETE
    @Path("/clusters/{clusterId}/protections/{configId}/groups/{groupId}")
    @Produces(MediaType.APPLICATION_XML)
    Response deleteProtectGroup(@PathParam("clusterId") int clusterId,
                                             @PathParam("configId") String configId,
                                             @PathParam("groupId") long groupId) throws Exception;

    /**
     * 整组保护组手动执行一次同步
     *
     * @param configId           保护配置Id
     * @param groupId 保护组id
     * @param incremental 是否增量同步
     */
    @POST
    @Path("/clusters/{clusterId}/protections/{configId}/groups/{groupId}/start")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    Response protectGroupStartCopyOnce(@PathParam("clusterId") int clusterId,
                                         @PathParam("configId") String configId,
                                         @PathParam("groupId") long groupId, boolean incremental) throws Exception;

    /**
     * 停止保护组任务
     *
     * @param configId           保护配置Id
     * @param groupId 保护组id
     */
    @POST
    @Path("/clusters/{clusterId}/protections/{configId}/groups/{groupId}/stop")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    Response protectGroupStopCopyOnce(@PathParam("clusterId") int clusterId,
                                        @PathParam("configId") String configId,
                                        @PathParam("groupId") long groupId) throws Exception;


    /**
     * 获取保护组的执行日志
     *
     * @param configId           保护配置Id
     * @param groupId 保护组id
     * @param taskId 历史任务id
     */
    @GET
    @Path("/clusters/{clusterId}/protections/{configId}/groups/{groupId}/records/{taskId}/log")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    ProtectGroupLogs getProtectGroupLogs(@PathParam("clusterId") int clusterId,
                                                              @PathParam("configId") String configId,
                                                              @PathParam("groupId") long groupId,
                                                              @PathParam("taskId") long taskId);

    /**
     * 获取保护组的历史执行趋势
     *
     * @param configId           保护配置Id
     * @param groupId 保护组id
     */
    @GET
    @Path("/clusters/{clusterId}/protections/{configId}/groups/{groupId}/trends")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    ProtectGroupTrends getProtectGroupTrends(@PathParam("clusterId") int clusterId,
                                         @PathParam("configId") String configId,
                                         @PathParam("groupId") long groupId);

    /**
     * 获取保护组的历史执行
     *
     * @param configId           保护配置Id
     * @param groupId 保护组id
     */
    @GET
    @Path("/clusters/{clusterId}/protections/{configId}/groups/{groupId}/records")
    @Produces(MediaType.APPLICATION_XML)
    List<ProtectGroupRecord> getProtectGroupRecords(@PathParam("clusterId") int clusterId,
                                                @PathParam("configId") String configId,
                                                @PathParam("groupId") long groupId);

    /**
     * 将相关元数据信息同步至目标端
     *
     * @param clusterId           对端集群Id
     * @param backup              元数据信息请求体
     */
    @POST
    @Path("/clusters/{clusterId}/backup")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    void backupOMS(@PathParam("clusterId") int clusterId, DisasterBackupOMS backup);

    /**
     * 主机删除需要在建立互信的主机时清理死掉的主机
     *
     * @param clusterId           本端集群id
     * @param hosts               主机列表
     */
    @POST
    @Path("/clusters/{clusterId}/hostChange")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    void hostChange(@PathParam("clusterId") int clusterId, DeleteHosts hosts);

    /**
     * 配置realm互相信任
     *
     * @param realmInfo realm互信信息
     */
    @POST
    @Path("/clusters/realmConfig")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    void realmConfig(MutualRealmInfo realmInfo);

    /**
     * 清除realm互相信任
     *
     */
    @POST
    @Path("/clusters/realmClear")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    void realmClear();

    /**
     * 获取realm互相信任
     *
     */
    @GET
    @Path("/clusters/realmConfig")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    MutualRealmInfo getRealmConfig();

    /**
     * 从peer端获取保护配置
     * //GET /dr/peer/clusters/{cluster_id}/protections/{protection_id}/pair_config
     *
     * @param clusterId 本端集群ID
     * @param configId  保护id
     */
    @GET
    @Path("/peer/clusters/{clusterId}/protections/{configId}/pair_config")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    List<DisasterServiceInfo> getPairConfig(@PathParam("clusterId") int clusterId, @PathParam("configId") String configId);

    /**
     * 更新集群信息
     * //PUT /dr/clusters/{cluster_id}/updateDRClusterInfo
     *
     * @param clusterId 本端集群ID
     * @param request   主机更新请求体
     */
    @PUT
    @Path("/clusters/{clusterId}/updateDRClusterInfo")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    void updateDRClusterInfo(@PathParam("clusterId") int clusterId, ClusterInfoUpdateRequest request);

    /**
     * 更新实例信息
     * //PUT /dr/clusters/{cluster_id}/services/{service_name}/updateDRServiceInfo
     *
     * @param clusterId   本端集群ID
     * @param serviceName 服务名称
     * @param request           主机更新请求体
     */
    @PUT
    @Path("/clusters/{clusterId}/services/{serviceName}/updateDRServiceInfo")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    void updateDRServiceInfo(@PathParam("clusterId") int clusterId, @PathParam("serviceName") String serviceName,
                             ServiceInfoUpdateRequest request);

    /**
     * 获取License所需信息
     * //GET /dr/clusters/{cluster_id}/getLicenseNeedInfo
     *
     * @param clusterId 本端集群ID
     */
    @GET
    @Path("/clusters/{clusterId}/getLicenseNeedInfo")
    @Produces(MediaType.APPLICATION_XML)
    LicenceNeedInfo getLicenseNeedInfo(@PathParam("clusterId") int clusterId);
}
