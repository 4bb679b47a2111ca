/*
 * Connects to each node through the node setup service to read hardware and OS facts, then copies
 * them onto the caller's node identities. success writes each response's physical info into the
 * response Node and stores that Node in nodeMap under its IP address. executeAfterSuccessHook then
 * finds each result by host IP and copies CPU counts, CPU architecture, OS version and board
 * hardware type onto it.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.util.Pair;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectNodeToGetInfoTask2 extends ResponseCallableTask<NodeIdentity> {
    private static final Logger log = LoggerFactory.getLogger(ConnectNodeToGetInfoTask2.class);

    /**
     * Keyed by IP address; filled by success and read by executeAfterSuccessHook. The code here
     * only adds entries and never removes them.
     */
    private final Map<String, Node> nodeMap = new ConcurrentHashMap<>();

    public ConnectNodeToGetInfoTask2(CommandLog commandLog, NodeSetupProperties nsp) {
        super(commandLog, nsp);
    }

    @Override
    protected NodeSetupResponse call(NodeIdentity nodeIdentity) {
        log.info("Start to connect node {} to get osversion and cputype.", nodeIdentity.getName());
        NodeSetupResponse resp = getNodeSetupService()
                .connectNodeToGetInfo(ConfigureNodeTask.convert(nodeIdentity), getNodeSetupProperties());
        log.info("Node {} connected and info fetched.", nodeIdentity.getName());
        return resp;
    }

    @Override
    protected void executeAfterSuccessHook(List<NodeIdentity> results) {
        for (NodeIdentity nodeIdentity : results) {
            // A result whose host IP has no entry is skipped and keeps its current values; a match
            // depends on getHostIP equalling the getIpAddress used as the key in success.
            if (!nodeMap.containsKey(nodeIdentity.getHostIP())) {
                continue;
            }

            Node node = nodeMap.get(nodeIdentity.getHostIP());

            nodeIdentity.setNoOfCPUs(node.getNoOfCPUs());
            nodeIdentity.setCpuArchitecture(node.getCpuArchitecture());
            nodeIdentity.setOsVersion(node.getOsVersion());
            nodeIdentity.setPhysicalNoOfCPUs(node.getPhysicalNoOfCPUs());
            nodeIdentity.setHardwareTypeOfBoards(node.getHardwareTypeOfBoards());
        }
    }

    @Override
    protected Pair<Node, Integer> success(NodeSetupResponse response) {
        Node node = response.getNode();
        // saveAsNode fills the response's node from the physical info before the node is stored in
        // the map.
        response.getPhysicalNodeInfo().saveAsNode(node);
        nodeMap.put(node.getIpAddress(), node);
        return new Pair<>(node, 0);
    }
}
