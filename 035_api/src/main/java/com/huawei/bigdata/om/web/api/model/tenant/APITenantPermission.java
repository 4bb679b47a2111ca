/*
 * Lombok data bean, documented for Swagger, that holds the tenant permission level for the current
 * user's role as a single enum field.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 根据用户角色获取当前租户相关权限
 *
 */
@Data
public class APITenantPermission {
    /**
     * 租户管理权限(租户相关权限)
     */
    @ApiModelProperty("租户管理权限")
    private APITenantPermissionType TenantPermission = APITenantPermissionType.UNKNOW;

    /**
     * UNKNOW is the field's default until a level is assigned; the declaration order is not a
     * ranking, so comparing ordinals does not order privileges.
     */
    public enum APITenantPermissionType {
        /**
         * 未授权,不允许对租户资源做任何操作
         */
        UNAUTHORIZED,

        /**
         * 授权,除管理租户之外的其他租户资源
         */
        AUTHORIZED,

        /**
         * 未知
         */
        UNKNOW,

        /**
         * 租户资源只读权限
         */
        READ_PERMISSION,

        /**
         * 管理租户资源权限
         */
        ALL_PERMISSION
    }
}
