/*
 * Returns the nodes found by discovery together with a double-model flag.
 */
package com.huawei.bigdata.om.web.model.proto.host;

import com.huawei.bigdata.om.web.model.cluster.Node;

import java.util.Collection;

public class NodeDiscoveryResponse {
    /**
     * Starts at false so the getter returns false rather than null when never set;
     * setIsDoubleModel(null) can still make it null.
     */
    private Boolean isDoubleModel = false;

    //返回node列表信息
    private Collection<Node> nodeList;

    public Collection<Node> getNodeList() {
        return nodeList;
    }

    public void setNodeList(Collection<Node> nodeList) {
        this.nodeList = nodeList;
    }

    public Boolean getIsDoubleModel() {
        return isDoubleModel;
    }

    public void setIsDoubleModel(final Boolean isDoubleModel) {
        this.isDoubleModel = isDoubleModel;
    }
}
