/*
 * Installs the "oma" component's patches on a group of nodes and reports which nodes failed.
 * installPatch4NewAgent reads the patch set for the first node's cluster, copies it into a list,
 * orders it with PatchPackageUtil.sortPatchVersion and passes it to installAgentPatch. That method
 * joins the list into one string, stores it as a task parameter in the node-setup properties, and
 * runs an InstallNodePatchTask2 built on those same properties. Failed nodes reported by the task
 * are mapped back to ManagedNode objects by IP address.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.standard;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.InstallNodePatchTask2;
import com.huawei.bigdata.om.controller.operation.commandtask.callable.ResponseCallableTask;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.Constant;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This is a commandtask class for installing agent patch
 */
@Component
public class InstallAgentPatchTask2 {

    private static final Logger log = LoggerFactory.getLogger(InstallAgentPatchTask2.class);

    @Autowired
    private PatchManager patchManager;

    public List<ManagedNode> installPatch4NewAgent(List<ManagedNode> nodes, NodeSetupProperties setupProperties, CommandLog commandLog) {
        // The cluster id comes only from the first node, so all nodes are treated as one cluster;
        // an empty list throws here, outside the try block below.
        List<String> patches = new LinkedList<>(patchManager.getComponentPatches4Cluster(nodes.get(0).getClusterId(), "oma"));
        // The set is copied into a list first so it can be ordered in place before being joined.
        PatchPackageUtil.sortPatchVersion(patches);
        return installAgentPatch(patches, nodes, setupProperties, commandLog);
    }

    public List<ManagedNode> installAgentPatch(List<String> patches, List<ManagedNode> nodes,
        NodeSetupProperties setupProperties, CommandLog commandLog) {
        try {
            log.info("Install agent patch for node.");
            String pachList = PatchPackageUtil.listToString(patches);
            // The parameter has to be in setupProperties before execute runs, because the task is
            // built on that same object.
            setupProperties.addTaskParam(Task.Id.INSTALL_NODEPATCH, Constant.PATCH_LIST_QNAME, pachList);
            ResponseCallableTask<ManagedNode> installNodePatchTask = new InstallNodePatchTask2(commandLog,
                setupProperties);

            if (ResultStatus.FAILURE == installNodePatchTask.execute(nodes)) {
                log.error("Install agent patch failed.");
                return getFailureNodes(nodes, installNodePatchTask.getFailureNodes());
            } else {
                log.info("Install agent patch successfully.");
                // Success returns null, whereas a FAILURE status with no reported nodes returns an
                // empty list; callers must handle both.
                return null;
            }
        } catch (Exception e) {
            log.error("Failed to install the agent patch due to .", e);
            // Any exception, including one from building the patch string, marks every input node
            // as failed.
            return nodes;
        }
    }

    private List<ManagedNode> getFailureNodes(List<ManagedNode> nodes, List<Node> failureNodes) {
        if (CollectionUtils.isEmpty(failureNodes)) {
            return new LinkedList<>();
        }

        // Keyed by host IP, so with duplicate IPs the last node wins. Reported failures whose IP
        // matches no input node are dropped: inputs A and B plus failures B and an unknown host
        // give [B].
        Map<String, ManagedNode> nodeMap = new HashMap<>();
        for (ManagedNode node : nodes) {
            nodeMap.put(node.getHostIP(), node);
        }

        return failureNodes.stream().filter(node -> nodeMap.containsKey(node.getIpAddress()))
            .map(node -> nodeMap.get(node.getIpAddress())).collect(Collectors.toList());
    }
}
