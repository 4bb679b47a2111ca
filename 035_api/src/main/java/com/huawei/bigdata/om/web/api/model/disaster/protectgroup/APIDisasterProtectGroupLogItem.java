/*
 * One log line of a protection group, pairing a time string with its text.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIDisasterProtectGroupLogItem {
    @ApiModelProperty("time")
    private String time;

    @ApiModelProperty("log")
    private String log;
}
