/*
 * Returns one SupportDecomNodeRoles entry per entry in its list. It is the counterpart of the
 * request that lists the nodes.
 */
package com.huawei.bigdata.om.web.model.proto.service;

import java.util.List;

public class GetSupportDecomNodeRolesResponse
{
    /**
     * Null until setNodeList is called, so readers must handle a missing list.
     */
    private List<SupportDecomNodeRoles> nodeList;

    public List<SupportDecomNodeRoles> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<SupportDecomNodeRoles> nodeList) {
        this.nodeList = nodeList;
    }

}
