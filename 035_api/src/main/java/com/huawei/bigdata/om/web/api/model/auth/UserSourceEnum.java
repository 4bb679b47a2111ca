/*
 * Where a user comes from. It mirrors the three group sources in GroupSourceEnum.
 */
package com.huawei.bigdata.om.web.api.model.auth;

public enum UserSourceEnum {
    MRS_MANAGER_USER,
    IAM_SYNCHRONIZE_USER,
    DR_SYNCHRONIZE_USER
}
