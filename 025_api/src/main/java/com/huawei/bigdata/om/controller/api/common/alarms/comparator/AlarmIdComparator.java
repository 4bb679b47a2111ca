/*
 * Orders alarm definitions by ID through the inherited compareToString, and passes the requested
 * Order to the AlarmComparator constructor.
 */
package com.huawei.bigdata.om.controller.api.common.alarms.comparator;

import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;

/**
 * 告警ID比较器
 *
 */
class AlarmIdComparator extends AlarmComparator {
    AlarmIdComparator(Order order) {
        super(order);
    }

    @Override
    public int ascComparator(AlarmDefinitionBean oObject1, AlarmDefinitionBean oObject2) {
        return compareToString(oObject1.getId(), oObject2.getId());
    }
}
