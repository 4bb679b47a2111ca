/*
 * Checks whether each node is free of an existing agent by asking the node setup service. The OMS
 * node is not sent to the service; it gets a locally built successful response. On success, one
 * confirmation line goes to the command log. On failure, each failed node's name is written,
 * followed by a summary count. executeFailureHook sets each of those names to a message naming the
 * host.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Command;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.CommandResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckNodeUnConfiguredTask2 extends ResponseCallableTask<NodeIdentity> {

    private static final Logger log = LoggerFactory.getLogger(CheckNodeUnConfiguredTask2.class);

    public CheckNodeUnConfiguredTask2(CommandLog commandLog, NodeSetupProperties nsp) {
        super(commandLog, nsp);
    }

    @Override
    protected NodeSetupResponse call(NodeIdentity nodeIdentity) {
        // The OMS host is answered locally with a response wrapping an empty Command, marked
        // successful and completed with exit code 0, so this check always passes for it.
        if(OMSUtil.isOMSNode(nodeIdentity.getHostIP())) {
            NodeSetupResponse resp = new NodeSetupResponse();
            resp.setNode(ConfigureNodeTask.convert(nodeIdentity));
            CommandResponse commandResponse = CommandResponse.init(new Command());
            commandResponse.setSuccess(true);
            commandResponse.setExitCode(0);
            commandResponse.setCompleted(true);
            resp.setLastCommandResponse(commandResponse);
            return resp;
        }
        // Every other node is converted by ConfigureNodeTask.convert and sent to isNodeUnConfiged
        // along with the task's setup properties.
        return getNodeSetupService().isNodeUnConfiged(ConfigureNodeTask.convert(nodeIdentity), getNodeSetupProperties());
    }

    @Override
    protected void executeAfterSuccessHook(List<NodeIdentity> results) {
        getCommandLog().addLog("Successfully verified 'agent exist'.");
    }

    @Override
    protected void executeAfterFailureHook(List<NodeIdentity> results) {
        List<Node> failureNodes = getFailureNodes();
        // Returns without logging when the failure list is null or empty.
        if (CollectionUtils.isEmpty(failureNodes)) {
            return;
        }

        CommandLog commandLog = getCommandLog();
        // Writes one command-log line per failed node, in list order, before the summary line.
        failureNodes.stream().map(Node::getName).forEach(commandLog::addLog);

        // The count comes from the size of the failure list; for example, three failed nodes give
        // "Failed to verify 3 nodes, because ...".
        String errorMsg = String.format(Locale.ENGLISH, "Failed to verify %s nodes, " +
                "because they are found with existing agent installation or unable to connect.", failureNodes.size());
        log.error(errorMsg);
        commandLog.addLog(errorMsg);
    }


    @Override
    protected void executeFailureHook(NodeSetupResponse response, Node node) {
        // Replaces the node's name with a message naming its host name; this is the text
        // executeAfterFailureHook writes per node when it reads the same node objects.
        node.setName(String.format(Locale.ENGLISH,
                "Node '%s' is found with existing node agent installation.",
                node.getHostName()));
    }
}
