/*
 * Wraps a list of user group names as a single request body. The list starts as an empty list
 * rather than null.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@NoArgsConstructor
@Data
public class APIUserGroupNames {
    @ApiModelProperty(value = "用户组列表", required = true)
    private List<String> userGroupNames = new ArrayList<>();
}
