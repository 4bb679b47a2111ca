/*
 * Groups an integer cluster id, an operation status string and a list of nodes; serializable and
 * bound to XML by field.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "isolationNodes")
@XmlAccessorType(XmlAccessType.FIELD)
public class IsolationNodes implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * HostAzKey holds its cluster id as a String, but here it is a primitive int that defaults to
     * 0.
     */
    private int clusterID;
    private String operationStatus;   //操作结果
    /**
     * The Java field is nodeInfos but the XML element is nodes; the list stays null until set.
     */
    @XmlElement(name = "nodes")
    private List<Node> nodeInfos;

    public int getClusterID() {
        return clusterID;
    }

    public void setClusterID(int clusterID) {
        this.clusterID = clusterID;
    }

    public String getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(String operationStatus) {
        this.operationStatus = operationStatus;
    }

    public List<Node> getNodeInfos() {
        return nodeInfos;
    }

    public void setNodeInfos(List<Node> nodeInfos) {
        this.nodeInfos = nodeInfos;
    }
}
