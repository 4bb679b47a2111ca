/*
 * Choice between parallel and serial handling of host upgrades.
 */
package com.huawei.bigdata.om.controller.api.model;

public enum HostConcurrentUpgradeType {
    PARALLELISM, SERIAL
}
