/*
 * Describes one host's identity and hardware capacity for reports, with Lombok @Data supplying
 * accessors, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.report;

import com.huawei.bigdata.om.web.api.model.host.APIHostType;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIHostBasicInfo {
    @ApiModelProperty("主机名称")
    private String hostName;
    /**
     * Defaults to an empty string, so a host with no cluster set reads back as empty, not null.
     */
    @ApiModelProperty("所属集群")
    private String clusterName = "";
    @ApiModelProperty("主机IP")
    private String ip;
    @ApiModelProperty("主机类型")
    private APIHostType hostType;
    @ApiModelProperty("CPU核数")
    private long cpuCores;
    @ApiModelProperty("主机平台类型，例如X86,ARM等")
    private String platform;
    @ApiModelProperty("内存总量，单位GB")
    private long totalMemory;
}
