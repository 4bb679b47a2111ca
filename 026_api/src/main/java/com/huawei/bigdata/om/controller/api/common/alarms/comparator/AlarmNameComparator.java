/*
 * Sorts alarm definitions by name string through compareToString, so definitions without a name
 * come first in ascending order and last in descending order.
 */
package com.huawei.bigdata.om.controller.api.common.alarms.comparator;

import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;

import java.io.Serializable;

class AlarmNameComparator extends AlarmComparator implements Serializable
{
    AlarmNameComparator(Order order)
    {
        super(order);
    }

    @Override
    public int ascComparator(AlarmDefinitionBean left, AlarmDefinitionBean right)
    {
        return compareToString(left.getName(), right.getName());
    }
}
