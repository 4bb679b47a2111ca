/*
 * Disk summary with host count, disk count and total space, the last held as a String in GB.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIHostDisks {
    @ApiModelProperty("主机总数")
    private long hostCount;
    @ApiModelProperty("磁盘数量")
    private long diskCount;
    @ApiModelProperty("磁盘空间总量，单位GB")
    private String totalSpace;
}
