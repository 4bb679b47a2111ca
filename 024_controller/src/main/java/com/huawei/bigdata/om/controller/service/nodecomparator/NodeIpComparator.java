/*
 * Orders nodes by IP address as plain text, with a null address first.
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

public class NodeIpComparator extends NodeComparator implements Serializable
{

	private static final long serialVersionUID = -5702581043747856592L;
	public NodeIpComparator(NodeQueryCondition.SortOrder order) {
		super(order);
	}

	@Override
	public int ascComparator(Node o1, Node o2) 
	{
		return compareNullByAscOrder(o1.getIpAddress(), o2.getIpAddress());
	}

}
