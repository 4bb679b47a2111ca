/*
 * Two constants, PARALLELISM and SERIAL, used as an upgrade policy's concurrent_type value.
 */
package com.huawei.bigdata.om.web.api.model.config;

public enum APIHostConcurrentUpgradePolicy {
    PARALLELISM,
    SERIAL
}
