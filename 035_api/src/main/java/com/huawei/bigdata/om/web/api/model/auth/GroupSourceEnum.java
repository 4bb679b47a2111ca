/*
 * Where a user group comes from: created locally or synchronised from one of two other sources.
 */
package com.huawei.bigdata.om.web.api.model.auth;

public enum GroupSourceEnum {
    MRS_MANAGER_GROUP,
    IAM_SYNCHRONIZE_GROUP,
    DR_SYNCHRONIZE_GROUP
}
