/*
 * Sorts alarm definitions by numeric level. Ascending order puts level 1 before level 3, so under
 * the AlarmConstants codes the most severe alarms come first.
 */
package com.huawei.bigdata.om.controller.api.common.alarms.comparator;

import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;

import java.io.Serializable;

class AlarmLevelComparator extends AlarmComparator implements Serializable
{
    AlarmLevelComparator(Order order)
    {
        super(order);
    }

    @Override
    public int ascComparator(AlarmDefinitionBean left, AlarmDefinitionBean right)
    {
        return Integer.compare(left.getLevel(), right.getLevel());
    }
}
