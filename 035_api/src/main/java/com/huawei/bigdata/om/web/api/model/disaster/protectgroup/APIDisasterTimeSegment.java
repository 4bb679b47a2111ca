/*
 * A time segment given as start and end strings; nothing checks their order.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIDisasterTimeSegment {
    @ApiModelProperty("start")
    private String start;

    @ApiModelProperty("end")
    private String end;
}
