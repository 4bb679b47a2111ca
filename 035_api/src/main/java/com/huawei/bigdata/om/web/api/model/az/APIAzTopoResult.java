/*
 * Per-role entry in a service's check result. It is identified by role name and optional
 * NameService name, and it holds the role's APIAzRoleTopoCheckResult list.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAzTopoResult {

    @ApiModelProperty(value = "角色名称", required = true)
    private String roleName = "";

    /**
     * Optional, so it stays an empty string when unset and never starts as null.
     */
    @ApiModelProperty(value = "NameService名称", required = false)
    private String pairName = "";

    @ApiModelProperty(value = "角色拓扑校验结果", required = true)
    private List<APIAzRoleTopoCheckResult> apiAzRoleTopoCheckResultList = new ArrayList<>();

}
