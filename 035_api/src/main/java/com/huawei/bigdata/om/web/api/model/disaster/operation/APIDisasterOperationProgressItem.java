/*
 * Middle level of the progress tree: a described item with its own state and a list of groups,
 * empty until filled.
 */
package com.huawei.bigdata.om.web.api.model.disaster.operation;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterOperationProgressItem {
    @ApiModelProperty("desc")
    private String desc;

    @ApiModelProperty("state")
    private APIDisasterOperationProgressState state;

    @ApiModelProperty("groups")
    private List<APIDisasterOperationProgressGroup> groups = new ArrayList<>();
}
