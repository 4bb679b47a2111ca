/*
 * Sorts alarm definitions by numeric shield status with Integer.compare, which cannot overflow the
 * way subtraction can; descending order reverses it.
 */
package com.huawei.bigdata.om.controller.api.common.alarms.comparator;

import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;

import java.io.Serializable;

class AlarmShieldStatusComparator extends AlarmComparator implements Serializable
{
    AlarmShieldStatusComparator(Order order)
    {
        super(order);
    }

    @Override
    public int ascComparator(AlarmDefinitionBean left, AlarmDefinitionBean right)
    {
        return Integer.compare(left.getShieldStatus(), right.getShieldStatus());
    }
}
