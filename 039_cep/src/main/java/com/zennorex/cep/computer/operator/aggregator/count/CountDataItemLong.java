/*
 * Keeps a boxed Long counter that add and remove step by one. The array form adds the array's
 * length, and the Object forms ignore null arguments.
 */
package com.zennorex.cep.computer.operator.aggregator.count;

import com.zennorex.cep.computer.operator.aggregator.CountDataItem;
import com.zennorex.cep.computer.operator.aggregator.DataItem;

/**
 * The data item of type Long use for aggregating or computing. It implements CountDataItem interface with type Long.
 * 
 * 
 */
public class CountDataItemLong implements CountDataItem<Long> {
    private Long count = 0L;

    @Override
    public Long add() {
        this.count++;
        return this.count;
    }

    @Override
    public Long add(Long[] data) {
        // Counts every slot from the length alone, including null ones. A null array throws
        // NullPointerException.
        this.count += data.length;
        return this.count;
    }

    @Override
    public Long add(Object data) {
        if (null != data) {
            this.count++;
        }
        return this.count;
    }

    @Override
    public Long remove() {
        this.count--;
        return this.count;
    }

    @Override
    public Long remove(Object data) {
        // A null argument leaves the count unchanged. Any non-null object decrements it, whether
        // or not it was counted before.
        if (null != data) {
            this.count--;
        }
        return this.count;
    }

    @Override
    public Long getValue() {
        return this.count;
    }

    @Override
    public void reset() {
        this.count = 0L;
    }

    @Override
    public DataItem<?> getNewInstance() {
        return new CountDataItemLong();
    }
}
