/*
 * Connects to each node to fetch hardware and OS details and writes them back into the caller's
 * NodeIdentity objects. getExecutable runs while execute submits fragments, and it indexes each
 * identity by host IP in nodes. When a success is converted, convertToSuccess looks up the
 * identity by the response node's IP address. It then copies the CPU counts, CPU architecture, OS
 * version and board hardware type into that identity. Failures use the inherited converters.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This task connects to each node to fetch its hardware and OS info and
 * stores that info back into the given node identities.
 */
@Component
@Scope("prototype")
public class ConnectNodeToGetInfoTask extends ConfigureNodeTask<NodeIdentity> {

    @Inject
    private MethodLevelInstanceFactory factory;

    @Override
    public String getStepDescription() {
        return "RESID_OM_STEPCOMMON_0001";
    }

    /**
     * Keyed by host IP; a later node with the same IP replaces the earlier one, so only the last
     * identity gets updated.
     */
    private HashMap<String, NodeIdentity> nodes = new HashMap<>();

    @Override
    protected Outcome convertToSuccess(NodeSetupResponse response){
        Node node = response.getNode();
        node = response.getPhysicalNodeInfo().saveAsNode(node);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(node);
        NodeIdentity nodeIdentity = nodes.get(node.getIpAddress());
        // A response whose IP matches no submitted node still yields an outcome; it just updates
        // no identity.
        if (nodeIdentity != null) {
            nodeIdentity.setNoOfCPUs(node.getNoOfCPUs());
            nodeIdentity.setCpuArchitecture(node.getCpuArchitecture());
            nodeIdentity.setOsVersion(node.getOsVersion());
            nodeIdentity.setPhysicalNoOfCPUs(node.getPhysicalNoOfCPUs());
            nodeIdentity.setHardwareTypeOfBoards(node.getHardwareTypeOfBoards());
        }
        return outcome;
    }





    @Override
    Callable<NodeSetupResponse> getExecutable(NodeIdentity node,
            NodeSetupProperties setupProperties) {
        nodes.put(node.getHostIP(), node);
        return this.factory.produce(ConnectNodeToGetInfoTaskFragment.class,new Object[] {node, setupProperties});
    }
}
