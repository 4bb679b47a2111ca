/*
 * Orders nodes by network read speed compared as numbers, so "100" ranks above "20".
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * net读取速度排序
 *
 */
public class NodeNetworkSpeedComparator extends NodeComparator implements Serializable {

  private static final long serialVersionUID = 1L;
  public NodeNetworkSpeedComparator(NodeQueryCondition.SortOrder order) {
      super(order);
  }
  
  @Override
  public int ascComparator(Node o1, Node o2) {
    // When both values are present they are parsed, and non-numeric text counts as 0.0. When
    // either is missing, the node without a value sorts first, and two missing values compare
    // equal.
    if (o1.getNetworkRead() != null && o2.getNetworkRead() != null)
    {
        double readSpeed1 = NumberUtils.toDouble(o1.getNetworkRead());
        double readSpeed2 = NumberUtils.toDouble(o2.getNetworkRead());
      return Double.compare(readSpeed1, readSpeed2);
    }
    return compareNullByAscOrder(o1.getNetworkRead(), o2.getNetworkRead());
    
  }
  
}
