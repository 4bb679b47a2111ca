/*
 * Hands one period's matched results to the output side, usually from a pool thread. The
 * constructor checks and stores the period, time and result. run sends ready dimension results to
 * ResultDataTransfer and ready top results to TopOutputStream.
 */
package com.zennorex.cep.computer.runnable;

import com.zennorex.cep.common.datatype.PeriodEnum;
import com.zennorex.cep.common.datatype.RuleMatchContextDimension;
import com.zennorex.cep.outstream.ResultDataTransfer;
import com.zennorex.cep.outstream.TopOutputStream;

import org.wcc.framework.log.AppLogger;

/**
 *
 * @description: dispatch result when time is up
 */
public class DispatchResultRunnable implements Runnable {

	private static final AppLogger LOG = AppLogger.getInstance(DispatchResultRunnable.class);

	private PeriodEnum periodEnumIn;
	
	private long currentTime;

	private RuleMatchContextDimension resultIn;

	/**
	 * @param periodEnumIn
	 * @param currentTime
	 * @param resultIn
	 */
	public DispatchResultRunnable(PeriodEnum periodEnumIn, long currentTime, RuleMatchContextDimension resultIn) {
		// On bad input every field is left unset, so resultIn stays null and run returns without
		// dispatching.
		if (null == periodEnumIn || currentTime < 0 || null == resultIn) {
			LOG.info("The param error, periodEnumIn={}, currentTime={}, resultIn={}.", periodEnumIn, currentTime, resultIn);
			return;
		}
		this.periodEnumIn = periodEnumIn;
		this.currentTime = currentTime;
		this.resultIn = resultIn;
	}

	@Override
	public void run() {
		// Reached when the constructor rejected its input.
		if (null == resultIn) {
			LOG.debug("The resultIn is null, Need not dispatch, periodEnumIn={}, currentTime={}.", periodEnumIn, currentTime);
			return;
		}
		LOG.debug("resultIn need to dispatch! " + periodEnumIn + " " + currentTime);
		//dispatch result
		if (resultIn.isDimensionResultIsReady()) {
			// Each output has its own catch, so a failed transfer still lets the top analysis run.
			try {
				new ResultDataTransfer().resultDateTransferList(periodEnumIn, currentTime, resultIn);
			} catch (Exception e) {
				LOG.error("[DispatchResultRunnable - run] resultDateTransferList is exception", e);
			}
		}
		//analyse top output
		if (resultIn.isDimensionTopResultIsReady()) {
			try {
				TopOutputStream.analyseTopOutput(periodEnumIn, currentTime, resultIn);
			} catch (Exception tope) {
				LOG.error("[DispatchResultRunnable - run] analyseTopOutput is exception", tope);
			}
		}
	}
}
