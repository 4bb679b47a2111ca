package com.huawei.bigdata.distribution.model;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Defines the outcome of the operation done on a set of Node
 */


@XmlAccessorType(XmlAccessType.FIELD)
public class Outcome implements Serializable {

    public Outcome(){
    }

    private static final long serialVersionUID = 1L;

    /**
     * Just a place holder for parsing the xml result of a failed task
     */
    @XmlElementWrapper(name = "node-infos")
    @XmlElement(name = "node-info")
    private ArrayList<Node> nodeInfos ;

    /**
     * Failed Type, including install failed, uninstall failed, config failed,
     * start failed etc
     */
    private int failedType;

    private String cause;

    private String extension;

    public ArrayList<Node> getNodeInfos() {
        if (nodeInfos == null) {
            nodeInfos = new ArrayList<>();
        }
        return nodeInfos;
    }

    public void setNodeInfos(ArrayList<Node> nodeInfos) {
        this.nodeInfos = nodeInfos;
    }

    public int getFailedType() {
        return failedType;
    }

    public void setFailedType(int failedType) {
        this.failedType = failedType;
    }

    @Override
    public String toString() {
        return "Outcome [nodeInfos=" + nodeInfos + "]";
    }

}
