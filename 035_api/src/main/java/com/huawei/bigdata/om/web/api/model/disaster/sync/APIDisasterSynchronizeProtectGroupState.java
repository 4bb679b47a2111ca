/*
 * Pairs a protection group ID with that group's sync details and a list of its run records, as one
 * entry in a synchronization response. The list starts empty, while the state object stays null
 * until it is set.
 */
package com.huawei.bigdata.om.web.api.model.disaster.sync;

import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupRecord;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupsSyncDetails;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterSynchronizeProtectGroupState {
    @ApiModelProperty("保护组ID")
    private long groupId;

    /**
     * No default is given, so getState returns null until a setter or deserializer provides it.
     */
    @ApiModelProperty("基本状态")
    private APIDisasterProtectGroupsSyncDetails state;

    /**
     * Despite the field's name, its entries are protection-group records, and the getter returns
     * the list itself.
     */
    @ApiModelProperty("执行记录")
    private List<APIDisasterProtectGroupRecord> protectGroups = new ArrayList<>();

    public long getGroupId() {
        return groupId;
    }

    public APIDisasterProtectGroupsSyncDetails getState() {
        return state;
    }

    public List<APIDisasterProtectGroupRecord> getProtectGroups() {
        return protectGroups;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setState(APIDisasterProtectGroupsSyncDetails state) {
        this.state = state;
    }

    public void setProtectGroups(List<APIDisasterProtectGroupRecord> protectGroups) {
        this.protectGroups = protectGroups;
    }
}
