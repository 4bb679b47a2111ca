/*
 * Carries a maintenance mode to apply to a list of services named by string, annotated as a
 * Swagger model with both fields required. The defaults are OFF and an empty list. Equality,
 * hashing and toString are built from the mode first, then the list.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务维护模式.
 */
@ApiModel
public class APIServicesMaintenanceMode {
    /**
     * OFF holds until setMaintenanceMode is called; passing null there replaces it with null,
     * which equals and hashCode handle.
     */
    @ApiModelProperty(value = "维护模式", required = true)
    private APIMaintenanceMode maintenanceMode = APIMaintenanceMode.OFF;

    /**
     * Service names are not checked for duplicates or blanks, and the setter stores the given list
     * reference as is.
     */
    @ApiModelProperty(value = "服务列表", required = true)
    private List<String> serviceList = new ArrayList<>();

    public APIMaintenanceMode getMaintenanceMode() {
        return maintenanceMode;
    }

    public List<String> getServiceList() {
        return serviceList;
    }

    public void setMaintenanceMode(APIMaintenanceMode maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }

    public void setServiceList(List<String> serviceList) {
        this.serviceList = serviceList;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIServicesMaintenanceMode)) {
            return false;
        }
        APIServicesMaintenanceMode other = (APIServicesMaintenanceMode) o;
        if (!other.canEqual(this)) {
            // Asking the other object's canEqual keeps a.equals(b) and b.equals(a) in agreement
            // when a subclass restricts equality.
            return false;
        }
        Object this$maintenanceMode = this.getMaintenanceMode();
        Object other$maintenanceMode = other.getMaintenanceMode();
        if (this$maintenanceMode == null ? other$maintenanceMode != null
            : !this$maintenanceMode.equals(other$maintenanceMode)) {
            return false;
        }
        Object this$serviceList = this.getServiceList();
        Object other$serviceList = other.getServiceList();
        // List equality follows element order, so the same services listed differently are
        // unequal.
        if (this$serviceList == null ? other$serviceList != null : !this$serviceList.equals(other$serviceList)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIServicesMaintenanceMode;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $maintenanceMode = this.getMaintenanceMode();
        result = result * PRIME + ($maintenanceMode == null ? 43 : $maintenanceMode.hashCode());
        Object $serviceList = this.getServiceList();
        // Example: a null mode and a list holding one name s give (59 + 43) * 59 + (31 +
        // s.hashCode()) = 6049 + s.hashCode().
        result = result * PRIME + ($serviceList == null ? 43 : $serviceList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIServicesMaintenanceMode(maintenanceMode=" + this.getMaintenanceMode() + ", serviceList=" + this.getServiceList() + ")";
    }
}
