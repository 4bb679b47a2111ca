/*
 * Orders nodes by logical CPU count parsed as integers, so "8" sorts before "16".
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

import org.apache.commons.lang3.math.NumberUtils;

public class NodeCpuCoreComparator extends NodeComparator implements Serializable
{

	private static final long serialVersionUID = 5861149693110144118L;
	public NodeCpuCoreComparator(NodeQueryCondition.SortOrder order) {
		super(order);
	}

	@Override
	public int ascComparator(Node o1, Node o2) 
	{
		// When both counts are present, NumberUtils.toInt returns 0 for unparsable text such as
		// "8.0", which then ties with "0". Otherwise compareNullByAscOrder puts a null count
		// first.
		if (o1.getNoOfCPUs() != null && o2.getNoOfCPUs() != null)
		{
		    int cpuCore1 = NumberUtils.toInt(o1.getNoOfCPUs());
		    int cpuCore2 = NumberUtils.toInt(o2.getNoOfCPUs());
	        return Integer.compare(cpuCore1, cpuCore2);
		}
		return compareNullByAscOrder(o1.getNoOfCPUs(), o2.getNoOfCPUs());
	}

}
