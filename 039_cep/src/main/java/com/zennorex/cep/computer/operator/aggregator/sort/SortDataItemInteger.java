/*
 * Selects topNum entries from a map of output-item lists to Integer values, either those with the
 * largest values (top) or the smallest (bTop). Both public methods check their input, then call
 * heapSortData. That method seeds a HeapSort with the first topNum entries, tests every later
 * entry against the heap root, and returns the heap's sorted result list. The class keeps no
 * instance state, so one instance can serve many calls.
 */
package com.zennorex.cep.computer.operator.aggregator.sort;

import com.zennorex.cep.common.datatype.OutputItemType;
import com.zennorex.cep.computer.operator.aggregator.SortItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.wcc.framework.log.AppLogger;

public class SortDataItemInteger 
	implements SortItem<Integer>
{
	private static final AppLogger LOG = AppLogger.getInstance(SortDataItemInteger.class);

	@Override
	public List<Map.Entry<List<OutputItemType>,Integer>> top(Map<List<OutputItemType>,Integer> rawData, int topNum) {
		// Rejects a null map, a non-positive topNum or a topNum larger than the map by returning
		// null. For example, three entries with topNum 4 give null, and an empty map can never
		// pass.
		if (rawData == null || topNum <= 0 || topNum > rawData.size()){
			LOG.error("Incorrect Input in func SortDataItemInteger.top!\n");
			return null;
		}
		return heapSortData(rawData,topNum,true);
	}

    @Override
	public List<Map.Entry<List<OutputItemType>, Integer>> bTop(Map<List<OutputItemType>, Integer> rawData, int topNum) {
		if (rawData == null || topNum <= 0 || topNum > rawData.size()) {
			LOG.error("Incorrect Input in func SortDataItemInteger.bTop!\n");
			return null;
		}
		// Same checks as top; passing false makes heapSortData keep the smallest values instead of
		// the largest.
		return heapSortData(rawData, topNum, false);
	}
	
	@Override
	public SortDataItemInteger getNewInstance() {
		return new SortDataItemInteger();
	}

    private List<Map.Entry<List<OutputItemType>,Integer>> heapSortData(Map<List<OutputItemType>,Integer> rawData,int topNum, boolean isDesc){
		// The entry set is copied into a list so entries can be read by index; which entries seed
		// the heap follows the map's iteration order.
		ArrayList<Map.Entry<List<OutputItemType>,Integer>> entryData = new ArrayList<>(rawData.entrySet());
        ArrayList<Map.Entry<List<OutputItemType>,Integer>> topData = new ArrayList<>();
        if (topNum > entryData.size()){
        	topNum = entryData.size();
        	LOG.debug("topNum > entryData.size()");     	
        }
        for (int i = 0; i < topNum; i++) {
            topData.add(entryData.get(i));
		}
       
        final HeapSort<Map.Entry<List<OutputItemType>,Integer>> heap;
        if(isDesc){
	        heap = new HeapSort<Map.Entry<List<OutputItemType>,Integer>>(topData, new Comparator<Map.Entry<List<OutputItemType>,Integer>>() {
	            @Override
	            public int compare(Map.Entry<List<OutputItemType>,Integer> o1, Map.Entry<List<OutputItemType>,Integer> o2) {
	                // The arguments are swapped so larger values order first: for values 7 and 3
	                // the result is negative, placing 7 ahead.
	                return o2.getValue().compareTo(o1.getValue());
	            }             
	        });
        }else{
        	heap = new HeapSort<Map.Entry<List<OutputItemType>,Integer>>(topData, new Comparator<Map.Entry<List<OutputItemType>,Integer>>() {
	            @Override
	            public int compare(Map.Entry<List<OutputItemType>,Integer> o1, Map.Entry<List<OutputItemType>,Integer> o2) {
	                return o1.getValue().compareTo(o2.getValue());
	            }             
	        });
        }
        
        // Each entry after the seeds is compared with the current root and replaces it only when
        // strictly larger (top) or strictly smaller (bTop), so an equal value never displaces the
        // entry already held.
        for (int i = topNum; i < entryData.size(); i++) {
            Map.Entry<List<OutputItemType>,Integer> value = entryData.get(i);
            Map.Entry<List<OutputItemType>,Integer> min = heap.root();
            if (isDesc && value.getValue().compareTo(min.getValue()) > 0) {
                heap.setRoot(value);
            } else if (!isDesc && value.getValue().compareTo(min.getValue()) < 0){
            	heap.setRoot(value);
            }
        }       
        // Sorting runs once, after every replacement, so the result reflects the final heap
        // contents.
        heap.sort();
        return heap.getResultList();
    }


}
