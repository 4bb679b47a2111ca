/*
 * Request options for disabling a protect group; stopTask is a primitive boolean, so it is false
 * unless set.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIDisasterProtectGroupDisableOptions {

    @ApiModelProperty("是否停止正在运行的任务")
    private boolean stopTask;
}
