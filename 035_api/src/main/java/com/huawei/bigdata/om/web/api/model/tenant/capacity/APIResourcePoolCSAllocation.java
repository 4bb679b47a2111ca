/*
 * Ties one named resource pool to its capacity allocation and a flag saying whether it is the
 * default pool.
 */
package com.huawei.bigdata.om.web.api.model.tenant.capacity;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 资源池的资源分配
 */
@Data
public class APIResourcePoolCSAllocation {
    /**
     * Swagger marks the name required, but the field has no default and stays null until set.
     */
    @ApiModelProperty(value = "资源池名称", required = true)
    private String resourcePoolName;

    @ApiModelProperty(value = "是否是默认资源池", required = true)
    private boolean defaultResourcePool;

    @ApiModelProperty("资源分配")
    private APIResourceCSAllocation resourceAllocation;
}
