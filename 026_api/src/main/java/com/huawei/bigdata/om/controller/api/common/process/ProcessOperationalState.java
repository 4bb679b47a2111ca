package com.huawei.bigdata.om.controller.api.common.process;

import org.apache.thrift.TEnum;
import org.apache.thrift.annotation.Nullable;

/**
 * 进程运行状态
 *
 */
public enum ProcessOperationalState implements TEnum {
    /**
     * 已启动
     */
    STARTED(0),
    /**
     * 未启动
     */
    STOPPED(1),
    /**
     * 未知
     */
    UNKNOWN(2);

    /**
     * This is the Thrift wire value, and it must stay in step with the cases in findByValue.
     */
    private final int value;

    private ProcessOperationalState(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * find process operational state by value.
     *
     * @param value find value
     * @return process operational state
     */
    @Nullable
    public static ProcessOperationalState findByValue(int value) {
        switch(value) {
            case 0:
                return STARTED;
            case 1:
                return STOPPED;
            case 2:
                return UNKNOWN;
            // An unlisted value returns null rather than UNKNOWN, so callers must check for null.
            default:
                return null;
        }
    }
}
