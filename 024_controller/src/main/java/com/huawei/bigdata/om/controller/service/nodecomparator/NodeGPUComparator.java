/*
 * Orders nodes first by how many expansion cards they report. When the counts tie and are not
 * zero, the model of each node's first card breaks the tie.
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.io.Serializable;

import org.apache.commons.collections4.CollectionUtils;

/**
 * NodeGPUComparator
 *
 */
public class NodeGPUComparator extends NodeComparator implements Serializable {

  private static final long serialVersionUID = 1L;

  public NodeGPUComparator(NodeQueryCondition.SortOrder order) {
      super(order);
  }
  
  @Override
  public int ascComparator(Node o1, Node o2) {
    // A null card list counts as zero cards, the same as an empty list.
    int o1Size = (o1.getExpandCards() == null)? 0 : o1.getExpandCards().size();
    int o2Size = (o2.getExpandCards() == null)? 0 : o2.getExpandCards().size();
    // Returns the difference in counts; for example, 3 cards against 1 gives 2. Only the sign
    // matters to a sort.
    if (o1Size - o2Size != 0){
      return o1Size - o2Size;
    } else {
    	if(CollectionUtils.isEmpty(o1.getExpandCards()) && CollectionUtils.isEmpty(o2.getExpandCards())) {
    		// 都没有卡哦
    		 return 0;
    	} else {
    		// 卡数相同且都有卡，按第一张卡的型号比较
    		return compareNullByAscOrder(o1.getExpandCards().get(0).getModel(),
    				o2.getExpandCards().get(0).getModel());
    	}
    }
  }
  
}
