/*
 * One log entry of a protect group execution record: when it occurred, the log text and an RPO
 * value.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIDisasterProtectGroupRecordLog {

    /**
     * Held as a long number, unlike the String endTime in the group summary.
     */
    @ApiModelProperty("生成时间")
    private long occurTime;

    @ApiModelProperty("日志内容")
    private String log;

    @ApiModelProperty("RPO")
    private int rpo;
}
