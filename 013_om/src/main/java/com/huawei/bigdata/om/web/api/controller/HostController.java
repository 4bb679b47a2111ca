/*
 * Exposes host management over REST by turning each request into calls on the controller client
 * and converting the results into API models. Read paths build a NodeQueryCondition through
 * NodeResourceService, or look a node up directly, then pass the result through HostConverter.
 * Command paths turn host names into Node objects, submit an asynchronous job, hand the returned
 * command id to processCommandId, and return that id to the caller. Each failure is logged and
 * rethrown as an InternalServerException with a fixed code pair for that operation, and a missing
 * host becomes ResourceNotFoundException. The class holds no mutable state beyond its three
 * injected collaborators, so calls can run concurrently.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.data.update.Entities;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostProcessAgentResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostResourceAgentResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostUpgradePolicy;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.SecurityStopStartResponse;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.IsolationNodes;
import com.huawei.bigdata.om.controller.api.model.LogSearchSupportRole;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeIsolateInfo;
import com.huawei.bigdata.om.controller.api.model.NodePasswordModel;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.web.api.converter.CommonConverter;
import com.huawei.bigdata.om.web.api.converter.HostConverter;
import com.huawei.bigdata.om.web.api.converter.SessionConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIAsyncSecurityStopStartResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmStatInfos;
import com.huawei.bigdata.om.web.api.model.config.APIUpgradePolicy;
import com.huawei.bigdata.om.web.api.model.host.APIHost;
import com.huawei.bigdata.om.web.api.model.host.APIHostCheckDecommissionRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostCheckIsolateRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostDeIsolateRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostExpand;
import com.huawei.bigdata.om.web.api.model.host.APIHostIsolateRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostRack;
import com.huawei.bigdata.om.web.api.model.host.APIHostReinstallRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostRemoveRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostSelect;
import com.huawei.bigdata.om.web.api.model.host.APIHostSetRackRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostStartInstancesRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostStatusStatistics;
import com.huawei.bigdata.om.web.api.model.host.APIHostStopInstancesRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostTagRequst;
import com.huawei.bigdata.om.web.api.model.host.APIHosts;
import com.huawei.bigdata.om.web.api.model.host.APILightHost;
import com.huawei.bigdata.om.web.api.model.host.APINodeIsolateInfo;
import com.huawei.bigdata.om.web.api.model.host.APIRack;
import com.huawei.bigdata.om.web.api.model.host.ApiHostProcess;
import com.huawei.bigdata.om.web.api.model.host.ApiHostResource;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupportRole;
import com.huawei.bigdata.om.web.api.model.role.APISupportDecomNodeRoles;
import com.huawei.bigdata.om.web.api.model.service.APIServiceHostCreateRequest;
import com.huawei.bigdata.om.web.api.service.ClusterResourceService;
import com.huawei.bigdata.om.web.api.service.NodeResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.client.AlarmsClient;
import com.huawei.bigdata.om.web.constant.HostConstants;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.zennorex.extern.fms.model.QueryCondition;

import io.swagger.annotations.ApiParam;

import java.net.UnknownHostException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each endpoint follows the same order: validate or authenticate, build the input, call
 * controllerClient, then convert the result. Conversion failures caused by UnknownHostException
 * use their own code pair, separate from controller-call failures, so the two causes can be told
 * apart.
 */
@RestController
public class HostController implements IHostController
{
    private static final Logger LOG = LoggerFactory.getLogger(HostController.class);
    /**
     * Single gateway for every node query and every host job submitted by this class. All checked
     * and unchecked failures from it are caught per method and remapped.
     */
    @Autowired
    private Client controllerClient;
    /**
     * Builds query conditions, checks passwords and operation rights, and post-processes command
     * ids returned by controllerClient.
     */
    @Autowired
    private NodeResourceService nodeResourceService;
    /**
     * Used only by addHost, to check that the target cluster exists and to read its settings.
     */
    @Autowired
    private ClusterResourceService clusterService;

    /**
     * Returns the reduced host view, using a condition built specifically for it. Controller
     * errors and address conversion errors are caught in separate blocks so each keeps its own
     * code pair.
     */
    @ResponseStatus(HttpStatus.OK)
    public List<APILightHost> getLightHosts()
    {
        // 构建查询条件
        NodeQueryCondition queryCondition = nodeResourceService.buildLightNodeQueryCondition();
        NodeQueryResult queryResult;
        try
        {
            queryResult = controllerClient.queryNodes(queryCondition);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000002", "RESID_OM_API_HOST_0036");
        }
        try
        {
            // The converter can raise UnknownHostException, so it resolves or parses address
            // strings while building the light host list.
            return HostConverter.convert2APILightHosts(queryResult);
        }
        catch (UnknownHostException e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("03-4000010", "RESID_OM_API_HOST_0010");
        }
    }

    /**
     * Full host list, built with the general node condition instead of the light one.
     */
    @ResponseStatus(HttpStatus.OK)
    public APIHosts getHosts()
    {
        // 构建查询条件
        NodeQueryCondition queryCondition = nodeResourceService.buildNodeQueryCondition();

        NodeQueryResult nodeQueryResult;
        try
        {
            nodeQueryResult = controllerClient.queryNodes(queryCondition);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000002", "RESID_OM_API_HOST_0036");
        }
        APIHosts apiHosts;
        try
        {
            apiHosts = HostConverter.convert2APIHosts(nodeQueryResult);
        }
        catch (UnknownHostException e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("03-4000010", "RESID_OM_API_HOST_0010");
        }
        // The return value is not used, so any filtering acts on apiHosts itself, after conversion
        // and before it is returned.
        HostConverter.filterAPIHostsInfo(apiHosts);
        return apiHosts;
    }

    /**
     * Looks up one host by name. A result with total size 0 maps to 404, not to an empty body.
     */
    @ResponseStatus(HttpStatus.OK)
    public APIHost getHost(@ApiParam(value = "主机名", required = true) @PathVariable String hostname)
    {
        NodeQueryCondition queryCondition = nodeResourceService.buildSingleNodeQueryCondition(hostname);
        NodeQueryResult queryResult;
        try
        {
            queryResult = controllerClient.queryNodes(queryCondition);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000002", "RESID_OM_API_HOST_0036");
        }

        // 判断返回的主机是否存在
        if (queryResult.getTotalSize() == 0)
        {
            // The hostname comes from the request path, so it is passed through replaceBlank
            // before it reaches the log.
            LOG.error("HostName is {}.", StringHelper.replaceBlank(hostname));
            throw new ResourceNotFoundException("03-4040001", "RESID_OM_API_HOST_0034");
        }

        // 虽然该接口会返回List但返回结果只有一个
        Node node = queryResult.getNodes().get(0);

        //从角色实例列表筛选出服务类型的角色实例
        nodeResourceService.filterServiceTypeInstance(node.getInstances());
        APIHost apiHost;
        try
        {
            apiHost = HostConverter.convert2APIHost(node);
        }
        catch (UnknownHostException e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("03-4000010", "RESID_OM_API_HOST_0010");
        }
        // Applied to the single converted host, mirroring the list filter used by getHosts.
        HostConverter.filterAPIHostInfo(apiHost);
        return apiHost;
    }

    /**
     * Needs the host's cluster id to scope the alarm query, so it looks up the node first. A
     * failed lookup gives a 500, and a null node gives a 404.
     */
    @ResponseStatus(HttpStatus.OK)
    public APIAlarmStatInfos getHostAlarmStatistics(@ApiParam(value = "主机名", required = true) @PathVariable String hostname)
    {
        // 获取该主机对应的集群id
        Node node;
        try
        {
            node = controllerClient.getNode(hostname);
        }
        catch (Exception e)
        {
            LOG.error("", e);
            throw new InternalServerException("03-5000004", "RESID_OM_API_HOST_0038");
        }
        if (node == null)
        {
            throw new ResourceNotFoundException("03-4040001", "RESID_OM_API_HOST_0034");
        }

        // The cluster id becomes the alarm query's source as a decimal string, for example cluster
        // 3 gives source "3".
        int clusterId = node.getClusterId();
        // 构建查询条件
        QueryCondition query = nodeResourceService.buildAlarmQueryCondition(hostname);
        query.setSource(String.valueOf(clusterId));
        Map<String, String> alarmsWithLevel;
        try
        {
            // A new AlarmsClient is created for each call. The result maps each alarm level to a
            // count string, which the converter pairs with the hostname.
            alarmsWithLevel = new AlarmsClient().getAlarmsStatisticsByLevel(query).getAlarmstatisticsbylevel();
        }
        catch (Exception exp)
        {
            LOG.error("Error exist.", exp);
            throw new InternalServerException("03-5000013", "RESID_OM_API_HOST_0047");
        }
        return CommonConverter.convert2APIAlarmStatInfos(hostname, alarmsWithLevel);
    }

    /**
     * Adds hosts to an existing cluster as an asynchronous job. The existence check runs before
     * getCluster, so an unknown cluster id fails there and is never dereferenced here.
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse addHost(@ApiParam(value = "主机创建请求", required = true) @RequestBody
                                            APIServiceHostCreateRequest createRequest)
    {
        clusterService.checkClusterExist(createRequest.getClusterId());

        Cluster currentCluster = clusterService.getCluster(createRequest.getClusterId());
        // When the request context marks fields as encoded, the password is base64-decoded first,
        // so checkOsPassword and the job both see the plain value.
        boolean isEncode = APIContextUtil.getIsEncoded();
        if (isEncode)
        {
            createRequest.setOsPassword(SessionConverter.base64Decode(createRequest.getOsPassword()));
        }
        clusterService.checkOsPassword(createRequest.getOsPassword());
        // A fresh Cluster carries only id, stack, stack model, extern params and host AZ from the
        // stored cluster. Other stored fields are not sent with the add request.
        Cluster cluster = new Cluster();
        cluster.setId(currentCluster.getId());
        cluster.setStack(currentCluster.getStack());
        cluster.setStackModel(currentCluster.getStackModel());
        cluster.setExternParam(currentCluster.getExternParam());
        cluster.setHostAz(currentCluster.getHostAz());
        // The new hosts' instances are set to start once installation completes.
        cluster.setStartAfterInstall(true);

        try
        {
            // Copies the hosts and credentials from the request into the cluster object.
            // UnknownHostException here means an address in the request could not be handled.
            HostConverter.wrapCluster(cluster, createRequest);
        }
        catch (UnknownHostException e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("03-4000010", "RESID_OM_API_HOST_0010");
        }

        long commandId;
        try
        {
            commandId = controllerClient.addNodes(cluster);
        }
        catch (Exception e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("03-5000001", "RESID_OM_API_HOST_0035");
        }
        // Every job endpoint passes its command id here before returning it, so the service can
        // act on the job before the client sees the 202.
        nodeResourceService.processCommandId(commandId);

        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Starts all instances on the listed hosts. Unlike the stop path, no operationAuthentication
     * call comes before the job is submitted.
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse startAllHostInstances(@ApiParam(value = "主机实例启动请求", required = true) @RequestBody
                                                          APIHostStartInstancesRequest commandRequest)
    {
        // 从request body里解析出待启动的NODE, 通过Controller完成启动动作
        List<String> startHosts = commandRequest.getHosts();
        // Host names or IPs from the body become Node objects with no controller round trip in
        // this method.
        List<Node> nodes = HostConverter.convert2NodeList(startHosts);

        long commandId;
        try
        {
            commandId = controllerClient.startAllInstances(nodes);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000006", "RESID_OM_API_HOST_0040");
        }

        nodeResourceService.processCommandId(commandId);

        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse stopAllHostInstances(@ApiParam(value = "主机实例停止请求", required = true) @RequestBody
                                                         APIHostStopInstancesRequest commandRequest)
    {
        // Runs before any parsing, so an unauthorised caller is rejected before a job is created.
        nodeResourceService.operationAuthentication();
        List<String> stopHosts = commandRequest.getHosts();
        // 将主机名 or IP 转换为 NODE
        List<Node> nodes = HostConverter.convert2NodeList(stopHosts);
        long commandId;
        try
        {
            commandId = controllerClient.stopAllInstances(nodes);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000007", "RESID_OM_API_HOST_0041");
        }
        nodeResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Isolates the listed hosts. The caller's cause travels with the nodes as the operation
     * status.
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse isolate(@ApiParam(value = "主机隔离请求", required = true) @RequestBody
                                            APIHostIsolateRequest isolateRequest)
    {
        nodeResourceService.operationAuthentication();
        // 将主机名 or IP 转换为Node
        List<String> hosts = isolateRequest.getHosts();
        List<Node> nodes = HostConverter.convert2NodeList(hosts);
        IsolationNodes isolationNodes = new IsolationNodes();
        isolationNodes.setNodeInfos(nodes);
        // The request's cause is stored as the operation status. deIsolate sets only the node
        // list.
        isolationNodes.setOperationStatus(isolateRequest.getCause());

        long commandId;
        try
        {
            commandId = controllerClient.isolateNodes(isolationNodes);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000009", "RESID_OM_API_HOST_0043");
        }

        nodeResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Reverses isolation. It uses the same IsolationNodes wrapper but sets only the node list,
     * with no cause.
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse deIsolate(@ApiParam(value = "主机取消隔离请求", required = true) @RequestBody
                                              APIHostDeIsolateRequest deIsolateRequest)
    {
        nodeResourceService.operationAuthentication();
        List<String> hosts = deIsolateRequest.getHosts();
        List<Node> nodes = HostConverter.convert2NodeList(hosts);
        IsolationNodes isolationNodes = new IsolationNodes();
        isolationNodes.setNodeInfos(nodes);
        long commandId;
        try
        {
            commandId = controllerClient.deisolateNodes(isolationNodes);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000010", "RESID_OM_API_HOST_0044");
        }

        nodeResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Reinstalls hosts with supplied OS credentials. The password is decoded if needed and
     * validated before the node list is built.
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse reinstall(@ApiParam(value = "重装主机请求", required = true) @RequestBody
                                              APIHostReinstallRequest reinstallRequest)
    {
        nodeResourceService.operationAuthentication();
        boolean isEncode = APIContextUtil.getIsEncoded();
        if (isEncode)
        {
            reinstallRequest.setOsPassword(SessionConverter.base64Decode(reinstallRequest.getOsPassword()));
        }
        nodeResourceService.checkOsPassword(reinstallRequest.getOsPassword());

        List<String> hosts = reinstallRequest.getHosts();
        List<Node> nodes = HostConverter.convert2NodeList(hosts);

        NodePasswordModel passwordModel = new NodePasswordModel();
        long commandId;
        // Only InternalServerException is remapped in this block. Any other runtime exception from
        // the client passes through unchanged.
        try
        {
            // 封装密码对象
            passwordModel.setUserName(reinstallRequest.getOsUserName());
            passwordModel.setPassword(reinstallRequest.getOsPassword());
            passwordModel.setNodes(nodes);

            // 创建作业
            commandId = controllerClient.reinstallNodes(reinstallRequest.isCleanupData(), passwordModel);
        }
        catch (InternalServerException e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000011", "RESID_OM_API_HOST_0045");
        }

        nodeResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Sets rack values per host. Nodes are built from rack entries, not from a plain host list, so
     * each node carries its new rack.
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse setRack(@ApiParam(value = "机架设置请求", required = true) @RequestBody
                                            APIHostSetRackRequest setRackRequest)
    {
        // 从Body里获取需要修改的机架信息
        List<APIHostRack> apiHostRacks = setRackRequest.getRacks();
        List<Node> nodes = HostConverter.convert2NodeListFromRack(apiHostRacks);

        long commandId;
        try
        {
            // The second argument is always false from this endpoint.
            commandId = controllerClient.setRack(nodes, false);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000008", "RESID_OM_API_HOST_0042");
        }
        nodeResourceService.processCommandId(commandId);

        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Removes hosts with OS credentials. The password is decoded and checked the same way as in
     * reinstall, before the model is built.
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncResponse removeHosts(@ApiParam(value = "主机删除请求", required = true) @RequestBody
                                                APIHostRemoveRequest removeRequest)
    {
        nodeResourceService.operationAuthentication();
        boolean isEncode = APIContextUtil.getIsEncoded();
        if (isEncode)
        {
            removeRequest.setOsPassword(SessionConverter.base64Decode(removeRequest.getOsPassword()));
        }
        nodeResourceService.checkOsPassword(removeRequest.getOsPassword());
        List<Node> nodes = HostConverter.convert2NodeList(removeRequest.getHosts());

        // 封装密码对象
        NodePasswordModel passwordModel = new NodePasswordModel();
        passwordModel.setUserName(removeRequest.getOsUserName());
        passwordModel.setPassword(removeRequest.getOsPassword());
        passwordModel.setNodes(nodes);
        long commandId;
        // 创建删除主机实例作业
        try
        {
            // The three request flags are passed positionally: auto-decommission, then quick mode,
            // then force mode. Reordering them would change the job's meaning.
            commandId = controllerClient.deleteNodes(passwordModel, removeRequest.isAutoDecommission(),
                    removeRequest.isQuickMode(), removeRequest.isForceMode());
        }
        catch (InternalServerException e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000003", "RESID_OM_API_HOST_0037");
        }

        nodeResourceService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Status counts come from the nodes of one cluster, chosen by the optional cluster_id query
     * parameter.
     */
    @ResponseStatus(HttpStatus.OK)
    public APIHostStatusStatistics getHostStatistics()
    {
        // NumberUtils.toInt returns the default for missing or non-numeric input, so "5" gives 5
        // while an absent value or "abc" gives 0.
        int clusterId = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("cluster_id"), 0);
        List<Node> nodes;
        try
        {
            nodes = controllerClient.getHostStatistics(clusterId);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000004", "RESID_OM_API_HOST_0038");
        }
        return HostConverter.convert2APIHostStatusStatistics(nodes);
    }

    /**
     * Lists racks, using the same cluster_id parsing and the same default of 0 as
     * getHostStatistics.
     */
    @ResponseStatus(HttpStatus.OK)
    public List<APIRack> getAllRacks()
    {
        int clusterId = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("cluster_id"), 0);
        List<Node> nodes;
        try
        {
            nodes = controllerClient.getAllRacks(clusterId);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000005", "RESID_OM_API_HOST_0039");
        }

        return HostConverter.convert2APIRackList(nodes);
    }

    /**
     * Lists roles that can be decommissioned on the given hosts. The names are wrapped in Entities
     * for the controller. Failures reuse the host-query code pair.
     */
    @ResponseStatus(HttpStatus.OK)
    public List<APISupportDecomNodeRoles> getInstancesForDecommission(
            @ApiParam(value = "主机名列表", required = true) @RequestBody APIHostCheckDecommissionRequest request)
    {
        List<Node> allNodes;
        try
        {
            Entities<String> entities = new Entities<>();
            entities.setEntities(request.getHosts());
            allNodes = controllerClient.getInstancesForDecommission(entities);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000002", "RESID_OM_API_HOST_0036");
        }

        return HostConverter.convert2APISupportDecomNodeRolesList(allNodes);
    }

    /**
     * Checks isolation impact for the given hosts, with messages in the caller's language taken
     * from the request context.
     */
    @ResponseStatus(HttpStatus.OK)
    public List<APINodeIsolateInfo> getHostIsolateInfo(
            @ApiParam(value = "查询主机隔离信息请求", required = true) @RequestBody APIHostCheckIsolateRequest request)
    {
        List<Node> nodes = HostConverter.convert2NodeList(request.getHosts());
        List<NodeIsolateInfo> resultNodeList;
        try
        {
            // The first argument is always 0 from this endpoint.
            resultNodeList = controllerClient.getSpecifyIsolatedNode(0, APIContextUtil.getLanguage(), nodes);
        }
        catch (Exception e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("03-5000015", "RESID_OM_API_HOST_0049");
        }
        return HostConverter.convert2APINodeIsolateInfo(resultNodeList);
    }

    /**
     * Builds the host list for an expansion view, combining the cluster's nodes with nodes
     * converted from the expansion request.
     */
    @ResponseStatus(HttpStatus.OK)
    public APIHosts getHostsWithNew(@ApiParam(value = "新扩容的主机列表", required = true) @RequestBody APIHostExpand expandHosts)
    {
        // 构建查询条件
        NodeQueryCondition queryCondition = nodeResourceService.buildNodeQueryCondition();
        List<Node> mockedNodes;
        try
        {
            // UnknownHostException from this conversion means an address in the expansion request
            // could not be handled. It is reported with the same code pair as other conversion
            // failures.
            mockedNodes = HostConverter.convert2MockedNodes(expandHosts);
        }
        catch (UnknownHostException e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("03-4000010", "RESID_OM_API_HOST_0010");
        }
        queryCondition.setMockedNodes(mockedNodes);

        // 设置已勾选的主机
        if (null != expandHosts.getHosts() && expandHosts.getHosts().size() != 0)
        {
            queryCondition.setSelectNodes(expandHosts.getHosts());
        }

        NodeQueryResult queryResult;
        try
        {
            queryResult = controllerClient.queryNodes(queryCondition);
        }
        catch (Exception e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("03-5000014", "RESID_OM_API_HOST_0048");
        }

        APIHosts apiHosts;
        try
        {
            apiHosts = HostConverter.convert2APIHosts(queryResult);
        }
        catch (UnknownHostException e)
        {
            LOG.error("Error exists:", e);
            throw new InternalServerException("03-4000010", "RESID_OM_API_HOST_0010");
        }
        HostConverter.filterAPIHostsInfo(apiHosts);
        return apiHosts;
    }

    /**
     * Exports the filtered host list. The export condition builder is used instead of the general
     * one, and the data is filtered before export.
     */
    @ResponseStatus(HttpStatus.OK)
    public APIExportResponse exportHosts()
    {
        // 构建查询条件
        NodeQueryCondition queryCondition = nodeResourceService.buildNodeExportCondition();

        NodeQueryResult nodeResult;
        try
        {
            nodeResult = controllerClient.queryNodes(queryCondition);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000002", "RESID_OM_API_HOST_0036");
        }

        APIHosts apiHosts;
        try
        {
            apiHosts = HostConverter.convert2APIHosts(nodeResult);
        }
        catch (UnknownHostException e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("03-4000010", "RESID_OM_API_HOST_0010");
        }
        HostConverter.filterAPIHostsInfo(apiHosts);

        // 如果请求中存在format参数，则使用format参数；若不存在，则使用CSV格式
        String fileType = "csv";
        // trimToNull treats a value of only spaces as absent, so "  " yields csv. A non-blank
        // value is forwarded exactly as received.
        if (StringUtils.trimToNull(APIContextUtil.getHttpServletRequest().getParameter("format")) != null)
        {
            fileType = APIContextUtil.getHttpServletRequest().getParameter("format");
        }


        return nodeResourceService.exportHostsList(apiHosts, fileType);
    }

    /**
     * Streams a previously generated hosts file chosen by the file_name parameter. An empty name
     * and a name that escapes the folder both fail with the same code pair.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void downloadHostsData()
    {
        HttpServletRequest httpServletRequest = APIContextUtil.getHttpServletRequest();
        String filename = httpServletRequest.getParameter("file_name");
        if (StringUtils.isEmpty(filename))
        {
            LOG.error("DownloadHostsData file_name is empty.");
            throw new InternalServerException("03-4000036", "RESID_OM_API_HOST_0054");
        }
        // The name is joined onto the folder constant as a plain string. The containment check on
        // the joined path is the only guard on where the file is read from.
        String filePath = HostConstants.HOSTS_DOWNLOAD_FOLDER + filename;
        if (!isInsideFolder(HostConstants.HOSTS_DOWNLOAD_FOLDER, filePath))
        {
            LOG.error("DownloadHostsData file_name is invalid.");
            throw new InternalServerException("03-4000036", "RESID_OM_API_HOST_0054");
        }
        // The util writes the file into the servlet response. A false return means the transfer
        // failed, and it is turned into a 500.
        if (!DownloadFileUtil.downloadFile(APIContextUtil.getHttpServletResponse(), filePath, filename, false))
        {
            LOG.error("An exception occurred while download hostsData file.");
            throw new InternalServerException("03-5000017", "RESID_OM_API_HOST_0053");
        }
    }

    /**
     * Reports whether filePath resolves to a location strictly below folder. Both paths are made
     * absolute and normalised first, so "/base/x/../y" counts as "/base/y".
     */
    private static boolean isInsideFolder(String folder, String filePath)
    {
        try
        {
            Path base = Paths.get(folder).toAbsolutePath().normalize();
            Path target = Paths.get(filePath).toAbsolutePath().normalize();
            // Path.startsWith compares whole name elements, so "/base2/f" is not inside "/base".
            // The equality test rejects a name such as "." that normalises back to the folder
            // itself.
            return target.startsWith(base) && !target.equals(base);
        }
        catch (InvalidPathException e)
        {
            // A string the file system cannot turn into a Path, such as one with a NUL character,
            // counts as outside.
            return false;
        }
    }

    /**
     * Combines per-host process data with each instance's log file list. A failure of either call,
     * including the error thrown by getHostInstanceLogfile, is remapped to the process-data code
     * pair.
     */
    public List<ApiHostProcess> hostProcessData(String hostname)
    {
        HostProcessAgentResult hostResourceAgentResult;
        List<APILogSearchSupportRole> logList;
        try
        {
            hostResourceAgentResult = controllerClient.getProcessData(hostname);
            logList = getHostInstanceLogfile(hostname);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000018", "RESID_OM_API_HOST_0078");
        }
        // A null agent result is treated the same as a failed call.
        if (hostResourceAgentResult == null)
        {
            throw new InternalServerException("03-5000018", "RESID_OM_API_HOST_0078");
        }
        List<ApiHostProcess> apiHostProcesses =
                HostConverter.convert2APIHostProcess(hostResourceAgentResult, logList);
        return apiHostProcesses;
    }

    /**
     * Same as getHosts, except the caller's selected hosts are attached to the condition when the
     * list is non-empty.
     */
    public APIHosts getHostsWithSelect(@ApiParam(value = "已勾选的主机列表", required = true) @RequestBody APIHostSelect selectHosts)
    {
        // 构建查询条件
        NodeQueryCondition queryCondition = nodeResourceService.buildNodeQueryCondition();

        // 设置已勾选的主机
        if (null != selectHosts.getHosts() && selectHosts.getHosts().size() != 0)
        {
            queryCondition.setSelectNodes(selectHosts.getHosts());
        }

        NodeQueryResult queryResult;
        try
        {
            queryResult = controllerClient.queryNodes(queryCondition);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000002", "RESID_OM_API_HOST_0036");
        }

        APIHosts apiHosts;
        try
        {
            apiHosts = HostConverter.convert2APIHosts(queryResult);
        }
        catch (UnknownHostException e)
        {
            LOG.error("Error exists.", e);
            throw new InternalServerException("03-4000010", "RESID_OM_API_HOST_0010");
        }
        HostConverter.filterAPIHostsInfo(apiHosts);
        return apiHosts;
    }

    /**
     * Finds the single node for hostname and asks the controller for log files of its instances.
     */
    public List<APILogSearchSupportRole> getHostInstanceLogfile(@ApiParam(value = "主机名", required = true) @PathVariable String hostname)
    {
        NodeQueryCondition queryCondition = nodeResourceService.buildSingleNodeQueryCondition(hostname);
        List<LogSearchSupportRole> logfiles;
        try
        {
            NodeQueryResult queryResult = controllerClient.queryNodes(queryCondition);
            List<Node> nodeList = queryResult.getNodes();
            // The exception thrown here is caught by the catch below, which logs it and rethrows
            // the same code pair, so callers see one code for both a missing node and a failed
            // call.
            if (nodeList == null || nodeList.size() == 0)
            {
                LOG.error("No node found.");
                throw new InternalServerException("03-5000019", "RESID_OM_API_HOST_0079");
            }
            Node node = nodeList.get(0);
            logfiles = controllerClient.getLogfileForInstances(node);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000019", "RESID_OM_API_HOST_0079");
        }
        return HostConverter.convert2APILogSearchSupportRole(logfiles);
    }

    /**
     * Fetches a host's resource data from its agent. A null result is reported with the same code
     * pair as a failed call.
     */
    public ApiHostResource hostResourceData(@ApiParam(value = "主机名", required = true) @PathVariable String hostname)
    {
        HostResourceAgentResult hostResourceAgentResult;
        try
        {
            hostResourceAgentResult = controllerClient.queryHostResourceData(hostname);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000018", "RESID_OM_API_HOST_0078");
        }
        if (hostResourceAgentResult == null)
        {
            throw new InternalServerException("03-5000018", "RESID_OM_API_HOST_0078");
        }
        return HostConverter.convert2APIHostResource(hostResourceAgentResult);
    }

    /**
     * Applies tags to a host. The conversion runs inside the try block, so a bad request body is
     * also reported with the tag failure code pair.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void tag(@ApiParam(value = "主机标记请求", required = true) @RequestBody APIHostTagRequst tagRequst)
    {
        try
        {
            controllerClient.tagHost(HostConverter.convert2HostTagRequest(tagRequst));
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000020", "RESID_OM_API_HOST_0080");
        }
    }

    /**
     * Security stop of the listed hosts. Unlike stopAllHostInstances, the response also carries
     * the timeout the controller returned with the command id.
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    public APIAsyncSecurityStopStartResponse securityStop(APIHostStopInstancesRequest commandRequest)
    {
        nodeResourceService.operationAuthentication();
        List<String> stopHosts = commandRequest.getHosts();
        // 将主机名 or IP 转换为 NODE
        List<Node> nodes = HostConverter.convert2NodeList(stopHosts);
        SecurityStopStartResponse stopResponse;
        try
        {
            stopResponse = controllerClient.securityStop(nodes);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000021", "RESID_OM_API_HOST_0082");
        }

        nodeResourceService.processCommandId(stopResponse.getCommandId());
        APIAsyncSecurityStopStartResponse response = new APIAsyncSecurityStopStartResponse();
        response.setCommandId(stopResponse.getCommandId());
        response.setTimeout(stopResponse.getTimeout());
        return response;
    }

    /**
     * Mirror of securityStart's stop counterpart. This method has no response status annotation
     * here, unlike securityStop.
     */
    public APIAsyncSecurityStopStartResponse securityStart(APIHostStartInstancesRequest commandRequest)
    {
        nodeResourceService.operationAuthentication();
        // 从request body里解析出待启动的NODE, 通过Controller完成启动动作
        List<Node> nodes = HostConverter.convert2NodeList(commandRequest.getHosts());
        SecurityStopStartResponse startResponse;
        try
        {
            startResponse = controllerClient.securityStart(nodes);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000023", "RESID_OM_API_HOST_0084");
        }

        nodeResourceService.processCommandId(startResponse.getCommandId());
        APIAsyncSecurityStopStartResponse response = new APIAsyncSecurityStopStartResponse();
        response.setCommandId(startResponse.getCommandId());
        response.setTimeout(startResponse.getTimeout());
        return response;
    }

    /**
     * Reuses the stop request type only for its host list. No authentication call or command id is
     * involved, and the controller's policy is returned directly after conversion.
     */
    public APIUpgradePolicy securityUpgradePolicy(APIHostStopInstancesRequest securityUpgradeHosts)
    {
        List<String> stopHosts = securityUpgradeHosts.getHosts();
        // 将主机名 or IP 转换为 NODE
        List<Node> nodes = HostConverter.convert2NodeList(stopHosts);
        HostUpgradePolicy hostUpgradePolicy;
        try
        {
            hostUpgradePolicy = controllerClient.securityUpgradePolicy(nodes);
        }
        catch (Exception e)
        {
            LOG.error("Error exist.", e);
            throw new InternalServerException("03-5000022", "RESID_OM_API_HOST_0083");
        }
        return HostConverter.convert2APIUpgradePolicy(hostUpgradePolicy);
    }
}
