/*
 * Lombok data bean, documented for Swagger, for one global user policy on a cluster: the user
 * name, the policy type, two limits and a default queue.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 全局用户策略
 */
@Data
public class APITenantGlobalUserPolicy {
    @ApiModelProperty("集群ID")
    private int clusterId;

    @ApiModelProperty(value = "用户名", required = true)
    private String userName;

    @ApiModelProperty("策略类型")
    private PolicyType policyType;

    /**
     * Both limits are held as strings, so no numeric range is checked here.
     */
    @ApiModelProperty("最大运行任务数")
    private String maxRunningAlloc;

    @ApiModelProperty("最大挂起任务数")
    private String maxPendingAlloc;

    @ApiModelProperty("默认队列")
    private String defaultQueue;

    /**
     * The constants are lower case, so their name() is exactly "defaults" or "users" when
     * serialized by name.
     */
    public enum PolicyType {
        /**
         * 默认类型
         */
        defaults,
        /**
         * 用户类型
         */
        users;
    }
}
