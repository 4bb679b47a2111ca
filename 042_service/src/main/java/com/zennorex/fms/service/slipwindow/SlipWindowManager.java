/*
 * Keeps one SlipWindow per omaKey in a concurrent map. The two-argument lookup creates a window on
 * first request from the caller's last ack number. resetSlipWindow swaps in a fresh window that
 * starts at a fixed ack number. The one-argument lookup only reads the map, so it returns null for
 * a key never created or reset.
 */
package com.zennorex.fms.service.slipwindow;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.wcc.framework.log.AppLogger;

public class SlipWindowManager {
	
	private static final AppLogger LOGGER = AppLogger.getInstance(SlipWindowManager.class);
	
	private static final int RESET_ACKNO = 2;
	
	private Map<String, SlipWindow> slipWindowMap = new ConcurrentHashMap<String, SlipWindow>();
	
	/**
	 * 获取节点滑动窗口
	 * @param omaKey
	 * @param lastAckno
	 * @return
	 */
	public synchronized SlipWindow getNodeSlipWindow(String omaKey, int lastAckno) {
		// Synchronizing the check and the insert together means two threads asking for the same
		// new key share one window.
		SlipWindow res = slipWindowMap.get(omaKey);
		if(null == res) {
			res = new SlipWindow(lastAckno);
			slipWindowMap.put(omaKey, res);
			LOGGER.info("[fms] new slipWindow, omaKey:{}, ackNo:{}", omaKey, lastAckno);
		}
		return res;
	}
	
	/**
	 * 初始化节点滑动窗口
	 * @param omaKey
	 */
	public void resetSlipWindow(String omaKey) {
		// This put is unconditional, so it replaces whatever window the key held, and later
		// lookups return the new one.
		SlipWindow res = new SlipWindow(RESET_ACKNO);
		slipWindowMap.put(omaKey, res);
	}
	
	/**
	 * 获取节点滑动窗口
	 * @param omaKey
	 * @return
	 */
	public SlipWindow getNodeSlipWindow(String omaKey) {
		return slipWindowMap.get(omaKey);
	}

}
