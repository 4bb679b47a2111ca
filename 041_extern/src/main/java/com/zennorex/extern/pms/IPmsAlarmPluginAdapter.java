/*
 * Variant of the common hooks whose alarms arrive as flat string maps.
 */
package com.zennorex.extern.pms;

import java.util.Map;

public interface IPmsAlarmPluginAdapter extends ICommonPmsPluginAdapter {
    
	/**
	 * @param alarmMap 告警数据
	 */
    boolean handleAlarm(Map<String, String> alarmMap);
}
