/*
 * Two-state switch for whether availability zone mode is on or off.
 */
package com.huawei.bigdata.om.web.api.model.az;

/**
 * 可用区模式
 *
 */
public enum APIAzMode {
    ON,
    OFF
}
