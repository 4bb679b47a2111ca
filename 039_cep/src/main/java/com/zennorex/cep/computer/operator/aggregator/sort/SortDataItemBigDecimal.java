/*
 * Picks topNum entries by BigDecimal value from a map keyed by OutputItemType lists. top and bTop
 * both reject a null map or a non-positive topNum by logging and returning null, and otherwise
 * share heapSortData. heapSortData seeds a HeapSort with the first topNum entries in the map's
 * iteration order and then compares each remaining entry with the heap root. The root is replaced
 * when the value is larger for top, or smaller for bTop. The result is heap.getResultList() after
 * heap.sort().
 */
package com.zennorex.cep.computer.operator.aggregator.sort;

import com.zennorex.cep.common.datatype.OutputItemType;
import com.zennorex.cep.computer.operator.aggregator.SortItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.wcc.framework.log.AppLogger;

/**
 * The data item of type BigDecimal use for sort. It implements SortItem interface with type BigDecimal.
 * 
 *
 */
public class SortDataItemBigDecimal implements SortItem<BigDecimal> {
    private static final AppLogger LOG = AppLogger.getInstance(SortDataItemBigDecimal.class);

    @Override
    public List<Entry<List<OutputItemType>, BigDecimal>> top(Map<List<OutputItemType>, BigDecimal> rawData,
            int topNum) {
        if (rawData == null || topNum <= 0) {
            LOG.error("Incorrect Input in func SortDataItemInteger.top!\n");
            return null;
        }

        return this.heapSortData(rawData, topNum, true);
    }

    @Override
    public List<Entry<List<OutputItemType>, BigDecimal>> bTop(Map<List<OutputItemType>, BigDecimal> rawData,
            int topNum) {
        if (rawData == null || topNum <= 0) {
            LOG.error("Incorrect Input in func SortDataItemInteger.top!\n");
            return null;
        }

        return this.heapSortData(rawData, topNum, false);
    }

    @Override
    public SortDataItemBigDecimal getNewInstance() {
        return new SortDataItemBigDecimal();
    }

    private List<Entry<List<OutputItemType>, BigDecimal>> heapSortData(
            Map<List<OutputItemType>, BigDecimal> rawData, int topNum, boolean isDesc) {

        ArrayList<Entry<List<OutputItemType>, BigDecimal>> entryData = new ArrayList<>(rawData.entrySet());
        ArrayList<Entry<List<OutputItemType>, BigDecimal>> topData = new ArrayList<>();

        // topNum is clamped to the map size: topNum 10 over 4 entries becomes 4, so every entry
        // seeds the heap and the replacement loop below does not run. An empty map gives an empty
        // seed list.
        if (topNum > entryData.size()) {
            topNum = entryData.size();
            LOG.debug("topNum > entryData.size()");
        }
        for (int i = 0; i < topNum; i++) {
            topData.add(entryData.get(i));
        }

        HeapSort<Map.Entry<List<OutputItemType>, BigDecimal>> heap = null;
        if (isDesc) {
            // For top the comparator reverses BigDecimal's natural order. compareTo ignores scale,
            // so values such as 2.0 and 2.00 rank as equal here.
            heap = new HeapSort<>(topData, new Comparator<Entry<List<OutputItemType>, BigDecimal>>() {
                public int compare(Entry<List<OutputItemType>, BigDecimal> o1,
                        Entry<List<OutputItemType>, BigDecimal> o2) {
                    return o2.getValue().compareTo(o1.getValue());
                }
            });
        } else {
            heap = new HeapSort<>(topData, new Comparator<Entry<List<OutputItemType>, BigDecimal>>() {
                public int compare(Entry<List<OutputItemType>, BigDecimal> o1,
                        Entry<List<OutputItemType>, BigDecimal> o2) {
                    return o1.getValue().compareTo(o2.getValue());
                }
            });
        }

        // Entries past the seed are checked one at a time against the current root. For example,
        // with topNum 2 and values 5, 1, 7 in iteration order, 5 and 1 seed the heap and 7 is
        // compared with root() for replacement. A null value throws NullPointerException at
        // compareTo.
        for (int i = topNum; i < entryData.size(); i++) {
            Entry<List<OutputItemType>, BigDecimal> value = entryData.get(i);
            Entry<List<OutputItemType>, BigDecimal> min = heap.root();
            if (isDesc && value.getValue().compareTo(min.getValue()) > 0) {
                heap.setRoot(value);
            } else if (!isDesc && value.getValue().compareTo(min.getValue()) < 0) {
                heap.setRoot(value);
            }
        }

        heap.sort();
        return heap.getResultList();
    }
}
