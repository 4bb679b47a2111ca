/*
 * Pairs a service name with the expired configuration entries of its roles, and Swagger metadata
 * marks both fields as required.
 */
package com.huawei.bigdata.om.web.api.model.service;

import com.huawei.bigdata.om.web.api.model.role.APIRoleExpiredConfigs;

import io.swagger.annotations.ApiModelProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@Setter
@Getter
@EqualsAndHashCode
@ToString
public class APIServiceExpiredConfigs
{
    @ApiModelProperty(value = "服务名称", required = true)
    private String name = "";

    @ApiModelProperty(value = "过期角色列表", required = true)
    private List<APIRoleExpiredConfigs> roleExpiredConfigs = new ArrayList<APIRoleExpiredConfigs>(0);
}
