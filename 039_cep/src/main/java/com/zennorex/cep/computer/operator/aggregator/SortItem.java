/*
 * Declares selection of topNum entries from a map keyed by OutputItemType lists; the
 * implementations here use top for larger values and bTop for smaller ones.
 */
package com.zennorex.cep.computer.operator.aggregator;

import com.zennorex.cep.common.datatype.OutputItemType;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The data item of generic type use for sort
 *
 */
public interface SortItem<T> {
    public List<Entry<List<OutputItemType>, T>> top(Map<List<OutputItemType>, T> rawData, int topNum);
    public List<Entry<List<OutputItemType>, T>> bTop(Map<List<OutputItemType>, T> rawData, int topNum);
    public SortItem getNewInstance();
}
