/*
 * A session user made of a name plus a permission list that starts empty; the permission type
 * comes from the auth model package.
 */
package com.huawei.bigdata.om.web.api.model.session;

import com.huawei.bigdata.om.web.api.model.auth.APIPermission;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APISessionUser {
    @ApiModelProperty("user name")
    private String userName;

    @ApiModelProperty("permission set")
    private List<APIPermission> permissionSet = new ArrayList<>();
}
