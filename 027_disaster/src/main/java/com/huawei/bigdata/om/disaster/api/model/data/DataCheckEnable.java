/*
 * A two-state switch that turns data checking on or off.
 */
package com.huawei.bigdata.om.disaster.api.model.data;

public enum DataCheckEnable {
    /**
     * 开启检查
     */
    ENABLE,

    /**
     * 关闭检查
     */
    DISABLE
}
