/*
 * Extends the common hooks for plugins that receive alarms as BaseMetricInfoBean values keyed by
 * string, plus threshold lists and configuration changes by key.
 */
package com.zennorex.extern.pms;

import com.zennorex.extern.pms.been.parse.AlarmCleanModel;

import java.util.List;
import java.util.Map;

public interface IDetailPmsAlarmPluginAdapter extends ICommonPmsPluginAdapter {
	
	boolean handleAlarm(Map<String, BaseMetricInfoBean> alarmMap);
	
	boolean notifyAlarmThreshold(List<Map<String, String>> thresholds);
	
	boolean notifyAlarmConfigChanged(String key, Map<String, String> config);
	
	@Override
	boolean notifyAlarmClean(List<AlarmCleanModel> cleanModels);
	
	/**
	 * The restated default still reports success without acting.
	 */
	@Override
	default boolean notifyAlarmCleanForMaintenanceMode(String type, List<String> valueList) {
		return true;
	}
	
}
