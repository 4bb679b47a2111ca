/*
 * Lombok data bean that pairs an instance IP with its APIConfiguration entries; the list starts
 * empty, so it is not null unless set to null.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import com.huawei.bigdata.om.web.api.model.config.APIConfiguration;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 实例的配置
 */
@Data
public class APIInstanceConfigs {

    @ApiModelProperty("实例IP")
    private String ip;

    @ApiModelProperty("修改的配置项")
    private List<APIConfiguration> configurations = new ArrayList<>();
}
