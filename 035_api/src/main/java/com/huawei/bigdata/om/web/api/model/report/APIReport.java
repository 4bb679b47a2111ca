/*
 * Carries one flag, false by default, saying whether the component supports the resource tab.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 某个组件是否支持监控信息模型。
 *
 */
@Data
public class APIReport {

    @ApiModelProperty("是否支持显示资源页签")
    private boolean support = false;

}
