/*
 * Averages Integer values by accumulating them into a Float total and count. The mean is kept as a
 * Float, and each return truncates it toward zero with intValue, so the stored mean keeps its
 * fraction between calls.
 */
package com.zennorex.cep.computer.operator.aggregator.avg;

import com.zennorex.cep.computer.operator.aggregator.DataItem;
import com.zennorex.cep.computer.operator.aggregator.GeneralDataItem;
import com.zennorex.cep.computer.runnable.BasePrevMatchTopRunnable;

import org.wcc.framework.log.AppLogger;

/**
 * The data item of type Integer use for aggregating or computing. It implements GeneralDataItem interface with type
 * Integer.
 * 
 * 
 */
public class AvgDataItemInteger implements GeneralDataItem<Integer> {
    private static final AppLogger LOG = AppLogger.getInstance(BasePrevMatchTopRunnable.class);
    private Float total = 0F;
    private int count = 0;
    private Float data = 0F;

    @Override
    public Integer add(Integer inData) {
        // Example: adding 1 then 2 gives total 3.0, count 2, a stored mean of 1.5 and a returned
        // value of 1. Totals above 2^24 lose integer precision in float.
        this.total += inData.intValue();
        this.count++;
        this.data = this.total / this.count;
        return this.data.intValue();
    }

    @Override
    public Integer add(Integer[] inData) {
        if (inData == null) {
            LOG.error("Incorrect Input for Avg integer add!\n");
            return -1;
        }

        for (Integer dataItem : inData) {
            this.count++;
            this.total += dataItem.intValue();
        }

        // An empty array while count is still 0 makes this 0F/0, which is NaN. Float.intValue maps
        // NaN to 0, so 0 is returned.
        this.data = this.total / this.count;
        return this.data.intValue();
    }

    @Override
    public Integer remove(Integer inData) {
        // A single remaining value is cleared outright rather than subtracted, returning 0.
        if (this.count == 1) {
            this.count--;
            this.total = 0F;
            this.data = 0F;
            return this.data.intValue();
        }
        this.total -= inData.intValue();
        this.count--;
        this.data = this.total / this.count;
        return this.data.intValue();
    }

    @Override
    public Integer getValue() {
        return data.intValue();
    }

    @Override
    public void reset() {
        this.total = 0F;
        this.count = 0;
        this.data = 0F;
    }

    @Override
    public DataItem<?> getNewInstance() {
        return new AvgDataItemInteger();
    }
}
