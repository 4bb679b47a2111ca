/*
 * Keeps a running arithmetic mean of Double values as a total and a count, recomputing the stored
 * mean on every add or remove so getValue just returns it. reset zeroes all three fields, and
 * getNewInstance hands out a fresh zeroed item.
 */
package com.zennorex.cep.computer.operator.aggregator.avg;

import com.zennorex.cep.computer.operator.aggregator.DataItem;
import com.zennorex.cep.computer.operator.aggregator.GeneralDataItem;
import com.zennorex.cep.computer.runnable.BasePrevMatchTopRunnable;

import org.wcc.framework.log.AppLogger;

/**
 * The data item of type Double use for aggregating or computing. It implements GeneralDataItem interface with type
 * Double.
 * 
 * 
 */
public class AvgDataItemDouble implements GeneralDataItem<Double> {
    private static final AppLogger LOG = AppLogger.getInstance(BasePrevMatchTopRunnable.class);
    private Double data = 0.0;
    private int count = 0;
    private Double total = 0.0;


    @Override
    public Double add(Double inData) {
        this.total += inData;
        this.count++;
        this.data = this.total / this.count;
        return this.data;
    }

    @Override
    public Double add(Double[] inData) {
        if (inData == null) {
            LOG.error("Incorrect Input for Avg Double add!\n");
            return -1.0;
        }

        // A null element throws NullPointerException on unboxing. An empty array changes nothing,
        // and the count check below stops a division by zero when nothing has been added yet.
        for (Double dataItem : inData) {
            this.count++;
            this.total += dataItem;
        }
        if (this.count > 0) {
            this.data = this.total / this.count;
        }
        return this.data;
    }

    @Override
    public Double remove(Double inData) {
        // Removing the last value returns to the zeroed state without using inData. Otherwise the
        // value is taken out of the total: after adding 2.0 and 4.0 (mean 3.0), remove(2.0) leaves
        // total 4.0, count 1 and mean 4.0.
        if (this.count == 1) {
            this.count--;
            this.total = 0.0;
            this.data = 0.0;
            return this.data;
        }
        this.total -= inData;
        this.count--;
        this.data = this.total / this.count;
        return this.data;
    }

    @Override
    public Double getValue() {
        return data;
    }

    @Override
    public void reset() {
        this.data = 0.0;
        this.count = 0;
        this.total = 0.0;
    }

    @Override
    public DataItem<?> getNewInstance() {
        return new AvgDataItemDouble();
    }
}
