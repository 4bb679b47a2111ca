/*
 * Describes one resource of a tenant in a service: service name and status, a resource type, a
 * free-form sub type, a relation type, and a list of key and value properties that starts empty.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APITenantServiceResource {
    @ApiModelProperty("service name")
    private String serviceName;

    @ApiModelProperty("resource type")
    private APITenantResourceType resourceType;

    @ApiModelProperty("sub type")
    private String subType;

    @ApiModelProperty("relation type")
    private APIResourceRelationType relationType;

    @ApiModelProperty("service status")
    private String serviceStatus;

    @ApiModelProperty("properties")
    private List<APIResourceProperty> properties = new ArrayList<>();
}
