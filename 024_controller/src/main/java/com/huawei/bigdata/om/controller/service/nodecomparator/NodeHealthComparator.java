package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

public class NodeHealthComparator extends NodeComparator implements Serializable
{

	private static final long serialVersionUID = 1L;
	public NodeHealthComparator(NodeQueryCondition.SortOrder order) {
		super(order);
	}

	@Override
	public int ascComparator(Node o1, Node o2) 
	{
		// Statuses compare alphabetically by their string form. When that text is null on o1, o1
		// sorts first.
		if(o1.getHealthStatus().toString()!=null)
		{
			return o1.getHealthStatus().toString().compareTo(o2.getHealthStatus().toString());
		}
		return -1;
	}

}
