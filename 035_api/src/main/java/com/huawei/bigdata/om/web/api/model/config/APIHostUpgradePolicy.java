/*
 * Two constants, SUPPORTS_UPGRADE and NO_SUPPORTS_UPGRADE, used as an upgrade policy's
 * upgrade_type value.
 */
package com.huawei.bigdata.om.web.api.model.config;

public enum APIHostUpgradePolicy {
    SUPPORTS_UPGRADE,
    NO_SUPPORTS_UPGRADE
}
