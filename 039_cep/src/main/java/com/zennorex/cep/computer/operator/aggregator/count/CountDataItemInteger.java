/*
 * Counts values in a boxed Integer. The no-argument and array forms count without looking at the
 * data, the Object forms skip null, and getValue returns the current count.
 */
package com.zennorex.cep.computer.operator.aggregator.count;

import com.zennorex.cep.computer.operator.aggregator.CountDataItem;
import com.zennorex.cep.computer.operator.aggregator.DataItem;

/**
 * The data item of type Integer use for aggregating or computing. It implements CountDataItem interface with type
 * Integer.
 * 
 * 
 */
public class CountDataItemInteger implements CountDataItem<Integer> {
    private Integer count = 0;

    @Override
    public Integer add() {
        this.count++;
        return this.count;
    }

    @Override
    public Integer add(Integer[] data) {
        // Adds the array length, so null elements are counted too. A null array throws
        // NullPointerException.
        this.count += data.length;
        return this.count;
    }

    @Override
    public Integer add(Object data) {
        if (null != data) {
            this.count++;
        }
        return this.count;
    }

    @Override
    public Integer remove() {
        // Decrements without any condition, so calling it more often than add drives the count
        // below zero.
        this.count--;
        return this.count;
    }

    @Override
    public Integer remove(Object data) {
        if (null != data) {
            this.count--;
        }
        return this.count;
    }

    @Override
    public Integer getValue() {
        return this.count;
    }

    @Override
    public void reset() {
        this.count = 0;
    }

    @Override
    public DataItem<?> getNewInstance() {
        return new CountDataItemInteger();
    }
}
