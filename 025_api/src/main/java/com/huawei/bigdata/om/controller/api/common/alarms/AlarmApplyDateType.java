/*
 * Maps the date-type code strings "0", "1" and "2" to EVERY_DAY, EVERY_WEEK and CUNSTOM, and back
 * through getDateType.
 */
package com.huawei.bigdata.om.controller.api.common.alarms;

import org.apache.commons.lang.StringUtils;

/**
 * <p/>
 * 规则生效的日期类型
 *
 */
public enum AlarmApplyDateType
{
    /**
     * 每天
     */
    EVERY_DAY("0"),

    /**
     * 每周
     */
    EVERY_WEEK("1"),

    /**
     * 自定义
     */
    CUNSTOM("2");

    private String dateType;


    /**
     * 根据时间段类型获取名称
     * @param applyDateType
     * @return  AlarmApplyDateType
     */
    public static AlarmApplyDateType getApplyDateType(String applyDateType) {
        // The lookup scans every constant and compares codes with the null-safe
        // StringUtils.equals, so a null code matches nothing.
        for (AlarmApplyDateType alarmLevelType : AlarmApplyDateType.values()) {
            if (StringUtils.equals(alarmLevelType.getDateType(), applyDateType)) {
                return alarmLevelType;
            }
        }
        // Any unmatched code falls back to EVERY_DAY, e.g. "7" or null, so callers cannot tell a
        // bad code from "0".
        return EVERY_DAY;
    }

    /**
     * 构造函数
     * @param dateType
     */
    AlarmApplyDateType(String dateType)
    {
        this.dateType = dateType;
    }

    /**
     * 获取日期类型
     * @return String
     */
    public String getDateType()
    {
        return dateType;
    }
}
