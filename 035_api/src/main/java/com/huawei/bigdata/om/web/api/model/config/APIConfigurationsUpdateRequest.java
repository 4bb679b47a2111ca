/*
 * Holds the service configuration entries of an update request. The annotation marks the list as
 * required, but nothing in this class enforces that, and the field starts as an empty list so a
 * fresh instance never returns null. equals, hashCode and toString use only that list.
 */
package com.huawei.bigdata.om.web.api.model.config;

import com.huawei.bigdata.om.web.api.model.service.APIServiceConfigs;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIConfigurationsUpdateRequest {
    @ApiModelProperty(value = "服务配置项列表", required = true)
    private List<APIServiceConfigs> serviceConfigs = new ArrayList<>();

    public List<APIServiceConfigs> getServiceConfigs() {
        return this.serviceConfigs;
    }

    /**
     * Stores the reference as given, so this object and the caller share later changes to the
     * list, and null is accepted.
     */
    public void setServiceConfigs(List<APIServiceConfigs> serviceConfigs) {
        this.serviceConfigs = serviceConfigs;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIConfigurationsUpdateRequest)) {
            return false;
        }
        final APIConfigurationsUpdateRequest other = (APIConfigurationsUpdateRequest) o;
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$serviceConfigs = this.getServiceConfigs();
        final Object other$serviceConfigs = other.getServiceConfigs();
        if (this$serviceConfigs == null ? other$serviceConfigs != null : !this$serviceConfigs.equals(other$serviceConfigs)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIConfigurationsUpdateRequest;
    }

    @Override
    public int hashCode() {
        // Uses the same scheme as the other models here: 59 plus the list's hash, or 102 when the
        // list is null.
        final int PRIME = 59;
        int result = 1;
        final Object $serviceConfigs = this.getServiceConfigs();
        result = result * PRIME + ($serviceConfigs == null ? 43 : $serviceConfigs.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIConfigurationsUpdateRequest(serviceConfigs=" + this.getServiceConfigs() + ")";
    }
}
