/*
 * Maps how an alarm was cleared to stored int codes: -1 not cleared, 0 cleared automatically, 2
 * cleared manually. findByValue returns null for other codes, so 1 gives null.
 */
package com.zennorex.fms.service.alarm.struct;

/**
 * 清除类型
 */
public enum ClearType {
    /**
     * 未清除
     */
    DEFAULT(-1),

    /**
     * 自动清除
     */
    NORMAL(0),

    /**
     * 人工清除
     */
    MANUAL(2);

    private int value;

    private ClearType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static ClearType findByValue(int value) {
        switch (value) {
        case -1:
            return DEFAULT;
        case 0:
            return NORMAL;
        case 2:
            return MANUAL;
        default:
            return null;
        }
    }
}
