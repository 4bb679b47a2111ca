/*
 * Pairs a page or set of roles with a total count, both held as plain fields that are set
 * independently.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIUserRoles {

    @ApiModelProperty("角色列表")
    private List<APIUserRole> userRoles = new ArrayList<>();

    /**
     * Nothing here keeps this equal to userRoles.size(). Each value is set on its own, so the
     * count can describe more roles than the list holds.
     */
    @ApiModelProperty("总个数")
    private int totalCount;

    public List<APIUserRole> getUserRoles() {
        return userRoles;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setUserRoles(List<APIUserRole> userRoles) {
        this.userRoles = userRoles;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
