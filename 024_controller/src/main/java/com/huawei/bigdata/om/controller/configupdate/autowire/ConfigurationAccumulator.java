package com.huawei.bigdata.om.controller.configupdate.autowire;

import java.util.List;

public class ConfigurationAccumulator {

    AccumulationStrategy accumulator;

    /**
     * Constructor of a ConfigurationAccumulator
     *
     * @param repeat,
     *            the configuration item can be repeated
     * @param needsAccumulation,
     *            the configuration item's value can be appended
     * @param delimiter,
     *            the delimiter
     */
    public ConfigurationAccumulator(boolean repeat, boolean needsAccumulation, String delimiter) {
        // repeat takes precedence. When both flags are true, values stay separate pairs and the
        // delimiter is unused.
        if (repeat) {
            accumulator = new Add();
        } else if (needsAccumulation) {
            accumulator = new Append(delimiter);
        }
    }

    public void add(NameValue nameValue) {
        accumulator.add(nameValue);
    }

    public List<NameValue> getAccumulatedConfigurations() {
        return accumulator.getAccumulatedConfigurations();
    }

    public void clearAccumulatedConfigurations() {
        accumulator.clearAccumulatedConfigurations();
    }
}
