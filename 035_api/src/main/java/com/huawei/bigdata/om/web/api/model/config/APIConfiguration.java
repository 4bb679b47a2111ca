/*
 * One configuration item: name, current and default value, the file it belongs to, and overwrite
 * and inherit flags.
 */
package com.huawei.bigdata.om.web.api.model.config;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIConfiguration {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("value")
    private String value;

    @ApiModelProperty("default value")
    private String defaultValue;

    @ApiModelProperty("config file")
    private String configFile;

    /**
     * Both flags are primitives and read false until set.
     */
    @ApiModelProperty("overwrite")
    private boolean overwrite;

    @ApiModelProperty("inherit")
    private boolean inherit;
}
