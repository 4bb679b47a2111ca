/*
 * Keeps every added item in arrival order, with duplicates and empty values, and returns its own
 * live list.
 */
package com.huawei.bigdata.om.controller.configupdate.autowire;

import java.util.ArrayList;
import java.util.List;

class Add implements AccumulationStrategy {

    List<NameValue> configItems = new ArrayList<NameValue>();

    @Override
    public void add(NameValue nameValue) {
        configItems.add(nameValue);
    }

    @Override
    public List<NameValue> getAccumulatedConfigurations() {
        // The internal list itself is returned, so a later clear also empties any list a caller
        // still holds.
        return configItems;
    }

    @Override
    public void clearAccumulatedConfigurations() {
        configItems.clear();
    }
}
