/*
 * Holds a list of instance-level configuration operators and a list of instance group detail
 * configurations together. Both lists start empty, and the setters replace them whole.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspInstanceGroupDetailConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SspServiceResourceConfigResult {
    private static final Logger LOG = LoggerFactory.getLogger(SspServiceResourceConfigResult.class);
    /**
     * Package-private, so classes in the same package can reach this list directly as well as
     * through the accessors.
     */
    List<SspServiceResourceConfigOperator> instanceConfigOperators = new ArrayList<SspServiceResourceConfigOperator>();
    /**
     * Also package-private. A setter call can replace the initial empty list, including with null.
     */
    List<SspInstanceGroupDetailConfiguration> instanceGroupDetailConfigurations = new ArrayList<SspInstanceGroupDetailConfiguration>();
    public List<SspServiceResourceConfigOperator> getInstanceConfigOperators() {
        return instanceConfigOperators;
    }
    public void setInstanceConfigOperators(List<SspServiceResourceConfigOperator> instanceConfigOperators) {
        this.instanceConfigOperators = instanceConfigOperators;
    }
    public List<SspInstanceGroupDetailConfiguration> getInstanceGroupDetailConfigurations() {
        return instanceGroupDetailConfigurations;
    }
    public void setInstanceGroupDetailConfigurations(List<SspInstanceGroupDetailConfiguration> instanceGroupDetailConfigurations) {
        this.instanceGroupDetailConfigurations = instanceGroupDetailConfigurations;
    }
}
