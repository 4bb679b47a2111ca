/*
 * Names the two authentication modes a service can report.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

public enum AuthMode {
    /**
     * acl认证
     */
    ACL,

    /**
     * ranger认证
     */
    RANGER
}
