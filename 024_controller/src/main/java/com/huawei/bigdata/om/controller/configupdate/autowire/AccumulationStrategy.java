/*
 * Contract for collecting configuration name-value items, reading back what was collected, and
 * resetting it.
 */
package com.huawei.bigdata.om.controller.configupdate.autowire;

import java.util.List;

public interface AccumulationStrategy {

    public void add(NameValue nameValue);

    public List<NameValue> getAccumulatedConfigurations();

    public void clearAccumulatedConfigurations();
}
