/*
 * Receives a cluster's node list and running-task count from JSON under the keys nodeList and
 * runningTaskNum, ignoring any other keys. Either field stays null when its key is absent. In that
 * case getRunningTaskNum returns null, and unboxing that value would throw.
 */
package com.huawei.bigdata.executor.service.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClusterNodeStatus {

    @JsonProperty("nodeList")
    private Node[] nodeList;
    @JsonProperty("runningTaskNum")
    private Integer runningTaskNum;

    public Node[] getNodeList() {
        return nodeList;
    }

    public void setNodeList(Node[] nodeList) {
        this.nodeList = nodeList;
    }

    public Integer getRunningTaskNum() {
        return runningTaskNum;
    }

    public void setRunningTaskNum(int runningTaskNum) {
        this.runningTaskNum = runningTaskNum;
    }
}
