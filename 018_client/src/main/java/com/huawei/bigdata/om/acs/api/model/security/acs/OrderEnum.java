package com.huawei.bigdata.om.acs.api.model.security.acs;

/**
 * Sort order of user and group lists.
 */
public enum OrderEnum {
    DEFAULT, ASC, DESC
}
