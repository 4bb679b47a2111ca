/*
 * Holds process-wide settings in static fields of a class that cannot be instantiated: an output
 * queue of record lists, the list of stream names and the rule config beans. Each starts null, so
 * its getter returns null until the matching setter has run.
 */
package com.zennorex.cep.common.global;

import com.zennorex.cep.instream.init.RtaRuleConfigBean;
import com.zennorex.cep.instream.init.RtaRuleConfigBeans;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.wcc.framework.log.AppLogger;

public final class GlobalPara {
	private static final AppLogger LOG = AppLogger.getInstance(GlobalPara.class);

	private static BlockingQueue<List<Map<String, String>>> outputQueue = null;
	private static List<String> streamNameList = null;

	private static RtaRuleConfigBeans<RtaRuleConfigBean> rtaRuleConfigBeans = null;
	
	private GlobalPara() {

	}

	public static void setOutputQueueSize(int queueSize) {
		// Each accepted call builds a new bounded queue. Items in an earlier queue are not carried
		// over, and code holding the old reference keeps using the old queue.
		if (0 == queueSize) {
			LOG.error("The queueSize is 0");
			return;
		}

		outputQueue = new ArrayBlockingQueue<List<Map<String, String>>>(queueSize);
	}

	public static BlockingQueue<List<Map<String, String>>> getGlobalPara() {
		return outputQueue;
	}

	public static void setStreamNameList(List<String> streamNameListIn) {
		// A null or empty list is refused, and the earlier list, which may still be null, stays in
		// place.
		if (null == streamNameListIn || streamNameListIn.isEmpty()) {
			LOG.error("The streamNameList is {}.", streamNameListIn);
			return;
		}
		streamNameList = streamNameListIn;
	}

	public static List<String> getStreamNameList() {
		return streamNameList;
	}

	public static RtaRuleConfigBeans<RtaRuleConfigBean> getRtaRuleConfigBeans() {
		return rtaRuleConfigBeans;
	}

	public static void setRtaRuleConfigBeans(RtaRuleConfigBeans<RtaRuleConfigBean> rtaRuleConfigBeans) {
		GlobalPara.rtaRuleConfigBeans = rtaRuleConfigBeans;
	}
}
