/*
 * Holds a resource pool's capacity and maximum capacity as doubles, with Lombok-generated
 * accessors, equality and toString.
 */
package com.huawei.bigdata.om.web.api.model.tenant.capacity;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 资源分配
 */
@Data
public class APIResourceCSAllocation {
    @ApiModelProperty("资源池容量")
    private double capacity;

    @ApiModelProperty("最大资源池容量")
    private double maxCapacity;
}
