/*
 * Response to a user synchronization: three lists of names, which Swagger describes as the users,
 * groups and roles that failed to synchronize.
 */
package com.huawei.bigdata.om.web.api.model.disaster.sync;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterSynchronizeUserResponse {
    /**
     * The lists start empty, so a result with no failures is serialized as empty lists, not as
     * missing fields.
     */
    @ApiModelProperty("同步失败的用户")
    private List<String> users = new ArrayList<String>();

    @ApiModelProperty("同步失败的用户组")
    private List<String> userGroups = new ArrayList<String>();

    @ApiModelProperty("同步失败的角色")
    private List<String> userRoles = new ArrayList<String>();
}
