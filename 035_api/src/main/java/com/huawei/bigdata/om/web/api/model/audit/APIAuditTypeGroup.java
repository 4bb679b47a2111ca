/*
 * Named group of audit types.
 */
package com.huawei.bigdata.om.web.api.model.audit;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAuditTypeGroup {
    @ApiModelProperty("group name")
    private String groupName;

    /**
     * Starts as an empty list, so a new group returns an empty list rather than null until a
     * setter replaces it.
     */
    @ApiModelProperty("types")
    private List<APIAuditType> types = new ArrayList<>();
}
