/*
 * Response payload that carries only a collection of service components, with no cluster details
 * around it.
 */
package com.huawei.bigdata.om.web.model.proto.cluster;

import com.huawei.bigdata.om.controller.api.model.Component;

import java.util.Collection;

/**
 * Provide obtained service-oriented protocol object for cluster function.
 */
public class ServicesResponse {

    /**
     * Array of service
     */
    private Collection<Component> services = null;

    public Collection<Component> getServices() {
        return this.services;
    }

    public void setServices(Collection<Component> services) {
        this.services = services;
    }

    @Override
    public String toString() {
        // Prints under the GetServicesResponse label with just the collection, for example
        // GetServicesResponse [services=null] when unset.
        return "GetServicesResponse [services=" + this.services + "]";
    }
}
