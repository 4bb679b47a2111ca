/*
 * Lists three HA modes as plain enum constants without extra state.
 */
package com.huawei.bigdata.om.controller.api.model;

public enum HAMode {

    /**
     * 双活
     */
    DOUBLE_ACTIVE,

    /**
     * 单AZ双活
     */
    SINGLE_ACTIVE,

    /**
     * 主备
     */
    ACTIVE_STANDBY
}
