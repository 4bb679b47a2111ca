/*
 * Orders alarm definitions by numeric shield status with Integer.compare, which avoids subtraction
 * overflow, and hands the requested Order to the base constructor.
 */
package com.huawei.bigdata.om.controller.api.common.alarms.comparator;

import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;

/**
 * 告警屏蔽状态比较器
 *
 */
class AlarmShieldStatusComparator extends AlarmComparator {
    AlarmShieldStatusComparator(Order order) {
        super(order);
    }

    @Override
    public int ascComparator(AlarmDefinitionBean oObject1, AlarmDefinitionBean oObject2) {
        return Integer.compare(oObject1.getShieldStatus(), oObject2.getShieldStatus());
    }
}
