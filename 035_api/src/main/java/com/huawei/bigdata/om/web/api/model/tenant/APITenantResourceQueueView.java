/*
 * Pairs a tenant with one queue configuration for the API; both fields start null until set.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueConfig;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 租户资源队列模型
 */
@Data
public class APITenantResourceQueueView {

    @ApiModelProperty(value = "租户")
    private APITenant tenant;

    @ApiModelProperty(value = "队列配置")
    private APICSQueueConfig queueConfigs;
}
