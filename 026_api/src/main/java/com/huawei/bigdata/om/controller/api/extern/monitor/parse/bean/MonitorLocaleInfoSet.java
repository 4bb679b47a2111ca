/*
 * Groups the per-language texts of one metric. metricName comes from the <monitor> attribute, and
 * every nested <locale> element becomes a MonitorLocalInfo, kept in document order.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "monitor")
public class MonitorLocaleInfoSet {
    private String metricName;

	private List<MonitorLocalInfo> monitorLocalInfoList = new ArrayList<MonitorLocalInfo>();

	public String getMetricName() {
		return metricName;
	}

	@XmlAttribute
	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}

	public List<MonitorLocalInfo> getMonitorLocalInfoList() {
		return monitorLocalInfoList;
	}

	/**
	 * The name "locale" matches the root name of MonitorLocalInfo. The list starts empty, so a
	 * monitor with no locale children yields an empty list.
	 */
	@XmlElement(name = "locale")
	public void setMonitorLocalInfoList(
			List<MonitorLocalInfo> monitorLocalInfoList) {
		this.monitorLocalInfoList = monitorLocalInfoList;
	}
}
