package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

public class NodeFirewallOnComparator extends NodeComparator implements Serializable
{

	private static final long serialVersionUID = 2260395059893619493L;
	public NodeFirewallOnComparator(NodeQueryCondition.SortOrder order) {
		super(order);
	}

	@Override
	public int ascComparator(Node o1, Node o2) 
	{
		// A null firewall flag on o1 places o1 first; otherwise the values' natural order applies.
		if(o1.getFirewallOn()!=null)
		{
			return o1.getFirewallOn().compareTo(o2.getFirewallOn());
		}
		return -1;
	}

}
