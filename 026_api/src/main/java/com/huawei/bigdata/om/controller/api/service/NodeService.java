/*
 * Binds the host-level calls of the controller to JAX-RS paths under nodes. Calls that change
 * hosts take Node lists or request beans as the XML body and mostly return a long, while reads
 * return Node lists or query beans. Query strings carry switches such as restartFlag, action or
 * forceMode. The Java overloads of getNode and getNodes stay apart because each has its own path,
 * getNode2 or getNodes2.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.data.response.Response;
import com.huawei.bigdata.om.controller.api.common.data.update.Entities;
import com.huawei.bigdata.om.controller.api.model.APIQueryBasicsInfo;
import com.huawei.bigdata.om.controller.api.model.DiskIsolationInfo;
import com.huawei.bigdata.om.controller.api.model.IsolationNodes;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.controller.api.model.QueryHostLightInfo;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostProcessAgentResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostResourceAgentResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostUpgradePolicy;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.SecurityStopStartResponse;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.DiscoveryDefinition;
import com.huawei.bigdata.om.controller.api.model.HostTagRequest;
import com.huawei.bigdata.om.controller.api.model.LogSearchSupportRole;
import com.huawei.bigdata.om.controller.api.model.NodeIsolateInfo;
import com.huawei.bigdata.om.controller.api.model.NodePasswordModel;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;
import com.huawei.bigdata.om.controller.api.model.QueryDiskCondition;
import com.huawei.bigdata.om.controller.api.model.QueryDisksBasicInfo;
import com.huawei.bigdata.om.controller.api.model.QueryDisksInfo;
import com.huawei.bigdata.om.controller.api.model.QueryHostCondition;
import com.huawei.bigdata.om.controller.api.model.QueryHostDatas;
import com.huawei.bigdata.om.controller.api.model.QueryHostsBasicInfo;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;

/**
 * Host operations of the controller: start and stop the instances of hosts, isolate them, and query them.
 * The controller serves it under nodes and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("nodes")
public interface NodeService {
    /**
     * The List<Node> body names the hosts whose instances start, and the reply is a bare long.
     */
    @POST
    @Path("/startAllInstances")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long startAllInstances(List<Node> nodes);

    /**
     * Mirrors startAllInstances, using the same list-body shape.
     */
    @POST
    @Path("/stopAllInstances")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long stopAllInstances(List<Node> nodes);

    /**
     * The hosts to check arrive as a List<Node> body, the same shape as the start and stop calls.
     */
    @POST
    @Path("/startHostsHealthCheck")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long startHostsHealthCheck(List<Node> hostList);

    /**
     * Isolation takes a dedicated IsolationNodes bean rather than a plain Node list;
     * deisolateNodes takes the same bean.
     */
    @POST
    @Path("/isolateNodes")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long isolateNodes(IsolationNodes isolationNodes);

    /**
     * The reverse of isolateNodes, posted with the same IsolationNodes body.
     */
    @POST
    @Path("/deisolateNodes")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long deisolateNodes(IsolationNodes isolationNodes);

    /**
     * A hostName missing from the query arrives as null, and a missing clusterId as 0.
     */
    @GET
    @Path("/isExistNode")
    @Produces(MediaType.APPLICATION_XML)
    boolean isExistNode(@QueryParam("clusterId") int clusterId, @QueryParam("hostName") String hostName);

    /**
     * Takes no parameters, so unlike queryHostsInfo it is not limited to one cluster.
     */
    @GET
    @Path("/queryHostsList")
    @Produces(MediaType.APPLICATION_XML)
    NodeQueryResult queryHostsList();

    /**
     * Returns the basic host information for the cluster given by clusterId.
     */
    @GET
    @Path("/queryHostsInfo")
    @Produces(MediaType.APPLICATION_XML)
    APIQueryBasicsInfo queryHostsInfo(@QueryParam("clusterId") int clusterId);

    /**
     * Entities<String> wraps the host names so a list of strings can be posted as an XML body.
     */
    @POST
    @Path("/queryHostLightInfo")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<QueryHostLightInfo> queryHostLightInfo(Entities<String> entities);

    /**
     * The action query value selects what is done with the disks described in the body; this layer
     * does not restrict its values.
     */
    @POST
    @Path("/diskIsolation")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    Response diskIsolation(DiskIsolationInfo diskIsolationInfo, @QueryParam("action") String action);

    /**
     * Uses the same action switch as diskIsolation but is keyed by hostName only, with no body.
     */
    @POST
    @Path("/diskNodeIsolation")
    @Produces(MediaType.APPLICATION_XML)
    Response diskNodeIsolation(@QueryParam("hostName") String hostName, @QueryParam("action") String action);

    /**
     * The filter is a NodeQueryCondition bean posted as XML, so this read uses POST.
     */
    @POST
    @Path("/queryNodes")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    NodeQueryResult queryNodes(NodeQueryCondition nodeQueryCondition);

    /**
     * Looks up a host by hostName alone, with no cluster.
     */
    @GET
    @Path("/getNode")
    @Produces(MediaType.APPLICATION_XML)
    Node getNode(@QueryParam("hostName") String hostName);

    /**
     * Returns every Node of the cluster; getNodes2 adds the isIncludeInstance switch.
     */
    @GET
    @Path("/getNodes")
    @Produces(MediaType.APPLICATION_XML)
    List<Node> getNodes(@QueryParam("clusterId") int clusterId);

    /**
     * A GET that acts on a discovery identified by its long commandId and returns its
     * CommandProfile.
     */
    @GET
    @Path("/stopDiscovery")
    @Produces(MediaType.APPLICATION_XML)
    CommandProfile stopDiscovery(@QueryParam("commandId") long commandId);

    /**
     * restartFlag is a query boolean and is false when absent; the hosts come in the body.
     */
    @POST
    @Path("/setRack")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long setRack(List<Node> nodes, @QueryParam("restartFlag") boolean restartFlag);

    /**
     * cleanupComponentData comes from the query, defaulting to false, and the NodePasswordModel
     * comes from the body.
     */
    @POST
    @Path("/reinstallNodes")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long reinstallNodes(@QueryParam("cleanupComponentData") boolean cleanupComponentData, NodePasswordModel passwordModel);

    /**
     * clusterId and lan come from the query, and the candidate nodes come as a List<Node> body.
     */
    @POST
    @Path("/getSpecifyIsolatedNode")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<NodeIsolateInfo> getSpecifyIsolatedNode(@QueryParam("clusterId") int clusterId, @QueryParam("lan") String lan, List<Node> nodeList);

    /**
     * Takes no cluster filter.
     */
    @GET
    @Path("/getOMSNodes")
    @Produces(MediaType.APPLICATION_XML)
    List<Node> getOMSNodes();

    /**
     * Shares the Java name getNode with the hostName lookup, so it is bound to getNode2; with
     * equal paths both would claim the same URI and HTTP method.
     */
    @GET
    @Path("/getNode2")
    @Produces(MediaType.APPLICATION_XML)
    Node getNode(@QueryParam("clusterId") int clusterId, @QueryParam("ipAddress") String ipAddress);

    /**
     * Takes a DiscoveryDefinition body, the same bean that discoverAzNodes and getExpandedHosts
     * take.
     */
    @POST
    @Path("/discoverNodes")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long discoverNodes(DiscoveryDefinition discoveryDefinition);

    /**
     * A whole Cluster bean carries the hosts to add.
     */
    @POST
    @Path("/addNodes")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long addNodes(Cluster cluster);

    /**
     * Three boolean query switches sit beside the password body, and each is false when left out.
     */
    @POST
    @Path("/deleteNodes")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long deleteNodes(NodePasswordModel passwordModel, @QueryParam("autoDecommission") boolean autoDecommission,
            @QueryParam("quickMode") boolean quickMode, @QueryParam("forceMode") boolean forceMode);

    @POST
    @Path("/tagHost")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    void tagHost(HostTagRequest hostTagRequest);

    /**
     * Takes the hosts to upgrade as a body and returns a HostUpgradePolicy for them.
     */
    @POST
    @Path("/securityUpgradePolicy")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    HostUpgradePolicy securityUpgradePolicy(List<Node> upgradeNodes);

    /**
     * securityStop and securityStart share the List<Node> body and the SecurityStopStartResponse
     * reply.
     */
    @POST
    @Path("/securityStop")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    SecurityStopStartResponse securityStop(List<Node> nodes);

    @POST
    @Path("/securityStart")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    SecurityStopStartResponse securityStart(List<Node> nodes);

    /**
     * Reads resource data for one host, chosen by hostName.
     */
    @GET
    @Path("/queryHostResourceData")
    @Produces(MediaType.APPLICATION_XML)
    HostResourceAgentResult queryHostResourceData(@QueryParam("hostName") String hostName);

    /**
     * limit and offset are String query values, so JAX-RS does no numeric check on them; the host
     * conditions come as a list in the body.
     */
    @POST
    @Path("/queryHostInfo")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    QueryHostsBasicInfo queryHostInfo(@QueryParam("clusterId") int clusterId, List<QueryHostCondition> queryHostConditions, @QueryParam("limit") String limit, @QueryParam("offset") String offset);

    /**
     * Returns disk information for the whole cluster with no filter; queryDiskInfo filters by
     * condition.
     */
    @GET
    @Path("/queryDisksInfo")
    @Produces(MediaType.APPLICATION_XML)
    List<QueryDisksInfo> queryDisksInfo(@QueryParam("clusterId") int clusterId);

    /**
     * The filter is the QueryDiskCondition body, and the reply is a QueryDisksBasicInfo.
     */
    @POST
    @Path("/queryDiskInfo")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    QueryDisksBasicInfo queryDiskInfo(QueryDiskCondition queryDiskCondition);

    /**
     * Returns all host data of one cluster in a single QueryHostDatas.
     */
    @GET
    @Path("/queryAllInfo")
    @Produces(MediaType.APPLICATION_XML)
    QueryHostDatas queryAllInfo(@QueryParam("clusterId") int clusterId);

    /**
     * Reads process data for one host, chosen by hostName.
     */
    @GET
    @Path("/getProcessData")
    @Produces(MediaType.APPLICATION_XML)
    HostProcessAgentResult getProcessData(@QueryParam("hostName") String hostName);

    /**
     * Overloads getNodes(int) in Java and is therefore bound to getNodes2; isIncludeInstance is
     * false when left out.
     */
    @GET
    @Path("/getNodes2")
    @Produces(MediaType.APPLICATION_XML)
    List<Node> getNodes(@QueryParam("clusterId") int clusterId, @QueryParam("isIncludeInstance") boolean isIncludeInstance);

    /**
     * A single Node is the body, and the reply lists LogSearchSupportRole entries for it.
     */
    @POST
    @Path("/getLogfileForInstances")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<LogSearchSupportRole> getLogfileForInstances(Node node);

    /**
     * The host names come as an Entities<String> body, as in queryHostLightInfo.
     */
    @POST
    @Path("/getInstancesForDecommission")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<Node> getInstancesForDecommission(Entities<String> hosts);

    /**
     * Returns host statistics as a Node list for the cluster.
     */
    @GET
    @Path("/getHostStatistics")
    @Produces(MediaType.APPLICATION_XML)
    List<Node> getHostStatistics(@QueryParam("clusterId") int clusterId);

    /**
     * Takes a DiscoveryDefinition body, yet only returns Node entries rather than a long.
     */
    @POST
    @Path("/getExpandedHosts")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<Node> getExpandedHosts(DiscoveryDefinition def);

    /**
     * Returns the Node list for the cluster given by clusterId.
     */
    @GET
    @Path("/getDownloadClientNodeInfo")
    @Produces(MediaType.APPLICATION_XML)
    List<Node> getDownloadClientNodeInfo(@QueryParam("clusterId") int clusterId);

    /**
     * Returns rack data in Node form for the cluster.
     */
    @GET
    @Path("/getAllRacks")
    @Produces(MediaType.APPLICATION_XML)
    List<Node> getAllRacks(@QueryParam("clusterId") int clusterId);

    /**
     * Takes the same DiscoveryDefinition body as discoverNodes but is served at its own path.
     */
    @POST
    @Path("/discoverAzNodes")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long discoverAzNodes(DiscoveryDefinition discoveryDefinition);

    /**
     * The host names come as an Entities<String> body, and the reply is the same NodeQueryResult
     * type that queryNodes returns.
     */
    @POST
    @Path("/querySSpNodeInfoByHostNames")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    NodeQueryResult querySSpNodeInfoByHostNames(Entities<String> hostNames);
}
