/*
 * Carries the cluster-wide maintenance mode for the API, defaulting to OFF, with equality, hashing
 * and string form based on that one value.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;

/**
 * 集群维护模式.
 */
public class APIClusterMaintenanceMode {
    /**
     * OFF is the value until setMaintenanceMode is called; the setter may still store null, and
     * equals and hashCode take their null branches for it.
     */
    @ApiModelProperty(value = "维护模式", required = true)
    private APIMaintenanceMode maintenanceMode = APIMaintenanceMode.OFF;

    public APIMaintenanceMode getMaintenanceMode() {
        return maintenanceMode;
    }

    public void setMaintenanceMode(APIMaintenanceMode maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIClusterMaintenanceMode)) {
            return false;
        }
        APIClusterMaintenanceMode other = (APIClusterMaintenanceMode) o;
        // Checking canEqual on the other side keeps a.equals(b) and b.equals(a) in agreement if a
        // subclass restricts equality.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$maintenanceMode = this.getMaintenanceMode();
        Object other$maintenanceMode = other.getMaintenanceMode();
        if (this$maintenanceMode == null ? other$maintenanceMode != null
            : !this$maintenanceMode.equals(other$maintenanceMode)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIClusterMaintenanceMode;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $maintenanceMode = this.getMaintenanceMode();
        // An enum's hashCode is identity-based, so this hash holds only within one JVM run; a null
        // mode hashes to 59 + 43 = 102.
        result = result * PRIME + ($maintenanceMode == null ? 43 : $maintenanceMode.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIClusterMaintenanceMode(maintenanceMode=" + this.getMaintenanceMode() + ")";
    }
}
