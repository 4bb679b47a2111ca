package com.huawei.bigdata.om.aos.api.service;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceMonitor;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantResourceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.TenantServiceUpdateRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.UpdateTenantInfoRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterCommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterMode;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicDeleteProgressResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicRedistributeStatisticsResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicRedistributeTaskInfo;
import com.huawei.bigdata.om.controller.api.model.AzConfigInfo;
import com.huawei.bigdata.om.controller.api.model.tenant.LogicClusterCommandRequest;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * REST service for tenant management.
 *
 */
@Path("/tenant")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface ITenantRestService {
    /**
     * 根据多租特性要求，支持标准模式下创建租户和普通特性，部分组件只支持普通特性
     *
     * @param clusterId
     *            the cluster id (cluster management)
     * @param userName
     *            LDAP user names of users who have permission to view the user
     *            operation logs, when this function is used by the service
     *            layer, the parameter can be null
     * @return {@linkplain CommonTenantResponse }
     */
    @POST
    @Path("/addtenant")
    public CommonTenantResponse addTenant(@QueryParam("clusterId") int clusterId,
            @QueryParam("userName") String userName, TenantRequest tenantRequest);

    /**
     * Add default tenant with complete data.
     *
     * @param clusterId
     *            Cluster id.
     * @return {@link CommonTenantResponse}
     */
    @POST
    @Path("/adddefaulttenant")
    public CommonTenantResponse addDefaultTenant(@QueryParam("clusterId") int clusterId,
                                                 @DefaultValue("false") @QueryParam("firstClusterFlag") boolean firstClusterFlag);

    /**
     * Delete tenant info.
     *
     * @param clusterId
     *            Cluster id.
     *            the cluster id
     * @param tenantId
     *            tenant id
     * @param option
     *            the operation of delete tenant
     * @param userName
     *            LDAP部门名
     * @return {@linkplain CommonTenantResponse}
     */
    @DELETE
    @Path("/tenant/{tenantId}")
    public CommonTenantResponse deleteTenant(@QueryParam("clusterId") int clusterId,
            @PathParam("tenantId") String tenantId, @QueryParam("option") String option,
            @QueryParam("userName") String userName);

    /**
     * 卸载集群租户根节点等根节点底下的信息。
     *
     * @param clusterId
     *            集群id
     * @return {@linkplain CommonTenantResponse }
     */
    @DELETE
    @Path("/deletetenantdatawhenuninstallcluster")
    CommonTenantResponse deleteTenantDataWhenUninstallCluster(@QueryParam("clusterId") int clusterId);

    /**
     * list root subtype. {@Linkplain CommonTenantResponse#getSubTypeList()}<br>
     * 如果底下没有子类型，那么将显示服务列表{@Linkplain CommonTenantResponse#getAvailableServiceList()}
     *
     *
     * @see {@link CommonTenantResponse#getSubTypeList()}
     * @see {@link CommonTenantResponse#getAvailableServiceList()}
     * @param clusterId
     *            the cluster id.(集群的id)
     * @param userName
     *            the user name
     * @param language
     *            the language
     * @return {@linkplain CommonTenantResponse}
     */
    @GET
    @Path("/listroottree")
    public CommonTenantResponse listRootTree(@QueryParam("clusterId") int clusterId,
                                             @QueryParam("userName") String userName, @QueryParam("lan") String language);

    /**
     * type: {@link CommonTenantResponse#getClusterList()} for cluster
     * info.
     *
     * @param userName
     *            the user name
     * @param language
     *            the language
     * @return {@link CommonTenantResponse}
     */
    @GET
    @Path("/listclustersroottree")
    CommonTenantResponse listClustersRootTree(@QueryParam("userName") String userName, @QueryParam("lan") String language);

    /**
     * 获取所有多租户集群信息.
     * <p>
     *     .Response info format:<br>
     *         typeList:[{@link com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantType}]<br>
     *     typeList.subTypeList:[{@link com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantType}]
     * </p>
     *
     *
     * @param clusterId
     *            the cluster id
     * @param parentId
     *            the parent id
     * @return {@linkplain CommonTenantResponse}
     */
    @GET
    @Path("/listclusterstenantinfo")
    CommonTenantResponse listClustersTenantInfo(@QueryParam("clusterId") int clusterId,
                                                @QueryParam("parentId") String parentId);

    /**
     *获取集群，主机，服务信息，无层级关系.
     *
     * @param clusterId the cluster id
     * 
     * @return {@linkplain CommonTenantResponse}
     */
    @GET
    @Path("/listclustersalltenantinfo")
    CommonTenantResponse listClustersAllTenantInfo(@QueryParam("clusterId") int clusterId);

    /**
     * Gets tenant mode information.
     *
     * @return {@linkplain CommonTenantResponse}
     */
    @GET
    @Path("/gettenantmode")
    CommonTenantResponse getTenantModeInfo();

    /**
     * 查询某个租户的信息
     *
     * @param clusterId
     *            the cluster id ( Used to determine which manager is to query
     *            the tenant information on)
     * @param tenantId
     *            the tenant id
     * @param userName
     * @param lan
     *            the language type
     * @return {@linkplain CommonTenantResponse}
     */
    @GET
    @Path("/querytenant")
    public CommonTenantResponse queryTenant(@QueryParam("clusterId") int clusterId,
            @QueryParam("tenantId") String tenantId, @QueryParam("userName") String userName,
            @QueryParam("lan") String lan);

    /**
     * 根据租户id查询子租户信息
     *
     * @param tenantId
     *            租户id
     * @return {@linkplain CommonTenantResponse}
     */
    @GET
    @Path("/querytenantbyid")
    CommonTenantResponse queryTenantById(@QueryParam("tenantId") String tenantId);

    /**
     * 更新租户信息
     *
     * @param request
     *            the request
     * @param userName
     *            the user name
     * @return {@link CommonTenantResponse}
     */
    @POST
    @Path("/updatetenant")
    CommonTenantResponse updateTenantInfo(UpdateTenantInfoRequest request,
                                          @QueryParam("userName") String userName);

    /**
     * 获取可支持的租户服务.
     *
     * @param clusterId
     *            the cluster id
     * @return {@linkplain CommonTenantResponse }
     */
    @GET
    @Path("/services")
    public CommonTenantResponse queryAvailableTenantServices(@QueryParam("clusterId") int clusterId);

    /**
     * Queries services under a tenant.
     *
     * @param clusterId
     *            the cluster id
     * @param tenantId
     *            the tenant id
     * @param userName
     * @return the {@linkplain CommonTenantResponse}
     */
    @GET
    @Path("/{tenantId}/services")
    public CommonTenantResponse queryTenantServices(@QueryParam("clusterId") int clusterId,
            @PathParam("tenantId") String tenantId, @QueryParam("userName") String userName);

    /**
     * 查询租户摘要信息(带统计信息）<br>
     *
     * @param clusterId
     *            the cluster id
     * @param tenantId
     *            the tenant id
     * @param lan
     *            the language type
     * @param userName
     * @return the {@linkplain CommonTenantResponse }
     */
    @GET
    @Path("/{tenantId}/summary")
    public CommonTenantResponse queryTenantSummary(@QueryParam("clusterId") int clusterId,
            @PathParam("tenantId") String tenantId, @QueryParam("lan") String lan,
            @QueryParam("userName") String userName);

    /**
     * Queries resources associated with a tenant.
     *
     * @param clusterId
     *            the cluster id
     * @param tenantId
     *            the tenant id
     * @param userName
     * @return the {@linkplain CommonTenantResponse }
     */
    @GET
    @Path("/{tenantId}/resources")
    public CommonTenantResponse queryTenantResources(@QueryParam("clusterId") int clusterId,
            @PathParam("tenantId") String tenantId, @QueryParam("userName") String userName,
            @QueryParam("lan") String lan);

    /**
     * Modify the resources associated with the tenant.
     *
     * @param clusterId
     *            the cluster id
     * @param tenantId
     *            the tenant id
     * @param userName
     *            LDAP部门名
     * @param updateReq
     *            the update req,The parameter is of type {@linkplain TenantResourceUpdateRequest}
     * @return the {@linkplain CommonTenantResponse}
     */
    @POST
    @Path("/{tenantId}/resource/")
    public CommonTenantResponse addTenantResource(@QueryParam("clusterId") int clusterId,
            @PathParam("tenantId") String tenantId, @QueryParam("userName") String userName,
            TenantResourceUpdateRequest updateReq);
    /**
     * Adds a service to a tenant.
     *
     * @param clusterId
     *            the cluster id
     * @param tenantId
     *            the tenant id
     * @param request
     *            the request, The parameter is of type {@linkplain TenantServiceUpdateRequest}
     */
    @POST
    @Path("/{tenantId}/services")
    public CommonTenantResponse addTenantService(@QueryParam("clusterId") int clusterId,
                                                 @PathParam("tenantId") String tenantId,
                                                 TenantServiceUpdateRequest request,
                                                 @QueryParam("userName") String userName);

    /**
     * 删除租户的某个服务
     *
     * @param clusterId
     *            the cluster id
     * @param tenantId
     *            the tenant id
     * @param serviceId
     *            the service id
     * @param option
     *            the operation of delete service
     * @param userName
     *            LDAP部门名
     * @return {@linkplain CommonTenantResponse}
     */
    @DELETE
    @Path("/{tenantId}/services/{serviceId}")
    public CommonTenantResponse deleteTenantService(@QueryParam("clusterId") int clusterId,
            @PathParam("tenantId") String tenantId, @PathParam("serviceId") long serviceId,
            @QueryParam("option") String option, @QueryParam("userName") String userName);

    /**
     * 修改租户资源的优先级
     *
     * @param clusterId
     *            the cluster id
     * @param userName
     *            LDAP部门名
     * @param updateReq
     *            the update req,The parameter is of type {@linkplain TenantResourceUpdateRequest}
     * @return the {@linkplain CommonTenantResponse }
     */
    @POST
    @Path("/resource/")
    public CommonTenantResponse updateTenantResource(@QueryParam("clusterId") int clusterId,
            @QueryParam("userName") String userName, TenantResourceUpdateRequest updateReq);


    /**
     * 删除租户资源
     *
     * @param clusterId
     *            the cluster id
     * @param userName
     *            LDAP部门名
     *
     * @param tenantId
     *            the tenant id
     * @param resourceId
     *            the resource id
     * @return {@linkplain CommonTenantResponse}
     */
    @DELETE
    @Path("/{tenantId}/resources/{resourceId}")
    public CommonTenantResponse deleteTenantResource(@QueryParam("clusterId") int clusterId,
                                                     @PathParam("tenantId") String tenantId, @PathParam("resourceId") String resourceId,
                                                     @QueryParam("userName") String userName);

    /**
     * 查询所有租户队列资源
     * <br><b>Deprecated!!</b><br>
     *
     * @param clusterId
     *            the cluster id
     * @param userName
     *            LDAP部门名
     * @return {@linkplain CommonTenantResponse}
     */
    @Deprecated
    @GET
    @Path("/resourceplan/queue")
    public CommonTenantResponse queryAllTenantResourceQueuePlan(@QueryParam("clusterId") int clusterId,
            @QueryParam("userName") String userName);

    /**
     * 查询租户资源的历史监控数据
     *
     * @param clusterId
     *            the cluster id
     * @param tenantId
     *            the tenant id
     * @param lan
     *            the language type
     * @param req
     *            the req
     * @param userName
     * @return {@linkplain CommonTenantResponse}
     */
    @POST
    @Path("/{tenantId}/resources/monitor/history")
    public CommonTenantResponse queryTenantResourceStatisticsHt(@QueryParam("clusterId") int clusterId,
            @PathParam("tenantId") String tenantId, @QueryParam("lan") String lan, TenantResourceMonitor req,
            @QueryParam("userName") String userName);

    /**
     * 查询租户资源的实时监控数据
     *
     * @param clusterId
     *            the cluster id
     * @param tenantId
     *            the tenant id
     * @param lan
     *            the language type
     * @param req
     *            the req
     * @param userName
     * @return {@linkplain CommonTenantResponse}
     */
    @POST
    @Path("/{tenantId}/resources/monitor/realtime")
    public CommonTenantResponse queryTenantResourceStatisticsRt(@QueryParam("clusterId") int clusterId,
            @PathParam("tenantId") String tenantId, @QueryParam("lan") String lan, TenantResourceMonitor req,
            @QueryParam("userName") String userName);

    /**
     * 导出租户资源监控数据，csv格式文件
     *
     * @param clusterId
     *            the cluster id
     * @param tenantId
     *            the tenant id
     * @param req
     *            the req
     * @param userName
     * @return {@linkplain CommonTenantResponse}
     */
    @POST
    @Path("/{tenantId}/resources/monitor/export")
    public CommonTenantResponse exportTenantResourceStatistics(@QueryParam("clusterId") int clusterId,
            @PathParam("tenantId") String tenantId, TenantResourceMonitor req, @QueryParam("userName") String userName);

    /**
     * 显示当前租户所拥有的用户
     *
     * @param clusterId
     *            the cluster id
     * @param tenantId
     *            the tenant id
     * @param userName
     *            LDAP用户名
     * @param offset
     *            the offset
     * @param limit
     *            the limit
     * @param lan
     *            the language type
     * @return {@linkplain CommonTenantResponse}
     */
    @GET
    @Path("/{tenantId}/users")
    public CommonTenantResponse queryUserAssociatedTenant(@QueryParam("clusterId") int clusterId,
            @PathParam("tenantId") String tenantId, @QueryParam("userName") String userName,
            @QueryParam("offset") int offset, @QueryParam("limit") int limit, @QueryParam("lan") String lan);

    /**
     * 显示当前租户所拥有的用户组
     *
     * @param clusterId
     *            the cluster id
     * @param tenantId
     *            the tenant id
     * @param userName
     *            the user name
     * @param offset
     *            the offset
     * @param limit
     *            the limit
     * @param lan
     *            the language type
     * @return the {@linkplain CommonTenantResponse}
     */
    @GET
    @Path("/{tenantId}/groups")
    public CommonTenantResponse queryGroupAssociatedTenant(@QueryParam("clusterId") int clusterId,
            @PathParam("tenantId") String tenantId, @QueryParam("userName") String userName,
            @QueryParam("offset") int offset, @QueryParam("limit") int limit, @QueryParam("lan") String lan);

    /**
     * 获取当前登陆用户多租户集群的使用权限
     *
     * @param clusterId
     *            the cluster id
     * @param userName
     *            the user name
     * @return {@linkplain CommonTenantResponse }
     */
    @GET
    @Path("/permission")
    public CommonTenantResponse queryTenantPermission(@QueryParam("clusterId") int clusterId,
            @QueryParam("userName") String userName);

    /**
     * 更新租户服务状态.
     * <li> 启动集群时，将当前集群的状态为启动中的服务设置为已启动
     * <li> 停止集群时，将当前集群中状态为已启动的服务设置为已停止
     * @param clusterId
     *            the cluster id
     * @param serviceName
     *            the service Name
     * @return {@linkplain CommonTenantResponse}
     */
    @POST
    @Path("/updatetenantstatus")
    CommonTenantResponse updateTenantStatus(@QueryParam("clusterId") int clusterId,
                                            @QueryParam("serviceName") String serviceName, @QueryParam("serviceStatus") String serviceStatus);

    /**
     * 配置租户单元（基于Az）资源.
     *
     * @param clusterId
     *            the cluster id
     * @param operationType
     *            the operation type
     *            <li>0: 配置AZ，即创建租户时触发</li>
     *            <li>1: 扩容，重分布，备份恢复等AZ资源配置</li>
     *            <li>2: 更新AZ</li>
     * @param azConfigInfo
     *            the az config info
     * @return {@linkplain CommonTenantResponse }
     */
    @POST
    @Path("/configazresources")
    CommonTenantResponse configAzResources(@QueryParam("clusterId") int clusterId,
                                           @QueryParam("operationType") String operationType, AzConfigInfo azConfigInfo);

    /**
     * 修改租户AZ资源完成后的操作
     *
     * @param clusterId
     *            the cluster id
     * @param operationType
     *            the operation type
     *            <li>0: 创建AZ，将Group加入到集群</li>
     *            <li>1: 更新AZ，将Group内主机更新</li>
     *            <li>2: 删除AZ</li>
     * @param azConfigInfo
     *            the config Info
     * @return {@linkplain CommonTenantResponse }
     */
    @POST
    @Path("/completeazconfig")
    CommonTenantResponse completeAzConfig(@QueryParam("clusterId") int clusterId,
                                          @QueryParam("operationType") String operationType, AzConfigInfo azConfigInfo);



    /**
     * 获取 MPPDB 数据服务的所有逻辑集群和带有弹性伸缩组的逻辑集群
     *
     * @param clusterId
     *            The cluster ID.
     *
     * @return {@link LogicClusterCommonResponse}
     * <li>{@link LogicClusterCommonResponse#logicClusterContent}
     * <li>{@link LogicClusterCommonResponse#errorCode}
     * <li>{@link LogicClusterCommonResponse#errorMessage}
     * <li>{@link LogicClusterCommonResponse#errorParam}
     */
    @GET
    @Path("/logicclusters")
    LogicClusterCommonResponse<LogicClusterResponse>
        getLogicClustersAndElasticG(@QueryParam("clusterId") int clusterId);

    /**
     * 根据集群名获取逻辑集群信息.
     *
     * @param clusterId Cluster ID.
     * @param logicClusterName
     *            Logic cluster name.
     *
     * @return {@link LogicClusterCommonResponse}
     * <li>{@link LogicClusterCommonResponse#logicClusterContent}
     * <li>{@link LogicClusterCommonResponse#errorCode}
     * <li>{@link LogicClusterCommonResponse#errorMessage}
     * <li>{@link LogicClusterCommonResponse#errorParam}
     */
    @GET
    @Path("/logiccluster")
    LogicClusterCommonResponse<LogicClusterResponse> getLogicClusterByName(
            @QueryParam("clusterID") int clusterId,
            @QueryParam("logicClusterName") String logicClusterName);

    /**
     * 判断对传入的集群名（物理集群名）的新创建的逻辑集群检查状态.
     *
     * @param clusterId Cluster ID
     * @param logicClusterNames
     *            List of logic cluster names.
     *
     * @return {@link CommonTenantResponse}
     * <li>{@link CommonTenantResponse#isInSecure}
     * <li>{@link CommonTenantResponse#errorCode}
     * <li>{@link CommonTenantResponse#errorMessage}
     * <li>{@link CommonTenantResponse#errorParam}
     */
    @POST
    @Path("/verifyphysicextend")
    CommonTenantResponse verifyPhysicExtendLogic(@QueryParam("clusterID") int clusterId, @QueryParam("logicClusterName") String logicClusterNames);

    /**
     * 删除逻辑集群前的状态验证.
     *
     * @param clusterId Cluster ID.
     * @param logicClusterName Logic cluster name.
     *
     * @return {@link CommonTenantResponse}
     * <li>{@link CommonTenantResponse#isInSecure}
     * <li>{@link CommonTenantResponse#errorCode}
     * <li>{@link CommonTenantResponse#errorMessage}
     * <li>{@link CommonTenantResponse#errorParam}
     */
    @POST
    @Path("/verifylogicdelete")
    CommonTenantResponse verifyDeleteLogicCluster(@QueryParam("clusterID") int clusterId, @QueryParam("logicClusterName") String logicClusterName);

    /**
     * 收缩逻辑集群前的状态验证.
     *
     * @param clusterId Cluster ID.
     * @param logicClusterCommandRequest
     *            logic cluster operation request.
     *
     * @return {@link CommonTenantResponse}
     * <li>{@link CommonTenantResponse#isInSecure}
     * <li>{@link CommonTenantResponse#errorCode}
     * <li>{@link CommonTenantResponse#errorMessage}
     * <li>{@link CommonTenantResponse#errorParam}
     */
    @POST
    @Path("/verifylogicshrink")
    CommonTenantResponse verifyShrinkLogicCluster(@QueryParam("clusterID") int clusterId, LogicClusterCommandRequest logicClusterCommandRequest);

    /**
     * 完成物理集群的扩容.
     *
     * @param clusterId Cluster ID
     * @param logicClusterNames
     *            List of logic cluster names.
     * @param completeFlag
     *         the complete flag
     *
     * @return {@link CommonTenantResponse}
     * <li>{@link CommonTenantResponse#isInSecure}
     * <li>{@link CommonTenantResponse#errorCode}
     * <li>{@link CommonTenantResponse#errorMessage}
     * <li>{@link CommonTenantResponse#errorParam}
     */
    @POST
    @Path("/completephysicextend")
    CommonTenantResponse completeLogicClusterExtend(@QueryParam("clusterID") int clusterId, @QueryParam("logicClusterName") String logicClusterNames,
                                                    @QueryParam("completeFlag") boolean completeFlag);

    /**
     * 在逻辑集群执行删除操作的时候，这个接口由AOS调用MPPDB接口完成逻辑集群的删除后调用，用于修改删除操作的生命周期状态.
     *
     * @param clusterId Cluster ID.
     * @param logicClusterName Logical cluster name.
     * @param logicDeleteState
     *            The logic delete state.
     *
     * @return {@link CommonTenantResponse}
     * <li>{@link CommonTenantResponse#isInSecure}
     * <li>{@link CommonTenantResponse#errorCode}
     * <li>{@link CommonTenantResponse#errorMessage}
     * <li>{@link CommonTenantResponse#errorParam}
     */
    @POST
    @Path("/refreshlogicdelete")
    CommonTenantResponse refreshLogicDeleteOperationState(@QueryParam("clusterID") int clusterId, @QueryParam("logicClusterName") String logicClusterName, LogicDeleteProgressResponse.LogicDeleteState logicDeleteState);

    /**
     * 完成逻辑集群的删除.
     *
     * @param clusterId
     *            the cluster id
     * @param logicClusterName
     *            The name of the logic cluster to be delete.
     *
     * @return {@link CommonTenantResponse}
     * <li>{@link CommonTenantResponse#isInSecure}
     * <li>{@link CommonTenantResponse#errorCode}
     * <li>{@link CommonTenantResponse#errorMessage}
     * <li>{@link CommonTenantResponse#errorParam}
     */
    @POST
    @Path("/completelogicdelete")
    CommonTenantResponse completeLogicClusterDelete(@QueryParam("clusterID") int clusterId,
                                                    @QueryParam("logicClusterName")String logicClusterName);

    /**
     * 完成逻辑集群的收缩.
     *
     * @param clusterId
     *            the cluster id
     * @param logicClusterCommandRequest
     *            logic cluster operation request.
     *
     * @return {@link CommonTenantResponse}
     * <li>{@link CommonTenantResponse#isInSecure}
     * <li>{@link CommonTenantResponse#errorCode}
     * <li>{@link CommonTenantResponse#errorMessage}
     * <li>{@link CommonTenantResponse#errorParam}
     */
    @POST
    @Path("/completelogicshrink")
    CommonTenantResponse
            completeLogicClusterShrink(@QueryParam("clusterID") int clusterId, LogicClusterCommandRequest logicClusterCommandRequest);
    /**
     * 获取集群模式
     *
     * @param clusterId
     *            The Cluster ID
     *
     * @return {@link LogicClusterCommonResponse}
     * <li>{@link LogicClusterCommonResponse#logicClusterContent}
     * <li>{@link LogicClusterCommonResponse#errorCode}
     * <li>{@link LogicClusterCommonResponse#errorMessage}
     * <li>{@link LogicClusterCommonResponse#errorParam}
     */
    @GET
    @Path("/clustermode")
    LogicClusterCommonResponse<LogicClusterMode> getMPPServerClusterPattern(@QueryParam("clusterID") int clusterId);

    /**
     * 逻辑集群重分布.
     *
     * @param clusterId Cluster ID
     * @param logicClusterName
     *            Logic cluster name
     * @param rebalanceNumber
     *            The parallel redistribution number in the redistribution task.
     * @param indexNames
     *            The indexNames.
     *
     * @return {@link CommonTenantResponse}
     * <li>{@link CommonTenantResponse#isInSecure}
     * <li>{@link CommonTenantResponse#errorCode}
     * <li>{@link CommonTenantResponse#errorMessage}
     * <li>{@link CommonTenantResponse#errorParam}
     */
    @POST
    @Path("/logicredistribute")
    CommonTenantResponse redistributeLogicCluster(@QueryParam("clusterID") int clusterId, @QueryParam("logic_cluster_name") String logicClusterName,
                                                  @QueryParam("parallel") int rebalanceNumber, @QueryParam("indexNum") String indexNames);

    /**
     * 物理集群重分布.
     *
     * @param clusterId
     *            the cluster id
     * @param rebalanceNumber
     *            The parallel redistribution number in the redistribution task.
     * @param tableNames
     *          A table list with a specific table name.
     * @param tableNum
     *         the table number
     * @param insertMode
     *         the insert mode
     *
     * @return {@link CommonTenantResponse}
     * <li>{@link CommonTenantResponse#isInSecure}
     * <li>{@link CommonTenantResponse#errorCode}
     * <li>{@link CommonTenantResponse#errorMessage}
     * <li>{@link CommonTenantResponse#errorParam}
     */
    @POST
    @Path("/physicredistribute")
    CommonTenantResponse redistributePhysicCluster(@QueryParam("clusterID") int clusterId, @QueryParam("parallel") int rebalanceNumber,
                                              @QueryParam("tableList") String tableNames, @QueryParam("tableNum") int tableNum,
                                              @QueryParam("insertMode") String insertMode);

    /**
     * check collocated table exist.
     *
     * @param clusterId
     *            the cluster id
     * @param logicClusterName
     *            Logic cluster name
     *
     * @return {@link CommonTenantResponse}
     * <li>{@link CommonTenantResponse#isInSecure}
     * <li>{@link CommonTenantResponse#errorCode}
     * <li>{@link CommonTenantResponse#errorMessage}
     * <li>{@link CommonTenantResponse#errorParam}
     */
    @POST
    @Path("/isredistribute")
    CommonTenantResponse isRedistributeToLogicCluster(@QueryParam("clusterID") int clusterId,
                                                      @QueryParam("logic_cluster_name") String logicClusterName);

    /**
     * Get schedule progress.
     *
     * @param clusterId
     *            the cluster id
     * @param logicClusterName
     *            The name of the logic cluster to be redistribute.
     *
     * @return {@link LogicClusterCommonResponse}
     * <li>{@link LogicClusterCommonResponse#logicClusterContent}
     * <li>{@link LogicClusterCommonResponse#errorCode}
     * <li>{@link LogicClusterCommonResponse#errorMessage}
     * <li>{@link LogicClusterCommonResponse#errorParam}
     */
    @GET
    @Path("/redistributeprogress")
    LogicClusterCommonResponse<LogicRedistributeStatisticsResponse>
            getRedistributeProgress(@QueryParam("clusterID") int clusterId, @QueryParam("logic_cluster_name") String logicClusterName);

    /**
     * 逻辑集群删除(1.删除操作，删除集群)
     * <br>AOS--begin Logical cluster deletion</br>
     *
     * @param clusterId
     *            the cluster id
     * @param logicClusterName
     *            The name of the logic cluster to be delete.
     *
     * @return {@link CommonTenantResponse}
     * <li>{@link CommonTenantResponse#isInSecure}
     * <li>{@link CommonTenantResponse#errorCode}
     * <li>{@link CommonTenantResponse#errorMessage}
     * <li>{@link CommonTenantResponse#errorParam}
     */
    @POST
    @Path("/logicdelete")
    CommonTenantResponse deleteLogicCluster(@QueryParam("clusterID") int clusterId, @QueryParam("logicClusterName") String logicClusterName);

    /**
     * 逻辑集群收缩(2.收缩)
     * <br>AOS--will be shrink logical node</br>
     *
     * @param clusterId
     *            the cluster id
     * @param logicClusterCommandRequest
     *            logic cluster operation request.
     *
     * @return {@link CommonTenantResponse}
     * <li>{@link CommonTenantResponse#isInSecure}
     * <li>{@link CommonTenantResponse#errorCode}
     * <li>{@link CommonTenantResponse#errorMessage}
     * <li>{@link CommonTenantResponse#errorParam}
     */
    @POST
    @Path("/logicshrink")
    CommonTenantResponse shrinkLogicCluster(@QueryParam("clusterID") int clusterId, LogicClusterCommandRequest logicClusterCommandRequest);

    /**
     * 获取删除进度状态信息.
     *
     * @param clusterId
     *            the cluster id
     * @param logicClusterName
     *            delete logic cluster name
     *
     * @return {@link LogicClusterCommonResponse}
     * <li>{@link LogicClusterCommonResponse#logicClusterContent}
     * <li>{@link LogicClusterCommonResponse#errorCode}
     * <li>{@link LogicClusterCommonResponse#errorMessage}
     * <li>{@link LogicClusterCommonResponse#errorParam}
     */
    @GET
    @Path("/logicdeleteprogress")
    LogicClusterCommonResponse<LogicDeleteProgressResponse> getLogicDeleteProgress(@QueryParam("clusterID") int clusterId
            , @QueryParam("logicClusterName") String logicClusterName);

    /**
     * 逻辑集群收缩或删除状态信息.
     *
     * @param clusterId Cluster id
     * @param logicClusterCommandRequest
     *            logic cluster operation request.
     *
     * @return {@link LogicClusterCommonResponse}
     * <li>{@link LogicClusterCommonResponse#logicClusterContent}
     * <li>{@link LogicClusterCommonResponse#errorCode}
     * <li>{@link LogicClusterCommonResponse#errorMessage}
     * <li>{@link LogicClusterCommonResponse#errorParam}
     */
    @POST
    @Path("/logicshrinkprogress")
    LogicClusterCommonResponse<LogicRedistributeTaskInfo> getCurrentRedistributeTaskInfo(@QueryParam("clusterID") int clusterId, LogicClusterCommandRequest logicClusterCommandRequest);

    /**
     * 判断是否需要对物理集群进行重分布.
     *
     * @param clusterId
     *            the cluster id
     *
     * @return {@link CommonTenantResponse}
     * <li>{@link CommonTenantResponse#isInSecure}
     * <li>{@link CommonTenantResponse#errorCode}
     * <li>{@link CommonTenantResponse#errorMessage}
     * <li>{@link CommonTenantResponse#errorParam}
     */
    @POST
    @Path("/isRedistributeToPhysicCluster")
    CommonTenantResponse isRedistributeToPhysicCluster(@QueryParam("clusterID") int clusterId);
        /**
     * 删除指定逻辑集群关联的租户
     *
     * @param clusterId
     *            the cluster id
     * @param logicClusterName
     *            the logic cluster name
     * @param language
     *            the language
     * @param userName
     *            the user name
     * @return the {@linkplain CommonTenantResponse}
     */
    @DELETE
    @Path("/{logicClusterName}/tenants")
    CommonTenantResponse deleteTenantsAssociatedLogicCluster(@QueryParam("clusterID") int clusterId,
            @PathParam("logicClusterName") String logicClusterName, @QueryParam("lan") String language,
            @QueryParam("userName") String userName);

    /**
     * 更新逻辑集群状态.
     *
     * @param clusterId
     *            the cluster id
     * @param logicClusterName
     *            the logic cluster name
     * @param operationState
     *            the value is LOGIC_CLUSTER_DELETE_OPERATION_STATE_NORMAL,       LOGIC_CLUSTER_DELETE_OPERATION_STATE_IN,
     *            LOGIC_CLUSTER_DELETE_OPERATION_STATE_FAILED,LOGIC_CLUSTER_DELETE_OPERATION_STATE_SUCCESS ;
     * @return the {@linkplain CommonTenantResponse}
     */
    @POST
    @Path("/refreshOpertionState")
    CommonTenantResponse refreshLogicOpertionState(@QueryParam("clusterID") int clusterId, @QueryParam("logicClusterName") String logicClusterName, @QueryParam("operationState")int operationState);


    /**
     * 更新逻辑集群下节点映射关系
     * @param clusterId the cluster id
     * @param oldHostName the old host name
     * @param newHostName the new host name
     * @return the {@linkplain CommonTenantResponse}
     */
    @PUT
    @Path("/updateLogicClusterHostName")
    CommonTenantResponse updateLogicClusterHostName(@QueryParam("clusterID") int clusterId, @QueryParam("oldHostName") String oldHostName,
                                                    @QueryParam("newHostName") String newHostName);
}
