/*
 * Generic key and value string pair, used as the entries of a tenant service resource's property
 * list.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIResourceProperty {
    @ApiModelProperty("key")
    private String key;

    @ApiModelProperty("value")
    private String value;
}
