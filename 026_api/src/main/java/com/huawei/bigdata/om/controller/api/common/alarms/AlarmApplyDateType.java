/*
 * Schedule type for an alarm plan, with each constant holding its string code and a lookup from
 * code to constant.
 */
package com.huawei.bigdata.om.controller.api.common.alarms;

import org.apache.commons.lang3.StringUtils;

/**
 * 告警计划类型
 * 
 */
public enum AlarmApplyDateType
{
    EVERY_DAY("0"), EVERY_WEEK("1"), CUNSTOM("2");

    private String dateType;

    private AlarmApplyDateType(String dateType)
    {
        this.dateType = dateType;
    }

    public static AlarmApplyDateType getApplyDateType(String applyDateType)
    {
        // Exact match through StringUtils.equals; "2" gives CUNSTOM, while null or "3" matches
        // nothing and falls back to EVERY_DAY.
        for (AlarmApplyDateType type : values())
        {
            if (StringUtils.equals(type.getDateType(), applyDateType))
            {
                return type;
            }
        }
        return EVERY_DAY;
    }

    public String getDateType()
    {
        return dateType;
    }
}
