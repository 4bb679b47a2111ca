package com.huawei.bigdata.om.controller.data.config.check;

/**
 * The check rule (vConf, JSON) of a long configuration value: its bounds or ranges ("[a,b];[c,d]"), and whether every instance must get a value of its own.
 */
public class LongData extends CheckData {
    protected Long min;

    protected Long max;

    protected String range;

    protected boolean unique;

    public Long getMin() {
        return min;
    }

    public void setMin(Long min) {
        this.min = min;
    }

    public Long getMax() {
        return max;
    }

    public void setMax(Long max) {
        this.max = max;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }
}
