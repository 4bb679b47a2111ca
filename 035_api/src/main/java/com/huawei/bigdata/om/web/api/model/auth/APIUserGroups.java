/*
 * Pairs a list of user groups with a totalCount. The count is stored separately, so it does not
 * have to equal the list's size.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@NoArgsConstructor
@Data
public class APIUserGroups {
    @ApiModelProperty("用户组列表")
    private List<APIUserGroup> userGroups = new ArrayList<>();

    /**
     * Defaults to 0 until it is set.
     */
    @ApiModelProperty("总个数")
    private int totalCount;
}
