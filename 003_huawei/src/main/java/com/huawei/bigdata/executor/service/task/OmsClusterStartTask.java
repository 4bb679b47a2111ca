/*
 * Brings the OMS and the cluster up as one asynchronous task in four steps that must run in order:
 * start OMS on the template's nodes, wait for the node agents on the hosts OMS reports, wait for
 * the database check step, then start the cluster with the template's user password. Each step is
 * registered with addStep just before it runs, so the progress response lists every step reached,
 * including the one that failed. The first failing step ends the task with its own error code and,
 * when present, the step's detail text; only when all four pass is the state set to COMPLETE. The
 * default omm password is decrypted once and shared by the first three steps, and their node lists
 * are reduced to one node per IP address.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.exception.ProcessorLimitException;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.clustersetup.ClusterTemplateV2;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.step.CheckGuassDBStartStep;
import com.huawei.bigdata.executor.service.step.CheckNodeAgentStartStep;
import com.huawei.bigdata.executor.service.step.ClusterStartStep;
import com.huawei.bigdata.executor.service.step.OmsStartStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmsClusterStartTask extends IAsyncTask {

    private static final Logger LOG = LoggerFactory.getLogger(OmsClusterStartTask.class);
    /**
     * Source of the node list for the OMS start and the database check, and of the user password
     * for the cluster start.
     */
    private ClusterTemplateV2 clusterTemplate = null;
    private OmsStartStep omsStart = null;
    private ClusterStartStep clusterStart = null;
    private CheckGuassDBStartStep checkGuassDBStart = null;
    private CheckNodeAgentStartStep checkNodeAgentStart = null;

    public OmsClusterStartTask(ClusterTemplateV2 clusterTemplate) {

        this.clusterTemplate = clusterTemplate;
        // Each step is created once here with a fixed name and reused by asyncExecute.
        this.omsStart = new OmsStartStep("oms start step");
        this.clusterStart = new ClusterStartStep("cluster start step");
        this.checkGuassDBStart = new CheckGuassDBStartStep("check GuassDB Start Step");
        this.checkNodeAgentStart = new CheckNodeAgentStartStep("check NodeAgent Status Step");
    }

    @Override
    public RESTResponse<ProgressResponse> asyncExecute() {
        RESTResponse<ProgressResponse> response = new RESTResponse<ProgressResponse>();
        // Added before execute so the step shows in getProgressResponse even when it fails.
        addStep(this.omsStart.getStep());
        // Decrypted once and passed to the OMS start, node agent check and database check; the
        // cluster start takes the template's user password instead.
        String ommpwd=CrypterUtil.decrypt(ServiceBrokerConfig.getInstance().getClusterOmmPwDefault());
        // Nodes sharing an IP address are started once; a false return stops the task here, before
        // any later step is added.
        if(!this.omsStart.execute(removeRepeat(clusterTemplate.getCluster().getNodeList()),ommpwd)){
            // The progress is attached before updateError so the error response still shows which
            // steps ran and where the task stopped.
            response.setResObj(getProgressResponse());
            String errorMsg = this.omsStart.getStep().getDetail();
            // A blank or missing detail gives the error code without extra text.
            if (!StringUtils.isBlank(errorMsg)) {
                return updateError(response, ErrorCodeWizard.OmsClusterStart.OMS_START_FAILED, errorMsg);
            } else {
                return updateError(response, ErrorCodeWizard.OmsClusterStart.OMS_START_FAILED);
            }
        }
        addStep(checkNodeAgentStart.getStep());
        //wait for the nodeagent status to be normal before starting the cluster
        List<Node> clusterNodes = getClusterNodeInfo();
        // This list comes from the OMS host query, so it is read only after OMS has started; a
        // null result, from an unreadable reply or a missing nodeList, fails this step with
        // CHECK_NODEAGENT_START without calling execute.
        if(clusterNodes == null || !checkNodeAgentStart.execute(removeRepeat(clusterNodes),ommpwd)){
            response.setResObj(getProgressResponse());
            String errorMsg = checkNodeAgentStart.getStep().getDetail();
            if (!StringUtils.isBlank(errorMsg)) {
                return updateError(response, ErrorCodeWizard.OmsClusterStart.CHECK_NODEAGENT_START, errorMsg);
            } else {
                return updateError(response, ErrorCodeWizard.OmsClusterStart.CHECK_NODEAGENT_START);
            }
        }
        addStep(checkGuassDBStart.getStep());
        //wait for the DB start
        if(!checkGuassDBStart.execute(removeRepeat(clusterTemplate.getCluster().getNodeList()),ommpwd)){
            response.setResObj(getProgressResponse());
            String errorMsg = checkGuassDBStart.getStep().getDetail();
            if (!StringUtils.isBlank(errorMsg)) {
                return updateError(response, ErrorCodeWizard.OmsClusterStart.CHECK_DB_START, errorMsg);
            } else {
                return updateError(response, ErrorCodeWizard.OmsClusterStart.CHECK_DB_START);
            }
        }
        addStep(this.clusterStart.getStep());
        // Runs only after the node agent and database checks have passed, and takes no node list.
        if(!this.clusterStart.execute(clusterTemplate.getUserPassword())){
            response.setResObj(getProgressResponse());
            String errorMsg = this.clusterStart.getStep().getDetail();
            if (!StringUtils.isBlank(errorMsg)) {
                return updateError(response, ErrorCodeWizard.OmsClusterStart.CLUSTER_START_FAILED, errorMsg);
            } else {
                return updateError(response, ErrorCodeWizard.OmsClusterStart.CLUSTER_START_FAILED);
            }
        }
        LOG.debug("OmsCluster Start Complete ");
        // Reached only when all four steps returned true.
        response.setState(Response.State.COMPLETE);
        response.setResObj(getProgressResponse());
        return response;
    }

    @Override
    public TaskOptionType getTaskOptionType() {
        return TaskOptionType.EXTENSION;
    }

    @Override
    public ClusterActionType getClusterActionType() {
        return ClusterActionType.OMS_CLUSTER_START;
    }

    @Override
    public boolean isAllowReturnCurrentTask(IAsyncTask currentTask) throws ProcessorLimitException {
        // True only for another OmsClusterStartTask; any other running task gives false.
        return currentTask instanceof OmsClusterStartTask;
    }

    /**
     * Keeps one node per IP address: a later node with the same IP replaces an earlier one, and
     * the result follows HashMap order, not input order. For example [n1 at ip1, n2 at ip2, n3 at
     * ip1] gives n3 and n2 in some order. A null list throws NullPointerException.
     */
    private List<Node> removeRepeat(List<Node> list){
        List<Node> result = new ArrayList<>();
        Map<String,Node> map = new HashMap<>();
        for (Node node:list) {
            map.put(node.getIpAddress(), node);
        }
        Set<Map.Entry<String, Node>> entrySet = map.entrySet();
        for(Map.Entry<String,Node> entry:entrySet){
            result.add(entry.getValue());
        }
        return result;
    }

    /**
     * Builds nodes from the OMS host query. Every entry must carry all five fields, since each
     * value is converted with toString. Returns null when the reply cannot be read.
     */
    private List<Node> getClusterNodeInfo() {

        String progress = FiMngClient.getInstance().getHostMore();
        // The reply's resObj is read as an untyped map; only a null response or a null resObj is
        // handled below.
        RESTResponse<Map> response = JsonUtils.toJavaBeanQuietly(progress, RESTResponse.class);
        List<Node> nodelist = new ArrayList<Node>();
        LOG.debug(" progress :: {}  response {} ", progress, response);
        if (response == null || response.getResObj() == null) {
            return null;
        }
        Map obj = response.getResObj();
        LOG.debug(" nodeList :: " + obj);
        // A missing nodeList key gives null, but a value that is not a List throws
        // ClassCastException at this cast.
        List<Map> list = (List<Map>) obj.get("nodeList");
        if (list == null) {
            return null;
        }
        // An empty nodeList gives an empty list, not null, which then goes to the node agent check
        // as is.
        for(Map item : list ){
            Node node = new Node();
            node.setBusinessIpAddress(item.get("businessIpAddress").toString());
            node.setHostName(item.get("hostName").toString());
            node.setIpAddress(item.get("ipAddress").toString());
            node.setRack(item.get("rack").toString());
            node.setNodeGroup(item.get("nodeGroup").toString());
            nodelist.add(node);
        }
        return nodelist;
    }

}
