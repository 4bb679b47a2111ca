package com.huawei.bigdata.om.controller.data.config.check;

/**
 * The check rule (vConf, JSON) of a string configuration value: the bounds of its length.
 */
public class StringData extends CheckData {
    protected Integer min;

    protected Integer max;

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
}
