/*
 * Groups a service's configuration classifications with those of each of its roles, and identifies
 * the service by internal, component and display name. Every field starts as an empty string or an
 * empty list, so an instance holds no nulls unless a setter assigns one.
 */
package com.huawei.bigdata.om.web.api.model.service;

import com.huawei.bigdata.om.web.api.model.config.APIConfigClassification;
import com.huawei.bigdata.om.web.api.model.role.APIRoleConfigClassifications;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务配置项分类信息详细
 * @see APIConfigClassification
 */
@Data
public class APIServiceConfigClassifications {
    @ApiModelProperty(value = "服务名称,内部名称")
    private String serviceName = "";

    @ApiModelProperty(value = "组件名称")
    private String componentName = "";

    @ApiModelProperty(value = "服务显示名称")
    private String displayName = "";

    @ApiModelProperty(value = "服务配置项分类列表")
    private List<APIConfigClassification> classifications = new ArrayList<>();

    @ApiModelProperty(value = "角色配置项分类")
    private List<APIRoleConfigClassifications> roleConfigClassifications = new ArrayList<>();

}
