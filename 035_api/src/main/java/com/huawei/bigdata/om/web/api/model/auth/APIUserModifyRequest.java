/*
 * Holds the fields for changing a user: name, description, primary group, and the roles and groups
 * the user belongs to. Strings start empty and lists start as empty lists, so a field the caller
 * leaves out is blank rather than null.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@NoArgsConstructor
@Data
public class APIUserModifyRequest {
    @ApiModelProperty("用户名")
    private String userName = "";

    @ApiModelProperty("用户描述")
    private String desciption = "";

    @ApiModelProperty("用户主组")
    private String primaryGroup = "";

    @ApiModelProperty("所属角色")
    private List<String> userRoles = new ArrayList<>();

    @ApiModelProperty("所属用户组")
    private List<String> userGroups = new ArrayList<>();
}
