/*
 * Lombok-generated accessors carry the single integer capacity of an available resource quota.
 */
package com.huawei.bigdata.om.web.api.model.tenant.capacity;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 资源配额
 */
@Data
public class APICSAvailableResourceQuota {
    @ApiModelProperty("资源容量")
    private int capacity;
}
