/*
 * Averages Long values through a Double total and count, keeping the mean as a Double and
 * returning it truncated with longValue. Removing the last remaining value resets the state to
 * zero.
 */
package com.zennorex.cep.computer.operator.aggregator.avg;

import com.zennorex.cep.computer.operator.aggregator.DataItem;
import com.zennorex.cep.computer.operator.aggregator.GeneralDataItem;
import com.zennorex.cep.computer.runnable.BasePrevMatchTopRunnable;

import org.wcc.framework.log.AppLogger;

/**
 * The data item of type Long use for aggregating or computing. It implements GeneralDataItem interface with type Long.
 * 
 *
 */
public class AvgDataItemLong implements GeneralDataItem<Long> {
    private static final AppLogger LOG = AppLogger.getInstance(BasePrevMatchTopRunnable.class);
    private Double data = 0.0;
    private int count = 0;
    private Double total = 0.0;

    @Override
    public Long add(Long inData) {
        // Each value is widened to double, so totals beyond 2^53 can lose precision. For example,
        // adding 3 then 4 gives total 7.0, mean 3.5 and a returned 3.
        this.total += inData.longValue();
        this.count++;
        this.data = this.total / this.count;
        return this.data.longValue();
    }

    @Override
    public Long add(Long[] inData) {
        if (inData == null) {
            LOG.error("Incorrect Input for Avg Long add!\n");
            return -1L;
        }

        for (Long dataItem : inData) {
            this.total += dataItem.longValue();
            this.count++;
        }
        // With an empty array and nothing added before, this is 0.0/0, which is NaN, and
        // Double.longValue maps NaN to 0.
        this.data = this.total / this.count;
        return this.data.longValue();
    }

    @Override
    public Long remove(Long inData) {
        if (this.count == 1) {
            this.count--;
            this.total = 0.0;
            this.data = 0.0;
            return this.data.longValue();
        }
        // inData is taken out of the total without any check, so it should be a value that was
        // added earlier.
        this.total -= inData.longValue();
        this.count--;
        this.data = this.total / this.count;
        return this.data.longValue();
    }

    @Override
    public Long getValue() {
        return data.longValue();
    }

    @Override
    public void reset() {
        this.data = 0.0;
        this.count = 0;
        this.total = 0.0;
    }

    @Override
    public DataItem<?> getNewInstance() {
        return new AvgDataItemLong();
    }
}
