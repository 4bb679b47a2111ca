/*
 * Response carrying a list of SupportDecomNodeRoles entries; the field is null until setNodeList
 * is called.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.proto.service.SupportDecomNodeRoles;

import java.util.List;

public class GetSupportDecomNodeRolesResponse {
    private List<SupportDecomNodeRoles> nodeList;

    public List<SupportDecomNodeRoles> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<SupportDecomNodeRoles> nodeList) {
        this.nodeList = nodeList;
    }
}
