/*
 * Leaf of the progress tree: a named group with its own progress state.
 */
package com.huawei.bigdata.om.web.api.model.disaster.operation;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIDisasterOperationProgressGroup {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("state")
    private APIDisasterOperationProgressState state;
}
