/*
 * Carries lists of metric data keyed by string. The map starts as an empty HashMap, so
 * getMetricDatas returns a non-null map until a setter replaces it.
 */
package com.huawei.bigdata.executor.report;

import com.huawei.bigdata.executor.service.beans.MetricDataBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorMetricsResponse
{
	private Map<String, List<MetricDataBean>> metricDatas=new HashMap<String,List<MetricDataBean>>();

	public Map<String, List<MetricDataBean>> getMetricDatas() {
		return metricDatas;
	}

	public void setMetricDatas(Map<String, List<MetricDataBean>> metricDatas) {
		this.metricDatas = metricDatas;
	}
    
}
