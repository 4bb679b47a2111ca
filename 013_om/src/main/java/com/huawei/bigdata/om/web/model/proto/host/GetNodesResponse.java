/*
 * Returns a collection of nodes with a total count and a double-model flag, each set independently
 * through its setter.
 */
package com.huawei.bigdata.om.web.model.proto.host;

import com.huawei.bigdata.om.web.model.cluster.Node;

import java.util.Collection;

public class GetNodesResponse {
    //返回node列表信息
    private Collection<Node> nodeList;
    /**
     * Boxed Boolean with no initializer, so it is null until set, unlike NodeDiscoveryResponse,
     * which starts it at false.
     */
    private Boolean isDoubleModel;

    /**
     * Set apart from nodeList, so it need not match the collection's size.
     */
    private int total;

    public Collection<Node> getNodeList() {
        return nodeList;
    }

    public void setNodeList(final Collection<Node> nodeList) {
        this.nodeList = nodeList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(final int total) {
        this.total = total;
    }

    public Boolean getIsDoubleModel() {
        return isDoubleModel;
    }

    public void setIsDoubleModel(final Boolean isDoubleModel) {
        this.isDoubleModel = isDoubleModel;
    }

}
