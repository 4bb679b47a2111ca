/*
 * Records which timer periods fire at a given tick, as four flags, plus the time of that tick.
 * setTimerWin sets the flags cumulatively: a longer period also sets every shorter one, so the
 * true flags always run upward from one minute with no gaps.
 */
package com.zennorex.cep.common.datatype;

import com.zennorex.cep.common.global.EnumTimerTask;

import org.wcc.framework.log.AppLogger;

public class TimerWin {

	private static final AppLogger LOG = AppLogger.getInstance(TimerWin.class);

	private boolean oneMin = false;
	private boolean fiveMin = false;
	private boolean thirtyMin = false;
	private boolean oneHour = false;

	private long timelong;

	/**
	 * Returns 0 for a null period; otherwise it returns the time stored by the last accepted
	 * setTimerWin, whichever period is passed.
	 */
	public long getTimelong(PeriodEnum periodEnumIn) {
		if (null == periodEnumIn) {
			LOG.error("The periodEnumIn is null.");
			return 0;
		}

		return timelong;
	}

	public boolean setTimerWin(EnumTimerTask eTimerWinFlag, long currentTime) {
		if (null == eTimerWinFlag || currentTime < 0) {
			LOG.error(
					"Set timer window enum type error, enumTimer={}, currentTime={}",
					eTimerWinFlag, currentTime);

			return false;
		}

		// Example: FIVE_MINUTE_TASK sets oneMin and fiveMin to true and the other two flags to
		// false, so a five-minute tick also counts as a one-minute tick.
		if (eTimerWinFlag == EnumTimerTask.ONE_MINUTE_TASK) {
			oneMin = true;
			fiveMin = false;
			thirtyMin = false;
			oneHour = false;
		} else if (eTimerWinFlag == EnumTimerTask.FIVE_MINUTE_TASK) {
			oneMin = true;
			fiveMin = true;
			thirtyMin = false;
			oneHour = false;
		} else if (eTimerWinFlag == EnumTimerTask.THIRTY_MINUTE_TASK) {
			oneMin = true;
			fiveMin = true;
			thirtyMin = true;
			oneHour = false;
		} else if (eTimerWinFlag == EnumTimerTask.ONE_HOUR_TASK) {
			oneMin = true;
			fiveMin = true;
			thirtyMin = true;
			oneHour = true;
		} else {
			LOG.error("Timer task not support now! enumTimer={}", eTimerWinFlag);
			return false;
		}

		// This line is reached only for a supported task, so a rejected call leaves both the flags
		// and the time unchanged.
		timelong = currentTime;

		return true;
	}

	public boolean isOneMin() {
		return oneMin;
	}

	public boolean isFiveMinuteTimerFlag() {
		return fiveMin;
	}

	public boolean isThirtyMinuteTimerFlag() {
		return thirtyMin;
	}

	public boolean isOneHourTimerFlag() {
		return oneHour;
	}

	@Override
	public String toString() {
		return "TimerWin [oneMin=" + oneMin + ", fiveMin=" + fiveMin + ", thirtyMin=" + thirtyMin + ", oneHour="
				+ oneHour + ", timelong=" + timelong + "]";
	}

}
