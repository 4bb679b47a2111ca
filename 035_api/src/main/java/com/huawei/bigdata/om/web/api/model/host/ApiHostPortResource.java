/*
 * Lists ports held by one role and instance group, identified by service, component and display
 * names, role name and id, and instance group name.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class ApiHostPortResource {
    @ApiModelProperty("service name")
    private String serviceName;

    @ApiModelProperty("component name")
    private String componentName;

    @ApiModelProperty("display name")
    private String displayName;

    @ApiModelProperty("role name")
    private String roleName;

    @ApiModelProperty("role id")
    private String roleId;

    @ApiModelProperty("instance group name")
    private String instanceGroupName;

    /**
     * Ports are strings in a list, empty on a new instance.
     */
    @ApiModelProperty("port")
    private List<String> port = new ArrayList<>();
}
