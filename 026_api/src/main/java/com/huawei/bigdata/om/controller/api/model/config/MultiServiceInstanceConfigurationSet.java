/*
 * Holds a list of ServiceInstanceConfiguration objects. Lombok's @Data generates the setter,
 * equals and hashCode but skips getConfigurations and toString, which are written by hand here.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Set of service instance configurations
 *
 */
@Data
public class MultiServiceInstanceConfigurationSet {
    /**
     * Configuration set
     *
     */
    private List<ServiceInstanceConfiguration> configurations;

    public List<ServiceInstanceConfiguration> getConfigurations() {
        // Creates and stores an empty list on first read, so the result is never null.
        if (configurations == null) {
            configurations = new ArrayList<>();
        }
        return configurations;
    }

    @Override
    public String toString() {
        return "MultiServiceInstanceConfigurationSet{" + "configurations=" + configurations + '}';
    }
}
