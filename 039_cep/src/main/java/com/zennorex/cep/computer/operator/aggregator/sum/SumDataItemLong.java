/*
 * Maintains a running Long sum that supports single adds and removes, an array add and reset to
 * zero. Each change returns the updated total.
 */
package com.zennorex.cep.computer.operator.aggregator.sum;

import com.zennorex.cep.computer.operator.aggregator.DataItem;
import com.zennorex.cep.computer.operator.aggregator.GeneralDataItem;
import com.zennorex.cep.computer.runnable.BasePrevMatchTopRunnable;

import org.wcc.framework.log.AppLogger;

public class SumDataItemLong 
	implements GeneralDataItem<Long>
{
	private static final AppLogger LOG = AppLogger.getInstance(BasePrevMatchTopRunnable.class);
	
	/**
	 * Long arithmetic wraps silently on overflow, like Java's long.
	 */
	private Long total = 0l;

	@Override
	public Long add(Long data) {
		// Unboxing means a null argument throws NullPointerException.
		total += data;
		return total;
	}

	@Override
	public Long add(Long[] data) {
		LOG.error("Incorrect Input for SUM Long add!\n");
		for (Long dataItem : data){			
			total += dataItem;			
		}
		return total;
	}

	@Override
	public Long remove(Long data) {
		// Subtracting undoes an earlier add of the same value; the total may go below zero.
		total -= data;
		return total;
	}

	@Override
	public Long getValue() {
		return total;
	}

	@Override
	public void reset() {
		total = 0l;
	}

	@Override
	public DataItem<?> getNewInstance() {
		return new SumDataItemLong();
	}
	
}
