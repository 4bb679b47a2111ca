/*
 * Describes a tenant for protection: its id, name, peer tenant id, and leaf and has-children flags
 * that read false until set.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIDisasterTenant {
    @ApiModelProperty("id")
    private String id;

    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("peer tenant id")
    private String peerTenantId;

    @ApiModelProperty("leaf tenant")
    private boolean leafTenant;

    @ApiModelProperty("has children")
    private boolean hasChildren;
}
