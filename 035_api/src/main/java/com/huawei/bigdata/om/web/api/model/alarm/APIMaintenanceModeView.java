/*
 * Reports a maintenance state together with the services and hosts in maintenance, as two separate
 * name lists. The defaults are OFF and two empty lists, so an untouched view reads as no
 * maintenance with nothing listed. Equality, hashing and toString each walk the three fields in
 * the same order: mode, services, hosts.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护模式.
 */
public class APIMaintenanceModeView {
    /**
     * This is the only field marked required in the API schema; the two lists are optional and may
     * be left empty.
     */
    @ApiModelProperty(value = "维护模式状态", required = true)
    private APIMaintenanceMode maintenanceMode = APIMaintenanceMode.OFF;

    @ApiModelProperty(value = "进入维护模式的服务列表")
    private List<String> serviceNameList = new ArrayList<>();

    /**
     * Kept apart from serviceNameList, and nothing here checks either list against
     * maintenanceMode, so OFF with non-empty lists can be represented.
     */
    @ApiModelProperty(value = "进入维护模式的主机列表")
    private List<String> hostNameList = new ArrayList<>();

    public APIMaintenanceMode getMaintenanceMode() {
        return maintenanceMode;
    }

    public List<String> getServiceNameList() {
        return serviceNameList;
    }

    public List<String> getHostNameList() {
        return hostNameList;
    }

    public void setMaintenanceMode(APIMaintenanceMode maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }

    public void setServiceNameList(List<String> serviceNameList) {
        this.serviceNameList = serviceNameList;
    }

    public void setHostNameList(List<String> hostNameList) {
        // Like the other setters, this keeps the passed list itself, so a null argument makes the
        // field null and equals and hashCode fall back to their null branches.
        this.hostNameList = hostNameList;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIMaintenanceModeView)) {
            return false;
        }
        APIMaintenanceModeView other = (APIMaintenanceModeView) o;
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$maintenanceMode = this.getMaintenanceMode();
        Object other$maintenanceMode = other.getMaintenanceMode();
        if (this$maintenanceMode == null ? other$maintenanceMode != null
            : !this$maintenanceMode.equals(other$maintenanceMode)) {
            return false;
        }
        Object this$serviceNameList = this.getServiceNameList();
        Object other$serviceNameList = other.getServiceNameList();
        if (this$serviceNameList == null ? other$serviceNameList != null
            : !this$serviceNameList.equals(other$serviceNameList)) {
            return false;
        }
        Object this$hostNameList = this.getHostNameList();
        Object other$hostNameList = other.getHostNameList();
        // Comparison stops at the first field that differs, so hosts are compared only after mode
        // and services already match.
        if (this$hostNameList == null ? other$hostNameList != null : !this$hostNameList.equals(other$hostNameList)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIMaintenanceModeView;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $maintenanceMode = this.getMaintenanceMode();
        result = result * PRIME + ($maintenanceMode == null ? 43 : $maintenanceMode.hashCode());
        Object $serviceNameList = this.getServiceNameList();
        result = result * PRIME + ($serviceNameList == null ? 43 : $serviceNameList.hashCode());
        Object $hostNameList = this.getHostNameList();
        // Hash example: with both lists empty the result is ((59 + h) * 59 + 1) * 59 + 1, where h
        // is the mode's hash; a null mode puts 43 in place of h.
        result = result * PRIME + ($hostNameList == null ? 43 : $hostNameList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIMaintenanceModeView(maintenanceMode=" + this.getMaintenanceMode() + ", serviceNameList=" + this.getServiceNameList() + ", hostNameList="
            + this.getHostNameList() + ")";
    }
}
