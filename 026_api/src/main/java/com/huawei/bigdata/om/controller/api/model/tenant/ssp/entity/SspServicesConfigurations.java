/*
 * Groups a service's basic configurations and detail configurations in two lists that start empty.
 * A name-based lookup scans the basic list for a service. Both lists are exposed and replaced by
 * reference, so callers share and can change them.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SspServicesConfigurations {

    private List<SspServiceBasicConfiguration> basicConfigurations = new ArrayList<>();

    private List<SspServiceDetailConfiguration> detailConfigurations = new ArrayList<>();

    public List<SspServiceBasicConfiguration> getBasicConfigurations() {
        return basicConfigurations;
    }

    public void setBasicConfigurations(List<SspServiceBasicConfiguration> basicConfigurations) {
        this.basicConfigurations = basicConfigurations;
    }

    public List<SspServiceDetailConfiguration> getDetailConfigurations() {
        return detailConfigurations;
    }

    public void setDetailConfigurations(List<SspServiceDetailConfiguration> detailConfigurations) {
        this.detailConfigurations = detailConfigurations;
    }

    /**
     * get SspServiceBasicConfiguration by specific service_name
     *
     * @param serviceName service name to look up
     * @return SspServiceBasicConfiguration
     */
    public SspServiceBasicConfiguration getSspServiceBasicConfiguration(String serviceName) {

        if (StringUtils.isNotBlank(serviceName) && basicConfigurations != null && !basicConfigurations.isEmpty()) {
            for (SspServiceBasicConfiguration sspServiceBasicConfiguration : basicConfigurations) {
                // StringUtils.equals handles nulls, so an entry whose service name is null never
                // matches the non-blank name being searched for.
                if (StringUtils.equals(serviceName, sspServiceBasicConfiguration.getServiceName())) {
                    return sspServiceBasicConfiguration;
                }
            }
        }

        return null;

    }

    @Override
    public String toString() {
        return "SspServicesConfigurations [basicConfigurations=" + basicConfigurations + ", detailConfigurations="
            + detailConfigurations + "]";
    }

}
