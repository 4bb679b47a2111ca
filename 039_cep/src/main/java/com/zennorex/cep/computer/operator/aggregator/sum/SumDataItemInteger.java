/*
 * Maintains a running Integer sum. Single values are added or removed, or an array is added, and
 * each of these calls returns the new total; reset clears the total to zero.
 */
package com.zennorex.cep.computer.operator.aggregator.sum;

import com.zennorex.cep.computer.operator.aggregator.DataItem;
import com.zennorex.cep.computer.operator.aggregator.GeneralDataItem;
import com.zennorex.cep.computer.runnable.BasePrevMatchTopRunnable;

import org.wcc.framework.log.AppLogger;

public class SumDataItemInteger 
	implements GeneralDataItem<Integer>
{
	private static final AppLogger LOG = AppLogger.getInstance(BasePrevMatchTopRunnable.class);
	
	/**
	 * Int arithmetic wraps on overflow, so adding 1 to Integer.MAX_VALUE gives Integer.MIN_VALUE.
	 */
	private Integer total = 0;

	@Override
	public Integer add(Integer data) {
		// A null argument throws NullPointerException when it is unboxed.
		total += data;
		return total;
	}

	@Override
	public Integer add(Integer[] data) {
		LOG.error("Incorrect Input for SUM Integer add!\n");
		for (Integer dataItem : data){			
			total += dataItem;			
		}
		return total;
	}

	@Override
	public Integer remove(Integer data) {
		// Subtracts the value, undoing a matching earlier add; the result can go negative.
		total -= data;
		return total;
	}

	@Override
	public Integer getValue() {
		return total;
	}

	@Override
	public void reset() {
		total = 0;	
	}

	@Override
	public DataItem<?> getNewInstance() {
		return new SumDataItemInteger();
	}	
	
}
