/*
 * Three HA modes: double active, single active and active-standby.
 */
package com.huawei.bigdata.om.web.api.model.oms;

public enum APIHAMode {
    DOUBLE_ACTIVE,
    SINGLE_ACTIVE,
    ACTIVE_STANDBY
}
