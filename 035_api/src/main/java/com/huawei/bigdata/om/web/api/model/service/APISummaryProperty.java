/*
 * One summary entry: key, display name, a type tag and a value. The value is declared as Object,
 * so nothing here checks its shape against the chosen type.
 */
package com.huawei.bigdata.om.web.api.model.service;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APISummaryProperty {
    @ApiModelProperty("key")
    private String key;

    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("type")
    private PropertyType type;

    @ApiModelProperty("value")
    private Object value;

    public enum PropertyType {
        TEXT, STATUS, PERCENT, LINK
    }
}
