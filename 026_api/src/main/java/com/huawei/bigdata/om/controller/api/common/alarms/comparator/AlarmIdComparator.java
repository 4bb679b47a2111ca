/*
 * Sorts alarm definitions by id string through compareToString, so definitions without an id come
 * first in ascending order and last in descending order.
 */
package com.huawei.bigdata.om.controller.api.common.alarms.comparator;

import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;

import java.io.Serializable;

class AlarmIdComparator extends AlarmComparator implements Serializable
{
    AlarmIdComparator(Order order)
    {
        super(order);
    }

    @Override
    public int ascComparator(AlarmDefinitionBean left, AlarmDefinitionBean right)
    {
        return compareToString(left.getId(), right.getId());
    }
}
