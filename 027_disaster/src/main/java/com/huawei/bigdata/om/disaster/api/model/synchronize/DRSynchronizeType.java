/*
 * Lists the three kinds of object that get synchronized: users, user groups and user roles.
 */
package com.huawei.bigdata.om.disaster.api.model.synchronize;

public enum DRSynchronizeType {
    USER,
    USER_GROUP,
    USER_ROLE
}
