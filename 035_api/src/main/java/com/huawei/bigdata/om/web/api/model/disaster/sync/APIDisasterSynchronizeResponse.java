/*
 * Holds one state entry for each synchronized protection group, in a list that starts empty.
 */
package com.huawei.bigdata.om.web.api.model.disaster.sync;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterSynchronizeResponse {
    @ApiModelProperty("保护组状态")
    private List<APIDisasterSynchronizeProtectGroupState> states = new ArrayList<>();

    public List<APIDisasterSynchronizeProtectGroupState> getStates() {
        return states;
    }

    public void setStates(List<APIDisasterSynchronizeProtectGroupState> states) {
        this.states = states;
    }
}
