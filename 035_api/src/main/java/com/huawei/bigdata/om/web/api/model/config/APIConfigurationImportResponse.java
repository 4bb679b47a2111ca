/*
 * Holds two lists for a configuration import result: service configuration entries and
 * configuration definitions marked as invalid. Both start empty, so a fresh instance reports two
 * empty lists rather than nulls. The getters hand out the stored lists, so callers can fill them
 * in place. equals and hashCode compare both lists with List.equals, which depends on element
 * order and on the element types' own equals.
 */
package com.huawei.bigdata.om.web.api.model.config;

import com.huawei.bigdata.om.web.api.model.service.APIServiceConfigs;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIConfigurationImportResponse {
    @ApiModelProperty("配置项")
    private List<APIServiceConfigs> serviceConfigs = new ArrayList<>();

    @ApiModelProperty("不合法的配置项列表")
    private List<APIConfigurationInvalidDef> invalidConfigDefs = new ArrayList<>();

    public List<APIServiceConfigs> getServiceConfigs() {
        return this.serviceConfigs;
    }

    public List<APIConfigurationInvalidDef> getInvalidConfigDefs() {
        return this.invalidConfigDefs;
    }

    /**
     * Replaces the list reference without copying it. Passing null makes the getter return null,
     * and equals and hashCode still handle that case.
     */
    public void setServiceConfigs(List<APIServiceConfigs> serviceConfigs) {
        this.serviceConfigs = serviceConfigs;
    }

    public void setInvalidConfigDefs(List<APIConfigurationInvalidDef> invalidConfigDefs) {
        this.invalidConfigDefs = invalidConfigDefs;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIConfigurationImportResponse)) {
            return false;
        }
        final APIConfigurationImportResponse other = (APIConfigurationImportResponse) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass narrows it to
        // its own type.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$serviceConfigs = this.getServiceConfigs();
        final Object other$serviceConfigs = other.getServiceConfigs();
        if (this$serviceConfigs == null ? other$serviceConfigs != null : !this$serviceConfigs.equals(other$serviceConfigs)) {
            return false;
        }
        final Object this$invalidConfigDefs = this.getInvalidConfigDefs();
        final Object other$invalidConfigDefs = other.getInvalidConfigDefs();
        if (this$invalidConfigDefs == null ? other$invalidConfigDefs != null : !this$invalidConfigDefs.equals(other$invalidConfigDefs)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIConfigurationImportResponse;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $serviceConfigs = this.getServiceConfigs();
        // With both lists null the result is (1*59+43)*59+43 = 6061; otherwise each list's own
        // hash takes the place of 43.
        result = result * PRIME + ($serviceConfigs == null ? 43 : $serviceConfigs.hashCode());
        final Object $invalidConfigDefs = this.getInvalidConfigDefs();
        result = result * PRIME + ($invalidConfigDefs == null ? 43 : $invalidConfigDefs.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIConfigurationImportResponse(serviceConfigs=" + this.getServiceConfigs() + ", invalidConfigDefs=" + this.getInvalidConfigDefs() + ")";
    }
}
