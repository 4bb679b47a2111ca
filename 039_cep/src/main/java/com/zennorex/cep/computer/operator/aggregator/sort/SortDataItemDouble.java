/*
 * Extracts topNum entries by Double value from a map keyed by OutputItemType lists. top looks for
 * larger values and bTop for smaller ones. Both return null after logging when the map is null or
 * topNum is not positive. The shared heapSortData seeds a HeapSort with the first topNum entries
 * in iteration order, offers each remaining entry as a replacement for the root, then sorts the
 * heap and returns its result list.
 */
package com.zennorex.cep.computer.operator.aggregator.sort;

import com.zennorex.cep.common.datatype.OutputItemType;
import com.zennorex.cep.computer.operator.aggregator.SortItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.wcc.framework.log.AppLogger;

/**
 * The data item of type Double use for sort. It implements SortItem interface with type Double.
 * 
 *
 */
public class SortDataItemDouble implements SortItem<Double> {
    private static final AppLogger LOG = AppLogger.getInstance(SortDataItemDouble.class);

    @Override
    public List<Entry<List<OutputItemType>, Double>> top(Map<List<OutputItemType>, Double> rawData, int topNum) {
        if (rawData == null || topNum <= 0) {
            LOG.error("Incorrect Input in func SortDataItemInteger.top!\n");
            return null;
        }

        return this.heapSortData(rawData, topNum, true);
    }

    @Override
    public List<Entry<List<OutputItemType>, Double>> bTop(Map<List<OutputItemType>, Double> rawData, int topNum) {
        if (rawData == null || topNum <= 0) {
            LOG.error("Incorrect Input in func SortDataItemInteger.top!\n");
            return null;
        }

        return this.heapSortData(rawData, topNum, false);
    }

    @Override
    public SortDataItemDouble getNewInstance() {
        return new SortDataItemDouble();
    }

    private List<Entry<List<OutputItemType>, Double>> heapSortData(Map<List<OutputItemType>, Double> rawData,
            int topNum, boolean isDesc) {
        ArrayList<Entry<List<OutputItemType>, Double>> entryData = new ArrayList<>(rawData.entrySet());
        ArrayList<Entry<List<OutputItemType>, Double>> topData = new ArrayList<>();

        // Asking for more entries than exist reduces topNum to the entry count: 6 over 2 entries
        // becomes 2. The loop after the heap is built then has no entries left to check.
        if (topNum > entryData.size()) {
            topNum = entryData.size();
            LOG.debug("topNum > entryData.size()");
        }
        for (int i = 0; i < topNum; i++) {
            topData.add(entryData.get(i));
        }

        HeapSort<Map.Entry<List<OutputItemType>, Double>> heap = null;
        if (isDesc) {
            // The reversed comparator makes higher Doubles come first for top. Double.compareTo
            // treats NaN as greater than every number and -0.0 as less than 0.0, so these cases
            // have a fixed order.
            heap = new HeapSort<>(topData, new Comparator<Entry<List<OutputItemType>, Double>>() {
                public int compare(Entry<List<OutputItemType>, Double> o1, Entry<List<OutputItemType>, Double> o2) {
                    return o2.getValue().compareTo(o1.getValue());
                }
            });
        } else {
            heap = new HeapSort<>(topData, new Comparator<Entry<List<OutputItemType>, Double>>() {
                public int compare(Entry<List<OutputItemType>, Double> o1, Entry<List<OutputItemType>, Double> o2) {
                    return o1.getValue().compareTo(o2.getValue());
                }
            });
        }

        // Each entry beyond the seed is compared with root(). For example, with topNum 1 and
        // values 3.0, 8.0 in iteration order, 3.0 seeds the heap, and 8.0 replaces it in top but
        // not in bTop. Equal values never replace the root.
        for (int i = topNum; i < entryData.size(); i++) {
            Entry<List<OutputItemType>, Double> value = entryData.get(i);
            Entry<List<OutputItemType>, Double> min = heap.root();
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
