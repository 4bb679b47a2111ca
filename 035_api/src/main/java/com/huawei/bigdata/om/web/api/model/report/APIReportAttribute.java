/*
 * Describes one report attribute: a name, title and description, its data type and unit as plain
 * strings, and two flags, one marking it as a key object and one saying whether alarms are
 * supported. Lombok generates the accessors, including isKeyObject and isSupportAlarm for the
 * booleans.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIReportAttribute {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("title")
    private String title;

    @ApiModelProperty("description")
    private String description;

    @ApiModelProperty("data type")
    private String dataType;

    @ApiModelProperty("unit")
    private String unit;

    @ApiModelProperty("key object")
    private boolean keyObject;

    @ApiModelProperty("support alarm")
    private boolean supportAlarm;
}
