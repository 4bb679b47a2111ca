/*
 * Pairs a list of users, which starts empty rather than null, with a total count set separately.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIUsers {
    @ApiModelProperty("用户列表")
    private List<APIUser> users = new ArrayList<>();

    /**
     * This is not derived from users.size(). The count and the list are set independently and can
     * differ.
     */
    @ApiModelProperty("总数")
    private int totalCount;

    public List<APIUser> getUsers() {
        return this.users;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setUsers(List<APIUser> users) {
        this.users = users;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
