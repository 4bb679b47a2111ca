/*
 * Metric alarm threshold kind as a string code, "0" for MAX and "1" for MIN, with a lookup from
 * code to constant.
 */
package com.huawei.bigdata.om.controller.api.common.alarms;

import org.apache.commons.lang3.StringUtils;

/**
 * Metric告警阈值类型
 * 
 */
public enum AlarmThresholdType
{
    MAX("0"), MIN("1");

    private String thresholdType;

    AlarmThresholdType(String thresholdType)
    {
        this.thresholdType = thresholdType;
    }
    
    public static AlarmThresholdType getThresholdType(String alarmThresholdType)
    {
        // Exact match through StringUtils.equals; any other code, null included, falls back to
        // MAX.
        for (AlarmThresholdType type : values())
        {
            if (StringUtils.equals(type.getAlarmThresholdType(), alarmThresholdType))
            {
                return type;
            }
        }
        return MAX;
    }

    public String getAlarmThresholdType()
    {
        return thresholdType;
    }
}
