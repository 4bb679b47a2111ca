/*
 * Configuration pair of a component definition: a name and a value, both strings.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIComponentDefinitionConfig {
    @ApiModelProperty("config name")
    private String configName;

    @ApiModelProperty("config value")
    private String configValue;
}
