package com.huawei.bigdata.om.web.api.model;

/**
 * Host Upgrade Policy
 */
public enum APIHostUpgradePolicy {
    /**
     * Two states only; there is no third value such as unknown.
     */
    SUPPORTS_UPGRADE,

    NO_SUPPORTS_UPGRADE
}
