/*
 * Wraps the compute resource scheduler mode in an API model, defaulting to CAPACITY when unset.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 租户调度器模式
 */
@Data
public class APITenantSchedulerMode {

    @ApiModelProperty(value = "计算资源调度器模式")
    private APITenantSchedulerModeValue schedulerMode = APITenantSchedulerModeValue.CAPACITY;
}
