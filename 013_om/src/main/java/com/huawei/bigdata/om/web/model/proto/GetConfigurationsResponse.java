/*
 * Response holding a collection of Configuration models.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.Configuration;

import java.util.Collection;

public class GetConfigurationsResponse extends Response {

    /**
     * Accessed through getConfigurations and setConfigurations, so the bean property name is
     * configurations.
     */
    private Collection<Configuration> configurationList;

    public Collection<Configuration> getConfigurations() {
        return configurationList;
    }

    public void setConfigurations(Collection<Configuration> configurationList) {
        this.configurationList = configurationList;
    }
}
