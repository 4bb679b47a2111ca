/*
 * Describes one management service and the status of its active and standby instances; @Data
 * generates the accessors, and haMode defaults to double-active.
 */
package com.huawei.bigdata.om.web.api.model.oms;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIOMSService {

    @ApiModelProperty("服务名称")
    private String name;

    @ApiModelProperty("服务描述")
    private String description;

    @ApiModelProperty("HA模式")
    private APIHAMode haMode = APIHAMode.DOUBLE_ACTIVE;

    @ApiModelProperty("主服务状态")
    private String activeStatus;

    @ApiModelProperty("备服务状态")
    private String standbyStatus;
}
