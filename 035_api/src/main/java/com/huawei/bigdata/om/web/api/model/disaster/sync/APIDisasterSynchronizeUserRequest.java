/*
 * Request body for synchronizing users, user groups and roles, built as a Lombok @Data bean whose
 * generated getters and setters carry the three lists.
 */
package com.huawei.bigdata.om.web.api.model.disaster.sync;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterSynchronizeUserRequest {
    /**
     * Each list starts empty rather than null, so a caller can append items straight away.
     */
    @ApiModelProperty("需要同步的用户")
    private List<APIDisasterSynchronizeUser> users = new ArrayList<APIDisasterSynchronizeUser>();

    @ApiModelProperty("需要同步的用户组")
    private List<APIDisasterSynchronizeUserGroup> userGroups = new ArrayList<APIDisasterSynchronizeUserGroup>();

    @ApiModelProperty("需要同步的角色")
    private List<APIDisasterSynchronizeUserRole> userRoles = new ArrayList<APIDisasterSynchronizeUserRole>();

}
