package com.huawei.bigdata.om.web.api.model.auth;

/**
 * 权限定义
 */
public enum APIPermission {
    /**
     * 集群查看
     */
    cluster_view,

    /**
     * 集群管理
     */
    cluster_management,

    /**
     * 用户查看
     */
    user_view,

    /**
     * 用户管理
     */
    user_management,

    /**
     * 审计管理
     */
    audit_management,

    /**
     * 租户管理
     */
    tenant_management,

    /**
     * 系统管理
     */
    system_management
}
