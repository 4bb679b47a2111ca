/*
 * Lombok bean holding a protect group's replication policy: scheduling, task placement, resource
 * limits and optional verification and RPO checks.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterProtectPolicy {
    @ApiModelProperty(value = "执行周期(分钟)")
    private int period;

    @ApiModelProperty(value = "执行时段")
    private List<APIDisasterTimeSegment> timeSegments = new ArrayList<>();

    @ApiModelProperty(value = "预期执行时长(分钟)")
    private int periodExpected;

    @ApiModelProperty(value = "初始状态")
    private boolean initialEnable;

    @ApiModelProperty(value = "任务运行位置")
    private APIDisasterTaskPosition taskPosition;

    @ApiModelProperty(value = "任务运行队列")
    private String taskTenant;

    @ApiModelProperty(value = "最大mapper数")
    private int maxMapper;

    @ApiModelProperty(value = "最大复制带宽(mbps)")
    private int maxBandwidth;

    @ApiModelProperty(value = "数据校验开关")
    private boolean verificationSwitch;

    /**
     * One value serves both meanings, a run count or hours, and the class does not record which
     * one applies.
     */
    @ApiModelProperty(value = "数据校验间隔(次数)或周期(小时)")
    private int verificationPeriod;

    @ApiModelProperty(value = "RPO检查开关")
    private boolean rpoCheckSwitch;

    /**
     * In seconds, while period and periodExpected are in minutes, so convert before comparing
     * them.
     */
    @ApiModelProperty(value = "预期RPO(秒)")
    private int rpoExpected;
}
