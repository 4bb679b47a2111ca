package com.huawei.bigdata.om.controller.api.common.data;

/**
 * 心率状态枚举类
 */
public enum HeartRateState {
    /**
     * 正常
     */
    NORMAL,

    /**
     * 快
     */
    FAST,

    /**
     * 慢
     */
    SLOW,
}
