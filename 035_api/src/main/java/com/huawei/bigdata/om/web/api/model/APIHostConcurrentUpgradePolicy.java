package com.huawei.bigdata.om.web.api.model;

/**
 * Host Concurrent Upgrade Policy
 */
public enum APIHostConcurrentUpgradePolicy {
    /**
     * The only two policies; code switching on this enum must handle both.
     */
    PARALLELISM,

    SERIAL
}
