/*
 * Wraps a list of nodes, an int total and a nullable Boolean flag; nodeList starts empty,
 * isDoubleModel null and total 0, and nothing here keeps total in step with the list size.
 */
package com.huawei.bigdata.executor.report.beans;

import com.huawei.bigdata.executor.service.beans.Node;

import java.util.ArrayList;
import java.util.List;

public class NodesResponse {

    private List<Node> nodeList = new ArrayList<Node>();
    private Boolean isDoubleModel;
    private int total;

    public List<Node> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<Node> nodeList) {
        this.nodeList = nodeList;
    }

    public Boolean getDoubleModel() {
        return isDoubleModel;
    }

    public void setDoubleModel(Boolean doubleModel) {
        isDoubleModel = doubleModel;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
