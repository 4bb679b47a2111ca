/*
 * Wrapper around a list of component configurations that starts empty, so readers get an empty
 * list rather than null.
 */
package com.huawei.bigdata.om.web.api.model.config;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIComponentConfigurations {
    @ApiModelProperty("服务必填配置项列表")
    private List<APIComponentConfiguration> componentConfigurations = new ArrayList<>();
}
