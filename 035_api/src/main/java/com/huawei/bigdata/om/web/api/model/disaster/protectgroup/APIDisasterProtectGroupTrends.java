/*
 * Plain data holder pairing a protect group's name and protection type with its trend points.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterProtectGroupTrends {
    @ApiModelProperty(value = "保护组名称")
    private String name;

    @ApiModelProperty(value = "保护类型")
    private APIDisasterProtectType protectType;

    /**
     * Starts empty, so the getter returns a list rather than null until a setter replaces it.
     */
    @ApiModelProperty(value = "时间趋势")
    private List<APIDisasterProtectGroupTrend> trends = new ArrayList<>();
}
