/*
 * Abstract base that gives subclasses a configuration list, empty by default, with a getter, a
 * setter and a toString of that list. It defines no equals or hashCode, so instances compare by
 * identity unless a subclass adds those methods.
 */
package com.huawei.bigdata.om.web.api.model.config;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public abstract class APIConfigurationModel {
    @Override
    public String toString() {
        return "APIConfigurationModel(configurations=" + this.getConfigurations() + ")";
    }

    @ApiModelProperty("配置项列表, 支持在安装时指定配置，如果不指定，则使用默认配置")
    private List<APIConfiguration> configurations = new ArrayList<>();

    public List<APIConfiguration> getConfigurations() {
        return this.configurations;
    }

    public void setConfigurations(List<APIConfiguration> configurations) {
        this.configurations = configurations;
    }
}
