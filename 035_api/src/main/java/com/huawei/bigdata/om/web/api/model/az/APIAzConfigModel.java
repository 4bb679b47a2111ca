/*
 * One configuration entry: a service name with a configuration name and value, all strings.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAzConfigModel {
    @ApiModelProperty("service name")
    private String serviceName;

    @ApiModelProperty("config name")
    private String configName;

    @ApiModelProperty("config value")
    private String configValue;
}
