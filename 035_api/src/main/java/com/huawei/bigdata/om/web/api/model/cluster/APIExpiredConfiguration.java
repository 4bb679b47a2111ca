/*
 * Reports one configuration item by file and name, with its previous and current values as
 * strings, a value type, and the instances it applies to.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIExpiredConfiguration {
    @ApiModelProperty("config file")
    private String configFile;

    @ApiModelProperty("config name")
    private String configName;

    @ApiModelProperty("pre value")
    private String preValue;

    @ApiModelProperty("value")
    private String value;

    @ApiModelProperty("value type")
    private String valueType;

    /**
     * Starts empty, not null.
     */
    @ApiModelProperty("instances")
    private List<String> instances = new ArrayList<>();
}
