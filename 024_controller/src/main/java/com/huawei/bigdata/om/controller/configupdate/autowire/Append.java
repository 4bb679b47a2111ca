/*
 * Folds the values of all non-empty items into one item, joined by the delimiter. That item takes
 * the name of the first non-empty item added, and it is rebuilt from the running buffer on each
 * add.
 */
package com.huawei.bigdata.om.controller.configupdate.autowire;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class Append implements AccumulationStrategy {

    StringBuffer value = new StringBuffer();
    private final String delimiter;
    private NameValue accNameValue = null;

    public Append(String delimiter) {
        this.delimiter = delimiter;
    }

    @Override
    public void add(NameValue nameValue) {
        // Null or empty values are skipped, so they never add a stray delimiter or create the
        // item.
        if (StringUtils.isEmpty(nameValue.getValue())) {
            return;
        }
        // Only the first kept item sets the name; names of later items are ignored.
        if (accNameValue == null) {
            accNameValue = new NameValue(nameValue.getName(), nameValue.getValue());
        }
        // The delimiter goes only between values: adding "a" then "b" with "," gives "a,b".
        if (value.toString().length() > 0) {
            value.append(delimiter);
        }
        value.append(nameValue.getValue());
        accNameValue.setValue(value.toString());
    }

    @Override
    public List<NameValue> getAccumulatedConfigurations() {
        List<NameValue> configItems = new ArrayList<NameValue>();
        if (accNameValue != null) {
            configItems.add(accNameValue);
        }
        return configItems;
    }

    @Override
    public void clearAccumulatedConfigurations() {
        // Both the buffer and the item are reset, so the next add starts a new item with a fresh
        // name.
        value = new StringBuffer();
        accNameValue = null;
    }
}
