/*
 * Maps threshold codes to MAX ("0") and MIN ("1") by comparing each constant's code null-safely.
 */
package com.huawei.bigdata.om.controller.api.common.alarms;

import org.apache.commons.lang.StringUtils;

/**
 * 阀值类型
 *
 */
public enum AlarmThresholdType {
     MAX("0"),
     MIN("1");
    private String thresholdType;

    /**
     * 根据阀值类型编码获取阀值类型
     *
     * @param alarmThresholdType 阀值类型
     * @return AlarmThresholdType
     */
    public static AlarmThresholdType getThresholdType(String alarmThresholdType) {
        for (AlarmThresholdType accurateType : AlarmThresholdType.values()) {
            if (StringUtils.equals(accurateType.getAlarmThresholdType(), alarmThresholdType)) {
                return accurateType;
            }
        }

        // Unknown or null codes yield MAX, e.g. "2" returns MAX, the same result as "0".
        return MAX;
    }

    /**
     * 构造函数
     * @param thresholdType
     */
    AlarmThresholdType(String thresholdType) {
        this.thresholdType = thresholdType;
    }

    public String getAlarmThresholdType()
    {
        return thresholdType;
    }
}
