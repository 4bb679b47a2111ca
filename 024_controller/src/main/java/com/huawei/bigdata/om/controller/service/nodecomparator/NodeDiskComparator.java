/*
 * Orders nodes by the fraction of disk space in use, worked out from the available and total space
 * strings.
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

import org.apache.commons.lang3.math.NumberUtils;

public class NodeDiskComparator extends NodeComparator implements Serializable
{

	private static final long serialVersionUID = -5159836415278759479L;
	public NodeDiskComparator(NodeQueryCondition.SortOrder order) {
		super(order);
	}

	@Override
	public int ascComparator(Node o1, Node o2) 
	{
        double availableHardDiskSpace1 = NumberUtils.toDouble(o1.getAvailableHardDiskSpace());
        double totalHardDiskSpace1 = NumberUtils.toDouble(o1.getTotalHardDiskSpace());
        double availableHardDiskSpace2 = NumberUtils.toDouble(o2.getAvailableHardDiskSpace());
        double totalHardDiskSpace2 = NumberUtils.toDouble(o2.getTotalHardDiskSpace());
	    double diskUsage1 = calculateUsage(availableHardDiskSpace1, totalHardDiskSpace1);
	    double diskUsage2 = calculateUsage(availableHardDiskSpace2, totalHardDiskSpace2);
		return Double.compare(diskUsage1, diskUsage2);
	}
	private static double calculateUsage(double availableHardDiskSpace, double totalHardDiskSpace)
	{
	    // Usage is (total - available) / total; for example, total 200 and available 50 give 0.75.
	    // A zero total returns 0 instead of dividing. Nothing bounds the result, so available
	    // above total gives a negative value.
	    return totalHardDiskSpace == 0 ? 0 : ((totalHardDiskSpace - availableHardDiskSpace) / totalHardDiskSpace);
	}

}
