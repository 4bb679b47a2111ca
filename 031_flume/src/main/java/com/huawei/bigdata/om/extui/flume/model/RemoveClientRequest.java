/*
 * Request naming the Flume client to remove by node name, node IP, instance ID and agent name. All
 * four strings start null and go through plain getters and setters with no checks, so a field that
 * was never set reaches the reader as null.
 */
package com.huawei.bigdata.om.extui.flume.model;

public class RemoveClientRequest {
    private String nodeName;
    private String nodeIP;
    private String instanceID;
    private String agentName;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }

    public String getNodeIP() {
        return nodeIP;
    }

    public void setNodeIP(String nodeIP) {
        this.nodeIP = nodeIP;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }
}
