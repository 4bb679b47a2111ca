/*
 * Orders alarm definitions by numeric level. Integer.compare returns the sign without subtracting,
 * so no overflow can occur, and the Order goes to the base constructor.
 */
package com.huawei.bigdata.om.controller.api.common.alarms.comparator;

import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;

/**
 * 告警权重比较器
 *
 */
class AlarmLevelComparator extends AlarmComparator {
    AlarmLevelComparator(Order order) {
        super(order);
    }

    @Override
    public int ascComparator(AlarmDefinitionBean oObject1, AlarmDefinitionBean oObject2) {
        return Integer.compare(oObject1.getLevel(), oObject2.getLevel());
    }
}
