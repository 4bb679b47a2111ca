/*
 * Holds two sets of names, services and roles, fixed at construction; the getters return the same
 * set instances that were passed in.
 */
package com.huawei.bigdata.om.controller.ces.report.model;

import java.util.Set;

public class MetricCollectBlacklist {

    private Set<String> services;

    private Set<String> roles;

    public MetricCollectBlacklist(Set<String> services, Set<String> roles) {
        this.services = services;
        this.roles = roles;
    }

    public Set<String> getServices() {
        return services;
    }

    public Set<String> getRoles() {
        return roles;
    }
}
