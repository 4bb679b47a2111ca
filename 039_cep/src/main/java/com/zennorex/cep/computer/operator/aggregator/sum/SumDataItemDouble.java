/*
 * Keeps a running Double sum: add and remove move it up and down, reset returns it to zero, and
 * getNewInstance gives an independent copy that starts at zero.
 */
package com.zennorex.cep.computer.operator.aggregator.sum;

import com.zennorex.cep.computer.operator.aggregator.DataItem;
import com.zennorex.cep.computer.operator.aggregator.GeneralDataItem;
import com.zennorex.cep.computer.runnable.BasePrevMatchTopRunnable;

import org.wcc.framework.log.AppLogger;

public class SumDataItemDouble
	implements GeneralDataItem<Double>
{
	private static final AppLogger LOG = AppLogger.getInstance(BasePrevMatchTopRunnable.class);
	
	/**
	 * Double sums round at each step, so removing what was added may not bring the total back
	 * exactly.
	 */
	private Double total = 0.0d;

	@Override
	public Double add(Double data) {
		// A null argument throws NullPointerException on unboxing and leaves total unchanged.
		total += data;
		return total;
	}

	@Override
	public Double add(Double[] data) {
		// The error is logged on every call, yet every element is still added; for example, {1.5,
		// 2.5} raises total by 4.0.
		LOG.error("Incorrect Input for SUM Double add!\n");
		for (Double dataItem : data){			
			total += dataItem;			
		}
		return total;
	}

	@Override
	public Double remove(Double data) {
		// After add(0.1) and add(0.2), remove(0.2) returns 0.10000000000000003.
		total -= data;
		return total;
	}

	@Override
	public Double getValue() {
		return total;
	}

	@Override
	public void reset() {
		total = 0.0d;
	}

	@Override
	public DataItem<?> getNewInstance() {
		return new SumDataItemDouble();
	}

	@Override
	public String toString() {
		return new StringBuffer("SumDataItemDouble [total=").append(total)
				.append("]").toString();
	}
	
	
	
}
