/*
 * Exposes HTTP endpoints that check request input and then hand cluster operations to FiMngClient,
 * FIClient, the injected scale-in service or the task processor, returning their output as the
 * reply. Alarm and metric queries normalize or assemble query values before forwarding, and node
 * decommission and recommission check host names first. Scale-in and scale-out bodies share one
 * route that picks a path by a keyword in the raw JSON. Scale-in runs field checks, then a
 * service-side node check, then the client call, and stops at the first failure. Checked failures
 * are reported as Response objects with state FAILED and an error code, not as exceptions.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.ScaleInException;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.common.util.LogInfoUtils;
import com.huawei.bigdata.executor.utils.StringHelper;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.ScaleResquestBodyBean;
import com.huawei.bigdata.executor.service.TaskProcessor;
import com.huawei.bigdata.executor.service.beans.Node;
import com.huawei.bigdata.executor.service.beans.NodeOperateRequest;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.beans.ResponseGetScaleInHost;
import com.huawei.bigdata.executor.service.beans.ScaleInResquestBodyBean;
import com.huawei.bigdata.executor.service.beans.SimpleNode;
import com.huawei.bigdata.executor.service.scale.inter.IScaleInService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring creates this controller lazily, on first use, and maps every handler below under the
 * /ficluster prefix. Apart from the two injected services and the constants it keeps no state, so
 * requests do not affect each other.
 */
@RestController

@RequestMapping("/ficluster")
@Lazy(true)

public class ClusterController {
    /**
     * Chooses candidate nodes for scale-in and checks whether chosen nodes may be removed; a
     * ScaleInException from either carries a numeric error code string that the handlers copy into
     * the reply.
     */
    @Autowired
    private IScaleInService scaleInService;

    /**
     * Supplies results for jobs whose id starts with "0" (see commonProgress).
     */
    @Autowired
    private TaskProcessor taskProcessor;

    private static final Logger LOG = LoggerFactory.getLogger(ClusterController.class);

    /**
     * Fallback page size used when the requested limit is outside 1..MAX_LIMIT; despite the name
     * it is not a lower bound.
     */
    private static final int MIN_LIMIT = 10;

    private static final int MAX_LIMIT = 100;

    /**
     * Offset substituted for a negative one.
     */
    private static final int DEFAULT_OFFSET = 0;

    private static final String PATTERN_IP =
            "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";

    /**
     * A host name must start with a letter or digit and then hold only letters, digits, hyphens
     * and dots. An empty name fails because the first character is required. Example:
     * server-4.rack matches, while -server and server_4 do not.
     */
    private static final String HOSTNAME_PATERN = "^[a-zA-Z0-9][a-zA-Z0-9-.]*$";

    // Decommission or recommission, to limit the node name length.
    private static final int HOST_NAME_MAX_LEN = 200;

    /**
     * Get alarm information of FI, based on the alarmType/alarmLevel/offset/limit
     *
     * @param request HttpServletRequest
     * @param alarmType alarm type
     * @param offset offset
     * @param limit limit
     * @return feed back
     */
    @RequestMapping(value = "/alarm", method = RequestMethod.GET, produces = "text/plain;charset=UTF-8")
    @ResponseBody
    public String clusterAlarm(HttpServletRequest request, HttpServletResponse response,
                               @RequestParam(value = "alarmType", required = false) Integer alarmType,
                               @RequestParam(value = "offset", required = false) Integer offset,
                               @RequestParam(value = "alarmLevel", required = false) Integer alarmLevel,
                               @RequestParam(value = "limit", required = false) Integer limit) {
        LOG.info("get web alarm");
        // The raw Cookie header is forwarded as the language value; with no header, String.valueOf
        // yields the text "null".
        String lan = String.valueOf(request.getHeader("Cookie"));
        // An out-of-range type or level is reset to 0 rather than rejected, e.g. alarmType=7
        // becomes 0 while 2 passes unchanged. A missing value stays null and is passed on as the
        // text "null".
        if (alarmType != null && isExceptType(alarmType)) {
            alarmType = 0;
        }
        if (alarmLevel != null && isExceptLevel(alarmLevel)) {
            alarmLevel = 0;
        }
        return FiMngClient.getInstance().getClusterAlarm(String.valueOf(alarmType), validOffset(offset),
                validLimit(limit), String.valueOf(alarmLevel), lan);
    }

    /**
     * Returns true for any type outside 0, 1 and 2, the only values clusterAlarm forwards as
     * given.
     */
    private boolean isExceptType(int alarmType) {
        switch (alarmType) {
            case 0:
            case 1:
            case 2:
                return false;
            default:
                return true;
        }
    }

    /**
     * Same check for alarm levels, where 0 through 4 are accepted.
     */
    private boolean isExceptLevel(int alarmLevel) {
        switch (alarmLevel) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return false;
            default:
                return true;
        }
    }

    /**
     * Get the nodes that can be removed from the given node group.
     *
     * @param nodeNumber nodeNumber
     * @return ResponseGetScaleInHost
     */
    @RequestMapping(value = "/web/scale-in/hosts", method = RequestMethod.GET)
    public ResponseGetScaleInHost<HashMap<String, List<SimpleNode>>>
    getScaleInHost(@RequestParam("nodeNumber") int nodeNumber, @RequestParam("nodeGroup") String nodeGroup,
                   @RequestParam(value = "az", required = false) String az) {
        LOG.info(String.format(Locale.getDefault(), "Start get scale-in hosts,nodeNumber=%s,nodeGroup=%s,az=%s",
                nodeNumber, StringHelper.replaceBlank(nodeGroup), StringHelper.replaceBlank(az)));
        ResponseGetScaleInHost<HashMap<String, List<SimpleNode>>> responseGetScaleInHost = new ResponseGetScaleInHost<>();
        // Only a non-blank group and a positive count reach the service; anything else falls
        // through to the PARAMETER_EMPTY reply at the end of the method.
        if (!StringUtils.isBlank(nodeGroup) && nodeNumber > 0) {
            try {
                List<Node> nodes = this.scaleInService.optScaleInNodes(nodeNumber, nodeGroup, az);
                // A null or empty result from the service is reported as NO_SCALEIN_NODE_FOUND
                // rather than as an empty success.
                if (null == nodes || nodes.isEmpty()) {
                    responseGetScaleInHost.setState(Response.State.FAILED);
                    responseGetScaleInHost.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_SHRINK,
                            ErrorCodeWizard.ClusterShrink.NO_SCALEIN_NODE_FOUND);
                    LOG.error("Failed to get the appropriate node !");
                    return responseGetScaleInHost;
                }
                // The reply body is a map with the single key nodeList, holding only the host
                // name, IP address and rack of each chosen node.
                HashMap<String, List<SimpleNode>> resObjMap = new HashMap<>();
                resObjMap.put("nodeList", convertToSimpleNode(nodes));
                responseGetScaleInHost.setResObj(resObjMap);
                responseGetScaleInHost.setState(Response.State.COMPLETE);
                LOG.info(JsonUtils.objToJson(resObjMap));
                return responseGetScaleInHost;
            } catch (ScaleInException e) {
                responseGetScaleInHost.setState(Response.State.FAILED);
                responseGetScaleInHost.setErrorCode(Integer.parseInt(e.getErrorCode()));
                responseGetScaleInHost.setErrorDescription(e.getMessage());
                LOG.error("get scale-in hosts failed, ", e);
                return responseGetScaleInHost;
            } catch (Exception e) {
                responseGetScaleInHost.setState(Response.State.FAILED);
                responseGetScaleInHost.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_SHRINK,
                        ErrorCodeWizard.Common.UNKNOWN_ERROR);
                LOG.error("get scale-in hosts FAILED, ", e);
                return responseGetScaleInHost;
            }
        }
        // Reached when nodeGroup is blank or nodeNumber is not positive, e.g. nodeNumber=0 with
        // nodeGroup=core gives "Param is invalid,nodeNumber=0,nodeGroup=core".
        responseGetScaleInHost.setState(Response.State.FAILED);
        responseGetScaleInHost
                .setErrorCode(ErrorCodeUtils.genClusterShrinkErrorCode(ErrorCodeWizard.Common.PARAMETER_EMPTY));
        String errorString =
                String.format(Locale.getDefault(), "Param is invalid,nodeNumber=%s,nodeGroup=%s", nodeNumber,
                        nodeGroup);
        responseGetScaleInHost.setErrorDescription(errorString);
        LOG.error(StringHelper.replaceBlank(errorString));
        return responseGetScaleInHost;
    }

    /**
     * Perform scale-in operation.
     * steps: 1. check param;
     * 2. check isolated nodes; 3. do scale-in operation
     * <p>
     * example param: {"nodeList":[{"hostName":"server4","ipAddress":"203.0.113.48","rack":"/default/rack4"}
     * ,{"hostName":"server5","ipAddress":"203.0.113.49","rack":"/default/rack4"}],
     * "userName":"test","userPassword":"****", "password":"*****"}
     *
     * @param paramsJson Param of json type
     * @return response
     */
    @RequestMapping(value = "/web/scale-in/hosts", method = RequestMethod.POST)
    public Response scaleInHost(@RequestBody String paramsJson) {
        // The body passes through filterSensitiveInfo only for logging; the unfiltered body goes
        // on to scalesInHost, which this endpoint shares with the DETACH branch of scaleHost.
        LOG.info("Start scale-in hosts, request is {}.", LogInfoUtils.filterSensitiveInfo(paramsJson));
        return scalesInHost(paramsJson);
    }

    /**
     * decommission nodes.
     *
     * @param nodeDecommissionRequest Nodes need to be decommissioned.
     * @return result
     */
    @RequestMapping(value = "/hosts/decommission", method = RequestMethod.POST)
    public Response decommissionNodes(@RequestBody NodeOperateRequest nodeDecommissionRequest) {
        // The same check guards decommission and recommission; on failure the filled-in response
        // is returned and the client is never called.
        Response response = new Response();
        if (!checkNodeCommissionRequest(nodeDecommissionRequest, response)) {
            return response;
        }
        return FIClient.getFiClient().decommissionNodes(nodeDecommissionRequest);
    }

    /**
     * recommission nodes.
     *
     * @param nodeRecommissionRequest Nodes need to be recommissioned.
     * @return result
     */
    @RequestMapping(value = "/hosts/recommission", method = RequestMethod.POST)
    public Response recommissionNodes(@RequestBody NodeOperateRequest nodeRecommissionRequest) {
        Response response = new Response();
        if (!checkNodeCommissionRequest(nodeRecommissionRequest, response)) {
            return response;
        }
        return FIClient.getFiClient().recommissionNodes(nodeRecommissionRequest);
    }

    /**
     * Writes the failure state and code into the given response and returns false, so callers only
     * need to return that object. A null request, null list or empty list gives PARAMETER_EMPTY.
     * Any name failing HOSTNAME_PATERN or longer than 200 characters gives PARAMETER_ILLEGAL. Both
     * operations use the same action type.
     */
    private boolean checkNodeCommissionRequest(NodeOperateRequest nodeOperateRequest, Response response) {
        if (null == nodeOperateRequest || null == nodeOperateRequest.getNodes() || nodeOperateRequest.getNodes()
                .size() == 0) {
            LOG.error("Node operate request is empty.");
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.NODE_DECOMMISSION_OR_RECOMMISSION,
                    ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return false;
        }
        LOG.info("Node operate request is {}.", nodeOperateRequest.toString());
        List<String> hostNames = nodeOperateRequest.getNodes();
        // All names are counted rather than stopping at the first bad one, and any count above
        // zero rejects the whole request, so one bad name blocks every node in it.
        long failedNum = hostNames.stream()
                .filter(name -> !name.matches(HOSTNAME_PATERN) || name.length() > HOST_NAME_MAX_LEN).count();
        if (failedNum > 0) {
            LOG.error("Host name contains illegal character or host name length exceed {}.", HOST_NAME_MAX_LEN);
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.NODE_DECOMMISSION_OR_RECOMMISSION,
                    ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
            return false;
        }
        LOG.info("Check node commission request success.");
        return true;
    }

    /**
     * Perform isolate host or attach host operation.
     *
     * @param paramsJson Request parameters of json type
     * @return result
     */
    @RequestMapping(value = "/cluster/node_action", method = RequestMethod.POST)
    public Response scaleHost(@RequestBody String paramsJson) {
        Response response = new Response();
        // The keyword counts only as a whole JSON string value, so a host name or password that
        // merely contains it selects no branch. DETACH is tested first, so a body holding both
        // keywords as values is treated as scale-in.
        if (paramsJson.contains("\"DETACH\"")) {
            LOG.info("------DETACH START-------");
            response = scalesInHost(paramsJson);
        } else if (paramsJson.contains("\"ATTACH\"")) {
            LOG.info("------ATTACH START-------");
            response = scaleOutHost(paramsJson);
        } else {
            // Bodies with neither keyword fail with PARAMETER_ILLEGAL under the shrink action type
            // without being parsed.
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_SHRINK,
                    ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
        }
        return response;
    }

    /**
     * Perform isolate host operation.
     *
     * @return result
     */
    @SuppressWarnings("unchecked")
    private Response scalesInHost(String paramJson) {
        LOG.info("Start isolate hosts");
        Response responseScaleHost = new Response();
        ScaleInResquestBodyBean scaleInResquestBodyBean = null;
        try {
            // A body that is not valid JSON for the bean is answered with PARAMETER_ILLEGAL before
            // any further check.
            scaleInResquestBodyBean = JsonUtils.toJavaBean(paramJson, ScaleInResquestBodyBean.class);
        } catch (IOException e) {
            LOG.error("Failed to get scaleInResquestBody," + e.getMessage());
            responseScaleHost.setState(Response.State.FAILED);
            responseScaleHost.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_SHRINK,
                    ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
            return responseScaleHost;
        }
        // Each step stops the request on failure, in this order: field check, node check by the
        // scale-in service, then the client call. The field check must come first because
        // validNodesForScaleIn parses nodeList again and relies on it being present and non-empty.
        if (!validateScaleInRequest(responseScaleHost, scaleInResquestBodyBean)) {
            return responseScaleHost;
        }
        if (!validNodesForScaleIn(paramJson, responseScaleHost)) {
            return responseScaleHost;
        }
        // The client returns raw JSON text. A blank reply becomes UNKNOWN_ERROR; otherwise the
        // text is parsed into the returned Response, so the client's state and error code become
        // the reply.
        String result = FIClient.getFiClient().scaleInHosts(scaleInResquestBodyBean);
        LOG.info("scale in result: " + result);
        if (StringUtils.isBlank(result)) {
            responseScaleHost.setState(Response.State.FAILED);
            responseScaleHost.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_SHRINK,
                    ErrorCodeWizard.Common.UNKNOWN_ERROR);
            return responseScaleHost;
        }
        return JsonUtils.toJavaBeanQuietly(result, Response.class);
    }

    /**
     * Reads nodeList a second time as full Node objects, because checkScaleInNode takes Node
     * rather than the SimpleNode entries of the request bean. Returns false after filling in the
     * response on any failure.
     */
    private boolean validNodesForScaleIn(String paramJson, Response responseScaleHost) {
        List<Node> nodes;
        try {
            nodes = getListBean(paramJson, new TypeReference<List<Node>>() {
            }, "nodeList");
        } catch (IOException e) {
            LOG.error("Failed to get nodes " + e.getMessage());
            responseScaleHost.setState(Response.State.FAILED);
            responseScaleHost.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_SHRINK,
                    ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
            return false;
        }

        for (Node node : nodes) {
            // Each node's business address is set to its request address before the check, so the
            // service sees that address in both fields.
            node.setBusinessIpAddress(node.getIpAddress());
        }

        try {
            scaleInService.checkScaleInNode(nodes);
        } catch (ScaleInException e) {
            responseScaleHost.setState(Response.State.FAILED);
            responseScaleHost.setErrorCode(Integer.parseInt(e.getErrorCode()));
            responseScaleHost.setErrorDescription(e.getMessage());
            LOG.error("the chosen node can not be scale-in," + e.getMessage());
            return false;
        } catch (Exception e) {
            LOG.error(e.getMessage());
            responseScaleHost.setState(Response.State.FAILED);
            responseScaleHost.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_SHRINK,
                    ErrorCodeWizard.Common.UNKNOWN_ERROR);
            responseScaleHost.setErrorDescription(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns false after filling in the response. Missing nodes or credentials give
     * PARAMETER_INVALID. The first node whose address or host name breaks the patterns gives
     * PARAMETER_ILLEGAL, and later nodes are not checked once one fails.
     */
    private boolean validateScaleInRequest(Response responseScaleHost,
                                           ScaleInResquestBodyBean scaleInResquestBodyBean) {
        if (isRequestInvalid(scaleInResquestBodyBean)) {
            responseScaleHost.setState(Response.State.FAILED);
            String errorString = "param is invalid";
            responseScaleHost.setErrorDescription(errorString);
            responseScaleHost
                    .setErrorCode(ErrorCodeUtils.genClusterShrinkErrorCode(ErrorCodeWizard.Common.PARAMETER_INVALID));
            LOG.error(errorString);
            return false;
        }
        for (SimpleNode simpleNode : scaleInResquestBodyBean.getNodeList()) {
            String ipAdd = simpleNode.getIpAddress();
            String hostName = simpleNode.getHostName();
            if (ipAdd == null || hostName == null || !ipAdd.matches(PATTERN_IP) || !hostName.matches(HOSTNAME_PATERN)
                    || hostName.length() > HOST_NAME_MAX_LEN) {
                responseScaleHost.setState(Response.State.FAILED);
                String errString =
                        String.format("the ipAddress or hostName do not match rule, ipAdd=%s, hostName=%s", ipAdd,
                                hostName);
                responseScaleHost.setErrorCode(
                        ErrorCodeUtils.genClusterShrinkErrorCode(ErrorCodeWizard.Common.PARAMETER_ILLEGAL));
                responseScaleHost.setErrorDescription(errString);
                LOG.error(errString);
                return false;
            }
        }
        return true;
    }

    /**
     * True when the node list is null or empty, or when any of password, userName or userPassword
     * is null, empty or whitespace only.
     */
    private boolean isRequestInvalid(ScaleInResquestBodyBean scaleInResquestBodyBean) {
        if (scaleInResquestBodyBean.getNodeList() == null || scaleInResquestBodyBean.getNodeList().isEmpty()) {
            return true;
        }
        if (StringUtils.isBlank(scaleInResquestBodyBean.getPassword()) || StringUtils
                .isBlank(scaleInResquestBodyBean.getUserName()) || StringUtils
                .isBlank(scaleInResquestBodyBean.getUserPassword())) {
            return true;
        }
        return false;
    }


    /**
     * Perform attach host operation.
     *
     * @return result
     */
    @SuppressWarnings("unchecked")
    private Response scaleOutHost(String paramStr) {
        LOG.info("Start scale-out hosts");
        // checkParam marks failure by setting an error description, so a non-null description is
        // taken as failure and that response is returned as is.
        Response responseScaleHost = checkParam(paramStr);
        if (null != responseScaleHost.getErrorDescription()) {
            return responseScaleHost;
        }

        List<Node> nodeLists;
        try {
            // The node list is parsed again from the raw body; a parse error here is also reported
            // under the shrink action type.
            nodeLists = getListBean(paramStr, new TypeReference<List<Node>>() {
            }, "nodeList");
        } catch (IOException e) {
            LOG.error("Failed to get nodeList," + e.getMessage());
            responseScaleHost.setState(Response.State.FAILED);
            responseScaleHost.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_SHRINK,
                    ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
            return responseScaleHost;
        }

        for (Node element : nodeLists) {
            element.setBusinessIpAddress(element.getIpAddress());
        }

        // The raw request text is forwarded. A blank reply becomes UNKNOWN_ERROR; otherwise the
        // reply is parsed into the returned Response.
        String result = FiMngClient.getInstance().scaleOutHost(paramStr);
        LOG.info("scale out result: " + result);
        if (StringUtils.isBlank(result)) {
            responseScaleHost.setState(Response.State.FAILED);
            responseScaleHost.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_SHRINK,
                    ErrorCodeWizard.Common.UNKNOWN_ERROR);
            return responseScaleHost;
        }
        return JsonUtils.toJavaBeanQuietly(result, Response.class);
    }

    /**
     * Checks a scale-out body with the same rules as scale-in: a non-empty node list, non-blank
     * credentials, and each node's IP and host name matching the patterns. On success nothing is
     * set on the fresh Response it returns. The error codes use the cluster-shrink action type in
     * every case.
     */
    public Response checkParam(String paramsJson) {
        Response responseScaleHost = new Response();
        ScaleResquestBodyBean scaleResquestBodyBean;
        try {
            scaleResquestBodyBean = JsonUtils.toJavaBean(paramsJson, ScaleResquestBodyBean.class);
        } catch (IOException e) {
            LOG.error("Failed to get scaleInResquestBody," + e.getMessage());
            responseScaleHost.setState(Response.State.FAILED);
            responseScaleHost.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_SHRINK,
                    ErrorCodeWizard.Common.PARAMETER_ILLEGAL);
            return responseScaleHost;
        }
        if (isRequestInvalid(scaleResquestBodyBean)) {
            responseScaleHost.setState(Response.State.FAILED);
            String errorString = "param is invalid";
            responseScaleHost.setErrorDescription(errorString);
            responseScaleHost
                    .setErrorCode(ErrorCodeUtils.genClusterShrinkErrorCode(ErrorCodeWizard.Common.PARAMETER_INVALID));
            LOG.error(errorString);
            return responseScaleHost;
        }
        for (SimpleNode simpleNode : scaleResquestBodyBean.getNodeList()) {
            String ipAddres = simpleNode.getIpAddress();
            String hostName = simpleNode.getHostName();
            if (ipAddres == null || hostName == null || !ipAddres.matches(PATTERN_IP)
                    || !hostName.matches(HOSTNAME_PATERN) || hostName.length() > HOST_NAME_MAX_LEN) {
                responseScaleHost.setState(Response.State.FAILED);
                String errString =
                        String.format("the ipAddress or hostName do not match rule, ipAddres=%s, hostName=%s", ipAddres,
                                hostName);
                responseScaleHost.setErrorCode(
                        ErrorCodeUtils.genClusterShrinkErrorCode(ErrorCodeWizard.Common.PARAMETER_ILLEGAL));
                responseScaleHost.setErrorDescription(errString);
                LOG.error(errString);
                return responseScaleHost;
            }
        }
        return responseScaleHost;
    }

    /**
     * Overload of the node-list and credential check for the scale-out bean, with the same rules.
     */
    private boolean isRequestInvalid(ScaleResquestBodyBean scaleResquestBodyBean) {
        if (scaleResquestBodyBean.getNodeList() == null || scaleResquestBodyBean.getNodeList().isEmpty()) {
            return true;
        }
        if (StringUtils.isBlank(scaleResquestBodyBean.getPassword()) || StringUtils
                .isBlank(scaleResquestBodyBean.getUserName()) || StringUtils
                .isBlank(scaleResquestBodyBean.getUserPassword())) {
            return true;
        }
        return false;
    }


    /**
     * DAS get monitor data interface
     *
     * @param metricNames metrics
     * @param metricPeriod metric period
     * @param startTime start time
     * @param endTime end time
     * @param hostsNameList host names
     * @param metricNodeType node type
     * @return feed back
     */
    @RequestMapping(value = "/web/monitor/metrics", method = RequestMethod.GET)
    public String getClusterMetrics(@RequestParam(value = "metricNames", required = true) String metricNames,
                                    @RequestParam(value = "metricPeriod", required = false) String metricPeriod,
                                    @RequestParam(value = "startTime", required = false) Long startTime,
                                    @RequestParam(value = "endTime", required = false) Long endTime,
                                    @RequestParam(value = "hostsNameList", required = false) String hostsNameList,
                                    @RequestParam(value = "metricNodeType", required = false) String metricNodeType,
                                    @RequestParam(value = "extend", required = false) String extend) {
        LOG.info("Start get cluster Metrics");
        // A blank metricNames returns null instead of an error body.
        if (StringUtils.isBlank(metricNames)) {
            LOG.error("MetricNames is null");
            return null;
        }
        // The query string always starts with metricNames and appends "&name=value" only for
        // supplied values, in a fixed order; hostsNameList is sent under the key hosts. Example:
        // metricNames=cpu, startTime=100 and hostsNameList="" give
        // "?metricNames=cpu&startTime=100". Values are inserted as given.
        String requestUrl = String.format(Locale.getDefault(), "?metricNames=%s",metricNames)
                + getRequestUrl("metricPeriod", metricPeriod) + getRequestUrlForLong("startTime", startTime)
                + getRequestUrlForLong("endTime", endTime) + getRequestUrl("hosts", hostsNameList)
                + getRequestUrl("metricNodeType", metricNodeType) + getRequestUrl("extend", extend);
        return FiMngClient.getInstance().getMonitorDatas(requestUrl);
    }

    /**
     * Forwards the raw body to the client and returns its reply text as is.
     */
    @RequestMapping(value = "/setup/host/forcedelete", method = RequestMethod.POST)
    public String forceDelete(@RequestBody String paramsJson) {
        LOG.info("Force delete, paramsJson=" + LogInfoUtils.filterSensitiveInfo(paramsJson));
        Response response = new Response();
        String forceDeleteStr = FIClient.getFiClient().forceDeleteHost(paramsJson);

        // An empty or null reply is replaced with a serialized FAILED response using
        // UNKNOWN_ERROR. If serialization throws, the method falls through and returns the empty
        // reply.
        if (StringUtils.isEmpty(forceDeleteStr)) {
            LOG.error("force delete response is null.");
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_FORCE_DELETE_NODE,
                    ErrorCodeWizard.Common.UNKNOWN_ERROR);
            try {
                return JsonUtils.toJsonString(response);
            } catch (Exception e1) {
                LOG.error(e1.getMessage());
            }
        }

        return forceDeleteStr;
    }

    /**
     * Job progress is looked up in one of two places, chosen by the id's first character.
     */
    @RequestMapping(value = "/common/progress/{jobid}", method = RequestMethod.GET)
    public String commonProgress(@PathVariable String jobid,
                                 @RequestParam(value = "includeDetails", required = false) String includeDetails) {
        RESTResponse<ProgressResponse> progressResp = new RESTResponse<>();
        // An empty id is answered with PARAMETER_EMPTY before any lookup.
        if (StringUtils.isEmpty(jobid)) {
            LOG.error("jobid is empty.");
            progressResp.setState(Response.State.FAILED);
            progressResp.setErrorCode(
                    ErrorCodeUtils.genErrorCode(ClusterActionType.CLUSTER_DEFAULT, ErrorCodeWizard.Common.PARAMETER_EMPTY));
            progressResp.setErrorDescription("jobid is empty.");
            return JsonUtils.toJsonStringQuietly(progressResp);
        }

        LOG.info("get common progress,jobid is " + StringHelper.replaceBlank(jobid));

        // Ids starting with "0", such as "0123", are served from the local task processor and
        // serialized here, and includeDetails is ignored. Any other id, such as "123", is
        // forwarded together with includeDetails.
        if (jobid.startsWith("0")) {
            return JsonUtils.toJsonStringQuietly(taskProcessor.getTaskResult(jobid));
        }

        return FiMngClient.getInstance().commonProgress(jobid, includeDetails);
    }

    /**
     * Returns the client's host list text unchanged.
     */
    @RequestMapping(value = "/web/hosts", method = RequestMethod.GET)
    public String getHosts() {
        LOG.info("get hosts");
        return FiMngClient.getInstance().getHosts();
    }

    /**
     * Returns the client's manager node text unchanged.
     */
    @RequestMapping(value = "/managernodes", method = RequestMethod.GET)
    public String getManagernodes() {
        LOG.info("get FI managernodes");
        return FiMngClient.getInstance().getManagernodes();
    }

    /**
     * Maps a limit outside 1..100 to 10, e.g. 0 and 150 both give "10" while 50 gives "50". A null
     * limit is left alone and becomes the text "null".
     */
    private String validLimit(Integer limit) {
        if (limit != null && (limit <= 0 || limit > MAX_LIMIT)) {
            limit = MIN_LIMIT;
        }

        return String.valueOf(limit);
    }

    /**
     * Only negative offsets are replaced by 0; 0 and positive values pass, and null becomes
     * "null".
     */
    private String validOffset(Integer offset) {
        if (null != offset && offset < 0) {
            offset = DEFAULT_OFFSET;
        }

        return String.valueOf(offset);
    }

    /**
     * Parses the whole body as an untyped map, serializes the value under key back to JSON, then
     * reads that text as a typed list. For key nodeList on {"nodeList":[...],"userName":"u"}, only
     * the array is turned into objects.
     */
    private <T> List<T> getListBean(String response, TypeReference<List<T>> typeReference, String key)
            throws IOException {
        Map resMap = JsonUtils.toJavaBean(response, Map.class);
        String resObjStr = JsonUtils.toJsonString(resMap.get(key));
        return JsonUtils.toJavaBeanList(resObjStr, typeReference);
    }

    /**
     * Keeps only the host name, IP address and rack of each node; a null or empty input gives a
     * new empty list.
     */
    private List<SimpleNode> convertToSimpleNode(List<Node> nodes) {
        if (CollectionUtils.isEmpty(nodes)) {
            return new ArrayList<>();
        }
        List<SimpleNode> simpleNodeList = new ArrayList<>();
        for (Node node : nodes) {
            SimpleNode nodeBean = new SimpleNode();
            nodeBean.setHostName(node.getHostName());
            nodeBean.setIpAddress(node.getIpAddress());
            nodeBean.setRack(node.getRack());
            simpleNodeList.add(nodeBean);
        }
        return simpleNodeList;
    }

    /**
     * Returns "" for a blank value so it drops out of the query, else "&name=value", e.g.
     * ("hosts", "server4") gives "&hosts=server4".
     */
    private String getRequestUrl(String param, String requestParam) {
        if (StringUtils.isBlank(requestParam)) {
            return "";
        }
        return String.format(Locale.getDefault(), "&%s=%s", param, requestParam);
    }

    /**
     * Same for Long values, where only null is dropped; 0 is kept, so startTime=0 gives
     * "&startTime=0".
     */
    private String getRequestUrlForLong(String param, Long requestParam) {
        if (requestParam == null) {
            return "";
        }
        return String.format(Locale.getDefault(), "&%s=%s", param, requestParam);
    }
}
