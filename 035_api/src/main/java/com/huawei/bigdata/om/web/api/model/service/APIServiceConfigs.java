/*
 * Carries configuration values for one service, keeping service-level items and per-role items in
 * separate lists.
 */
package com.huawei.bigdata.om.web.api.model.service;

import com.huawei.bigdata.om.web.api.model.config.APIConfiguration;
import com.huawei.bigdata.om.web.api.model.role.APIRoleConfigs;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务配置项列表
 */
@Data
public class APIServiceConfigs {
    @ApiModelProperty(value = "服务名称,内部名称")
    private String name = "";

    /**
     * The required flag only documents the API; the annotation enforces nothing, and the list
     * defaults to empty.
     */
    @ApiModelProperty(value = "修改配置项", required = true)
    private List<APIConfiguration> configurations = new ArrayList<>();

    @ApiModelProperty(value = "角色配置项列表", required = true)
    private List<APIRoleConfigs> roleConfigs = new ArrayList<>();
}
