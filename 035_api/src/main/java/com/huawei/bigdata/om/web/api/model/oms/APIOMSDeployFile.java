/*
 * Locates a deploy file by cluster id, service and role names, path and file name; the int cluster
 * id reads 0 when unset.
 */
package com.huawei.bigdata.om.web.api.model.oms;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIOMSDeployFile {
    @ApiModelProperty("cluster id")
    private int clusterId;

    @ApiModelProperty("service name")
    private String serviceName;

    @ApiModelProperty("role name")
    private String roleName;

    @ApiModelProperty("path")
    private String path;

    @ApiModelProperty("file name")
    private String fileName;
}
