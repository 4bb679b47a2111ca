/*
 * Carries the outcome of setting up one node: the node, the last command response and action, and
 * the facts gathered about the physical machine. It uses plain Java serialization only, with no
 * XML binding annotations.
 */
package com.huawei.bigdata.om.controller.agent.entities.nodesetup;

import com.huawei.bigdata.om.controller.api.model.Node;

import java.io.Serializable;

public class NodeSetupResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Node node;

    private CommandResponse lastCommandResponse;

    /**
     * Created here and never replaced, since there is no setter; callers add data through
     * getPhysicalNodeInfo().getOutputProperties().
     */
    private PhysicalNodeInfo physicalNodeInfo = new PhysicalNodeInfo();

    private Action lastAction;

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public CommandResponse getLastCommandResponse() {
        return lastCommandResponse;
    }

    public void setLastCommandResponse(CommandResponse lastCommandResponse) {
        this.lastCommandResponse = lastCommandResponse;
    }

    public PhysicalNodeInfo getPhysicalNodeInfo() {
        return physicalNodeInfo;
    }

    public Action getLastAction() {
        return lastAction;
    }

    public void setLastAction(Action lastAction) {
        this.lastAction = lastAction;
    }

    @Override
    public String toString() {
        return "NodeSetupResponse [lastCommandResponse=" + lastCommandResponse + ", physicalNodeInfo=" + physicalNodeInfo + ", lastAction="
                + lastAction + "]";
    }
}
