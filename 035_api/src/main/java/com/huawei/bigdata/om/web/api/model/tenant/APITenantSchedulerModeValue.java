/*
 * Lists the scheduler modes that tenant compute resources can use.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

/**
 * 租户计算资源调度器模式
 */
public enum APITenantSchedulerModeValue {
    CAPACITY, SUPER
}
