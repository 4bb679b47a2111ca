/*
 * Request-side role entry: a role name, an optional NameService name, and the instances (IP and
 * AZ) to check. APIAzTopoResult matches it on the response side.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAzTopoRole {

    @ApiModelProperty(value = "角色名称", required = true)
    private String roleName = "";

    @ApiModelProperty(value = "NameService名称", required = false)
    private String pairName = "";

    @ApiModelProperty(value = "服务下角色对应的实例", required = true)
    private List<APIAzRolesInstance> azRolesInstanceList = new ArrayList<>();
}
