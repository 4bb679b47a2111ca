package com.huawei.bigdata.om.acs.api.model.security.acs;

/**
 * Step of an upgrade of the account data.
 */
public enum UpgradeEnum {
    UPGRADE, ROLLBACK, COMMIT
}
