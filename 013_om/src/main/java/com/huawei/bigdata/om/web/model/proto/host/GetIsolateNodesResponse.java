/*
 * Returns one page of node isolation entries together with the count of all matching nodes, so
 * total can be larger than nodeList's size.
 */
package com.huawei.bigdata.om.web.model.proto.host;

import com.huawei.bigdata.om.controller.api.model.NodeIsolateInfo;
import com.huawei.bigdata.om.web.model.proto.Response;

import java.util.List;

public class GetIsolateNodesResponse extends Response {
    private List<NodeIsolateInfo> nodeList;//分页内容
    /**
     * Primitive int, so it reads 0 when never set, even if nodeList holds entries.
     */
    private int total;//符合条件的节点数

    public List<NodeIsolateInfo> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<NodeIsolateInfo> nodeList) {
        this.nodeList = nodeList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
