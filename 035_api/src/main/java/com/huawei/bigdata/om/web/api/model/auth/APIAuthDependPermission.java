/*
 * Wraps the resource permission models that a permission depends on; the list starts empty rather
 * than null.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAuthDependPermission {

    @ApiModelProperty("权限模型")
    private List<APIAuthResourceModel> dependPermissions = new ArrayList<>();
}
