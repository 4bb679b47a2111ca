/*
 * Per-user policy entry: a user name and policy type, with weight, CPU core limit and memory limit
 * kept as strings, so parsing and units are left to whoever reads them.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APITenantUserPolicy {
    @ApiModelProperty("user name")
    private String userName;

    @ApiModelProperty("type")
    private String type;

    @ApiModelProperty("weight")
    private String weight;

    @ApiModelProperty("max cpu cores")
    private String maxCpuCores;

    @ApiModelProperty("max memory")
    private String maxMemory;
}
