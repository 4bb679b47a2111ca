/*
 * Request carrying a list of DeleteNode entries, which are read and replaced only through the
 * plain accessors.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.proto.host.DeleteNode;

import java.util.List;

public class GetSupportDecomNodeRolesRequest {
    /**
     * Null until set.
     */
    private List<DeleteNode> nodeList;

    public List<DeleteNode> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<DeleteNode> nodeList) {
        this.nodeList = nodeList;
    }
}
