package com.huawei.bigdata.om.controller.data.config.check;

/**
 * The check rule (vConf, JSON) of a port configuration value: its bounds or ranges.
 */
public class PortData extends CheckData {
    protected Integer min;

    protected Integer max;

    protected String range;

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }
}
