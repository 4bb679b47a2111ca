package com.zennorex.cep.computer.operator.aggregator;

/**
 * The base data item of generic type use for aggregating
 *
 */
public interface DataItem<T> {

    public T getValue();

    public void reset();

    /**
     * Returns a new empty item of the same kind; this item's running state is not carried over.
     */
    public DataItem<?> getNewInstance();
}
