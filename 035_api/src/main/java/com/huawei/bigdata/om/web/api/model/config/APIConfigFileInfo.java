/*
 * Describes one configuration file by name and whether its content may be shown; Swagger marks
 * both fields as required.
 */
package com.huawei.bigdata.om.web.api.model.config;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIConfigFileInfo {
    @ApiModelProperty(value = "配置文件名称", required = true)
    private String name = "";
    @ApiModelProperty(value = "是否支持查看配置文件内容", required = true)
    private boolean supportShow = false;
}
