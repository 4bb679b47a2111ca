/*
 * Reinstalls or replaces cluster hosts through the manager as one asynchronous task. The
 * constructor turns each requested host name into two parallel node lists. One list holds only
 * host names for the manager's reinstall request, and the other holds management and business IPs
 * for the ECS initialisation and disk-mount steps. asyncExecute validates the input and then
 * dispatches on the operate type: reinstall posts a reinstall command and polls its progress,
 * while replace first initialises ECS and mounts disks, and for a standby OMS host also prepares
 * OMS and refreshes the client afterwards. Every path returns a RESTResponse that is either set to
 * COMPLETE or produced by updateError.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.constant.FiConstant;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.ProcessorLimitException;
import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.distribution.tasks.SimpleTask;
import com.huawei.bigdata.executor.api.model.host.APIHost;
import com.huawei.bigdata.executor.api.model.host.APIHostOperateType;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.report.FiManagerLogin;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.TaskResponse;
import com.huawei.bigdata.executor.service.beans.APIAsyncResponse;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.firequest.ApiHost;
import com.huawei.bigdata.executor.service.step.InitEcsStepV2;
import com.huawei.bigdata.executor.service.step.MountDiskStep;
import com.huawei.bigdata.executor.service.step.response.StepResultResponse;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;
import com.huawei.bigdata.om.web.api.model.host.APIHostReinstallRequest;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSInfo;
import com.huawei.hadoop.om.rest.operation.HttpManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Runs as an IAsyncTask reported under the NODE_REINSTALL cluster action; nodes and nodeList are
 * filled only by the constructor and are only read afterwards.
 */
public class NodesReinstallTask extends IAsyncTask {
    /** logger */
    private static final Logger LOG = LoggerFactory.getLogger (NodesReinstallTask.class);
    /**
     * Shown only by toString; the reinstall request and OMS preparation always run as root with
     * password.
     */
    private String userName;
    /**
     * Root OS password for the reinstall request and OMS preparation, also passed as ROOT_PWD;
     * basicVerify rejects it when empty.
     */
    private String password;
    /**
     * Host names only, in request order; they feed the host list of the reinstall request and the
     * OMS host check.
     */
    private List<Node> nodes;
    /**
     * Same hosts as nodes and in the same order, but carrying the IP and business IP from the host
     * lookup; used only by the ECS init and disk-mount steps.
     */
    private List<com.huawei.bigdata.executor.service.clustersetup.Node> nodeList;
    private boolean cleanupComponentData;
    private String operateType;
    private ApplicationContext cxt;
    /**
     * Both steps are created per task and run against nodeList only on the replace path.
     */
    private InitEcsStepV2 initEcsStep = new InitEcsStepV2 ("Init ECS");
    private MountDiskStep mountDiskStep = new MountDiskStep ("Mount disk");
    /**
     * Host lookups run synchronously inside convertNode, so construction makes one lookup per
     * requested host; the application context captured here is later handed to both steps.
     */
    public NodesReinstallTask(String operateUserName, String operateUserPassword, List<APIHost> nodesList, boolean cleanupData,
        String operateType) {
        this.userName = operateUserName;
        this.password = operateUserPassword;
        convertNode (nodesList);
        this.cleanupComponentData = cleanupData;
        this.operateType = operateType;
        cxt = SpringContextHolder.getApplicationContext ();
    }
    private void convertNode(List<APIHost> nodesList) {
        nodes = new ArrayList<> ();
        nodeList = new ArrayList<> ();
        try {
            // Any exception, including a null list or a failed host lookup, ends the loop and is
            // only logged. The lists are then emptied, and an empty list is rejected by basicVerify.
            for (APIHost apiHost : nodesList) {
                Node node = new Node();
                com.huawei.bigdata.executor.service.clustersetup.Node node1 = new com.huawei.bigdata.executor.service.clustersetup.Node();
                // The lookup result supplies the IPs for nodeList only; nodes keeps just the name.
                ApiHost hostInfo = FIClient.getFiClient ().getHostInfo (apiHost.getHostName ());
                node.setHostName (apiHost.getHostName ());
                node1.setHostName (apiHost.getHostName ());
                node1.setIpAddress (hostInfo.getIp ());
                node1.setBusinessIpAddress (hostInfo.getBusinessIp ());
                nodes.add (node);
                nodeList.add (node1);
            }
        } catch (Exception e) {
            LOG.error ("Get host info error.", e);
            nodes.clear ();
            nodeList.clear ();
        }
    }
    @Override
    public RESTResponse<ProgressResponse> asyncExecute() {
        LOG.info ("Enter NodesReinstallCommand. The request node list is : {}. cleanupComponentData : {}," +
            "operateType = {}", nodes, cleanupComponentData, operateType);
        RESTResponse<ProgressResponse> response = new RESTResponse<> ();
        if (!basicVerify ()) {
            LOG.error ("Invalid parameter.");
            return updateError (response, "Invalid parameter.");
        }
        // Validation has already limited operateType to REINSTALL_HOST or REPLACE_HOST, so valueOf
        // receives a valid constant name here.
        APIHostOperateType hostOperateType = APIHostOperateType.valueOf (operateType);
        switch (hostOperateType) {
            case REPLACE_HOST:
                return replaceNodes ();
            case REINSTALL_HOST:
                return reinstallNodes ();
            default:return updateError (response, "Invalid parameter.");
        }
    }
    /**
     * Returns true only for one of the two supported operate types, at least one resolved node and
     * a non-empty password; for example "REPLACE_HOST" with two resolved hosts and any non-empty
     * password passes.
     */
    private boolean basicVerify() {
        if (!operateType.equals (APIHostOperateType.REINSTALL_HOST.toString ()) && !operateType
            .equals (APIHostOperateType.REPLACE_HOST.toString ())) {
            LOG.error ("Invalid action type.");
            return false;
        }
        // An empty node list also covers the case where any host lookup failed during
        // conversion.
        if (nodes.isEmpty () || password.isEmpty ()) {
            LOG.error ("Invalid node or password.");
            return false;
        }
        return true;
    }
    /**
     * Picks its path from how many requested hosts isContainOms reports: none means plain
     * replacement (init ECS, mount disk, reinstall), two means the call is refused, and one is
     * allowed only when it is the current OMS standby host. In the standby case OMS is prepared
     * before the reinstall and the client is refreshed after it, and each failing step stops the
     * sequence with its own error.
     */
    private RESTResponse<ProgressResponse> replaceNodes() {
        LOG.info ("Start replace nodes");
        RESTResponse<ProgressResponse> response = new RESTResponse<> ();
        List<String> isContainOms = isContainOms ();
        if (isContainOms.size () == 0) {
            if (!initECS ()) {
                return updateError (response, ErrorCodeWizard.ClusterExpand.INIT_ECS_FAILED);
            }
            if (!mountDisk ()) {
                return updateError (response, ErrorCodeWizard.ClusterExpand.MOUNT_DISK_FAILED);
            }
            return reinstallNodes ();
        } else if (isContainOms.size () == 2) {
            return updateError (response, "Do not replace active node.");
        }
        // Queried only in the single-OMS-host case, since only that case needs to know which host
        // is standby.
        APIOMSInfo omsInfo = FiMngClient.getInstance ().getOMSInfo ();
        if (null == omsInfo) {
            return updateError (response, "Failed to obtain omsInfo.");
        }
        String hostname = isContainOms.get (0);
        // Example: a request for one host whose name contains "master2", which the manager reports
        // as standby, matches here; if that host is not the standby host, control falls through to
        // the refusal at the end.
        if (omsInfo.getStandbyHost ().equals (hostname)) {
            if (!initECS ()) {
                return updateError (response, ErrorCodeWizard.ClusterExpand.INIT_ECS_FAILED);
            }
            if (!mountDisk ()) {
                return updateError (response, ErrorCodeWizard.ClusterExpand.MOUNT_DISK_FAILED);
            }
            if (!prepareOms (omsInfo)) {
                LOG.error ("Failed to execute Prepare oms command.");
                return updateError (response, "Failed to execute Prepare oms command.");
            }
            // The reinstall is attempted only after prepareOms succeeds, and updateConfig runs
            // only after a successful reinstall.
            if (reinstallHost ("root", password, getHostNames (nodes))) {
                if (!updateConfig ()) {
                    LOG.error ("Failed to execute update Configuration.");
                    return updateError (response, "Failed to execute update Configuration.");
                }
                LOG.info ("success to replace hosts.");
                response.setState (Response.State.COMPLETE);
                return response;
            }
            return updateError (response, "Failed to replace the agent node.");
        }
        return updateError (response, "Can't replace active node.");
    }
    /**
     * Returns false only when the step reports failure and names at least one failed node; a null
     * result, or a failure with an empty failed-node list, counts as success.
     */
    private boolean mountDisk() {
        LOG.info ("Mount Disk");
        StepResultResponse stepResultResponse;
        stepResultResponse = mountDiskStep.execute (nodeList, null, cxt);
        if (null != stepResultResponse && !stepResultResponse.isSuccess ()) {
            List<Node> failedNodeList = stepResultResponse.getFailedNodeList ();
            if (CollectionUtils.isNotEmpty (failedNodeList)) {
                List<String> failedNodeIpList = NodeUtil.getNodeIpList (failedNodeList);
                LOG.error ("Nodes {} Mount Disk failed.", failedNodeIpList);
                return false;
            }
        }
        return true;
    }
    /**
     * Same success rule as mountDisk: only a reported failure with a non-empty failed-node list
     * makes it return false.
     */
    private boolean initECS() {
        LOG.info ("Init ECS");
        StepResultResponse stepResultResponse = initEcsStep.execute (nodeList, cxt);
        if (null != stepResultResponse && !stepResultResponse.isSuccess ()) {
            List<Node> failedNodeList = stepResultResponse.getFailedNodeList ();
            if (CollectionUtils.isNotEmpty (failedNodeList)) {
                List<String> failedNodeIpList = NodeUtil.getNodeIpList (failedNodeList);
                LOG.error ("Nodes {} Init ECS failed.", failedNodeIpList);
                return false;
            }
        }
        return true;
    }
    /**
     * Collects, in request order, host names containing "master1" or "master2" and stops after
     * two, so the result has 0, 1 or 2 entries; a name containing both substrings is added once.
     */
    private List<String> isContainOms() {
        List<String> hosts = new ArrayList<> (2);
        for (Node node : nodes) {
            if (hosts.size () >= 2) {
                break;
            }
            String hostName = node.getHostName ();
            if (hostName.contains ("master1") || hostName.contains ("master2")) {
                hosts.add (hostName);
            }
        }
        return hosts;
    }
    /**
     * Refreshes the client in standby OMS mode and reports success only when the returned state is
     * COMPLETE.
     */
    private boolean updateConfig() {
        LOG.info ("Start updateConfig.");
        TaskResponse refreshClientResponse = FiMngClient
            .getInstance ()
            .refreshClient (false, FiConstant.OMSMode.STANDBY);
        LOG.info ("refreshClientResponse {}.", refreshClientResponse.getState ());
        return refreshClientResponse.getState ().equals (TaskResponse.State.COMPLETE);
    }
    /**
     * Posts the reinstall request as JSON to the manager's reinstall endpoint through a logged-in
     * HTTP client. A missing HTTP response, an unparsable body or an IOException give false;
     * otherwise processResponse decides. The nodes parameter shadows the field and holds host
     * names.
     */
    private boolean reinstallHost(String operateUser, String operatePwd, List<String> nodes) {
        LOG.info ("Start reinstalling the host");
        APIHostReinstallRequest managerReinstallRequest = new APIHostReinstallRequest ();
        APIAsyncResponse respObj;
        managerReinstallRequest.setOsUserName (operateUser);
        managerReinstallRequest.setOsPassword (operatePwd);
        managerReinstallRequest.setHosts (nodes);
        // The only request value taken from a field rather than from the method's arguments.
        managerReinstallRequest.setCleanupData (cleanupComponentData);
        try {
            String url = FIClient.getFiClient ().getWebUrl () + "api/v2/hosts/commands/reinstall";
            HttpResponse resp = FiManagerLogin.callWithHttpClient (httpClient -> HttpManager
                .sendHttpPostRequest (httpClient, url, JsonUtils.toJsonString (managerReinstallRequest)));
            if (null == resp) {
                return false;
            }
            respObj =
                JsonUtils.toJavaBeanQuietly (EntityUtils.toString (resp.getEntity ()), APIAsyncResponse.class);
            if (null == respObj) {
                return false;
            }
            LOG.info ("reinstall hosts response id {}.", respObj.getCommandId ());
            Response response = processResponse (respObj);
            // Blocks on the command's progress result; only COMPLETE counts as success.
            return response.getState () == Response.State.COMPLETE;
        } catch (IOException e) {
            LOG.info ("", e);
            return false;
        }
    }
    private List<String> getHostNames(List<Node> agentNodes) {
        List<String> hosts = new ArrayList<> ();
        for (Node node : agentNodes) {
            hosts.add (node.getHostName ());
        }
        return hosts;
    }
    /**
     * A non-blank error code fails at once without polling; otherwise it waits on the manager
     * command named by the returned command id and returns that final Response.
     */
    private Response processResponse(APIAsyncResponse respObj) {
        String errorCode = respObj.getErrorCode ();
        if (StringUtils.isNoneBlank (errorCode)) {
            return new Response (Response.State.FAILED);
        } else {
            return FIClient.getFiClient ().queryManagerCommandProgress (respObj.getCommandId ());
        }
    }
    /**
     * Runs the prepareOmsTask bean as root against one node built from the standby host, whose
     * name and IP are both the standby business real IP. The task gets the active and standby
     * business IPs and the root password as parameters, and the result of executeTask is returned
     * as is.
     */
    private boolean prepareOms(APIOMSInfo omsInfo) {
        LOG.info ("Pre-Standby Node");
        List<Node> notCompletedNodes = new ArrayList<> ();
        Node standbyNode = new Node();
        standbyNode.setName (omsInfo.getStandbyHostBusinessRealIp ());
        standbyNode.setIpAddress (omsInfo.getStandbyHostBusinessRealIp ());
        standbyNode.setHostName (omsInfo.getStandbyHost ());
        notCompletedNodes.add (standbyNode);
        Map<String, String> params = new HashMap<> ();
        params.put ("ACTIVE_IP", omsInfo.getActiveBusinessIP ());
        params.put ("STANDBY_IP", omsInfo.getStandbyBusinessIP ());
        params.put ("ROOT_PWD", password);
        // Fetched from the application context at call time, not from the context captured in the
        // constructor.
        SimpleTask prepareOmsTask = (SimpleTask) SpringContextHolder.getApplicationContext ()
            .getBean ("prepareOmsTask");
        prepareOmsTask.setParams (params);
        prepareOmsTask.setUsernameAndPassword ("root", password);
        return FiMngClient.getInstance ().executeTask (prepareOmsTask, notCompletedNodes, 3);
    }
    /**
     * Shared by the reinstall path and the no-OMS replace path; it performs only the manager
     * reinstall, with no ECS or disk steps of its own.
     */
    private RESTResponse<ProgressResponse> reinstallNodes() {
        LOG.info ("Start reinstalling the software");
        RESTResponse<ProgressResponse> response = new RESTResponse<> ();
        List<String> hostNames = getHostNames (nodes);
        if (reinstallHost ("root", password, hostNames)) {
            response.setState (Response.State.COMPLETE);
            return response;
        } else {
            return updateError (response, "Failed to reinstall the node.");
        }
    }
    @Override
    public TaskOptionType getTaskOptionType() {
        // No option type is attached to this task.
        return null;
    }
    @Override
    public ClusterActionType getClusterActionType() {
        return ClusterActionType.NODE_REINSTALL;
    }
    @Override
    public boolean isAllowReturnCurrentTask(IAsyncTask currentTask) throws ProcessorLimitException {
        // Answers false whatever the current task is.
        return false;
    }
    @Override
    public String toString() {
        // Lists userName, nodes, cleanupComponentData and operateType; password and nodeList are
        // left out.
        return new StringJoiner (", ", NodesReinstallTask.class.getSimpleName () + "[", "]")
            .add ("userName='" + userName + "'")
            .add ("nodes=" + nodes)
            .add ("cleanupComponentData=" + cleanupComponentData)
            .add ("operateType='" + operateType + "'")
            .toString ();
    }
}
