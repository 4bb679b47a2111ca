/*
 * Maps the alarm module's point categories (alarm, clear, internal event and attribute update) to
 * the int codes 0, 1, 2 and 4. findByValue reverses the mapping and returns null for any other
 * code, including 3.
 */
package com.zennorex.fms.service.alarm.struct;

/**
 * 告警模块内部告警或事件点的分类标识
 */
public enum AlarmCategory {
    /**
     * 终端告警点分类ALARM
     */
    ALARM(0),

    /**
     * 终端告警点分类CLEAR
     */
    CLEAR(1),

    /**
     * 内部事件告警点
     */
    EVENT(2),

    /**
     * 属性变更告警点
     */
    UPDATE(4);

    private int value;

    private AlarmCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static AlarmCategory findByValue(int value) {
        switch (value) {
        case 0:
            return ALARM;
        case 1:
            return CLEAR;
        case 2:
            return EVENT;
        case 4:
            return UPDATE;
        default:
            return null;
        }
    }
}
