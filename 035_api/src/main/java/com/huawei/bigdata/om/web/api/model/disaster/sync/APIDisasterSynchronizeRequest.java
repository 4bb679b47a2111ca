/*
 * Wraps the protection groups to synchronize in a single list that starts empty.
 */
package com.huawei.bigdata.om.web.api.model.disaster.sync;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterSynchronizeRequest {
    @ApiModelProperty(value = "需要同步的保护组")
    private List<APIDisasterSynchronizeProtectGroup> groups = new ArrayList<>();

    public List<APIDisasterSynchronizeProtectGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<APIDisasterSynchronizeProtectGroup> groups) {
        this.groups = groups;
    }
}
