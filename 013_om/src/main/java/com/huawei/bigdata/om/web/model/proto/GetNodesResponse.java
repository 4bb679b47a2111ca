/*
 * Response holding a collection of Node models; nodeList stays null until setNodeList is called.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.Node;

import java.util.Collection;

public class GetNodesResponse extends Response {

    private Collection<Node> nodeList;

    public Collection<Node> getNodeList() {
        return nodeList;
    }

    public void setNodeList(Collection<Node> nodeList) {
        this.nodeList = nodeList;
    }

}
