/*
 * Pairs a permission name with its description; both start as empty strings, so an unset field is
 * not null.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class APIAuthMeta {

    @ApiModelProperty("权限名称")
    private String authName = StringUtils.EMPTY;

    @ApiModelProperty("权限描述")
    private String authDescription = StringUtils.EMPTY;
}
