/*
 * Abstract collector adapter keeping configuration as string pairs in a concurrent map, filled
 * from Properties or one key at a time and returned live by getConfigKVs.
 */
package com.huawei.bigdata.om.extern.monitor.interfaces;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ConfigableIMonitorCollectAdapter implements
		IMonitorCollectNeedConfigurationsAdapter {
	public static final String CONTROLLER_BUSSINESS_IP="CONTROLLER_BUSSINESS_IP";
	protected Map<String, String> configKVs = new ConcurrentHashMap<String, String>();

	/**
	 * Merges rather than replaces: old keys missing from properties stay, and a non-String key or
	 * value throws ClassCastException.
	 */
	public void setConfigurations(Properties properties) {
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			String value = (String) entry.getValue();
			String key = (String) entry.getKey();
			this.configKVs.put(key, value);
		}
	}

	public void updateConfig(String key, String value) {
		this.configKVs.put(key, value);
	}
	public Map<String, String> getConfigKVs() {
		return configKVs;
	}
}
