/*
 * One point of a protection group trend: start and end time strings, integer used time and rpo,
 * and the run's result.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIDisasterProtectGroupTrend {
    @ApiModelProperty("start time")
    private String startTime;

    @ApiModelProperty("end time")
    private String endTime;

    @ApiModelProperty("used time")
    private int usedTime;

    @ApiModelProperty("rpo")
    private int rpo;

    @ApiModelProperty("result")
    private APIDisasterProtectGroupRecordResult result;
}
