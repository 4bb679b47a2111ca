package com.huawei.bigdata.om.aos.api.model.security.aos.plugin;

/**
 * User Identity Type
 * 
 */
public enum IdentityType {

    /**
     * User
     */
    USER,

    /**
     * Group
     */
    GROUP
}
