/*
 * Bundles a stream name, a TimerWin and a map of string-keyed maps holding one stream's window
 * data. setTimerWin and setStreamName log bad input and keep the previous value. The map is never
 * replaced, so callers fill it through getOneMinWin.
 */
package com.zennorex.cep.common.datatype;

import com.zennorex.cep.common.global.EnumTimerTask;
import com.zennorex.cep.util.CepUtil;

import java.util.HashMap;
import java.util.Map;

import org.wcc.framework.log.AppLogger;

public class Win2MatchData {

	private static final AppLogger LOG = AppLogger.getInstance(Win2MatchData.class);

	private TimerWin timerWin = new TimerWin();
	private String streamName;
	private Map<String, HashMap<String, Object>> oneMinWin = new HashMap<String, HashMap<String, Object>>();

	public Map<String, HashMap<String, Object>> getOneMinWin() {
		return oneMinWin;
	}

	public void setTimerWin(EnumTimerTask timerWinFlag, long currentTime) {
		if (null == timerWinFlag || currentTime < 0) {
			LOG.error("setTimerWin input is error!");
			return;
		}

		// The null and negative checks above match the ones in TimerWin.setTimerWin, and it
		// handles all four EnumTimerTask values, so this call always succeeds.
		timerWin.setTimerWin(timerWinFlag, currentTime);
	}

	public void setStreamName(String streamNameIn) {
		if (CepUtil.checkEmpty(streamNameIn)) {
			LOG.error("The streamNameIn is empty.");
			return;
		}

		streamName = streamNameIn;
	}

	public String getStreamName() {
		return streamName;
	}

	public TimerWin getTimerWin() {
		return timerWin;
	}

	@Override
	public String toString() {
		return "Win2MatchData [timerWin=" + timerWin + ", streamName=" + streamName + ", oneMinWin=" + oneMinWin + "]";
	}

}
