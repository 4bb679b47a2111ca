/*
 * Wraps a list of role names that starts empty rather than null, so a newly built object can be
 * iterated right away.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIUserRoleNames {

    @ApiModelProperty(value = "角色名称列表", required = true)
    private List<String> userRoleNames = new ArrayList<>();

    public List<String> getUserRoleNames() {
        return this.userRoleNames;
    }

    /**
     * Replaces the list reference itself, so passing null makes the getter return null.
     */
    public void setUserRoleNames(List<String> userRoleNames) {
        this.userRoleNames = userRoleNames;
    }
}
