/*
 * Five authorization states; UNKNOW is the value TenantPermission starts with.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

/**
 * 授权状态
 */
public enum TenantStatusType
{
    UNAUTHORIZED, AUTHORIZED, UNKNOW, READ_PERMISSION, ALL_PERMISSION
}
