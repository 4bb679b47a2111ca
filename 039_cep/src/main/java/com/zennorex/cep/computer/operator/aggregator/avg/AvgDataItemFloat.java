/*
 * Maintains a running Float average from a total and a count, updating the stored mean on each add
 * or remove. getCount and getTotal expose the two accumulators behind the mean, and reset clears
 * all of them.
 */
package com.zennorex.cep.computer.operator.aggregator.avg;

import com.zennorex.cep.computer.operator.aggregator.DataItem;
import com.zennorex.cep.computer.operator.aggregator.GeneralDataItem;
import com.zennorex.cep.computer.runnable.BasePrevMatchTopRunnable;

import org.wcc.framework.log.AppLogger;

/**
 * The data item of type Float use for aggregating or computing. It implements GeneralDataItem interface with type
 * Float.
 * 
 * 
 */
public class AvgDataItemFloat implements GeneralDataItem<Float> {
    private static final AppLogger LOG = AppLogger.getInstance(BasePrevMatchTopRunnable.class);
    private Float data = 0F;
    private int count = 0;
    private Float total = 0F;

    public int getCount() {
        return count;
    }

    public Float getTotal() {
        return total;
    }

    @Override
    public Float add(Float inData) {
        this.total += inData;
        this.count++;
        this.data = this.total / this.count;
        return this.data;
    }

    @Override
    public Float add(Float[] inData) {
        if (inData == null) {
            LOG.error("Incorrect Input for Avg float add!\n");
            return -1.0f;
        }

        // Each element is counted and summed. A null element throws NullPointerException on
        // unboxing, and an empty array leaves every field unchanged because of the count check.
        for (Float dataItem : inData) {
            this.count++;
            this.total += dataItem;
        }
        if (this.count > 0) {
            this.data = this.total / this.count;
        }
        return this.data;
    }

    @Override
    public Float remove(Float inData) {
        // With one value left, removal clears everything instead of subtracting, so the result
        // does not depend on the inData passed. For example, add 1.5f and add 2.5f give mean 2.0f;
        // remove(1.5f) then gives total 2.5f, count 1 and mean 2.5f.
        if (this.count == 1) {
            this.count--;
            this.total = 0F;
            this.data = 0F;
            return this.data;
        }
        this.total -= inData;
        this.count--;
        this.data = this.total / this.count;
        return this.data;
    }


    @Override
    public Float getValue() {
        return data;
    }

    @Override
    public void reset() {
        this.data = 0F;
        this.count = 0;
        this.total = 0F;
    }

    @Override
    public DataItem<?> getNewInstance() {
        return new AvgDataItemFloat();
    }
}
