package com.zennorex.cep.computer.operator.aggregator;

/**
 * The data item of generic type use for aggregating. It extends DataItem.
 *
 */
public interface GeneralDataItem<T> extends DataItem<T> {

    public T add(T input);

    /**
     * Pass only a value that was added earlier, since remove undoes that add.
     */
    public T remove(T input);

    public T add(T[] inputs);
}
