/*
 * Orders nodes by the firewall-on value as text, which makes the order that of String.compareTo on
 * the raw values; for example, "false" comes before "true".
 */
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
		// Null firewall flags sort first; otherwise the values' natural order applies.
		return compareNullByAscOrder(o1.getFirewallOn(), o2.getFirewallOn());
	}

}
