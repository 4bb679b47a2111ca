/*
 * Lists the hosts to keep in sync and the hosts to delete, split into two separate lists. Both
 * lists start empty, so a request that sets only one of them still returns a non-null list for the
 * other.
 */
package com.huawei.bigdata.om.web.api.model.disaster.sync;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterSynchronizeHostsRequest {
    @ApiModelProperty(value = "需要同步的节点信息")
    private List<APIDisasterSynchronizeHost> existHosts = new ArrayList<>();;

    @ApiModelProperty("需要删除的节点信息")
    private List<APIDisasterSynchronizeHost> deleteHosts = new ArrayList<>();;

    /**
     * Both getters return the stored lists directly, so any change a caller makes shows up in this
     * request.
     */
    public List<APIDisasterSynchronizeHost> getExistHosts() {
        return existHosts;
    }

    public List<APIDisasterSynchronizeHost> getDeleteHosts() {
        return deleteHosts;
    }

    public void setExistHosts(List<APIDisasterSynchronizeHost> existHosts) {
        this.existHosts = existHosts;
    }

    public void setDeleteHosts(List<APIDisasterSynchronizeHost> deleteHosts) {
        this.deleteHosts = deleteHosts;
    }
}
