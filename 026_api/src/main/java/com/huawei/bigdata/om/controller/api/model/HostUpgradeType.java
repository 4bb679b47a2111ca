/*
 * Marks whether a host supports upgrade or does not.
 */
package com.huawei.bigdata.om.controller.api.model;

public enum HostUpgradeType {
    SUPPORTS_UPGRADE, NO_SUPPORTS_UPGRADE
}
