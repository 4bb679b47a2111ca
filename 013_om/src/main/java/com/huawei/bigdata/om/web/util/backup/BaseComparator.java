/*
 * Base class for sort comparators whose direction comes from an OrderEnum. Subclasses supply only
 * the ascending comparison, and descending order is obtained by swapping the arguments.
 */
package com.huawei.bigdata.om.web.util.backup;

import com.huawei.bigdata.om.web.model.OrderEnum;

import java.util.Comparator;

public abstract class BaseComparator implements Comparator{
    
    private OrderEnum order;
    
    public BaseComparator()
    {
    }
    
    public BaseComparator(OrderEnum order)
    {
        this.order = order;
    }
    
    @Override
    public int compare(Object o1, Object o2)
    {
        // asc uses the subclass's ascending rule; desc and any other constant use the reversed
        // one.
        switch(order)
        {
            case asc:
                return ascComparator(o1, o2);
            case desc:
                return descComparator(o1, o2);
            default:
                return descComparator(o1, o2);
        }
    }
    
    public abstract int ascComparator(Object o1, Object o2);
    
    /**
     * Swapping the arguments reverses the order. If ascComparator(a, b) is -1, this returns
     * ascComparator(b, a), which is 1.
     */
    public int descComparator(Object o1, Object o2)
    {
        return ascComparator(o2, o1);
    }

}
