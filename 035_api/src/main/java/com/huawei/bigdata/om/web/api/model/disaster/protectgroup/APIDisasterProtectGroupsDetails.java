/*
 * Lombok-generated bean for one protect group's runtime status, combining group-level results and
 * timing with a list of per-service status entries.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import com.huawei.bigdata.om.web.api.model.disaster.datacheck.APIDisasterDataCheck;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterProtectGroupsDetails {
    @ApiModelProperty(value = "启用状态")
    private boolean enable;

    @ApiModelProperty(value = "最近一次复制结果")
    private APIDisasterProtectGroupState lastResult;

    @ApiModelProperty(value = "状态")
    private APIDisasterProtectGroupState state;

    @ApiModelProperty(value = "已运行时长(分钟)")
    private int runningTime;

    @ApiModelProperty(value = "RPO")
    private int rpo;

    /**
     * Boxed, unlike the other flags, so it stays null until a result is set.
     */
    @ApiModelProperty(value = "已运行时间超出阈值或超过预期RPO")
    private Boolean exceeded;

    @ApiModelProperty(value = "数据校验结果")
    private APIDisasterDataCheck dataCheck;

    /**
     * Initialized empty, so a group without services yields an empty list.
     */
    @ApiModelProperty(value = "保护组内每个服务的状态")
    private List<APIDisasterProtectGroupServiceDetails> details = new ArrayList<>();
}
