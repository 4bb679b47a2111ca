/*
 * Tree node for queue views: each node names a tenant and its queue and carries a status, the
 * queue configs and a configurable flag. Child nodes nest in a list that starts empty, and
 * hasChildren is stored independently of that list.
 */
package com.huawei.bigdata.om.web.api.model.tenant.capacity;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APICSQueueView {
    @ApiModelProperty("tenant id")
    private String tenantId;

    @ApiModelProperty("tenant name")
    private String tenantName;

    @ApiModelProperty("queue name")
    private String queueName;

    @ApiModelProperty("status")
    private String status;

    @ApiModelProperty("queue configs")
    private APICSQueueConfig queueConfigs;

    @ApiModelProperty("configurable")
    private boolean configurable;

    @ApiModelProperty("has children")
    private boolean hasChildren;

    @ApiModelProperty("children")
    private List<APICSQueueView> children = new ArrayList<>();
}
