/*
 * Tree node for capacity resource allocation views: each node names a tenant and its queue and
 * carries a status, its resource allocation and a configurable flag. Child nodes of the same type
 * nest in a list that starts empty, and hasChildren is stored independently of it.
 */
package com.huawei.bigdata.om.web.api.model.tenant.capacity;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIResourceCSAllocationView {
    @ApiModelProperty("tenant id")
    private String tenantId;

    @ApiModelProperty("tenant name")
    private String tenantName;

    @ApiModelProperty("queue name")
    private String queueName;

    @ApiModelProperty("status")
    private String status;

    @ApiModelProperty("resource allocation")
    private APIResourceCSAllocation resourceAllocation;

    @ApiModelProperty("configurable")
    private boolean configurable;

    @ApiModelProperty("has children")
    private boolean hasChildren;

    @ApiModelProperty("children")
    private List<APIResourceCSAllocationView> children = new ArrayList<>();
}
