/*
 * Isolation record for one host, read and written through Lombok-generated accessors.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APINodeIsolateInfo {
    /**
     * Every field starts as an empty string or UNKNOWN status, so a freshly built record holds no
     * nulls.
     */
    @ApiModelProperty("主机名")
    private String hostname = "";

    @ApiModelProperty("主机状态")
    private APIHostStatus runningStatus = APIHostStatus.UNKNOWN;

    @ApiModelProperty("隔离时间")
    private String isolateTime = "";

    @ApiModelProperty("隔离原因")
    private String isolateCause = "";
}
