/*
 * Result of stopping a protection group: a success flag, false unless set, and an error message.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIDisasterProtectGroupStopResponse {
    @ApiModelProperty("success")
    private boolean success;

    @ApiModelProperty("err msg")
    private String errMsg;
}
