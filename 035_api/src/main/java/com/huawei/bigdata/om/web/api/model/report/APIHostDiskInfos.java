/*
 * Wraps a list of per-host disk entries together with a total row count.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class APIHostDiskInfos {
    @ApiModelProperty("主机磁盘信息列表")
    List<APIHostDiskInfo> disks;
    @ApiModelProperty("总条数")
    private Integer totalCount;
}
