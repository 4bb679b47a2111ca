/*
 * Summary of one protect group returned by the disaster API: identity, protect type, enable flag,
 * current and last-run state, run time and RPO figures, execution position, data check and stock
 * copy status, and the protected services. Lombok @Data supplies accessors, equals, hashCode and
 * toString.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import com.huawei.bigdata.om.web.api.model.disaster.datacheck.APIDisasterDataCheckState;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterProtectGroupBasic {

    @ApiModelProperty("保护组ID")
    private long groupId;

    @ApiModelProperty("保护组名称")
    private String name;

    @ApiModelProperty("保护类型")
    private APIDisasterProtectType protectType;

    @ApiModelProperty("启用状态")
    private boolean enable;

    /**
     * Uses the same enum type as state, so the last replication result and the current state draw
     * their values from one set.
     */
    @ApiModelProperty("最近一次复制结果")
    private APIDisasterProtectGroupState lastResult;

    @ApiModelProperty("状态")
    private APIDisasterProtectGroupState state;

    /**
     * Counted in whole minutes, held in an int.
     */
    @ApiModelProperty("已运行时长(分钟)")
    private int runningTime;

    @ApiModelProperty("完成时间")
    private String endTime;

    @ApiModelProperty("RPO")
    private int rpo;

    /**
     * A plain flag set by the caller; this class does not compute it from runningTime or rpo.
     */
    @ApiModelProperty("已运行时间超出阈值或超过预期RPO")
    private boolean exceeded;

    @ApiModelProperty("保护组执行位置")
    private APIDisasterTaskPosition taskPosition;

    @ApiModelProperty("保护组数据校验状态")
    private APIDisasterDataCheckState dataCheckState;

    /**
     * When true, RPO-related content is not shown for this group, per its description.
     */
    @ApiModelProperty("保护组时候不展示RPO相关内容")
    private boolean disableRPO;

    @ApiModelProperty("存量复制结果")
    private APIDisasterProtectGroupStockResult stockCopyResult;

    /**
     * Starts as an empty list, so getServices is non-null unless set to null.
     */
    @ApiModelProperty("保护服务列表")
    private List<APIDisasterProtectGroupService> services = new ArrayList<>();
}
