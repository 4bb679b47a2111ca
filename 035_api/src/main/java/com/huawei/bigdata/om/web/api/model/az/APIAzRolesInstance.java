/*
 * Holds one role instance's IP address and its AZ name, both starting as empty strings rather than
 * null.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIAzRolesInstance {
    @ApiModelProperty(value = "角色IP地址", required = true)
    private String ip = "";

    @ApiModelProperty(value = "节点az名称", required = true)
    private String az = "";
}
