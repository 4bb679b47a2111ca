/*
 * Threshold value that applies between a begin time and an end time. All three fields are kept as
 * strings.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAlarmThresholdValue {
    @ApiModelProperty("begin time")
    private String beginTime;

    @ApiModelProperty("end time")
    private String endTime;

    @ApiModelProperty("value")
    private String value;
}
