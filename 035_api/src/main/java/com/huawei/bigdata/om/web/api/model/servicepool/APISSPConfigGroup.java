/*
 * Describes one named configuration group: whether it is in effect, its schedule, its weight
 * configs and its per-parameter detail configs. The schedule and both lists start as empty
 * objects, so their getters return non-null values until a setter replaces them.
 */
package com.huawei.bigdata.om.web.api.model.servicepool;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统资源配置组信息
 *
 */
@Data
public class APISSPConfigGroup {
    @ApiModelProperty("配置组名称")
    private String groupName = "";

    @ApiModelProperty("是否当前生效")
    private boolean effective;

    @ApiModelProperty("时间调度配置")
    private APISSPScheduleConfig scheduleConfig = new APISSPScheduleConfig();

    @ApiModelProperty("权重配置")
    private List<APISSPWeightConfig> serviceWeightConfigs = new ArrayList<>();

    @ApiModelProperty("详细配置")
    private List<APISSPDetailConfig> detailConfigs = new ArrayList<>();
}
