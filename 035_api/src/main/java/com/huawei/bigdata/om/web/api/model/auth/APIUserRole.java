/*
 * Role view. It holds the name, description, creation time, status and source as strings, a
 * system-role flag, the member users and groups, and a list of per-service authorization models.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIUserRole {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("description")
    private String description;

    @ApiModelProperty("create time")
    private String createTime;

    @ApiModelProperty("status")
    private String status;

    @ApiModelProperty("source")
    private String source;

    @ApiModelProperty("sys user role")
    private boolean sysUserRole;

    /**
     * All three lists start empty, so a new role has no members and no authorizations.
     */
    @ApiModelProperty("users")
    private List<String> users = new ArrayList<>();

    @ApiModelProperty("user groups")
    private List<String> userGroups = new ArrayList<>();

    /**
     * Each entry groups the resources of one service, as defined in APIAuthResourceModel.
     */
    @ApiModelProperty("auth model")
    private List<APIAuthResourceModel> authModel = new ArrayList<>();
}
