/*
 * Serves the host-management web endpoints. These list hosts with filtering, sorting and paging,
 * show one host or its summary, set rack names, list expandable IPs, and report roles to
 * decommission and host isolation. The three list endpoints all funnel into queryHostInfo. It
 * turns request parameters into a NodeQueryCondition through buildQueryCondition and its filter,
 * order and page helpers, asks the inherited controllerClient for nodes, converts them with
 * ConverterUtil and wraps them in a RESTResponse. The expand endpoint also validates the posted
 * hosts and injects them into that same query as placeholder nodes. Most handlers read the display
 * language from request cookies and report the failures they catch as a FAILED state plus a
 * localized resource key.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.DiscoveryDefinition;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeComparatorEnum;
import com.huawei.bigdata.om.controller.api.model.NodeFilterCondition;
import com.huawei.bigdata.om.controller.api.model.NodeIsolateInfo;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.controller.api.model.OMSNode;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.adapter.monitor.Summary;
import com.huawei.bigdata.om.web.adapter.monitor.service.AdapterMonitorUtil;
import com.huawei.bigdata.om.web.adapter.monitor.service.MonitorSummaryFactory;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.model.OrderEnum;
import com.huawei.bigdata.om.web.model.cluster.OperationalStatus;
import com.huawei.bigdata.om.web.model.proto.HostResourceRequest;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.SummaryResponse;
import com.huawei.bigdata.om.web.model.proto.host.DeleteNode;
import com.huawei.bigdata.om.web.model.proto.host.ExpandHostInfo;
import com.huawei.bigdata.om.web.model.proto.host.GetExpandIPListRequest;
import com.huawei.bigdata.om.web.model.proto.host.GetIsolateNodesResponse;
import com.huawei.bigdata.om.web.model.proto.host.GetNodeIPListResponse;
import com.huawei.bigdata.om.web.model.proto.host.GetNodesResponse;
import com.huawei.bigdata.om.web.model.proto.host.NodesRequest;
import com.huawei.bigdata.om.web.model.proto.host.OperateNodesRequest;
import com.huawei.bigdata.om.web.model.proto.service.GetSupportDecomNodeRolesRequest;
import com.huawei.bigdata.om.web.model.proto.service.GetSupportDecomNodeRolesResponse;
import com.huawei.bigdata.om.web.model.proto.service.SupportDecomNodeRoles;
import com.huawei.bigdata.om.web.monitor.model.HostStatus;
import com.huawei.bigdata.om.web.security.session.SessionService;
import com.huawei.bigdata.om.web.util.ConverterUtil;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

/**
 * 主机管理页面相关接口。
 * 
 */
@Controller
@SessionAttributes("webClient")
public class HostResController extends BaseController
{

    private static final Logger LOG = LoggerFactory.getLogger(HostResController.class);

    /**
     * Multiplier of 1024 * 1024 = 1048576 applied to the network speed bounds read from the
     * request; for example a bound of 2 becomes 2097152.
     */
    private static final int BYTE_TO_MB_RATIO = 1024 * 1024;

    @Autowired
    private AdapterMonitorUtil monitorUtil;

    /**
     * Builds the key-property summary returned by getHostSummary for one host in the caller's
     * language.
     */
    @Autowired
    private MonitorSummaryFactory summaryFactory;

    /**
     * Used by setRackName to rebuild the HTTP session after a rack change that was submitted with
     * the restart flag.
     */
    @Autowired
    private SessionService sessionService;

    /**
     * Plain host list without placeholder nodes; whether role instances come back is decided by
     * the includeInstances request parameter inside buildQueryCondition.
     */
    @RequestMapping(value = "/hosts.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetNodesResponse> getHosts(@ModelAttribute WebClient webClient, HttpServletRequest request)
    {
        return queryHostInfo(webClient, request, null);
    }

    /**
     * Shared body of the three host-list endpoints. A null hostResourceRequest means a plain
     * query; a non-null one adds placeholder nodes first. Failure to build the condition maps to
     * RESID_OM_CLUSTERRESAUDIT_0006, and failure while mocking or querying maps to
     * RESID_OM_HOSTRESAUDIT_0001.
     */
    private RESTResponse<GetNodesResponse> queryHostInfo(WebClient webClient, HttpServletRequest request,
            HostResourceRequest hostResourceRequest)
    {
        String lan = WebUtils.getLanFromCookies(request);
        RESTResponse<GetNodesResponse> restRsp = new RESTResponse<GetNodesResponse>();
        GetNodesResponse response = new GetNodesResponse();
        // The empty GetNodesResponse is attached up front, so even FAILED returns carry a result
        // object.
        restRsp.setResObj(response);

        NodeQueryCondition queryCondition = null;
        NodeQueryResult queryResult;

        try
        {
            // Any parse or validation error from the request parameters lands in the catch below.
            // This includes a non-numeric clusterId rejected by Integer.parseInt and an
            // IllegalParameterException from the filter checks.
            queryCondition = buildQueryCondition(request);
            queryResult = null;
        }
        catch (Exception e)
        {
            LOG.error("Failed to build query condition.", e);
            restRsp.setState(State.FAILED);
            restRsp.setErrorDescription(lan, "RESID_OM_CLUSTERRESAUDIT_0006");
            return restRsp;
        }

        try
        {
            // 如果是扩容主机接口，需要设置为mockNodes
            if (hostResourceRequest != null)
            {
                // mockHosts throws on the first invalid host. The catch below turns that into
                // RESID_OM_HOSTRESAUDIT_0001, so the controller is never queried with a partial
                // list.
                List<Node> mockedNodes = mockHosts(hostResourceRequest);
                queryCondition.setMockedNodes(mockedNodes);
            }

            // 查询节点
            queryResult = controllerClient.queryNodes(queryCondition);
        }
        catch (Exception e)
        {
            restRsp.setState(State.FAILED);
            restRsp.setErrorDescription(lan, "RESID_OM_HOSTRESAUDIT_0001");
            return restRsp;
        }

        // Reached only when queryNodes returned without throwing; the controller nodes are
        // converted to the web Node model before being placed in the response.
        Collection<com.huawei.bigdata.om.web.model.cluster.Node> webNodes = ConverterUtil.getNodes(queryResult
                .getNodes());

        // 注入节点到响应中，使用RESTResponse包装
        restRsp.getResObj().setNodeList(webNodes);

        // 设置双活模式
        List<OMSNode> omsNodeList = controllerClient.getOMSNodeList();
        // updateOMSNodes receives the converted web nodes and the OMS node list, and isDoubleModel
        // is read from webClient right after, so this call must come first. Both controller and
        // webClient calls here sit outside the try blocks, so their exceptions are not mapped to
        // an error code by this method.
        webClient.updateOMSNodes(webNodes, omsNodeList);
        if (webClient.isDoubleModel())
        {
            restRsp.getResObj().setIsDoubleModel(true);
        }

        restRsp.setState(State.COMPLETE);
        // The total is taken from the query result's total size, not from the number of converted
        // nodes in the list.
        restRsp.getResObj().setTotal(queryResult.getTotalSize());

        return restRsp;
    }

    /**
     * 构造节点过滤条件，包括资源过滤条件和基本过滤条件
     * 
     * @param request
     *            HTTP请求对象
     * @param queryCondition
     *            查询条件
     * @return 节点过滤条件
     * @throws UnsupportedEncodingException
     *             当参数转换失败时，抛出异常
     * @throws IllegalParameterException
     *             当参数检查失败，抛出异常
     */
    private NodeFilterCondition buildFilterCondition(HttpServletRequest request, NodeQueryCondition queryCondition)
            throws IllegalParameterException, UnsupportedEncodingException
    {
        // 构造节点过滤条件
        NodeFilterCondition filterCondition = new NodeFilterCondition();
        // The condition is attached before it is filled, so the two builders below populate the
        // object already referenced by queryCondition.
        queryCondition.setFilterCondition(filterCondition);

        // 构造基本过滤条件
        buildBasicFilterCondition(filterCondition, request);

        // 构造资源过滤条件
        buildMetricUsageFilterCondition(filterCondition, request);
        return filterCondition;
    }

    /**
     * 构造基本过滤条件
     * 
     * @param filterCondition
     *            节点过滤条件
     * @param request
     *            HTTP请求对象
     * @throws UnsupportedEncodingException
     *             当参数转换失败时，抛出异常
     * @throws IllegalParameterException
     *             当参数检查失败，抛出异常
     */
    private void buildBasicFilterCondition(NodeFilterCondition filterCondition, HttpServletRequest request)
            throws UnsupportedEncodingException, IllegalParameterException
    {

        // clusterId可选，没传则设置为0
        String clusterId = request.getParameter("clusterId");
        // A missing clusterId selects cluster 0. A present one must parse as an int and pass
        // WebUtils.checkClusterId; otherwise NumberFormatException or IllegalParameterException
        // propagates to the caller.
        if (null == clusterId)
        {
            filterCondition.setClusterId(0);
        }
        else
        {
            // 校验clusterId合法性
            if (!WebUtils.checkClusterId(Integer.parseInt(clusterId)))
            {
                throw new IllegalParameterException("Parameter 'clusterId' invalid.");
            }
            filterCondition.setClusterId(Integer.parseInt(clusterId));
        }
        // Each text filter goes through getParamValue, which returns an empty string when the
        // parameter is absent or blank. Any exception here, including a UTF-8 decoding failure, is
        // rewrapped as IllegalParameterException with an empty message.
        try
        {
            filterCondition.setIp(getParamValue(request, "ipAddress"));
            filterCondition.setHostName(getParamValue(request, "hostName"));
            filterCondition.setNodeGroup(getParamValue(request, "nodeGroup"));
            filterCondition.setRack(getParamValue(request, "rack"));
            filterCondition.setOperationalStatus(getParamValue(request, "operationalStatus"));
            filterCondition.setHealth(getParamValue(request, "health"));
        }
        catch (Exception e)
        {
            throw new IllegalParameterException("", e);
        }

    }

    /**
     * 获取参数值 ipAddress(String ip) hostName("hostName"); nodeGroup("nodeGroup"); rack("rack");
     * operationalStatus("operationalStatus"); health("health");
     * 
     * @param request
     *            请求
     * @param param
     *            参数名称
     * @return 参数值
     * @throws UnsupportedEncodingException
     *             当参数转换失败时，抛出异常
     * @throws IllegalParameterException
     *             当参数检查失败，抛出异常
     */
    private String getParamValue(HttpServletRequest request, String param) throws UnsupportedEncodingException,
            IllegalParameterException
    {
        // Blank or missing values become an empty string. Other values are URL-decoded as UTF-8
        // and then trimmed before validation, so " %20host " is checked as "host".
        String result = request.getParameter(param);
        if (StringUtils.trimToNull(result) != null)
        {
            result = URLDecoder.decode(result, "UTF-8").trim();
            // Validation is chosen by parameter name. ipAddress matches no case and reaches
            // default, so it is only decoded and trimmed.
            switch (param)
            {
            case "hostName":
                if (!WebUtils.checkHostName(result))
                {
                    throw new IllegalParameterException("Parameter 'hostname' invalid.");
                }
                break;
            case "nodeGroup":
                if (!WebUtils.checkString(result))
                {
                    throw new IllegalParameterException("Parameter 'nodeGroup' value({"
                            + StringHelper.replaceBlank(result) + "}) is invalid.");
                }
                break;
            case "rack":
                if (!WebUtils.checkRackName(result))
                {
                    throw new IllegalParameterException("Parameter 'rack' invalid.");
                }
                break;
            case "operationalStatus":
                // operationalStatus and health must be contained in the lists of known names
                // returned by OperationalStatus and HostStatus; anything else aborts the whole
                // query.
                if (!OperationalStatus.getOperationalStatuses().contains(result))
                {
                    throw new IllegalParameterException("Parameter 'operationalStatus' invalid.");
                }
                break;
            case "health":
                if (!HostStatus.getHostStatus().contains(result))
                {
                    throw new IllegalParameterException("Parameter 'health' invalid.");
                }
                break;
            default:
                break;
            }
        }
        else
        {
            result = "";
        }
        return result;
    }

    /**
     * 构造资源使用情况过滤条件
     * 
     * @param filterCondition
     *            节点过滤条件
     * @param request
     *            HTTP请求对象
     */
    private void buildMetricUsageFilterCondition(NodeFilterCondition filterCondition, HttpServletRequest request)
    {
        // Percentage bounds are kept inside 0..100. A missing or non-numeric upper bound becomes
        // 100 and a missing lower bound becomes 0, while cpuUpper=150 becomes 100 and cpuLower=-5
        // becomes 0. Upper bounds are only capped from above and lower bounds only raised from
        // below, so an upper value below its lower value is passed on unchanged.
        double disUpper = Math.min(
                NumberUtils.toDouble(request.getParameter("diskUpper"), 100.0),
                100.0);
        filterCondition.setDiskUpper(disUpper);

        double diskLower = Math.max(NumberUtils.toDouble(request.getParameter("diskLower"), 0.0),
                0.0);
        filterCondition.setDiskLower(diskLower);

        double memUpper = Math.min(NumberUtils.toDouble(request.getParameter("memUpper"), 100.0),
                100.0);
        filterCondition.setMemUpper(memUpper);

        double memLower = Math.max(NumberUtils.toDouble(request.getParameter("memLower"), 0.0),
                0.0);
        filterCondition.setMemLower(memLower);

        double cpuUpper = Math.min(NumberUtils.toDouble(request.getParameter("cpuUpper"), 100.0),
                100.0);
        filterCondition.setCpuUpper(cpuUpper);

        double cpuLower = Math.max(NumberUtils.toDouble(request.getParameter("cpuLower"), 0.0),
                0.0);
        filterCondition.setCpuLower(cpuLower);

        // Network upper bounds are scaled but not capped. When absent, the default
        // Double.MAX_VALUE times 1048576 exceeds the double range and becomes positive infinity. A
        // supplied 10 becomes 10485760.
        double networkReadSpeedUpper = NumberUtils.toDouble(request.getParameter("networkReadSpeedUpper"),
                Double.MAX_VALUE)
                * BYTE_TO_MB_RATIO;
        filterCondition.setNetworkReadSpeedUpper(networkReadSpeedUpper);

        // Lower network bounds are raised to 0 before scaling, so -3 becomes 0 and 0.5 becomes
        // 524288.
        double networkReadSpeedLower = Math.max(
                NumberUtils.toDouble(request.getParameter("networkReadSpeedLower"), 0.0),
                0.0)
                * BYTE_TO_MB_RATIO;
        filterCondition.setNetworkReadSpeedLower(networkReadSpeedLower);

        double networkWriteSpeedUpper = NumberUtils.toDouble(request.getParameter("networkWriteSpeedUpper"),
                Double.MAX_VALUE)
                * BYTE_TO_MB_RATIO;
        filterCondition.setNetworkWriteSpeedUpper(networkWriteSpeedUpper);

        double networkWriteSpeedLower = Math.max(
                NumberUtils.toDouble(request.getParameter("networkWriteSpeedLower"), 0.0),
                0.0)
                * BYTE_TO_MB_RATIO;
        filterCondition.setNetworkWriteSpeedLower(networkWriteSpeedLower);
    }

    /**
     * 构建节点查询条件
     * 
     * @param request
     *            HTTP请求的本地表示
     * @return 节点查询条件
     * @throws Exception
     *             当参数校验或转换失败时，抛出异常
     */
    private NodeQueryCondition buildQueryCondition(HttpServletRequest request) throws Exception
    {
        // 构造页面查询条件
        NodeQueryCondition queryCondition = new NodeQueryCondition();

        // 显示详细信息是否 带上角色实例
        String includeInstances = request.getParameter("includeInstances");
        // Only a non-empty value overrides the condition's default. Boolean.valueOf yields true
        // only for "true" in any letter case, so "yes" or "1" means false.
        if (!StringUtils.isEmpty(includeInstances))
        {
            queryCondition.setIncludeInstances(Boolean.valueOf(includeInstances));
        }

        // 显示详细信息是否 按照部署顺序排序
        String isOrderByDeploy = request.getParameter("isOrderByDeploy");
        // This flag must be set before buildOrderCondition runs, because that method reads
        // isOrderByDeploy to decide how the orderBy value is interpreted.
        if (!StringUtils.isEmpty(isOrderByDeploy))
        {
            queryCondition.setOrderByDeploy(Boolean.valueOf(isOrderByDeploy));
        }

        // 构造节点查询条件
        buildFilterCondition(request, queryCondition);

        // 构造排序条件
        buildOrderCondition(request, queryCondition);

        // 构造分页条件
        buildPageCondition(request, queryCondition);

        return queryCondition;
    }

    /**
     * 构造排序条件
     * 
     * @param request
     *            HTTP请求的本地表示
     * @param queryCondition
     *            节点查询条件
     */
    private void buildOrderCondition(HttpServletRequest request, NodeQueryCondition queryCondition)
    {
        // 排序字段 非空
        String orderBy = request.getParameter("orderBy");
        // orderBy and order are handled independently. Each is applied only when non-empty;
        // otherwise NodeQueryCondition keeps its own default.
        String order = request.getParameter("order");
        if (!StringUtils.isEmpty(orderBy))
        {
            // With deploy ordering the raw orderBy string is passed through unchanged. Otherwise
            // it is mapped through NodeComparatorEnum.nameOf, and an unrecognised name such as
            // "foo" falls back to hostName.
            if (queryCondition.isOrderByDeploy())
            {
                queryCondition.setOrdeyBy(orderBy);
            }
            else
            {
                NodeComparatorEnum nodeComparatorEnum = NodeComparatorEnum.nameOf(orderBy);
                if (nodeComparatorEnum != null)
                {
                    queryCondition.setOrdeyBy(nodeComparatorEnum.toString());
                }
                else
                {
                    queryCondition.setOrdeyBy(NodeComparatorEnum.hostName.toString());
                }
            }
        }
        // order字段 非空
        if (!StringUtils.isEmpty(order))
        {
            // Only the exact names of OrderEnum.asc and OrderEnum.desc are accepted. Any other
            // value, for example "ASC", leaves the sort order untouched.
            if (OrderEnum.asc.name().equals(order))
            {
                queryCondition.setSortOrder(NodeQueryCondition.SortOrder.ASC);
            }
            else if (OrderEnum.desc.name().equals(order))
            {
                queryCondition.setSortOrder(NodeQueryCondition.SortOrder.DESC);
            }
        }
    }

    /**
     * 构造分页条件
     * 

     * @param request
     *            HTTP请求
     * @param queryCondition
     *            查询条件
     */
    private void buildPageCondition(HttpServletRequest request, NodeQueryCondition queryCondition)
    {
        // 限制返回记录数
        if (request.getParameter("limit") != null)
        {
            // A present but non-numeric value becomes 0 through NumberUtils.toInt, so limit=abc
            // sets limit 0. Negative numbers are passed on as given, and an absent parameter
            // leaves the default.
            Integer limit = NumberUtils.toInt(request.getParameter("limit"), 0);
            queryCondition.setLimit(limit);
        }
        // 返回记录偏移量
        if (request.getParameter("offset") != null)
        {
            Integer offset = NumberUtils.toInt(request.getParameter("offset"), 0);
            queryCondition.setOffset(offset);
        }
    }

    /**
     * 获取主机信息，包括请求中待扩容的主机。
     * 
     * @param webClient
     *            管理会话
     * @param request
     *            HttpServletRequest
     * @param hostResourceRequest
     *            资源请求
     * @return 返回响应
     */
    @RequestMapping(value = "/hosts/extend.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<GetNodesResponse> obtainHosts(@ModelAttribute WebClient webClient, HttpServletRequest request,
            @RequestBody HostResourceRequest hostResourceRequest)
    {
        // The posted hosts are validated and merged as placeholder nodes by queryHostInfo; filter,
        // order and page parameters still come from the request URL.
        return queryHostInfo(webClient, request, hostResourceRequest);
    }

    /**
     * mock节点信息用于主机扩容页面统一展示
     * 
     * @param hostResourceRequest
     *            节点信息请求
     * @return mock的节点
     * @throws IllegalParameterException
     *             检查失败 抛出异常
     */
    private List<Node> mockHosts(HostResourceRequest hostResourceRequest) throws IllegalParameterException
    {
        // Returns an empty list when the request or its node list is null, so queryHostInfo then
        // sets an empty mocked list on the condition.
        List<Node> mockedNodes = new ArrayList<Node>();
        // 如果为空，直接返回即可
        if (hostResourceRequest == null || hostResourceRequest.getNodeList() == null)
        {
            return mockedNodes;
        }
        // Host name, IP address, rack and business IP are all checked before each placeholder is
        // built. The first failure throws IllegalParameterException, so the method returns either
        // every posted host or nothing.
        for (ExpandHostInfo node : hostResourceRequest.getNodeList())
        {
            // 检查参数是否非法，hostname,ipAddress,rack,businessIpAddress四个字段都是必传的，并且是合法的
            if (!WebUtils.checkHostName(node.getHostName()))
            {
                throw new IllegalParameterException("Parameter hostName is invalid.");
            }
            if (!WebUtils.checkIp(node.getIpAddress()))
            {
                throw new IllegalParameterException("Parameter ipAddress is invalid.");
            }

            if (!WebUtils.checkRackName(node.getRack()))
            {
                throw new IllegalParameterException("Parameter rack is invalid.");
            }
            if (!WebUtils.checkIp(node.getBusinessIpAddress()))
            {
                throw new IllegalParameterException("Parameter BusinessIpAddress is invalid.");
            }
            Node mockedNode = new Node();
            mockedNode.setHostName(node.getHostName());
            mockedNode.setIpAddress(node.getIpAddress());
            mockedNode.setRack(node.getRack());
            mockedNode.setBusinessIpAddress(node.getBusinessIpAddress());
            // Placeholders carry only the posted host name, both IPs, rack and CPU count; their
            // health and operational state are set to UNKNOWN.
            mockedNode.setNodeStatus(EntityHealthState.UNKNOWN);
            mockedNode.setOperationalState(EntityState.UNKNOWN);
            mockedNode.setNoOfCPUs(node.getNoOfCPUS());
            mockedNodes.add(mockedNode);

        }
        return mockedNodes;
    }

    /**
     * 获取主机信息，从om取数据
     * 
     * @param webClient
     *            管理会话
     * @param request
     *            HttpServletRequest
     * @return 返回响应
     */
    @RequestMapping(value = "/hosts/instances.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetNodesResponse> getHostsWithRoleInstances(@ModelAttribute WebClient webClient,
            HttpServletRequest request)
    {
        // Same path as getHosts. Role instances are included only when the includeInstances
        // parameter says so; the endpoint itself sets no flag.
        return queryHostInfo(webClient, request, null);
    }

    /**
     * 获取单个主机信息，从om取数据
     * 
     * @param hostName
     *            hostName
     * @return 返回响应
     */
    @RequestMapping(value = "/hosts/{hostName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<com.huawei.bigdata.om.web.model.cluster.Node> getHost(@PathVariable String hostName,
            HttpServletRequest httpRequest)
    {
        String lan = WebUtils.getLanFromCookies(httpRequest);

        // 检查输入参数
        if (!WebUtils.checkHostName(hostName))
        {
            // Host names failing WebUtils.checkHostName are rejected with
            // RESID_OM_MAINTIANAUDIT_0008 before any controller call.
            LOG.error("Invalid arguments.");
            RESTResponse<com.huawei.bigdata.om.web.model.cluster.Node> response = new RESTResponse<com.huawei.bigdata.om.web.model.cluster.Node>();
            response.setEndResponse(State.FAILED, lan, "RESID_OM_MAINTIANAUDIT_0008");
            return response;
        }

        Node node = null;
        try
        {
            // Any exception from the controller becomes a FAILED response with
            // RESID_OM_HOSTRESAUDIT_0002; the exception object itself is not logged.
            node = controllerClient.getNode(hostName);
        }
        catch (Exception e)
        {
            LOG.error("Failed to get nodes info");
            RESTResponse<com.huawei.bigdata.om.web.model.cluster.Node> response = new RESTResponse<com.huawei.bigdata.om.web.model.cluster.Node>();
            response.setEndResponse(State.FAILED, lan, "RESID_OM_HOSTRESAUDIT_0002");
            return response;
        }
        // When the controller returns no node, the method returns null instead of a RESTResponse
        // after logging the host name passed through StringHelper.replaceBlank.
        if (node == null)
        {
            LOG.error("Failed to get nodes info, hostName={}", StringHelper.replaceBlank(hostName));
            return null;
        }
        // getNodeForNDResponse builds the web node. Its role instances are then detached from
        // their node below, and only the back-reference is cleared; the instances stay in the
        // response.
        com.huawei.bigdata.om.web.model.cluster.Node webnode = ConverterUtil.getNodeForNDResponse(node);
        Collection<RoleInstance> roleInstanceList = webnode.getInstances();
        // 该内部数据不做展示，去掉以避免循环引用导致前端解析失败
        if (!ValidateUtil.isNull(roleInstanceList))
        {
            for (RoleInstance roleInstance : roleInstanceList)
            {
                roleInstance.setNode(null);
            }
        }
        // A numeric CPU usage gets a percent sign appended, so "37.5" becomes "37.5%". A
        // non-numeric or empty value is left unchanged.
        if (NumberUtils.isNumber(webnode.getCpuUsage()))
        {
            webnode.setCpuUsage(webnode.getCpuUsage() + "%");
        }
        // 封装响应
        RESTResponse<com.huawei.bigdata.om.web.model.cluster.Node> restRsp = new RESTResponse<com.huawei.bigdata.om.web.model.cluster.Node>();
        restRsp.setState(State.COMPLETE);
        restRsp.setResObj(webnode);
        return restRsp;
    }

    /**
     * <p>
     * 获取一个主机的概览信息。
     * </p>
     * <p>
     * 参考步骤： 1 验证hostName的合法性; 2 取得主机的Summary属性值；
     * 3 将属性值放入SummaryResponse返回。
     * </p>
     * 
     * @param hostName
     *            主机的hostName
     * @param request
     *            HTTP请求
     * @return 返回概览信息
     */
    @RequestMapping(value = "/hosts/{hostName}/summary.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<SummaryResponse> getHostSummary(@PathVariable String hostName, HttpServletRequest request)
    {
        RESTResponse<SummaryResponse> restRsp = new RESTResponse<SummaryResponse>();
        String lan = WebUtils.getLanFromCookies(request);
        // 检查输入参数
        if (!WebUtils.checkHostName(hostName))
        {
            // Invalid host names are refused before the summary factory is called; the response
            // carries RESID_OM_MAINTIANAUDIT_0008.
            LOG.error("Invalid arguments.");
            restRsp.setEndResponse(State.FAILED, lan, "RESID_OM_MAINTIANAUDIT_0008");
            return restRsp;
        }

        // 封装概览数据到响应中
        SummaryResponse resp = new SummaryResponse();
        try
        {
            // Any exception from getHostSummary or from reading the summary is reported as
            // RESID_OM_HOSTRESAUDIT_0003. This includes a NullPointerException when the factory
            // returns null.
            Summary summary = summaryFactory.getHostSummary(hostName, lan);
            resp.setKeyProperty(summary.getSummary());
            // 封装响应完成
            restRsp.setState(State.COMPLETE);
            restRsp.setResObj(resp);
            return restRsp;
        }
        catch (Exception e)
        {
            LOG.error("can not get summary.", e);
            restRsp.setEndResponse(State.FAILED, lan, "RESID_OM_HOSTRESAUDIT_0003");
            return restRsp;
        }
    }

    /**
     * 批量或单个设置Rack
     * 
     * @param webClient
     *            管理会话
     * @param operateNodesRequest
     *            操作节点请求
     * @param httpRequest
     *            http请求
     * @param httpSession
     *            HttpSession
     * @param principal
     *            登录后的当前用户
     * @return 设置的结果
     */
    @RequestMapping(value = "/hosts/rackname.do", method = RequestMethod.POST)
    @ResponseBody
    public Response setRackName(@ModelAttribute WebClient webClient,
            @RequestBody OperateNodesRequest operateNodesRequest, HttpServletRequest httpRequest,
            HttpSession httpSession, Principal principal)
    {
        LOG.info("Enter set cluster rack name.");
        Response response = new Response();
        String lan = WebUtils.getLanFromCookies(httpRequest);
        // Rack changes are refused with RESID_OM_LICENSE_CONTROLLER_0013 when the license check
        // fails, before the request body is inspected.
        if (!WebUtils.isLicValid(controllerClient))
        {
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        Collection<com.huawei.bigdata.om.web.model.cluster.Node> nodeList = operateNodesRequest.getNodeList();
        if (nodeList == null || nodeList.size() <= 0)
        {
            // A null or empty node list is reported through updateResponseInfo with the fixed id
            // -11, the same path used below for an invalid rack.
            response.updateResponseInfo(lan, -11L, controllerClient);
            return response;
        }
        // 校验参数合法性，failed则不能继续操作
        Iterator<com.huawei.bigdata.om.web.model.cluster.Node> nodeIterator = nodeList.iterator();
        // Every node is validated before anything is sent to the controller. A null node or bad
        // host name fails with id 0 and RESID_OM_MAINTIANAUDIT_0008, and the first bad entry ends
        // the request.
        while (nodeIterator.hasNext())
        {
            com.huawei.bigdata.om.web.model.cluster.Node webNode = nodeIterator.next();
            if (webNode == null || StringUtils.isEmpty(webNode.getHostName())
                    || !WebUtils.checkHostName(webNode.getHostName()))
            {
                response.setId(0L);
                response.setState(State.FAILED);
                response.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0008");
                return response;
            }
            // A rack such as a 201-character name is refused even when it matches
            // Constants.RACKPATTEN, because the length check is applied as well.
            String rack = webNode.getRack();
            // Rackname should not be null, should match the rack pattern and its length should not exceed 200
            if (rack == null || !Constants.RACKPATTEN.matcher(rack).matches() || rack.length() > 200)
            {
                response.updateResponseInfo(lan, -11L, controllerClient);
                return response;
            }
        }

        // The password check runs only when the restart flag is set. On failure checkAuthority has
        // already filled the response, so it is returned as is.
        if (operateNodesRequest.isRestartFlag()
                && !webClient.checkAuthority(operateNodesRequest.getUserPassword(), response, lan,
                        httpRequest.getSession()))
        {
            LOG.error("check user operate authority failed.");
            return response;
        }
        List<Node> controllerNodes = null;
        try
        {
            // Conversion to controller nodes can still reject an entry with
            // IllegalParameterException, which maps to RESID_OM_MAINTIANAUDIT_0008.
            controllerNodes = ConverterUtil.convertToControllerNodeList(operateNodesRequest.getNodeList());
        }
        catch (IllegalParameterException e)
        {
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0008");
            LOG.error(e.getMessage());
            return response;
        }
        // setRack returns a request id, and updateResponseInfo derives the response state and
        // information from it through controllerClient.
        long requestId = controllerClient.setRack(controllerNodes, operateNodesRequest.isRestartFlag());
        response.updateResponseInfo(lan, requestId, controllerClient);
        // The session is rebuilt only after a rack change submitted with the restart flag; a plain
        // rename keeps the current session.
        if (operateNodesRequest.isRestartFlag())
        {
            // 重建Session
            // 仅修改机架名称时，则不用重建session
            sessionService.rebuildSession(httpSession, httpRequest, response, principal);
        }
        return response;
    }

    /**
     * 从controller获取扩容节点的IP列表
     * 
     * @param webClient
     *            管理会话
     * @param nodeDiscoveryRequest
     *            主机发现请求
     * @return 节点列表
     */
    @RequestMapping(value = "/hosts/expandips.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<GetNodeIPListResponse> getExpandedNodeIPList(@ModelAttribute WebClient webClient,
            @RequestBody GetExpandIPListRequest nodeDiscoveryRequest)
    {
        RESTResponse<GetNodeIPListResponse> response = new RESTResponse<GetNodeIPListResponse>();
        GetNodeIPListResponse getIpListResponse = new GetNodeIPListResponse();
        // An invalid IP pattern yields FAILED with an empty IP list and no error description, and
        // the controller is not asked.
        if (!WebUtils.checkIPPattern(nodeDiscoveryRequest.getPattern()))
        {
            getIpListResponse.setIpList(new ArrayList<String>());
            response.setResObj(getIpListResponse);
            response.setState(State.FAILED);
            return response;
        }
        DiscoveryDefinition def = ConverterUtil.getDiscoveryDefinition(nodeDiscoveryRequest.getPattern());
        // A null result from getExpandedHosts counts as no hosts and still returns COMPLETE with
        // an empty list. Otherwise only each node's IP address is returned, in the controller's
        // order.
        List<Node> nodeList = controllerClient.getExpandedHosts(def);
        Collection<String> webNodeList = new ArrayList<String>();
        if (nodeList != null)
        {
            for (Node node : nodeList)
            {
                webNodeList.add(node.getIpAddress());
            }
        }
        getIpListResponse.setIpList(webNodeList);
        response.setResObj(getIpListResponse);
        response.setState(State.COMPLETE);
        return response;
    }

    /**
     * 检查待解除主机上需要退服的角色
     * <p>
     * 查询请求中各主机上支持退服且操作状态不为已退服的角色，返回这些角色的列表。
     * <p>
     * 
     * @param webClient
     *            管理会话
     * @param request
     *            检查主机解除请求
     * @param httpRequest
     *            HTTP请求
     * @return 角色解除的结果
     */
    @RequestMapping(value = "/hosts/checkdecom.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<GetSupportDecomNodeRolesResponse> getNeedDecommissionHostRoles(
            @ModelAttribute WebClient webClient, @RequestBody GetSupportDecomNodeRolesRequest request,
            HttpServletRequest httpRequest)
    {
        String lan = WebUtils.getLanFromCookies(httpRequest);
        RESTResponse<GetSupportDecomNodeRolesResponse> restResponse = new RESTResponse<GetSupportDecomNodeRolesResponse>();
        GetSupportDecomNodeRolesResponse response = new GetSupportDecomNodeRolesResponse();
        // The empty result list is attached before validation, so FAILED responses still carry an
        // empty node list.
        restResponse.setResObj(response);
        List<SupportDecomNodeRoles> nodeRoleList = new ArrayList<SupportDecomNodeRoles>();
        response.setNodeList(nodeRoleList);
        List<DeleteNode> nodeList = request.getNodeList();
        // A null or empty request list, or any entry whose IP fails WebUtils.checkIp, fails the
        // whole request with RESID_OM_MAINTIANAUDIT_0008 before the controller is queried.
        if (nodeList == null || nodeList.isEmpty())
        {
            restResponse.setState(State.FAILED);
            restResponse.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0008");
            LOG.error("Bad request, the nodeList is empty.");
            return restResponse;
        }
        else
        {
            for (DeleteNode deleteNode : nodeList)
            {
                if (!WebUtils.checkIp(deleteNode.getIpAddress()))
                {
                    restResponse.setState(State.FAILED);
                    restResponse.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0008");
                    LOG.error("Bad request, the node ip {} is invalid.", StringHelper.replaceBlank(deleteNode
                            .getIpAddress()));
                    return restResponse;
                }
            }
        }

        // The requested IPs are collected for membership tests against the cluster's nodes.
        List<String> ipList = new ArrayList<String>();
        for (DeleteNode deleteNode : nodeList)
        {
            ipList.add(deleteNode.getIpAddress());
        }

        // 获取集群上的所有节点列表
        List<Node> nodes = controllerClient.getNodes(0, true);
        // A null node list from getNodes still gives a COMPLETE response with no entries.
        if (nodes != null)
        {
            // Results follow the controller's node order, not the request order. A requested IP
            // that matches no node produces no entry.
            for (Node node : nodes)
            {
                if (ipList.contains(node.getIpAddress()))
                {
                    // 获取该节点上待解除的角色
                    List<String> roleList = getNeedDecommissionNodeRoles(node);
                    // Hosts with no role left to decommission are omitted, so a COMPLETE response
                    // may list fewer hosts than requested, or none.
                    if (!roleList.isEmpty())
                    {
                        SupportDecomNodeRoles decomNodeRole = new SupportDecomNodeRoles();
                        decomNodeRole.setHostName(node.getHostName());
                        decomNodeRole.setNeedDecom(roleList);
                        nodeRoleList.add(decomNodeRole);
                    }
                }
            }
        }
        restResponse.setState(State.COMPLETE);
        return restResponse;
    }

    /**
     * 查询节点上支持退服且操作状态不为已退服的角色
     * 
     * @param node
     *            节点对象
     * @return 角色列表
     */
    private List<String> getNeedDecommissionNodeRoles(Node node)
    {
        // Returns an empty list for a null node or for a node whose instance collection is null.
        List<String> list = new ArrayList<String>();
        if (node != null)
        {
            // 去掉角色相同的，但是实例完全不同的角色
            Set<String> set = new HashSet<String>();
            Collection<RoleInstance> instances = node.getInstances();
            if (instances != null)
            {
                Iterator<RoleInstance> iter = instances.iterator();
                while (iter.hasNext())
                {
                    RoleInstance instance = iter.next();
                    // A role is kept if at least one of its instances supports decommissioning and
                    // is not already DECOMMISSIONED. For example, role R with one decommissioned
                    // and one active instance yields [R].
                    if (instance.isSupportDecom() && instance.getOperationalStatus() != EntityState.DECOMMISSIONED)
                    {
                        set.add(instance.getRoleName());
                    }
                }
            }
            // Copying from the HashSet removes duplicate role names; the order of the returned
            // list is not defined.
            list.addAll(set);
        }

        return list;
    }

    /**
     * 查看主机隔离信息
     * 
     * @param webClient
     *            管理会话
     * @param nodesRequest
     *            节点请求
     * @param request
     *            HttpServletRequest
     * @return 查看结果
     */
    @RequestMapping(value = "/hosts/checkisolate.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<GetIsolateNodesResponse> getHostIsolationInfo(@ModelAttribute WebClient webClient,
            @RequestBody NodesRequest nodesRequest, HttpServletRequest request)
    {
        RESTResponse<GetIsolateNodesResponse> restRsp = new RESTResponse<GetIsolateNodesResponse>();
        GetIsolateNodesResponse getNodesResponse = new GetIsolateNodesResponse();
        // The result object is attached before the license check, so even the license failure
        // response carries a GetIsolateNodesResponse.
        restRsp.setResObj(getNodesResponse);
        String lan = WebUtils.getLanFromCookies(request);

        // 1.判断license是否有效
        if (!WebUtils.isLicValid(controllerClient))
        {
            restRsp.setState(State.FAILED);
            LOG.error("License is invalid.Please import a new license.");
            restRsp.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return restRsp;
        }

        // An empty list and total 0 are preset. Every failure path below returns before the list
        // is replaced, so failed responses report no nodes.
        List<NodeIsolateInfo> resultNodeList = new ArrayList<NodeIsolateInfo>();
        restRsp.getResObj().setNodeList(resultNodeList);
        restRsp.getResObj().setTotal(0);

        // 2. 请求controller获取隔离信息
        try
        {
            List<Node> nodeList = null;
            // Conversion errors and controller exceptions are both mapped to
            // RESID_OM_CLUSTERRESAUDIT_0006 by the catch below.
            nodeList = ConverterUtil.convertToControllerNodes(nodesRequest.getNodeList());
            resultNodeList = controllerClient.getSpecifyIsolatedNode(0, lan, nodeList);
            // A null or empty reply from the controller is treated as failure: it is logged and
            // returned FAILED without an error description.
            if (CollectionUtils.isEmpty(resultNodeList))
            {
                LOG.error("Get isolated nodes info from controller failed");
                restRsp.setState(State.FAILED);
                return restRsp;
            }
        }
        catch (Exception e)
        {
            LOG.error("", e);
            restRsp.setState(State.FAILED);
            restRsp.setErrorDescription(lan, "RESID_OM_CLUSTERRESAUDIT_0006");
            return restRsp;
        }
        // 3. 封装respone结果集
        restRsp.getResObj().setNodeList(resultNodeList);
        // The total equals the number of isolation entries returned by the controller.
        restRsp.getResObj().setTotal(resultNodeList.size());
        restRsp.setState(State.COMPLETE);

        return restRsp;
    }
}
