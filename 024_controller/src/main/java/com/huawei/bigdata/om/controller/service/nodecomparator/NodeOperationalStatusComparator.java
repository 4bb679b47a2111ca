/*
 * Orders nodes by operational state, comparing the text that each state's toString returns.
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

/**
 * 操作状况排序
 * 
 *
 */
public class NodeOperationalStatusComparator extends NodeComparator implements Serializable {

  private static final long serialVersionUID = 1L;
  public NodeOperationalStatusComparator(NodeQueryCondition.SortOrder order) {
      super(order);
  }
  
  @Override
  public int ascComparator(Node o1, Node o2) {
    // A null state on o1 or o2 makes toString throw NullPointerException, so every node being
    // sorted needs a state.
    if(o1.getOperationalState().toString()!=null) {
      return o1.getOperationalState().toString().compareTo(o2.getOperationalState().toString());
    }
    return -1;
  }
  
}
