/*
 * User group view. It holds an id, name and description, the member users and bound roles as
 * string lists, the group's source as an enum plus a source string, a service name and a
 * system-group flag.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIUserGroup {
    @ApiModelProperty("id")
    private String id;

    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("description")
    private String description;

    /**
     * Both lists are initialised empty.
     */
    @ApiModelProperty("users")
    private List<String> users = new ArrayList<>();

    @ApiModelProperty("user roles")
    private List<String> userRoles = new ArrayList<>();

    /**
     * Taken from GroupSourceEnum and separate from the free-text source field below.
     */
    @ApiModelProperty("group source")
    private GroupSourceEnum groupSource;

    @ApiModelProperty("source")
    private String source;

    @ApiModelProperty("service name")
    private String serviceName;

    @ApiModelProperty("sys user group")
    private boolean sysUserGroup;
}
