/*
 * Response body for a query of protect group execution records: the total, the day window,
 * success, exceeded and failed counts, and the record list; Lombok @Data generates accessors,
 * equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterGetProtectGroupRecordsResponse {

    @ApiModelProperty("总数量")
    private int totalCount;

    @ApiModelProperty("统计天数")
    private int days;

    /**
     * Its description says exceeded runs are included here, so exceededTimes is a part of this
     * count, not added to it.
     */
    @ApiModelProperty("总成功次数(含超期)")
    private int successTimes;

    @ApiModelProperty("超期次数")
    private int exceededTimes;

    @ApiModelProperty("失败次数")
    private int failedTimes;

    @ApiModelProperty("执行记录列表")
    private List<APIDisasterProtectGroupRecord> protectGroups = new ArrayList<>();
}
