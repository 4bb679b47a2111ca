package com.huawei.bigdata.om.controller.data.config.check;

/**
 * The check rule (vConf, JSON) of a double configuration value: its bounds or ranges.
 */
public class DoubleData extends CheckData {
    protected Double min;

    protected Double max;

    protected String range;

    public Double getMin() {
        return min;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    public Double getMax() {
        return max;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }
}
