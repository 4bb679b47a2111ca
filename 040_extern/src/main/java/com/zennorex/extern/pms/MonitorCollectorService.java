/*
 * Declares one call that sends metric information and rows of metric data as string maps,
 * reporting a boolean outcome.
 */
package com.zennorex.extern.pms;

import java.util.List;
import java.util.Map;

/**
 * 监控数据采集接口
 * 
 */
public interface MonitorCollectorService {

	boolean sendMonitorData(Map<String, String> monitorMetricInfo, List<Map<String, String>> monitorMetricData);
}
