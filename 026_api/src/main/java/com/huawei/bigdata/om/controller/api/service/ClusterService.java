/*
 * Declares the REST contract for cluster management under the root path clusters. It covers
 * reading clusters, services, role instances and OMS nodes; starting operations, configuration
 * syncs, health checks and maintenance-mode changes; and keeping client records. Each method pairs
 * an HTTP verb and a path template with a Java call: path and query values bind to parameters by
 * name, and the one unannotated parameter of a method is read from the request body. Nearly all
 * endpoints exchange XML. Several templates overlap, so which method a request reaches depends on
 * JAX-RS preferring the template with more literal characters.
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
import com.huawei.bigdata.om.controller.api.common.summary.Summaries;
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
import com.huawei.bigdata.om.controller.api.model.LogSearchSupportRole;
import com.huawei.bigdata.om.controller.api.model.ModifyNameServicesInfo;
import com.huawei.bigdata.om.controller.api.model.ModifyRelationInfo;
import com.huawei.bigdata.om.controller.api.model.MppPhysicClusterExtend;
import com.huawei.bigdata.om.controller.api.model.NameServicesInfoList;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.OMSNode;
import com.huawei.bigdata.om.controller.api.model.OMSServices;
import com.huawei.bigdata.om.controller.api.model.OMSStatusInfo;
import com.huawei.bigdata.om.controller.api.model.QueryCommandResponse;
import com.huawei.bigdata.om.controller.api.model.RangerAuthDetails;
import com.huawei.bigdata.om.controller.api.model.ResponseResult;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.ServiceQueryResult;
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
 * Every method path below is resolved relative to clusters, and a leading slash makes no
 * difference, so "/{clusterId}" and "{clusterId}" are the same template. A literal segment
 * outranks a template variable of the same shape, so GET clusters/getControllerIp never reaches
 * getCluster and never tries to convert getControllerIp to an int.
 */
@Path("clusters")
public interface ClusterService {

    /**
     * As an interface field this string is implicitly public, static and final, so it is shared by
     * every implementation and caller. Being a String, it should be compared with equals rather
     * than by reference.
     */
    static final String NULL_CLUSTER = "__$NULL_CLUSTER$__";

    /**
     * GET, PUT and POST on the bare clusters root resolve to getClusters, createCluster and
     * updateCluster, told apart only by the HTTP verb.
     */
    @GET
    @Path("/")
    @Produces(MediaType.APPLICATION_XML)
    ArrayList<Cluster> getClusters();

    @GET
    @Path("/all")
    @Produces(MediaType.APPLICATION_XML)
    List<Cluster> getClusterInfos();

    @PUT
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long createCluster(Cluster o);

    @PUT

    @Consumes(MediaType.APPLICATION_XML)
    @Path("/createClusterInCloud")
    @Produces(MediaType.APPLICATION_XML)
    long createClusterInCloud(Cluster o);

    /**
     * inCloud is a primitive query flag, so it is false when the parameter is omitted and true
     * only for ?inCloud=true.
     */
    @POST
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long updateCluster(Cluster cluster, @QueryParam("inCloud") boolean inCloud);

    /**
     * upperServices may repeat: ?upperServices=A&upperServices=B gives the list [A, B], and an
     * absent parameter gives an empty list. If clusterId is not an integer, JAX-RS answers 404
     * before this method is called.
     */
    @POST
    @Path("/doServiceOperation/{clusterId}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long doServiceOperation(Component component, @PathParam("clusterId") int clusterId,
            @QueryParam("upperServices") List<String> upperComponentIds);

    @POST
    @Path("/doClusterOperation")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long doClusterOperation(Cluster cluster);

    /**
     * Callers compiled against this method get a deprecation warning, but the route stays active;
     * getClusterInfo also takes a cluster id, under {clusterId}/clusterInfo.
     */
    @GET
    @Path("{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    @Deprecated
    Cluster getCluster(@PathParam("clusterId") int clusterId);


    @GET
    @Path("{clusterId}/clusterInfo")
    @Produces({MediaType.APPLICATION_XML})
    Cluster getClusterInfo(@PathParam("clusterId") int clusterId);

    /**
     * The primitive return means the implementation cannot signal absence with null; the whole
     * answer travels in the boolean.
     */
    @GET
    @Path("{clusterId}/isExist")
    @Produces(MediaType.APPLICATION_XML)
    boolean checkClusterExist(@PathParam("clusterId") int clusterId);

    @GET
    @Path("{clusterId}/service/{serviceName}")
    @Produces(MediaType.APPLICATION_XML)
    Component getService(@PathParam("clusterId") int clusterId, @PathParam("serviceName") String serviceName);

    /**
     * When the lan query parameter is omitted, language is null, so implementations must treat
     * null as a possible value.
     */
    @GET
    @Path("{clusterId}/service/{serviceName}/lan")
    @Produces(MediaType.APPLICATION_XML)
    Component getServiceByLan(@PathParam("clusterId") int clusterId, @PathParam("serviceName") String serviceName,
            @QueryParam("lan") String language);

    @GET
    @Path("{clusterId}/services")
    @Produces(MediaType.APPLICATION_XML)
    Collection<Component> getServices(@PathParam("clusterId") int clusterId);

    /**
     * Get all 'INSTALLED' services under all clusters.
     */
    @GET
    @Path("services/installed")
    @Produces(MediaType.APPLICATION_XML)
    Collection<Component> getInstalledServices();

    /**
     * Overload of the all-clusters variant documented above. The two share a Java name but not a
     * route: clusters/services/installed versus clusters/3/services/installed.
     */
    @GET
    @Path("{clusterId}/services/installed")
    @Produces(MediaType.APPLICATION_XML)
    Collection<Component> getInstalledServices(@PathParam("clusterId") int clusterId);

    /**
     * Returns a single ServiceQueryResult rather than a collection, on the literal segment
     * allServices.
     */
    @GET
    @Path("allServices/installed")
    @Produces(MediaType.APPLICATION_XML)
    ServiceQueryResult getAllInstalledServices();

    /**
     * serviceName is taken from the path, so a name containing a slash cannot be passed here
     * without encoding.
     */
    @GET
    @Path("{clusterId}/services/installed/{serviceName}")
    @Produces(MediaType.APPLICATION_XML)
    Component getInstalledService(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);

    @GET
    @Path("{clusterId}/services/lan")
    @Produces(MediaType.APPLICATION_XML)
    Collection<Component> getServicesByClusterIdAndLan(@PathParam("clusterId") int clusterId, @QueryParam("lan") String language);

    /**
     * getRoleInstances has three overloads, told apart by path: this per-service one, the
     * per-cluster one on {clusterId}/roleInstances, and the per-role one on
     * service/{serviceName}/role/{roleName}/instances.
     */
    @GET
    @Path("{clusterId}/service/{serviceName}/roleInstances")
    @Produces(MediaType.APPLICATION_XML)
    Collection<RoleInstance> getRoleInstances(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);

    /**
     * POST is used because the instance ids travel in a ListString XML body; the reply is also a
     * ListString.
     */
    @POST
    @Path("{clusterId}/service/{serviceName}/roleInstanceList")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    ListString getRoleInstanceList(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName, ListString roleInstanceIds);

    @GET
    @Path("{clusterId}/roleInstances")
    @Produces(MediaType.APPLICATION_XML)
    Collection<RoleInstance> getRoleInstances(@PathParam("clusterId") int clusterId);

    /**
     * roleInstanceId is an int path segment, so GET clusters/3/service/S/roleInstance/12 binds
     * clusterId 3 and roleInstanceId 12.
     */
    @GET
    @Path("{clusterId}/service/{serviceName}/roleInstance/{roleInstanceId}")
    @Produces(MediaType.APPLICATION_XML)
    RoleInstance getRoleInstance(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName,
            @PathParam("roleInstanceId") int roleInstanceId);

    @GET
    @Path("{clusterId}/service/{serviceName}/role/{roleName}/roleInstance/logfiles")
    LogSearchSupportRole getLogFileForRole(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName, @PathParam("roleName") String roleName,
            @QueryParam("ip") String hostName);

    @GET
    @Path("getInstallTemplate/{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    Cluster getInstallTemplate(@PathParam("clusterId") int clusterId);


    /**
     * getCurrentClusterInfo is a one-segment literal path, so it wins over the "{clusterId}"
     * template of getCluster. The same holds for getCurrentCommand, getOMSNodeList,
     * getControllerIp and the other literal one-segment GETs.
     */
    @GET
    @Path("getCurrentClusterInfo")
    @Produces(MediaType.APPLICATION_XML)
    Cluster getCurrentClusterInfo();

    @GET
    @Path("getCurrentCommand")
    @Produces(MediaType.APPLICATION_XML)
    String getCurrentCommand();

    /**
     * A POST with no body parameter; only the verb and path select it.
     */
    @POST
    @Path("discoverOMSNodes")
    @Produces(MediaType.APPLICATION_XML)
    ListString getOMSNodesIp();

    @GET
    @Path("getOMSNodeList")
    @Produces(MediaType.APPLICATION_XML)
    List<OMSNode> getOMSNodeList();

    @GET
    @Path("getActiveOMSNodeBasicInfo")
    @Produces(MediaType.APPLICATION_XML)
    Node getActiveOMSNodeBasicInfo();

    @GET
    @Path("getStandbyOMSNodeBasicInfo")
    @Produces(MediaType.APPLICATION_XML)
    Node getStandbyOMSNodeBasicInfo();

    /**
     * A boxed Boolean can be null, and a null return produces a 204 No Content response instead of
     * an XML value.
     */
    @POST
    @Path("isDoubleModel")
    @Produces(MediaType.APPLICATION_XML)
    Boolean isDoubleModel();

    /**
     * userName and password arrive as query parameters and are null when omitted. clusterId must
     * parse as an int, or the request gets 404.
     */
    @DELETE
    @Path("/{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    long deleteCluster(@PathParam("clusterId") int clusterId,
            @QueryParam("userName") String userName, @QueryParam("password") String password);

    /**
     * Deprecated, so callers get compile warnings while the route stays live; the body is an XML
     * list of Action elements.
     */
    @POST
    @Path("actions")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    @Deprecated
    long performAcion(List<Action> action);

    /**
     * The InstanceOperationDetails body carries the per-instance command; service and cluster come
     * from the path.
     */
    @POST
    @Path("{clusterId}/service/{serviceName}/instanceCommands")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long operateRoleInstances(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName, InstanceOperationDetails instanceCommands);

    @POST
    @Path("config/services")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long updateConfigurations(Cluster cluster);

    /**
     * restartAffectedComponents defaults to false when absent. For example,
     * ?restartAffectedComponents=true on cluster 3 binds clusterId 3 and the flag true.
     */
    @POST
    @Path("action/synchronizeClusterConfigurations/{clusterId}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long synchronizeClusterConfigurations(@PathParam("clusterId") int clusterId,
            @QueryParam("restartAffectedComponents") boolean restartAffectedComponents);

    @POST
    @Path("action/synchronizeClustersConfigurations")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long synchronizeClustersConfigurations();

    @POST
    @Path("{clusterId}/service/{serviceName}/action/synchronizeServiceConfigurations")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long synchronizeServiceConfigurations(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName,
            @QueryParam("restartAffectedComponents") boolean restartAffectedComponents);

    /**
     * The path ends in the same synchronizeServiceConfigurations segment as the service-level
     * sync, but is longer because of roleInstance/{instanceID}; the path variable instanceID fills
     * instanceId.
     */
    @POST
    @Path("{clusterId}/service/{serviceName}/roleInstance/{instanceID}/action/synchronizeServiceConfigurations")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long synchronizeroleInstanceConfigurations(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName, @PathParam("instanceID") int instanceId,
            @QueryParam("restartAffectedComponents") boolean restartAffectedComponents);

    /**
     * The query parameter named scriptName fills the Java parameter scriptPath. Both script values
     * are null when omitted.
     */
    @POST
    @Path("{clusterId}/service/{serviceName}/action/refreshQueues")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long refreshQueues(@PathParam("clusterId") int clusterId, @PathParam("serviceName") String serviceName,
            @QueryParam("scriptName") String scriptPath, @QueryParam("scriptArgs") String scriptArgs);

    @GET
    @Path("getCloudClusterStatus")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean getCloudClusterStatus();

    @GET
    @Path("getControllerIp")
    @Produces(MediaType.APPLICATION_XML)
    String getControllerIp();

    /**
     * A GatherLogsRequest body goes in and a GatherLogsRsp comes out, both as XML.
     */
    @POST
    @Path("/action/gatherlogs")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    GatherLogsRsp gatherLogs(GatherLogsRequest request);


    /**
     * synCmd and asynCmd share one request and response type and differ only in path.
     */
    @POST
    @Path("/maintenance/synCmd")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ControllerMaintenanceResponse synMaintenance(ControllerMaintenanceRequest request);

    @POST
    @Path("/maintenance/asynCmd")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ControllerMaintenanceResponse asynMaintenance(ControllerMaintenanceRequest request);

    /**
     * The id is a String path segment, unlike the int ids used elsewhere, so any text is accepted
     * without conversion.
     */
    @GET
    @Path("/maintenance/{id}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ControllerMaintenanceResponse queryMaintenanceResult(@PathParam("id") String id);

    /**
     * The query parameter named flag fills the Java parameter add, and ip fills ip. Both are null
     * if omitted.
     */
    @GET
    @Path("/configTargetRoute")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    boolean configTargetAddressRoute(@QueryParam("flag") String add, @QueryParam("ip") String ip);


    @GET
    @Path("/{clusterId}/patch/getAlreadyInstalledPatch")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ListString getAlreadyInstalledPatch(@PathParam("clusterId") int clusterId);

    /**
     * getSupportedPlatform has two overloads: this one has no cluster, the other takes clusterId
     * from the path /pack/getSupportedPlatform/{clusterId}.
     */
    @GET
    @Path("/pack/getSupportedPlatform")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ListString getSupportedPlatform();

    @GET
    @Path("/pack/getSupportedPlatform/{clusterId}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ListString getSupportedPlatform(@PathParam("clusterId") int clusterId);

    /**
     * Same DatabasePasswordRequest body type as modifyComponentDBPassword; only the path decides
     * which one runs.
     */
    @POST
    @Path("/oms/database/modify")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long modifyOMSDBPassword(DatabasePasswordRequest request);

    @GET
    @Path("/sso_get")
    @Produces(MediaType.APPLICATION_XML)
    String getSsoInfo();

    @GET
    @Path("/ws_get")
    @Produces(MediaType.APPLICATION_XML)
    String getWsInfo();

    @POST
    @Path("/component/database/modify")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    long modifyComponentDBPassword(DatabasePasswordRequest request);

    /**
     * A three-segment template; because its last segment is the literal userInfo, it does not
     * collide with {clusterId}/services/installed.
     */
    @GET
    @Path("{clusterId}/{serviceName}/userInfo")
    @Produces(MediaType.APPLICATION_XML)
    List<UserInfo> getDatabaseUserInfo(@PathParam("clusterId") int clusterId, @PathParam("serviceName") String serviceName);

    /**
     * clusterId comes from the query string here rather than the path, so omitting it yields 0.
     */
    @POST
    @Path("/action/getCompsLogTypes")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    Logtypes getCompsLogTypes(@QueryParam("clusterId") int clusterId);

    @GET
    @Path("/getUserPrivilages")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    UserPrivilageBean getUserPrivilages(@QueryParam("userName") String userName,
                                        @QueryParam("userType") String userType);

    @POST
    @Path("/setUserPrivilages")
    @Produces(MediaType.APPLICATION_XML)
    String setUserPrivilages(@QueryParam("userName") String userName,
                             @QueryParam("userType") String userType, UserPrivilageBean privilages);

    /**
     * asyn is a primitive query flag that defaults to false. modifyAdIntegrationConfigs and
     * modifyOMSConfigurations use the same flag name.
     */
    @POST
    @Path("mutualtrustconfig/services")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long modifyMutualTrustConfigs(MutualTrustConfigs configs, @QueryParam("asyn") boolean isAsyn);

    @POST
    @Path("adintegrationconfig/services")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long modifyAdIntegrationConfigs(AdIntegrationConfigs adIntegrationConfigs, @QueryParam("asyn") boolean isAsyn);

    @GET
    @Path("/mutualTrustConfigurations.htm")
    @Produces(MediaType.APPLICATION_XML)
    MutualTrustConfigs getMutualTrustConfig();

    @GET
    @Path("/adIntegrationConfigurations.htm")
    @Produces(MediaType.APPLICATION_XML)
    AdIntegrationConfigs getAdIntegrationConfig();

    /**
     * The path variable is named serviceName but binds to the Java parameter componentID.
     * modifyOMSConfigurations below does the same.
     */
    @GET
    @Path("/{serviceName}/OMSconfigurations.htm")
    @Produces(MediaType.APPLICATION_XML)
    OMSConfigs getOMSConfigurations(@PathParam("serviceName") String componentID);

    @POST
    @Path("/{serviceName}/modifyconfigurations.htm")
    @Produces(MediaType.APPLICATION_XML)
    long modifyOMSConfigurations(@PathParam("serviceName") String componentID, OMSConfigs confKVs, @QueryParam("asyn") boolean isAsyn);

    @PUT
    @Path("/oms/config")
    @Produces(MediaType.APPLICATION_XML)
    boolean modifyDPMSconfig(OMSConfigs dpmsconfig);

    /**
     * healthcheck.
     */
    @POST
    @Path("monitor/healthCheck/{clusterId}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long startClusterHealthCheck(@PathParam("clusterId") int clusterId,
            HealthcheckRequestExData requestData);

    @POST
    @Path("monitor/healthCheck/{clusterId}/{serviceName}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long startServiceHealthCheck(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);

    /**
     * The literal segment oms outranks {clusterId} in startClusterHealthCheck, so POST
     * monitor/healthCheck/oms arrives here. system and getconf are routed to their own methods in
     * the same way.
     */
    @POST
    @Path("monitor/healthCheck/oms")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long startOmsHealthCheck();

    /**
     * Despite its name, operationId is the HealthcheckRequestExData body, not an id.
     */
    @POST
    @Path("monitor/healthCheck/system")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long startSystemHealthCheck(HealthcheckRequestExData operationId);

    /**
     * A POST that reads nothing from the request and returns the current HealthCheckConf.
     */
    @POST
    @Path("monitor/healthCheck/getconf")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    HealthCheckConf getHealthCheckConf();

    @POST
    @Path("monitor/healthCheck/updateconf}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long updateHealthCheckConf(HealthCheckConf healthCheckConf);

    /**
     * The language query parameter is null when omitted; clusterId comes from the path.
     */
    @GET
    @Path("monitor/healthCheck/export/{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    String exportClusterHealthReport(@QueryParam("language") String language, @PathParam("clusterId") int clusterId);

    /**
     * GET monitor/healthCheck/export/reports/5 goes to exportHealthCheckReport rather than here,
     * because the literal reports outranks {clusterId}.
     */
    @GET
    @Path("monitor/healthCheck/export/{clusterId}/{serviceName}")
    @Produces(MediaType.APPLICATION_XML)
    ExportHealthCheckData exportServiceHealthReport(@QueryParam("language") String language,
                                                    @PathParam("clusterId") int clusterId, @PathParam("serviceName") String serviceName);

    /**
     * The node list is the XML body, and language comes from the query string.
     */
    @POST
    @Path("monitor/healthCheck/exportHost")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    ExportHealthCheckData exportHostClusterHealthReport(@QueryParam("language") String language, List<Node> node);

    @GET
    @Path("monitor/healthCheck/clustercheckresult/{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    long queryClusterHealthInfo(@PathParam("clusterId") int clusterId);

    @GET
    @Path("monitor/healthCheck/servicecheckresult/{clusterId}/{serviceName}")
    @Produces(MediaType.APPLICATION_XML)
    long queryServiceHealthInfo(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);

    /**
     * nodeList repeats in the query, as in ?nodeList=a&nodeList=b, and is an empty list when
     * absent, even though this is a POST.
     */
    @POST
    @Path("monitor/healthCheck/hostcheckresult")
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    long queryHostHealthInfo(@QueryParam("nodeList") List<String> nodeList);

    /**
     * language has no annotation, so it is read from the request body. limit and offset default to
     * 0 when omitted; ?limit=20&offset=40 binds 20 and 40. The DELETE at the same path is told
     * apart by verb.
     */
    @GET
    @Path("monitor/healthCheck/reports/{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    GetHealthCheckHistoryReportListResponse getHealthCheckReportList(String language,
                                                                     @PathParam("clusterId") int clusterId,
                                                                     @QueryParam("limit") int limit,
                                                                     @QueryParam("offset") int offset,
                                                                     @QueryParam("languageSet") String languageSet);

    @POST
    @Path("monitor/healthCheck/reports")
    @Produces(MediaType.APPLICATION_XML)
    HealthCheckQueryResult getHealthCheckReports(HealthCheckQueryCondition condition);

    /**
     * includeDetail is false unless ?includeDetail=true is given, and report_id must be an
     * integer.
     */
    @GET
    @Path("monitor/healthCheck/get/reports/{report_id}")
    @Produces(MediaType.APPLICATION_XML)
    HealthCheckProfile getHealthCheckReport(@QueryParam("lan") String language,
            @PathParam("report_id") int reportId, @QueryParam("includeDetail") boolean includeDetail);

    @GET
    @Path("monitor/healthCheck/export/reports/{report_id}")
    @Produces(MediaType.APPLICATION_XML)
    String exportHealthCheckReport(@QueryParam("lan") String language,
            @PathParam("report_id") int reportId);

    /**
     * Shares its path with getHealthCheckReportList but uses DELETE. deleteFileNameList repeats in
     * the query and becomes an empty list when absent.
     */
    @DELETE
    @Path("monitor/healthCheck/reports/{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    HealthCheckBatchDetailData deleteHealthCheckHistoryReports(@PathParam("clusterId") int clusterId,
            @QueryParam("deleteFileNameList") List<String> deleteFileNameList);

    /**
     * The query parameter named deleteFileNameList fills exportFileNameList, and language, having
     * no annotation, comes from the body.
     */
    @POST
    @Path("monitor/healthCheck/reports/export/{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    HealthCheckBatchDetailData exportHealthCheckHistoryReports(String language,
            @PathParam("clusterId") int clusterId,
            @QueryParam("deleteFileNameList") List<String> exportFileNameList);

    @GET
    @Path("/cas/getCasWhiteListInfo")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    CasWhiteLists getCasWhiteListInfo();

    /**
     * userName and action both come from the query and are null when omitted.
     */
    @GET
    @Path("/usr/locked/status")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    String queryUserLockedStatus(@QueryParam("userName") String userName, @QueryParam("action") String action);

    @POST
    @Path("/properties/update/{clusterId}")
    @Consumes(MediaType.APPLICATION_XML)
    ResponseResult<Boolean> updateClusterProperties(@PathParam("clusterId") int clusterId,
            ClusterProperties properties);

    @GET
    @Path("/properties/{clusterId}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ClusterProperties getClusterProperties(@PathParam("clusterId") int clusterId);

    /**
     * All four values are int query parameters and each becomes 0 when omitted, so
     * ?clusterId=3&period=5 binds carryServiceName and useSubIndicator as 0.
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
     * mode is a String query parameter that is null when omitted; restartAffectedComponents
     * defaults to false.
     */
    @POST
    @Path("/action/switchClusterModel/{clusterId}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long switchClusterModel(@PathParam("clusterId") int clusterId, @QueryParam("mode") String mode,
            @QueryParam("restartAffectedComponents") boolean restartAffectedComponents);

    /**
     * The literal serviceId outranks the {serviceName} template of getService, so GET
     * clusters/3/service/serviceId?serviceId=5 reaches this method with serviceId 5.
     */
    @GET
    @Path("{clusterId}/service/serviceId")
    @Produces(MediaType.APPLICATION_XML)
    String getServiceNameById(@PathParam("clusterId") int clusterId, @QueryParam("serviceId") int serviceId);

    /**
     * ?instanceIdList=3&instanceIdList=7 becomes [3, 7]. A value that is not an integer fails
     * conversion and gets a 404.
     */
    @POST
    @Path("{clusterId}/roleInstanceList")
    @Produces(MediaType.APPLICATION_XML)
    List<RoleInstance> getRoleInstancesByIdList(@PathParam("clusterId") int clusterId, @QueryParam("instanceIdList") List<Integer> instanceIdList);

    @POST
    @Path("{clusterId}/service/{serviceName}/commands/operateRangerPlugin")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long operateRangerPlugin(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName, RangerAuthDetails ranger);

    /**
     * extracmdName picks the command from the path, and ExtracmdDetails carries its arguments in
     * the body; queryOperation and getExtracmdInfo use the same naming pattern.
     */
    @POST
    @Path("{clusterId}/service/{serviceName}/extracmd/{extracmdName}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long extracmdOperation(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName, @PathParam("extracmdName") String extracmdName,
            ExtracmdDetails extracmds);

    @GET
    @Path("{clusterId}/service/{serviceName}/querycmd/{querycmdName}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    QueryCommandResponse queryOperation(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName, @PathParam("querycmdName") String querycmdName);

    @GET
    @Path("{clusterId}/service/{serviceName}/extracmdinfo/{extracmdName}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ExtracmdInfo getExtracmdInfo(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName, @PathParam("extracmdName") String extracmdName);

    /**
     * The InstanceQueryCondition body filters the instances of the service named in the path.
     */
    @POST
    @Path("{clusterId}/service/{serviceName}/queryInstances")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    InstanceQueryResult queryInstances(@PathParam("clusterId") int clusterId,
                                       @PathParam("serviceName") String serviceName, InstanceQueryCondition condition);

    /**
     * The snake-case query names pack_name and component_id fill packName and componentId; every
     * omitted value becomes null. getInstallTemplateComponentsInfoByLan binds the same way.
     */
    @GET
    @Path("/components")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<Component> getComponentsByLan(@QueryParam("product") String product,
            @QueryParam("pack_name") String packName,@QueryParam("component_id") String componentId,
            @QueryParam("lan") String lan);

    @GET
    @Path("/getInstallTemplateComponentsInfoByLan")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<Component> getInstallTemplateComponentsInfoByLan(@QueryParam("product") String product,
            @QueryParam("pack_name") String packName,@QueryParam("component_id") String componentId,
            @QueryParam("lan") String lan);

    /**
     * The literal oms outranks the "{clusterId}" template of getCluster; /oms/services is a
     * separate two-segment route.
     */
    @GET
    @Path("/oms")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    OMSStatusInfo getOMSStatusInfo();

    @GET
    @Path("/oms/services")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    OMSServices getOMSServices();

    @POST
    @Path("{clusterId}/commands/restartExpired")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long restartExpiredEntities(@PathParam("clusterId") int clusterId);

    /**
     * The relateTo and dependOn lookups all take clusterId and serviceName from the path and
     * differ only in the final literal segment.
     */
    @GET
    @Path("{clusterId}/services/{serviceName}/relateToServices")
    @Produces(MediaType.APPLICATION_XML)
    List<Component> getRelateToServices(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);

    @GET
    @Path("{clusterId}/services/{serviceName}/relateToServicesUpper")
    @Produces(MediaType.APPLICATION_XML)
    List<Component> getRelateToServicesUpper(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);

    @GET
    @Path("{clusterId}/services/{serviceName}/dependOnServicesUpperWithIndirect")
    @Produces(MediaType.APPLICATION_XML)
    List<Component> getDependOnServicesUpperWithIndirect(@PathParam("clusterId") int clusterId,
                                        @PathParam("serviceName") String serviceName);

    /**
     * With a void return, JAX-RS answers 204 No Content. The new display name is the raw String
     * body.
     */
    @PUT
    @Path("{clusterId}/services/{serviceName}/updateServiceDisplayName")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    void updateServiceDisplayName(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName, String displayServiceName);

    @GET
    @Path("{clusterId}/getAllComponents")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<Component> getAllServicesAsComponenets(@PathParam("clusterId") int clusterId);

    @POST
    @Path("{clusterId}/services/{serviceName}/commands/modify_relation")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long modifyServiceRelation(@PathParam("clusterId") int clusterId,@PathParam("serviceName") String serviceName,
            ModifyRelationInfo modifyRelationInfo);

    /**
     * logicClusterName comes from the path, and serviceName from the query, where it is null if
     * omitted.
     */
    @POST
    @Path("{clusterId}/logic/{logicClusterName}/restart")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long restartLogicClusterOperation(@PathParam("clusterId") int clusterId,
            @PathParam("logicClusterName") String logicClusterName,@QueryParam("serviceName") String serviceName,
            InstanceOperationDetails instanceOperationDetails);

    /**
     * This DELETE takes all of its inputs from the path and query; lan and userName are null when
     * absent.
     */
    @DELETE
    @Path("{clusterId}/logic/{logicClusterName}/delete")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long deleteLogicClusterOperation(@PathParam("clusterId") int clusterId,
            @PathParam("logicClusterName") String logicClusterName,@QueryParam("serviceName") String serviceName,
            @QueryParam("lan") String language,@QueryParam("userName") String userName);

    @POST
    @Path("{clusterId}/logic/{logicClusterName}/shrink")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long shrinkLogicClusterOperation(@PathParam("clusterId") int clusterId,
            @PathParam("logicClusterName") String logicClusterName,@QueryParam("serviceName") String serviceName,
            LogicClusterCommandRequest customize);

    /**
     * Uses the snake-case path variables cluster_id and service_name, which are bound explicitly
     * to clusterId and serviceName.
     */
    @POST
    @Path("{cluster_id}/physic/{service_name}/redistribution")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long redistributionPhysicClusterOperation(@PathParam("cluster_id") int clusterId,
            @PathParam("service_name") String serviceName,
            MppPhysicClusterExtend physicClusterName);

    @POST
    @Path("{clusterId}/services/{serviceName}/commands/modify_nameservice")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long modifyNameServicesManagement(@PathParam("clusterId") int clusterId,
                                      @PathParam("serviceName") String serviceName,
                                      ModifyNameServicesInfo modifyNameServicesInfo);

    /**
     * The DeployTargetFiles body names what to deploy; the path carries no cluster id.
     */
    @POST
    @Path("/oms/deploy_file")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long deployFile(DeployTargetFiles deployTargetFiles);

    /*
   get role instances info by service name and role name
    */
    @GET
    @Path("{clusterId}/service/{serviceName}/role/{roleName}/instances")
    @Produces(MediaType.APPLICATION_XML)
    Collection<RoleInstance> getRoleInstances(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName,
            @PathParam("roleName") String roleName);

    @GET
    @Path("{clusterId}/services/{serviceName}/dependOnServices")
    @Produces(MediaType.APPLICATION_XML)
    List<Component> getDependOnServices(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);

    @GET
    @Path("{clusterId}/services/{serviceName}/dependOnServicesUpper")
    @Produces(MediaType.APPLICATION_XML)
    List<Component> getDependOnServicesUpper(@PathParam("clusterId") int clusterId,
            @PathParam("serviceName") String serviceName);

    /**
     * A two-segment path; getCurrentClusterInfo alone is a different, one-segment route.
     */
    @GET
    @Path("{clusterId}/getCurrentClusterInfo")
    @Produces(MediaType.APPLICATION_XML)
    Cluster getClusterInfoById(@PathParam("clusterId") int clusterId);

    /**
     * Because the class path is clusters, this route resolves to
     * clusters/clusters/{clusterId}/services/{componentName}/get_all_services.
     */
    @POST
    @Path("/clusters/{clusterId}/services/{componentName}/get_all_services")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<Component> getAllServices(@PathParam("clusterId") int clusterId,
                                                  @PathParam("componentName") String componentName);

    /**
     * Relative to the class root this resolves to clusters/clusters/getNameService.
     */
    @GET
    @Path("clusters/getNameService")
    @Produces(MediaType.APPLICATION_XML)
    List<NameServicesInfoList> getNameService();

    /**
     * The MPPDBClientQueryCondition body filters the client infos for the cluster in the path.
     */
    @POST
    @Path("/{clusterId}/get_mppdb_clients")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    QueryMPPDBClientInfos getMPPDBClientInfo(@PathParam("clusterId") int clusterId,
                                             MPPDBClientQueryCondition mppdbClientCondition);

   @GET
   @Path("/{clusterId}/get_mppdb_client_cns")
   @Produces(MediaType.APPLICATION_XML)
   List<MPPDBClientCnInfoModel> getMPPDBClientCns(@PathParam("clusterId") int clusterId);

    @GET
    @Path("{clusterId}/services/{serviceName}/dependOnServicesUnderWithIndirect")
    @Produces(MediaType.APPLICATION_XML)
    List<Component> getDependOnServicesUnderWithIndirect(@PathParam("clusterId") int clusterId,
                                                    @PathParam("serviceName") String serviceName);

    /**
     * getClusterClientInfos reads by cluster; the methods below look up, write and delete single
     * client records by IP and path or by id.
     */
    @GET
    @Path("/{clusterId}/clientInfos")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<ClientInfoModel> getClusterClientInfos(@PathParam("clusterId") int clusterId);

    @POST
    @Path("/clientInfos/get_by_ipandpath")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    ClientInfoModel getClientInfoByIpPath(ClientIpPathInfo clientIpPathInfo);

    /**
     * Returns void, so a successful call yields 204 No Content.
     */
    @POST
    @Path("/clientInfos/add_or_update")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    void addOrUpdateClientInfo(ClientInfoModel clientInfoModel);

    /**
     * This DELETE carries its list of IP and path pairs in the request body; clusterId comes from
     * the path.
     */
    @DELETE
    @Path("/{clusterId}/clientInfos/delete_by_ipandpath")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    void delClientInfoByIpPath(@PathParam("clusterId") int clusterId,List<ClientIpPathInfo> clientIpPathInfoList);

    /**
     * Client ids are sent as a ListString body on a DELETE.
     */
    @DELETE
    @Path("/{clusterId}/clientInfos/delete_by_id")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    void delClientInfoById(@PathParam("clusterId") int clusterId,ListString clientId);

    /**
     * product is null when the query parameter is omitted.
     */
    @GET
    @Path("/getLastedVersionPackList")
    @Produces(MediaType.APPLICATION_XML)
    ListString getLastedVersionPackList(@QueryParam("product") String product);

    @GET
    @Path("/getLastedVersionPackListByDisplayName")
    @Produces(MediaType.APPLICATION_XML)
    String getLastedVersionPackListByDisplayName(@QueryParam("displayName") String displayPackName);

    /**
     * Literal POST paths such as /maintenance/synCmd, /oms/deploy_file and /action/gatherlogs
     * outrank this template. Any other two-segment POST lands here, and a second segment that is
     * not an integer gets a 404.
     */
    @POST
    @Path("/{maintenanceMode}/{clusterId}")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    int updateClusterMaintenanceMode(@PathParam("maintenanceMode") String maintenanceMode,
        @PathParam("clusterId")int clusterId);

    /**
     * The service names to change travel as a ListString body, and the mode comes from the first
     * path segment.
     */
    @POST
    @Path("/{maintenanceMode}/{clusterId}/service")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    int updateServiceMaintenanceMode(@PathParam("maintenanceMode") String maintenanceMode,
        @PathParam("clusterId")int clusterId, ListString serviceNames);

    /**
     * The literal hosts outranks {clusterId}, so POST clusters/X/hosts comes here with X as
     * maintenanceMode.
     */
    @POST
    @Path("/{maintenanceMode}/hosts")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    int updateHostsMaintenanceMode(@PathParam("maintenanceMode") String maintenanceMode, ListString hostnames);

    /**
     * Operation OMS MaintenanceMode
     */
    @POST
    @Path("/{maintenanceMode}/oms")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    int operateOmsMaintenanceMode(@PathParam("maintenanceMode") String maintenanceMode);

    /**
     * clusterId must parse as an int; the result is a ListString of node entries.
     */
    @GET
    @Path("/getManagerNode/{clusterId}")
    @Produces(MediaType.APPLICATION_XML)
    ListString getManagerNodeList(@PathParam("clusterId") int clusterId);

    /**
     * This is the one method that offers both XML and JSON; the client's Accept header picks which
     * is produced.
     */
    @GET
    @Path("/getServiceSummary/{clusterId}/{serviceName}")
    @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    Summaries getSummariesByServiceName(@PathParam("clusterId") int clusterId, @PathParam("serviceName") String serviceName);

}
