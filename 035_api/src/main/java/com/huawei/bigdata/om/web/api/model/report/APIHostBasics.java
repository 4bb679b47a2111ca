/*
 * Report row holding a host count with CPU cores, platform and total memory; all four fields are
 * marked required in the Swagger model.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIHostBasics {
    @ApiModelProperty(value = "主机总数", required = true)
    private long hostCount;
    @ApiModelProperty(value = "CPU核数", required = true)
    private long cpuCores;
    @ApiModelProperty(value = "主机平台类型，例如X86,ARM等", required = true)
    private String platform;
    @ApiModelProperty(value = "内存总量，单位GB", required = true)
    private long totalMemory;
}
