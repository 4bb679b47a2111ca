/*
 * Carries a maintenance mode applied to a set of hosts named by string. Both fields are marked
 * required for the API and default to OFF and an empty list. Together they drive equality, hashing
 * and the string form, mode first, then hosts.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护模式（以主机为单位）.
 */
public class APIHostsMaintenanceMode {
    @ApiModelProperty(value = "维护模式", required = true)
    private APIMaintenanceMode maintenanceMode = APIMaintenanceMode.OFF;

    /**
     * Host names are plain strings with no check for duplicates or blanks.
     */
    @ApiModelProperty(value = "主机名列表", required = true)
    private List<String> hostList = new ArrayList<>();

    public APIMaintenanceMode getMaintenanceMode() {
        return maintenanceMode;
    }

    public List<String> getHostList() {
        return hostList;
    }

    public void setMaintenanceMode(APIMaintenanceMode maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }

    public void setHostList(List<String> hostList) {
        // Stores the caller's list reference directly, so later changes to that list show through
        // this object, its equality and its hash.
        this.hostList = hostList;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIHostsMaintenanceMode)) {
            return false;
        }
        APIHostsMaintenanceMode other = (APIHostsMaintenanceMode) o;
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$maintenanceMode = this.getMaintenanceMode();
        Object other$maintenanceMode = other.getMaintenanceMode();
        if (this$maintenanceMode == null ? other$maintenanceMode != null
            : !this$maintenanceMode.equals(other$maintenanceMode)) {
            return false;
        }
        Object this$hostList = this.getHostList();
        Object other$hostList = other.getHostList();
        // List equality is order-sensitive, so the same hosts given in another order make the
        // objects unequal.
        if (this$hostList == null ? other$hostList != null : !this$hostList.equals(other$hostList)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIHostsMaintenanceMode;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $maintenanceMode = this.getMaintenanceMode();
        result = result * PRIME + ($maintenanceMode == null ? 43 : $maintenanceMode.hashCode());
        Object $hostList = this.getHostList();
        // Example: a null mode and an empty host list give (59 + 43) * 59 + 1 = 6019.
        result = result * PRIME + ($hostList == null ? 43 : $hostList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIHostsMaintenanceMode(maintenanceMode=" + this.getMaintenanceMode() + ", hostList=" + this.getHostList() + ")";
    }
}
