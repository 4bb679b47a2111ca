/*
 * Pairs an operation type with the user group that it acts on during synchronization.
 */
package com.huawei.bigdata.om.web.api.model.disaster.sync;

import com.huawei.bigdata.om.web.api.model.auth.APIUserGroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIDisasterSynchronizeUserGroup {
    @ApiModelProperty("操作类型")
    private String operationType;

    @ApiModelProperty("需要同步的用户组")
    private APIUserGroup userGroup;

    public String getOperationType() {
        return operationType;
    }

    public APIUserGroup getUserGroup() {
        return userGroup;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setUserGroup(APIUserGroup userGroup) {
        this.userGroup = userGroup;
    }
}
