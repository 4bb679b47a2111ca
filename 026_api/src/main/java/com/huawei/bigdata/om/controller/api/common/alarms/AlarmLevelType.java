/*
 * Alarm severity named by its string code, with a lookup from code to constant.
 */
package com.huawei.bigdata.om.controller.api.common.alarms;

import org.apache.commons.lang3.StringUtils;

public enum AlarmLevelType
{
    Critical("1"),
    Major("2"),
    Minor("3"),
    Warning("4");

    private String level;

    AlarmLevelType(String level)
    {
        this.level = level;
    }

    public static AlarmLevelType getAlarmLevelType(String alarmLevel)
    {
        // Unknown codes fall back to Minor; "5" (the NA level in AlarmConstants) and null both
        // give Minor.
        for (AlarmLevelType type : values())
        {
            if (StringUtils.equals(type.getLevel(), alarmLevel))
            {
                return type;
            }
        }
        return Minor;
    }

    public String getLevel()
    {
        return level;
    }
}
