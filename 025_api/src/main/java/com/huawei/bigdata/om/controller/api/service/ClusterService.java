/*
 * Declares the XML-over-HTTP contract for cluster management as a JAX-RS resource interface. The
 * contract covers clusters, services, role instances, configuration sync, maintenance commands,
 * health checks, OMS nodes, logic clusters and client records. Every route sits under the clusters
 * segment set on the interface. Each method maps one HTTP verb and path template to a Java
 * signature: path segments bind to @PathParam arguments, query strings bind to @QueryParam
 * arguments, and at most one unannotated argument is read from the request body. Many routes share
 * a template and differ only in verb or in literal segments, so JAX-RS matching precedence decides
 * which method a request reaches.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.conf.AdIntegrationConfigs;
import com.huawei.bigdata.om.controller.api.common.conf.MutualTrustConfigs;
import com.huawei.bigdata.om.controller.api.common.conf.OMSConfigs;
import com.huawei.bigdata.om.controller.api.common.data.DatabasePasswordRequest;
import com.huawei.bigdata.om.controller.api.common.data.ExportHealthCheckData;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRequest;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRsp;
import com.huawei.bigdata.om.controller.api.common.data.GetHealthCheckHistoryReportListResponse;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckBatchDetailData;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckConf;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProfile;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckQueryCondition;
import com.huawei.bigdata.om.controller.api.common.data.HealthcheckRequestExData;
import com.huawei.bigdata.om.controller.api.common.data.UserInfo;
import com.huawei.bigdata.om.controller.api.common.data.logcollect.Logtypes;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.UserPrivilageBean;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.CasWhiteLists;
import com.huawei.bigdata.om.controller.api.model.ClientInfoModel;
import com.huawei.bigdata.om.controller.api.model.ClientIpPathInfo;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.DeployTargetFiles;
import com.huawei.bigdata.om.controller.api.model.ExtracmdDetails;
import com.huawei.bigdata.om.controller.api.model.ExtracmdInfo;
import com.huawei.bigdata.om.controller.api.model.HealthCheckQueryResult;
import com.huawei.bigdata.om.controller.api.model.InstanceOperationDetails;
import com.huawei.bigdata.om.controller.api.model.InstanceQueryCondition;
import com.huawei.bigdata.om.controller.api.model.InstanceQueryResult;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.ModifyNameServicesInfo;
import com.huawei.bigdata.om.controller.api.model.ModifyRelationInfo;
import com.huawei.bigdata.om.controller.api.model.MppPhysicClusterExtend;
import com.huawei.bigdata.om.controller.api.model.NameServicesInfoList;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.OMSNode;
import com.huawei.bigdata.om.controller.api.model.OMSServices;
import com.huawei.bigdata.om.controller.api.model.OMSStatusInfo;
import com.huawei.bigdata.om.controller.api.model.QueryCommandResponse;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.ServiceQueryResult;
import com.huawei.bigdata.om.controller.api.model.TopUser;
import com.huawei.bigdata.om.controller.api.model.config.ClusterProperties;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.MPPDBClientCnInfoModel;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.MPPDBClientQueryCondition;
import com.huawei.bigdata.om.controller.api.model.mppdbclient.QueryMPPDBClientInfos;
import com.huawei.bigdata.om.controller.api.model.tenant.LogicClusterCommandRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * 集群相关的REST接口注册。<br/>
 * 
 */
@Path("clusters")
public interface ClusterService
{
    /**
     * As an interface field this is implicitly public, static and final, so every implementer and
     * caller reads the same marker string without any instance.
     */
    String NULL_CLUSTER = "__$NULL_CLUSTER$__";
    
    @GET
    @Path("/")
    @Produces(MediaType.APPLICATION_XML)
    ArrayList<Cluster> getClusters();

    /**
     * On GET, the literal segment all outranks the {clusterId} template of getCluster, because
     * JAX-RS prefers templates with more literal characters. A request to clusters/all therefore
     * lands here and is never parsed as an int id.
     */
    @GET
    @Path("/all")
    @Produces(MediaType.APPLICATION_XML)
    List<Cluster> getClusterInfos();
    
    /**
     * 创建集群<br/>
     * 
     * @param cluster
     *            集群信息
     * @return HTTP响应代码
     */
    @PUT
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long createCluster(Cluster cluster);
    
    
    
    /**
     * The plain createCluster PUT already owns the root path, so this variant needs its own
     * literal sub-path to be reachable. It takes the same Cluster body and returns the same long
     * type.
     */
    @PUT
    @Consumes(MediaType.APPLICATION_XML)
    @Path("/createClusterInCloud")
    @Produces(MediaType.APPLICATION_XML)
    long createClusterInCloud(Cluster cluster);

    /**
     * 修改集群<br/>
     * 
     * @param newCluster
     *            为创建成功的集群<br/>
     * @return HTTP响应代码
     */
    @POST
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long updateCluster(Cluster newCluster);
    
    /**
     * 执行服务操作<br/>
     * 
     * @param service
     *            待执行操作的服务<br/>
     * @param clusterId
     *            集群ID<br/>
     * @return HTTP响应代码
     */
    @POST
    @Path("/doServiceOperation/{clusterId}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long doServiceOperation(Component service, @PathParam("clusterId") int clusterId);

    /**
     * 执行集群操作<br/>
     * 
     * @param cluster
     *            集群信息<br/>
     * @return HTTP响应代码
     */
    @POST
    @Path("/doClusterOperation")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long doClusterOperation(Cluster cluster);
    

    /**
     * 基于集群ID获取集群详情<br/>
     * 
     * @param clusterId
     *            集群ID<br/>
     * @return 返回集群详情
     */
    @Deprecated
    @GET
    @Path("{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    Cluster getCluster(@PathParam("clusterId") int clusterId);

    /**
     * clusterId is bound as an int. A non-numeric segment fails parameter conversion, and JAX-RS
     * answers 404 for a failed path parameter instead of calling the method. The same rule holds
     * for every int path id in this interface.
     */
    @GET
    @Path("{clusterId}/clusterInfo")
    @Produces(MediaType.APPLICATION_XML)
    Cluster getClusterInfo(@PathParam("clusterId") int clusterId);

    /**
     * The boolean is written as the response entity under the XML media type. Callers therefore
     * get the existence answer as a body, not as an HTTP status.
     */
    @GET
    @Path("{clusterId}/isExist")
    @Produces(MediaType.APPLICATION_XML)
    boolean checkClusterExist(@PathParam("clusterId") int clusterId);

    /**
     * The serviceName segment is a free template. GET clusters/5/service/serviceId matches both
     * this route and getServiceNameById, and the more literal template wins there, so that exact
     * name reaches getServiceNameById instead.
     */
    @GET
    @Path("{clusterId}/service/{serviceName}")
    @Produces(MediaType.APPLICATION_XML)
    Component getService(@PathParam("clusterId") int clusterId, @PathParam("serviceName") String serviceName);

    /**
     * The extra literal lan segment keeps this route apart from getService. The language comes
     * from the lan query string, which arrives as null when the caller omits it, because a String
     * query parameter has no default.
     */
    @GET
    @Path("{clusterId}/service/{serviceName}/lan")
    @Produces(MediaType.APPLICATION_XML)
    Component getServiceByLan(@PathParam("clusterId") int clusterId, @PathParam("serviceName") String serviceName,
        @QueryParam("lan") String lan);

    /**
     * Returns every service of one cluster. The Collection type leaves ordering and duplicate
     * handling to the implementation.
     */
    @GET
    @Path("{clusterId}/services")
    @Produces(MediaType.APPLICATION_XML)
    Collection<Component> getServices(@PathParam("clusterId") int clusterId);

    /**
     * Overloads the next method by arity only. Java allows this because the two signatures differ,
     * and the routes stay distinct because this path has two segments while the other has three.
     */
    @GET
    @Path("services/installed")
    @Produces(MediaType.APPLICATION_XML)
    Collection<Component> getInstalledServices();

    /**
     * A cluster-scoped form of the installed-services query. The clusterId segment comes before
     * services/installed, so clusters/services/installed cannot match this template.
     */
    @GET
    @Path("{clusterId}/services/installed")
    @Produces(MediaType.APPLICATION_XML)
    Collection<Component> getInstalledServices(@PathParam("clusterId") int clusterId);

    /**
     * The literal allServices prefix keeps this apart from the {clusterId}-prefixed installed
     * routes. Unlike the Collection overloads, the answer comes back wrapped in a
     * ServiceQueryResult.
     */
    @GET
    @Path("allServices/installed")
    @Produces(MediaType.APPLICATION_XML)
    ServiceQueryResult getAllInstalledServices();

    /**
     * Narrows the installed-services query to one name taken from the last path segment. Both
     * segments are required, so an empty name does not match this template.
     */
    @GET
    @Path("{clusterId}/services/installed/{serviceName}")
    @Produces(MediaType.APPLICATION_XML)
    Component getInstalledService(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);
    
    @GET
    @Path("{clusterId}/services/lan")
    @Produces(MediaType.APPLICATION_XML)
    Collection<Component> getServicesByClusterIdAndLan(@PathParam("clusterId") int clusterId,
        @QueryParam("lan") String lan);

    /**
     * Role instances of a single service. The three-segment template cannot collide with the
     * four-segment roleInstance/{roleInstanceId} route below.
     */
    @GET
    @Path("{clusterId}/service/{serviceName}/roleInstances")
    @Produces(MediaType.APPLICATION_XML)
    Collection<RoleInstance> getRoleInstances(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);

    @POST
    @Path("{clusterId}/service/{serviceName}/roleInstanceList")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes({ MediaType.APPLICATION_XML })
    ListString getRoleInstanceList(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName,
            ListString roleInstanceIdList);

    /**
     * Third getRoleInstances overload, resolved in Java by arity. On the wire it is reached
     * through a cluster-wide path that names no service.
     */
    @GET
    @Path("{clusterId}/roleInstances")
    @Produces(MediaType.APPLICATION_XML)
    Collection<RoleInstance> getRoleInstances(@PathParam("clusterId") int clusterId);

    /**
     * roleInstanceId is an int path segment, so a non-numeric id is rejected with 404 before the
     * method runs.
     */
    @GET
    @Path("{clusterId}/service/{serviceName}/roleInstance/{roleInstanceId}")
    @Produces(MediaType.APPLICATION_XML)
    RoleInstance getRoleInstance(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName, @PathParam("roleInstanceId") int roleInstanceId);

    /**
     * Takes no cluster id, only the service name and the instance id. The route is the
     * roleInstance path with topUser appended.
     */
    @GET
    @Path("service/{serviceName}/roleInstance/{roleInstanceId}/topUser")
    @Produces(MediaType.APPLICATION_XML)
    TopUser getTopUser(@PathParam("serviceName") String serviceName, @PathParam("roleInstanceId") int roleInstanceId);

    /**
     * Service-wide overload of getTopUser. The route is distinguished from the per-instance one by
     * having fewer segments.
     */
    @GET
    @Path("service/{serviceName}/topUser")
    @Produces(MediaType.APPLICATION_XML)
    TopUser getTopUser(@PathParam("serviceName") String serviceName);

    /**
     * The literal getInstallTemplate prefix comes first, so this two-segment path cannot be
     * mistaken for a {clusterId}/… route.
     */
    @GET
    @Path("getInstallTemplate/{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    Cluster getInstallTemplate(@PathParam("clusterId") int clusterId);

    /**
     * The literal getCurrentClusterInfo outranks getCluster's {clusterId} template for a
     * one-segment GET. The cluster-scoped {clusterId}/getCurrentClusterInfo route further down
     * maps to getClusterInfoById instead.
     */
    @GET
    @Path("getCurrentClusterInfo")
    @Produces(MediaType.APPLICATION_XML)
    Cluster getCurrentClusterInfo();

    /**
     * Returns a plain String serialized as the XML response. It takes no parameters.
     */
    @GET
    @Path("getCurrentCommand")
    @Produces(MediaType.APPLICATION_XML)
    String getCurrentCommand();

    /**
     * Declared as POST even though it only returns data and reads no body. Callers must use POST,
     * or the request will not match this method.
     */
    @POST
    @Path("discoverOMSNodes")
    @Produces(MediaType.APPLICATION_XML)
    ListString getOMSNodesIp();

    /**
     * Lists OMS nodes as a List of OMSNode. The single literal segment outranks getCluster's
     * {clusterId} GET template.
     */
    @GET
    @Path("getOMSNodeList")
    @Produces(MediaType.APPLICATION_XML)
    List<OMSNode> getOMSNodeList();

    /**
     * Returns a Node for the active OMS node. No parameters are taken.
     */
    @GET
    @Path("getActiveOMSNodeBasicInfo")
    @Produces(MediaType.APPLICATION_XML)
    Node getActiveOMSNodeBasicInfo();

    /**
     * Counterpart of getActiveOMSNodeBasicInfo for the standby node, and it returns the same Node
     * type.
     */
    @GET
    @Path("getStandbyOMSNodeBasicInfo")
    @Produces(MediaType.APPLICATION_XML)
    Node getStandbyOMSNodeBasicInfo();

    /**
     * POST with no body. The boxed Boolean return type allows a null result, which a primitive
     * boolean could not carry.
     */
    @POST
    @Path("isDoubleModel")
    @Produces(MediaType.APPLICATION_XML)
    Boolean isDoubleModel();

    /**
     * Same template as getCluster but on DELETE, so the verb alone routes here. The credentials
     * travel as the userName and password query strings, and the password value is bound to
     * encrptedPswd. Both are null when omitted.
     */
    @DELETE
    @Path("/{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    long deleteCluster(@PathParam("clusterId") int clusterId,
            @QueryParam("userName") String userName,
            @QueryParam("password") String encrptedPswd);

    /**
     * The unannotated List of Action is the request body, read as XML. The method is marked
     * deprecated on the Java side.
     */
    @POST
    @Path("actions")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    @Deprecated
    long performAcion(List<Action> actions);
    

    /**
     * The InstanceOperationDetails body carries the operation. The cluster and service come from
     * the path.
     */
    @POST
    @Path("{clusterId}/service/{serviceName}/instanceCommands")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    long operateRoleInstances(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName,
            InstanceOperationDetails details);

    /**
     * The whole Cluster object is the XML body. No id appears in the path, so the target has to
     * come from the body.
     */
    @POST
    @Path("config/services")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    long updateConfigurations(Cluster request);

    /**
     * restartAffectedComponents binds to a primitive boolean. When the query string is missing it
     * defaults to false rather than failing, and the same holds for every primitive boolean query
     * flag here.
     */
    @POST
    @Path("action/synchronizeClusterConfigurations/{clusterId}")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    long synchronizeClusterConfigurations(@PathParam("clusterId") int clusterId,
        @QueryParam("restartAffectedComponents") boolean isAllToRestart);

    /**
     * A multi-cluster sibling of the previous route. It takes no cluster id and no restart flag.
     */
    @POST
    @Path("action/synchronizeClustersConfigurations")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    long synchronizeClustersConfigurations();

    /**
     * Service-scoped configuration sync, with the same restartAffectedComponents flag that
     * defaults to false.
     */
    @POST
    @Path("{clusterId}/service/{serviceName}/action/synchronizeServiceConfigurations")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    long synchronizeServiceConfigurations(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName,
            @QueryParam("restartAffectedComponents") boolean isAllToRestart);

    /**
     * Reuses the service-level action/synchronizeServiceConfigurations suffix. Only the extra
     * roleInstance/{instanceID} segments separate it, and that segment binds to the int
     * roleInstanceId.
     */
    @POST
    @Path("{clusterId}/service/{serviceName}/roleInstance/{instanceID}/action/synchronizeServiceConfigurations")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    long synchronizeroleInstanceConfigurations(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName, @PathParam("instanceID") int roleInstanceId,
            @QueryParam("restartAffectedComponents") boolean isAllToRestart);

    /**
     * scriptName and scriptArgs are plain query strings, each null when omitted, and are passed
     * through without structure.
     */
    @POST
    @Path("{clusterId}/service/{serviceName}/action/refreshQueues")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    long refreshQueues(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName, @QueryParam("scriptName") String scriptName,
            @QueryParam("scriptArgs") String scriptArgs);

    @GET
    @Path("getCloudClusterStatus")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    boolean getCloudClusterStatus();
    
    
    
    /**
     * Returns a String with no input. Its literal path outranks getCluster's GET {clusterId}
     * template.
     */
    @GET
    @Path("getControllerIp")
    @Produces(MediaType.APPLICATION_XML)
    String getControllerIp();
    
    /**
     * GatherLogs
     * <br/>
     * 
     * @param logsRequest
     *            日志收集请求<br/>
     * @return GatherLogsRsp
     */
    @POST
    @Path("/action/gatherlogs")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    GatherLogsRsp gatherLogs(GatherLogsRequest logsRequest);
    
    /**
     * FailcompMaintenance
     * <br/>
     * @param controllerMaintenanceRequest
     *            {@link ControllerMaintenanceRequest}
     * @return ControllerMaintenanceResponse
     *            {@link ControllerMaintenanceResponse}
     */
    @POST
    @Path("/maintenance/synCmd")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    ControllerMaintenanceResponse synMaintenance(ControllerMaintenanceRequest controllerMaintenanceRequest);
    
    /**
     * FailcompMaintenance
     * <br/>
     * @param controllerMaintenanceRequest
     *            {@link ControllerMaintenanceRequest}
     * @return ControllerMaintenanceResponse
     *            {@link ControllerMaintenanceResponse}
     */
    @POST
    @Path("/maintenance/asynCmd")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    ControllerMaintenanceResponse asynMaintenance(ControllerMaintenanceRequest controllerMaintenanceRequest);
    
    /**
     * 查询Maintenance结果
     * <br/>
     * 
     * @param cmdId
     * 
     * @return ControllerMaintenanceResponse
     *         {@link ControllerMaintenanceResponse}
     */
    @GET
    @Path("/maintenance/{id}")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    ControllerMaintenanceResponse queryMaintenanceResult(@PathParam("id") String cmdId);
    
    /**
     * 配置目标地址路由
     * <br/>
     * 
     * @param flag 操作标识
     * @param ip 目标地址
     * @return 是否成功
     */
    @GET
    @Path("/configTargetRoute")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    boolean configTargetAddressRoute(@QueryParam("flag") String flag, 
            @QueryParam("ip") String ip);
    
    
    /**
     * 获取已安装的补丁信息
     *
     * @param clusterId
     * @return
     */
    @GET
    @Path("/{clusterId}/patch/getAlreadyInstalledPatch")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    ListString getAlreadyInstalledPatch(@PathParam("clusterId") int clusterId);
    

    /**
     * 获取集群支持的平台列表
     *
     * @param clusterId 集群ID
     * @return 平台列表
     */
    @GET
    @Path("/pack/getSupportedPlatform/{clusterId}")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    ListString getSupportedPlatform(@PathParam("clusterId") int clusterId);
    
    /**
     * 修改OM数据库用户密码<BR>
     *
     * @param requestPara 网元实例，用户名，用户密码，修改密码方式，用户类型
     * @return 异步任务主键ID
     */
    @POST
    @Path("/oms/database/modify")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long modifyOMSDBPassword(DatabasePasswordRequest requestPara);
    
    /**
     * get sso info
     * <br/>
     * 
     * @return String
     */
    @GET
    @Path("/sso_get")
    @Produces(MediaType.APPLICATION_XML)
    String getSsoInfo();
    
    /**
     * OM-CAS 查询单点登录cookie对应的UserName<br/>
     * 
     * @return String 返回UserName
     */
    @GET
    @Path("/ws_get")
    @Produces(MediaType.APPLICATION_XML)
    String getWsInfo();

    
    /**
     * 修改组件数据库用户密码<BR>
     *
     * @param requestPara 网元实例，用户名，用户密码，修改密码方式，用户类型
     * @return 异步任务主键ID
     */
    @POST
    @Path("/component/database/modify")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long modifyComponentDBPassword(DatabasePasswordRequest requestPara);
    
    /**
     * 根据传入的集群名与网元名<br/>
     * 到数据库中查找指定的用户信息<br/>
     * 
     * @return 在数数据库中得到的用户信息表格
     */
    @GET
    @Path("{clusterId}/{serviceName}/userInfo")
    @Produces(MediaType.APPLICATION_XML)
    List<UserInfo> getDatabaseUserInfo(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);
    
    /**
     * 根据传入的集群获取组件日志类型<br/>
     * 
     * @return 组件日志类型
     */
    @POST
    @Path("/action/getCompsLogTypes")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    Logtypes getCompsLogTypes(@QueryParam("clusterId") int clusterId);
    
    /**
     * OMS页面，用户权限确认<br/>
     * 
     * @param userName 用户名<br/>
     * @param userTpye 用户类型<br/>
     * @return UserPrivilageBean 返回用户权限信息
     */
    @GET
    @Path("/getUserPrivilages")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    UserPrivilageBean getUserPrivilages(@QueryParam("userName") String userName,
            @QueryParam("userType") String userTpye);
    
    /**
     * OMS页面，用户权限设置<br/>
     * 
     * @param userName 用户名<br/>
     * @param userTpye 用户类型<br/>
     * @param userPrivilageBean 用户权限信息<br/>

     * @return String 返回结果信息
     */
    @POST
    @Path("/setUserPrivilages")
    @Produces(MediaType.APPLICATION_XML)
    String setUserPrivilages(@QueryParam("userName") String userName,
            @QueryParam("userType") String userTpye,
            UserPrivilageBean userPrivilageBean);
    
    /**
     * The MutualTrustConfigs XML body carries the settings. asyn is a primitive query flag that
     * reads false when the caller leaves it out.
     */
    @POST
    @Path("mutualtrustconfig/services")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    long modifyMutualTrustConfigs(MutualTrustConfigs request,@QueryParam("asyn") boolean asyn);
    
    /**
     * Mirrors modifyMutualTrustConfigs for AdIntegrationConfigs. It has the same asyn default of
     * false.
     */
    @POST
    @Path("adintegrationconfig/services")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    long modifyAdIntegrationConfigs(AdIntegrationConfigs request,@QueryParam("asyn") boolean asyn);
    
    /**
     * The .htm suffix is part of the literal path and must be sent exactly. The response is still
     * XML.
     */
    @GET
    @Path("/mutualTrustConfigurations.htm")
    @Produces(MediaType.APPLICATION_XML)
    MutualTrustConfigs getMutualTrustConfig();
    
    /**
     * Read counterpart of modifyAdIntegrationConfigs. It likewise uses a literal .htm path.
     */
    @GET
    @Path("/adIntegrationConfigurations.htm")
    @Produces(MediaType.APPLICATION_XML)
    AdIntegrationConfigs getAdIntegrationConfig();
    
    /**
     * The {serviceName} segment is followed by a literal file-style name. It is fetched with GET
     * and paired with modifyOMSConfigurations on POST.
     */
    @GET
    @Path("/{serviceName}/OMSconfigurations.htm")
    @Produces(MediaType.APPLICATION_XML)
    OMSConfigs getOMSConfigurations(@PathParam("serviceName") String serviceName);
    
    @POST
    @Path("/{serviceName}/modifyconfigurations.htm")
    @Produces(MediaType.APPLICATION_XML)
    long modifyOMSConfigurations(@PathParam("serviceName") String serviceName, 
            OMSConfigs request, @QueryParam("asyn") boolean asyn);
    

    /**
     * clusterId comes from the path and the HealthcheckRequestExData options come from the XML
     * body. The result is a long.
     */
    @POST
    @Path("monitor/healthCheck/{clusterId}")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    long startClusterHealthCheck(@PathParam("clusterId") int clusterId, HealthcheckRequestExData request);
  
    @POST
    @Path("monitor/healthCheck/{clusterId}/{serviceName}")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    long startServiceHealthCheck(@PathParam("clusterId") int clusterId, @PathParam("serviceName") String requestList);
    
    /**
     * Takes no parameters. The literal oms segment outranks the {clusterId} template of
     * startClusterHealthCheck.
     */
    @POST
    @Path("monitor/healthCheck/oms")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    long startOmsHealthCheck();
  
    /**
     * The body is the only input. The literal system segment keeps the route apart from the
     * {clusterId} health-check start.
     */
    @POST
    @Path("monitor/healthCheck/system")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    long startSystemHealthCheck(HealthcheckRequestExData requestData);
    
    /**
     * POST with no body that returns the current HealthCheckConf.
     */
    @POST
    @Path("monitor/healthCheck/getconf")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    HealthCheckConf getHealthCheckConf();
  
    /**
     * Takes the whole HealthCheckConf as its XML body and returns a long.
     */
    @POST
    @Path("monitor/healthCheck/updateconf}")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    long updateHealthCheckConf(HealthCheckConf healthCheckConf);
  
    /**
     * language is read from the query string and is null when absent. The report comes back as a
     * String rather than a structured object.
     */
    @GET
    @Path("monitor/healthCheck/export/{clusterId}")
    @Produces({ MediaType.APPLICATION_XML })
    String exportClusterHealthReport(@QueryParam("language") String language, @PathParam("clusterId") int clusterId);
    
    /**
     * The per-service export returns a structured ExportHealthCheckData, unlike the String from
     * the cluster export.
     */
    @GET
    @Path("monitor/healthCheck/export/{clusterId}/{serviceName}")
    @Produces({ MediaType.APPLICATION_XML })
    ExportHealthCheckData exportServiceHealthReport(@QueryParam("language") String language, @PathParam("clusterId") int clusterId,
          @PathParam("serviceName") String serviceName);
  
    /**
     * The unannotated List of Node is the XML body naming the hosts. language is a query string.
     */
    @POST
    @Path("monitor/healthCheck/exportHost")
    @Produces({ MediaType.APPLICATION_XML })
    @Consumes({ MediaType.APPLICATION_XML })
    ExportHealthCheckData exportHostClusterHealthReport(@QueryParam("language") String language, List<Node> request);
    
    /**
     * Returns a long although named as a query.
     */
    @GET
    @Path("monitor/healthCheck/clustercheckresult/{clusterId}")
    @Produces({ MediaType.APPLICATION_XML })
    long queryClusterHealthInfo(@PathParam("clusterId") int clusterId);
    
    /**
     * Same shape as queryClusterHealthInfo, narrowed by a serviceName segment.
     */
    @GET
    @Path("monitor/healthCheck/servicecheckresult/{clusterId}/{serviceName}")
    @Produces({ MediaType.APPLICATION_XML })
    long queryServiceHealthInfo(@PathParam("clusterId") int clusterId, @PathParam("serviceName") String serviceName);
  
    /**
     * nodeList is built from repeated nodeList= query pairs. For example, ?nodeList=a&nodeList=b
     * gives [a, b], and no pairs give an empty list rather than null.
     */
    @POST
    @Path("monitor/healthCheck/hostcheckresult")
    @Produces({ MediaType.APPLICATION_XML })
    @Consumes({ MediaType.APPLICATION_XML })
    long queryHostHealthInfo(@QueryParam("nodeList") List<String> nodeList);
    
    /**
     * lan has no annotation, so JAX-RS reads it from the request body even on this GET. limit and
     * offset are primitive ints that default to 0 when absent.
     */
    @GET
    @Path("monitor/healthCheck/reports/{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    GetHealthCheckHistoryReportListResponse getHealthCheckReportList(String lan, @PathParam("clusterId") int clusterId,
          @QueryParam("limit") int limit, @QueryParam("offset") int offset, @QueryParam("languageSet") String languageSet);
    
    /**
     * POST to the same prefix as the GET and DELETE reports/{clusterId} routes, but without the id
     * segment. The filter arrives as a HealthCheckQueryCondition body.
     */
    @POST
    @Path("monitor/healthCheck/reports")
    @Produces(MediaType.APPLICATION_XML)
    HealthCheckQueryResult getHealthCheckReports(HealthCheckQueryCondition condition);
    
    /**
     * reportId is an int path segment. includeDetail is a primitive flag that defaults to false,
     * so the detail is requested only when the caller sets it.
     */
    @GET
    @Path("monitor/healthCheck/get/reports/{report_id}")
    @Produces(MediaType.APPLICATION_XML)
    HealthCheckProfile getHealthCheckReport(@QueryParam("lan") String lan, @PathParam("report_id") int reportId,
          @QueryParam("includeDetail") boolean includeDetail);
    
    /**
     * Returns the exported report as a String. lan is a query string that is null when omitted.
     */
    @GET
    @Path("monitor/healthCheck/export/reports/{report_id}")
    @Produces(MediaType.APPLICATION_XML)
    String exportHealthCheckReport(@QueryParam("lan") String lan, @PathParam("report_id") int reportId);
    
    /**
     * Shares its template with getHealthCheckReportList, separated by the DELETE verb. Repeated
     * deleteFileNameList query pairs form the list, which is empty when none are given.
     */
    @DELETE
    @Path("monitor/healthCheck/reports/{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    HealthCheckBatchDetailData deleteHealthCheckHistoryReports(@PathParam("clusterId") int clusterId,@QueryParam("deleteFileNameList") List<String> deleteFileNameList);
    
    /**
     * Like getHealthCheckReportList, lan is read from the body. The file list comes from repeated
     * query pairs that use the deleteFileNameList key.
     */
    @POST
    @Path("monitor/healthCheck/reports/export/{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    HealthCheckBatchDetailData exportHealthCheckHistoryReports(String lan, @PathParam("clusterId") int clusterId, @QueryParam("deleteFileNameList") List<String> deleteFileNameList);

    /**
     * get OMS user white list info
     * <br/>
     * 
     * @return CasWhiteLists
     */
    @GET
    @Path("/cas/getCasWhiteListInfo")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    CasWhiteLists getCasWhiteListInfo();
    
    /**
     * 查询用户锁定状态    <br/>
     * 
     * @param userName 用户名      <br/>
     * @param action 操作       <br/>
     * @return  返回锁定次数信息
     */
    @GET
    @Path("/usr/locked/status")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    String queryUserLockedStatus(@QueryParam("userName") String userName,
            @QueryParam("action") String action);
    
    @POST
    @Path("/properties/update/{clusterId}")
    @Consumes(MediaType.APPLICATION_XML)
    boolean updateClusterProperties(@PathParam("clusterId") int clusterId, ClusterProperties request);
    
    /**
     * Read counterpart of updateClusterProperties on a distinct path without the update segment.
     */
    @GET
    @Path("/properties/{clusterId}")
    @Consumes({ MediaType.APPLICATION_XML})
    @Produces(MediaType.APPLICATION_XML)
    ClusterProperties getClusterProperties(@PathParam("clusterId") int clusterId);
    

    /**
     * All four query values are primitive ints and become 0 when missing. For example,
     * ?clusterId=3 alone yields period 0, carryServiceName 0 and useSubIndicator 0.
     */
    @GET
    @Path("/monitor")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long getMetricDataByPeriod(@QueryParam("clusterId") int clusterId, 
                          @QueryParam("period") int period,
                          @QueryParam("carryServiceName") int carryServiceName,
                          @QueryParam("useSubIndicator") int useSubIndicator);
    
    /**
     * mode is a free String query value and is null when absent. restartAffectedComponents
     * defaults to false.
     */
    @POST
    @Path("/action/switchClusterModel/{clusterId}")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    long switchClusterModel(@PathParam("clusterId") int clusterId,
        @QueryParam("mode")String mode,
        @QueryParam("restartAffectedComponents") boolean isAllToRestart);

    /**
     * The literal serviceId segment outranks getService's {serviceName} template for the same GET.
     * The int serviceId comes from the query string and is 0 when omitted.
     */
    @GET
    @Path("{clusterId}/service/serviceId")
    @Produces(MediaType.APPLICATION_XML)
    String getServiceNameById(@PathParam("clusterId") int clusterId,
            @QueryParam("serviceId") int serviceId);
    
    /**
     * instanceIdList is assembled from repeated query pairs, each converted to Integer. A
     * non-numeric entry makes the query parameter conversion fail and JAX-RS returns 404.
     */
    @POST
    @Path("{clusterId}/roleInstanceList")
    @Produces(MediaType.APPLICATION_XML)
    List<RoleInstance> getRoleInstancesByIdList(@PathParam("clusterId") int clusterId,
            @QueryParam("instanceIdList") List<Integer> instanceIdList);
    
    /**
     *Extracmd操作接口
     * <br/>
     * 
     * @param clusterId
     *            操作的集群
     * @param serviceName
     *            操作的服务名
     * @param extracmdName
     *            操作名称
     * @return HTTP响应代码
     */
    @POST
    @Path("{clusterId}/service/{serviceName}/extracmd/{extracmdName}")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    long extracmdOperation(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName,
            @PathParam("extracmdName") String extracmdName,
        ExtracmdDetails extracmdDetails);
    
    /**
     *查询服务对接口
     * <br/>
     * 
     * @param clusterId
     *            操作的集群
     * @param serviceName
     *            操作的服务名
     * @param querycmdName
     *            操作名称
     * @return 查询结果
     */
    @GET
    @Path("{clusterId}/service/{serviceName}/querycmd/{querycmdName}")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    QueryCommandResponse queryOperation(@PathParam("clusterId") int clusterId,
        @PathParam("serviceName") String serviceName,
        @PathParam("querycmdName") String querycmdName);
    
    /**
     * 获取扩展命令的信息
     * @param clusterId
     * @param serviceName
     * @return
     */
    @GET
    @Path("{clusterId}/service/{serviceName}/extracmdinfo/{extracmdName}")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    ExtracmdInfo getExtracmdInfo(@PathParam("clusterId") int clusterId,
        @PathParam("serviceName") String serviceName,
        @PathParam("extracmdName") String extracmdName);
    
    /**
     * A POST so the InstanceQueryCondition filter can travel as an XML body. The result comes back
     * wrapped in an InstanceQueryResult.
     */
    @POST
    @Path("{clusterId}/service/{serviceName}/queryInstances")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    InstanceQueryResult queryInstances(@PathParam("clusterId") int clusterId,
        @PathParam("serviceName") String serviceName, InstanceQueryCondition condition);

    /**
     * The query keys differ from the Java names: pack_name binds packageName and component_id
     * binds componentName. Callers must use the wire keys.
     */
    @GET
    @Path("/components")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    List<Component> getComponentsByLan(@QueryParam("product") String product,
            @QueryParam("pack_name") String packageName,
            @QueryParam("component_id") String componentName,
            @QueryParam("lan") String lan);

    /**
     * Takes the same four query keys with the same renaming as getComponentsByLan.
     */
    @GET
    @Path("/getInstallTemplateComponentsInfoByLan")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    List<Component> getInstallTemplateComponentsInfoByLan(@QueryParam("product") String product,
            @QueryParam("pack_name") String packageName,
            @QueryParam("component_id") String componentName,
            @QueryParam("lan") String lan);
    
    /**
     * 获取OMS状态信息<br/>
     * 
     * @return OMS状态信息
     */
    @GET
    @Path("/oms")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    OMSStatusInfo getOMSStatusInfo();
    
    /**
     * 获取OMS服务列表<br/>
     * 
     * @return OMS服务列表
     */
    @GET
    @Path("/oms/services")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    OMSServices getOMSServices();
    
    /**
     * 重启所有已过期服务实例
     *
     * @param clusterId
     * @return
     */
    @POST
    @Path("{clusterId}/commands/restartExpired")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    long restartExpiredEntities(@PathParam("clusterId") int clusterId);

    /**
     * 获取组件服务对应的同级服务列表 <br/>
     * 
     * @param clusterId
     *            集群ID<br/>
     * @param serviceName
     *            服务名<br/>
     * @return 服务列表
     */
    @GET
    @Path("{clusterId}/services/{serviceName}/relateToServices")
    @Produces({ MediaType.APPLICATION_XML })
    List<Component> getRelateToServices(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);

    /**
     * 获取组件服务对应的上级服务列表 <br/>
     * 
     * @param clusterId
     *            集群ID<br/>
     * @param serviceName
     *            服务名<br/>
     * @return 服务列表
     */
    @GET
    @Path("{clusterId}/services/{serviceName}/relateToServicesUpper")
    @Produces({ MediaType.APPLICATION_XML })
    List<Component> getRelateToServicesUpper(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);

    /**
     * 获取组件服务对应的上级服务列表（含间接上级）<br/>
     * 
     * @param clusterId
     *            集群ID<br/>
     * @param serviceName
     *            服务名<br/>
     * @return 服务列表
     */
    @GET
    @Path("{clusterId}/services/{serviceName}/dependOnServicesUpperWithIndirect")
    @Produces({ MediaType.APPLICATION_XML })
    List<Component> getDependOnServicesUpperWithIndirect(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);

    /**
     * 更新服务显示名称<br/>
     *
     * @param clusterId
     *            集群ID<br/>
     * @param serviceName
     *            服务名<br/>
     * @param newServiceDisplayName
     *            新的服务显示名<br/>
     */
    @PUT
    @Path("{clusterId}/services/{serviceName}/updateServiceDisplayName")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces(MediaType.APPLICATION_XML)
    void updateServiceDisplayName(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName, String newServiceDisplayName);

    /***
     * 获取当前集群下，所有服务的组件<br/>
     *
     * @param clusterId
     *            集群id<br/>
     * @return 返回的组件列表
     */
    @GET
    @Path("{clusterId}/getAllComponents")
    @Consumes({MediaType.APPLICATION_XML})
    @Produces(MediaType.APPLICATION_XML)
    List<Component> getAllServicesAsComponenets(@PathParam("clusterId") int clusterId);

    /**
     * The ModifyRelationInfo body describes the change, and the target service comes from the
     * path.
     */
    @POST
    @Path("{clusterId}/services/{serviceName}/commands/modify_relation")
    @Consumes({MediaType.APPLICATION_XML})
    @Produces(MediaType.APPLICATION_XML)
    long modifyServiceRelation(@PathParam("clusterId") int clusterId,
                               @PathParam("serviceName") String serviceName,
                               ModifyRelationInfo relationInfo);

    /**
     * 重启逻辑集群中的实例
     * <br/>
     *
     * @param clusterId
     *            操作的集群
     * @param logicClusterName
     *            逻辑集群名称
     * @param serviceName
     *            操作的服务名
     * @return HTTP响应代码
     */
    @POST
    @Path("{clusterId}/logic/{logicClusterName}/restart")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    long restartLogicClusterOperation(@PathParam("clusterId") int clusterId,
            @PathParam("logicClusterName") String logicClusterName,
            @QueryParam("serviceName") String serviceName,
            InstanceOperationDetails details);

    /**
     * 删除逻辑集群
     * <br/>
     * 
     * @param clusterId
     *            操作的集群
     * @param logicClusterName
     *            逻辑集群名称
     * @param serviceName
     *            操作的服务名
     * @param lan
     *            语言
     * @param userName
     *            用户名
     * @return HTTP响应代码
     */
    @DELETE
    @Path("{clusterId}/logic/{logicClusterName}/delete")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    long deleteLogicClusterOperation(@PathParam("clusterId") int clusterId,
            @PathParam("logicClusterName") String logicClusterName,
            @QueryParam("serviceName") String serviceName,
            @QueryParam("lan") String lan,
            @QueryParam("userName") String userName);

    /**
     * 收缩逻辑集群
     * <br/>
     *
     * @param clusterId
     *            操作的集群
     * @param logicClusterName
     *            逻辑集群名称
     * @param serviceName
     *            操作的服务名
     * @param request
     *            设置元数据实例数量
     * @return HTTP响应代码
     */
    @POST
    @Path("{clusterId}/logic/{logicClusterName}/shrink")
    @Consumes({ MediaType.APPLICATION_XML })
    @Produces({ MediaType.APPLICATION_XML })
    long shrinkLogicClusterOperation(@PathParam("clusterId") int clusterId,
            @PathParam("logicClusterName") String logicClusterName,
            @QueryParam("serviceName") String serviceName,
            LogicClusterCommandRequest request);

    /**
     * 对物理集群中的实例进行数据重新分布
     *
     * @param cluster_id
     *            操作的集群
     * @param service_name
     *            操作的服务名
     * @param physicClusterExtend
     *                扩展的物理集群信息
     * @return HTTP响应代码
     */
    @POST
    @Path("{cluster_id}/physic/{service_name}/redistribution")
    @Consumes({MediaType.APPLICATION_XML})
    @Produces({MediaType.APPLICATION_XML})
    long redistributionPhysicClusterOperation(@PathParam("cluster_id") int cluster_id,
                                              @PathParam("service_name") String service_name,
                                              MppPhysicClusterExtend physicClusterExtend);

    /**
     * 命名空间移除
     *
     * @param clusterId
     *            操作的集群
     * @param serviceName
     *            操作的服务名
     * @return HTTP响应代码
     */
    @POST
    @Path("{clusterId}/services/{serviceName}/commands/modify_nameservice")
    @Consumes({MediaType.APPLICATION_XML})
    @Produces({MediaType.APPLICATION_XML})
    long modifyNameServicesManagement(@PathParam("clusterId") int clusterId,
                               @PathParam("serviceName") String serviceName,
                               ModifyNameServicesInfo modifyInfo);

    /**
     * 下发程序包
     * <br/>
     *
     * @param deployTargetFiles
     *            {@link DeployTargetFiles}
     * @return HTTP响应代码
     */
    @POST
    @Path("/oms/deploy_file")
    @Consumes({MediaType.APPLICATION_XML})
    @Produces({MediaType.APPLICATION_XML})
    long deployFile(DeployTargetFiles deployTargetFiles);


    /**
     * 获取服务下面的角色实例列表
     *
     * @param clusterId
     *            集群ID<br/>
     * @param serviceName
     *            服务名<br/>
     * @param roleName
     *            角色名
     * @return 返回角色实例列表
     */
    @GET
    @Path("{clusterId}/service/{serviceName}/roleInstances/{roleName}")
    @Produces(MediaType.APPLICATION_XML)
    Collection<RoleInstance> getRoleInstances(@PathParam("clusterId") int clusterId, @PathParam("serviceName") String serviceName,
                                              @PathParam("roleName") String roleName);

    /**
     * 获取组件服务对应的下级组件服务列表<br/>
     *
     * @param clusterId
     *            集群ID<br/>
     * @param serviceName
     *            服务名<br/>
     * @return 下级服务列表信息
     */
    @GET
    @Path("{clusterId}/services/{serviceName}/dependOnServices")
    @Produces({ MediaType.APPLICATION_XML })
    List<Component> getDependOnServices(@PathParam("clusterId") int clusterId, @PathParam("serviceName") String serviceName);

    /**
     * 获取组件服务对应的上级组件服务列表<br/>
     *
     * @param clusterId
     *            集群ID<br/>
     * @param serviceName
     *            服务名<br/>
     * @return 上级服务列表信息
     */
    @GET
    @Path("{clusterId}/services/{serviceName}/dependOnServicesUpper")
    @Produces({ MediaType.APPLICATION_XML })
    List<Component> getDependOnServicesUpper(@PathParam("clusterId") int clusterId, @PathParam("serviceName") String serviceName);

    /**
     * 获取集群基于集群ID<br/>
     *
     * @param clusterId
     *            集群ID<br/>
     * @return 集群信息
     */
    @GET
    @Path("{clusterId}/getCurrentClusterInfo")
    @Produces(MediaType.APPLICATION_XML)
    Cluster getClusterInfoById(@PathParam("clusterId") int clusterId);

    /**
     * The interface path is already clusters, so this leading /clusters makes the full route
     * clusters/clusters/{clusterId}/services/{componentName}/get_all_services.
     */
    @POST
    @Path("/clusters/{clusterId}/services/{componentName}/get_all_services")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<Component> getAllServices(@PathParam("clusterId") int clusterId, @PathParam("componentName") String componentName);


    /**
     * onlyModifyCongfig is a boxed Boolean, so it arrives as null, not false, when the query
     * string omits it. Implementers must handle all three states.
     */
    @Deprecated
    @GET
    @Path("{clusterId}/getClusterById")
    @Produces(MediaType.APPLICATION_XML)
    Cluster getClusterById(@PathParam("clusterId") int clusterId, @QueryParam("onlyModifyCongfig") Boolean onlyModifyCongfig);
    
    /**
     * With the interface prefix the full route is clusters/clusters/getNameService. The method has
     * no parameters.
     */
    @GET
    @Path("clusters/getNameService")
    @Produces(MediaType.APPLICATION_XML)
    List<NameServicesInfoList> getNameService();

    /**
     * THH框架获取MPPDB客户端信息<br/>
     * 
     * @return QueryMPPDBClientInfos
     */
    @POST
    @Path("/{clusterId}/get_mppdb_clients")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    QueryMPPDBClientInfos getMPPDBClientInfo(@PathParam("clusterId") int clusterId,
            MPPDBClientQueryCondition condition);

    /**
     * 获取DM接口登录CN信息列表
     * 
     * @param clusterId
     * @return
     */
    @GET
    @Path("/{clusterId}/get_mppdb_client_cns")
    @Produces(MediaType.APPLICATION_XML)
    List<MPPDBClientCnInfoModel> getMPPDBClientCns(@PathParam("clusterId") int clusterId);

    /**
     * 获取组件服务对应的下级组件服务列表，如果不存在直接下级，则返回间接下级服务列表<br/>
     * 
     * @param clusterId
     *            集群ID<br/>
     * @param serviceName
     *            服务名<br/>
     * @return 下级服务列表信息
     */
    @GET
    @Path("{clusterId}/services/{serviceName}/dependOnServicesUnderWithIndirect")
    @Produces({ MediaType.APPLICATION_XML })
    List<Component> getDependOnServicesUnderWithIndirect(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);

    /**
     * 获取集群客户端信息列表
     *
     * @param clusterId
     *            集群ID<br/>
     * @return 客户端信息列表
     */
    @GET
    @Path("/{clusterId}/clientInfos")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<ClientInfoModel> getClusterClientInfos(@PathParam("clusterId") int clusterId);

    /**
     * 根据ip与路径获取客户端信息
     *
     * @return 客户端信息
     */
    @POST
    @Path("/clientInfos/get_by_ipandpath")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ClientInfoModel getClientInfoByIpPath(ClientIpPathInfo clientIpPathInfo);

    /**
     * 添加或更新客户端信息
     *
     * @param clientInfo
     *            客户端<br/>
     */
    @POST
    @Path("/clientInfos/add_or_update")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    void addOrUpdateClientInfo(ClientInfoModel clientInfo);

    /**
     * ip与路径删除客户端信息
     */
    @DELETE
    @Path("/{clusterId}/clientInfos/delete_by_ipandpath")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    void delClientInfoByIpPath(@PathParam("clusterId") int clusterId, List<ClientIpPathInfo> clientIps);

    /***
     * clientInfoId删除客户端信息
     */
    @DELETE
    @Path("/{clusterId}/clientInfos/delete_by_id")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    void delClientInfoById(@PathParam("clusterId") int clusterId, ListString clientInfoIds);

    /**
     * 获取产品最新版本列表<br/>
     * 
     * @param product
     *            产品名称
     * @return 版本列表信息
     */
    @GET
    @Path("/getLastedVersionPackList")
    @Produces(MediaType.APPLICATION_XML)
    ListString getLastedVersionPackList(@QueryParam("product") final String product);

    /**
     * 获取产品最新版本列表<br/>
     *
     * @param displayName
     *            产品显示名称
     * @return 版本列表信息
     */
    @GET
    @Path("/getLastedVersionPackListByDisplayName")
    @Produces(MediaType.APPLICATION_XML)
    String getLastedVersionPackListByDisplayName(@QueryParam("displayName") final String displayName);
}
