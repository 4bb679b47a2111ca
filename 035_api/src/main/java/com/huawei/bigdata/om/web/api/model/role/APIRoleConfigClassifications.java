package com.huawei.bigdata.om.web.api.model.role;

import com.huawei.bigdata.om.web.api.model.config.APIConfigClassification;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色配置项层级分类数据结构
 */
@Data
public class APIRoleConfigClassifications {
    /**
     * 角色名称
     */
    @ApiModelProperty("角色名称")
    private String roleName;

    /**
     * 角色分类配置项列表
     */
    @ApiModelProperty("角色配置项分类列表")
    private List<APIConfigClassification> classifications = new ArrayList<>();
}
