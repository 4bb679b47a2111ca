/*
 * Top of a three-level progress tree: an overall state and items, each item holding groups with
 * their own state.
 */
package com.huawei.bigdata.om.web.api.model.disaster.operation;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterOperationProgress {
    @ApiModelProperty("state")
    private APIDisasterOperationProgressState state;

    @ApiModelProperty("items")
    private List<APIDisasterOperationProgressItem> items = new ArrayList<>();
}
