/*
 * Wraps a collection of manager nodes, which stays null until setNodes is called.
 */
package com.huawei.bigdata.executor.service.beans;

import java.util.Collection;

public class ManagerNodesResponse {
    private Collection<ManagerNode> nodes;

    public Collection<ManagerNode> getNodes() {
        return nodes;
    }

    public void setNodes(Collection<ManagerNode> nodes) {
        this.nodes = nodes;
    }
}
