package com.huawei.bigdata.om.web.api.model.alarm;

/**
 * 维护模式.
 */
public enum APIMaintenanceMode {
    /**
     * 已进入维护状态
     */
    ON,

    /**
     * 未进入维护状态
     */
    OFF,

    /**
     * 受维护模式影响
     */
    AFFECTED
}
