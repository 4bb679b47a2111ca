package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

public class NodeClusterNameComparator extends NodeComparator implements Serializable
{

	private static final long serialVersionUID = -7741982170933608400L;
	public NodeClusterNameComparator(NodeQueryCondition.SortOrder order) {
		super(order);
	}

	@Override
	public int ascComparator(Node o1, Node o2) 
	{
		// When o1 has no cluster name it sorts before o2 unless o2 has none either;
		// otherwise names compare as case-sensitive text.
		return compareNullByAscOrder(o1.getClusterName(), o2.getClusterName());
	}
	
	
}
