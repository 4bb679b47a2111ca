/*
 * Tree node for superior resource allocation views: tenant, queue, status and allocation, with
 * children nested in a list that starts empty. Unlike the capacity counterpart it has no
 * configurable flag, and hasChildren is stored apart from the list.
 */
package com.huawei.bigdata.om.web.api.model.tenant.superior;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIResourceSSAllocationView {
    @ApiModelProperty("tenant id")
    private String tenantId;

    @ApiModelProperty("tenant name")
    private String tenantName;

    @ApiModelProperty("queue name")
    private String queueName;

    @ApiModelProperty("status")
    private String status;

    @ApiModelProperty("resource allocation")
    private APIResourceSSAllocation resourceAllocation;

    @ApiModelProperty("has children")
    private boolean hasChildren;

    @ApiModelProperty("children")
    private List<APIResourceSSAllocationView> children = new ArrayList<>();
}
