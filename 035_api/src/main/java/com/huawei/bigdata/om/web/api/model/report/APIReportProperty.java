/*
 * Name and value string pair, flagged as default or not.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIReportProperty {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("value")
    private String value;

    /**
     * Because the boolean field already starts with is, Lombok generates isDefault() and
     * setDefault(boolean), so bean-based serializers name the property default.
     */
    @ApiModelProperty("default")
    private boolean isDefault;
}
