/*
 * Checks each node, through the node setup service, for an existing controller that belongs to
 * another cluster. It uses the IS_NOT_ANOTHER_CLUSTER_CONTROLLER task id and the property passed
 * to InstallSudoPathCallableTask. executeFailureHook replaces a failed node's name with a readable
 * message. executeAfterFailureHook writes the number of nodes from getFailureNodes to both the
 * logger and the command log.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;

import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckNodeAnotherControllerTask2 extends InstallSudoPathCallableTask<NodeIdentity> {

    private static final Logger log = LoggerFactory.getLogger(CheckNodeAnotherControllerTask2.class);

    public CheckNodeAnotherControllerTask2(String prop, CommandLog commandLog, NodeSetupProperties nsp) {
        super(prop, Task.Id.IS_NOT_ANOTHER_CLUSTER_CONTROLLER,commandLog, nsp);
    }

    @Override
    protected NodeSetupResponse call(NodeIdentity nodeIdentity) {
        NodeSetupResponse resp = getNodeSetupService()
                .isNotAnotherClusterController(ConfigureNodeTask.convert(nodeIdentity), getNodeSetupProperties());

        // Logged for every node before its response is checked, whatever the response says.
        log.info("Node {} is found with existing controller installation of another cluster.", nodeIdentity.getName());
        return resp;
    }

    @Override
    protected void executeAfterFailureHook(List<NodeIdentity> results) {
        List<Node> failureNodes = getFailureNodes();
        // CollectionUtils.isEmpty is true for a null or empty list, so nothing is logged when no
        // node failed.
        if (CollectionUtils.isEmpty(failureNodes)) {
            return;
        }

        // Only the count of failed nodes goes into the message, not their names.
        String errorMsg = String.format(Locale.ENGLISH, "Failed to verify %s nodes." +
                "because they are found with existing controller installation of another cluster.", failureNodes.size());
        log.error(errorMsg);
        getCommandLog().addLog(errorMsg);
    }


    @Override
    protected void executeFailureHook(NodeSetupResponse response, Node node) {
        // Overwrites the node's name field with a sentence built from its host name, so later
        // reads of getName return this message.
        node.setName(String.format(Locale.ENGLISH,
                "Node '%s' is found with existing controller installation of another cluster.",
                node.getHostName()));
    }
}
