/*
 * Orders nodes by network write speed parsed as a double, so "5.5" ranks below "12".
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * net写入速度排序
 *
 */
public class NodeNetworkSpeedWriteComparator extends NodeComparator implements Serializable {

  private static final long serialVersionUID = 1L;
  public NodeNetworkSpeedWriteComparator(NodeQueryCondition.SortOrder order) {
      super(order);
  }
  
  @Override
  public int ascComparator(Node o1, Node o2) {
    // Numbers are compared only when both write values exist, and unparsable text reads as 0.0. If
    // either is null, compareNullByAscOrder places the null one first and treats two nulls as
    // equal.
    if (o1.getNetworkWrite() != null && o2.getNetworkWrite() != null)
    {
        double writeSpeed1 = NumberUtils.toDouble(o1.getNetworkWrite());
        double writeSpeed2 = NumberUtils.toDouble(o2.getNetworkWrite());
      return Double.compare(writeSpeed1, writeSpeed2);
    }
    return compareNullByAscOrder(o1.getNetworkWrite(), o2.getNetworkWrite());
  }
  
}
