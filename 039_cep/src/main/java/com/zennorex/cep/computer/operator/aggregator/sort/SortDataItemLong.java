/*
 * Picks topNum entries from a map of output-item lists to Long values, those with the largest
 * values for top and the smallest for bTop. The public methods reject bad input and delegate to
 * heapSortData. That method seeds a HeapSort with the first topNum entries, lets later entries
 * replace the root when they rank higher, then sorts and returns the heap's result list. No
 * instance state is kept.
 */
package com.zennorex.cep.computer.operator.aggregator.sort;

import com.zennorex.cep.common.datatype.OutputItemType;
import com.zennorex.cep.computer.operator.aggregator.SortItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.wcc.framework.log.AppLogger;

public class SortDataItemLong implements SortItem<Long> {
    private static final AppLogger LOG = AppLogger.getInstance(SortDataItemLong.class);

    @Override
    public List<Map.Entry<List<OutputItemType>, Long>> top(Map<List<OutputItemType>, Long> rawData, int topNum) {
        // Only a null map or a non-positive topNum is rejected here; a topNum above the map size
        // passes and is clamped later.
        if (rawData == null || topNum <= 0) {
            LOG.error("Incorrect Input in func SortDataItemInteger.top!\n");
            return null;
        }
        return heapSortData(rawData, topNum, true);
    }

    @Override
    public List<Map.Entry<List<OutputItemType>, Long>> bTop(Map<List<OutputItemType>, Long> rawData, int topNum) {
        if (rawData == null || topNum <= 0) {
            LOG.error("Incorrect Input in func SortDataItemInteger.top!\n");
            return null;
        }
        // False selects the ascending comparator and the smaller-than replacement test.
        return heapSortData(rawData, topNum, false);
    }

    @Override
    public SortDataItemLong getNewInstance() {
        return new SortDataItemLong();
    }

    private List<Map.Entry<List<OutputItemType>, Long>> heapSortData(Map<List<OutputItemType>, Long> rawData, int topNum, boolean isDesc) {
        ArrayList<Map.Entry<List<OutputItemType>, Long>> entryData = new ArrayList<>(rawData.entrySet());
        ArrayList<Map.Entry<List<OutputItemType>, Long>> topData = new ArrayList<>();
        // Clamping lets an oversized request return every entry. With three entries and topNum 5,
        // topNum becomes 3, all three entries seed the heap and the replacement loop never runs.
        // An empty map leaves topData empty.
        if (topNum > entryData.size()) {
            topNum = entryData.size();
            LOG.debug("topNum > entryData.size()");
        }
        for (int i = 0; i < topNum; i++) {
            topData.add(entryData.get(i));
        }

        // Assigned in exactly one of the two branches below, so it is never null when the loop
        // reads it.
        HeapSort<Map.Entry<List<OutputItemType>, Long>> heap = null ;
        
        if (isDesc) {
            heap =  new HeapSort<Map.Entry<List<OutputItemType>, Long>>(topData,
                    new Comparator<Map.Entry<List<OutputItemType>, Long>>() {
                        @Override
                        public int compare(Map.Entry<List<OutputItemType>, Long> o1,
                                Map.Entry<List<OutputItemType>, Long> o2) {
                            // Reversed comparison so larger values order first: comparing 10 with
                            // 4 yields a negative result, placing 10 ahead.
                            return o2.getValue().compareTo(o1.getValue());
                        }
                    });           
        } else {
            heap = new HeapSort<Map.Entry<List<OutputItemType>, Long>>(topData,
                    new Comparator<Map.Entry<List<OutputItemType>, Long>>() {
                        @Override
                        public int compare(Map.Entry<List<OutputItemType>, Long> o1,
                                Map.Entry<List<OutputItemType>, Long> o2) {
                            // Natural ascending order of the Long values, used for bTop.
                            return o1.getValue().compareTo(o2.getValue());
                        }
                    });
        }

        // Entries past the seeds are compared with the root and replace it only on a strictly
        // larger value (top) or strictly smaller value (bTop); equal values leave the root
        // unchanged.
        for (int i = topNum; i < entryData.size(); i++) {
            Map.Entry<List<OutputItemType>, Long> value = entryData.get(i);
            Map.Entry<List<OutputItemType>, Long> min = heap.root();
            if (isDesc && value.getValue().compareTo(min.getValue()) > 0) {
                heap.setRoot(value);
            } else if (!isDesc && value.getValue().compareTo(min.getValue()) < 0) {
                heap.setRoot(value);
            }
        }
        // Sorting runs once, after all replacements, so the returned list reflects the final heap
        // contents.
        heap.sort();
        return heap.getResultList();
    }

}
