/*
 * Orders nodes by CPU usage read as a number, so "9.5" sorts before "10".
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

import org.apache.commons.lang3.math.NumberUtils;

public class NodeCpuComparator extends NodeComparator implements Serializable
{

	private static final long serialVersionUID = 2267573452184366081L;
	public NodeCpuComparator(NodeQueryCondition.SortOrder order) {
		super(order);
	}

	@Override
	public int ascComparator(Node o1, Node o2) 
	{
		if (o1.getCpuUsage() != null && o2.getCpuUsage() != null)
		{
		    double cpuUsage1 = NumberUtils.toDouble(o1.getCpuUsage());
		    double cpuUsage2 = NumberUtils.toDouble(o2.getCpuUsage());
	        return Double.compare(cpuUsage1, cpuUsage2);
		}
		return compareNullByAscOrder(o1.getCpuUsage(), o2.getCpuUsage());
	}

}
