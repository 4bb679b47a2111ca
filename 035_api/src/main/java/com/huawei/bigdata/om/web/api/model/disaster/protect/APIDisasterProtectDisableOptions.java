/*
 * Flags for disabling protection; force starts false and is documented for use only when the
 * primary and standby lose contact.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIDisasterProtectDisableOptions {

    @ApiModelProperty("是否停止正在运行的任务")
    private boolean stopTask;

    @ApiModelProperty("强制停止，仅用于主备断连时使用")
    private boolean force = false;
}
