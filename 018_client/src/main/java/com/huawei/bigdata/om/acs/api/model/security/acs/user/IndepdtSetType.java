package com.huawei.bigdata.om.acs.api.model.security.acs.user;

/**
 * Whether a user is made independent (ON) or no longer independent (OFF).
 */
public enum IndepdtSetType {
    ON, OFF
}
