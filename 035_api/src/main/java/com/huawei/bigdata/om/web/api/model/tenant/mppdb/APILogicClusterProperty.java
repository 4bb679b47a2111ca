/*
 * Swagger-documented model carrying a logic cluster's reserved CPU and memory, both kept as
 * strings and marked required.
 */
package com.huawei.bigdata.om.web.api.model.tenant.mppdb;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APILogicClusterProperty {

    @ApiModelProperty(value = "逻辑集群预留CPU", required = true)
    private String reservedCPU;

    @ApiModelProperty(value = "逻辑集群预留内存", required = true)
    private String reservedMEM;

}
