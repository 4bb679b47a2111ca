/*
 * Base class for the alarm definition sorters: a subclass supplies only the ascending order, and
 * compare picks it or its reverse from the Order held in the instance. Descending order reverses
 * by swapping the arguments, so ties and nulls flip as well. compareToString gives subclasses a
 * string order with nulls first. The nested Order and OrderBy enums turn request strings into a
 * direction and a sort field, returning null when nothing matches.
 */
package com.huawei.bigdata.om.controller.api.common.alarms.comparator;

import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public abstract class AlarmComparator implements Comparator<AlarmDefinitionBean>, Serializable
{
    /**
     * Read on each compare and changeable through setOrder. It must not be null, because a switch
     * on null throws NullPointerException.
     */
    private Order order;

    AlarmComparator(Order order)
    {
        this.order = order;
    }

    @Override
    public int compare(AlarmDefinitionBean left, AlarmDefinitionBean right)
    {
        switch(order)
        {
            case ASC:
                return ascComparator(left, right);
            case DESC:
                return descComparator(left, right);
            default:
                return ascComparator(left, right);
        }
    }

    public abstract int ascComparator(AlarmDefinitionBean left, AlarmDefinitionBean right);

    /**
     * With compareToString, ascending order puts a null name before "a" (result -1). This call
     * instead compares "a" to null and gets 1, so nulls sort last.
     */
    private int descComparator(AlarmDefinitionBean left, AlarmDefinitionBean right)
    {
        return ascComparator(right, left);
    }

    /**
     * Nulls sort before any string and two nulls are equal. Otherwise String.compareTo orders by
     * UTF-16 code unit, so "B" comes before "a".
     */
    int compareToString(String leftAlarmDefinitionBean, String rightAlarmDefinitionBean)
    {
        if((leftAlarmDefinitionBean == null) && (rightAlarmDefinitionBean == null))
        {
            return 0;
        }
        if(leftAlarmDefinitionBean == null)
        {
            return -1;
        }
        if(rightAlarmDefinitionBean == null)
        {
            return 1;
        }
        return leftAlarmDefinitionBean.compareTo(rightAlarmDefinitionBean);
    }

    public Order getOrder()
    {
        return order;
    }

    public void setOrder(Order order)
    {
        this.order = order;
    }

    public enum Order
    {
        DESC("desc"),
        ASC("asc");

        private String name;

        Order(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        /**
         * Matching is case-exact, so "DESC" returns null.
         */
        public static Order getOrder(String name)
        {
            for (Order type : values())
            {
                if (StringUtils.equals(type.getName(), name))
                {
                    return type;
                }
            }
            return null;
        }
    }

    public enum OrderBy
    {
        ID("id"),
        NAME("name"),
        LEVEL("level"),
        SHIELD_STATUS("shieldStatus");

        private String name;

        OrderBy(String name)
        {
            this.name = name;
        }

        public static OrderBy getOrderBy(String name)
        {
            for (OrderBy type : values())
            {
                if (StringUtils.equals(type.getName(), name))
                {
                    return type;
                }
            }
            return null;
        }

        public String getName()
        {
            return name;
        }
    }
}
