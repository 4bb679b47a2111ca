/*
 * A single key/value configuration pair, both strings, used in the disaster config lists.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIDisasterServiceConfig {
    @ApiModelProperty("key")
    private String key;

    @ApiModelProperty("value")
    private String value;
}
