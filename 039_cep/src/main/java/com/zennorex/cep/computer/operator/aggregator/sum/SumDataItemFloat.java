/*
 * Keeps a running Float sum that values can be added to or taken from one at a time, for example
 * as entries enter and leave a window. Every mutator returns the updated total; reset sets it back
 * to zero.
 */
package com.zennorex.cep.computer.operator.aggregator.sum;

import com.zennorex.cep.computer.operator.aggregator.DataItem;
import com.zennorex.cep.computer.operator.aggregator.GeneralDataItem;
import com.zennorex.cep.computer.runnable.BasePrevMatchTopRunnable;

import org.wcc.framework.log.AppLogger;

public class SumDataItemFloat
	implements GeneralDataItem<Float>
{
	private static final AppLogger LOG = AppLogger.getInstance(BasePrevMatchTopRunnable.class);
	
	/**
	 * Starts at zero; Float arithmetic rounds, so adding and then removing the same value may not
	 * restore the exact prior total.
	 */
	private Float total = 0.0f;

	@Override
	public Float add(Float data) {
		total += data;
		return total;
	}

	@Override
	public Float add(Float[] data) {
		LOG.error("Incorrect Input for SUM Float add!\n");
		// Adds each array element in order; a null element throws NullPointerException on
		// unboxing.
		for (Float dataItem : data){			
			total += dataItem;			
		}
		return total;
	}

	@Override
	public Float remove(Float data) {
		total -= data;
		return total;
	}

	@Override
	public Float getValue() {
		return total;
	}

	@Override
	public void reset() {
		total = 0.0f;
	}

	@Override
	public DataItem<?> getNewInstance() {
		// A fresh instance starts at zero and shares no total with this one.
		return new SumDataItemFloat();
	}

	@Override
	public String toString() {
		return new StringBuffer("SumDataItemFloat [total=").append(total)
				.append("]").toString();
	}
	
	
	
}
