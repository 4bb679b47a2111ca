/*
 * Wraps a list of per-service configuration entries, which starts empty, behind a getter and
 * setter. equals, hashCode and toString are value-based over that single list. The getter returns
 * the stored list itself, so changes made through it show up in later equals and hashCode results.
 */
package com.huawei.bigdata.om.web.api.model.config;

import com.huawei.bigdata.om.web.api.model.service.APIServiceConfigurations;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class APIConfigurationsSummary {
    @ApiModelProperty("服务配置项列表")
    private List<APIServiceConfigurations> servicesConfigurations = new ArrayList<>();

    public List<APIServiceConfigurations> getServicesConfigurations() {
        return this.servicesConfigurations;
    }

    public void setServicesConfigurations(List<APIServiceConfigurations> servicesConfigurations) {
        this.servicesConfigurations = servicesConfigurations;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIConfigurationsSummary)) {
            return false;
        }
        final APIConfigurationsSummary other = (APIConfigurationsSummary) o;
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$servicesConfigurations = this.getServicesConfigurations();
        final Object other$servicesConfigurations = other.getServicesConfigurations();
        // Two null lists count as equal. Otherwise List.equals decides, comparing size, order and
        // each element's equals.
        if (this$servicesConfigurations == null ? other$servicesConfigurations != null : !this$servicesConfigurations.equals(other$servicesConfigurations)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIConfigurationsSummary;
    }

    @Override
    public int hashCode() {
        // For a non-null list the result is 59 plus the list's hash; for a null list it is 1*59+43
        // = 102.
        final int PRIME = 59;
        int result = 1;
        final Object $servicesConfigurations = this.getServicesConfigurations();
        result = result * PRIME + ($servicesConfigurations == null ? 43 : $servicesConfigurations.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "APIConfigurationsSummary(servicesConfigurations=" + this.getServicesConfigurations() + ")";
    }
}
