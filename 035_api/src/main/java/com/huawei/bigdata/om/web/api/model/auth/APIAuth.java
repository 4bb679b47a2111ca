/*
 * Carries one named permission, whether it is held, and whether it may be changed.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIAuth {
    @ApiModelProperty("权限名称")
    private String authName = "";

    @ApiModelProperty("是否拥有该权限")
    private boolean hasAuth;

    @ApiModelProperty("该权限是否支持修改")
    private boolean alterable = true;
}
