/*
 * Orders alarm definitions by name using the inherited compareToString, and hands the requested
 * Order to the AlarmComparator constructor.
 */
package com.huawei.bigdata.om.controller.api.common.alarms.comparator;

import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;

/**
 * 告警名称比较器
 *
 */
class AlarmNameComparator extends AlarmComparator {
    AlarmNameComparator(Order order) {
        super(order);
    }

    @Override
    public int ascComparator(AlarmDefinitionBean oObject1, AlarmDefinitionBean oObject2) {
        return compareToString(oObject1.getName(), oObject2.getName());
    }
}
