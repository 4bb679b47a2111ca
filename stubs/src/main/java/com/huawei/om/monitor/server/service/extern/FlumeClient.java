/*
 * Stand-in for the Flume monitor server's client record (outside code that no registry serves):
 * one Flume client (node, IP, instance, agent) and its status. Two records are the same client when
 * node name, node IP and instance ID are equal; the agent name may be left out.
 */
package com.huawei.om.monitor.server.service.extern;

import java.io.Serializable;
import java.util.Objects;

/**
 * A Flume client as a monitor server lists it.
 */
public class FlumeClient implements Serializable {
    private static final long serialVersionUID = 1L;

    /** GOOD: it reports; BAD: it stopped reporting; UNKNOWN: not known yet. */
    public enum Status {
        GOOD, BAD, UNKNOWN
    }

    private String nodeName;

    private String nodeIP;

    private String instanceID;

    private String agentName;

    private Status status = Status.UNKNOWN;

    public FlumeClient(String nodeName, String nodeIP, String instanceID, String agentName) {
        this.nodeName = nodeName;
        this.nodeIP = nodeIP;
        this.instanceID = instanceID;
        this.agentName = agentName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodeIP() {
        return nodeIP;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public String getAgentName() {
        return agentName;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FlumeClient)) {
            return false;
        }
        FlumeClient other = (FlumeClient) obj;
        return Objects.equals(nodeName, other.nodeName) && Objects.equals(nodeIP, other.nodeIP)
                && Objects.equals(instanceID, other.instanceID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nodeName, nodeIP, instanceID);
    }

    @Override
    public String toString() {
        return nodeName + "/" + nodeIP + "/" + instanceID + "/" + agentName + ":" + status;
    }
}
