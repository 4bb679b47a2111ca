package com.zennorex.cep.computer.operator.aggregator;

/**
 * The data item of generic type use for aggregating. It extends DataItem. For some
 * <b>Count</b> type data item, such as CountDataItemInteger, CountDataItemLong, their add(Data, Data[]) func become
 * un-need, and we can simple the logic like add(), remove() and so on. This interface is use for uniform those types of
 * data item.
 */
public interface CountDataItem<T> extends DataItem<T> {
    /**
     * Count items take no value: add() and remove() shift the count by one without reading any
     * input.
     */
    public T add();

    public T add(T[] input);

    public T add(Object input);

    public T remove();

    public T remove(Object input);
}
