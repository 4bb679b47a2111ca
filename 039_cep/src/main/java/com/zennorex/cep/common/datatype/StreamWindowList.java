/*
 * Keeps one process-wide list of Win2MatchData objects in a static field, so every caller of add
 * and getStreamWindowList shares the same list; a null entry is logged and not added.
 */
package com.zennorex.cep.common.datatype;

import java.util.ArrayList;
import java.util.List;

import org.wcc.framework.log.AppLogger;

public class StreamWindowList {

	private static List<Win2MatchData> streamWinList = new ArrayList();
	private static final AppLogger LOG = AppLogger.getInstance(StreamWindowList.class);

	public void empty() {

		return;
	}

	public static void add(Win2MatchData winObj) {
		if (null == winObj) {
			LOG.error("setStreamWindowList input is error!");
			return;
		}

		streamWinList.add(winObj);
	}

	public static List<Win2MatchData> getStreamWindowList() {
		return streamWinList;
	}

}
