/*
 * Data holder pairing a component name with its service-level configuration classifications and
 * its per-role classification lists, documented for Swagger; Lombok @Data generates the accessors,
 * equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.config;

import com.huawei.bigdata.om.web.api.model.role.APIRoleConfigClassifications;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIComponentConfigClassifications {
    @ApiModelProperty("组件名称")
    private String componentName = "";

    @ApiModelProperty("服务配置项分类列表")
    private List<APIConfigClassification> classifications = new ArrayList<>();

    @ApiModelProperty("角色配置项分类")
    private List<APIRoleConfigClassifications> roleConfigClassifications = new ArrayList<>();
}
