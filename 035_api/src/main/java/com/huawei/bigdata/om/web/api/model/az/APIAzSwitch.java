/*
 * Two-valued AZ switch setting for the API models, either ON or OFF.
 */
package com.huawei.bigdata.om.web.api.model.az;

public enum APIAzSwitch {
    ON, OFF;
}
