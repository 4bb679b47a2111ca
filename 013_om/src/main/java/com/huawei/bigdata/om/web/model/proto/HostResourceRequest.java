/*
 * Carries a list of ExpandHostInfo nodes; nodeList is null until setNodeList stores the given list
 * reference.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.proto.host.ExpandHostInfo;

import java.util.List;

public class HostResourceRequest {
    private List<ExpandHostInfo> nodeList;

    public List<ExpandHostInfo> getNodeList() {
        return nodeList;
    }

    public void setNodeList(final List<ExpandHostInfo> nodeList) {
        this.nodeList = nodeList;
    }
}
