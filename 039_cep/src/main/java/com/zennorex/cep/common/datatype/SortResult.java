/*
 * Holds a sort result as an ordered list of entries, each keyed by a list of output item types.
 * setSortResult replaces the whole list only when it is given a non-empty one, so the held list
 * starts empty and is never null. toString prints one entry per line.
 */
package com.zennorex.cep.common.datatype;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

import org.wcc.framework.log.AppLogger;

public class SortResult {
	private static final AppLogger LOG = AppLogger.getInstance(SortResult.class);
	
	private List<Entry<ArrayList<OutputItemType>, Object>> sortResultMap = new ArrayList<Entry<ArrayList<OutputItemType>, Object>>(); 
	
	public boolean setSortResult(List<Entry<ArrayList<OutputItemType>, Object>> sortResultMapIn)
	{
		if(null == sortResultMapIn || sortResultMapIn.isEmpty())
		{
			LOG.error("Incorrect Input for SortResult.setBTopSortResult!\n");
			return false;
		}
		
		// Stores the caller's list reference itself, so later changes the caller makes show
		// through getSortResult.
		sortResultMap = sortResultMapIn;
		
		return true;
	}
	
	public List<Entry<ArrayList<OutputItemType>, Object>> getSortResult()
	{
		return sortResultMap;
	}

	@Override
	public String toString()
	{
		StringBuffer string = new StringBuffer();
		
		string.append("\nSortResult:\n");
		
		for(Entry<ArrayList<OutputItemType>, Object> tmpResultMap : sortResultMap)
		{
			string.append(tmpResultMap.toString()).append(';').append('\n');
		}
		
		// Cuts off the last character, which is the trailing newline; with no entries the result
		// is "\nSortResult:".
		return string.substring(0, string.length() - 1);
	}
}
