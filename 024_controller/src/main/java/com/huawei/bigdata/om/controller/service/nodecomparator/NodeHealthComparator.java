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
		// Statuses compare alphabetically by their string form. When the status is missing on o1, o1
		// sorts first; when it is missing only on o2, o2 sorts first; missing on both compares equal.
		return compareNullByAscOrder(o1.getHealthStatus()==null ? null : o1.getHealthStatus().toString(),
				o2.getHealthStatus()==null ? null : o2.getHealthStatus().toString());
	}

}
