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
		if(o1.getClusterName()!=null)
		{
			if(o2.getClusterName()==null)
			{
				return 1;
			}
			return o1.getClusterName().compareTo(o2.getClusterName());
		}
		return o2.getClusterName()==null ? 0 : -1;
	}
	
	
}
