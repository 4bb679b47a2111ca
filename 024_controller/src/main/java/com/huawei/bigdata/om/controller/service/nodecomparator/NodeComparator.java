/*
 * Defines the base for all node sort comparators: compare dispatches on the stored sort order
 * either to ascComparator, which every concrete subclass implements, or to descComparator, which
 * reuses it with the arguments swapped. compareNullByAscOrder gives subclasses one shared rule for
 * nullable text keys. setOrder can replace the order after construction.
 */
package com.huawei.bigdata.om.controller.service.nodecomparator;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;

import java.util.Comparator;

/**
 * 排序比较器基类
 * 
 */
public abstract class NodeComparator implements Comparator<Node>
{
    /**
     * 排序方式
     */
    private NodeQueryCondition.SortOrder order;

    /**
     * <默认构造函数>
     */
    public NodeComparator()
    {
        
    }
    
    @Override
    public int compare(Node o1, Node o2)
    {
        // Switching on a null order throws NullPointerException, so an instance built with the
        // no-argument constructor needs setOrder before compare is called.
        switch(order)
        {
            case ASC:
                return ascComparator(o1, o2);
            case DESC:
                return descComparator(o1, o2);
        }
        return 0;
    }
    
    public abstract int ascComparator(Node o1, Node o2);
    
    public int descComparator(Node o1, Node o2)
    {
        // Swapping the arguments reverses every ascending result, so "a" before "b" becomes "b"
        // before "a", and nulls move to the end.
        return ascComparator(o2, o1);
    }

    public NodeComparator(NodeQueryCondition.SortOrder order)
    {
        this.order = order;
    }
    
    public void setOrder(NodeQueryCondition.SortOrder order)
    {
        this.order = order;
    }

    public NodeQueryCondition.SortOrder getOrder()
    {
        return order;
    }
    /**
     *  处理排序字段为空的值
     * @param o1
     * @param o2
     * @return
     */
    protected int compareNullByAscOrder(String o1, String o2)
    {
        // A null value ranks below any string: (null, "x") gives -1, ("x", null) gives 1, and two
        // nulls give 0. Two non-null values use String.compareTo, which is case-sensitive.
        if (o1 != null && o2 == null)
        {
            return 1;
        }
        if (o1 == null && o2 == null)
        {
            return 0;
        }
        if (o1 == null && o2 != null)
        {
            return -1;
        }
        return o1.compareTo(o2);
    }
}
