/*
 * Describes one alarm metric: its metric and alarm identity, whether the alarm is shielded, how
 * many consecutive hits over which check period raise it, its threshold rules, and its display
 * unit and data type.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@Data
@EqualsAndHashCode
@ToString
public class APIAlarmMetricInfo {
    @ApiModelProperty("监控指标名称，不支持修改")
    private String metricName = "";

    @ApiModelProperty("是否屏蔽告警")
    private boolean shieldAlarm = false;

    @ApiModelProperty("告警名称，不支持修改")
    private String alarmName = "";

    @ApiModelProperty("告警Id，不支持修改")
    private int alarmId;

    /**
     * Read together with interval: for example, 3 hits at a 30-second interval means about 90
     * seconds of consecutive detection before the alarm is sent.
     */
    @ApiModelProperty("平滑次数， 连续检测到预定次数后再发送告警")
    private int hitNumber;

    @ApiModelProperty("检测周期， 连续检测到预定次数后再发送告警，此值即为单次检测周期，单位为秒，不支持修改")
    private int interval;

    @ApiModelProperty("告警规则，支持设置多个告警规则")
    private List<APIAlarmMetricRule> alarmRules = new ArrayList<>();

    @ApiModelProperty("指标显示的单位")
    private String unit = "";

    @ApiModelProperty("指标的数据类型")
    private String dataType = "";
}
