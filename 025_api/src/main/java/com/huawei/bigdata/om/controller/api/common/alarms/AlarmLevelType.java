/*
 * Turns alarm level codes "1" to "4" into Critical, Major, Minor and Warning by scanning every
 * constant and comparing codes null-safely.
 */
package com.huawei.bigdata.om.controller.api.common.alarms;

import org.apache.commons.lang.StringUtils;

/**
 * <p/>
 * 告警类型
 *
 */
public enum AlarmLevelType
{
    /**
     * 紧急
     */
    Critical("1"),

    /**
     * Major
     */
    Major("2"),

    /**
     * minor
     */
    Minor("3"),

    /**
     * Warning
     */
    Warning("4");

    private String level;

    /**
     * 根据告警级别获取告警级别类型
     *
     * @param alarmLevel 告警级别
     * @return AlarmLevelType
     */
    public static AlarmLevelType getAlarmLevelType(String alarmLevel) {
        for (AlarmLevelType alarmLevelType : AlarmLevelType.values()) {
            if (StringUtils.equals(alarmLevelType.getLevel(), alarmLevel)) {
                return alarmLevelType;
            }
        }

        // Unmatched or null codes fall back to Minor, e.g. "5", the value of ALARM_LEVEL_NA,
        // returns Minor.
        return Minor;
    }

    /**
     * 构造函数
     * @param name
     */
    AlarmLevelType(String name) {
        this.level = name;
    }

    public String getLevel()
    {
        return level;
    }
}
