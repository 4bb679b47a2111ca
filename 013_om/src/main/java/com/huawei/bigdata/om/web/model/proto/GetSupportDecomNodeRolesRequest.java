package com.huawei.bigdata.om.web.model.proto;

import java.util.List;

public class GetSupportDecomNodeRolesRequest {
    /**
     * Null until set. DeleteNode is resolved from this same package.
     */
    private List<DeleteNode> nodeList;

    public List<DeleteNode> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<DeleteNode> nodeList) {
        this.nodeList = nodeList;
    }
}
