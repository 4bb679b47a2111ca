/*
 * Holds the active and standby management nodes' IP, hostname and status as a Lombok data object
 * for the API.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIHostActiveAndStandbyStatusStatistics {
    @ApiModelProperty("主管理节点IP")
    private String activeMNIp;

    @ApiModelProperty("主管理节点主机名")
    private String activeMNHostname;

    @ApiModelProperty("主管理节点状态")
    private APIHostStatus activeMNStatus = APIHostStatus.UNKNOWN;

    @ApiModelProperty("备管理节点IP")
    private String standbyMNIp;

    @ApiModelProperty("备管理节点主机名")
    private String standbyMNHostname;

    @ApiModelProperty("备管理节点状态")
    private APIHostStatus standbyMNStatus = APIHostStatus.UNKNOWN;
}
