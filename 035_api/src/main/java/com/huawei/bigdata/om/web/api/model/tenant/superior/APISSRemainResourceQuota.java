/*
 * Reports remaining memory and virtual cores as two integers, each starting at 0.
 */
package com.huawei.bigdata.om.web.api.model.tenant.superior;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APISSRemainResourceQuota {

    @ApiModelProperty(value = "Memory")
    private int memory;

    @ApiModelProperty(value = "VCores")
    private int vCores;

}
