/*
 * Static helpers for a rule engine. They convert period lengths between seconds, milliseconds and
 * PeriodEnum, and decide from a TimerWin's flags whether a period window should be processed or
 * logged. They also find matching rule-context items in lists and log the whole rule context tree.
 * Every synchronized method here locks on Util.class, so concurrent callers of any of them run one
 * at a time.
 */
package com.zennorex.cep.core;

import com.zennorex.cep.common.datatype.LogicOpEnum;
import com.zennorex.cep.common.datatype.PeriodEnum;
import com.zennorex.cep.common.datatype.RuleMatchContextArithmeticOp;
import com.zennorex.cep.common.datatype.RuleMatchContextIndicator;
import com.zennorex.cep.common.datatype.RuleMatchContextLogicOp;
import com.zennorex.cep.common.datatype.TimerWin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

public class Util {

	private static final AppLogger LOG = AppLogger.getInstance(Util.class);
	
	/**
	 * Period lengths in seconds. getPeriodEnum matches its input against these, and the getters
	 * scale them by MILLION_STAMP into milliseconds, e.g. FIVEMINUTES 300 * 1000 = 300,000.
	 */
	private static final int ONEMINUTE = 60;
	private static final int FIVEMINUTES = 300;
	private static final int THIRTYMINUTES = 1800;
	private static final int ONEHOUR = 3600;
	/**
	 * ERROR (65,535) is the not-found result of the find methods, distinct from the -1 they return
	 * for null arguments.
	 */
	private static final int ERROR = 0xFFFF;
	private static final int MILLION_STAMP = 1000;
	
	public void empty() {
	}
	
	public static int getERROR() {
		return ERROR;
	}

	public static int getOneMinute() {
		return ONEMINUTE * MILLION_STAMP;
	}

	public static int getFiveMinute() {
		return FIVEMINUTES * MILLION_STAMP;
	}

	public static int getThirtyMinute() {
		return THIRTYMINUTES * MILLION_STAMP;
	}

	public static int getOneHour() {
		return ONEHOUR * MILLION_STAMP;
	}

	/**
	 * The input is in seconds: 300 maps to FIVEMINUTES, while 300000 or any other unlisted value
	 * returns null.
	 */
	public static synchronized PeriodEnum getPeriodEnum(int in) {
		switch(in){
		case ONEMINUTE:
			return PeriodEnum.ONEMINUTE;
		case FIVEMINUTES:
			return PeriodEnum.FIVEMINUTES;
		case THIRTYMINUTES:
			return PeriodEnum.THIRTYMINUTES;
		case ONEHOUR:
			return PeriodEnum.ONEHOUR;
		default:
			return null;
		}
	}
	
	/**
	 * A period also fires when the flag of the next shorter period is set, so FIVEMINUTES with
	 * only isOneMin true returns true. A null timer or period is logged and gives false.
	 */
	public static synchronized boolean ifProcess(TimerWin in, PeriodEnum periodEnumIn) {
		if (null == in
				|| null == periodEnumIn) {
			LOG.error("ifProcess input is null!");
			return false;
		}
		
		switch (periodEnumIn) {
		case ONEMINUTE:
			if (in.isOneMin()) {
				return true;
			}
			return false;
		case FIVEMINUTES:
			if (in.isFiveMinuteTimerFlag() || in.isOneMin()) {
				return true;
			}
			return false;
			
		case THIRTYMINUTES:
			
			if (in.isThirtyMinuteTimerFlag() || in.isFiveMinuteTimerFlag() || in.isFiveMinuteTimerFlag()) {
				return true;
			}
			return false;
		case ONEHOUR:
			if (in.isOneHourTimerFlag() || in.isThirtyMinuteTimerFlag() || in.isOneHourTimerFlag()) {
				return true;
			}
			return false;
			
		default:
			return false;
		}
	}

	/**
	 * Unlike ifProcess, this is true only when the flag of the period itself is set. FIVEMINUTES
	 * with only isOneMin true returns false.
	 */
	public static synchronized boolean ifPrintf(TimerWin in, PeriodEnum periodEnumIn) {
		if (null == in
				|| null == periodEnumIn) {
			LOG.error("The timer={}, periodEnumIn={}.", in, periodEnumIn);
			return false;
		}
		
		switch (periodEnumIn) {
		case ONEMINUTE:
			if (in.isOneMin()) {
				return true;
			}
			return false;
		case FIVEMINUTES:
			if (in.isFiveMinuteTimerFlag()) {
				return true;
			}
			return false;
			
		case THIRTYMINUTES:
			
			if (in.isThirtyMinuteTimerFlag()) {
				return true;
			}
			return false;
		case ONEHOUR:
			if (in.isOneHourTimerFlag()) {
				return true;
			}
			return false;
			
		default:
			return false;
		}
	}
	
	/**
	 * Null or empty gives NONE. Any other string must be an exact constant name, since
	 * Enum.valueOf throws IllegalArgumentException otherwise.
	 */
	public static synchronized LogicOpEnum getLogicOpEnum(String in) {
		if (null == in
				|| in.isEmpty()) {
			LOG.debug("getLogicOpEnum input is null!");
			return LogicOpEnum.NONE;
		}
		return LogicOpEnum.valueOf(in);
	}
	
	/**
	 * Returns the indexOf position of the first element whose compare accepts itemIn's logic ops.
	 * It returns -1 when either argument is null and ERROR when nothing matches.
	 */
	public static synchronized int findLogicOp(List<RuleMatchContextLogicOp> listIn, RuleMatchContextLogicOp itemIn) {
		if (null == listIn
				|| null == itemIn) {
			LOG.error("findLogicOp input is null!");
			return -1;
		}
		for (Iterator<RuleMatchContextLogicOp> it = listIn.iterator();it.hasNext();) {
			RuleMatchContextLogicOp temp = it.next();
			if (temp.compare(itemIn.getLogicOps())) {
				return listIn.indexOf(temp);
			}
		}
		return ERROR;
	}
	
	/**
	 * A match needs an equal indicator op, the same output flag and the identical input type
	 * constant. Results follow findLogicOp: -1 for null arguments, ERROR when absent.
	 */
	public static synchronized int findIndicator(List<RuleMatchContextIndicator> listIn, RuleMatchContextIndicator itemIn) {
		if (null == listIn
				|| null == itemIn) {
			LOG.error("findIndicator input is null!");
			return -1;
		}
		for (Iterator<RuleMatchContextIndicator> it = listIn.iterator();it.hasNext();) {
			RuleMatchContextIndicator temp = it.next();
			if (temp.getIndicatorOp().equals(itemIn.getIndicatorOp()) && temp.isIfOutput() == itemIn.isIfOutput()) {
				if (temp.getInputTypeEnum() == itemIn.getInputTypeEnum()) {
					return listIn.indexOf(temp);
				}
				
			}
		}
		return ERROR;
	}
	
	/**
	 * All four fields must agree for a match. The empty sort object check runs per element, so an
	 * empty sort object on itemIn, or on any element visited before a match, ends the search with
	 * ERROR.
	 */
	public static synchronized int findArithmeticOp(List<RuleMatchContextArithmeticOp> listIn, RuleMatchContextArithmeticOp itemIn) {
		if (null == listIn
				|| null == itemIn) {
			LOG.error("findArithmeticOp input is null!");
			return -1;
		}
		for (Iterator<RuleMatchContextArithmeticOp> it = listIn.iterator();it.hasNext();) {
			RuleMatchContextArithmeticOp temp = it.next();
			String tempObj = temp.getSortObject();
			String itemObj = itemIn.getSortObject();
			if (StringUtils.isEmpty(tempObj) || StringUtils.isEmpty(itemObj)) {
				return ERROR;
			}
			// tempObj.equals compares itemObj with tempObj as a literal string, so the whole of
			// tempObj must be identical to itemObj.
			if (temp.getArithmeticOpAsName().equals(itemIn.getArithmeticOpAsName())
				&& temp.getArithmeticOpEnum() == itemIn.getArithmeticOpEnum()
				&& temp.getValue() == itemIn.getValue()
				&& tempObj.equals(itemObj)) {
				return listIn.indexOf(temp);
			}
		}
		return ERROR;
	}
	
	/**
	 * Walks the tree depth-first: stream, period key, dimension, then each filter's logic ops
	 * before its indicators through printf2. Unlike the other helpers it is not synchronized.
	 */
	public static void printf(Map<String, RuleContextTimerWin> in) {
		Iterator<Map.Entry<String, RuleContextTimerWin>> iter = in.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, RuleContextTimerWin> e = iter.next();
			LOG.info("stream:" + e.getKey());
			RuleContextTimerWin timerWinContext = e.getValue();
			Iterator<?> timerIt = timerWinContext.getRuleContext().keySet().iterator();
			while (timerIt.hasNext()) {
				// The cast requires the timer window map to be keyed by PeriodEnum.
				PeriodEnum timerKey = (PeriodEnum) timerIt.next();
				LOG.info(" timer:" + timerKey);
				RuleContextDimension dimensionContext = timerWinContext.getRuleContext().get(timerKey);
				Iterator<?> dimensionIt = dimensionContext.get().keySet().iterator();
				while (dimensionIt.hasNext()) {
					Object dimensionKey = dimensionIt.next();
					LOG.info("  dimension:" + dimensionKey);
					ArrayList<RuleMatchContextLogicOp> filterList = dimensionContext.get().get(dimensionKey);
					// The index counts filters, not logic ops: all ops of one filter log the same
					// index, and it restarts at 0 for each dimension.
					int filterIndex = 0;
					for (Iterator<RuleMatchContextLogicOp> filterIt = filterList.iterator(); filterIt.hasNext();) {
						RuleMatchContextLogicOp filterOp = filterIt.next();
					for (int i=0;i<filterOp.getLogicOps().size();i++) {
						LOG.info("   filter getLogicOpEnum " + filterIndex + ":" + filterOp.getLogicOps().get(i).getLogicOpEnum());
						LOG.info("   filter getName " + filterIndex + ":" + filterOp.getLogicOps().get(i).getName());
						LOG.info("   filter getValue " + filterIndex + ":" + filterOp.getLogicOps().get(i).getValue());
					}
					filterIndex++;
					Iterator<?> indicatorIt = filterOp.get().iterator();
					printf2(indicatorIt);
					}
				}
			}
		}
	}

	/**
	 * Logs each indicator, then each of its arithmetic ops and their output items. The iterator
	 * must yield RuleMatchContextIndicator objects or the cast fails.
	 */
	private static void printf2(Iterator<?> indicatorIt) {
		Iterator<?> arithmeticIt;
		while (indicatorIt.hasNext()) {
			RuleMatchContextIndicator indicator = (RuleMatchContextIndicator) indicatorIt.next();
			LOG.info("    Indicator getIndicatorOp:" + indicator.getIndicatorOp());
			LOG.info("    Indicator getIfOutput:" + indicator.isIfOutput());
			LOG.info("    Indicator getInputTypeEnum:" + indicator.getInputTypeEnum());
			arithmeticIt = indicator.get().iterator();
			while (arithmeticIt.hasNext()) {
				RuleMatchContextArithmeticOp arithmeticOp = (RuleMatchContextArithmeticOp) arithmeticIt.next();
				LOG.info("     ArithmeticOp getArithmeticOpAsName:" + arithmeticOp.getArithmeticOpAsName());
				LOG.info("     ArithmeticOp getValue:" + arithmeticOp.getValue());
				LOG.info("     ArithmeticOp getArithmeticOpEnum:" + arithmeticOp.getArithmeticOpEnum());
				LOG.info("     ArithmeticOp getSortObject:" + arithmeticOp.getSortObject());
				for (int h=0; h<arithmeticOp.getOutputItemTypeList().size();h++) {
					LOG.info("     ArithmeticOp  getIdAsName:" + arithmeticOp.getOutputItemTypeList().get(h).getIdAsName());
					LOG.info("     ArithmeticOp  getIdName:" + arithmeticOp.getOutputItemTypeList().get(h).getIdName());
				}
			}
		}
	}
}
