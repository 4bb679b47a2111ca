/*
 * Carries the list of nodes to be deleted, used as the input for a query about which of their
 * roles support decommissioning.
 */
package com.huawei.bigdata.om.web.model.proto.service;

import com.huawei.bigdata.om.web.model.proto.host.DeleteNode;

import java.util.List;

public class GetSupportDecomNodeRolesRequest
{
	private List<DeleteNode> nodeList;

	public List<DeleteNode> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<DeleteNode> nodeList) {
		this.nodeList = nodeList;
	}
	
}
