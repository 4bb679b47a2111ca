/*
 * Per-host disk report row combining the host's name, cluster, IP and type with its disk count and
 * total space.
 */
package com.huawei.bigdata.om.web.api.model.report;

import com.huawei.bigdata.om.web.api.model.host.APIHostType;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIHostDiskInfo {
    @ApiModelProperty("主机名称")
    private String hostName;
    @ApiModelProperty("所属集群")
    private String clusterName = "";
    @ApiModelProperty("主机IP")
    private String ip;
    @ApiModelProperty("主机类型")
    private APIHostType hostType;
    @ApiModelProperty("磁盘数量")
    private long diskCount;
    /**
     * Kept as a String rather than a number, so any formatting of the GB value is up to the caller
     * that sets it.
     */
    @ApiModelProperty("磁盘空间总量，单位GB")
    private String totalSpace;
}
