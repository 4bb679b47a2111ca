/*
 * Data bean that wraps one default alarm threshold, kept as a string.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAlarmDefaultThreshold {
    @ApiModelProperty("value")
    private String value;
}
