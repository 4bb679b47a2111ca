/*
 * Start options for a protection group; the primitive fullData flag defaults to false, and true
 * forces full data copy.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 启动参数
 */
@Data
public class APIDisasterProtectGroupStartOptions {

    @ApiModelProperty("强制全量数据复制")
    private boolean fullData;

}
