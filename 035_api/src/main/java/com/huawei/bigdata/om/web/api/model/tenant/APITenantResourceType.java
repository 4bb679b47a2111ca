package com.huawei.bigdata.om.web.api.model.tenant;

/**
 * 租户资源枚举
 */
public enum APITenantResourceType {
    /**
     * No default member: APITenantResource.resourceType stays null until one is assigned.
     */
    CALC_RESOURCE, //计算资源
    STORE_RESOURCE, //存储资源
    SERVICE_RESOURCE // 服务资源
}
