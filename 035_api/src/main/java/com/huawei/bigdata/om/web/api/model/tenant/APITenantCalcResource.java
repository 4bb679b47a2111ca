/*
 * Lombok data model, documented for Swagger, for the compute resources of a tenant or a resource
 * pool. It extends APITenantResource with a scheduler mode, a queue name, a service address and
 * one optional settings block for each scheduler type.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 租户层级计算资源/资源池计算资源
 *
 */
@Data
public class APITenantCalcResource extends APITenantResource {
    /**
     * Defaults to CAPACITY when the mode is never set.
     */
    @ApiModelProperty("配置模式")
    private APISchedulerMode configMode = APISchedulerMode.CAPACITY;

    @ApiModelProperty("队列名称")
    private String queueName;

    @ApiModelProperty("服务地址")
    private String serviceAddress;

    /**
     * Both scheduler blocks start as null, so a reader must null-check whichever one the mode
     * points to.
     */
    @ApiModelProperty("容量调度器配置")
    private APITenantCapacitySchedulerModel capacitySchedulerProperties = null;

    @ApiModelProperty("超级调度器配置")
    private APITenantSuperSchedulerModel superSchedulerProperties = null;

    public enum APISchedulerMode {
        /**
         * 容量
         */
        CAPACITY,

        /**
         * 超级
         */
        SUPER
    }
}
