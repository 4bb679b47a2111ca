/*
 * Five configuration states; ordinal() follows this declaration order, with UNKNOWN first.
 */
package com.huawei.bigdata.om.web.api.model.config;

public enum APIConfigurationStatus {
    UNKNOWN,
    CONFIGURING,
    FAILED,
    EXPIRED,
    SYNCHRONIZED
}
