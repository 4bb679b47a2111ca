/*
 * Lombok bean holding one metric's alarm settings. Names default to empty strings, and shieldAlarm
 * is a boxed Boolean preset to false, so it is null only when set so.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAlarmMetric {
    @ApiModelProperty(value = "监控指标名称，不支持修改")

    private String metricName = "";
    @ApiModelProperty(value = "监控指标显示名称，不支持修改")

    private String metricDisplayName = "";
    @ApiModelProperty(value = "是否屏蔽告警", required = true)

    private Boolean shieldAlarm = false;
    /**
     * Has no initializer, so it is 0 until set; the description says an alarm goes out only after
     * this many consecutive detections.
     */
    @ApiModelProperty(value = "平滑次数，连续检测到预定次数后再发送告警", required = true)

    private int hitNumber;
    @ApiModelProperty(value = "角色名")

    private String roleName = "";

}
