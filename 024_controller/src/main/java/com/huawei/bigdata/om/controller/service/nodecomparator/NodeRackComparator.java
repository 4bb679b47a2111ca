/*
 * Orders nodes by rack text under the shared null-first rule, after first ranking null Node
 * references below real ones.
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

public class NodeRackComparator extends NodeComparator implements Serializable
{

	private static final long serialVersionUID = -8001147998638726751L;

	public NodeRackComparator(NodeQueryCondition.SortOrder order) {
		super(order);
	}

	@Override
	public int ascComparator(Node o1, Node o2) 
	{
		// Null nodes are handled. A null node, then a null rack, sorts first.
		if (o1 == null && o2 == null)
		{
			return 0;
		}
		if (o1 == null)
		{
			return -1;
		}
		if (o2 == null)
		{
			return 1;
		}
		// Racks compare as text, so "r10" sorts before "r2" because '1' is less than '2'.
		return compareNullByAscOrder(o1.getRack(), o2.getRack());
	}

}
