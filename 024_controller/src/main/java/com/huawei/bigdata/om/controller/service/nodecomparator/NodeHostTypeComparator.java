/*
 * Sorts nodes by host type, comparing each type's text under the shared rule that puts nulls
 * first; the descending direction comes from the base class swapping the arguments.
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

public class NodeHostTypeComparator extends NodeComparator implements Serializable
{

	private static final long serialVersionUID = 797783708319374416L;
	public NodeHostTypeComparator(NodeQueryCondition.SortOrder order) {
		super(order);
	}

	@Override
	public int ascComparator(Node o1, Node o2) 
	{
		// Host types compare alphabetically by their string form; a null type sorts first.
		return compareNullByAscOrder(o1.getHostType()==null ? null : o1.getHostType().toString(),
				o2.getHostType()==null ? null : o2.getHostType().toString());
	}

}
